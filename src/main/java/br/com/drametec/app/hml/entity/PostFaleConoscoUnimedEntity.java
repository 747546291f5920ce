/*
 * Contact-message request built in one step from carteira, telefone, email, mensagem and
 * tipoManifestacaoId. tipoManifestacaoId is the only int field.
 */
package br.com.drametec.app.hml.entity;

public class PostFaleConoscoUnimedEntity {

    public PostFaleConoscoUnimedEntity(String carteira, String telefone, String email, String mensagem, int tipoManifestacaoId) {
        this.carteira = carteira;
        this.telefone = telefone;
        this.email = email;
        this.mensagem = mensagem;
        this.tipoManifestacaoId = tipoManifestacaoId;
    }

    public String carteira;

    public String telefone;

    public String email;

    public String mensagem;

    public int tipoManifestacaoId;
}
