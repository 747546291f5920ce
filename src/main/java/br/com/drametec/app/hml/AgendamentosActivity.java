/*
 * Lists the appointment history of one beneficiary, received as the "Dependente" extra, and lets
 * the user confirm or cancel appointments or start a new one. Each time the screen resumes it
 * fetches the history and sorts it latest first with getData and sort. createListHorarios then
 * inserts a header row before each day's slots, and the result goes to AgendamentosAdapter.
 * Tapping a slot opens ConsultaDialogFragment, while confirm and cancel post to the service and
 * reload on success. The add menu item may first require biometric validation, and a server Result
 * of 99 leads to NavigationDrawerFragment.onClickSair.
 */
package br.com.drametec.app.hml;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import br.com.drametec.app.hml.adapter.AgendamentosAdapter;
import br.com.drametec.app.hml.adapter.IHistoricoAgendamentoAdapterCaller;
import br.com.drametec.app.hml.dialog.ConsultaDialogFragment;
import br.com.drametec.app.hml.dialog.IConsultaDialogCaller;
import br.com.drametec.app.hml.dialog.ValidarBiometriaDialog;
import br.com.drametec.app.hml.entity.HistoricoAgendamentoEntity;
import br.com.drametec.app.hml.entity.LoginEntity;
import br.com.drametec.app.hml.entity.PostCancelarConsultaEntity;
import br.com.drametec.app.hml.entity.PostConfirmarConsultaEntity;
import br.com.drametec.app.hml.entity.PostOkEntity;
import br.com.drametec.app.hml.fragment.NavigationDrawerFragment;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.IOK;
import br.com.drametec.app.hml.helper.IShowWarningMessageCaller;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;
import br.com.drametec.app.hml.helper.ShowWarningMessage;
import br.com.drametec.app.hml.helper.Validacao;
import br.com.drametec.app.hml.layout.AlertScreenCustom;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AgendamentosActivity extends ProgressAppCompatActivity implements
        IHistoricoAgendamentoAdapterCaller, IConsultaDialogCaller, IShowWarningMessageCaller {

    /**
     * Shared by parsing and sorting. Confirm and cancel switch its pattern to an ISO-like form, so
     * sort reapplies the day/time pattern before each use.
     */
    private SimpleDateFormat mFormatDate;
    private AgendamentosAdapter mAdapter;
    private ListView mListView;
    private AlertScreenCustom mAlertInfo;
    /**
     * Its carteira keys every request, and its cpf, birth date and exemption flag decide whether
     * biometrics are checked before adding an appointment.
     */
    private LoginEntity.Dependentes mBeneficiario;

    private boolean agendando = false;
    private ValidarBiometriaDialog validarBiometriaDialog;

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agendamentos
                , getString(R.string.analytics_agendamento_minhas_consultas));

        // The cast gives access to applyPattern; the pattern matches the horarioAtendimentoText
        // values that getData parses.
        mFormatDate = (SimpleDateFormat) SimpleDateFormat.getInstance();
        mFormatDate.applyPattern("dd/MM/yyyy HH:mm");

        // Without a valid login, onClickSair is called and the method returns before the extra is
        // read or the list is built.
        if(!mGlobals.validaLogin())
        {
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
            return;
        }

        mBeneficiario = (LoginEntity.Dependentes)getIntent().getSerializableExtra("Dependente");

        mAlertInfo = (AlertScreenCustom)findViewById(R.id.alert_screen);

        // Starts empty; rows arrive through setData once the history request succeeds.
        mAdapter = new AgendamentosAdapter(this, new ArrayList<HistoricoAgendamentoEntity.Data>(), this);
        mListView = (ListView)findViewById(R.id.list_autorizacoes);
        mListView.setAdapter(mAdapter);

        Globals.logEventAnalytics(getString(R.string.access_page)
                , getString(R.string.page)
                , getString(R.string.analytics_agendamento_minhas_consultas)
                , false
                , this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than in onCreate refreshes the list every time the screen comes
        // back to the foreground, for example after adding an appointment.
        loadHistoricoAgendamentos();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Result 1 with items shows the grouped list and hides the alert; Result 1 with no items shows
     * the server Message in the alert instead. Result 99 opens a dialog coded 99, which ends in
     * onClickSair, and also fills the alert. Other results show the Message, or a no-records text
     * when it is empty. A null entity only hides the progress.
     */
    private void loadHistoricoAgendamentos()
    {
        showProgress();
        mGlobals.mSyncService.getHistoricoAgendamentos(Globals.hashLogin, mBeneficiario.carteira,
            new Callback<HistoricoAgendamentoEntity>() {
            @Override public void success(HistoricoAgendamentoEntity entity, Response response)
            {
                if(entity != null)
                {
                    if (entity.Result == 1)
                    {
                        if (entity.Data != null && entity.Data.size() > 0) {
                            List<HistoricoAgendamentoEntity.Data> horarios = createListHorarios(entity.Data);
                            mAdapter.setData(horarios);

                            mAlertInfo.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            mAlertInfo.setText(entity.Message);
                            mAlertInfo.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                        }
                    }
                    else if(entity.Result == 99)
                    {
                        new ShowWarningMessage(AgendamentosActivity.this, entity.Message
                                , 99, AgendamentosActivity.this);
                        mAlertInfo.setText(entity.Message);
                        mAlertInfo.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    }
                    else
                    {
                        new ShowWarningMessage(AgendamentosActivity.this
                                , (entity.Message != null && !TextUtils.isEmpty(entity.Message))
                                ? entity.Message : getString(R.string.nenhum_registro_encontrado));
                    }
                }
                hideProgress();
            }
            @Override public void failure(RetrofitError error)
            {
                hideProgress();
                mGlobals.showMessageService(AgendamentosActivity.this, error);
            }
        });
    }

    @Override public void onBackPressed()
    {
        super.onBackPressed(true);
    }

    @Override public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_add, menu);
        return true;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        if (id == R.id.action_add)
        {
            // Without a cpf the tap is consumed and nothing opens; the cpf is what validaBiometria
            // receives.
            if (mBeneficiario.cpf == null || mBeneficiario.cpf.isEmpty()) {
                return true;
            }

            boolean idadeInicioBiometria = Globals.isIdadeInicioBiometria(mBeneficiario.dtNascimento);
            boolean isBio = mGlobals.isNaoIsentoBiometria(mBeneficiario.isentoBiometria);

            // Biometrics are checked only when the beneficiary has reached the starting age and is
            // not exempt; otherwise the new-appointment screen opens at once. The check is
            // asynchronous: a valid result opens the screen, and an invalid one opens the
            // validation modal.
            if (idadeInicioBiometria && isBio) {
                showProgressWheel();
                mGlobals.validaBiometria(mBeneficiario.cpf, 0, new IOK() {
                    @Override
                    public void onOK(boolean isValida) {
                        hideProgressWheel();
                        if (isValida) {
                            startActivityNovoAgendamento(mBeneficiario);
                        } else {
                            onClickValidarBiometria();
                        }
                    }
                });
            } else {
                startActivityNovoAgendamento(mBeneficiario);
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void startActivityNovoAgendamento(LoginEntity.Dependentes beneficiario) {
        // A null beneficiary opens nothing.
        if (beneficiario != null) {
            Intent intent = new Intent(AgendamentosActivity.this, AddAgendamentosActivity.class);
            intent.putExtra("Dependente", beneficiario);
            startActivity(intent);
        }
    }

    /**
     * Sends carteira, the slot's ticks and its agendaId. Result 1 logs success and reloads the
     * list so the new status shows, Result 99 calls onClickSair directly with no dialog, and other
     * results log an error and show the server Message. A null entity only closes the progress
     * dialog.
     */
    @Override public void onClickConfirmar(HistoricoAgendamentoEntity.Data data)
    {
        mFormatDate.applyPattern("yyyy-MM-dd'T'HH:mm:ss.SSS");
        mFormatDate.format(new Date());

        PostConfirmarConsultaEntity confirmar = new PostConfirmarConsultaEntity(mBeneficiario.carteira
                , data.horarioAtendimentoTicks, data.agendaId);
        mGlobals.openProgressDialog(this, null, getString(R.string.wait));
        mGlobals.mSyncService.postConfirmarConsulta(Globals.hashLogin, confirmar, new Callback<PostOkEntity>() {
            @Override public void success(PostOkEntity entity, Response response)
            {
                mGlobals.closeProgressDialog();
                if(entity != null)
                {
                    if(entity.Result == 1)
                    {
                        Globals.logEventAnalyticsSucess(
                                getResources().getString(R.string.analytics_agendamento_confirmou),
                                true,
                                AgendamentosActivity.this);
                        loadHistoricoAgendamentos();
                    }
                    else if(entity.Result == 99)
                    {
                        NavigationDrawerFragment.onClickSair(mGlobals, AgendamentosActivity.this, true);
                    }
                    else
                    {
                        Globals.logEventAnalyticsError(
                                getResources().getString(R.string.analytics_agendamento_confirmou),
                                AgendamentosActivity.this);
                        new ShowWarningMessage(AgendamentosActivity.this, entity.Message);
                    }
                }
            }
            @Override public void failure(RetrofitError error)
            {
                mGlobals.closeProgressDialog();
                Globals.logEventAnalyticsError(
                        getResources().getString(R.string.analytics_agendamento_confirmou),
                        AgendamentosActivity.this);
                mGlobals.showMessageService(AgendamentosActivity.this, error);
            }
        });
    }

    /**
     * Follows the same flow as onClickConfirmar, using the cancel endpoint and the cancel
     * analytics event.
     */
    @Override public void onClickCancelar(HistoricoAgendamentoEntity.Data data)
    {
        mFormatDate.applyPattern("yyyy-MM-dd'T'HH:mm:ss.SSS");
        mFormatDate.format(new Date());

        PostCancelarConsultaEntity cancelar = new PostCancelarConsultaEntity(mBeneficiario.carteira
                , data.horarioAtendimentoTicks, data.agendaId);
        mGlobals.openProgressDialog(this, null, getString(R.string.wait));
        mGlobals.mSyncService.postCancelarConsulta(Globals.hashLogin, cancelar, new Callback<PostOkEntity>() {
            @Override public void success(PostOkEntity entity, Response response)
            {
                mGlobals.closeProgressDialog();
                if(entity != null)
                {
                    if(entity.Result == 1)
                    {
                        Globals.logEventAnalyticsSucess(
                                getResources().getString(R.string.analytics_agendamento_cancelou),
                                true,
                                AgendamentosActivity.this);
                        loadHistoricoAgendamentos();
                    }
                    else if(entity.Result == 99)
                    {
                        NavigationDrawerFragment.onClickSair(mGlobals, AgendamentosActivity.this, true);
                    }
                    else
                    {
                        Globals.logEventAnalyticsError(
                                getResources().getString(R.string.analytics_agendamento_cancelou),
                                AgendamentosActivity.this);
                        new ShowWarningMessage(AgendamentosActivity.this, entity.Message);
                    }
                }
            }
            @Override public void failure(RetrofitError error)
            {
                mGlobals.closeProgressDialog();
                Globals.logEventAnalyticsError(
                        getResources().getString(R.string.analytics_agendamento_cancelou),
                        AgendamentosActivity.this);
                mGlobals.showMessageService(AgendamentosActivity.this, error);
            }
        });
    }

    /**
     * Parses the text with the current mFormatDate pattern and returns epoch milliseconds. If
     * parsing fails it falls back to the ticks string, and returns 0 when that is empty or not
     * numeric. Example: text that does not match plus ticks "12345" gives 12345.
     */
    public long getData(String dataHora, String ticksText)
    {
        long ticks = 0;

        try {
            return mFormatDate.parse(dataHora).getTime();
        } catch (ParseException e) {}
        if(!TextUtils.isEmpty(ticksText) && Validacao.isNumerico(ticksText)) {
            return Long.valueOf(ticksText).longValue();
        }
        return ticks;
    }

    private void sort(List<HistoricoAgendamentoEntity.Data> dados)
    {
        mFormatDate.applyPattern("dd/MM/yyyy HH:mm");

        // most recent first
        Collections.sort(dados, new Comparator<HistoricoAgendamentoEntity.Data>() {
            // Gives descending order: when rhs is later the result is positive, so lhs moves after
            // it and the latest slot comes first.
            @Override public int compare(HistoricoAgendamentoEntity.Data lhs, HistoricoAgendamentoEntity.Data rhs)
            {
                long lhsDate = getData(lhs.horarioAtendimentoText, lhs.horarioAtendimentoTicks);
                long rhsDate = getData(rhs.horarioAtendimentoText, rhs.horarioAtendimentoTicks);

                if(rhsDate > lhsDate) return 1;
                else if(rhsDate < lhsDate) return -1;

                return 0;
            }
        });
    }

    /**
     * Relies on the sort to make same-day items adjacent, while the map of seen day keys keeps
     * each day to one header. Items A and B on one day and C on another become header, A, B,
     * header, C.
     */
    private List<HistoricoAgendamentoEntity.Data> createListHorarios(List<HistoricoAgendamentoEntity.Data> dados)
    {
        sort(dados);

        // a header entry (type 1) is inserted before the first time slot (type 0) of each day
        Map<String, String> dias = new HashMap<String, String>();
        List<HistoricoAgendamentoEntity.Data> campos = new ArrayList<HistoricoAgendamentoEntity.Data>();

        for(HistoricoAgendamentoEntity.Data item : dados)
        {
            // The text before the first space is the day key; a text with no space is used whole.
            String[] dateTime = item.horarioAtendimentoText.split(" ");
            if(dias.get(dateTime[0]) != null)
            {
                item.type = 0;
                campos.add(item);
            }
            else
            {
                // A header row carries only the day text and type 1.
                HistoricoAgendamentoEntity.Data dia = new HistoricoAgendamentoEntity.Data();
                dia.horarioAtendimentoText = dateTime[0];
                dia.type = 1;

                campos.add(dia);
                item.type = 0;
                campos.add(item);
                // Records the day so later items with the same key skip the header branch.
                dias.put(dateTime[0], item.horarioAtendimentoText);
            }
        }
        return campos;
    }

    @Override
    public void onClick(HistoricoAgendamentoEntity.Data data)
    {
        // Slots with statusId 0 open no dialog.
        if (data.statusId != 0)
        {
            ConsultaDialogFragment dialog = ConsultaDialogFragment.newInstance(data,  this);
            dialog.show(getSupportFragmentManager(), "ConsultaFragment");
        }
    }

    @Override public void onShowWarningMessage(int requestCode, Object params)
    {
        // Only the dialog opened with code 99 in loadHistoricoAgendamentos leads to onClickSair.
        if(requestCode == 99)
        {
            NavigationDrawerFragment.onClickSair(mGlobals, AgendamentosActivity.this, true);
        }
    }

    @Override
    public void onShowWarningCopy(int requestCode, Object object) {

    }

    @Override
    public void onShowWarningShare(int requestCode, Object object) {

    }

    /**
     * Opens the biometric validation modal for the beneficiary. Choosing later opens the
     * new-appointment screen directly with no further check, and choosing to register only sets
     * agendando.
     */
    public void onClickValidarBiometria() {
        openModalValidarBiometria(mBeneficiario, ValidarBiometriaDialog.TIPO_AGENDAMENTO, new IValidarBiometriaCaller() {
            @Override
            public void onClickCadastrar() {
                agendando = true;
            }

            @Override
            public void onClickDepois() {
                Intent intent = new Intent(AgendamentosActivity.this, AddAgendamentosActivity.class);
                intent.putExtra("Dependente", mBeneficiario);
                startActivity(intent);
            }
        });
    }

    /**
     * These Parcelable hooks write no fields, so a parcel of this activity carries none of its
     * state.
     */
    @Override public int describeContents()
    {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags)
    {
    }
}
