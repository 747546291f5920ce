/*
 * Displays the completed ("concluida") requests from the activity's kanban and lets the user rate
 * one. onCreateView creates an empty adapter, fills it from kanbanEntity.concluidas when present,
 * and assigns postOk for later refreshes. Rating builds a request holding the solicitation id,
 * then opens a rating dialog; when the dialog answers, the score and note are posted. On success
 * the server message is shown and the kanban is reloaded with loadKanban(false); on failure the
 * progress wheel is hidden and the error is reported through Globals.
 */
package br.com.drametec.app.hml.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.SolicitacaoConsultaActivity;
import br.com.drametec.app.hml.adapter.SolicitacoesConcluidoAdapter;
import br.com.drametec.app.hml.dialog.SolicitacaoConsultaAvaliacaoAtendimentoDialog;
import br.com.drametec.app.hml.entity.SolicitacaoConsultaEntity;
import br.com.drametec.app.hml.entity.SolicitacaoConsultaKanbanEntity;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.ShowWarningMessage;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SolicitacaoConsultaConcluidoFragment extends Fragment implements SolicitacoesConcluidoAdapter.IConcluidoCaller {

    private SolicitacaoConsultaActivity mActivity;
    private Globals mGlobals;

    //layout

    private RecyclerView mRvConfirmado;

    private SolicitacoesConcluidoAdapter mSolicitacaoConcluidoAdapter;

    /**
     * Assigned in onCreateView; it hands the list straight to the adapter, with no null or empty
     * check and no empty-state view.
     */
    public IListConcluidaOk postOk;

    /**
     * Holds the most recently tapped item; only onClickSolicitacaoConcluido writes it.
     */
    public SolicitacaoConsultaKanbanEntity.Concluida concluido;

    //======================================================

    public SolicitacaoConsultaConcluidoFragment() {
    }

    //================================================================

    public static SolicitacaoConsultaConcluidoFragment newInstance() {
        SolicitacaoConsultaConcluidoFragment fragment = new SolicitacaoConsultaConcluidoFragment();
        Bundle args = new Bundle();
        // The arguments Bundle is empty, and this class never reads it back.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the confirmed-list layout and its rv_confirmado RecyclerView id.
        View v = inflater.inflate(R.layout.fragment_consulta_confirmado, container, false);
        mGlobals = (Globals) getActivity().getApplicationContext();
        mActivity = (SolicitacaoConsultaActivity) getActivity();

        mRvConfirmado = (RecyclerView) v.findViewById(R.id.rv_confirmado);

        GridLayoutManager resultlayout = new GridLayoutManager(mActivity, 1);
        mSolicitacaoConcluidoAdapter = new SolicitacoesConcluidoAdapter(mActivity, new ArrayList<>(), this);
        mRvConfirmado.setAdapter(mSolicitacaoConcluidoAdapter);
        mRvConfirmado.setLayoutManager(resultlayout);
        mRvConfirmado.setNestedScrollingEnabled(false);

        postOk = new IListConcluidaOk() {
            @Override
            public void postOk(List<SolicitacaoConsultaKanbanEntity.Concluida> result) {
                mSolicitacaoConcluidoAdapter.setData(result);
                mSolicitacaoConcluidoAdapter.notifyDataSetChanged();
            }
        };

        // If kanbanEntity or its concluidas list is null, the adapter stays empty until postOk
        // delivers data.
        if (mActivity.kanbanEntity != null && mActivity.kanbanEntity.concluidas != null) {
            mSolicitacaoConcluidoAdapter.setData(mActivity.kanbanEntity.concluidas);
            mSolicitacaoConcluidoAdapter.notifyDataSetChanged();
        }

        return v;
    }

    @Override
    public Context getContext() {
        return mGlobals;
    }

    @Override
    public void onClickSolicitacaoConcluido(SolicitacaoConsultaKanbanEntity.Concluida solicitacaoConcluidas) {
        // Stores the tapped item in concluido and shows the progress wheel.
        concluido = solicitacaoConcluidas;
        mActivity.showProgressWheel();
    }

    @Override
    public void onClickAvaliar(SolicitacaoConsultaKanbanEntity.Concluida solicitacaoConcluidas) {
        // The request is built before the dialog opens and is captured by the callback. observacao
        // and pontuacao are filled only when the user answers.
        SolicitacaoConsultaEntity.Avaliacao.Request request = new SolicitacaoConsultaEntity.Avaliacao.Request();
        request.solicitacao = new SolicitacaoConsultaEntity.Avaliacao.Request.Solicitacao();
        request.solicitacao.id = solicitacaoConcluidas.idSolicitacao;

        SolicitacaoConsultaAvaliacaoAtendimentoDialog alert = SolicitacaoConsultaAvaliacaoAtendimentoDialog.newInstance(solicitacaoConcluidas);
        alert.setCaller(new SolicitacaoConsultaAvaliacaoAtendimentoDialog.iResponse() {
            @Override
            public void resposta(String obs, int nota) {
                // obs and nota are copied unchanged from the dialog's answer.
                request.observacao = obs;
                request.pontuacao = nota;
                mActivity.showProgressWheel();
                mGlobals.mSyncService.postAvaliacao(SolicitacaoConsultaActivity.accessToken, request, new Callback<SolicitacaoConsultaEntity.Avaliacao.Response>() {
                    @Override
                    public void success(SolicitacaoConsultaEntity.Avaliacao.Response response, Response response2) {
                        new ShowWarningMessage(mActivity, response.message);
                        // The success path does not hide the wheel here; it leaves that to
                        // loadKanban(false).
                        mActivity.loadKanban(false);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        mActivity.hideProgressWheel();
                        mGlobals.showMessageService(mActivity, error);
                    }
                });
            }
        });
        alert.show(getFragmentManager(), "AlertDialog");
    }

    /**
     * Contract for delivering a refreshed completed list; onCreateView implements it in the postOk
     * field.
     */
    public interface IListConcluidaOk {
        void postOk(List<SolicitacaoConsultaKanbanEntity.Concluida> result);
    }
}
