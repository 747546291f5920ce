/*
 * Works in two chained steps: loadPeriodo fetches the periods, and initPeriodo fills the picker
 * and loads the first statement. Each picker choice calls loadExtrato again with the picked period
 * id. mIndexPeriodoSelecionado keeps the picked position across choices, and mListView and
 * mInformacao swap visibility depending on whether a statement has rows. A Result of 99 logs the
 * user out, after a warning when loading the periods and at once when loading a statement, and any
 * other failure goes to encaminhaFormularioPadrao.
 */
package br.com.drametec.app.hml;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import br.com.drametec.app.hml.adapter.ExtratoDetalhesAdapter;
import br.com.drametec.app.hml.entity.ExtratoEntity;
import br.com.drametec.app.hml.entity.LoginEntity;
import br.com.drametec.app.hml.entity.PeriodoEntity;
import br.com.drametec.app.hml.fragment.NavigationDrawerFragment;
import br.com.drametec.app.hml.helper.CustomPickerView;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.IShowWarningMessageCaller;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;
import br.com.drametec.app.hml.helper.ShowWarningMessage;
import br.com.drametec.app.hml.layout.AlertScreenCustom;
import br.com.drametec.app.hml.layout.ButtonCustom;
import br.com.drametec.app.hml.layout.TitleCustom;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Usage statement (service 2011): loads the available periods, shows the procedures of the first
 * one grouped by beneficiary and lets the user pick another period from a picker.
 */
public class ExtratoActivity extends ProgressAppCompatActivity implements IShowWarningMessageCaller {

    private ListView mListView;
    private AlertScreenCustom mInformacao;
    private CustomPickerView mPeriodoPickerView;
    private ExtratoDetalhesAdapter mAdapter;
    /**
     * Shows the current period and opens the picker; it gets its click listener only once periods
     * exist.
     */
    private ButtonCustom btnPeriodo;
    /**
     * Position of the picked period; it stays 0 until the user picks, so the picker first opens on
     * the first period.
     */
    private int mIndexPeriodoSelecionado;
    /**
     * Null when the screen is opened without the extra; loadExtrato then sends an empty carteira.
     */
    private LoginEntity.Dependentes mDependente;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extrato, "");
        TitleCustom titleCustom = findViewById(R.id.titleCustom);
        titleCustom.setTitle(getScreenName(2011));

        if (!mGlobals.validaLogin()) {
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
            return;
        }

        mDependente = (LoginEntity.Dependentes) getIntent().getSerializableExtra("Dependente");

        mAdapter = new ExtratoDetalhesAdapter(this, new ArrayList<ExtratoEntity.Data.Procedimentos>());
        mListView = findViewById(R.id.list_extrato_detalhes);
        mListView.setAdapter(mAdapter);
        mInformacao = findViewById(R.id.alert_screen);
        btnPeriodo = findViewById(R.id.button_periodo);

        // The statement of the first period is loaded by initPeriodo once the periods arrive.
        loadPeriodo();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }

    private void loadPeriodo() {
        showProgress();
        mGlobals.mSyncService.getPeriodoExtrato(Globals.hashLogin, Globals.hashLogin, new Callback<PeriodoEntity>() {
            @Override
            public void success(PeriodoEntity periodoEntity, Response response) {
                hideProgress();
                if (periodoEntity.Result == 1) {
                    // An empty period list shows the server message instead, and the period button
                    // is left without a listener.
                    if (periodoEntity.Data != null && periodoEntity.Data.size() > 0) {
                        initPeriodo(periodoEntity.Data);
                    } else {
                        showInformacao(periodoEntity.Message);
                    }
                } else if (periodoEntity.Result == 99) {
                    // The warning carries code 99, so onShowWarningMessage logs out.
                    new ShowWarningMessage(ExtratoActivity.this, periodoEntity.Message, 99, ExtratoActivity.this);
                } else {
                    encaminhaFormularioPadrao(ExtratoActivity.this);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgress();
                encaminhaFormularioPadrao(ExtratoActivity.this);
            }
        });
    }

    /**
     * Selects and loads the first period; the picker then switches between them.
     */
    private void initPeriodo(List<PeriodoEntity.Data> items) {
        // Parallel arrays: index i holds the name and id of the same period, and the picker
        // returns both by position. The list needs at least one item for labels[0], which
        // loadPeriodo ensures.
        String[] labels = new String[items.size()];
        String[] ids = new String[items.size()];
        for (int i = 0; i < items.size(); i++) {
            labels[i] = items.get(i).nome;
            ids[i] = items.get(i).id;
        }

        setTextoPeriodo(labels[0]);
        loadExtrato(ids[0]);

        mPeriodoPickerView = new CustomPickerView(this, labels, ids, getString(R.string.periodo_));
        mPeriodoPickerView.build(mIndexPeriodoSelecionado, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mIndexPeriodoSelecionado = mPeriodoPickerView.getSelectedParcela();
                setTextoPeriodo(mPeriodoPickerView.getSelectedDisplayName());
                loadExtrato(mPeriodoPickerView.getSelectedValue());
            }
        }, null);

        btnPeriodo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPeriodoPickerView.show();
            }
        });
    }

    private void setTextoPeriodo(String periodo) {
        // Two lines: the grey label above the period name, which is shown in bold dark grey.
        btnPeriodo.setText(Html.fromHtml("<font color=#5B5C65>" + getString(R.string.periodo) + "</font><br/><font color=#333333><b>" + periodo + "</b></font>"));
    }

    private void showInformacao(String mensagem) {
        mInformacao.setText(!TextUtils.isEmpty(mensagem) ? mensagem : getString(R.string.nenhum_registro_encontrado));
        mInformacao.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
    }

    /**
     * The statement is the login's: the wrapper sends the period only, not the carteira.
     */
    private void loadExtrato(String periodo) {
        // An empty period id makes no request and leaves the current list as it is.
        if (TextUtils.isEmpty(periodo))
            return;

        showProgressWheel();
        mGlobals.mSyncService.extrato(Globals.hashLogin, mDependente != null ? mDependente.carteira : "", periodo, new Callback<ExtratoEntity>() {
            @Override
            public void success(ExtratoEntity extratoEntity, Response response) {
                hideProgressWheel();
                if (extratoEntity.Result == 1) {
                    if (extratoEntity.Data != null && extratoEntity.Data.size() > 0) {
                        // The adapter gets the list built by createList, and the list view
                        // replaces the information view.
                        mAdapter.setData(extratoEntity.createList());
                        mListView.setVisibility(View.VISIBLE);
                        mInformacao.setVisibility(View.GONE);
                    } else {
                        showInformacao(extratoEntity.Message);
                    }
                } else if (extratoEntity.Result == 99) {
                    // Here Result 99 logs out at once, with no warning first.
                    NavigationDrawerFragment.onClickSair(mGlobals, ExtratoActivity.this, true);
                } else {
                    encaminhaFormularioPadrao(ExtratoActivity.this);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgressWheel();
                encaminhaFormularioPadrao(ExtratoActivity.this);
            }
        });
    }

    @Override
    public void onShowWarningMessage(int code, Object object) {
        if (code == 99)
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
    }

    @Override
    public void onShowWarningCopy(int code, Object object) {
    }

    @Override
    public void onShowWarningShare(int code, Object object) {
    }
}
