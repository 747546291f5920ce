/*
 * Lists the user's favorite providers. It fetches them from the favoritos service with type 1 each
 * time it resumes and shows either the list or a message text, never both. The host
 * GuiaFavoritosActivity shows progress during the fetch. Tapping an entry opens
 * GuiaDetalhesActivity with it. Tapping its favorite mark sends a toggle to postFavorito and
 * removes the entry from the list when the server reports success.
 */
package br.com.drametec.app.hml.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.drametec.app.hml.GuiaDetalhesActivity;
import br.com.drametec.app.hml.GuiaFavoritosActivity;
import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.adapter.GuiaConsultaAdapter;
import br.com.drametec.app.hml.adapter.IGuiaConsultaCaller;
import br.com.drametec.app.hml.entity.GuiaConsultaEntity;
import br.com.drametec.app.hml.entity.PostOkEntity;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.ShowWarningMessage;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RedeCredenciadaFavoritosFragment extends Fragment implements IGuiaConsultaCaller {
    private Globals mGlobals;
    private GuiaFavoritosActivity mActivity;
    private TextView mInformacao;
    private ListView mListView;
    private GuiaConsultaAdapter mAdapter;

    public static RedeCredenciadaFavoritosFragment newInstance() {
        RedeCredenciadaFavoritosFragment fragment = new RedeCredenciadaFavoritosFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favoritos, container, false);
        mGlobals = (Globals) getActivity().getApplicationContext();
        mActivity = (GuiaFavoritosActivity) getActivity();
        mInformacao = (TextView) view.findViewById(R.id.informacao);
        // The adapter starts empty and gets data only from loadFavoritos.
        mAdapter = new GuiaConsultaAdapter(getActivity(), 1, new ArrayList<GuiaConsultaEntity.Data>(), this);
        mListView = (ListView) view.findViewById(R.id.list_favoritos);
        mListView.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void onResume() {
        // Reloading on every resume brings back changes made on the details screen after returning
        // from it.
        super.onResume();
        loadFavoritos();
    }

    /**
     * There are three outcomes: a non-1 Result, or Result 1 with null Data, shows the message and
     * hides the list, and Result 1 with Data shows the list. A null entity leaves the views
     * unchanged. In every path the progress is hidden.
     */
    private void loadFavoritos() {
        mActivity.showProgress();
        mGlobals.mSyncService.favoritos(1, Globals.hashLogin, "", new Callback<GuiaConsultaEntity>() {
            @Override
            public void success(GuiaConsultaEntity mEntity, Response response) {
                if (mEntity != null) {
                    if (mEntity.Result != 1) {
                        mInformacao.setText(mEntity.Message);
                        mInformacao.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    } else if (mEntity.Data != null) {
                        mAdapter.setData(mEntity.Data);
                        mListView.setVisibility(View.VISIBLE);
                        mInformacao.setVisibility(View.GONE);
                    } else {
                        mInformacao.setText(mEntity.Message);
                        mInformacao.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    }
                }
                mActivity.hideProgress();
            }

            @Override
            public void failure(RetrofitError error) {
                mActivity.hideProgress();
                // After the fragment is detached getActivity returns null, so the error message is
                // shown only while it is attached.
                if (isAdded()) {
                    mGlobals.showMessageService(getActivity(), error);
                }
            }
        });
    }

    @Override
    public void newPage(int skip) {

    }

    @Override
    public void onClick(final GuiaConsultaEntity.Data pData) {
        Intent intent = new Intent(getActivity(), GuiaDetalhesActivity.class);
        // tipoConsulta 1 matches the type used by the favorites calls. The tapped entry goes in as
        // the "detalhes" extra.
        intent.putExtra("tipoConsulta", 1);
        intent.putExtra("detalhes", pData);
        startActivity(intent);
    }

    @Override
    public void onClickFavorito(final GuiaConsultaEntity.Data pData) {
        // An entry marked "S" sends "E"; any other mark sends "I".
        String opcao = "I";
        if (pData.favorito.equals("S"))
            opcao = "E";
        mGlobals.mSyncService.postFavorito(1, Globals.hashLogin, pData.id, opcao, new Callback<PostOkEntity>() {
            @Override
            public void success(PostOkEntity entity, Response response) {
                // On success the entry is removed whatever opcao was sent, and
                // notifyDataSetChanged redraws the list. A non-1 Result leaves the list unchanged
                // and shows the server message.
                if (entity.Result == 1) {
                    mAdapter.remove(pData);
                    mAdapter.notifyDataSetChanged();
                } else
                    new ShowWarningMessage(getActivity(), entity.Message);
            }

            @Override
            public void failure(RetrofitError error) {
                mGlobals.showMessageService(getActivity(), error);
            }
        });
    }

    @Override
    public void onClickAgenda(GuiaConsultaEntity.Data pData) {

    }
}
