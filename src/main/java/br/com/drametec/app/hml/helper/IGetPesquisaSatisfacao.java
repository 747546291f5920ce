package br.com.drametec.app.hml.helper;

import br.com.drametec.app.hml.entity.PesquisaSatisfacaoEntity;

/**
 * Receives the pending satisfaction survey, or null when there is none (also after posting one).
 */
public interface IGetPesquisaSatisfacao {
    void onGetPesquisaSatisfacao(PesquisaSatisfacaoEntity.Get pesquisaSatisfacao);
}
