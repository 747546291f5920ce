package br.com.drametec.app.hml.helper;

/**
 * Receives whether the health record term must be shown: 1 with the term text, 0 when it needs
 * not, -1 with the error message.
 */
public interface IGetTermoRES {
    void onGetTermoRES(int codigo, String mensagem);
}
