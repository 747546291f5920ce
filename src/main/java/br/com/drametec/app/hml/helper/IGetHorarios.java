package br.com.drametec.app.hml.helper;

import br.com.drametec.app.hml.entity.HorariosConsultaEntity;

/**
 * Receives the free appointment slots, or null when there are none or the call failed.
 */
public interface IGetHorarios {
    void onGetHorarios(HorariosConsultaEntity response);
}
