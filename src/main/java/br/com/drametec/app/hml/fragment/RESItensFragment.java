/*
 * Shows the entries of a RESItemEntity passed in as a serialized argument, sorted by titulo, in a
 * vertical RecyclerView. Tapping an entry logs an analytics event and hands it to the host
 * RESItensActivity through carregaItens. loadItens lets the activity replace the shown list later.
 */
package br.com.drametec.app.hml.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.RESItensActivity;
import br.com.drametec.app.hml.adapter.RESItensRecyclerViewAdapter;
import br.com.drametec.app.hml.entity.RESItemEntity;
import br.com.drametec.app.hml.helper.Globals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RESItensFragment extends Fragment implements RESItensRecyclerViewAdapter.IRESItensRecyclerViewCaller {
    private Globals mGlobals;
    private RESItensActivity mActivity;
    private RESItemEntity mData;
    private EditText mInformacao;
    private RecyclerView mRvItens;
    private RESItensRecyclerViewAdapter mAdapter;

    public static RESItensFragment newInstance(RESItemEntity data) {
        RESItensFragment fragment = new RESItensFragment();
        Bundle args = new Bundle();
        args.putSerializable("ResponseData", data);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_res_itens, container, false);
        // The entity stored by newInstance is required; without it the next lines fail on a null
        // reference.
        mData = (RESItemEntity) getArguments().getSerializable("ResponseData");
        mActivity = (RESItensActivity) getActivity();
        // Sorts mData.itens in place before the copy below, so the adapter receives the entries
        // already ordered.
        sort(mData.itens);
        mRvItens = (RecyclerView) view.findViewById(R.id.rv_itens);
        LinearLayoutManager mainLayoutManager = new LinearLayoutManager(getActivity());
        mainLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRvItens.setLayoutManager(mainLayoutManager);
        List<RESItemEntity> data = new ArrayList<>();
        // The adapter gets its own list. A null or empty itens yields an empty list.
        if (mData.itens != null && mData.itens.size() > 0)
            data.addAll(mData.itens);
        mAdapter = new RESItensRecyclerViewAdapter(getActivity(), data, this);
        mRvItens.setAdapter(mAdapter);
        return view;
    }

    /**
     * Uses String.compareTo, which is case-sensitive and compares UTF-16 code units, so "Zinco"
     * sorts before "alergia". Each titulo must be non-null.
     */
    private void sort(List<RESItemEntity> data) {
        if (data != null && data.size() > 0)
            Collections.sort(data, new Comparator<RESItemEntity>() {
                @Override
                public int compare(RESItemEntity p1, RESItemEntity p2) {
                    return p1.titulo.compareTo(p2.titulo);
                }
            });
    }

    /**
     * Replaces the adapter contents with a copy of the given list, in the given order without
     * sorting. Null input is ignored. The adapter only exists after onCreateView has run.
     */
    public void loadItens(List<RESItemEntity> data) {
        if (data != null) {
            List<RESItemEntity> itens = new ArrayList<>();
            itens.addAll(data);
            mAdapter.setData(itens);
        }
    }

    @Override
    public void onClick(RESItemEntity data) {
        // Logs the event before the activity loads the tapped entry.
        Globals.logEventAnalyticsSucess(getString(R.string.analytics_res_aceitou_visualizou_dado_clinico), false, mActivity);
        mActivity.carregaItens(data, true, false);
    }
}
