/*
 * Serializable response listing providers by registration, name, ids, specialties and
 * neighbourhood, city and UF. The response, its Data entries and Qualificacoes are each
 * Serializable with their own serialVersionUID.
 */
package br.com.drametec.app.hml.entity;

import java.io.Serializable;
import java.util.List;

public class AgendamentoPrestador implements Serializable {

    private static final long serialVersionUID = 3097100640112272832L;
    /**
     * Public int constants 0 and 1 that callers can compare provider type values against.
     */
    public static final int TIPO_MEDICO = 0;
    public static final int TIPO_REDE_CREDENCIADA = 1;

    public int Result;
    public String Message;
    public List<Data> Data;

    /**
     * Sets all three response fields, storing the given list reference.
     */
    public AgendamentoPrestador(int Result, String Message, List<Data> Data) {
        this.Result = Result;
        this.Message = Message;
        this.Data = Data;
    }

    /**
     * Static, so entries can be created without an enclosing response.
     */
    public static class Data implements Serializable {

        private static final long serialVersionUID = 6568698703685496592L;

        public String matricula;
        public String nome;
        public String prestadorId;
        public String especialidadeId;
        public String especialidades;
        public String bairro;
        public String municipio;
        public String uf;

    }

    public static class Qualificacoes implements Serializable {

        private static final long serialVersionUID = -720567517143849632L;

        public String tipo;

    }

}
