/*
 * Response with a result code, a message and a list of RESItemEntity trees in Data.
 */
package br.com.drametec.app.hml.entity;

import java.io.Serializable;
import java.util.List;

public class RESDetalheItensEntity implements Serializable {

    public int Result;

    public String Message;

    public List<RESItemEntity> Data;
}
