package br.com.drametec.app.hml.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Support chat channels (GET /Beneficiario/CanaisAtendimento). An online channel opens the chat,
 * an offline one the message form.
 */
public class CanaisAtendimentoEntity {

    public int Result;
    public String Message;
    public List<Data> Data;

    public static class Data implements Serializable {
        private static final long serialVersionUID = -3920224712869561301L;

        public long canalId;
        public String nome;
        public String descricao;
        public boolean online;

        public Data(long canalId, String nome, String descricao, boolean online) {
            this.canalId = canalId;
            this.nome = nome;
            this.descricao = descricao;
            this.online = online;
        }
    }
}
