package br.com.drametec.app.hml.helper;

import br.com.drametec.app.hml.entity.ValidaCartaoCpfEntity;

/**
 * Receives the card and CPF check, or null when the call failed.
 */
public interface IGetValidaCartaoCpf {
    void onGetValidaCartaoCpf(ValidaCartaoCpfEntity validaCartaoCpfEntity);
}
