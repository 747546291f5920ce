/*
 * Response whose Data is a list of Secao entries, with a result code and a message.
 */
package br.com.drametec.app.hml.entity;

import java.io.Serializable;
import java.util.List;

public class ProtocoloEntity implements Serializable {

    public int Result;

    public String Message;

    public List<Secao> Data;

}
