/*
 * Envelope listing base years, each given as a year string and a title.
 */
package br.com.drametec.app.hml.entity;

import java.util.List;

public class IRPFAnoBaseEntity {
    public int Result;
    public String Message;
    public List<Data> Data;

    public static class Data {
        public String ano;
        public String titulo;
    }
}
