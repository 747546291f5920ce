/*
 * Callbacks for a history list. The item click carries an index and a record, next and previous
 * carry a string, delete and reference-value carry a record, and onClickFiltros carries an index.
 */
package br.com.drametec.app.hml.adapter;

import br.com.drametec.app.hml.entity.HistoricoBiometriaPeriodoEntity;

public interface IBiometriaHistoricoPeriodoAdapterCaller {
    void onClick(int index, HistoricoBiometriaPeriodoEntity.Data.Historico data);
    void onClickNext(final String data);
    void onClickPrevious(final String data);
    void onClickDelete(final HistoricoBiometriaPeriodoEntity.Data.Historico data);
    void onClickValorReferencia(final HistoricoBiometriaPeriodoEntity.Data.Historico data);
    void onClickFiltros(int index);
}
