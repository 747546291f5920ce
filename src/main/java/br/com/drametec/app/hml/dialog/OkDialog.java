package br.com.drametec.app.hml.dialog;

import br.com.drametec.app.hml.R;

/**
 * Notice with one button: a title, an HTML message and the OK text. The answer reaches the
 * interface given to setCaller: true for the button, false for Back when the dialog is cancelable.
 * An empty message asks to fill in the fields marked in red, as the old dynamic form's warning did.
 */
public class OkDialog extends DuplaEscolhasDialog {

    public static OkDialog newInstance(String titulo, String mensagem, String ok, boolean cancelavel) {
        OkDialog dialog = new OkDialog();
        dialog.setArguments(argumentos(titulo, mensagem, null, ok, cancelavel));
        return dialog;
    }

    @Override
    protected int getMensagemPadrao() {
        return R.string.preencha_campos_sinalizados_vermelho;
    }

    public void setCaller(final iResponse iResponse) {
        super.setCaller(new DuplaEscolhasDialog.iResponse() {
            @Override
            public void respostaDir() {
                iResponse.resposta(true);
            }

            @Override
            public void respostaEsq() {
                iResponse.resposta(false);
            }
        });
    }

    public interface iResponse {
        void resposta(boolean ok);
    }
}
