package br.com.drametec.app.hml.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The exams of one guia with their results (GET /Beneficiario/ExamesGuia).
 */
public class ExamesGuiaEntity {

    public int Result;
    public String Message;
    public Data Data;

    public static class Data implements Serializable {
        private static final long serialVersionUID = 1968006325337946000L;

        public String beneficiario;
        public String guia;
        public String dtAtendimento;
        public String localExecucao;
        public List<Exames> exames;

        /**
         * One exam and its result, as a result page shows it.
         */
        public static class Exames implements Serializable {
            private static final long serialVersionUID = -1459532327659451585L;

            public String exame;
            public String data;
            public String resultado;
        }
    }
}
