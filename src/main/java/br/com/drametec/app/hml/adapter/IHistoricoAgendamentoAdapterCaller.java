/*
 * Single onClick callback taking one HistoricoAgendamentoEntity.Data record.
 */
package br.com.drametec.app.hml.adapter;

import br.com.drametec.app.hml.entity.HistoricoAgendamentoEntity;

public interface IHistoricoAgendamentoAdapterCaller {
    void onClick(HistoricoAgendamentoEntity.Data data);
}
