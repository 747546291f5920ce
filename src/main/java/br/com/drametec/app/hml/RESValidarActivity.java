/*
 * Password gate in front of the RES area. The screen sets its title from a service description,
 * checks the login and logs the page access. The keyboard's send action and the login button both
 * call onClickAcessar, which posts the typed password to the sync service. On success, start opens
 * the consent term when termoAceito is "N" and the RES menu otherwise. Dialog tags route replies
 * back: 99 logs out and 1 closes the screen.
 */
package br.com.drametec.app.hml;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import br.com.drametec.app.hml.entity.RESValidarEntity;
import br.com.drametec.app.hml.fragment.NavigationDrawerFragment;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.IShowWarningMessageCaller;
import br.com.drametec.app.hml.helper.KeyboardHelper;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;
import br.com.drametec.app.hml.helper.ShowWarningMessage;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RESValidarActivity extends ProgressAppCompatActivity implements IShowWarningMessageCaller{

    private static final int TAG_HASHLOGIN = 99;
    private static final int TAG_MESAGEM = 100;

    private EditText mEdtSenha;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_res_validar, getString(R.string.analytics_res));

        ((TextView) findViewById(R.id.txt_titulo)).setText(Globals.getDescricaoServico(mGlobals, 2802));

        // The title above is set before this check, so it is filled even when the user is logged
        // out.
        if (!mGlobals.validaLogin()) {
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
            return;
        }

        String pagina = getResources().getString(R.string.page);
        Globals.logEventAnalytics(getResources().getString(R.string.access_page), pagina, getResources().getString(R.string.analytics_res), false, this);

        init();
        KeyboardHelper.hideKeyboard(this);
    }

    private void init() {

        mEdtSenha = (EditText) findViewById(R.id.edt_senha);
        mEdtSenha.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the send action submits. Returning false for other actions leaves them to
                // the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    onClickAcessar();
                    return true;
                }

                return false;
            }
        });

        Button btnEntrar = (Button) findViewById(R.id.button_login);
        btnEntrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickAcessar();
            }
        });
    }

    private void onClickAcessar() {

        // An empty field never reaches the service and only gets an inline error.
        if (!TextUtils.isEmpty(mEdtSenha.getText())) {

            KeyboardHelper.hideKeyboardNew(this);

            showProgressWheel();

            // Clears an error left by an earlier empty submit before the request goes out.
            mEdtSenha.setError(null);

            RESValidarEntity.Request request = new RESValidarEntity.Request(mEdtSenha.getText().toString());

            mGlobals.mSyncService.RESPostValidar(Globals.hashLogin, request, new Callback<RESValidarEntity.Response>() {
                @Override
                public void success(RESValidarEntity.Response responseData, Response response) {

                    hideProgressWheel();

                    if (responseData.Result == 1) {

                        start(responseData.Data);

                    } else if (responseData.Result == TAG_HASHLOGIN) {
                        new ShowWarningMessage(RESValidarActivity.this, responseData.Message, TAG_HASHLOGIN, RESValidarActivity.this);
                    } else {
                        // Tag 1 makes the dialog callback close this screen once the user
                        // dismisses the server message.
                        new ShowWarningMessage(RESValidarActivity.this, responseData.Message, 1, RESValidarActivity.this);
                    }
                }

                @Override
                public void failure(RetrofitError error) {

                    hideProgressWheel();
                    mGlobals.showMessageService(RESValidarActivity.this, error);
                }
            });
        } else {
            mEdtSenha.setError(getString(R.string.informe_senha));
        }
    }

    private void start(RESValidarEntity.Response.Data data) {

        // Only the exact value "N" opens the term, carrying its text in the "termo" extra. Any
        // other value goes straight to the menu.
        if(data.termoAceito.equals("N")){

            Intent intent = new Intent(this, RESTermoAceiteActivity.class);
            intent.putExtra("termo", data.termo);
            startActivity(intent);

        }else {

            startRESItens();
        }
    }

    private void startRESItens() {

        Intent intent = new Intent(RESValidarActivity.this, RESMenuActivity.class);
        startActivity(intent);
    }

    @Override
    public void onShowWarningMessage(int messageId, Object obj) {

        if (messageId == TAG_HASHLOGIN) {

            NavigationDrawerFragment.onClickSair(mGlobals, this, true);

        }else if (messageId == 1){

            onBackPressed();
        }
    }

    @Override
    public void onShowWarningShare(int messageId, Object obj) {

    }

    @Override
    public void onShowWarningCopy(int messageId, Object obj) {

    }
}
