/*
 * Response listing indicator cards, each with a type, titles, a summary and labelled items whose
 * result, unit and value are all strings. The list field is the lowercase data, unlike the Data
 * field of the other envelopes.
 */
package br.com.drametec.app.hml.entity;

import java.util.List;

public class IndicadoresBeneficiarioEntity{
    public String Message;
    public int Result;
    public List<Data> data;

    public class Data{
        public int tipo;
        public String titulo;
        public String subtitulo;
        public String resumo;
        public List<Itens> itens;

        public class Itens{
            public String label;
            public String resultado;
            public String unidade;
            public String valor;
        }
    }
}
