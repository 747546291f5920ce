/*
 * Response whose Data is a single string, alongside Result and Message.
 */
package br.com.drametec.app.hml.entity;

public class BoletoEntity {
    public int Result;
    public String Message;
    public String Data;
}
