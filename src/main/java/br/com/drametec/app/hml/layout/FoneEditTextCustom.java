package br.com.drametec.app.hml.layout;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

/**
 * Phone field with area code: digits only, shown as (00) 0000-0000 or, with a ninth digit,
 * (00) 00000-0000.
 */
public class FoneEditTextCustom extends EditTextCustom {

    // region Constructor
    public FoneEditTextCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        getEditText().setInputType(InputType.TYPE_CLASS_PHONE);
        getEditText().setFilters(new InputFilter[0]);
        getEditText().addTextChangedListener(new Format.Mascara(getEditText(), "(##) ####-####", "(##) #####-####"));
    }
    // endregion Constructor
}
