/*
 * Offline chat request whose constructor copies all six arguments unchanged. canalId is the only
 * numeric field; the other five are strings.
 */
package br.com.drametec.app.hml.entity;

public class PostChatOfflineEntity {

     public PostChatOfflineEntity(String hashLogin, long canalId, String tipoSolicitacao, String msg, String nome, String contato) {
         this.hashLogin = hashLogin;
         this.canalId = canalId;
         this.tipoSolicitacao = tipoSolicitacao;
         this.msg = msg;
         this.nome = nome;
         this.contato = contato;
     }

     public String hashLogin;

     public long canalId;

     public String tipoSolicitacao;

     public String msg;

     public String nome;

     public String contato;

 }
