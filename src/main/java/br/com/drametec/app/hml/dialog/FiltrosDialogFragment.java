package br.com.drametec.app.hml.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.adapter.AbstractFiltroAdapter;
import br.com.drametec.app.hml.entity.GuiaMedicoEntity;
import br.com.drametec.app.hml.helper.KeyboardHelper;
import br.com.drametec.app.hml.layout.ButtonCustom;
import br.com.drametec.app.hml.layout.ProgressWheel;

/**
 * Picker of a filter field: a title, a search box that narrows mAdapter's list and the list itself.
 * The opener fills the public fields before show(). A tap on a row goes from the adapter straight
 * to the screen's IAbstractFiltroCaller, which closes this dialog. A multiple-choice adapter adds a
 * confirm button that reports the flagged items.
 */
public class FiltrosDialogFragment extends DialogFragment {

    public AbstractFiltroAdapter mAdapter;
    /** Text typed the last time, shown again in the search box. */
    public String mFiltro;
    public String mTituloNome;
    /** Current pick of the field, shown checked. */
    public GuiaMedicoEntity.Data mAbsFiltroEntity;
    /** Current picks of a multiple-choice field, as ';'-joined idAux values. */
    public String mItensSelecionados;
    public String mHint;

    protected EditText mEdtFiltro;
    protected TextView mTvVazio;
    protected ProgressWheel mProgressWheel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        String titulo = !TextUtils.isEmpty(mTituloNome) ? mTituloNome : (mAdapter != null ? mAdapter.getTitulo() : "");
        View view = criaView(inflater, container, titulo, mHint, mFiltro, mAdapter);

        mEdtFiltro = view.findViewById(R.id.edt_filtro);
        mTvVazio = view.findViewById(R.id.tv_vazio);
        mProgressWheel = view.findViewById(R.id.progress_wheel);

        KeyboardHelper.hideKeyboardNew(getActivity());

        if (mAdapter != null) {
            if (mAdapter.isSelecaoUnica()) {
                mAdapter.setSelecionado(mAbsFiltroEntity);
            } else {
                mAdapter.setItensSelecionados(mItensSelecionados);

                ButtonCustom btnConfirmar = view.findViewById(R.id.btn_confirmar);
                btnConfirmar.setVisibility(View.VISIBLE);
                btnConfirmar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mAdapter.confirmaSelecao();
                    }
                });
            }
        }

        mEdtFiltro.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onTextoFiltro(s == null ? "" : s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        DuplaEscolhasDialog.ajustaLargura(getDialog());
    }

    /**
     * Called on every change of the search text. Here it narrows the list the screen gave.
     */
    protected void onTextoFiltro(String texto) {
        if (mAdapter != null) {
            mAdapter.getFilter().filter(texto);
        }
    }

    /**
     * Builds the view shared by the filter dialogs (this one, BancoDialogFragment and the form
     * dialogs): the title, the search box holding the last search (which narrows the list again)
     * and the list.
     */
    static <T extends BaseAdapter & Filterable> View criaView(LayoutInflater inflater, ViewGroup container,
                                                              String titulo, String hint, String filtro, T adapter) {
        View view = inflater.inflate(R.layout.dialog_filtros, container, false);

        ((TextView) view.findViewById(R.id.tv_titulo)).setText(titulo);

        EditText edtFiltro = view.findViewById(R.id.edt_filtro);
        if (!TextUtils.isEmpty(hint)) {
            edtFiltro.setHint(hint);
        }

        ListView listView = view.findViewById(R.id.list_filtro);
        if (adapter != null) {
            listView.setAdapter(adapter);
            adapter.getFilter().filter(filtro == null ? "" : filtro);
        }

        if (!TextUtils.isEmpty(filtro)) {
            edtFiltro.setText(filtro);
            edtFiltro.setSelection(filtro.length());
        }

        return view;
    }
}
