/*
 * Displays the confirmed appointments ("confirmada") from the activity's kanban and lets the user
 * cancel one. onCreateView creates an empty adapter and fills it from kanbanEntity.confirmadas,
 * switching between the list and an empty-state text. It also assigns postOk, which repeats that
 * switching for later lists. Cancelling formats the appointment time with Joda-Time into a date, a
 * short Portuguese weekday and an hour, then shows a confirmation dialog. On confirmation it posts
 * the proposal id; success shows the server message and reloads the kanban, while failure hides
 * the wheel and reports the error.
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
import br.com.drametec.app.hml.adapter.SolicitacoesConfirmadoAdapter;
import br.com.drametec.app.hml.dialog.CancelarConsultaDialog;
import br.com.drametec.app.hml.entity.SolicitacaoConsultaKanbanEntity;
import br.com.drametec.app.hml.entity.SolicitacaoConsultaPropostaEntity;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.ShowWarningMessage;
import br.com.drametec.app.hml.layout.TextViewCustom;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SolicitacaoConsultaConfirmadoFragment extends Fragment implements SolicitacoesConfirmadoAdapter.IConfirmadoCaller {

    private SolicitacaoConsultaActivity mActivity;
    private Globals mGlobals;

    //layout

    private RecyclerView mRvConfirmado;

    private TextViewCustom tvSemAgendamento;

    private SolicitacoesConfirmadoAdapter mSolicitacaoConfirmadoAdapter;

    /**
     * Assigned only in onCreateView, so it is null until the view has been created.
     */
    public IListConfirmadaOk postOk;

    //======================================================

    public SolicitacaoConsultaConfirmadoFragment() {
    }

    //================================================================

    public static SolicitacaoConsultaConfirmadoFragment newInstance() {
        return new SolicitacaoConsultaConfirmadoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // tv_nao_ha_solicitacoes supplies the empty-state text shown when the list has no items.
        View v = inflater.inflate(R.layout.fragment_consulta_confirmado, container, false);
        mGlobals = (Globals) getActivity().getApplicationContext();
        mActivity = (SolicitacaoConsultaActivity) getActivity();

        tvSemAgendamento = v.findViewById(R.id.tv_nao_ha_solicitacoes);
        mRvConfirmado = (RecyclerView) v.findViewById(R.id.rv_confirmado);

        GridLayoutManager resultlayout = new GridLayoutManager(mActivity, 1);
        mSolicitacaoConfirmadoAdapter = new SolicitacoesConfirmadoAdapter(mActivity, new ArrayList<>(), this);
        mRvConfirmado.setAdapter(mSolicitacaoConfirmadoAdapter);
        mRvConfirmado.setLayoutManager(resultlayout);
        mRvConfirmado.setNestedScrollingEnabled(false);

        postOk = new IListConfirmadaOk() {
            @Override
            public void postOk(List<SolicitacaoConsultaKanbanEntity.Confirmada> result) {
                // A null list and an empty list are handled alike: the empty text is shown, the
                // list is hidden, and the adapter keeps its previous data. Unlike the waiting
                // list, nothing is sorted.
                if (result != null && result.size() > 0) {
                    tvSemAgendamento.setVisibility(View.GONE);
                    mRvConfirmado.setVisibility(View.VISIBLE);

                    mSolicitacaoConfirmadoAdapter.setData(result);
                    mSolicitacaoConfirmadoAdapter.notifyDataSetChanged();
                } else {
                    tvSemAgendamento.setVisibility(View.VISIBLE);
                    mRvConfirmado.setVisibility(View.GONE);
                }
            }
        };

        // If kanbanEntity or confirmadas is null, visibilities are left at the layout defaults
        // until postOk runs.
        if (mActivity.kanbanEntity != null && mActivity.kanbanEntity.confirmadas != null) {
            if (mActivity.kanbanEntity.confirmadas.size() > 0) {

                tvSemAgendamento.setVisibility(View.GONE);
                mRvConfirmado.setVisibility(View.VISIBLE);

                mSolicitacaoConfirmadoAdapter.setData(mActivity.kanbanEntity.confirmadas);
                mSolicitacaoConfirmadoAdapter.notifyDataSetChanged();
            } else {
                tvSemAgendamento.setVisibility(View.VISIBLE);
                mRvConfirmado.setVisibility(View.GONE);
            }
        }

        return v;
    }

    @Override
    public Context getContext() {
        return mGlobals;
    }

    @Override
    public void onClickSolicitacaoConfirmado(SolicitacaoConsultaKanbanEntity.Confirmada solicitacoesConfirmadas) {
        // A row tap only shows the progress wheel.
        mActivity.showProgressWheel();
    }

    @Override
    public void onClickCancelar(SolicitacaoConsultaKanbanEntity.Confirmada solicitacoesConfirmadas) {
        // horario must be a value Joda's DateTime(Object) constructor can convert, otherwise it
        // throws IllegalArgumentException.
        DateTime data = new DateTime(solicitacoesConfirmadas.horario);
        // The full weekday name in Brazilian Portuguese, as the JVM's locale data spells it.
        String diaSemana = data.dayOfWeek().getAsText(new Locale("pt", "BR"));
        // Keeps the first three letters of the weekday with the first one capitalised, so
        // "segunda-feira" becomes "Seg". A weekday text shorter than three characters would make
        // substring throw.
        String dataHora = data.toString("dd/MM/yyyy") + " " + diaSemana.substring(0, 1).toUpperCase() + diaSemana.substring(1, 3);

        // The doctor, the date with weekday, and the 24-hour HH:mm time are passed to the dialog
        // separately.
        CancelarConsultaDialog alert = CancelarConsultaDialog.newInstance(solicitacoesConfirmadas.medico, dataHora, data.toString("HH:mm"));
        alert.setCaller(new CancelarConsultaDialog.iResponse() {
            @Override
            public void respostaDir() {
                mActivity.showProgressWheel();

                SolicitacaoConsultaPropostaEntity.Cancelar.Request request = new SolicitacaoConsultaPropostaEntity.Cancelar.Request();
                // Only idProposta reaches the service; the request object itself is not sent.
                request.idProposta = solicitacoesConfirmadas.idProposta;
                mGlobals.mSyncService.postCancelarProposta(SolicitacaoConsultaActivity.accessToken, request.idProposta, new Callback<SolicitacaoConsultaPropostaEntity.Cancelar.Response>() {
                    @Override
                    public void success(SolicitacaoConsultaPropostaEntity.Cancelar.Response response, Response response2) {
                        new ShowWarningMessage(mActivity, response.message);
                        // The wheel is left shown on success; hiding it is left to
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
     * Contract for delivering a refreshed confirmed list; onCreateView implements it in the postOk
     * field.
     */
    public interface IListConfirmadaOk {
        void postOk(List<SolicitacaoConsultaKanbanEntity.Confirmada> result);
    }
}
