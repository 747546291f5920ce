/*
 * Response listing appointment history entries. It also defines constants for row kinds (SECTION,
 * ITEM) and for status ids.
 */
package br.com.drametec.app.hml.entity;

import java.io.Serializable;
import java.util.List;

public class HistoricoAgendamentoEntity implements Serializable {

    /**
     * Row-kind values. Data.type is an int, so an unset type equals ITEM (0).
     */
    public static final int SECTION = 1;
    public static final int ITEM = 0;

    /**
     * Status ids for Data.statusId. Note that they are not in list order: cancelled is 0,
     * scheduled is 1 and confirmed is 2.
     */
    public static final int AGENDADO_ID   = 1;
    public static final int CANCELADO_ID  = 0;
    public static final int CONFIRMADO_ID = 2;

    public int Result;
    public String Message;
    public List<Data> Data;

    public static class Data implements Serializable {

        public String prestadorId;
        public String agendaId;
        public String horarioAtendimentoText;
        public String horarioAtendimentoTicks;
        public String matricula;
        public int statusId;
        public String statusTexto;
        public String nome;
        public String especialidadeNome;

        /**
         * Not set anywhere in this class, so it defaults to 0, the same value as ITEM.
         */
        public int type;
    }
}
