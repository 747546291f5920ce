/*
 * Builds the appointment card from a Data object and a caller both stored in the argument bundle,
 * so onCreateView reads them back instead of relying on fields set from outside. Each action
 * button dismisses first and then notifies the caller. The close icon only dismisses. Window
 * styling follows the other dialogs: rounded background after the view exists, 90% width on
 * resume.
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
import br.com.drametec.app.hml.entity.HistoricoAgendamentoEntity;
import br.com.drametec.app.hml.layout.ButtonCustom;
import br.com.drametec.app.hml.layout.TextViewCustom;

/**
 * One of the user's appointments: doctor, specialty, time and status, with confirm (only while it
 * is scheduled, not yet confirmed) and cancel. The choice goes to the caller and closes the dialog.
 */
public class ConsultaDialogFragment extends DialogFragment {

    private HistoricoAgendamentoEntity.Data mConsulta;
    private IConsultaDialogCaller mCaller;

    public static ConsultaDialogFragment newInstance(HistoricoAgendamentoEntity.Data consulta, IConsultaDialogCaller caller) {
        ConsultaDialogFragment fragment = new ConsultaDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("consulta", consulta);
        // putParcelable only accepts a Parcelable, so the caller interface has to be one to travel
        // in the bundle next to the appointment.
        args.putParcelable("caller", caller);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_consulta, container, false);

        // Read from the arguments each time the view is built, rather than from fields filled by
        // newInstance.
        mConsulta = (HistoricoAgendamentoEntity.Data) getArguments().getSerializable("consulta");
        mCaller = getArguments().getParcelable("caller");

        ((TextViewCustom) view.findViewById(R.id.tv_nome)).setText(mConsulta.nome);
        ((TextViewCustom) view.findViewById(R.id.tv_especialidade)).setText(mConsulta.especialidadeNome);
        ((TextViewCustom) view.findViewById(R.id.tv_horario)).setText(mConsulta.horarioAtendimentoText);
        ((TextViewCustom) view.findViewById(R.id.tv_status)).setText(mConsulta.statusTexto);

        ButtonCustom btnConfirmar = view.findViewById(R.id.btn_confirmar);
        // Confirm appears only when the status id equals AGENDADO_ID; any other status leaves
        // cancel as the only action.
        btnConfirmar.setVisibility(mConsulta.statusId == HistoricoAgendamentoEntity.AGENDADO_ID ? View.VISIBLE : View.GONE);
        btnConfirmar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the caller runs; a null caller still closes the dialog without
                // reporting.
                dismiss();
                if (mCaller != null) {
                    mCaller.onClickConfirmar(mConsulta);
                }
            }
        });

        view.findViewById(R.id.btn_cancelar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mCaller != null) {
                    mCaller.onClickCancelar(mConsulta);
                }
            }
        });

        view.findViewById(R.id.iv_fechar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
}
