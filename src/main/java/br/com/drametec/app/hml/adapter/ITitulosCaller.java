package br.com.drametec.app.hml.adapter;

import br.com.drametec.app.hml.entity.TituloEntity;

/**
 * Receives the bill (Titulo) of the tapped row.
 */
public interface ITitulosCaller {
    void onClick(TituloEntity.Data.Titulo titulo);
}
