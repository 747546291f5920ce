/*
 * Registers a new user account from CPF, birth date, e-mail, password and password confirmation.
 * The register button is enabled only while all five fields are non-empty and the terms checkbox
 * is ticked, and this is rechecked on every keystroke and checkbox change. Pressing the button, or
 * the send key on the confirmation field, runs onClickRegistrar, which marks errors inline and
 * posts the request through the sync service only when every check passes. A success result shows
 * a message tagged TAG_REGISTRO_SALVO; confirming it in onShowWarningMessage hands login and
 * password back to the caller and closes the screen. The terms link opens dialogs whose accept
 * action ticks the checkbox.
 */
package br.com.drametec.app.hml;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import br.com.drametec.app.hml.dialog.TermoDialog;
import br.com.drametec.app.hml.dialog.TermoWebViewDialog;
import br.com.drametec.app.hml.entity.PostCadastrarEntity;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.IShowQuestionYesNoCaller;
import br.com.drametec.app.hml.helper.IShowWarningMessageCaller;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;
import br.com.drametec.app.hml.helper.ShowWarningMessage;
import br.com.drametec.app.hml.helper.Validacao;
import br.com.drametec.app.hml.layout.ButtonCustom;
import br.com.drametec.app.hml.layout.CPFEditTextCustom;
import br.com.drametec.app.hml.layout.DataEditTextCustom;
import br.com.drametec.app.hml.layout.EditTextCustom;
import br.com.drametec.app.hml.layout.PasswordEditTextCustom;
import br.com.drametec.app.hml.layout.TitleCustom;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class NovoCadastroActivity extends ProgressAppCompatActivity implements
        IShowQuestionYesNoCaller, IShowWarningMessageCaller {

    /**
     * Tag given to the success message so that onShowWarningMessage can tell the post-registration
     * confirmation apart from other warnings.
     */
    private static final int TAG_REGISTRO_SALVO = 1;
    private TitleCustom mTitleCustom;
    private CPFEditTextCustom mCPF;
    private DataEditTextCustom mDataNascimento;
    private EditTextCustom mEmail;
    private PasswordEditTextCustom mSenha;
    private PasswordEditTextCustom mSenhaConfirmacao;
    private ButtonCustom mBtnRegistrar;
    private CheckBox mChkAceitar;
    private TextView mTvTermoUso;
    /**
     * Kept in a field so the dialog's own callbacks can dismiss it; it is set back to null once
     * accepted.
     */
    private TermoDialog mTermoDialog;
    private TermoWebViewDialog mTermoWebViewDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_novo_cadastro, getString(R.string.analytics_novo_cadastro));
        init();

        Globals.logEventAnalytics(getResources().getString(R.string.access_page), getResources().getString(R.string.page), getResources().getString(R.string.analytics_novo_cadastro), false, this);
    }


    public void init()
    {
        mCPF = (CPFEditTextCustom) findViewById(R.id.edt_cpf);
        // Each field gets a watcher from setEdtChange so the button state follows typing; the
        // watchers use mBtnRegistrar, which is assigned further down, and they only fire on later
        // text changes.
        setEdtChange(mCPF.getEditText());

        mDataNascimento = (DataEditTextCustom) findViewById(R.id.edt_data_nascimento);
        setEdtChange(mDataNascimento.getEditText());

        mEmail = (EditTextCustom) findViewById(R.id.edt_email);
        setEdtChange(mEmail.getEditText());

        mSenha = (PasswordEditTextCustom) findViewById(R.id.edt_senha);
        setEdtChange(mSenha.getEditText());

        mSenhaConfirmacao = (PasswordEditTextCustom) findViewById(R.id.edt_senha_confirmacao);
        // The confirmation field is the last one, so its keyboard action becomes send and is
        // handled by the listener below.
        mSenhaConfirmacao.getEditText().setImeOptions(EditorInfo.IME_ACTION_SEND);
        setEdtChange(mSenhaConfirmacao.getEditText());
        mSenhaConfirmacao.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the send action triggers registration; returning false for any other action
                // leaves it to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    onClickRegistrar();
                    return true;
                }
                return false;
            }
        });
        mTitleCustom = (TitleCustom) findViewById(R.id.titleCustom);
        mBtnRegistrar = (ButtonCustom) findViewById(R.id.button_registrar);
        // Sets the initial enabled state from whatever the fields hold right now.
        mBtnRegistrar.setEnabled(getEnableButton());
        mBtnRegistrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickRegistrar();
            }
        });

        mChkAceitar = findViewById(R.id.chk_aceito);
        mChkAceitar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Ticking or unticking the terms box recomputes the button state just as typing
                // does.
                mBtnRegistrar.setEnabled(getEnableButton());
            }
        });

        mTvTermoUso = findViewById(R.id.tv_termo_uso);
        mTvTermoUso.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTermoDeUso();
            }
        });

    }

    /**
     * CPF and birth date are tested after Validacao.removeCaracteresEspeciais, while password,
     * confirmation and e-mail are tested as typed, so text that the helper reduces to empty still
     * keeps the button disabled; the checkbox is tested last.
     */
    private boolean getEnableButton() {
        String cpf = Validacao.removeCaracteresEspeciais(mCPF.getText());
        String dataNascimento = Validacao.removeCaracteresEspeciais(mDataNascimento.getText());

        return (!TextUtils.isEmpty(cpf)
                && !TextUtils.isEmpty(dataNascimento)
                && !TextUtils.isEmpty(mSenha.getText())
                && !TextUtils.isEmpty(mSenhaConfirmacao.getText())
                && !TextUtils.isEmpty(mEmail.getText())
                && mChkAceitar.isChecked());
    }

    /**
     * Only onTextChanged acts; the other two callbacks are required by TextWatcher and do nothing.
     */
    private void setEdtChange(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mBtnRegistrar.setEnabled(getEnableButton());
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void afterTextChanged(Editable s) { }
        });
    }


    /**
     * Every check runs even after an earlier one fails, so all field errors show at once; isValida
     * only ever moves from true to false, and each field that passes has its previous error
     * cleared.
     */
    private void onClickRegistrar()
    {
        boolean isValida = true;

        if(!Validacao.isCPF(mCPF.getText())) {
            mCPF.setError(getString(R.string.informe_cpf));
            isValida = false;
        }
        else {
            mCPF.setError(null);
        }

        // An empty birth date gets the "inform" message; otherwise Validacao.validaDataNascimento
        // decides between clearing the error and the invalid-date message.
        if(TextUtils.isEmpty(mDataNascimento.getText()))
        {
            mDataNascimento.setError(getString(R.string.informe_data_nascimento));
            isValida = false;
        }
        else if(Validacao.validaDataNascimento(mDataNascimento.getText())){
            mDataNascimento.setError(null);
        }
        else
        {
            mDataNascimento.setError(getString(R.string.data_nascimento_invalida));
            isValida = false;
        }

        if(TextUtils.isEmpty(mEmail.getText())) {
            mEmail.setError(getString(R.string.informe_email));
            isValida = false;
        } else {

            if (Validacao.isValidaEmail(mEmail.getText())) {
                mEmail.setError(null);
            } else {
                mEmail.setError(getString(R.string.email_invalido));
                isValida = false;
            }
        }

        // validaCampo is always called first so its error text is updated; the ternary then keeps
        // isValida false once it has become false.
        isValida = validaCampo(mSenha, getString(R.string.informe_sua_senha)) ? isValida : false;
        // The && runs the match check only when the confirmation is non-empty; for example, an
        // empty confirmation shows only the "inform confirmation" error, never the mismatch one.
        isValida = (validaCampo(mSenhaConfirmacao, getString(R.string.informe_confirmacao_senha))
                && validaConfirmacaoSenha(mSenha, mSenhaConfirmacao, getString(R.string.senha_confirmacao_diferente))) ? isValida : false;

        // An unticked box is reported in a warning dialog instead of an inline error, because the
        // checkbox has no error slot.
        if (!mChkAceitar.isChecked()) {
            new ShowWarningMessage(this, getString(R.string.e_obrigatorio_concordar_com_o_termo_uso));
            isValida = false;
        }

        if(isValida)
        {
            showProgressWheel();

            PostCadastrarEntity.Request request = new PostCadastrarEntity.Request();
            // The login sent is the CPF after removeCaracteresEspeciais, while birth date,
            // password and e-mail are sent exactly as typed.
            request.login = Validacao.removeCaracteresEspeciais(mCPF.getText());
            request.dataNascimento = mDataNascimento.getText();
            request.senha = mSenha.getText();
            request.email = mEmail.getText();

            mGlobals.mSyncService.postCadastrar(Globals.hashLogin, request, new Callback<PostCadastrarEntity.Response>() {
                @Override
                public void success(PostCadastrarEntity.Response response, Response response2)
                {
                    hideProgressWheel();

                    // Result 1 means the account was created; the server's message is shown if
                    // present, otherwise the cadastro_sucesso string, and passing this activity as
                    // caller brings the confirmation back to onShowWarningMessage.
                    if(response.Result == 1)
                    {
                        Globals.logEventAnalyticsSucess(getString(R.string.analytics_novo_cadastro_cadastrou), false, NovoCadastroActivity.this);

                        new ShowWarningMessage(NovoCadastroActivity.this,
                                (!TextUtils.isEmpty(response.Message) ? response.Message : getString(R.string.cadastro_sucesso)),
                                TAG_REGISTRO_SALVO, NovoCadastroActivity.this);
                    }
                    else if(response.Result == 0)
                    {
                        Globals.logEventAnalyticsError(getString(R.string.analytics_novo_cadastro_cadastrou), NovoCadastroActivity.this);
                        new ShowWarningMessage(NovoCadastroActivity.this, response.Message);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // A transport or HTTP failure is logged, the wheel hidden, and the error
                    // handed to showMessageService for display.
                    Globals.logEventAnalyticsError(getString(R.string.analytics_novo_cadastro_cadastrou), NovoCadastroActivity.this);
                    hideProgressWheel();
                    mGlobals.showMessageService(NovoCadastroActivity.this, error);
                }
            });
        }
    }

    /**
     * The text passes through removeCaracteresEspeciais before the emptiness test; the field's
     * error is set with msg when empty and cleared otherwise, and the result says which.
     */
    private boolean validaCampo(PasswordEditTextCustom passwordEdit, String msg) {
        boolean isValid = true;
        String texto = Validacao.removeCaracteresEspeciais(passwordEdit.getText().toString());

        if(TextUtils.isEmpty(texto))
        {
            passwordEdit.setError(msg);
            isValid = false;
        }
        else {
            passwordEdit.setError(null);
        }

        return isValid;
    }

    private boolean validaConfirmacaoSenha(PasswordEditTextCustom senha, PasswordEditTextCustom senhaConfirmacao, String msg) {
        boolean isValid = true;

        // Compares the raw texts with equals, so any difference, including case or spaces, counts
        // as a mismatch and sets msg on the confirmation field.
        if(!senha.getText().equals(senhaConfirmacao.getText()))
        {
            senhaConfirmacao.setError(msg);
            isValid = false;
        }
        else {
            senhaConfirmacao.setError(null);
        }

        return isValid;
    }

    @Override
    public void onShowWarningCopy(int tag, Object arg) {
    }

    @Override
    public void onShowWarningMessage(int tag, Object arg)
    {
        switch(tag)
        {
            // After the success message is confirmed, preferences are saved and the CPF as typed
            // plus the password go back to the caller with result code 10 before the screen closes
            // through onBackPressed.
            case TAG_REGISTRO_SALVO:
                mGlobals.savePrefs();
                Intent intent = new Intent();
                intent.putExtra("login", mCPF.getText());
                intent.putExtra("senha", mSenha.getText());
                setResult(10, intent);
                onBackPressed();
                break;
        }
    }

    @Override
    public void onShowWarningShare(int tag, Object arg) {
    }

    @Override
    public void onShowQuestionYes(int tag, Object arg)
    {
        // Saves preferences and starts LoginActivity in a new task with the current task cleared,
        // so back does not return here.
        mGlobals.savePrefs();
        Intent intentLogin = new Intent(NovoCadastroActivity.this, LoginActivity.class);
        intentLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intentLogin);
    }

    @Override
    public void onShowQuestionNo(int tag, Object arg) {
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Accepting in the terms dialog dismisses it, ticks the checkbox and refreshes the button. The
     * policy option, below Android R and without WRITE_EXTERNAL_STORAGE, requests that permission
     * with request code 97; otherwise it opens the LGPD web view dialog straight away.
     */
    private void openTermoDeUso() {
        mTermoDialog = TermoDialog.newInstance(1);
        mTermoDialog.setCaller(new TermoDialog.iResponse() {
            @Override
            public void vamosLa() {
                mTermoDialog.dismiss();
                mTermoDialog = null;
                mChkAceitar.setChecked(true);
                mBtnRegistrar.setEnabled(getEnableButton());
            }

            @Override
            public void verPolitica() {
                mTermoDialog.dismiss();
                mTermoDialog = null;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && !Globals.checkPermission(NovoCadastroActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Globals.requestPermissions(NovoCadastroActivity.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            97);
                }
                else {
                    openTermoLGPD();
                }
            }

            @Override
            public void close() {
            }
        });
        mTermoDialog.show(getSupportFragmentManager(), "AlertDialog");
    }

    /**
     * Shows the LGPD terms in a web view dialog built from an empty string, null and 1; its accept
     * action does the same as the terms dialog's, ticking the box and refreshing the button.
     */
    private void openTermoLGPD() {
        mTermoWebViewDialog = TermoWebViewDialog.newInstance("", null, 1);
        mTermoWebViewDialog.setCaller(new TermoWebViewDialog.iResponse() {
            @Override
            public void vamosLa() {
                mTermoWebViewDialog.dismiss();
                mTermoWebViewDialog = null;
                mChkAceitar.setChecked(true);
                mBtnRegistrar.setEnabled(getEnableButton());
            }

            @Override
            public void close() {
            }
        });
        mTermoWebViewDialog.show(getSupportFragmentManager(), "AlertDialog");
    }
}
