/*
 * Base dialog whose content comes from a Bundle built by argumentos and read back through
 * overridable getters, so subclasses can change the texts without touching the layout logic.
 * onCreateView resolves the title, message and button texts through those hooks, then wires both
 * buttons to the same steps: report to mIResponse, then dismiss. Back goes through onCancel, which
 * reports the left answer. ajustaLargura is shared with the package's other dialogs to size their
 * windows.
 */
package br.com.drametec.app.hml.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.helper.KeyboardHelper;
import br.com.drametec.app.hml.layout.ButtonCustom;
import br.com.drametec.app.hml.layout.TextViewCustom;

/**
 * Question with two answers: a title, a message (HTML allowed) and a left and a right button. A
 * tap reports respostaEsq or respostaDir to the interface given to setCaller and closes the
 * dialog; Back, when the dialog is cancelable, counts as the left answer. An empty title is hidden,
 * and an empty message shows getMensagemPadrao, if any.
 */
public class DuplaEscolhasDialog extends DialogFragment {

    /**
     * Bundle keys used by argumentos and the default getters; subclasses adding their own keys
     * must pick other names.
     */
    protected static final String TITULO = "titulo";
    protected static final String MENSAGEM = "mensagem";
    protected static final String ESQUERDA = "esquerda";
    protected static final String DIREITA = "direita";
    protected static final String CANCELAVEL = "cancelavel";

    /**
     * Not kept in the bundle, so it has to be set through setCaller on the instance that is shown.
     */
    private iResponse mIResponse;

    public static DuplaEscolhasDialog newInstance(String titulo, String mensagem, String esquerda, String direita, boolean cancelavel) {
        DuplaEscolhasDialog dialog = new DuplaEscolhasDialog();
        dialog.setArguments(argumentos(titulo, mensagem, esquerda, direita, cancelavel));
        return dialog;
    }

    /**
     * Protected so subclasses can start from the same bundle and add their own keys, as
     * CancelarConsultaDialog does.
     */
    protected static Bundle argumentos(String titulo, String mensagem, String esquerda, String direita, boolean cancelavel) {
        Bundle args = new Bundle();
        args.putString(TITULO, titulo);
        args.putString(MENSAGEM, mensagem);
        args.putString(ESQUERDA, esquerda);
        args.putString(DIREITA, direita);
        args.putBoolean(CANCELAVEL, cancelavel);
        return args;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_dupla_escolhas, container, false);

        // With no arguments and the default getters, the title, message and left button are hidden
        // and the dialog is cancelable.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        setCancelable(args.getBoolean(CANCELAVEL, true));

        TextViewCustom tvTitulo = view.findViewById(R.id.tv_titulo);
        String titulo = getTitulo(args);
        if (TextUtils.isEmpty(titulo)) {
            tvTitulo.setVisibility(View.GONE);
        } else {
            tvTitulo.setText(titulo);
        }

        TextViewCustom tvMensagem = view.findViewById(R.id.tv_mensagem);
        String mensagem = getMensagem(args);
        // The fallback applies only when a subclass returns a nonzero resource; with 0 the empty
        // message is hidden below.
        if (TextUtils.isEmpty(mensagem) && getMensagemPadrao() != 0) {
            mensagem = getString(getMensagemPadrao());
        }
        if (TextUtils.isEmpty(mensagem)) {
            tvMensagem.setVisibility(View.GONE);
        } else {
            tvMensagem.setText(Html.fromHtml(mensagem));
        }

        ButtonCustom btnEsquerda = view.findViewById(R.id.btn_esquerda);
        String esquerda = getTextoEsquerda(args);
        // Only null hides the left button; an empty string leaves a visible button with no text.
        if (esquerda == null) {
            btnEsquerda.setVisibility(View.GONE);
        } else {
            btnEsquerda.setText(esquerda);
        }
        btnEsquerda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller is told before dismiss; dismissing this way does not call onCancel,
                // so the left answer is reported once.
                if (mIResponse != null) {
                    mIResponse.respostaEsq();
                }
                dismiss();
            }
        });

        ButtonCustom btnDireita = view.findViewById(R.id.btn_direita);
        String direita = getTextoDireita(args);
        // A null or empty right text keeps the text the layout gives the button, so the right
        // button is never hidden.
        if (!TextUtils.isEmpty(direita)) {
            btnDireita.setText(direita);
        }
        btnDireita.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIResponse != null) {
                    mIResponse.respostaDir();
                }
                dismiss();
            }
        });

        // Hides the soft keyboard as the dialog opens.
        KeyboardHelper.hideKeyboardNew(getActivity());

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().getWindow().setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.shape_round_corners));
    }

    @Override
    public void onResume() {
        super.onResume();
        ajustaLargura(getDialog());
    }

    /**
     * Gives the dialog's window 90% of the visible width and the height of its content.
     */
    static void ajustaLargura(Dialog dialog) {
        Rect displayRectangle = new Rect();
        Window window = dialog.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        // For example, a visible frame 1080 pixels wide gives a window 972 pixels wide; the cast
        // drops any fraction.
        window.setLayout((int) (displayRectangle.width() * 0.9f), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Runs on Back only while the dialog is cancelable; the buttons close through dismiss and
        // never reach here.
        super.onCancel(dialog);
        if (mIResponse != null) {
            mIResponse.respostaEsq();
        }
    }

    protected String getTitulo(Bundle args) {
        return args.getString(TITULO);
    }

    protected String getMensagem(Bundle args) {
        return args.getString(MENSAGEM);
    }

    /**
     * Text of the left button; null hides it.
     */
    protected String getTextoEsquerda(Bundle args) {
        // An empty string still shows the button, without text.
        return args.getString(ESQUERDA);
    }

    protected String getTextoDireita(Bundle args) {
        return args.getString(DIREITA);
    }

    /**
     * String shown when the message is empty; 0 hides the message instead.
     */
    protected int getMensagemPadrao() {
        // Subclasses return a string resource to fill an empty message.
        return 0;
    }

    public void setCaller(iResponse iResponse) {
        mIResponse = iResponse;
    }

    public interface iResponse {
        void respostaDir();
        void respostaEsq();
    }
}
