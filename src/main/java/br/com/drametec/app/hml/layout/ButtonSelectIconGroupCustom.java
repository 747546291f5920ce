package br.com.drametec.app.hml.layout;

import android.content.Context;
import android.widget.TextView;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.entity.FormularioDinamicoEntity;

/**
 * ButtonSelectGroupCustom whose chosen button also carries a check icon.
 */
public class ButtonSelectIconGroupCustom extends ButtonSelectGroupCustom {

    // region Constructor
    public ButtonSelectIconGroupCustom(Context context, boolean vertical, FormularioDinamicoEntity.Data.attrs attrs) {
        super(context, vertical, attrs);
    }
    // endregion Constructor

    // region Private/Public Methods
    @Override
    protected void marcaBotao(TextView botao, boolean selecionado) {
        botao.setCompoundDrawablesWithIntrinsicBounds(selecionado ? R.drawable.ic_widgets_check : 0, 0, 0, 0);
    }
    // endregion Private/Public Methods
}
