/*
 * Request that ends a chat, built from hashLogin, atendimentoId, avaliacao and comentario.
 * avaliacao is a string, so a numeric rating must be converted before it is passed in.
 */
package br.com.drametec.app.hml.entity;

public class PostEncerrarChatEntity {

    public PostEncerrarChatEntity(String hashLogin, String atendimentoId, String avaliacao, String comentario) {
        this.hashLogin = hashLogin;
        this.atendimentoId = atendimentoId;
        this.avaliacao = avaliacao;
        this.comentario = comentario;
    }

    public String hashLogin;

    public String atendimentoId;

    public String avaliacao;

    public String comentario;
}
