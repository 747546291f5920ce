/*
 * Groups the news response shapes under an outer class that holds no state. ListNoticias wraps a
 * list of Data and Noticia wraps a single one, and both use the same Data with its nested files,
 * likes and comments. Only Data and its nested types implement Serializable, so a news item can be
 * kept or passed on without its response wrapper.
 */
package br.com.drametec.app.hml.entity;

import java.io.Serializable;
import java.util.List;

/**
 * News of the operator (GET /Beneficiario/Noticias and /Noticia), with their files, likes and
 * comments.
 */
public class NoticiaEntity {

    /**
     * List response; each entry has the same shape as a single news item.
     */
    public static class ListNoticias {
        public int Result;
        public String Message;
        public List<Data> Data;
    }

    /**
     * Single-item response, where Data is one object rather than a list.
     */
    public static class Noticia {
        public int Result;
        public String Message;
        public Data Data;
    }

    public static class Data implements Serializable {
        private static final long serialVersionUID = -8520051565837155779L;

        public long noticiaId;
        public String titulo;
        public String descricao;
        public String dtNoticia;
        public List<Arquivos> arquivos;
        public List<Curtidas> curtidas;
        public List<Comentarios> comentarios;

        /**
         * One attachment, given by its content type and the URL it is fetched from.
         */
        public static class Arquivos implements Serializable {
            private static final long serialVersionUID = 3470806232208917418L;

            public String contentType;
            public String url;
        }

        /**
         * A like, by the person (pessoaId) who gave it.
         */
        public static class Curtidas implements Serializable {
            private static final long serialVersionUID = 2215963478004447436L;

            public int pessoaId;
            public String nome;
        }

        /**
         * comentarioId is a long, like noticiaId. pessoaId uses the same int form as
         * Curtidas.pessoaId.
         */
        public static class Comentarios implements Serializable {
            private static final long serialVersionUID = -1146451452346632711L;

            public long comentarioId;
            public int pessoaId;
            public String nome;
            public String descricao;
            public String dtComentario;
        }
    }
}
