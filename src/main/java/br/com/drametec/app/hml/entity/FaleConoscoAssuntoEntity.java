/*
 * Answer holding just a result code and a message, no data.
 */
package br.com.drametec.app.hml.entity;

public class FaleConoscoAssuntoEntity {

    public int Result;
    public String Message;
}
