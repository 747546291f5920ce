/*
 * Single callback, onClickAgenda, taking one HistoricoAgendamentoEntity.Data record.
 */
package br.com.drametec.app.hml.adapter;

import br.com.drametec.app.hml.entity.HistoricoAgendamentoEntity;

public interface IAgendaConfirmadaCaller {
	void onClickAgenda(HistoricoAgendamentoEntity.Data data);
}
