/*
 * Shows the historico list of an AutorizacaoEntity.Data in a ListView. newInstance stores the data
 * as a serializable argument under the key "historico"; onCreateView reads it back, attaches an
 * adapter that starts empty, and fills it only when the list has items.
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
import br.com.drametec.app.hml.adapter.AutorizacoesDetalhesAdapter;
import br.com.drametec.app.hml.entity.AutorizacaoEntity;

import java.util.ArrayList;

public class AutorizacaoHistoricosFragment extends Fragment
{
    private MainActivity mActivity;
    private LinearLayout mContainerUnder;
    private ListView mListView;
    private AutorizacaoEntity.Data mHistoricos;
    private AutorizacoesDetalhesAdapter mAdapter;

    public static AutorizacaoHistoricosFragment newInstance(AutorizacaoEntity.Data vHistoricos)
    {
        AutorizacaoHistoricosFragment fragment = new AutorizacaoHistoricosFragment();
        Bundle args = new Bundle();
        args.putSerializable("historico", vHistoricos);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_autorizacao_historicos, container, false);

        // Requires the fragment to have been built through newInstance, which is what sets the
        // arguments read here.
        mHistoricos = (AutorizacaoEntity.Data)getArguments().getSerializable("historico");

        mAdapter = new AutorizacoesDetalhesAdapter(getActivity(), new ArrayList<>());
        mListView = (ListView)view.findViewById(R.id.list_autorizacoes_detalhes);
        mListView.setAdapter(mAdapter);

        // A null Data, a null list or an empty list leaves the adapter on its empty ArrayList, so
        // the view still inflates with no rows.
        if (mHistoricos != null && mHistoricos.historico != null && mHistoricos.historico.size() > 0)
            mAdapter.setData(mHistoricos.historico);

        return view;
    }
}
