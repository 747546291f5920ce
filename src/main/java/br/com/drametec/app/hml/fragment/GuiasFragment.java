/*
 * Fills the guia list from the exam result the host activity holds, and shows an information text
 * instead of the list when there are no guias. onCreateView gives the ListView an empty adapter
 * and then calls loadView. The host can call loadView again once its query returns. The adapter
 * reports a tapped guia back through onClick, which starts the guia's exam screen.
 */
package br.com.drametec.app.hml.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.ResultadoExamesActivity;
import br.com.drametec.app.hml.ResultadoExamesGuiaActivity;
import br.com.drametec.app.hml.adapter.GuiasAdapter;
import br.com.drametec.app.hml.adapter.IGuiasCaller;
import br.com.drametec.app.hml.entity.ExamesEntity;
import br.com.drametec.app.hml.layout.CustomFragment;

import java.util.ArrayList;

/**
 * "Guias" tab of ResultadoExamesActivity: the guias of the host's last exam query. Details of a
 * guia open its exams (ResultadoExamesGuiaActivity) for the beneficiary chosen on the host.
 */
public class GuiasFragment extends CustomFragment implements IGuiasCaller {

    private ResultadoExamesActivity mActivity;
    private GuiasAdapter mAdapter;
    private ListView mListView;
    private TextView mInformacao;

    public static GuiasFragment newInstance() {
        return new GuiasFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guias, container, false);

        // The host must be a ResultadoExamesActivity, or this cast throws ClassCastException;
        // loadView and onClick read its exam result and card number.
        mActivity = (ResultadoExamesActivity) getActivity();
        mInformacao = view.findViewById(R.id.informacao);
        mListView = view.findViewById(R.id.list_view);
        // The adapter starts empty and loadView fills it; passing this as the IGuiasCaller is what
        // routes taps to onClick.
        mAdapter = new GuiasAdapter(mActivity, new ArrayList<ExamesEntity.Data.Guias>(), this);
        mListView.setAdapter(mAdapter);

        loadView();

        return view;
    }

    @Override
    public void loadView() {
        // The host may answer before this page has a view; onCreateView loads it then.
        if (mAdapter == null || mActivity.mExamesEntity == null || mActivity.mExamesEntity.Data == null) {
            return;
        }
        // A null guias list becomes an empty one, so the empty state shows instead of the adapter
        // getting null.
        mAdapter.setData(mActivity.mExamesEntity.Data.guias != null ? mActivity.mExamesEntity.Data.guias : new ArrayList<ExamesEntity.Data.Guias>());
        // With 0 guias the information text becomes visible and the list is hidden; with 1 or more
        // it is the other way round.
        boolean vazio = mAdapter.getCount() == 0;
        mInformacao.setVisibility(vazio ? View.VISIBLE : View.GONE);
        mListView.setVisibility(vazio ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(ExamesEntity.Data.Guias data) {
        Intent intent = new Intent(mActivity, ResultadoExamesGuiaActivity.class);
        intent.putExtra("Carteira", mActivity.getCarteira());
        intent.putExtra("Guia", data);
        startActivity(intent);
    }
}
