/*
 * Chat message request whose single constructor sets hashLogin, atendimentoId, msg and postId, all
 * plain strings.
 */
package br.com.drametec.app.hml.entity;

public class PostChatEntity {

    public PostChatEntity(String hashLogin, String atendimentoId, String msg, String postId) {
        this.hashLogin = hashLogin;
        this.atendimentoId = atendimentoId;
        this.msg = msg;
        this.postId = postId;
    }

    public String hashLogin;

    public String atendimentoId;

    public String msg;

    public String postId;
}
