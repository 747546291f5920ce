/*
 * Shows the procedimentos list of an AutorizacaoEntity.Data, reusing the historicos layout and its
 * list view id with a procedures adapter. The data arrives through newInstance under the same
 * "historico" argument key the history fragment uses, is read back in onCreateView, and fills the
 * adapter only when the list is non-empty.
 */
package br.com.drametec.app.hml.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import br.com.drametec.app.hml.MainActivity;
import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.adapter.AutorizacoesProcedimentosAdapter;
import br.com.drametec.app.hml.entity.AutorizacaoEntity;

import java.util.ArrayList;

public class AutorizacaoProcedimentosFragment extends Fragment
{
    private MainActivity mActivity;
    private LinearLayout mContainerUnder;
    private ListView mListView;
    private AutorizacaoEntity.Data mHistoricos;
    private AutorizacoesProcedimentosAdapter mAdapter;

    public static AutorizacaoProcedimentosFragment newInstance(AutorizacaoEntity.Data vHistoricos)
    {
        AutorizacaoProcedimentosFragment fragment = new AutorizacaoProcedimentosFragment();
        Bundle args = new Bundle();
        args.putSerializable("historico", vHistoricos);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Same layout as AutorizacaoHistoricosFragment; only the adapter and the list it receives
        // differ.
        View view = inflater.inflate(R.layout.fragment_autorizacao_historicos, container, false);

        mHistoricos = (AutorizacaoEntity.Data)getArguments().getSerializable("historico");

        mAdapter = new AutorizacoesProcedimentosAdapter(getActivity(), new ArrayList<>());
        mListView = (ListView)view.findViewById(R.id.list_autorizacoes_detalhes);
        mListView.setAdapter(mAdapter);

        // A null Data, a null list or zero procedures keep the initial empty list, so the view
        // shows no rows instead of failing.
        if (mHistoricos != null && mHistoricos.procedimentos != null && mHistoricos.procedimentos.size() > 0)
            mAdapter.setData(mHistoricos.procedimentos);

        return view;
    }
}
