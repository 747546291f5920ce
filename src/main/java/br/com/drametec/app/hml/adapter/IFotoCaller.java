/*
 * Callbacks taking a list index and a SolicitacaoAutorizacaoActivity.FotoHolder, one for a photo
 * click and one for deletion.
 */
package br.com.drametec.app.hml.adapter;

import br.com.drametec.app.hml.SolicitacaoAutorizacaoActivity;

public interface IFotoCaller {
    void onClickFoto(int index, SolicitacaoAutorizacaoActivity.FotoHolder data);
    void onClickExcluir(final int index, final SolicitacaoAutorizacaoActivity.FotoHolder data);
}
