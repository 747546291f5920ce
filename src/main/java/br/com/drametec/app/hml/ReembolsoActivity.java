/*
 * Lists the logged-in holder followed by the dependents, and the adapter calls back for each card.
 * onClickSolicitar opens SolicitacaoReembolsoActivity with that card as the "Dependente" extra.
 * onClickAcompanhar fetches that card's refunds and replaces the beneficiary list with the
 * protocol list or an information text. The three views share one screen and are switched only by
 * visibility, so onBackPressed reads the beneficiary list's visibility to tell which state it is
 * in. A Result of 99 shows a warning whose dismissal, through onShowWarningMessage, calls
 * NavigationDrawerFragment.onClickSair.
 */
package br.com.drametec.app.hml;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import br.com.drametec.app.hml.adapter.IReembolsoCaller;
import br.com.drametec.app.hml.adapter.ReembolsoAdapter;
import br.com.drametec.app.hml.adapter.ReembolsoDetalhesAdapter;
import br.com.drametec.app.hml.entity.LoginEntity;
import br.com.drametec.app.hml.entity.ReembolsoEntity;
import br.com.drametec.app.hml.fragment.NavigationDrawerFragment;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.IShowWarningMessageCaller;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;
import br.com.drametec.app.hml.helper.ShowWarningMessage;
import br.com.drametec.app.hml.layout.TitleCustom;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Refunds (service 2007): the holder and the dependents, each with a button to request a refund
 * (SolicitacaoReembolsoActivity) and one to follow the refund protocols of that card, which
 * replace the list until back is pressed.
 */
public class ReembolsoActivity extends ProgressAppCompatActivity implements IReembolsoCaller, IShowWarningMessageCaller {

    private ListView mListView;
    private ListView mListDetalhes;
    private TextView mInformacao;
    private ReembolsoAdapter mAdapter;
    private ReembolsoDetalhesAdapter mDetalhesAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reembolso, "");

        // Without a valid login the method returns before any view field is set, which is why
        // onBackPressed checks mListView for null.
        if (!mGlobals.validaLogin()) {
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
            return;
        }

        ((TitleCustom) findViewById(R.id.title_custom)).setTitle(Globals.getDescricaoServico(mGlobals, 2007));
        mInformacao = (TextView) findViewById(R.id.informacao);

        // Both adapters start empty; the details adapter only receives data after a successful
        // lookup in onClickAcompanhar.
        mAdapter = new ReembolsoAdapter(this, new ArrayList<LoginEntity.Dependentes>(), this);
        mListView = (ListView) findViewById(R.id.list_reembolso);
        mListView.setAdapter(mAdapter);

        mDetalhesAdapter = new ReembolsoDetalhesAdapter(this, new ArrayList<ReembolsoEntity.Data>());
        mListDetalhes = (ListView) findViewById(R.id.list_reembolso_detalhe);
        mListDetalhes.setAdapter(mDetalhesAdapter);

        // The holder comes first, then the dependents in their original order.
        List<LoginEntity.Dependentes> list = new ArrayList<>();
        // The holder is wrapped in the same Dependentes type, so the adapter treats every row
        // alike and hands back that row's object, with its carteira, on each button.
        list.add(new LoginEntity.Dependentes(Globals.mLogin.Data.carteira, Globals.mLogin.Data.nome, false));
        list.addAll(Globals.mLogin.Data.dependentes);
        mAdapter.setData(list);
    }

    @Override
    public void onClickSolicitar(LoginEntity.Dependentes dependente) {
        Intent intent = new Intent(this, SolicitacaoReembolsoActivity.class);
        intent.putExtra("Dependente", dependente);
        startActivity(intent);
    }

    @Override
    public void onClickAcompanhar(LoginEntity.Dependentes dependente) {
        showProgress();
        // The progress shown above is hidden first thing in every branch of both callbacks.
        mGlobals.mSyncService.reembolso(Globals.hashLogin, dependente.carteira, new Callback<ReembolsoEntity>() {
            @Override
            public void success(ReembolsoEntity reembolso, Response response) {
                hideProgress();
                // Result 1 always hides the beneficiary list, even when no protocols came back; a
                // null or empty Data shows the service's Message in its place instead.
                if (reembolso.Result == 1) {
                    mListView.setVisibility(View.GONE);
                    if (reembolso.Data != null && reembolso.Data.size() > 0) {
                        mDetalhesAdapter.setData(reembolso.Data);
                        mListDetalhes.setVisibility(View.VISIBLE);
                    } else {
                        mInformacao.setText(reembolso.Message);
                        mInformacao.setVisibility(View.VISIBLE);
                    }
                } else if (reembolso.Result == 99) {
                    new ShowWarningMessage(ReembolsoActivity.this, reembolso.Message, 99, ReembolsoActivity.this);
                } else {
                    new ShowWarningMessage(ReembolsoActivity.this, reembolso.Message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgress();
                // Network or conversion failures are handed to encaminhaFormularioPadrao rather
                // than shown as a message here.
                encaminhaFormularioPadrao(ReembolsoActivity.this);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back from the protocols returns to the list of beneficiaries.
        if (mListView != null && mListView.getVisibility() != View.VISIBLE) {
            mListDetalhes.setVisibility(View.GONE);
            mInformacao.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            return;
        }
        super.onBackPressed(true);
    }

    @Override
    public void onShowWarningMessage(int requestCode, Object objeto) {
        // Only the 99 tag acts; the warnings shown without a caller never reach this method.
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
