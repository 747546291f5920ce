/*
 * Lists the entries returned by the titulos service for the logged-in user on the second-copy
 * boleto screen and opens the detail screen for one of them. onCreate checks the login, binds an
 * empty adapter to the list and calls loadTitulos, which fills the adapter from the reply. The
 * adapter reports taps through ITitulosCaller.onClick. A Result of 99 is answered with a warning
 * whose dismissal, through IShowWarningMessageCaller, logs the user out.
 */
package br.com.drametec.app.hml;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import br.com.drametec.app.hml.adapter.ITitulosCaller;
import br.com.drametec.app.hml.adapter.TitulosAdapter;
import br.com.drametec.app.hml.entity.TituloEntity;
import br.com.drametec.app.hml.fragment.NavigationDrawerFragment;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.IShowWarningMessageCaller;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;
import br.com.drametec.app.hml.helper.ShowWarningMessage;
import br.com.drametec.app.hml.layout.AlertScreenCustom;
import br.com.drametec.app.hml.layout.TitleCustom;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TitulosActivity extends ProgressAppCompatActivity implements ITitulosCaller, IShowWarningMessageCaller {

    private ListView mListView;
    private TitulosAdapter mAdapter;
    private AlertScreenCustom mAlertScreen;
    private TitleCustom mTitleCustom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_titulo, getString(R.string.analytics_segunda_via_boleto));

        // Return before any view is bound when the login is invalid, after onClickSair logs out.
        if (!mGlobals.validaLogin()) {
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
            return;
        }

        mAlertScreen = (AlertScreenCustom) findViewById(R.id.alert_screen);

        // The adapter starts with an empty list so the ListView has an adapter before the reply
        // arrives.
        mAdapter = new TitulosAdapter(this, new ArrayList<TituloEntity.Data.Titulo>(), this);
        mListView = (ListView) findViewById(R.id.list_titulos);
        mTitleCustom = (TitleCustom) findViewById(R.id.title_custom);

        // 2001: tela de segunda via de boleto
        mTitleCustom.setTitle(Globals.getDescricaoServico(mGlobals, 2001));

        mListView.setAdapter(mAdapter);

        loadTitulos();

        Globals.logEventAnalytics(getResources().getString(R.string.access_page), getResources().getString(R.string.page), getString(R.string.analytics_segunda_via_boleto), false, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Requests the entries for Globals.hashLogin and shows either the list or a message, depending
     * on the reply's Result.
     */
    private void loadTitulos() {

        showProgress();

        mGlobals.mSyncService.titulos(Globals.hashLogin, new Callback<TituloEntity>() {
            @Override
            public void success(TituloEntity data, Response response2) {

                hideProgress();

                // A null body only hides the progress; the list and the alert keep their current
                // state.
                if (data != null) {
                    if (data.Result == 1) {
                        // With Result 1 and at least one entry, the list and the total value go to
                        // the adapter. With Result 1 and a null or empty list, the adapter is
                        // cleared with total "0.00" and the server message is shown in the alert
                        // view instead.
                        if (data.Data != null && data.Data.titulos  != null && data.Data.titulos.size() > 0) {

                            Globals.logEventAnalyticsSucess(getResources().getString(R.string.analytics_segunda_via_boleto_visualizou), false, TitulosActivity.this);

                            mAdapter.setData(data.Data.titulos, data.Data.valorTotal);

                            mListView.setVisibility(View.VISIBLE);
                            mAlertScreen.setVisibility(View.GONE);
                        } else {
                            mAdapter.setData(new ArrayList<TituloEntity.Data.Titulo>(), "0.00");
                            mAlertScreen.setText(data.Message);
                            mAlertScreen.setVisibility(View.VISIBLE);

                            mListView.setVisibility(View.GONE);
                        }
                    } else if (data.Result == 99) {
                        mListView.setVisibility(View.GONE);
                        mAlertScreen.setVisibility(View.GONE);

                        new ShowWarningMessage(TitulosActivity.this, data.Message, 99, TitulosActivity.this);
                    } else{
                        Globals.logEventAnalyticsError(getResources().getString(R.string.analytics_segunda_via_boleto_visualizou), TitulosActivity.this);
                        encaminhaFormularioPadrao(TitulosActivity.this);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {

                Globals.logEventAnalyticsError(getResources().getString(R.string.analytics_segunda_via_boleto_visualizou), TitulosActivity.this);

                hideProgress();

                encaminhaFormularioPadrao(TitulosActivity.this);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }

    @Override
    public void onClick(TituloEntity.Data.Titulo titulo) {
        if (titulo != null) {
            Intent intent = new Intent(this, TitulosDetalheActivity.class);
            intent.putExtra("Titulo", titulo);
            intent.putExtra("idTela", 2001);

            startActivity(intent);
        }
    }

    @Override
    public void onShowWarningMessage(int requestCode, Object objeto) {
        // Only request code 99 reacts; it is used only for the Result 99 warning, and dismissing
        // that warning logs the user out.
        if (requestCode == 99) {
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
        }
    }

    @Override
    public void onShowWarningCopy(int requestCode, Object objeto) {

    }

    @Override
    public void onShowWarningShare(int requestCode, Object objeto) {

    }
}
