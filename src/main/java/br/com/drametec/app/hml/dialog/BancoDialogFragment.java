/*
 * Builds its view through the shared FiltrosDialogFragment.criaView and then wires live filtering
 * to the bank adapter. The owner sets the public fields before showing the dialog; onCreateView
 * only reads them.
 */
package br.com.drametec.app.hml.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.adapter.BancoFiltroAdapter;
import br.com.drametec.app.hml.entity.BancoEntity;
import br.com.drametec.app.hml.helper.KeyboardHelper;

/**
 * Bank picker of the refund form: FiltrosDialogFragment for a BancoFiltroAdapter. The typed text
 * narrows the list by code or name; a tap goes from the adapter to the form, which closes this
 * dialog.
 */
public class BancoDialogFragment extends DialogFragment {

    public BancoFiltroAdapter mAdapter;
    public String mFiltro;
    public String mTituloNome;
    public BancoEntity.Data mAbsFiltroEntity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        View view = FiltrosDialogFragment.criaView(inflater, container, mTituloNome, null, mFiltro, mAdapter);
        if (mAdapter != null) {
            // Marks the current bank once the adapter is attached to the view; with no adapter the
            // dialog opens with no selection and typing filters nothing.
            mAdapter.setSelecionado(mAbsFiltroEntity);
        }

        EditText edtFiltro = view.findViewById(R.id.edt_filtro);
        edtFiltro.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mAdapter != null) {
                    // Each keystroke restarts the adapter's filter with the whole text; a null
                    // sequence is passed as an empty string.
                    mAdapter.getFilter().filter(s == null ? "" : s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Hides the soft keyboard as the dialog opens.
        KeyboardHelper.hideKeyboardNew(getActivity());

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        DuplaEscolhasDialog.ajustaLargura(getDialog());
    }
}
