/*
 * Lists imaging exam results for the beneficiary from the intent. For each row the user can open
 * the image viewer address in WebViewActivity or download the report as a PDF. onCreate validates
 * the session, builds the list and calls loadResultadoExames, and the adapter reports row actions
 * back through onVisualizar and onLaudo, both keyed by the row's dicom value. onLaudo saves the
 * returned base64 file, opens it and stores its path in mFilePath, which the options menu's share
 * action then reads. Each server call treats Result 1 as success and 99 as a cue to refresh the
 * login and repeat the call, while other results or transport failures go to
 * encaminhaFormularioPadrao.
 */
package br.com.drametec.app.hml;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.drametec.app.hml.adapter.ExamesImagemRecyclerViewAdapter;
import br.com.drametec.app.hml.entity.LoginEntity;
import br.com.drametec.app.hml.entity.PDFEntity;
import br.com.drametec.app.hml.entity.ResultadoExameImagemEntity;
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

public class ExamesImagemActivity extends ProgressAppCompatActivity implements ExamesImagemRecyclerViewAdapter.IExamesImagemRecyclerViewAdapter {

    private TitleCustom mTitleCustom;

    private RecyclerView mRvExames;
    private ExamesImagemRecyclerViewAdapter mAdapter;
    private AlertScreenCustom mAlertScreen;

    /**
     * Beneficiary from the "Dependente" extra. Its carteira is sent with both the list request and
     * the report request, and its nome fills the header.
     */
    private LoginEntity.Dependentes mBeneficiario;

    /**
     * Set only once onCreateOptionsMenu runs, so it can be null when a report finishes downloading
     * before the menu exists.
     */
    private MenuItem mMenuCompartilhar;
    /**
     * Path of the last saved report. A later download replaces it, and the share action always
     * sends this latest file.
     */
    private String mFilePath;

    /**
     * Read only for its visibility, as part of the share-menu condition.
     */
    private LinearLayout mLlPdf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Shares the activity_exames layout, so the same view ids are looked up below, with a
        // different analytics screen name.
        setContentView(R.layout.activity_exames, getString(R.string.analytics_resultado_exames_imagem));

        // An invalid session signs the user out and returns before any view or field is set up.
        if (!mGlobals.validaLogin()) {
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
            return;
        }

        mLlPdf = findViewById(R.id.ll_pdf);
        mBeneficiario = (LoginEntity.Dependentes) getIntent().getSerializableExtra("Dependente");
        mAlertScreen = findViewById(R.id.alert_screen);

        // The empty initial list gives the RecyclerView an adapter before the reply. The activity
        // doubles as the listener for row actions.
        mAdapter = new ExamesImagemRecyclerViewAdapter(this, new ArrayList<ResultadoExameImagemEntity.Response.Data>(), this);
        mRvExames = findViewById(R.id.rv_exames);
        mRvExames.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRvExames.setAdapter(mAdapter);

        mTitleCustom = findViewById(R.id.title_custom);
        // The title comes from the service description looked up with code 2513.
        mTitleCustom.setTitle(Globals.getDescricaoServico(mGlobals, 2513));

        TextView mTvBeneficiario = findViewById(R.id.tv_beneficiario);
        mTvBeneficiario.setText(mBeneficiario.nome);

        // Called after the adapter and views are assigned, since its callback updates them.
        loadResultadoExames();

