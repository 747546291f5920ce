package br.com.drametec.app.hml.adapter;

import br.com.drametec.app.hml.entity.SegundaViaMotivoEntity;

/**
 * Receives the reason picked in SegundaViaMotivosAdapter, after its selecionado flag is set.
 */
public interface ISegundaViaMotivosCaller {
    void onClick(SegundaViaMotivoEntity.Data data);
}
