/*
 * Article-list response: Data carries one page of Artigo summaries and the total page count, and
 * Artigo has no content or author fields.
 */
package br.com.drametec.app.hml.entity;

import java.util.List;

public class ViverBemEntity {
    public int Result;
    public String Message;
    public Data Data;

    public class Data {
        public List<Artigo> artigos;
        public int totalDePaginas;
    }

    public class Artigo {
        public String id;
        public String titulo;
        public String dataDePublicacao;
        public String descricao;
        public String imagemDeCapa;
        public String idCategoria;
    }
}
