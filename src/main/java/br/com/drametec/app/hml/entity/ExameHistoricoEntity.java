/*
 * History answer: Result and Message around a Data that alone is Serializable, naming the exam and
 * beneficiary.
 */
package br.com.drametec.app.hml.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Earlier results of one exam of a beneficiary (GET /Beneficiario/ExameHistorico).
 */
public class ExameHistoricoEntity {

    public int Result;
    public String Message;
    public Data Data;

    public static class Data implements Serializable {
        private static final long serialVersionUID = -3264302593606883934L;

        public String exame;
        public String beneficiario;
        /**
         * Reuses the result row of ExamesGuiaEntity, so both screens share one shape.
         */
        public List<ExamesGuiaEntity.Data.Exames> exames;
    }
}
