/*
 * Form request whose constructor takes cidadeIBGE, telefone, mensagem, servicoId and uf in that
 * order, all strings, and stores each one unchanged.
 */
package br.com.drametec.app.hml.entity;

public class PostFormSemIntegracaoEntity {

    public PostFormSemIntegracaoEntity(String cidadeIBGE, String telefone, String mensagem, String servicoId, String uf) {
        this.cidadeIBGE = cidadeIBGE;
        this.telefone = telefone;
        this.mensagem = mensagem;
        this.servicoId = servicoId;
        this.uf = uf;
    }

    public String cidadeIBGE;

    public String telefone;

    public String mensagem;

    public String servicoId;

    public String uf;
}
