/*
 * Phone check answer: only a result code and a message.
 */
package br.com.drametec.app.hml.entity;

public class FaleConoscoValidaTelefoneEntity {

    public int Result;
    public String Message;
}
