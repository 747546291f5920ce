package br.com.drametec.app.hml.layout;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import java.util.List;

import br.com.drametec.app.hml.entity.FormularioDinamicoEntity;

/**
 * Multiple choice of a server-defined form, one check box per option. Its value is the positions
 * of the ticked options joined by ";" (e.g. "0;2"); each tick is reported to the caller.
 */
public class CheckBoxGroupCustom extends RelativeLayoutCustom {

    // region Fields
    private LinearLayout mLlOpcoes;
    // endregion Fields

    // region Constructor
    public CheckBoxGroupCustom(Context context, int cont, List<String> opcoes,
                               final FormularioDinamicoEntity.Data.attrs attrs, final ICheckBoxCustomCaller caller) {
        super(context, cont, attrs);
        mLlOpcoes = new LinearLayout(context);
        mLlOpcoes.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < opcoes.size(); i++) {
            final int posicao = i;
            CheckBox checkBox = new CheckButtonCustom(context);
            checkBox.setText(opcoes.get(i));
            checkBox.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (caller != null) {
                        caller.onClickSelect(posicao, attrs);
                    }
                }
            });
            mLlOpcoes.addView(checkBox);
        }
        addConteudo(mLlOpcoes);
    }
    // endregion Constructor

    // region Private/Public Methods

    /**
     * Ticks exactly the positions listed in selecionados ("0;2"); other parts are ignored.
     */
    public void setItemSelected(String selecionados) {
        for (int i = 0; i < mLlOpcoes.getChildCount(); i++) {
            ((CheckBox) mLlOpcoes.getChildAt(i)).setChecked(false);
        }
        for (String parte : selecionados.split(";")) {
            try {
                int posicao = Integer.parseInt(parte.trim());
                if (posicao >= 0 && posicao < mLlOpcoes.getChildCount()) {
                    ((CheckBox) mLlOpcoes.getChildAt(posicao)).setChecked(true);
                }
            } catch (NumberFormatException ignored) {
            }
        }
    }

    public String getDados() {
        StringBuilder dados = new StringBuilder();
        for (int i = 0; i < mLlOpcoes.getChildCount(); i++) {
            if (((CheckBox) mLlOpcoes.getChildAt(i)).isChecked()) {
                dados.append(dados.length() > 0 ? ";" : "").append(i);
            }
        }
        return dados.toString();
    }

    /**
     * The optionIds of the ticked options joined by ";".
     */
    public String getIdsSelecionado() {
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < mLlOpcoes.getChildCount() && i < mAttrs.options.size(); i++) {
            if (((CheckBox) mLlOpcoes.getChildAt(i)).isChecked()) {
                ids.append(ids.length() > 0 ? ";" : "").append(mAttrs.options.get(i).optionId);
            }
        }
        return ids.toString();
    }
    // endregion Private/Public Methods
}
