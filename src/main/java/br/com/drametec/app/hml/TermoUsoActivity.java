/*
 * Shows the terms-of-use text from the termoAceite extra and lets a logged-in user accept it. The
 * accept view opens a yes/no question, and its yes callback sends the acceptance for the current
 * login hash. A Result of 1 restarts the app at MainActivity on a cleared task; any other Result
 * shows the server message. Declining through the voltar view or the back button sends the user to
 * LoginActivity with automatic login off.
 */
package br.com.drametec.app.hml;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import br.com.drametec.app.hml.entity.AceiteEntity;
import br.com.drametec.app.hml.fragment.NavigationDrawerFragment;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.IShowQuestionYesNoCaller;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;
import br.com.drametec.app.hml.helper.ShowQuestionYesNo;
import br.com.drametec.app.hml.helper.ShowWarningMessage;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implements IShowQuestionYesNoCaller so the question dialog reports its answer back to this
 * activity.
 */
public class TermoUsoActivity extends ProgressAppCompatActivity implements IShowQuestionYesNoCaller {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_termos_uso, getString(R.string.analytics_politica_privacidade));

        // Return before reading the extra when the login is invalid, after onClickSair logs out.
        if (!mGlobals.validaLogin()) {
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
            return;
        }

        Intent it = getIntent();
        // Without the extra, MainActivity is started on a cleared task; the rest of onCreate still
        // runs and wires the two views.
        if(it.hasExtra("termoAceite")){
           String termoAceite = it.getStringExtra("termoAceite");
            if(!TextUtils.isEmpty(termoAceite)){
                TextView tvTermoAceito = (TextView)findViewById(R.id.texto_termo_uso);
                // The extra holds HTML, so it is rendered through Html.fromHtml rather than shown
                // as raw markup.
                tvTermoAceito.setText(Html.fromHtml(termoAceite));
            }
        } else{
            it = new Intent(this, MainActivity.class);
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            startActivity(it);
        }

        TextView tvTermoAceito = (TextView) findViewById(R.id.aceito);
        tvTermoAceito.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This activity is passed as the caller with request code 0, so the answer arrives
                // in onShowQuestionYes or onShowQuestionNo.
                new ShowQuestionYesNo(TermoUsoActivity.this, getString(R.string.eu_li_concordo), 0, null, TermoUsoActivity.this, getString(R.string.eu_aceito), getString(R.string.voltar));
            }
        });

        TextView tvTermoNaoAceito = (TextView) findViewById(R.id.voltar);
        tvTermoNaoAceito.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        Globals.logEventAnalytics(getResources().getString(R.string.access_page), getResources().getString(R.string.page), getResources().getString(R.string.analytics_politica_privacidade), false, this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onShowQuestionYes(int requestCode, Object objeto) {

        mGlobals.mSyncService.aceite(Globals.hashLogin, new Callback<AceiteEntity>() {
            @Override
            public void success(AceiteEntity data, Response response2) {

                if(data.Result == 1){
                    Intent intent = new Intent(TermoUsoActivity.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                } else{
                    new ShowWarningMessage(TermoUsoActivity.this, data.Message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                mGlobals.showMessageService(TermoUsoActivity.this, error);
            }
        });
    }

    @Override
    public void onShowQuestionNo(int requestCode, Object objeto) {
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("loginAutomatico", false);
        startActivity(intent);
    }
}
