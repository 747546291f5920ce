/*
 * newInstance keeps the card and the holder name in the arguments, and onCreateView formats them
 * into the HTML term text. Every exit goes through responde, which forwards to the iResponse from
 * setCaller when one is set. The two buttons answer and then call dismiss, while Back reaches
 * onCancel; dismiss does not run onCancel, so each exit answers once.
 */
package br.com.drametec.app.hml.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.layout.ButtonCustom;
import br.com.drametec.app.hml.layout.CheckButtonCustom;
import br.com.drametec.app.hml.layout.TextViewCustom;

/**
 * Consent term for sharing the card of the given beneficiary. Aceitar, enabled once the box is
 * ticked, answers true; Cancelar or Back answer false. The dialog closes on either answer.
 */
public class TermoCompartilhamentoDialog extends DialogFragment {

    private iResponse mIResponse;

    public static TermoCompartilhamentoDialog newInstance(String carteira, String nome) {
        TermoCompartilhamentoDialog dialog = new TermoCompartilhamentoDialog();
        Bundle args = new Bundle();
        args.putString("carteira", carteira);
        args.putString("nome", nome);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_termo_compartilhamento, container, false);

        ((TextViewCustom) view.findViewById(R.id.tv_mensagem)).setText(Html.fromHtml(getString(R.string.dlg_termo_compartilhamento_texto,
                getArguments().getString("nome"), getArguments().getString("carteira"))));

        final ButtonCustom btnAceitar = view.findViewById(R.id.btn_aceitar);
        ((CheckButtonCustom) view.findViewById(R.id.checked_termo)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unticking the box disables Aceitar again.
                btnAceitar.setEnabled(isChecked);
            }
        });

        btnAceitar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The answer is sent before dismiss.
                responde(true);
                dismiss();
            }
        });

        view.findViewById(R.id.btn_recusar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                responde(false);
                dismiss();
            }
        });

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
        DuplaEscolhasDialog.ajustaLargura(getDialog());
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        responde(false);
    }

    private void responde(boolean aceito) {
        // With no caller, as on a rebuilt dialog before setCaller runs again, the answer is
        // dropped.
        if (mIResponse != null) {
            mIResponse.resposta(aceito);
        }
    }

    public void setCaller(iResponse iResponse) {
        mIResponse = iResponse;
    }

    public interface iResponse {
        void resposta(boolean resposta);
    }
}
