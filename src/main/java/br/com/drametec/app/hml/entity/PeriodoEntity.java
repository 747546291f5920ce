/*
 * Response wrapper with a result code, a message and a list of id and nome pairs.
 */
package br.com.drametec.app.hml.entity;

import java.util.List;

public class PeriodoEntity {

    public class Data {
        public String id;
        public String nome;
    }

    public int Result;

    public String Message;

    public List<Data> Data;

}
