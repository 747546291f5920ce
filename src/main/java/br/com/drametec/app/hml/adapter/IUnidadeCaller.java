package br.com.drametec.app.hml.adapter;

import br.com.drametec.app.hml.entity.AgendamentoPrestador;
import br.com.drametec.app.hml.entity.LocaisAtendimentoEntity;

/**
 * onClick reports the tapped unit; onClickHorarios hands on the chosen doctor (guia) with that
 * unit, so the slots can be searched.
 */
public interface IUnidadeCaller {
    void onClick(LocaisAtendimentoEntity.Data data);
    void onClickHorarios(AgendamentoPrestador.Data guia, LocaisAtendimentoEntity.Data data);
}
