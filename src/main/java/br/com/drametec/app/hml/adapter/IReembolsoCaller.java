package br.com.drametec.app.hml.adapter;

import br.com.drametec.app.hml.entity.LoginEntity;

/**
 * ReembolsoAdapter reports the dependent of the pressed acompanhar or solicitar button.
 */
public interface IReembolsoCaller {
    void onClickAcompanhar(LoginEntity.Dependentes dependente);
    void onClickSolicitar(LoginEntity.Dependentes dependente);
}
