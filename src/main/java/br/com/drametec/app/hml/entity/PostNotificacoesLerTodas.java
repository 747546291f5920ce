/*
 * Response holding a result code, a message and a list of integers in Data.
 */
package br.com.drametec.app.hml.entity;

import java.util.List;

public class PostNotificacoesLerTodas {

    public List<Integer> Data;

    public String Message;

    public int Result;


}
