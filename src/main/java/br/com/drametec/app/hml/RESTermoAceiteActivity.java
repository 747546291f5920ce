/*
 * Consent-term screen for RES. It shows the HTML term passed in the "termo" extra. The accept
 * button stays disabled until the checkbox is ticked. Accepting posts the device's public IP to
 * the sync service. At startup the IP is looked up with the ipify service, falling back to
 * ident.me, and the result is stored in mIp. A successful post sets Globals.aceitouTermoRES, logs
 * an analytics event and opens RESMenuActivity, with the returned items when there are any. Dialog
 * tags route the user's response back through onShowWarningMessage and onShowQuestionYes.
 */
package br.com.drametec.app.hml;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import br.com.drametec.app.hml.entity.RESItemEntity;
import br.com.drametec.app.hml.entity.RESTermoAceiteEntity;
import br.com.drametec.app.hml.fragment.NavigationDrawerFragment;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.IShowQuestionYesNoCaller;
import br.com.drametec.app.hml.helper.IShowWarningMessageCaller;
import br.com.drametec.app.hml.helper.KeyboardHelper;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;
import br.com.drametec.app.hml.helper.ShowWarningMessage;

import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Query;

public class RESTermoAceiteActivity extends ProgressAppCompatActivity implements IShowWarningMessageCaller, IShowQuestionYesNoCaller {

    /**
     * These tags are passed to dialogs and matched in the callbacks. TAG_HASHLOGIN also equals the
     * server Result that leads to logout.
     */
    private static final int TAG_ERRO = 0;
    private static final int TAG_HASHLOGIN = 99;
    private static final int TAG_MESAGEM = 100;
    private static final int TAG_ACEITE = 101;

