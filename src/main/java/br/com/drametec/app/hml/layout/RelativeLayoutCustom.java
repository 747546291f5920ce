package br.com.drametec.app.hml.layout;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.entity.FormularioDinamicoEntity;

/**
 * Base of the fields of a server-defined form: it keeps the attribute the field was built from,
 * shows its name (with * when required) over the field and an error line under it.
 */
public class RelativeLayoutCustom extends RelativeLayout {

    // region Fields
    protected FormularioDinamicoEntity.Data.attrs mAttrs;
    private FrameLayout mCampo;
    private TextView mTvErro;
    // endregion Fields

    // region Constructor

    /**
     * cont is the top margin in dp: the forms give 0 to their first field and -3 to the others, so
     * the borders of neighbouring fields overlap.
     */
    public RelativeLayoutCustom(Context context, int cont, FormularioDinamicoEntity.Data.attrs attrs) {
        super(context);
        mAttrs = attrs;
        View view = LayoutInflater.from(context).inflate(R.layout.layout_campo_formulario, this, true);
        mCampo = view.findViewById(R.id.fl_campo);
        mTvErro = view.findViewById(R.id.tv_erro);
        TextView tvLabel = view.findViewById(R.id.tv_label);
        String nome = attrs.attrName == null ? "" : attrs.attrName;
        tvLabel.setText(getAttrReq() ? nome + " *" : nome);
        tvLabel.setVisibility(TextUtils.isEmpty(nome) ? GONE : VISIBLE);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = (int) (cont * getResources().getDisplayMetrics().density);
        setLayoutParams(params);
    }
    // endregion Constructor

    // region Private/Public Methods

    /**
     * Inflates the field's own views into the bordered area and returns their root.
     */
    protected View setConteudo(int layout) {
        return LayoutInflater.from(getContext()).inflate(layout, mCampo, true);
    }

    protected void addConteudo(View view) {
        mCampo.addView(view);
    }

    public FormularioDinamicoEntity.Data.attrs getAttrs() {
        return mAttrs;
    }

    public boolean getAttrReq() {
        return mAttrs.attrReq == 1;
    }

    public String getAttrCode() {
        return mAttrs.attrCode == null ? "" : mAttrs.attrCode;
    }

    public int getAttrScreenComp() {
        return mAttrs.screenComp;
    }

    /**
     * Marks the field in red, or clears the mark and the error line.
     */
    public void setError(boolean erro) {
        mCampo.setBackgroundResource(erro ? R.drawable.background_edit_text_custom_erro
                : R.drawable.background_edit_text_custom);
        if (!erro) {
            mTvErro.setVisibility(GONE);
        }
    }

    /**
     * As setError, with the message shown under the field.
     */
    public void setErro(boolean erro, String mensagem) {
        setError(erro);
        mTvErro.setText(mensagem);
        mTvErro.setVisibility(erro && !TextUtils.isEmpty(mensagem) ? VISIBLE : GONE);
    }

    /**
     * Enables or disables the field and every view inside it.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        habilita(mCampo, enabled);
    }

    private static void habilita(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup grupo = (ViewGroup) view;
            for (int i = 0; i < grupo.getChildCount(); i++) {
                habilita(grupo.getChildAt(i), enabled);
            }
        }
    }
    // endregion Private/Public Methods
}
