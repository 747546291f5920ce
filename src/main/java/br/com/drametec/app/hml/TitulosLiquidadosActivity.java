/*
 * Lists the user's paid bills. onCreate checks the session, installs an empty TitulosAdapter and
 * calls loadTitulos. That call fills the list or the empty-state alert from the titulosLiquidados
 * response, or leaves the screen. A tap reported through ITitulosCaller opens
 * TitulosDetalheActivity for that bill. The session-expired dialog reports back through
 * IShowWarningMessageCaller to log out.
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

/**
 * Paid bills (service 2002). Same list as TitulosActivity, filled from the paid-bills service; a
 * tap opens the bill's detail.
 */
public class TitulosLiquidadosActivity extends ProgressAppCompatActivity implements ITitulosCaller, IShowWarningMessageCaller {

    private TitulosAdapter mAdapter;
    private ListView mListView;
    /**
     * Shows the server's message when the list is empty; at any time only one of the list and this
     * view is visible.
     */
    private AlertScreenCustom mAlertScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_titulo, "");

        // Without a valid session it logs out and returns before loading anything.
        if (!mGlobals.validaLogin()) {
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
            return;
        }

        mAlertScreen = (AlertScreenCustom) findViewById(R.id.alert_screen);
        // Starts empty so the list view has an adapter before the response arrives. This activity
        // acts as both the context and the tap callback.
        mAdapter = new TitulosAdapter(this, new ArrayList<TituloEntity.Data.Titulo>(), this);
        mListView = (ListView) findViewById(R.id.list_titulos);
        mListView.setAdapter(mAdapter);
        ((TitleCustom) findViewById(R.id.title_custom)).setTitle(Globals.getDescricaoServico(mGlobals, 2002));

        loadTitulos();
    }

    private void loadTitulos() {
        showProgress();

        // Result 1 shows the list or the empty message, 99 ends the session once the warning is
        // confirmed, and anything else goes to the default form.
        mGlobals.mSyncService.titulosLiquidados(Globals.hashLogin, new Callback<TituloEntity>() {
            @Override
            public void success(TituloEntity data, Response response) {
                hideProgress();

                // A null body leaves the screen as it was, apart from hiding the progress.
                if (data != null) {
                    if (data.Result == 1) {
                        if (data.Data != null && data.Data.titulos != null && data.Data.titulos.size() > 0) {
                            mAdapter.setData(data.Data.titulos, data.Data.valorTotal);
                            mListView.setVisibility(View.VISIBLE);
                            mAlertScreen.setVisibility(View.GONE);
                        } else {
                            // Resets the adapter to no rows and a "0.00" total, so bills from a
                            // previous fill do not stay behind the alert.
                            mAdapter.setData(new ArrayList<TituloEntity.Data.Titulo>(), "0.00");
                            mAlertScreen.setText(data.Message);
                            mAlertScreen.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                        }
                    } else if (data.Result == 99) {
                        // Both views are hidden so only the session warning is on screen.
                        mListView.setVisibility(View.GONE);
                        mAlertScreen.setVisibility(View.GONE);
                        // Request code 99 ties the dialog's confirmation to onShowWarningMessage,
                        // which logs out.
                        new ShowWarningMessage(TitulosLiquidadosActivity.this, data.Message, 99, TitulosLiquidadosActivity.this);
                    } else {
                        encaminhaFormularioPadrao(TitulosLiquidadosActivity.this);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgress();
                encaminhaFormularioPadrao(TitulosLiquidadosActivity.this);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }

    @Override
    public void onClick(TituloEntity.Data.Titulo titulo) {
        // A null bill is ignored.
        if (titulo != null) {
            Intent intent = new Intent(this, TitulosDetalheActivity.class);
            intent.putExtra("Titulo", titulo);
            // idTela tells the detail screen which service titles it. Without it the detail would
            // fall back to 2001.
            intent.putExtra("idTela", 2002);
            startActivity(intent);
        }
    }

    @Override
    public void onShowWarningMessage(int requestCode, Object objeto) {
        // Only the session-expired dialog has a follow-up action; other request codes do nothing.
        if (requestCode == 99) {
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
        }
    }

    /**
     * No warning on this screen offers copy or share, so these have nothing to do.
     */
    @Override
    public void onShowWarningCopy(int requestCode, Object objeto) {

    }

    @Override
    public void onShowWarningShare(int requestCode, Object objeto) {

    }
}
