package br.com.drametec.app.hml.layout;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

/**
 * Money field: the typed digits are cents and the value shows as 1.234,56. Format.desformataNumero
 * turns the text back into a number.
 */
public class ValorEditTextCustom extends EditTextCustom {

    // region Constructor
    public ValorEditTextCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        getEditText().setInputType(InputType.TYPE_CLASS_PHONE);
        getEditText().setFilters(new InputFilter[0]);
        getEditText().addTextChangedListener(new Format.MascaraMoeda(getEditText()));
    }
    // endregion Constructor
}
