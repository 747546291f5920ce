package br.com.drametec.app.hml.layout;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.entity.FormularioDinamicoEntity;

/**
 * Text field of a server-defined form (labels, text, numbers, e-mail, dates). Its value is the
 * typed text; date fields (screenComp 5) are kept as dd/MM/yyyy.
 */
public class EditTextCustomAtualizacao extends RelativeLayoutCustom {

    // region Fields
    private EditText mEditText;
    private ImageView mImagem;
    // endregion Fields

    // region Constructor
    public EditTextCustomAtualizacao(Context context, int cont, FormularioDinamicoEntity.Data.attrs attrs) {
        super(context, cont, attrs);
        View view = setConteudo(R.layout.layout_campo_edit_text);
        mEditText = view.findViewById(R.id.edit);
        mImagem = view.findViewById(R.id.img);
        mEditText.setHint(attrs.attrHint);
        if (attrs.screenComp == 5) {
            // The phone keyboard's key listener lets the mask's "/" through; a number one would not.
            mEditText.setInputType(InputType.TYPE_CLASS_PHONE);
            mEditText.addTextChangedListener(new Format.Mascara(mEditText, "##/##/####"));
        }
    }
    // endregion Constructor

    // region Private/Public Methods
    public EditText getEditText() {
        return mEditText;
    }

    public void setText(String texto) {
        mEditText.setText(texto);
    }

    public String getDados() {
        return mEditText.getText().toString();
    }

    public void setEditTypeNormal() {
        mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
    }

    public void setEditTypeNumber() {
        mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    public void setEditTypeEmail() {
        mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    }

    public void setImage(int resId) {
        mImagem.setImageResource(resId);
        mImagem.setVisibility(View.VISIBLE);
    }

    /**
     * A disabled field shows its text but takes no input.
     */
    public void setEnable(boolean enable) {
        setEnabled(enable);
        mEditText.setFocusable(enable);
        mEditText.setFocusableInTouchMode(enable);
    }
    // endregion Private/Public Methods
}
