/*
 * Shows the holder's plan from the copy stored in Globals under the holder's card, or fetches it
 * with the login hash, stores it, and then fills the view. fillPlano builds the rows with
 * inherited label and one-column helpers, and keeps the plan in mPlano, which the carencias button
 * hands to CarenciaActivity. On a fetch, an answer of 99 leads through the warning dialog to
 * logout, other refusals show the server message, and a network failure goes to
 * encaminhaFormularioPadrao.
 */
package br.com.drametec.app.hml;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.drametec.app.hml.adapter.IPlanoCaller;
import br.com.drametec.app.hml.entity.FormularioDinamicoEntity;
import br.com.drametec.app.hml.entity.PlanoEntity;
import br.com.drametec.app.hml.fragment.NavigationDrawerFragment;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.IShowWarningMessageCaller;
import br.com.drametec.app.hml.helper.ShowWarningMessage;
import br.com.drametec.app.hml.layout.TitleCustom;
import br.com.drametec.app.hml.old.CarteiraActivity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * My plan (service 2009): each section of the holder's plan with its attributes, and a button that
 * opens the plan's carencias. The plan saved at login is shown at once; it is fetched only when
 * nothing was saved for the holder's card.
 */
public class PlanoActivity extends CarteiraActivity implements IPlanoCaller, IShowWarningMessageCaller {

    /**
     * Set by fillPlano; this is the plan sent to CarenciaActivity, so it holds whichever plan was
     * last filled.
     */
    private PlanoEntity.Data mPlano;
    private LinearLayout mLlPlano;
    private TextView mInformacao;
    private View mBtnCarencia;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plano, "");

        // Leaving here skips binding the views and loading the plan, so nothing below runs without
        // a valid login.
        if (!mGlobals.validaLogin()) {
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
            return;
        }

        ((TitleCustom) findViewById(R.id.title_custom)).setTitle(Globals.getDescricaoServico(mGlobals, 2009));
        mLlPlano = (LinearLayout) findViewById(R.id.ll_plano);
        mInformacao = (TextView) findViewById(R.id.informacao);
        mBtnCarencia = findViewById(R.id.button_carencia);
        mBtnCarencia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlanoActivity.this.onClick();
            }
        });

        // The stored plan is looked up by the logged-in card, so a different login does not see
        // another card's plan.
        PlanoEntity.Data plano = mGlobals.getPlano(Globals.mLogin.Data.carteira);
        if (plano != null) {
            fillPlano(plano);
        } else {
            loadPlano();
        }
    }

    private void loadPlano() {
        showProgress();
        mGlobals.mSyncService.plano(Globals.hashLogin, new Callback<PlanoEntity>() {
            @Override
            public void success(PlanoEntity planoEntity, Response response) {
                hideProgress();
                // The plan is saved only when Result is 1 and Data is present, so a later opening
                // reads it back and skips the fetch.
                if (planoEntity.Result == 1 && planoEntity.Data != null) {
                    mGlobals.savePlano(planoEntity.Data, Globals.mLogin.Data.carteira);
                    fillPlano(planoEntity.Data);
                } else if (planoEntity.Result == 99) {
                    // Tag 99 with this activity as caller makes closing the warning reach
                    // onShowWarningMessage, which logs out.
                    new ShowWarningMessage(PlanoActivity.this, planoEntity.Message, 99, PlanoActivity.this);
                } else {
                    // Any other answer leaves the plan area empty and shows the server message in
                    // the information text instead.
                    mInformacao.setText(planoEntity.Message);
                    mInformacao.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgress();
                // A network failure shows no error here; the handling is passed to
                // encaminhaFormularioPadrao from the superclass.
                encaminhaFormularioPadrao(PlanoActivity.this);
            }
        });
    }

    /**
     * One label row per section, then one value row per attribute. The carencias button shows
     * only when the plan has carencias.
     */
    private void fillPlano(PlanoEntity.Data plano) {
        mPlano = plano;
        // Clearing first keeps a refill from adding the rows a second time.
        mLlPlano.removeAllViews();
        if (plano.atributos != null) {
            for (PlanoEntity.Data.atributos secao : plano.atributos) {
                fillLayoutLabel(mLlPlano, secao.sectionName);
                if (secao.attrs != null) {
                    for (FormularioDinamicoEntity.Data.attrs attr : secao.attrs) {
                        // The value is passed before the name, in the order the one-column helper
                        // takes them.
                        fillLayoutUmaColuna(mLlPlano, attr.attrValue, attr.attrName);
                    }
                }
            }
        }
        // For example, carencias null or of size 0 hides the button, and a list with one entry
        // shows it.
        mBtnCarencia.setVisibility(plano.carencias != null && plano.carencias.size() > 0 ? View.VISIBLE : View.GONE);
    }

    // IPlanoCaller
    @Override
    public void onClick() {
        Intent intent = new Intent(this, CarenciaActivity.class);
        // The whole plan goes in the "Carencia" extra, not just its carencias list.
        intent.putExtra("Carencia", mPlano);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }

    @Override
    public void onShowWarningMessage(int requestCode, Object objeto) {
        // Only the invalid-token warning from loadPlano uses tag 99, so only that warning logs
        // out.
        if (requestCode == 99) {
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
        }
    }

    /**
     * This screen offers no copy action, so the callback has nothing to do.
     */
    @Override
    public void onShowWarningCopy(int requestCode, Object objeto) {

    }

    /**
     * Likewise there is no share action on this screen.
     */
    @Override
    public void onShowWarningShare(int requestCode, Object objeto) {

    }
}
