/*
 * Shows a consent term for one beneficiary and records the user's acceptance or revocation of it.
 * onCreate reads the term id, screen id, term type and beneficiary from the Intent and checks the
 * login. init then wires the checkbox and button and asks the sync service whether this term was
 * already accepted. That reply, kept in mTermoAceitoEntity, decides whether the screen offers
 * accepting or revoking and which flag a later post sends. Pressing the button posts at once for
 * adults, while minors first go through a dialog that collects a guardian's name, phone and email.
 */
package br.com.drametec.app.hml;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.drametec.app.hml.dialog.TermoDadosResposavelDialog;
import br.com.drametec.app.hml.entity.LoginEntity;
import br.com.drametec.app.hml.entity.TermoAceitoEntity;
import br.com.drametec.app.hml.fragment.NavigationDrawerFragment;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.IPostAceitarTermoConsentimento;
import br.com.drametec.app.hml.helper.IShowWarningMessageCaller;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;
import br.com.drametec.app.hml.helper.ShowWarningMessage;
import br.com.drametec.app.hml.helper.Validacao;
import br.com.drametec.app.hml.layout.CheckButtonCustom;
import br.com.drametec.app.hml.layout.TitleCustom;
import br.com.drametec.app.hml.thread.PDFDownloadThread;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TermoConsentimentoActivity extends ProgressAppCompatActivity {

    private PDFDownloadThread mDownloadThread;
    private LinearLayout mLlPdfTermo;
    private Button mBtnAceitar;
    /**
     * Beneficiary from the "Dependente" extra; its birth date drives the minor check and its
     * carteira is sent in both the lookup and the post.
     */
    private LoginEntity.Dependentes mBeneficiario;
    /**
     * Guardian-data dialog while it is open; both dialog callbacks dismiss it and set this to
     * null, so each click builds a fresh one.
     */
    private TermoDadosResposavelDialog mTermoDadosResponsavel;
    /**
     * Last reply of getTermoLGPDAceito that had Result 1; a non-empty Data.versao here makes the
     * next post send flag 1, the case the screen labels as revoking.
     */
    private TermoAceitoEntity mTermoAceitoEntity;
    private CheckButtonCustom mChkAceitar;
    private TextView mTvVersao;

    private long mTermoId;
    private int mTermoTipo;
    private int mTelaId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent it = getIntent();
        // Missing extras fall back to 0, so a screen id of 0 selects the generic consent title and
        // analytics name rather than the exams one.
        mTermoId = it.getLongExtra("idTermo", 0);
        mTelaId = it.getIntExtra("idTela", 0);
        mTermoTipo = it.getIntExtra("termoTipo", 0);
        mBeneficiario = (LoginEntity.Dependentes) it.getSerializableExtra("Dependente");

        // 2517: tela de termo de consentimento de exames
        setContentView(R.layout.activity_termo_consentimento, getString(mTelaId == 2517 ? R.string.analytics_termo_consentimento_exames : R.string.analytics_termo_consentimento));

        TitleCustom title = (TitleCustom) findViewById(R.id.title_custom);

        title.setTitle(getString(mTelaId == 2517 ? R.string.analytics_termo_consentimento_exames : R.string.analytics_termo_consentimento));

        // Return before init when the login is invalid, so onClickSair logs out and no listener or
        // request is set up.
        if (!mGlobals.validaLogin()) {
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
            return;
        }

        Globals.logEventAnalytics(getResources().getString(R.string.access_page), getResources().getString(R.string.page),
                mTelaId == 2517 ? getString(R.string.analytics_termo_consentimento_exames) : getString(R.string.analytics_termo_consentimento),
                false, this);

        init();
    }

    private void init() {

        mTvVersao = (TextView) findViewById(R.id.txt_versao);
        mLlPdfTermo = (LinearLayout) findViewById(R.id.ll_pdf_termo);
        mBtnAceitar = (Button) findViewById(R.id.button_vamos_la);
        mChkAceitar = (CheckButtonCustom) findViewById(R.id.checked_termo);
        // The button follows every change of the checkbox, enabled exactly while it is ticked.
        mChkAceitar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mBtnAceitar.setEnabled(isChecked);
            }
        });

        mBtnAceitar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Minors post from the dialog callback instead, with the guardian's data; adults
                // post here with empty name, phone and email. The flag is 1 only when a loaded
                // reply has a non-empty version, so with no reply yet, or version "", it is 0.
                if ((Validacao.isMenorIdade(mBeneficiario.dtNascimento))) {
                    openTermoDadosResponsavel();
                } else {
                    postAceitarTermoConsentimento(mTermoTipo, mBeneficiario.carteira, mTermoAceitoEntity != null && mTermoAceitoEntity.Data != null && !TextUtils.isEmpty(mTermoAceitoEntity.Data.versao) ? 1 : 0, "", "", "");
                }
            }
        });

        // Called last so the views that the reply updates are already bound.
        getAceiteTermo();
    }

    /**
     * Fetches the acceptance state for the beneficiary's carteira, term id and type. With Result 1
     * it stores the reply, shows revoke labels and the version text when a version exists or
     * accept labels otherwise, then hands the pdf to openPdfTermoConsentimento. Any other Result
     * resets to accept labels and shows the server message; a transport failure goes to
     * showMessageService. Nothing is requested when the beneficiary is null.
     */
    private void getAceiteTermo() {
        if (mBeneficiario != null) {

            showProgress();

            mGlobals.mSyncService.getTermoLGPDAceito(mBeneficiario.carteira, mTermoId, mTermoTipo, new Callback<TermoAceitoEntity>() {
                @Override
                public void success(TermoAceitoEntity data, Response response2) {

                    hideProgressWheel();

                    if (data.Result == 1) {

                        mTermoAceitoEntity = data;

                        if (!TextUtils.isEmpty(data.Data.versao)) {
                            mTvVersao.setVisibility(View.VISIBLE);
                            // The version text is appended after the accepted-on label with one
                            // space between them.
                            mTvVersao.setText(getString(R.string.termo_consentimento_aceito_no_dia) + " " + data.Data.versao);
                            mChkAceitar.setText(getString(R.string.revogar_termo_aceito));
                            mBtnAceitar.setText(getString(R.string.revogar));
                        } else {
                            mTvVersao.setVisibility(View.GONE);
                            mChkAceitar.setText(getString(R.string.li_concordo_com_termos));
                            mBtnAceitar.setText(getString(R.string.aceitar));
                        }

                        openPdfTermoConsentimento(data.Data.pdf);

                    } else {

                        mTvVersao.setVisibility(View.GONE);
                        mChkAceitar.setText(getString(R.string.li_concordo_com_termos));
                        mBtnAceitar.setText(getString(R.string.aceitar));

                        new ShowWarningMessage(TermoConsentimentoActivity.this, data.Message);
                    }
                }

                @Override
                public void failure(RetrofitError error) {

                    hideProgressWheel();

                    mGlobals.showMessageService(TermoConsentimentoActivity.this, error);
                }
            });
        }
    }

    /**
     * Returns true without adding any items, so the activity contributes no options of its own.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is consumed here with no action; other items go to the parent class.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts through Globals with the term type as codigo, the carteira, the flag and the guardian
     * fields (empty strings for adults). On success the server message, or a default success text
     * when it is empty, is shown with request code 1, and dismissing it calls onBackPressed. On
     * failure only the message is shown and the screen stays open for another try.
     */
    private void postAceitarTermoConsentimento(int codigo, String carteira, int flag, String nome, String telefone, String email) {
        if (mBeneficiario != null) {

            showProgressWheel();

            mGlobals.postAceitarTermoConsentimento(this, codigo, carteira, flag, nome, telefone, email, new IPostAceitarTermoConsentimento() {
                @Override
                public void onSucess(String mensagem) {

                    hideProgressWheel();

                    new ShowWarningMessage(TermoConsentimentoActivity.this, TextUtils.isEmpty(mensagem) ? getString(R.string.registro_concluido_com_sucesso) : mensagem, 1, new IShowWarningMessageCaller() {
                        @Override
                        public void onShowWarningMessage(int requestCode, Object objeto) {
                            onBackPressed();
                        }

                        @Override
                        public void onShowWarningCopy(int requestCode, Object objeto) {
                        }

                        @Override
                        public void onShowWarningShare(int requestCode, Object objeto) {
                        }
                    });
                }

                @Override
                public void onFailure(String mensagem) {
                    new ShowWarningMessage(TermoConsentimentoActivity.this, mensagem);
                    hideProgressWheel();
                }
            });
        }
    }

    private void openTermoDadosResponsavel() {

        mTermoDadosResponsavel = TermoDadosResposavelDialog.newInstance(3);

        mTermoDadosResponsavel.setCaller(new TermoDadosResposavelDialog.iResponse() {
            @Override
            public void enviar(String nome, String telefone, String email) {
                // The dialog is dismissed and dropped before the post starts, so the progress
                // wheel and the result message appear on the activity itself.
                mTermoDadosResponsavel.dismiss();
                mTermoDadosResponsavel = null;

                postAceitarTermoConsentimento(mTermoTipo, mBeneficiario.carteira, mTermoAceitoEntity != null && mTermoAceitoEntity.Data != null && !TextUtils.isEmpty(mTermoAceitoEntity.Data.versao) ? 1 : 0, nome, telefone, email);
            }

            @Override
            public void close() {
                mTermoDadosResponsavel.dismiss();
                mTermoDadosResponsavel = null;
            }
        });

        mTermoDadosResponsavel.show(getSupportFragmentManager(), "TermoDadosDialog");
    }

    // PDF ------------------------------------------------------------------------------------------
    private void openPdfTermoConsentimento(String pdf) {
        if (!TextUtils.isEmpty(pdf)) {
            mLlPdfTermo.setVisibility(View.VISIBLE);

            Base64.decode(pdf, 0);
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onShowQuestionNo(int requestCode, Object objeto) {

    }
}
