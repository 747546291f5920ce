/*
 * Shows the booking summary from its argument bundle and lets the user edit the contact phone
 * before confirming. newInstance packs the five strings under fixed keys that onCreateView reads
 * back. The caller is not in the bundle and has to be set through setCaller on the shown instance.
 * Styling happens in two steps: the rounded background once the view exists, and the width once
 * the dialog is resumed.
 */
package br.com.drametec.app.hml.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.helper.Validacao;
import br.com.drametec.app.hml.layout.FoneEditTextCustom;
import br.com.drametec.app.hml.layout.TextViewCustom;

/**
 * Summary of a slot about to be booked (time, doctor, specialty, patient) with the contact phone,
 * which the user may change. Confirm reports the phone digits once they form a valid number; the
 * caller closes the dialog.
 */
public class AgendamentoConfirmacaoDialog extends DialogFragment {

    /**
     * Null until setCaller runs; a confirm with no caller does nothing beyond the validation.
     */
    private iResponse mIResponse;

    public static AgendamentoConfirmacaoDialog newInstance(String horario, String medico, String especialidade, String beneficiario, String telefone) {
        AgendamentoConfirmacaoDialog dialog = new AgendamentoConfirmacaoDialog();
        Bundle args = new Bundle();
        args.putString("horario", horario);
        args.putString("medico", medico);
        args.putString("especialidade", especialidade);
        args.putString("beneficiario", beneficiario);
        args.putString("telefone", telefone);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A window feature has to be requested before any content is added, hence before the
        // inflate.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_agendamento_confirmacao, container, false);

        Bundle args = getArguments();
        ((TextViewCustom) view.findViewById(R.id.tv_horario)).setText(args.getString("horario"));
        ((TextViewCustom) view.findViewById(R.id.tv_medico)).setText(args.getString("medico"));
        ((TextViewCustom) view.findViewById(R.id.tv_especialidade)).setText(args.getString("especialidade"));
        ((TextViewCustom) view.findViewById(R.id.tv_beneficiario)).setText(args.getString("beneficiario"));

        final FoneEditTextCustom edtTelefone = view.findViewById(R.id.edt_telefone);
        edtTelefone.setText(args.getString("telefone"));

        view.findViewById(R.id.btn_confirmar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An invalid number shows the error on the field and returns, keeping the dialog
                // open so the user can correct it.
                if (!Validacao.validaTelefoneDDD(edtTelefone.getText())) {
                    edtTelefone.setError(getString(R.string.fone_invalido));
                    return;
                }
                if (mIResponse != null) {
                    // The caller gets the text after Validacao.removeCaracteresEspeciais, not the
                    // text as typed; this button does not dismiss the dialog.
                    mIResponse.confirmar(Validacao.removeCaracteresEspeciais(edtTelefone.getText()));
                }
            }
        });

        view.findViewById(R.id.btn_cancelar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the dialog without reaching the caller.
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
        // Runs in onResume because the width is computed from the shown window's visible frame.
        DuplaEscolhasDialog.ajustaLargura(getDialog());
    }

    public void setCaller(iResponse iResponse) {
        mIResponse = iResponse;
    }

    public interface iResponse {
        void confirmar(String telefone);
    }
}
