/*
 * Password recovery screen: the user enters a CPF, which is validated and posted as a recovery
 * request. A successful result shows the server message as a warning tagged TAG_REGISTRO_SALVO.
 * Dismissing that warning saves the preferences and opens LoginActivity with the task cleared, so
 * back cannot return here. A failed result only shows the message.
 */
package br.com.drametec.app.hml;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import br.com.drametec.app.hml.entity.RecuperarSenhaEntity;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.IShowQuestionYesNoCaller;
import br.com.drametec.app.hml.helper.IShowWarningMessageCaller;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;
import br.com.drametec.app.hml.helper.ShowWarningMessage;
import br.com.drametec.app.hml.helper.Validacao;
import br.com.drametec.app.hml.layout.CPFEditTextCustom;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RecuperarSenhaActivity extends ProgressAppCompatActivity implements IShowQuestionYesNoCaller, IShowWarningMessageCaller {
    /**
     * Attached only to the success warning, so onShowWarningMessage can tell that warning apart
     * and navigate only after success.
     */
    private static final int TAG_REGISTRO_SALVO = 1;

    private CPFEditTextCustom mCPF;
    /**
     * Created on the first tap and reused afterwards; its login field is overwritten on every tap.
     */
    private RecuperarSenhaEntity.Request mRecuperarSenha;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recuperar_senha, getString(R.string.analytics_esqueci_minha_senha));

        mCPF = (CPFEditTextCustom) findViewById(R.id.edt_cpf);

        TextView button = (TextView) findViewById(R.id.button_recuperar);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickRegistrar();
            }
        });

        Globals.logEventAnalytics(getResources().getString(R.string.access_page), getResources().getString(R.string.page), getResources().getString(R.string.analytics_esqueci_minha_senha), false, this);
    }

    private void onClickRegistrar() {
        boolean ok;

        // Sets or clears the error on the CPF field as a side effect, and nothing is sent unless
        // ok is true.
        ok = validaCampo(mCPF.getEditText(), getString(R.string.digite_cpf));

        if (mRecuperarSenha == null) {
            mRecuperarSenha = new RecuperarSenhaEntity.Request();
        }

        // The login is copied even when the CPF is invalid, but it is only posted when the check
        // passes.
        mRecuperarSenha.login = mCPF.getText();

        if (ok) {
            // The dialog is closed in both the success and failure callbacks.
            mGlobals.openProgressDialog(RecuperarSenhaActivity.this, null, getString(R.string.wait));
            mGlobals.mSyncService.recuperarSenha(mRecuperarSenha, new Callback<RecuperarSenhaEntity.Response>() {
                @Override
                public void success(RecuperarSenhaEntity.Response result, Response response) {
                    mGlobals.closeProgressDialog();

                    // Only Result 1 passes a tag and this activity as caller, so only that warning
                    // leads to navigation; any other code just shows the message and stays on this
                    // screen.
                    if (result.Result == 1) {
                        Globals.logEventAnalyticsSucess(getString(R.string.analytics_esqueci_minha_senha_recuperou), false, RecuperarSenhaActivity.this);
                        new ShowWarningMessage(RecuperarSenhaActivity.this, result.Message, TAG_REGISTRO_SALVO, RecuperarSenhaActivity.this);
                    } else {
                        Globals.logEventAnalyticsError(getString(R.string.analytics_esqueci_minha_senha_recuperou), RecuperarSenhaActivity.this);
                        new ShowWarningMessage(RecuperarSenhaActivity.this, result.Message);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    Globals.logEventAnalyticsError(getString(R.string.analytics_esqueci_minha_senha_recuperou), RecuperarSenhaActivity.this);
                    mGlobals.closeProgressDialog();
                    mGlobals.showMessageService(RecuperarSenhaActivity.this, error);
                }
            });
        }

    }

    /**
     * Checks mCPF through Validacao.isCPF whatever arguments are passed, and clears a previous
     * error once the CPF is valid.
     */
    private boolean validaCampo(EditText editText, String value) {
        boolean ok = true;

        if (!Validacao.isCPF(mCPF.getText())) {
            mCPF.setError(getString(R.string.cpf_invalido));
            ok = false;
        } else {
            mCPF.setError(null);
        }

        return ok;
    }

    /**
     * Same exit as a successful recovery: the preferences are saved, then LoginActivity starts
     * with NEW_TASK and CLEAR_TASK so the back stack is dropped.
     */
    @Override
    public void onShowQuestionYes(int tag, Object o) {
        mGlobals.savePrefs();
        Intent i = new Intent(RecuperarSenhaActivity.this, LoginActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }

    @Override
    public void onShowQuestionNo(int tag, Object o) {

    }

    @Override
    public void onShowWarningShare(int tag, Object o) {

    }

    @Override
    public void onShowWarningCopy(int tag, Object o) {

    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onShowWarningMessage(int tag, Object object) {
        // Other tags do nothing, so dismissing an error warning leaves the user on this screen.
        if (tag == TAG_REGISTRO_SALVO) {
            mGlobals.savePrefs();
            Intent i = new Intent(RecuperarSenhaActivity.this, LoginActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
        }
    }
}
