package br.com.drametec.app.hml.adapter;

import br.com.drametec.app.hml.entity.LoginEntity;

/**
 * Receives the dependent whose solicitar button was pressed.
 */
public interface ISegundaViaCaller {
    void onClick(LoginEntity.Dependentes dependente);
}
