package br.com.drametec.app.hml.layout;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.entity.FormularioDinamicoEntity;

/**
 * Single choice of a server-defined form shown as a row (or column) of buttons, one per option;
 * the chosen one is green. Its value is the position of the chosen option.
 */
public class ButtonSelectGroupCustom extends RelativeLayoutCustom {

    // region Fields
    private LinearLayout mLlBotoes;
    private int mSelecionado = -1;
    // endregion Fields

    // region Constructor
    public ButtonSelectGroupCustom(Context context, boolean vertical, FormularioDinamicoEntity.Data.attrs attrs) {
        super(context, 0, attrs);
        mLlBotoes = new LinearLayout(context);
        mLlBotoes.setOrientation(vertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        int margem = getResources().getDimensionPixelSize(R.dimen.padding_5);
        int total = attrs.options == null ? 0 : attrs.options.size();
        for (int i = 0; i < total; i++) {
            final int posicao = i;
            TextView botao = new TextViewCustom(context);
            botao.setText(attrs.options.get(i).optionName);
            botao.setGravity(Gravity.CENTER);
            botao.setPadding(margem * 2, margem * 2, margem * 2, margem * 2);
            LinearLayout.LayoutParams params = vertical
                    ? new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                    : new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            params.setMargins(margem, margem, margem, margem);
            botao.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    seleciona(posicao);
                }
            });
            mLlBotoes.addView(botao, params);
        }
        addConteudo(mLlBotoes);
        seleciona(-1);
    }
    // endregion Constructor

    // region Private/Public Methods
    private void seleciona(int posicao) {
        mSelecionado = posicao;
        for (int i = 0; i < mLlBotoes.getChildCount(); i++) {
            TextView botao = (TextView) mLlBotoes.getChildAt(i);
            boolean selecionado = i == posicao;
            botao.setBackgroundResource(selecionado ? R.drawable.background_button_green : R.drawable.background_button_grey);
            botao.setTextColor(ContextCompat.getColor(getContext(), selecionado ? R.color.text_color_white : R.color.text_color_dark_black));
            marcaBotao(botao, selecionado);
        }
    }

    /**
     * Lets a subclass decorate the chosen button.
     */
    protected void marcaBotao(TextView botao, boolean selecionado) {
    }

    /**
     * posicao is an option position as text; "-1", text or a position outside the options clears
     * the choice.
     */
    public void setItemSelected(String posicao) {
        int indice;
        try {
            indice = Integer.parseInt(posicao.trim());
        } catch (NumberFormatException e) {
            indice = -1;
        }
        seleciona(indice >= 0 && indice < mLlBotoes.getChildCount() ? indice : -1);
    }

    /**
     * The position of the chosen option, or "" when none is chosen.
     */
    public String getDados() {
        return mSelecionado >= 0 ? String.valueOf(mSelecionado) : "";
    }
    // endregion Private/Public Methods
}
