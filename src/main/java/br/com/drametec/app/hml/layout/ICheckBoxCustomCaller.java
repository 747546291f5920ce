package br.com.drametec.app.hml.layout;

import br.com.drametec.app.hml.entity.FormularioDinamicoEntity;

/**
 * Told when an option of a CheckBoxGroupCustom is ticked or unticked.
 */
public interface ICheckBoxCustomCaller {

    void onClickSelect(int pos, FormularioDinamicoEntity.Data.attrs attrs);
}
