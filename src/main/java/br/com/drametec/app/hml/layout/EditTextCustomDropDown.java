package br.com.drametec.app.hml.layout;

import android.content.Context;

import br.com.drametec.app.hml.entity.FormularioDinamicoEntity;

/**
 * The choice field of the older form screen (FormularioDinamicoFragment); it works as
 * EditTextCustomDropDownNew.
 */
public class EditTextCustomDropDown extends EditTextCustomDropDownNew {

    // region Constructor
    public EditTextCustomDropDown(Context context, int cont, FormularioDinamicoEntity.Data.attrs attrs) {
        super(context, cont, attrs);
    }
    // endregion Constructor
}