        Globals.logEventAnalytics(getResources().getString(R.string.access_page), getResources().getString(R.string.page), getString(R.string.analytics_resultado_exames_imagem), false, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void loadResultadoExames() {
        showProgress();
        // Unlike the lab list, the carteira is passed directly as an argument rather than wrapped
        // in a request model.
        mGlobals.mSyncService.getResultadoExamesImagem(Globals.hashLogin, mBeneficiario.carteira, new Callback<ResultadoExameImagemEntity.Response>() {
            @Override
            public void success(ResultadoExameImagemEntity.Response resultadoExameEntity, Response response) {
                hideProgress();

                // A null body leaves the current list or alert untouched after hiding the
                // progress.
                if (resultadoExameEntity != null) {
                    if (resultadoExameEntity.Result == 1) {
                        // Result 1 without records clears the list and shows the server Message,
                        // falling back to the no-records string when Message is empty.
                        if (resultadoExameEntity.Data != null && resultadoExameEntity.Data.size() > 0) {

                            Globals.logEventAnalyticsSucess(getResources().getString(R.string.analytics_resultado_exames_imagem_visualizou), false, ExamesImagemActivity.this);

                            mAdapter.setData(resultadoExameEntity.Data);

                            mRvExames.setVisibility(View.VISIBLE);
                            mAlertScreen.setVisibility(View.GONE);
                        } else {
                            mAdapter.setData(new ArrayList<ResultadoExameImagemEntity.Response.Data>());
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
                        Globals.logEventAnalyticsError(getResources().getString(R.string.analytics_resultado_exames_imagem_visualizou), ExamesImagemActivity.this);
                        encaminhaFormularioPadrao(ExamesImagemActivity.this);
                    }
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                Globals.logEventAnalyticsError(getResources().getString(R.string.analytics_resultado_exames_imagem_visualizou), ExamesImagemActivity.this);
                hideProgress();
                encaminhaFormularioPadrao(ExamesImagemActivity.this);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Uses the base class overload taking a boolean rather than the default back handling.
        super.onBackPressed(true);
    }

    @Override
    public void onVisualizar(final ResultadoExameImagemEntity.Response.Data data) {
        if (data != null) {
            showProgress();
            mGlobals.mSyncService.getResultadoExamesImagemEndereco(Globals.hashLogin, data.dicom, new Callback<ResultadoExameImagemEntity.Endereco>() {
                @Override
                public void success(ResultadoExameImagemEntity.Endereco enderecoExameEntity, Response response) {
                    hideProgress();

                    if (enderecoExameEntity != null) {
                        if (enderecoExameEntity.Result == 1) {
                            // With Result 1 but an empty address, nothing opens and only the
                            // progress is hidden.
                            if (!TextUtils.isEmpty(enderecoExameEntity.Data)) {
                                Globals.logEventAnalyticsSucess(getResources().getString(R.string.analytics_resultado_exames_imagem_visualizou_detalhes), false, ExamesImagemActivity.this);

                                Intent intent = new Intent(ExamesImagemActivity.this, WebViewActivity.class);
                                // The address returned by the server is handed to WebViewActivity
                                // as the "extra_url" extra.
                                intent.putExtra("extra_url", enderecoExameEntity.Data);
                                startActivity(intent);
                            }
                        } else if (enderecoExameEntity.Result == 99) {
                            atualizaLogin(true, new IAtualizaLoginCaller() {
                                @Override
                                public void success() {
                                    // Repeats the address request for the same row once the login
                                    // refresh succeeds.
                                    onVisualizar(data);
                                }
                            });
                        } else {
                            Globals.logEventAnalyticsError(getResources().getString(R.string.analytics_resultado_exames_imagem_visualizou_detalhes), ExamesImagemActivity.this);
                            encaminhaFormularioPadrao(ExamesImagemActivity.this);
                        }
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    Globals.logEventAnalyticsError(getResources().getString(R.string.analytics_resultado_exames_imagem_visualizou_detalhes), ExamesImagemActivity.this);
                    hideProgress();
                    encaminhaFormularioPadrao(ExamesImagemActivity.this);
                }
            });
        }
    }

    @Override
    public void onLaudo(final ResultadoExameImagemEntity.Response.Data exame) {
        showProgress();
        if (exame != null) {
            // The report request sends the row's dicom together with the beneficiary's carteira.
            mGlobals.mSyncService.getResultadoExamesImagemLaudo(Globals.hashLogin, exame.dicom, mBeneficiario.carteira, new Callback<PDFEntity>() {
                @Override
                public void success(PDFEntity pdfEntity, Response response) {
                    hideProgress();

                    if (pdfEntity != null) {
                        if (pdfEntity.Result == 1) {
                            // The file is saved only when Data exists and file64 is non-empty;
                            // otherwise a warning dialog is shown.
                            if (pdfEntity.Data != null && !TextUtils.isEmpty(pdfEntity.Data.file64)) {
                                // This success event uses the same analytics key as the lab result
                                // PDF view.
                                Globals.logEventAnalyticsSucess(getResources().getString(R.string.analytics_resultado_exames_visualizou_pdf), false, ExamesImagemActivity.this);
                                try {
                                    // The file name is nome plus ".pdf" unless nome already
                                    // contains ".pdf" anywhere. So "laudo" becomes "laudo.pdf" and
                                    // "laudo.pdf" is kept, which requires nome to be non-null.
                                    mFilePath = FileHelper.salvaArquivoPDF(ExamesImagemActivity.this, pdfEntity.Data.nome + (pdfEntity.Data.nome.contains(".pdf") ? "" : ".pdf"), pdfEntity.Data.file64);

                                    // An empty path from salvaArquivoPDF means no file to open,
                                    // and a save-failure toast is shown.
                                    if (!TextUtils.isEmpty(mFilePath)) {
                                        PdfHelper.openPdfIntent(ExamesImagemActivity.this, mFilePath);
                                    } else {
                                        mGlobals.toastError(getString(R.string.falha_ao_salvar_aquivo));
                                    }

                                    // The share action is recomputed because a path may only now
                                    // exist.
                                    if (mMenuCompartilhar != null) {
                                        mMenuCompartilhar.setVisible(checkVisibilityShareMenu());
                                    }
                                } catch (Exception e) {
                                    // A save or open exception shows the can't-generate-PDF
                                    // warning dialog here, where ExamesActivity shows a toast.
                                    new ShowWarningMessage(ExamesImagemActivity.this, getString(R.string.nao_foi_possivel_gerar_pdf));
                                }
                            } else {
                                new ShowWarningMessage(ExamesImagemActivity.this, getString(R.string.nao_foi_possivel_gerar_pdf));
                            }
                        } else if (pdfEntity.Result == 99) {
                            atualizaLogin(true, new IAtualizaLoginCaller() {
                                @Override
                                public void success() {
                                    // After a successful login refresh, the report download is
                                    // repeated for the same exam.
                                    onLaudo(exame);
                                }
                            });
                        } else {
                            Globals.logEventAnalyticsError(getResources().getString(R.string.analytics_resultado_exames_visualizou_pdf), ExamesImagemActivity.this);
                            encaminhaFormularioPadrao(ExamesImagemActivity.this);
                        }
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    Globals.logEventAnalyticsError(getResources().getString(R.string.analytics_resultado_exames_visualizou_pdf), ExamesImagemActivity.this);
                    hideProgress();
                    encaminhaFormularioPadrao(ExamesImagemActivity.this);
                }
            });
        }
    }

    private boolean checkVisibilityShareMenu() {
        // Requires both a visible PDF area and a non-empty saved path.
        return mLlPdf.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(mFilePath);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.compartilhar, menu);

        // The share action is taken as the first item of the compartilhar menu.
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
                // Without a saved path the share tap is ignored. The item is always passed on to
                // the base class afterwards.
                if (!TextUtils.isEmpty(mFilePath)) {
                    ShareHelper.sharePDF(this, mFilePath);
                }
                break;

        }

        return super.onOptionsItemSelected(item);
    }
}
