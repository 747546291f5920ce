package br.com.drametec.app.hml.adapter;

import br.com.drametec.app.hml.entity.LoginEntity;

/**
 * onClick reports the picked dependent with the texts of its two buttons (null when the row has
 * a single button); onClickCompartilhar asks to share that dependent's card.
 */
public interface ISelecaoCarteiraCaller {
    void onClick(LoginEntity.Dependentes dependente, String txtBtnPrimeiro, String txtBtnSegundo);
    void onClickCompartilhar(LoginEntity.Dependentes dependente);
}
