/*
 * Lists the exams from the host ResultadoExamesActivity's last query, grouped by type, and opens
 * an exam's history. The exam data is not kept here: loadView, which overrides CustomFragment's
 * hook, reads mExamesEntity from the host each time it runs, and onCreateView runs it once. A tap
 * on an exam reaches onClick through ExamesAdapter. onClick asks the server for that procedure's
 * history on the host's current card and starts ResultadoExamesHistoricoActivity with the result.
 */
package br.com.drametec.app.hml.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.ResultadoExamesActivity;
import br.com.drametec.app.hml.ResultadoExamesHistoricoActivity;
import br.com.drametec.app.hml.adapter.ExamesAdapter;
import br.com.drametec.app.hml.adapter.IExamesCaller;
import br.com.drametec.app.hml.entity.ExameHistoricoEntity;
import br.com.drametec.app.hml.entity.ExamesEntity;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.ShowWarningMessage;
import br.com.drametec.app.hml.layout.CustomFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * "Histórico de exames" tab of ResultadoExamesActivity: the exams of the host's last query, grouped
 * by type. An exam's details load its history for the chosen beneficiary (GET
 * /Beneficiario/ExameHistorico) and open it as result pages.
 */
public class ExamesFragment extends CustomFragment implements IExamesCaller {

    /**
     * The host cast means this fragment only works inside ResultadoExamesActivity, which holds the
     * query result and the chosen card.
     */
    private ResultadoExamesActivity mActivity;
    private Globals mGlobals;
    private ExamesAdapter mAdapter;
    private ListView mListView;
    private TextView mInformacao;

    public static ExamesFragment newInstance() {
        return new ExamesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exames, container, false);

        mActivity = (ResultadoExamesActivity) getActivity();
        mGlobals = (Globals) mActivity.getApplicationContext();
        mInformacao = view.findViewById(R.id.informacao);
        mListView = view.findViewById(R.id.list_view);
        // The adapter starts with an empty list, and loadView fills it.
        mAdapter = new ExamesAdapter(mActivity, new ArrayList<ListExames>(), this);
        mListView.setAdapter(mAdapter);

        loadView();

        return view;
    }

    @Override
    public void loadView() {
        // Before onCreateView the adapter is null, and without the host's data there is nothing to
        // show; both cases return and leave the list unchanged.
        if (mAdapter == null || mActivity.mExamesEntity == null || mActivity.mExamesEntity.Data == null) {
            return;
        }
        List<ListExames> lista = agrupaPorTipo(mActivity.mExamesEntity.Data.exames);
        mAdapter.setData(lista);
        // Either the empty message or the list is shown, never both.
        mInformacao.setVisibility(lista.isEmpty() ? View.VISIBLE : View.GONE);
        mListView.setVisibility(lista.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * One group per type, in the order the types first appear.
     */
    private List<ListExames> agrupaPorTipo(List<ExamesEntity.Data.Exames> exames) {
        // LinkedHashMap keeps the order in which types first appear. For example, exams typed A,
        // B, A give two groups: A with two exams, then B with one.
        Map<String, ListExames> grupos = new LinkedHashMap<>();
        if (exames != null) {
            for (ExamesEntity.Data.Exames exame : exames) {
                // A null or empty type puts the exam in one shared group keyed by "".
                String tipo = TextUtils.isEmpty(exame.tipo) ? "" : exame.tipo;
                ListExames grupo = grupos.get(tipo);
                if (grupo == null) {
                    grupo = new ListExames(tipo);
                    grupos.put(tipo, grupo);
                }
                grupo.exames.add(exame);
            }
        }
        return new ArrayList<>(grupos.values());
    }

    @Override
    public void onClick(ExamesEntity.Data.Exames data) {
        mActivity.showProgressWheel();
        // The history is asked for the host's current card and the tapped exam's procedure code.
        mGlobals.mSyncService.exameHistorico(Globals.hashLogin, mActivity.getCarteira(), data.procedimento, new Callback<ExameHistoricoEntity>() {
            @Override
            public void success(ExameHistoricoEntity entity, Response response) {
                if (!isAdded()) return;
                mActivity.hideProgressWheel();
                // There are three outcomes. Result 1 with at least one exam opens the history
                // screen. Result 1 with no exams shows the no-records message. Any other result
                // shows the server's message.
                if (entity.Result == 1 && entity.Data != null && entity.Data.exames != null && !entity.Data.exames.isEmpty()) {
                    Intent intent = new Intent(mActivity, ResultadoExamesHistoricoActivity.class);
                    // The history data travels as an Intent extra, so it has to be Serializable or
                    // Parcelable.
                    intent.putExtra("examesHistorico", entity.Data);
                    startActivity(intent);
                } else if (entity.Result == 1) {
                    new ShowWarningMessage(mActivity, getString(R.string.nenhum_registro_encontrado));
                } else {
                    new ShowWarningMessage(mActivity, entity.Message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (!isAdded()) return;
                mActivity.hideProgressWheel();
                mGlobals.showMessageService(mActivity, error);
            }
        });
    }

    /**
     * The exams of one type, a row of ExamesAdapter.
     */
    public static class ListExames {
        /**
         * Group key from agrupaPorTipo; it is "" for exams without a type.
         */
        public String tipo;
        public List<ExamesEntity.Data.Exames> exames = new ArrayList<>();

        public ListExames(String tipo) {
            this.tipo = tipo;
        }
    }
}
