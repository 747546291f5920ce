package br.com.drametec.app.hml.layout;

import android.content.Context;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import br.com.drametec.app.hml.entity.FormularioDinamicoEntity;

/**
 * List choice of a server-defined form. Its value is the position of the selected option.
 */
public class SpinnerCustomAtualizacao extends RelativeLayoutCustom {

    // region Fields
    private Spinner mSpinner;
    // endregion Fields

    // region Constructor
    public SpinnerCustomAtualizacao(Context context, int cont, FormularioDinamicoEntity.Data.attrs attrs) {
        super(context, cont, attrs);
        mSpinner = new Spinner(context);
        addConteudo(mSpinner);
    }
    // endregion Constructor

    // region Private/Public Methods
    public Spinner getSpinner() {
        return mSpinner;
    }

    public void setAdapter(SpinnerAdapter adapter) {
        mSpinner.setAdapter(adapter);
    }

    public SpinnerAdapter getAdapter() {
        return mSpinner.getAdapter();
    }

    /**
     * A position outside the list is ignored.
     */
    public void setSelection(int posicao) {
        if (mSpinner.getAdapter() != null && posicao >= 0 && posicao < mSpinner.getAdapter().getCount()) {
            mSpinner.setSelection(posicao);
        }
    }

    public String getDados() {
        int posicao = mSpinner.getSelectedItemPosition();
        return posicao >= 0 ? String.valueOf(posicao) : "";
    }

    /**
     * The optionId of the selected option, or 0 when nothing is selected.
     */
    public long getIdSelecionado() {
        int posicao = mSpinner.getSelectedItemPosition();
        if (mAttrs.options != null && posicao >= 0 && posicao < mAttrs.options.size()) {
            return mAttrs.options.get(posicao).optionId;
        }
        return 0;
    }
    // endregion Private/Public Methods
}
