package br.com.drametec.app.hml.layout;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.helper.Validacao;

/**
 * CPF field: digits only, shown as 000.000.000-00. Once all eleven are typed the check digits are
 * tested and the field shows cpf_invalido when they fail.
 */
public class CPFEditTextCustom extends EditTextCustom {

    // region Constructor
    public CPFEditTextCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        getEditText().setInputType(InputType.TYPE_CLASS_PHONE);
        // The mask adds punctuation, so a length limit from the layout would cut the number.
        getEditText().setFilters(new InputFilter[0]);
        getEditText().addTextChangedListener(new Format.Mascara(getEditText(), "###.###.###-##") {
            @Override
            protected void onCompleto(String texto) {
                setError(Validacao.isCPF(texto) ? null : getContext().getString(R.string.cpf_invalido));
            }
        });
    }
    // endregion Constructor
}
