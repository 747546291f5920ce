/*
 * Generic response with Result, Message and an untyped Object as Data.
 */
package br.com.drametec.app.hml.entity;

public class PostOkEntity {

    public int Result;

    public String Message;

    public Object Data;
}
