package br.com.drametec.app.hml.dialog;

import android.os.Parcelable;

import br.com.drametec.app.hml.entity.HistoricoAgendamentoEntity;

/**
 * Answers of ConsultaDialogFragment for the appointment it shows. Parcelable, so it travels in the
 * dialog's arguments.
 */
public interface IConsultaDialogCaller extends Parcelable {
    void onClickConfirmar(HistoricoAgendamentoEntity.Data data);
    void onClickCancelar(HistoricoAgendamentoEntity.Data data);
}
