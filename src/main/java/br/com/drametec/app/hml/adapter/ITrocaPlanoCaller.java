package br.com.drametec.app.hml.adapter;

import br.com.drametec.app.hml.entity.LoginEntity;

/**
 * Receives the contract whose card was tapped in TrocaPlanoAdapter.
 */
public interface ITrocaPlanoCaller {
    void onClick(LoginEntity.Contratos contrato);
}
