/*
 * Booking callback; HorariosConsultaAdapter calls it with the slot whose button was pressed.
 */
package br.com.drametec.app.hml.adapter;

import br.com.drametec.app.hml.entity.HorariosConsultaEntity;

public interface IHorariosConsultaAdapterCaller {
    void onClick(HorariosConsultaEntity.Data.Horarios data);
}
