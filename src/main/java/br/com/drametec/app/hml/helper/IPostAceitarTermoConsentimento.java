package br.com.drametec.app.hml.helper;

/**
 * Receives the message of an accepted or refused consent term post.
 */
public interface IPostAceitarTermoConsentimento {
    void onSucess(String mensagem);
    void onFailure(String mensagem);
}
