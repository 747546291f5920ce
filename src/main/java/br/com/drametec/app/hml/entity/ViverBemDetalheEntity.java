/*
 * Serializable article-detail response whose Data holds one article's title, publication date,
 * cover image, category, content and author.
 */
package br.com.drametec.app.hml.entity;

import java.io.Serializable;

public class ViverBemDetalheEntity implements Serializable {
    public int Result;
    public String Message;
    public Data Data;

    /**
     * Data is a non-static inner class, so serializing it also serializes its enclosing entity.
     */
    public class Data implements Serializable {
        public String id;
        public String titulo;
        public String dataDePublicacao;
        public String descricao;
        public String imagemDeCapa;
        public String idCategoria;
        public String conteudo;
        public String nomeAutor;
        public String emailAutor;
    }
}
