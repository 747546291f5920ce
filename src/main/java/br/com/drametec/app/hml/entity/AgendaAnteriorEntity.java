/*
 * Response listing agenda entries, each with an agenda id, a provider, a service location and a
 * preformatted time text.
 */
package br.com.drametec.app.hml.entity;

import java.util.List;

public class AgendaAnteriorEntity {

    public int Result;
    public String Message;
    public List<Data> Data;

    public class Data {
        public String agendaId;
        public String prestador;
        public String localAtendimento;
        public String horarioAtendimentoText;
    }
}
