package br.com.drametec.app.hml.helper;

import br.com.drametec.app.hml.entity.RESDetalheItensEntity;

/**
 * Receives the items of the health record, or null when the call failed.
 */
public interface IGetDadosClinicos {
    void onGetDadosClinicos(RESDetalheItensEntity dadosClinicos);
}
