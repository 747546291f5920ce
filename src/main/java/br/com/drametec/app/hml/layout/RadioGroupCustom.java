package br.com.drametec.app.hml.layout;

import android.content.Context;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.List;

import br.com.drametec.app.hml.entity.FormularioDinamicoEntity;

/**
 * Single choice of a server-defined form, one radio button per option. Its value is the position
 * of the checked option.
 */
public class RadioGroupCustom extends RelativeLayoutCustom {

    // region Fields
    private RadioGroup mRadioGroup;
    // endregion Fields

    // region Constructor
    public RadioGroupCustom(Context context, int cont, List<String> opcoes, FormularioDinamicoEntity.Data.attrs attrs) {
        super(context, cont, attrs);
        mRadioGroup = new RadioGroup(context);
        mRadioGroup.setOrientation(RadioGroup.VERTICAL);
        for (int i = 0; i < opcoes.size(); i++) {
            RadioButton radioButton = new RadioButtonCustom(context, opcoes.get(i), i);
            // Ids from 1 up, so the checked id minus 1 is the option's position.
            radioButton.setId(i + 1);
            mRadioGroup.addView(radioButton);
        }
        addConteudo(mRadioGroup);
    }
    // endregion Constructor

    // region Private/Public Methods

    /**
     * A position outside the options clears the choice.
     */
    public void setItemSelected(int posicao) {
        if (posicao >= 0 && posicao < mRadioGroup.getChildCount()) {
            mRadioGroup.check(posicao + 1);
        } else {
            mRadioGroup.clearCheck();
        }
    }

    /**
     * The position of the checked option, or "" when none is checked.
     */
    public String getDados() {
        int id = mRadioGroup.getCheckedRadioButtonId();
        return id > 0 ? String.valueOf(id - 1) : "";
    }
    // endregion Private/Public Methods
}
