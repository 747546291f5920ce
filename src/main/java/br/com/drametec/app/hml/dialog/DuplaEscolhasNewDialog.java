package br.com.drametec.app.hml.dialog;

import br.com.drametec.app.hml.R;

/**
 * DuplaEscolhasDialog of the new dynamic form: with an empty message it asks whether to leave the
 * registration update, as the old form's exit question did.
 */
public class DuplaEscolhasNewDialog extends DuplaEscolhasDialog {

    public static DuplaEscolhasNewDialog newInstance(String titulo, String mensagem, String esquerda, String direita, boolean cancelavel) {
        DuplaEscolhasNewDialog dialog = new DuplaEscolhasNewDialog();
        dialog.setArguments(argumentos(titulo, mensagem, esquerda, direita, cancelavel));
        return dialog;
    }

    @Override
    protected int getMensagemPadrao() {
        return R.string.deseja_cancelar_atualizacao_cadastral;
    }
}
