/*
 * Serializable response holding one address lookup result as strings for street, bairro, city,
 * state, UF and CEP, grouped in a static Data.
 */
package br.com.drametec.app.hml.entity;

import java.io.Serializable;

public class CEPAutocompletarEntity implements Serializable {

    private static final long serialVersionUID = 6540075396287074819L;

    public int Result;
    public String Message;
    public Data Data;

    public static class Data implements Serializable {
        public String logradouro;
        public String bairro;
        public String cidade;
        public String estado;
        public String uf;
        public String cep;
    }

}
