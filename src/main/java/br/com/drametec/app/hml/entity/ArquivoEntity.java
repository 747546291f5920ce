/*
 * Serializable file descriptor with an id, path, name, MIME type, size in a long and a string
 * content field file64.
 */
package br.com.drametec.app.hml.entity;

import java.io.Serializable;

public class ArquivoEntity implements Serializable {

    public String arquivoId;
    public String path;
    public String nome;
    public String mimeType;
    public long tamanho;
    public String file64;

    public ArquivoEntity() {

    }

    /**
     * Each constructor sets only some of the fields; the others stay null, or 0 for tamanho.
     */
    public ArquivoEntity(String nome, String path) {
        this.nome = nome;
        this.path = path;
    }

    public ArquivoEntity(String nome, String path, String mimeType) {
        this.nome = nome;
        this.path = path;
        this.mimeType = mimeType;
    }

    /**
     * The parameter order here puts tamanho before mimeType, unlike the three-argument form, which
     * ends with mimeType.
     */
    public ArquivoEntity(String nome, String path, long tamanho, String mimeType) {
        this.nome = nome;
        this.path = path;
        this.tamanho = tamanho;
        this.mimeType = mimeType;
    }
}
