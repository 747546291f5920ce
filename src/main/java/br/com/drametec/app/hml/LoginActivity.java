package br.com.drametec.app.hml;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import br.com.drametec.app.hml.domain.LoginEB;
import br.com.drametec.app.hml.entity.LoginEntity;
import br.com.drametec.app.hml.fragment.NavigationDrawerFragment;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;
import br.com.drametec.app.hml.helper.Validacao;
import br.com.drametec.app.hml.layout.EditTextCustom;
import br.com.drametec.app.hml.layout.PasswordEditTextCustom;

import de.greenrobot.event.EventBus;

/**
 * Login form on Globals.iniciaLogin. With the "sair" extra and a valid login it shows the account
 * instead, with the logout. Extras: "usuario" prefills the login, "tela" is the service that asked
 * for the login (the caller reopens it on return), "loginAutomatico" false skips the automatic
 * login with the stored credentials.
 */
public class LoginActivity extends ProgressAppCompatActivity {

    /**
     * NovoCadastroActivity answers with this result code and the "login" and "senha" extras.
     */
    private static final int RESULT_CADASTRO = 10;
    private static final int REQUEST_CADASTRO = 10;
    /**
     * Login answer of a beneficiary who still has to accept the terms of use.
     */
    private static final int RESULT_TERMO_USO = 97;

    private EditTextCustom mEdtLogin;
    private PasswordEditTextCustom mEdtSenha;
    private View mLlLogin;
    private View mLlConta;

    private String mLogin;
    private String mSenha;
    /**
     * Set while a login started here is pending, so the LoginEB of other logins is ignored.
     */
    private boolean mLoginIniciado;
    private boolean mCadastro;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login, "");

        EventBus.getDefault().register(this);

        mLlLogin = findViewById(R.id.ll_login);
        mLlConta = findViewById(R.id.ll_conta);
        mEdtLogin = (EditTextCustom) findViewById(R.id.edt_login);
        mEdtSenha = (PasswordEditTextCustom) findViewById(R.id.edt_senha);

        Intent intent = getIntent();
        int tela = intent.getIntExtra("tela", -1);
        String servico = tela > 0 ? Globals.getDescricaoServico(mGlobals, tela) : "";
        if (!TextUtils.isEmpty(servico)) {
            ((TextView) findViewById(R.id.txt_titulo)).setText(servico);
        }

        findViewById(R.id.btn_entrar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickEntrar();
            }
        });
        findViewById(R.id.tv_esqueci_senha).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, RecuperarSenhaActivity.class));
            }
        });
        findViewById(R.id.tv_novo_cadastro).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(LoginActivity.this, NovoCadastroActivity.class), REQUEST_CADASTRO);
            }
        });
        findViewById(R.id.btn_sair).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs out here and stays, showing the form for the next login.
                NavigationDrawerFragment.onClickSair(mGlobals, LoginActivity.this, false);
                showLogin();
            }
        });

        if (intent.getBooleanExtra("sair", false) && mGlobals.validaLogin()) {
            showConta();
        } else {
            String usuario = intent.getStringExtra("usuario");
            showLogin();
            if (!TextUtils.isEmpty(usuario)) {
                mEdtLogin.setText(usuario);
            } else if (intent.getBooleanExtra("loginAutomatico", true) && !mGlobals.validaLogin()
                    && !TextUtils.isEmpty(Globals.currentMatricula) && !TextUtils.isEmpty(Globals.currentSenha)) {
                iniciaLogin(Globals.currentMatricula, Globals.currentSenha, false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void showConta() {
        ((TextView) findViewById(R.id.txt_titulo)).setText(R.string.lbl_minha_conta);
        ((TextView) findViewById(R.id.txt_nome)).setText(Globals.mLogin.Data.nome);
        ((TextView) findViewById(R.id.txt_carteira)).setText(Globals.mLogin.Data.carteira);
        mLlConta.setVisibility(View.VISIBLE);
        mLlLogin.setVisibility(View.GONE);
    }

    private void showLogin() {
        ((TextView) findViewById(R.id.txt_titulo)).setText(R.string.login);
        mEdtLogin.setText(Globals.currentMatricula);
        mEdtSenha.setText("");
        mLlLogin.setVisibility(View.VISIBLE);
        mLlConta.setVisibility(View.GONE);
    }

    private void onClickEntrar() {
        String login = Validacao.removeCaracteresEspeciais(mEdtLogin.getText());
        String senha = mEdtSenha.getText();
        boolean valido = true;
        if (TextUtils.isEmpty(login)) {
            mEdtLogin.setError(getString(R.string.lbl_informe_login));
            valido = false;
        } else {
            mEdtLogin.setError(null);
        }
        if (TextUtils.isEmpty(senha)) {
            mEdtSenha.setError(getString(R.string.informe_senha));
            valido = false;
        } else {
            mEdtSenha.setError(null);
        }
        if (valido) {
            iniciaLogin(login, senha, true);
        }
    }

    private void iniciaLogin(String login, String senha, boolean digitado) {
        mLogin = login;
        mSenha = senha;
        mLoginIniciado = true;
        showProgressWheel();
        mGlobals.iniciaLogin(this, login, senha, digitado);
    }

    /**
     * Globals posts the result of the login (and already warns about a refused one). Success
     * leaves the screen; answer 97 keeps the session of that answer and opens the terms of use.
     */
    public void onEvent(final LoginEB loginEB) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!mLoginIniciado) {
                    return;
                }
                mLoginIniciado = false;
                hideProgressWheel();
                if (loginEB.getSucesso()) {
                    // The dashboard shows the registration notice once after a new account.
                    if (mCadastro) {
                        Globals.cadastro = true;
                    }
                    setResult(RESULT_OK);
                    if (isTaskRoot()) {
                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    }
                    finish();
                } else if (loginEB.getLogin() != null && loginEB.getLogin().Result == RESULT_TERMO_USO) {
                    LoginEntity login = loginEB.getLogin();
                    Globals.mLogin = login;
                    Globals.hashLogin = login.Data != null && !TextUtils.isEmpty(login.Data.hashLogin) ? login.Data.hashLogin : "";
                    // Accepting the terms restarts the app, whose dashboard logs in with these.
                    Globals.currentMatricula = mLogin;
                    Globals.currentSenha = mSenha;
                    Intent intent = new Intent(LoginActivity.this, TermoUsoActivity.class);
                    intent.putExtra("termoAceite", loginEB.getMensagem());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A new account logs in at once with the CPF and password just registered.
        if (requestCode == REQUEST_CADASTRO && resultCode == RESULT_CADASTRO && data != null) {
            mCadastro = true;
            mEdtLogin.setText(data.getStringExtra("login"));
            mEdtSenha.setText(data.getStringExtra("senha"));
            onClickEntrar();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }
}
