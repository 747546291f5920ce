/*
 * Shows the time-slot proposals received for one waiting consultation request and lets the user
 * accept one, or reject selected or all of them. onCreate reads the waiting request from the
 * intent, fills the title and subtitle, attaches an adapter that starts empty, and then loads the
 * proposals from the sync service. The adapter calls back into this activity for selection
 * toggles, the detail view toggle and per-item accept or reject. The reject button's label follows
 * the adapter's selection count. Each rejection reloads the list, while an accepted proposal
 * finishes the screen with RESULT_OK.
 */
package br.com.drametec.app.hml;

import android.content.Intent;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.drametec.app.hml.adapter.SolicitacoesHorariosAdapter;
import br.com.drametec.app.hml.dialog.DuplaEscolhasDialog;
import br.com.drametec.app.hml.dialog.SalvarAgendaDialog;
import br.com.drametec.app.hml.entity.SolicitacaoConsultaHorarioEntity;
import br.com.drametec.app.hml.entity.SolicitacaoConsultaKanbanEntity;
import br.com.drametec.app.hml.entity.SolicitacaoConsultaPropostaEntity;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;
import br.com.drametec.app.hml.helper.ShowWarningMessage;
import br.com.drametec.app.hml.layout.ButtonCustom;
import br.com.drametec.app.hml.layout.TextViewCustom;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SolicitacaoHorariosActivity extends ProgressAppCompatActivity implements SolicitacoesHorariosAdapter.IHorariosCaller {

    /**
     * The single list; onClickDetalhes switches its layout manager between vertical and
     * horizontal.
     */
    private RecyclerView mRvHorariosVertical;
    private SolicitacoesHorariosAdapter mSolicitacaoHorariosAdapter;
    /**
     * True while the list shows items side by side with extra side padding and the reject button
     * hidden; only onClickDetalhes flips it.
     */
    private boolean isHorizontal = false;
    private ButtonCustom mBtnRejeitar;
    /**
     * Replaced by the server list on each successful load; the adapter keeps its own copy through
     * setData.
     */
    private List<SolicitacaoConsultaHorarioEntity> listSolicitacao = new ArrayList<>();
    /**
     * Waiting request received through the intent; its idSolicitacao is used for every load and
     * every acceptance.
     */
    private SolicitacaoConsultaKanbanEntity.Aguardando aguardando;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_solicitacao_horarios, "");

        // The caller must supply the "aguardando" extra, because its fields are read right after
        // this line.
        aguardando = (SolicitacaoConsultaKanbanEntity.Aguardando) getIntent().getSerializableExtra("aguardando");
        if (aguardando.especialidade != null && !aguardando.especialidade.isEmpty()) {
            ((TextViewCustom) findViewById(R.id.title_custom_title)).setText(aguardando.especialidade);
        }
        // Picks the plural or singular string by count, e.g. 3 shows "3" followed by the plural
        // text; with 0 neither branch runs and the layout's own subtitle stays.
        if (aguardando.qtdePropostasAguardando > 1) {
            ((TextViewCustom) findViewById(R.id.tv_subtitle)).setText(String.format("%s %s %s", String.valueOf(aguardando.qtdePropostasAguardando), getResources().getString(R.string.horarios_disponiveis), getResources().getString(R.string.ate_momento)));

        }
        if (aguardando.qtdePropostasAguardando == 1) {
            ((TextViewCustom) findViewById(R.id.tv_subtitle)).setText(String.format("%s %s %s", String.valueOf(aguardando.qtdePropostasAguardando), getResources().getString(R.string.horario_disponivel), getResources().getString(R.string.ate_momento)));
        }

        mRvHorariosVertical = findViewById(R.id.rv_horarios);
        // A grid with span count 1 lays items out as a single vertical column; after the first
        // detail toggle a LinearLayoutManager replaces it.
        GridLayoutManager mLayoutManager = new GridLayoutManager(SolicitacaoHorariosActivity.this, 1);
        // Starts with an empty list; loadHorarios fills it with setData once the server answers.
        mSolicitacaoHorariosAdapter = new SolicitacoesHorariosAdapter(SolicitacaoHorariosActivity.this, new ArrayList<SolicitacaoConsultaHorarioEntity>(), SolicitacaoHorariosActivity.this);
        mRvHorariosVertical.setAdapter(mSolicitacaoHorariosAdapter);
        mRvHorariosVertical.setLayoutManager(mLayoutManager);
        mRvHorariosVertical.setNestedScrollingEnabled(false);

        mBtnRejeitar = findViewById(R.id.button_rejeitar);
        mBtnRejeitar.setText(R.string.rejeitar_todos_horarios);
        mBtnRejeitar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title is chosen when the button is tapped, so it matches the selection at
                // that moment.
                String titulo = mSolicitacaoHorariosAdapter.getNumSelecionados() > 0 ? getResources().getString(R.string.titulo_rejeitar_selecionados) : getResources().getString(R.string.titulo_rejeitar_todos);
                DuplaEscolhasDialog duplaEscolhasDialog = DuplaEscolhasDialog.newInstance(titulo,
                        getResources().getString(R.string.mensagem_rejeitar),
                        getString(R.string.voltar),
                        getString(R.string.rejeitar),
                        false);
                duplaEscolhasDialog.setCaller(new DuplaEscolhasDialog.iResponse() {
                    @Override
                    public void respostaDir() {
                        // Passing -1 means "no single proposal", so rejeitarPropostas sends the
                        // selected ids if any are selected, otherwise every id; the count is read
                        // again here at confirmation time.
                        rejeitarPropostas(mSolicitacaoHorariosAdapter.getNumSelecionados() > 0, -1);
                    }

                    @Override
                    public void respostaEsq() {

                    }
                });
                duplaEscolhasDialog.show(getSupportFragmentManager(), "AlertDialog");
            }
        });
        loadHorarios(aguardando.idSolicitacao);
    }

    /**
     * Shows the progress wheel and fetches the proposals; both callbacks hide it. Runs at start
     * and again after every rejection so the list reflects the server.
     */
    private void loadHorarios(long idSolicitacao) {
        showProgressWheel();
        mGlobals.mSyncService.getPropostas(SolicitacaoConsultaActivity.accessToken, idSolicitacao, new Callback<List<SolicitacaoConsultaHorarioEntity>>() {
            @Override
            public void success(List<SolicitacaoConsultaHorarioEntity> propostas, Response response) {
                hideProgressWheel();
                listSolicitacao = propostas;
                mSolicitacaoHorariosAdapter.setData(propostas);
                // New items may already carry selection flags, so the label is recomputed from the
                // fresh data, not kept from before.
                mBtnRejeitar.setText(mSolicitacaoHorariosAdapter.getNumSelecionados() > 0 ? R.string.rejeitar_horarios_selecionados : R.string.rejeitar_todos_horarios);
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgressWheel();
                // On failure the current list stays on screen unchanged.
                mGlobals.showMessageService(SolicitacaoHorariosActivity.this, error);
            }
        });
    }

    /**
     * Flips the tapped item's selection flag and redraws only that row, then relabels the button;
     * e.g. selecting the first item switches to "reject selected", and deselecting the last
     * selected one brings back "reject all".
     */
    @Override
    public void onClickSelecao(int position) {

        if (mSolicitacaoHorariosAdapter.getItem(position).selecao) {
            mSolicitacaoHorariosAdapter.getItem(position).selecao = false;
        } else {
            mSolicitacaoHorariosAdapter.getItem(position).selecao = true;
        }

        mSolicitacaoHorariosAdapter.notifyItemChanged(position);
        if (mSolicitacaoHorariosAdapter.getNumSelecionados() > 0) {
            mBtnRejeitar.setText(R.string.rejeitar_horarios_selecionados);
        } else {
            mBtnRejeitar.setText(R.string.rejeitar_todos_horarios);
        }
    }

    /**
     * Once accepted, offers to save the consultation in the calendar and goes back to the board.
     */
    private void aceitarProposta(SolicitacaoConsultaPropostaEntity.Aceitar.Request request, final SolicitacaoConsultaHorarioEntity prestador) {
        showProgressWheel();
        mGlobals.mSyncService.postAceitarProposta(SolicitacaoConsultaActivity.accessToken, request, new Callback<SolicitacaoConsultaPropostaEntity.Aceitar.Response>() {
            @Override
            public void success(SolicitacaoConsultaPropostaEntity.Aceitar.Response response, Response response2) {
                hideProgressWheel();
                // The body status is checked separately from the HTTP result: anything other than
                // 200 shows the server message and keeps the screen open.
                if (response.status != 200) {
                    new ShowWarningMessage(SolicitacaoHorariosActivity.this, response.message);
                    return;
                }
                // The user's choice only decides whether the calendar editor opens; in both cases
                // the screen returns RESULT_OK and finishes.
                SalvarAgendaDialog salvarAgendaDialog = SalvarAgendaDialog.newInstance();
                salvarAgendaDialog.setCaller(new SalvarAgendaDialog.iResponse() {
                    @Override
                    public void resposta(boolean salvar) {
                        if (salvar) {
                            insertEvent(prestador);
                        }
                        setResult(RESULT_OK);
                        finish();
                    }
                });
                // commitAllowingStateLoss lets the dialog be added even when the network answer
                // arrives after the activity state was saved.
                getSupportFragmentManager().beginTransaction()
                        .add(salvarAgendaDialog, "SalvarAgendaDialog")
                        .commitAllowingStateLoss();
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgressWheel();
                mGlobals.showMessageService(SolicitacaoHorariosActivity.this, error);
            }
        });
    }


    /**
     * Builds the list of proposal ids to reject. A caller other than -1 wins and sends just that
     * id (e.g. 42 gives [42]); otherwise checkList picks the selected ids or all ids. Success
     * shows the server message and reloads the list.
     */
    private void rejeitarPropostas(boolean checkList, int caller) {
        showProgressWheel();
        SolicitacaoConsultaPropostaEntity.Rejeitar.Request request = new SolicitacaoConsultaPropostaEntity.Rejeitar.Request();
        request.listaIdPropostas = new ArrayList<>();
        if (caller != -1) {
            request.listaIdPropostas.add(caller);
        } else {
            if (checkList) {
                request.listaIdPropostas = mSolicitacaoHorariosAdapter.getIdSelecionados();
            } else {
                request.listaIdPropostas = mSolicitacaoHorariosAdapter.getIds();
            }
        }
        // Only the id list is passed to the service, not the request object itself.
        mGlobals.mSyncService.postRejeitarProposta(SolicitacaoConsultaActivity.accessToken, request.listaIdPropostas, new Callback<SolicitacaoConsultaPropostaEntity.Rejeitar.Response>() {
            @Override
            public void success(SolicitacaoConsultaPropostaEntity.Rejeitar.Response response, Response response2) {
                new ShowWarningMessage(SolicitacaoHorariosActivity.this, response.message);
                // The progress wheel shown above is still up here; the reload's own callbacks hide
                // it.
                loadHorarios(aguardando.idSolicitacao);
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgressWheel();
                mGlobals.showMessageService(SolicitacaoHorariosActivity.this, error);
            }
        });
    }

    /**
     * Toggles between the full vertical list and a horizontal one-at-a-time view. The layout
     * manager is rebuilt, the adapter is attached again, and the list scrolls to the tapped
     * position so the same item stays in view.
     */
    @Override
    public void onClickDetalhes(SolicitacaoConsultaHorarioEntity prestador, int position) {
        if (isHorizontal) {
            mRvHorariosVertical.setPadding(0, 0, 0, 0);
            isHorizontal = false;
            mBtnRejeitar.setVisibility(View.VISIBLE);
        } else {
            final int marginConst = 30;
            // Converts 30 dp to pixels, e.g. density 2.0 gives 60 px of padding on each side.
            int marginInPixels = (int) (marginConst * getResources().getDisplayMetrics().density);
            mRvHorariosVertical.setPadding(marginInPixels, 0, marginInPixels, 0);
            isHorizontal = true;
            mBtnRejeitar.setVisibility(View.GONE);
        }
        mRvHorariosVertical.setLayoutManager(isHorizontal ? new LinearLayoutManager(SolicitacaoHorariosActivity.this, LinearLayoutManager.HORIZONTAL, false) : new LinearLayoutManager(SolicitacaoHorariosActivity.this, LinearLayoutManager.VERTICAL, false));
        mRvHorariosVertical.setAdapter(mSolicitacaoHorariosAdapter);
        mRvHorariosVertical.getLayoutManager().scrollToPosition(position);

    }

    /**
     * Starts the acceptance for this proposal within the current request. The layout reset below
     * runs right away, without waiting for the server's answer.
     */
    @Override
    public void onClickAceitar(SolicitacaoConsultaHorarioEntity prestador, int position) {
        SolicitacaoConsultaPropostaEntity.Aceitar.Request request = new SolicitacaoConsultaPropostaEntity.Aceitar.Request();
        request.idProposta = prestador.id;
        request.idSolicitacao = aguardando.idSolicitacao;
        aceitarProposta(request, prestador);
        mRvHorariosVertical.setLayoutManager(isHorizontal ? new LinearLayoutManager(SolicitacaoHorariosActivity.this, LinearLayoutManager.HORIZONTAL, false) : new LinearLayoutManager(SolicitacaoHorariosActivity.this, LinearLayoutManager.VERTICAL, false));
        mRvHorariosVertical.setAdapter(mSolicitacaoHorariosAdapter);
    }

    @Override
    public void onClickRejeitar(SolicitacaoConsultaHorarioEntity prestador, int position) {
        // The proposal id is passed as the caller, so only this one proposal is rejected.
        rejeitarPropostas(false, prestador.id);
        mRvHorariosVertical.setLayoutManager(isHorizontal ? new LinearLayoutManager(SolicitacaoHorariosActivity.this, LinearLayoutManager.HORIZONTAL, false) : new LinearLayoutManager(SolicitacaoHorariosActivity.this, LinearLayoutManager.VERTICAL, false));
        mRvHorariosVertical.setAdapter(mSolicitacaoHorariosAdapter);
    }

    /**
     * Opens the system calendar editor prefilled with the proposal's start time, location and
     * title; the user saves the event there. dataHorario is converted through Joda's DateTime into
     * epoch milliseconds, and no end time is set.
     */
    public void insertEvent(SolicitacaoConsultaHorarioEntity proposta) {
        DateTime start = new DateTime(proposta.dataHorario);
        Intent intent = new Intent(Intent.ACTION_EDIT);
        intent.setType("vnd.android.cursor.item/event");
        intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, start.getMillis());
        intent.putExtra(CalendarContract.Events.EVENT_LOCATION, proposta.descricaoEndereco);
        intent.putExtra(CalendarContract.Events.TITLE, "Consulta em: " + proposta.nomePrestador);
        startActivity(intent);
    }
}
