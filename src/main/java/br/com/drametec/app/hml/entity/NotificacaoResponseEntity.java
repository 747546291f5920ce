/*
 * Pairs the session hashLogin with the alertaId whose read state the call changes. The constructor
 * sets both fields.
 */
package br.com.drametec.app.hml.entity;

/**
 * Body of POST /Beneficiario/PostNotificacaoLida and PostNotificacaoNaoLida.
 */
public class NotificacaoResponseEntity {

    public String hashLogin;
    public long alertaId;

    public NotificacaoResponseEntity(String hashLogin, long alertaId) {
        this.hashLogin = hashLogin;
        this.alertaId = alertaId;
    }
}
