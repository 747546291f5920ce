/*
 * Single onClick callback; GuiasAdapter calls it from each row's details button with that row's
 * Guias record.
 */
package br.com.drametec.app.hml.adapter;

import br.com.drametec.app.hml.entity.ExamesEntity;

public interface IGuiasCaller {
    void onClick(ExamesEntity.Data.Guias data);
}
