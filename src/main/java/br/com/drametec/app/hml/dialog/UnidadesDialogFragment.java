/*
 * Shows a titled list of service units and, when one is tapped, passes it to the caller together
 * with the stored guide. There is no factory and there are no arguments: mListUnidades, mTitulo,
 * mGuia and mCaller are public fields that the opener assigns. The fields are read when the view
 * is created or a row is tapped. onCreateView builds a UnidadesAdapter that calls back onClick
 * here, which forwards to the caller's onClickHorarios.
 */
package br.com.drametec.app.hml.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.adapter.IUnidadeCaller;
import br.com.drametec.app.hml.adapter.UnidadesAdapter;
import br.com.drametec.app.hml.entity.AgendamentoPrestador;
import br.com.drametec.app.hml.entity.LocaisAtendimentoEntity;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.KeyboardHelper;

import java.util.ArrayList;
import java.util.List;

public class UnidadesDialogFragment extends DialogFragment implements IUnidadeCaller
{
    public  List<LocaisAtendimentoEntity.Data>   mListUnidades;
    public  IUnidadeCaller              mCaller;
    private ListView                    mListView;
    private UnidadesAdapter             mAdapter;
    private Globals                     mGlobals;
    public  String                      mTitulo;
    public  AgendamentoPrestador.Data   mGuia;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        getDialog().getWindow().requestFeature(DialogFragment.STYLE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_unidades, container, false);

        mGlobals = (Globals) getActivity().getApplicationContext();        
        // A null list becomes an empty one, so the adapter always has a list.
        mAdapter = new UnidadesAdapter(getActivity(), mListUnidades == null ? new ArrayList<LocaisAtendimentoEntity.Data>() : mListUnidades, this);
        TextView txtTitulo = view.findViewById(R.id.txt_titulo);
        // A null or empty title falls back to the default selection text.
        txtTitulo.setText(!TextUtils.isEmpty(mTitulo) ? mTitulo : getString(R.string.selecione_unidade));
        mListView = view.findViewById(R.id.list_view);
        mListView.setAdapter(mAdapter);

        KeyboardHelper.hideKeyboard(getActivity());

        return view;
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        super.onCancel(dialog);
    }

    @Override
    public void onClick(LocaisAtendimentoEntity.Data a_oData)
    {
        // mGuia is passed through unchanged, so the caller receives both the guide and the unit
        // picked for it; mCaller must be set by then.
        mCaller.onClickHorarios(mGuia, a_oData);
    }

    @Override
    public void onClickHorarios(AgendamentoPrestador.Data a_oGuia, LocaisAtendimentoEntity.Data a_oData)
    {
        // Não utilizado neste caller
    }
}
