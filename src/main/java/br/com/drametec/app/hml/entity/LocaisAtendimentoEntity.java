/*
 * Response holder in which a Result code and a Message wrap a list of Data, each pairing a localId
 * with a display name. Only Data implements Serializable.
 */
package br.com.drametec.app.hml.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The units where a provider takes appointments (GET /Agendamento/LocaisAtendimento).
 */
public class LocaisAtendimentoEntity {

    public int Result;
    public String Message;
    public List<Data> Data;

    public static class Data implements Serializable {
        private static final long serialVersionUID = -5262866447406546781L;

        public String localId;
        public String nome;
    }
}
