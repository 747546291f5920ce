package br.com.drametec.app.hml.entity;

import java.util.List;

/**
 * The posts of a chat (GET /Beneficiario/Chat, POST /Beneficiario/PostMessageChat), oldest first.
 */
public class ChatEntity {

    public int Result;
    public String Message;
    public List<Data> Data;

    public static class Data {
        public long postId;
        public String data;
        public String hora;
        public String texto;
        /**
         * True for a post of the attendant, false for one of the beneficiary.
         */
        public boolean atendente;
        public String nome;

        public Data(long postId, String data, String hora, String texto, boolean atendente, String nome) {
            this.postId = postId;
            this.data = data;
            this.hora = hora;
            this.texto = texto;
            this.atendente = atendente;
            this.nome = nome;
        }
    }
}
