package br.com.drametec.app.hml.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Lab results of a beneficiary in a period (GET /Beneficiario/Exames): the exams done and the
 * guias they were requested in.
 */
public class ExamesEntity {

    public int Result;
    public String Message;
    public Data Data;

    public static class Data {
        public List<Exames> exames;
        public List<Guias> guias;

        public static class Exames implements Serializable {
            private static final long serialVersionUID = 4313874916393393420L;

            public String procedimento;
            public String descricao;
            public String tipo;
        }

        public static class Guias implements Serializable {
            private static final long serialVersionUID = -7049213866009617932L;

            public String guia;
            public String dtAtendimento;
            public String solicitante;
        }
    }
}
