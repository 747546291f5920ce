/*
 * Menu screen of the RES area, opened after the password check or the consent term. The screen
 * checks the login, then shows both cards. openItens fetches the top-level clinical list from the
 * sync service. It wraps that list in a root item titled with the clinical-data strings and hands
 * it to RESItensActivity as "ResponseData". The progress wheel covers the request.
 */
package br.com.drametec.app.hml;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.drametec.app.hml.entity.RESDetalheItensEntity;
import br.com.drametec.app.hml.entity.RESItemEntity;
import br.com.drametec.app.hml.fragment.NavigationDrawerFragment;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;
import br.com.drametec.app.hml.layout.AlertScreenCustom;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Menu of RES sections. The clinical data card and its button both load the item list and open
 * RESItensActivity; the self-care card opens AutocuidadoActivity.
 */
public class RESMenuActivity extends ProgressAppCompatActivity {

    private RESItemEntity item;
    private AlertScreenCustom mAlertScreenCustom;
    private ConstraintLayout mCardDadosClinicos;
    private ConstraintLayout mCardAutocuidado;
    public static final String DADOS_CLINICOS = "1";
    public static final String AUTOCUIDADO = "2";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_res_menu, "");

        // On a failed login check, the screen logs out before any listener is bound.
        if (!mGlobals.validaLogin()) {
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
            return;
        }

        mCardDadosClinicos = (ConstraintLayout) findViewById(R.id.cl_card_dados_clinicos);
        mCardAutocuidado = (ConstraintLayout) findViewById(R.id.cl_card_autocuidado);

        mCardAutocuidado.setVisibility(View.VISIBLE);

        mCardDadosClinicos.setVisibility(View.VISIBLE);

        mAlertScreenCustom = (AlertScreenCustom) findViewById(R.id.alert_screen);

        if (getIntent().hasExtra("ResponseData")) {
            // RESTermoAceiteActivity can send this extra together with a "mensagem" extra.
            item = (RESItemEntity) getIntent().getSerializableExtra("ResponseData");
        }

        findViewById(R.id.button_dados_clinicos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openItens();
            }
        });

        mCardDadosClinicos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openItens();
            }
        });

        mCardAutocuidado.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RESMenuActivity.this, AutocuidadoActivity.class));
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void openItens() {

        // Shown here and hidden in both callbacks, so each request path closes the wheel.
        showProgressWheel();

        mGlobals.mSyncService.RESItens(Globals.hashLogin, new Callback<RESDetalheItensEntity>() {
            @Override
            public void success(RESDetalheItensEntity responseData, Response response) {

                hideProgressWheel();

                // This root item has no id. RESItensActivity therefore fetches details from the
                // service for the first level the user taps.
                RESItemEntity item = new RESItemEntity();
                item.itens = new ArrayList<>();

                Intent intent = new Intent(RESMenuActivity.this, RESItensActivity.class);
                item.titulo = getResources().getString(R.string.dados_clinicos);
                item.subtitulo = getResources().getString(R.string.dados_clinicos_descricao);

                // A non-success Result still opens the item screen, but with an empty list. That
                // screen then shows its "no items" warning and closes itself.
                if (responseData.Result == 1) {
                    item.itens.addAll(responseData.Data);
                }

                intent.putExtra("ResponseData", item);
                startActivity(intent);
            }

            @Override
            public void failure(RetrofitError error) {

                // A network or HTTP error shows a message and opens nothing.
                hideProgressWheel();
                mGlobals.showMessageService(RESMenuActivity.this, error);
            }
        });
    }
}
