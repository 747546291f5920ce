package br.com.drametec.app.hml.entity;

import java.io.Serializable;
import java.util.List;

public class NotificacoesEntity {

    public int Result;
    public String Message;
    public List<Data> Data;

    public static class Data {
        public long alertaId;
        public String titulo;
        public String mensagem;
        public String data;
        public boolean lido;
        /**
         * The target as JSON text, read as a Navegacao.
         */
        public String navegacao;

        /**
         * Where a notification or push leads: the service id and, for a single item of that
         * service (a news item, a chat channel), its navId.
         */
        public static class Navegacao implements Serializable {
            private static final long serialVersionUID = 5521468043286391357L;

            public int id;
            public String name;
            public long navId;

            public Navegacao(int id, String name, long navId) {
                this.id = id;
                this.name = name;
                this.navId = navId;
            }
        }
    }
}
