/*
 * Displays the waiting ("aguardando") requests held in SolicitacaoConsultaActivity's kanbanEntity,
 * and lets the user cancel one or open its times screen. onCreateView builds an empty adapter and
 * fills it from kanbanEntity when that is already loaded. It also publishes postOk so later lists
 * can be pushed in; only that later path sorts the list by dataAbertura. Cancelling goes from a
 * confirmation dialog to a service call and then to the activity's loadKanban(false). When
 * onActivityResult sees request code 1234 from the times screen, it calls loadKanban(true). The
 * adapter reports row actions back through IAguardandoCaller.
 */
package br.com.drametec.app.hml.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.SolicitacaoConsultaActivity;
import br.com.drametec.app.hml.SolicitacaoHorariosActivity;
import br.com.drametec.app.hml.adapter.SolicitacoesAguardandoAdapter;
import br.com.drametec.app.hml.dialog.CancelarSolicitacaoDialog;
import br.com.drametec.app.hml.entity.SolicitacaoConsultaCancelarEntity;
import br.com.drametec.app.hml.entity.SolicitacaoConsultaKanbanEntity;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.ShowWarningMessage;
import br.com.drametec.app.hml.layout.TextViewCustom;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SolicitacaoConsultaAguardandoFragment extends Fragment implements SolicitacoesAguardandoAdapter.IAguardandoCaller {

    private SolicitacaoConsultaActivity mActivity;
    private Globals mGlobals;

    //layout

    private RecyclerView mRvAguardando;

    private TextViewCustom tvSemAgendamento;

    private SolicitacoesAguardandoAdapter mSolicitacaoAguardandoAdapter;

    /**
     * Assigned only in onCreateView, so it is null until the view has been created.
     */
    public IListAguardandoOk postOk;

    //======================================================

    public SolicitacaoConsultaAguardandoFragment() {
    }

    //================================================================

    public static SolicitacaoConsultaAguardandoFragment newInstance() {
        return new SolicitacaoConsultaAguardandoFragment();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_consulta_aguardando, container, false);
        mGlobals = (Globals) getActivity().getApplicationContext();
        mActivity = (SolicitacaoConsultaActivity) getActivity();
        tvSemAgendamento = v.findViewById(R.id.tv_nao_ha_solicitacoes);

        mRvAguardando = (RecyclerView) v.findViewById(R.id.rv_aguardando);

        GridLayoutManager resultlayout = new GridLayoutManager(mActivity, 1);
        // Starts empty; both the initial kanban data and later postOk calls replace its contents
        // through setData.
        mSolicitacaoAguardandoAdapter = new SolicitacoesAguardandoAdapter(mActivity, new ArrayList<>(), this);
        mRvAguardando.setAdapter(mSolicitacaoAguardandoAdapter);
        mRvAguardando.setLayoutManager(resultlayout);
        mRvAguardando.setNestedScrollingEnabled(false);

        postOk = new IListAguardandoOk() {
            @Override
            public void postOk(List<SolicitacaoConsultaKanbanEntity.Aguardando> result) {
                // A null list and an empty list are handled alike: the "no requests" text is
                // shown, the list is hidden, and the adapter keeps whatever data it had.
                if (result != null && result.size() > 0) {
                    // Sorts in place, so the caller's list is reordered too.
                    sort(result);

                    tvSemAgendamento.setVisibility(View.GONE);
                    mRvAguardando.setVisibility(View.VISIBLE);

                    mSolicitacaoAguardandoAdapter.setData(result);
                    mSolicitacaoAguardandoAdapter.notifyDataSetChanged();
                } else {
                    tvSemAgendamento.setVisibility(View.VISIBLE);
                    mRvAguardando.setVisibility(View.GONE);
                }
            }
        };

        // If kanbanEntity or its aguardando list is null, neither view's visibility is touched and
        // the layout defaults remain until postOk runs.
        if (mActivity.kanbanEntity != null && mActivity.kanbanEntity.aguardando != null) {
            if (mActivity.kanbanEntity.aguardando.size() > 0) {

                tvSemAgendamento.setVisibility(View.GONE);
                mRvAguardando.setVisibility(View.VISIBLE);

                mSolicitacaoAguardandoAdapter.setData(mActivity.kanbanEntity.aguardando);
                mSolicitacaoAguardandoAdapter.notifyDataSetChanged();
            } else {
                tvSemAgendamento.setVisibility(View.VISIBLE);
                mRvAguardando.setVisibility(View.GONE);
            }
        }


        return v;
    }

    /**
     * Returns the application Globals instead of the host activity, so code calling getContext on
     * this fragment gets the application context, or null before onCreateView.
     */
    @Override
    public Context getContext() {
        return mGlobals;
    }

    /**
     * Row taps are accepted but do nothing.
     */
    @Override
    public void onClickSolicitacaoAguardando(SolicitacaoConsultaKanbanEntity.Aguardando solicitacoesAguardando) {
    }

    @Override
    public void onClickCancelar(SolicitacaoConsultaKanbanEntity.Aguardando solicitacoesAguardando) {
        // The service call happens only if the dialog invokes respostaDir.
        CancelarSolicitacaoDialog alert = CancelarSolicitacaoDialog.newInstance(solicitacoesAguardando.especialidade, solicitacoesAguardando.cidade, solicitacoesAguardando.periodo);

        alert.setCaller(new CancelarSolicitacaoDialog.iResponse() {
            @Override
            public void respostaDir() {
                // Only the failure path hides the wheel here; on success it is left to
                // loadKanban(false).
                mActivity.showProgressWheel();
                SolicitacaoConsultaCancelarEntity.Request request = new SolicitacaoConsultaCancelarEntity.Request();
                // The solicitation id is the only field the cancel request carries.
                request.id = solicitacoesAguardando.idSolicitacao;
                mGlobals.mSyncService.postCancelarSolicitacao(SolicitacaoConsultaActivity.accessToken, request, new Callback<SolicitacaoConsultaCancelarEntity.Response>() {
                    @Override
                    public void success(SolicitacaoConsultaCancelarEntity.Response response, Response response2) {
                        new ShowWarningMessage(mActivity, response.message);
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

    @Override
    public void onClickVer(SolicitacaoConsultaKanbanEntity.Aguardando solicitacoesAguardando) {
        Intent it = new Intent(mActivity, SolicitacaoHorariosActivity.class);
        // The whole Aguardando item travels as the "aguardando" extra; 1234 is the code that
        // onActivityResult checks.
        it.putExtra("aguardando", solicitacoesAguardando);
        mActivity.startActivityForResult(it, 1234);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1234) {
            // Any result code, including a cancelled screen, reloads the kanban with true.
            mActivity.loadKanban(true);
        }
    }

    private void sort(List<SolicitacaoConsultaKanbanEntity.Aguardando> result) {
        Collections.sort(result, new Comparator<SolicitacaoConsultaKanbanEntity.Aguardando>() {
            public int compare(SolicitacaoConsultaKanbanEntity.Aguardando lhs, SolicitacaoConsultaKanbanEntity.Aguardando rhs) {
                // Compares dataAbertura as text, ignoring case, so the order follows string order
                // rather than parsed dates; a null dataAbertura on the left-hand item throws
                // NullPointerException.
                return lhs.dataAbertura.compareToIgnoreCase(rhs.dataAbertura);
            }
        });
    }

    /**
     * Contract for delivering a refreshed waiting list; onCreateView implements it in the postOk
     * field.
     */
    public interface IListAguardandoOk {
        void postOk(List<SolicitacaoConsultaKanbanEntity.Aguardando> result);
    }
}
