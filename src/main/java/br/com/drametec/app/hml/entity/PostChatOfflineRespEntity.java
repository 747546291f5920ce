/*
 * Response whose Data reports the atendimentoId, canalId, online flag and posicaoFila of a chat.
 */
package br.com.drametec.app.hml.entity;

public class PostChatOfflineRespEntity {


    public class Data {
        public long atendimentoId;
        public long canalId;
        public boolean online;
        public int posicaoFila;
    }

    public Data Data;

    public int Result;

    public String Message;
}
