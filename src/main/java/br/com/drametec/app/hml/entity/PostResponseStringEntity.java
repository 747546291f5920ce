/*
 * Response with a plain string Data alongside Message and Result.
 */
package br.com.drametec.app.hml.entity;

public class PostResponseStringEntity {

    public String Data;
    public String Message;
    public int Result;

}
