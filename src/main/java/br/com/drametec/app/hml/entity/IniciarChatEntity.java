/*
 * Response to starting a chat: queue position, session id and whether the service is online. Data
 * is an inner class, so creating it needs an IniciarChatEntity instance.
 */
package br.com.drametec.app.hml.entity;

import java.io.Serializable;

public class IniciarChatEntity implements Serializable {
    private static final long serialVersionUID = -4456531107496400443L;

    public int Result;
    public String Message;
    public Data Data;

    public class Data implements Serializable {
        private static final long serialVersionUID = -5960336505132159982L;

        public int posicaoFila;
        public long atendimentoId;
        public boolean online;

        /**
         * Sets only the session id and the online flag; posicaoFila stays 0.
         */
        public Data(long a, boolean o) {
            this.atendimentoId = a;
            this.online = o;
        }
    }
}
