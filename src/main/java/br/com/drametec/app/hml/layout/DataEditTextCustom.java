package br.com.drametec.app.hml.layout;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.helper.Validacao;

/**
 * Date field: digits only, shown as dd/MM/yyyy. A complete date that does not exist (31/02/2020)
 * shows data_invalida.
 */
public class DataEditTextCustom extends EditTextCustom {

    // region Constructor
    public DataEditTextCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        getEditText().setInputType(InputType.TYPE_CLASS_PHONE);
        getEditText().setFilters(new InputFilter[0]);
        getEditText().addTextChangedListener(new Format.Mascara(getEditText(), "##/##/####") {
            @Override
            protected void onCompleto(String texto) {
                setError(Validacao.validaData(texto) ? null : getContext().getString(R.string.data_invalida));
            }
        });
    }
    // endregion Constructor
}
