/*
 * Holds the survey payloads. The outer class carries a plain string Data, Get nests sections of
 * nome and valor labels under a pesquisaId, and Post is the answer sent back.
 */
package br.com.drametec.app.hml.entity;

import java.io.Serializable;
import java.util.List;

public class PesquisaSatisfacaoEntity implements Serializable {

    public String Data;
    public int Result;
    public String Message;

    public static class Get implements Serializable {
        public int Result;
        public String Message;
        public String DebugMessage;

        public static class Data implements Serializable {
            public int pesquisaId;
            public List<Secoes> secoes;

            public static class Secoes implements Serializable {
                public String secao;
                public List<Labels> labels;

                public static class Labels implements Serializable {
                    public String nome;
                    public String valor;

                }
            }
        }
        public Get.Data Data;
    }

    /**
     * Because of the field defaults, an answer that sets only pesquisaId and hashLogin goes out
     * with nota 0, an empty comentario, and cancelado and registrouLoja both false.
     */
    public static class Post implements Serializable {
        public int pesquisaId;
        public String hashLogin;
        public int nota = 0;
        public String comentario = "";
        public boolean cancelado = false;
        public boolean registrouLoja = false;

    }

}
