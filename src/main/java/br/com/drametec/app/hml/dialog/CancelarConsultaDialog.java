/*
 * Reuses the two-button dialog, taking its title, message and button texts from string resources
 * and from three fields kept in the bundle. Subclasses change only the two resource hooks.
 * setCaller adapts the one-method interface to the parent's and drops the left answer.
 */
package br.com.drametec.app.hml.dialog;

import android.os.Bundle;

import br.com.drametec.app.hml.R;

/**
 * Asks to confirm the cancellation of a confirmed appointment, showing its doctor, date and time.
 * Only the confirming (right) answer is reported.
 */
public class CancelarConsultaDialog extends DuplaEscolhasDialog {

    private static final String[] CAMPOS = {"campo1", "campo2", "campo3"};

    public static CancelarConsultaDialog newInstance(String medico, String data, String hora) {
        CancelarConsultaDialog dialog = new CancelarConsultaDialog();
        dialog.setArguments(argumentos(medico, data, hora));
        return dialog;
    }

    protected static Bundle argumentos(String campo1, String campo2, String campo3) {
        // Builds the parent bundle with null texts and cancelable true; the overrides below ignore
        // those text keys, so only the three fields matter.
        Bundle args = argumentos(null, null, null, null, true);
        args.putString(CAMPOS[0], campo1);
        args.putString(CAMPOS[1], campo2);
        args.putString(CAMPOS[2], campo3);
        return args;
    }

    /**
     * Title and confirm button.
     */
    protected int getTituloRes() {
        return R.string.dlg_cancelar_consulta;
    }

    /**
     * Message with the three fields as %1$s, %2$s and %3$s.
     */
    protected int getMensagemRes() {
        return R.string.dlg_cancelar_consulta_mensagem;
    }

    @Override
    protected String getTitulo(Bundle args) {
        return getString(getTituloRes());
    }

    @Override
    protected String getMensagem(Bundle args) {
        // For example, doctor, date and time fill the three placeholders in that order.
        return getString(getMensagemRes(), args.getString(CAMPOS[0]), args.getString(CAMPOS[1]), args.getString(CAMPOS[2]));
    }

    @Override
    protected String getTextoEsquerda(Bundle args) {
        return getString(R.string.voltar);
    }

    @Override
    protected String getTextoDireita(Bundle args) {
        return getString(getTituloRes());
    }

    /**
     * An overload, not an override: the nested iResponse hides the parent's type, so the parent's
     * setCaller can still be called as well.
     */
    public void setCaller(final iResponse iResponse) {
        super.setCaller(new DuplaEscolhasDialog.iResponse() {
            @Override
            public void respostaDir() {
                iResponse.respostaDir();
            }

            // The left button and Back both end here and are ignored, since the bundle makes the
            // dialog cancelable.
            @Override
            public void respostaEsq() {
            }
        });
    }

    public interface iResponse {
        void respostaDir();
    }
}
