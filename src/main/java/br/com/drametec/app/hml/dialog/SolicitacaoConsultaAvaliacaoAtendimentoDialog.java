/*
 * newInstance stores the finished appointment in the arguments, and onCreateView fills the doctor,
 * specialty and formatted time from it, then ties the rating bar to the enabled state of the
 * rating button. The answer goes to the iResponse set through setCaller, which is kept only in
 * mIResponse, so a rebuilt dialog reports nothing until it is set again. Cancelar and Back close
 * the dialog without any callback.
 */
package br.com.drametec.app.hml.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.RatingBar;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.entity.SolicitacaoConsultaKanbanEntity;
import br.com.drametec.app.hml.layout.ButtonCustom;
import br.com.drametec.app.hml.layout.TextViewCustom;

import org.joda.time.DateTime;

/**
 * Rating of a finished appointment: doctor, specialty and date, one to five stars and a free
 * comment. The button, enabled once a star is given, reports the comment and the stars and closes
 * the dialog.
 */
public class SolicitacaoConsultaAvaliacaoAtendimentoDialog extends DialogFragment {

    private iResponse mIResponse;

    public static SolicitacaoConsultaAvaliacaoAtendimentoDialog newInstance(SolicitacaoConsultaKanbanEntity.Concluida concluida) {
        SolicitacaoConsultaAvaliacaoAtendimentoDialog dialog = new SolicitacaoConsultaAvaliacaoAtendimentoDialog();
        Bundle args = new Bundle();
        args.putSerializable("concluida", concluida);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_solicitacao_avaliacao, container, false);

        SolicitacaoConsultaKanbanEntity.Concluida concluida = (SolicitacaoConsultaKanbanEntity.Concluida) getArguments().getSerializable("concluida");
        // With no appointment in the arguments, the three labels keep their layout text.
        if (concluida != null) {
            ((TextViewCustom) view.findViewById(R.id.tv_medico)).setText(concluida.medico);
            ((TextViewCustom) view.findViewById(R.id.tv_especialidade)).setText(concluida.especialidade);
            // A null or empty horario leaves the date label untouched instead of being parsed.
            if (!TextUtils.isEmpty(concluida.horario)) {
                // The time comes in ISO-8601, as in the other consultation screens.
                ((TextViewCustom) view.findViewById(R.id.tv_data)).setText(new DateTime(concluida.horario).toString("dd/MM/yyyy HH:mm"));
            }
        }

        final RatingBar ratingBar = view.findViewById(R.id.rating_bar);
        final EditText edtObservacao = view.findViewById(R.id.edt_observacao);
        final ButtonCustom btnAvaliar = view.findViewById(R.id.btn_avaliar);

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
                // Any rating of one star or more enables the button; bringing the bar back to zero
                // disables it again.
                btnAvaliar.setEnabled(rating >= 1);
            }
        });

        btnAvaliar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIResponse != null) {
                    // The comment is trimmed, so blank text reports an empty string; the rating is
                    // cast to int, which drops any fraction, so 3.5 stars report 3.
                    mIResponse.resposta(edtObservacao.getText().toString().trim(), (int) ratingBar.getRating());
                }
                // The callback runs before dismiss, and the dialog closes even when no caller is
                // set.
                dismiss();
            }
        });

        view.findViewById(R.id.btn_cancelar).setOnClickListener(new View.OnClickListener() {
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

    /**
     * Not kept in the arguments; set it after newInstance on every new instance.
     */
    public void setCaller(iResponse iResponse) {
        mIResponse = iResponse;
    }

    public interface iResponse {
        void resposta(String observacao, int nota);
    }
}
