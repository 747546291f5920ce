/*
 * Lets the user type a new password twice and sends it to the server, in one of two modes. If the
 * intent carries a "recuperarSenha" extra, that prepared request is reused and only its passwords
 * are filled in. Otherwise a logged-in session is required, and the request is built on submit
 * with Globals.hashLogin as its token. The server's Result code picks which warning to show. The
 * tag passed with that warning comes back through onShowWarningMessage, which then goes back or
 * signs the user out.
 */
package br.com.drametec.app.hml;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import br.com.drametec.app.hml.entity.ResetarSenhaEntity;
import br.com.drametec.app.hml.fragment.NavigationDrawerFragment;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.IShowQuestionYesNoCaller;
import br.com.drametec.app.hml.helper.IShowWarningMessageCaller;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;
import br.com.drametec.app.hml.helper.ShowWarningMessage;
import br.com.drametec.app.hml.helper.Validacao;
import br.com.drametec.app.hml.layout.PasswordEditTextCustom;
import br.com.drametec.app.hml.layout.TitleCustom;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AlterarSenhaActivity extends ProgressAppCompatActivity implements IShowQuestionYesNoCaller, IShowWarningMessageCaller {

    /**
     * Tags handed to ShowWarningMessage and returned in onShowWarningMessage, so the dismissal
     * knows which outcome it follows; 99 matches the server's Result code for this case.
     */
    private final static int TAG_REGISTRO_SALVO = 1;
    private final static int TAG_TOKEN_INVALIDO = 99;

    private PasswordEditTextCustom mNovaSenha, mConfirmaSenha;

    /**
     * Comes from the intent extra in recovery mode; otherwise it stays null until the first valid
     * submit and is reused by later submits.
     */
    private ResetarSenhaEntity.Request mResetarSenha;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_alterar_senha, getString(R.string.analytics_alterar_senha));
        TitleCustom titleCustom = (TitleCustom) findViewById(R.id.titleCustom);
        titleCustom.setTitle(Globals.getDescricaoServico(mGlobals, 2502));

        Intent extras = getIntent();
        // With the extra present the login check is skipped, because the prepared request already
        // carries what the server needs.
        if (extras.hasExtra("recuperarSenha"))
            mResetarSenha = (ResetarSenhaEntity.Request) getIntent().getSerializableExtra("recuperarSenha");
        else {
            // Without the extra a login is required; the return stops onCreate before the fields
            // and button are wired.
            if (!mGlobals.validaLogin()) {
                NavigationDrawerFragment.onClickSair(mGlobals, this, true);
                return;
            }
        }

        mNovaSenha = (PasswordEditTextCustom) findViewById(R.id.edt_nova_senha);
        mConfirmaSenha = (PasswordEditTextCustom) findViewById(R.id.edt_confirmacao_senha);

        Button buttonRegistrar = (Button) findViewById(R.id.button_enviar);
        buttonRegistrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickRegistrar();
            }
        });
        // Log Analytics
        Globals.logEventAnalytics(getResources().getString(R.string.access_page),getResources().getString(R.string.page),getResources().getString(R.string.analytics_alterar_senha),false,this);
    }

    private void onClickRegistrar() {
        boolean valido = true;

        // &= is used instead of && so all three checks always run and every field shows or clears
        // its error in one tap; e.g. an empty new password still lets the mismatch check flag the
        // confirmation.
        valido &= validaCampo(mNovaSenha, getString(R.string.digite_nova_senha));
        valido &= validaCampo(mConfirmaSenha, getString(R.string.digite_confirmacao_senha));
        valido &= validaConfirmacaoSenha(mNovaSenha, mConfirmaSenha, getString(R.string.senha_confirmacao_diferente));

        if (valido) {
            // On the first submit in logged-in mode the request gets the session hash as token; on
            // later submits, or in recovery mode, only the two passwords are overwritten, so the
            // token is kept.
            if (mResetarSenha == null) {
                mResetarSenha = new ResetarSenhaEntity.Request();
                mResetarSenha.senha = mNovaSenha.getText();
                mResetarSenha.senha2 = mConfirmaSenha.getText();
                mResetarSenha.token = Globals.hashLogin;
            }
            else {
                mResetarSenha.senha = mNovaSenha.getText();
                mResetarSenha.senha2 = mConfirmaSenha.getText();
            }

            // The dialog is closed in both success and failure.
            mGlobals.openProgressDialog(this, null, getString(R.string.wait));
            mGlobals.mSyncService.postResetarSenha(mResetarSenha, new Callback<ResetarSenhaEntity.Response>() {
                @Override
                public void success(ResetarSenhaEntity.Response entity, Response response) {
                    mGlobals.closeProgressDialog();
                    // On success the new password is stored through setLogin together with the
                    // current login and matricula.
                    if (entity.Result == 1) {
                        Globals.logEventAnalyticsSucess(getString(R.string.analytics_alterar_senha_alterou), false, AlterarSenhaActivity.this);
                        new ShowWarningMessage(AlterarSenhaActivity.this, entity.Message, TAG_REGISTRO_SALVO, AlterarSenhaActivity.this);
                        mGlobals.setLogin(Globals.mLogin, Globals.currentMatricula, mResetarSenha.senha);
                    }
                    else if (entity.Result == 99){
                        new ShowWarningMessage(AlterarSenhaActivity.this, entity.Message, TAG_TOKEN_INVALIDO, AlterarSenhaActivity.this);
                    }
                    else {
                        // Any other Result shows the message without a tag, leaving the user on
                        // this screen to try again.
                        Globals.logEventAnalyticsError(getString(R.string.analytics_alterar_senha_alterou),AlterarSenhaActivity.this);

                        new ShowWarningMessage(AlterarSenhaActivity.this, entity.Message);
                    }
                }
                @Override
                public void failure(RetrofitError retrofitError) {
                    Globals.logEventAnalyticsError(getString(R.string.analytics_alterar_senha_alterou),AlterarSenhaActivity.this);
                    mGlobals.closeProgressDialog();
                    mGlobals.showMessageService(AlterarSenhaActivity.this, retrofitError);
                }
            });
        }
    }

    private boolean validaCampo(PasswordEditTextCustom campo, String mensagem) {
        boolean valido = true;
        // A field counts as empty when nothing is left after Validacao.removeCaracteresEspeciais.
        // Setting the error to null clears a message left by an earlier attempt.
        if (TextUtils.isEmpty(Validacao.removeCaracteresEspeciais(campo.getText().toString()))) {
            campo.setError(mensagem);
            valido = false;
        }
        else {
            campo.setError(null);
        }
        return valido;
    }

    private boolean validaConfirmacaoSenha(PasswordEditTextCustom novaSenha, PasswordEditTextCustom confSenha, String mensagem) {
        boolean valido = true;
        // A mismatch flags only the confirmation field; emptiness is checked separately by
        // validaCampo.
        if (!novaSenha.getText().equals(confSenha.getText())) {
            confSenha.setError(mensagem);
            valido = false;
        }
        else {
            confSenha.setError(null);
        }
        return valido;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }

    @Override
    public void onShowQuestionYes(int TAG_CANCELAR_PIX, Object object) {
        mGlobals.savePrefs();
        Intent i = new Intent(this, LoginActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }

    @Override
    public void onShowQuestionNo(int i, Object o) {

    }

    @Override
    public void onShowWarningMessage(int TAG, Object object) {
        if (TAG == TAG_REGISTRO_SALVO)
            onBackPressed();
        else if (TAG == TAG_TOKEN_INVALIDO)
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
    }

    @Override
    public void onShowWarningCopy(int i, Object o) {

    }

    @Override
    public void onShowWarningShare(int i, Object o) {

    }

    @Override
    public Context getContext() {
        return this;
    }

}
