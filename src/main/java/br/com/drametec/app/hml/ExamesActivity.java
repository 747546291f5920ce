/*
 * Lists lab exam results for the beneficiary passed in the launching intent and lets the user open
 * or share a result as a PDF. onCreate checks the session, fills the header and starts
 * loadResultadoExames, whose callback either fills the adapter or shows the alert screen. Row taps
 * come back through the adapter interface: onVisualizar and onVisualizarChildren both lead to
 * postExamesPDF, which saves the returned base64 content to a file, opens it and keeps its path in
 * mFilePath. mFilePath and mMenuCompartilhar are state shared between that download and the
 * options menu, whose share action sends the last saved file. For each server call, Result 1 is
 * success, 99 refreshes the login and repeats the same call, and any other value or a transport
 * failure leads to encaminhaFormularioPadrao.
 */
package br.com.drametec.app.hml;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.drametec.app.hml.adapter.ExamesRecyclerViewAdapter;
import br.com.drametec.app.hml.entity.LoginEntity;
import br.com.drametec.app.hml.entity.ResultadoExameEntity;
import br.com.drametec.app.hml.entity.ResultadoExamePDFEntity;
import br.com.drametec.app.hml.fragment.NavigationDrawerFragment;
import br.com.drametec.app.hml.helper.FileHelper;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.PdfHelper;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;
import br.com.drametec.app.hml.helper.ShareHelper;
import br.com.drametec.app.hml.helper.ShowWarningMessage;
import br.com.drametec.app.hml.layout.AlertScreenCustom;
import br.com.drametec.app.hml.layout.TitleCustom;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ExamesActivity extends ProgressAppCompatActivity implements ExamesRecyclerViewAdapter.IExamesRecyclerViewAdapter {

    private TitleCustom mTitleCustom;

    private RecyclerView mRvExames;
    private ExamesRecyclerViewAdapter mAdapter;
    private AlertScreenCustom mAlertScreen;

    /**
     * Beneficiary read from the "Dependente" intent extra. Its carteira keys the list request and
     * its nome fills the header, so the extra must be present.
     */
    private LoginEntity.Dependentes mBeneficiario;

    /**
     * Share action captured in onCreateOptionsMenu. It stays null until the menu is built, which
     * is why every use checks it first.
     */
    private MenuItem mMenuCompartilhar;
    /**
     * Path of the most recently saved PDF. Each download overwrites it, and it stays empty until a
     * save succeeds.
     */
    private String mFilePath;

    /**
     * Only its visibility is read here, as one of the two conditions for showing the share action.
     */
    private LinearLayout mLlPdf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_exames, getString(R.string.analytics_resultado_exames));

        // Without a valid session the user is signed out and setup stops here, so none of the
        // fields below are initialised on this path.
        if (!mGlobals.validaLogin()) {
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
            return;
        }

        mBeneficiario = (LoginEntity.Dependentes) getIntent().getSerializableExtra("Dependente");
        mLlPdf = (LinearLayout) findViewById(R.id.ll_pdf);
        mAlertScreen = findViewById(R.id.alert_screen);

        // Starts with an empty list so the RecyclerView has an adapter before the network reply
        // arrives. The activity is passed both as the context and as the row-click listener.
        mAdapter = new ExamesRecyclerViewAdapter(this, new ArrayList<ResultadoExameEntity.Response.Data>(), this);
        mRvExames = (RecyclerView) findViewById(R.id.rv_exames);
        mRvExames.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRvExames.setAdapter(mAdapter);
        mTitleCustom = (TitleCustom) findViewById(R.id.title_custom);
        // The header title comes from Globals.getDescricaoServico looked up with the service code
        // 2509.
        mTitleCustom.setTitle(Globals.getDescricaoServico(mGlobals, 2509));

        TextView mTvBeneficiario = findViewById(R.id.tv_beneficiario);
        mTvBeneficiario.setText(mBeneficiario.nome);

        // Loading starts only after the adapter and views exist, because the callback writes into
        // them.
        loadResultadoExames();

        Globals.logEventAnalytics(getResources().getString(R.string.access_page), getResources().getString(R.string.page), getString(R.string.analytics_resultado_exames), false, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Posts the beneficiary's carteira and switches between the list and the alert screen based on
     * the reply. The progress shown here is hidden first in both callbacks.
     */
    private void loadResultadoExames() {
        showProgress();
        ResultadoExameEntity.Request requestModel = new ResultadoExameEntity.Request(mBeneficiario.carteira);

        mGlobals.mSyncService.postResultadoExames(Globals.hashLogin, requestModel, new Callback<ResultadoExameEntity.Response>() {
            @Override
            public void success(ResultadoExameEntity.Response resultadoExameEntity, Response response) {
                hideProgress();

                // A null body only hides the progress and leaves the screen as it was.
                if (resultadoExameEntity != null) {
                    if (resultadoExameEntity.Result == 1) {
                        // Result 1 with a missing or empty Data list is treated as no records. The
                        // list is cleared and the server Message is shown, or the default
                        // no-records text when Message is empty.
                        if (resultadoExameEntity.Data != null && resultadoExameEntity.Data.size() > 0) {

                            Globals.logEventAnalyticsSucess(getResources().getString(R.string.analytics_resultado_exames_visualizou), false, ExamesActivity.this);

                            mAdapter.setData(resultadoExameEntity.Data);

                            mRvExames.setVisibility(View.VISIBLE);
                            mAlertScreen.setVisibility(View.GONE);
                        } else {
                            mAdapter.setData(new ArrayList<ResultadoExameEntity.Response.Data>());
                            mAlertScreen.setText(!TextUtils.isEmpty(resultadoExameEntity.Message) ? resultadoExameEntity.Message : getString(R.string.nenhum_registro_encontrado));
                            mAlertScreen.setVisibility(View.VISIBLE);
                            mRvExames.setVisibility(View.GONE);
                        }
                    } else if (resultadoExameEntity.Result == 99) {atualizaLogin(true, new IAtualizaLoginCaller() {
                        @Override
                        public void success() {
                            loadResultadoExames();
                        }
                    });
                    } else {
                        Globals.logEventAnalyticsError(getResources().getString(R.string.analytics_resultado_exames_visualizou), ExamesActivity.this);
                        encaminhaFormularioPadrao(ExamesActivity.this);
                    }
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                Globals.logEventAnalyticsError(getResources().getString(R.string.analytics_resultado_exames_visualizou), ExamesActivity.this);
                hideProgress();
                encaminhaFormularioPadrao(ExamesActivity.this);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Delegates to the base class overload that takes a boolean instead of the plain back
        // behaviour.
        super.onBackPressed(true);
    }

    @Override
    public void onVisualizar(ResultadoExameEntity.Response.Data data) {
        if (data != null) {
            // Top-level row: the PDF request carries only nr_prescricao, with null as its second
            // field.
            ResultadoExamePDFEntity.Request postModel = new ResultadoExamePDFEntity.Request(data.nr_prescricao, null);
            postExamesPDF(data.nr_prescricao, postModel);
        }
    }

    @Override
    public void onVisualizarChildren(ResultadoExameEntity.Response.Data.Children data) {
        if (data != null) {
            // Child row: the request adds the child's nr_sequencia, but the file name still comes
            // from nr_prescricao, so children of one prescription save under the same name.
            ResultadoExamePDFEntity.Request postModel = new ResultadoExamePDFEntity.Request(data.nr_prescricao, data.nr_sequencia);
            postExamesPDF(data.nr_prescricao, postModel);
        }
    }

    /**
     * numeroExame names the saved file. postModel is kept so that a 99 retry resends exactly the
     * same request.
     */
    private void postExamesPDF(final String numeroExame, final ResultadoExamePDFEntity.Request postModel) {
        showProgress();
        if (postModel != null) {
            mGlobals.mSyncService.postResultadoExamesPDF(Globals.hashLogin, postModel, new Callback<ResultadoExamePDFEntity.Response>() {
                @Override
                public void success(ResultadoExamePDFEntity.Response resultadoExamePDFEntity, Response response) {
                    hideProgress();

                    if (resultadoExamePDFEntity != null) {
                        if (resultadoExamePDFEntity.Result == 1) {
                            // A Result 1 reply with no Data or empty base64 shows a warning dialog
                            // instead of saving.
                            if (resultadoExamePDFEntity.Data != null && !TextUtils.isEmpty(resultadoExamePDFEntity.Data.base64)) {
                                Globals.logEventAnalyticsSucess(getResources().getString(R.string.analytics_resultado_exames_visualizou_pdf), false, ExamesActivity.this);
                                try {
                                    // For a numeroExame of "4711" the file is saved as "4711.pdf".
                                    String out_file = numeroExame + ".pdf";

                                    // salvaArquivoPDF returns the saved path. An empty path is
                                    // reported with a toast instead of opening a viewer.
                                    mFilePath = FileHelper.salvaArquivoPDF(ExamesActivity.this, out_file, resultadoExamePDFEntity.Data.base64);

                                    if (!TextUtils.isEmpty(mFilePath)) {
                                        PdfHelper.openPdfIntent(ExamesActivity.this, mFilePath);
                                    } else {
                                        mGlobals.toastError(getString(R.string.falha_ao_salvar_aquivo));
                                    }

                                    // Visibility is re-evaluated after every download because the
                                    // menu may have been built while no path existed.
                                    if (mMenuCompartilhar != null) {
                                        mMenuCompartilhar.setVisible(checkVisibilityShareMenu());
                                    }
                                } catch (Exception e) {
                                    mGlobals.toastError(getString(R.string.falha_ao_salvar_aquivo));
                                }


                            } else {
                                new ShowWarningMessage(ExamesActivity.this, getString(R.string.nao_foi_possivel_gerar_pdf));
                            }
                        } else if (resultadoExamePDFEntity.Result == 99) {atualizaLogin(true, new IAtualizaLoginCaller() {
                                @Override
                                public void success() {
                                    postExamesPDF(numeroExame, postModel);
                                }
                            });
                        } else {
                            Globals.logEventAnalyticsError(getResources().getString(R.string.analytics_resultado_exames_visualizou_pdf), ExamesActivity.this);
                            encaminhaFormularioPadrao(ExamesActivity.this);
                        }
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    Globals.logEventAnalyticsError(getResources().getString(R.string.analytics_resultado_exames_visualizou_pdf), ExamesActivity.this);
                    hideProgress();
                    encaminhaFormularioPadrao(ExamesActivity.this);
                }
            });
        }
    }

    private boolean checkVisibilityShareMenu() {
        // True only when the PDF area is visible and a saved path exists. Both onCreateOptionsMenu
        // and the download callback use it.
        return mLlPdf.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(mFilePath);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.compartilhar, menu);

        // The share action is taken as the first item of the inflated compartilhar menu.
        mMenuCompartilhar = menu.getItem(0);
        if (mMenuCompartilhar != null) {
            mMenuCompartilhar.setVisible(checkVisibilityShareMenu());
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_share:
                // Share with no saved path does nothing. In every case the event still goes on to
                // the base class below.
                if (!TextUtils.isEmpty(mFilePath)) {
                    ShareHelper.sharePDF(this, mFilePath);
                }
                break;

        }

        return super.onOptionsItemSelected(item);
    }
}
