/*
 * Shows a co-participation statement for a period the user picks. onCreate checks the login and
 * binds the list, the total label and the period button, then loadPeriodo fetches the available
 * periods. initPeriodo fills a picker from them, labels the button with the first period and loads
 * that period's statement. Each later pick reloads the statement through loadCoparticipacao. A
 * successful load sums the item values into the total and fills the adapter from createList.
 * Result 99 leads to logout, through a warning dialog for periods and directly for statements.
 * Other failures go to encaminhaFormularioPadrao.
 */
package br.com.drametec.app.hml;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import br.com.drametec.app.hml.adapter.DemonstrativoCoparticipacaoAdapter;
import br.com.drametec.app.hml.entity.CoparticipacaoEntity;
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

public class DemonstrativoCoparticipacaoActivity extends ProgressAppCompatActivity implements IShowWarningMessageCaller {
    private ListView mListView;
    private AlertScreenCustom mInformacao;
    private CustomPickerView mPeriodoPickerView;
    private TextView mTxtTotal;
    private DemonstrativoCoparticipacaoAdapter mAdapter;
    private boolean alterouPeriodo = false;
    private ButtonCustom btnPeriodo;
    /**
     * Index of the picker's current selection. It starts at 0, is updated after each pick and is
     * passed to build only once, in initPeriodo.
     */
    private int mIndexPeriodoSelecionado;
    private LoginEntity.Dependentes mDependente;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_demons_coparticipacao, getString(R.string.analytics_extrato_coparticipacao));
        final TitleCustom mTitleCustom = findViewById(R.id.titleCustom);
        mTitleCustom.setTitle(getScreenName(2014));

        if (!mGlobals.validaLogin()) {
            NavigationDrawerFragment.onClickSair(mGlobals, DemonstrativoCoparticipacaoActivity.this, true);
            return;
        }

        // getSerializableExtra returns null when the intent carries no "Dependente" extra.
        mDependente = (LoginEntity.Dependentes) getIntent().getSerializableExtra("Dependente");

        mAdapter = new DemonstrativoCoparticipacaoAdapter(this, new ArrayList<>());
        mListView = findViewById(R.id.list_extrato_detalhes);
        mListView.setAdapter(mAdapter);
        mInformacao = findViewById(R.id.alert_screen);
        mTxtTotal = findViewById(R.id.txt_total);
        btnPeriodo = findViewById(R.id.button_periodo);

        Globals.logEventAnalytics(getResources().getString(R.string.access_page), getResources().getString(R.string.page), getResources().getString(R.string.analytics_extrato_coparticipacao), false, this);//log de acesso na tela

        loadPeriodo();

        initBeneficiario();
    }

    private void loadPeriodo() {
        showProgress();

        // Progress is hidden before the result is checked. A null body just returns. Result 1 with
        // periods calls initPeriodo, and Result 1 with none shows Message. Result 99 shows a
        // warning with code 99, which onShowWarningMessage turns into a logout. Any other Result,
        // and any network failure, goes to encaminhaFormularioPadrao.
        mGlobals.mSyncService.getPeriodosDemonstrativoCoparticipacao(Globals.hashLogin, new Callback<PeriodoEntity>() {
            @Override
            public void success(PeriodoEntity periodoEntity, Response response) {
                hideProgress();
                if (periodoEntity == null)
                    return;
                if (periodoEntity.Result == 1) {
                    if (periodoEntity.Data != null && periodoEntity.Data.size() > 0) {
                        initPeriodo(periodoEntity.Data);
                    } else {
                        mInformacao.setText(periodoEntity.Message);
                        mInformacao.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    }
                } else if (periodoEntity.Result == 99) {
                    new ShowWarningMessage(DemonstrativoCoparticipacaoActivity.this, periodoEntity.Message, 99, DemonstrativoCoparticipacaoActivity.this);
                } else
                    encaminhaFormularioPadrao(DemonstrativoCoparticipacaoActivity.this);
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgress();
                encaminhaFormularioPadrao(DemonstrativoCoparticipacaoActivity.this);
            }
        });
    }

    private void initPeriodo(List<PeriodoEntity.Data> mItems) {
        if (mItems == null || mItems.size() <= 0)
            return;

        // Fills parallel arrays so that label i and ID i describe the same period. For example,
        // two periods give arrays of length 2, and index 0, the first period the service returned,
        // is shown and loaded first.
        int indice = 0;
        String[] mLabels = new String[mItems.size()];
        String[] mIDs = new String[mItems.size()];
        for (PeriodoEntity.Data data : mItems) {
            mLabels[indice] = data.nome;
            mIDs[indice] = data.id;
            indice++;
        }

        //Define o primeiro indice da parcela
        String mPeriodo_ = "<font color=#5B5C65>" + getString(R.string.periodo) + "</font><br/><font color=#333333><b>" + mLabels[0] + "</b></font>";
        // Html.fromHtml renders the period caption in grey above the selected period name in bold.
        // The same markup is rebuilt in the picker listener below.
        btnPeriodo.setText(Html.fromHtml(mPeriodo_));
        //Carrega o primeiro indice
        loadCoparticipacao(mIDs[0]);

        //popula picker view das parcelas
        mPeriodoPickerView = new CustomPickerView(this, mLabels, mIDs, getString(R.string.periodo_));
        // The OK listener reads the index, display name and value back from the picker, so the
        // button text, mIndexPeriodoSelecionado and the request stay on the same period.
        mPeriodoPickerView.build(mIndexPeriodoSelecionado,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mIndexPeriodoSelecionado = mPeriodoPickerView.getSelectedParcela();

                        String mPeriodo_ = "<font color=#5B5C65>" + getString(R.string.periodo) + "</font><br/><font color=#333333><b>" + mPeriodoPickerView.getSelectedDisplayName() + "</b></font>";
                        btnPeriodo.setText(Html.fromHtml(mPeriodo_));

                        alterouPeriodo = true;

                        loadCoparticipacao(mPeriodoPickerView.getSelectedValue());
                    }
                },
                null);

        // This listener is set only inside initPeriodo, so the button does nothing until periods
        // have loaded.
        btnPeriodo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPeriodoPickerView.show();
            }
        });


    }

    /**
     * An empty period ID sends no request and shows no progress wheel.
     */
    private void loadCoparticipacao(String periodo) {
        if (TextUtils.isEmpty(periodo))
            return;

        showProgressWheel();

        mGlobals.mSyncService.getDemonstrativoCoparticipacao(Globals.hashLogin, periodo, new Callback<CoparticipacaoEntity>() {
            @Override
            public void success(CoparticipacaoEntity coparticipacaoEntity, Response response) {
                if (coparticipacaoEntity != null) {
                    // Result 1 with items logs success, sets the total and fills the list. Result
                    // 1 with no items shows Message. Result 99 logs the user out and shows
                    // Message. Any other Result logs an error and goes to the standard form. A
                    // null body only hides the wheel, which every path hides.
                    if (coparticipacaoEntity.Result == 1) {
                        if (coparticipacaoEntity.Data != null && coparticipacaoEntity.Data.size() > 0) {
                            Globals.logEventAnalyticsSucess(getString(R.string.analytics_extrato_coparticipacao_visualizou), true, DemonstrativoCoparticipacaoActivity.this);
                            setTotal(coparticipacaoEntity.Data);
                            mAdapter.setData(coparticipacaoEntity.createList());
                            mListView.setVisibility(View.VISIBLE);
                            mInformacao.setVisibility(View.GONE);
                        } else {
                            mInformacao.setText(coparticipacaoEntity.Message);
                            mInformacao.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                        }
                    } else if (coparticipacaoEntity.Result == 99) {
                        NavigationDrawerFragment.onClickSair(mGlobals, DemonstrativoCoparticipacaoActivity.this, true);
                        mInformacao.setText(coparticipacaoEntity.Message);
                        mInformacao.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    } else {
                        Globals.logEventAnalyticsError(getString(R.string.analytics_extrato_coparticipacao_visualizou), DemonstrativoCoparticipacaoActivity.this);
                        encaminhaFormularioPadrao(DemonstrativoCoparticipacaoActivity.this);
                    }
                }
                hideProgressWheel();
            }

            @Override
            public void failure(RetrofitError error) {
                Globals.logEventAnalyticsError(getString(R.string.analytics_extrato_coparticipacao_visualizou), DemonstrativoCoparticipacaoActivity.this);
                hideProgressWheel();
                encaminhaFormularioPadrao(DemonstrativoCoparticipacaoActivity.this);
            }
        });
    }

    /**
     * Adds up valor of every item as a double before formatting, so 10.5 and 4.25 give 14.75. An
     * empty list gives 0, but loadCoparticipacao calls this only with a non-empty list.
     */
    private void setTotal(List<CoparticipacaoEntity.Data> mItems) {
        double mTotal = 0;
        for (CoparticipacaoEntity.Data data : mItems)
            mTotal += data.valor;

        mTxtTotal.setText(Globals.formatValor(mTotal));
    }

    public void onBackPressed() {
        super.onBackPressed(true);
    }

    private void initBeneficiario() {

    }

    @Override
    public void onShowWarningCopy(int code, Object object) {

    }

    @Override
    public void onShowWarningShare(int code, Object object) {

    }

    @Override
    public void onShowWarningMessage(int code, Object object) {
        // Only code 99, the code loadPeriodo passes to its warning, logs the user out. Any other
        // code does nothing.
        if (code == 99)
            NavigationDrawerFragment.onClickSair(mGlobals, DemonstrativoCoparticipacaoActivity.this, true);
    }
}