    private Button mBtnAceitar;
    private CheckBox mChkAceitar;
    /**
     * Filled asynchronously by the IP lookups. It stays null until one of them succeeds.
     */
    private String mIp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_res_termo_aceite, "");

        if (!mGlobals.validaLogin()) {
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
            return;
        }

        // The lookup starts before the screen is built, so it can finish while the user reads the
        // term.
        getIpIfy();
        init();
        KeyboardHelper.hideKeyboard(this);
    }

    private void init() {

        mChkAceitar = (CheckBox) findViewById(R.id.chk_aceito);
        // The listener uses mBtnAceitar, which is assigned a few lines below. It works because the
        // listener fires only on later user changes, not at registration.
        mChkAceitar.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    mBtnAceitar.setEnabled(true);
                    mBtnAceitar.setTextColor(getResources().getColor(R.color.text_color_white));
                } else {
                    mBtnAceitar.setEnabled(false);
                    mBtnAceitar.setTextColor(getResources().getColor(R.color.text_color_dark_black));
                }
            }
        });

        mBtnAceitar = (Button) findViewById(R.id.btn_aceitar);
        // The button starts in the same state the unticked checkbox would give it.
        mBtnAceitar.setEnabled(false);
        mBtnAceitar.setTextColor(getResources().getColor(R.color.text_color_dark_black));

        mBtnAceitar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mChkAceitar.isChecked()) {
                    onClickAcessar();
                } else {
                    new ShowWarningMessage(RESTermoAceiteActivity.this, getString(R.string.para_aceitar_termo_marque_check));
                }
            }
        });

        if (getIntent().hasExtra("termo")) {

            String termo = getIntent().getStringExtra("termo");
            TextView texto_termo_uso = (TextView) findViewById(R.id.texto_termo_uso);
            texto_termo_uso.setText(Html.fromHtml(termo));

        } else {
            // Without a term there is nothing to accept, so the screen steps back at once.
            onBackPressed();
        }
    }

    private void onClickAcessar() {

        // While no IP has arrived, because the lookups are pending or both failed, a tap on accept
        // sends nothing and shows no message.
        if (!TextUtils.isEmpty(mIp)) {

            showProgressWheel();

            RESTermoAceiteEntity.Request request = new RESTermoAceiteEntity.Request(mIp);

            mGlobals.mSyncService.RESPostAceitarTermo(Globals.hashLogin, request, new Callback<RESTermoAceiteEntity.Response>() {
                @Override
                public void success(RESTermoAceiteEntity.Response responseDate, Response response) {

                    hideProgressWheel();

                    if (responseDate.Result == 1) {

                        Globals.aceitouTermoRES = true;
                        Globals.logEventAnalyticsSucess(getString(R.string.analytics_res_aceitou_termo_consentimento), false, RESTermoAceiteActivity.this);

                        // When the server returns items, they are passed to the menu wrapped in a
                        // root item. Otherwise the menu opens without extras.
                        if (responseDate.Data != null && responseDate.Data.size() > 0) {

                            startRESItens(responseDate.Data, responseDate.Message);

                        } else {

                            loadItens();
                        }

                    } else if (responseDate.Result == TAG_HASHLOGIN) {
                        new ShowWarningMessage(RESTermoAceiteActivity.this, responseDate.Message, TAG_HASHLOGIN, RESTermoAceiteActivity.this);
                    } else {
                        // TAG_ERRO makes the dialog callback step back.
                        new ShowWarningMessage(RESTermoAceiteActivity.this, responseDate.Message, TAG_ERRO, RESTermoAceiteActivity.this);
                    }
                }

                @Override
                public void failure(RetrofitError error) {

                    hideProgressWheel();
                    mGlobals.showMessageService(RESTermoAceiteActivity.this, error);
                }
            });
        }
    }

    private void loadItens() {
        startRESItens();
    }

    /**
     * A null list opens nothing.
     */
    private void startRESItens(List<RESItemEntity> itens, String mensagem) {

        if (itens != null) {

            RESItemEntity item = new RESItemEntity();
            item.itens = itens;

            Intent intent = new Intent(RESTermoAceiteActivity.this, RESMenuActivity.class);
            intent.putExtra("ResponseData", item);
            intent.putExtra("mensagem", mensagem);
            startActivity(intent);
        }
    }

    private void startRESItens() {

        Intent intent = new Intent(RESTermoAceiteActivity.this, RESMenuActivity.class);
        startActivity(intent);
    }

    @Override
    public void onShowWarningMessage(int messageId, Object obj) {

        if (messageId == TAG_HASHLOGIN) {

            NavigationDrawerFragment.onClickSair(mGlobals, this, true);

        } else if (messageId == TAG_MESAGEM || messageId == TAG_ERRO) {
            onBackPressed();

        }
    }

    /**
     * Calls ipify at its root with format=json and reads the ip field. A null body or a failure
     * falls back to getIpIdentMe.
     */
    private void getIpIfy() {

        RestAdapter adapter = new RestAdapter.Builder()
                .setEndpoint("https://api.ipify.org")
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .build();


        ServiceIp service = adapter.create(ServiceIp.class);

        service.ip("json", new Callback<Ip>() {
            @Override
            public void success(Ip ip, Response response) {

                if (ip != null) {

                    mIp = ip.ip;

                } else {
                    getIpIdentMe();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                getIpIdentMe();
            }
        });
    }

    /**
     * Calls ident.me at the path "/.json" and reads the address field. A failure here leaves mIp
     * unchanged.
     */
    private void getIpIdentMe() {

        RestAdapter adapter = new RestAdapter.Builder()
                .setEndpoint("https://ident.me")
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .build();


        ServiceIp service = adapter.create(ServiceIp.class);

        service.ip(new Callback<Ip>() {
            @Override
            public void success(Ip ip, Response response) {

                if (ip != null) {
                    mIp = ip.address;
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }


    @Override
    public void onShowWarningShare(int messageId, Object obj) {

    }

    @Override
    public void onShowWarningCopy(int messageId, Object obj) {

    }

    @Override
    public void onShowQuestionYes(int messageId, Object obj) {
        // A yes answer on a question tagged TAG_ACEITE submits the acceptance again, with the same
        // IP check.
        if (messageId == TAG_ACEITE) {
            onClickAcessar();
        }
    }

    @Override
    public void onShowQuestionNo(int messageId, Object obj) {

    }

    // Retrofit service interface to fetch current IP address
    public interface ServiceIp {
        /**
         * The two overloads serve the two services: the path-only call is used for ident.me, and
         * the one with a format query is used for ipify.
         */
        @GET("/.json")
        void ip(Callback<Ip> cb);

        @GET("/")
        void ip(@Query("format") String format, Callback<Ip> cb);
    }

    /**
     * Each service fills a different field: ip comes from ipify and address from ident.me. The
     * other field stays null.
     */
    public class Ip {
        public String ip;
        public String address;
    }
}
