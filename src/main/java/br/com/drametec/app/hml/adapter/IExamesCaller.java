/*
 * Single onClick callback taking one ExamesEntity.Data.Exames record.
 */
package br.com.drametec.app.hml.adapter;

import br.com.drametec.app.hml.entity.ExamesEntity;

public interface IExamesCaller {
    void onClick(ExamesEntity.Data.Exames data);
}
