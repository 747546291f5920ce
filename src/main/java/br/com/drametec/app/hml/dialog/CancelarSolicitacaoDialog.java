package br.com.drametec.app.hml.dialog;

import br.com.drametec.app.hml.R;

/**
 * Asks to confirm the cancellation of a waiting consultation request, showing its specialty, city
 * and period. Only the confirming (right) answer is reported.
 */
public class CancelarSolicitacaoDialog extends CancelarConsultaDialog {

    public static CancelarSolicitacaoDialog newInstance(String especialidade, String cidade, String periodo) {
        CancelarSolicitacaoDialog dialog = new CancelarSolicitacaoDialog();
        dialog.setArguments(argumentos(especialidade, cidade, periodo));
        return dialog;
    }

    @Override
    protected int getTituloRes() {
        return R.string.dlg_cancelar_solicitacao;
    }

    @Override
    protected int getMensagemRes() {
        return R.string.dlg_cancelar_solicitacao_mensagem;
    }
}
