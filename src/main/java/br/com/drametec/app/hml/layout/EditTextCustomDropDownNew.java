package br.com.drametec.app.hml.layout;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.entity.FormularioDinamicoEntity;

/**
 * Choice field of a server-defined form: the field shows the chosen option's name and the caller
 * opens the list from the field or the arrow. Its value is the position of that option in
 * attrs.options.
 */
public class EditTextCustomDropDownNew extends RelativeLayoutCustom {

    // region Fields
    private EditText mEditText;
    private ImageButton mBtnDown;
    // endregion Fields

    // region Constructor
    public EditTextCustomDropDownNew(Context context, int cont, FormularioDinamicoEntity.Data.attrs attrs) {
        super(context, cont, attrs);
        View view = setConteudo(R.layout.layout_campo_drop_down);
        mEditText = view.findViewById(R.id.edit);
        mBtnDown = view.findViewById(R.id.btn_down);
        mEditText.setHint(attrs.attrHint);
    }
    // endregion Constructor

    // region Private/Public Methods
    public EditText getEditText() {
        return mEditText;
    }

    public ImageButton getDown() {
        return mBtnDown;
    }

    public void setText(String texto) {
        mEditText.setText(texto);
    }

    /**
     * The position in attrs.options of the option shown, or "" when none is chosen.
     */
    public String getDados() {
        String texto = mEditText.getText().toString();
        if (!TextUtils.isEmpty(texto) && mAttrs.options != null) {
            for (int i = 0; i < mAttrs.options.size(); i++) {
                if (texto.equals(mAttrs.options.get(i).optionName)) {
                    return String.valueOf(i);
                }
            }
        }
        return "";
    }
    // endregion Private/Public Methods
}
