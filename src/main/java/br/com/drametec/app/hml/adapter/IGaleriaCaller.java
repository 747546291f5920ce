/*
 * Single onClick callback taking one ExamesEntity.Data.Guias record, the same signature as
 * IGuiasCaller.
 */
package br.com.drametec.app.hml.adapter;

import br.com.drametec.app.hml.entity.ExamesEntity;

public interface IGaleriaCaller {
    void onClick(ExamesEntity.Data.Guias data);
}
