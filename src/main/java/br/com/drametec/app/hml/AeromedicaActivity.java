/*
 * Loads a RemocaoEntity.Cadastro from mGlobals.mSyncService when created and, once it arrives,
 * lists its sections in a RecyclerView with one extra "secao_buscar" section appended. The adapter
 * reports the typed service number and access code back through onClickAcompanhar. That method
 * checks both are present, asks the service for a RemocaoEntity.Atendimento and, on success, opens
 * AeromedicaDetalhesActivity with it. Both requests treat Result 1 as success and
 * TAG_TOKEN_INVALIDO as an invalid token, whose warning dialog calls back onShowWarningMessage and
 * from there NavigationDrawerFragment.onClickSair.
 */
package br.com.drametec.app.hml;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.drametec.app.hml.adapter.AeromedicaRecyclerViewAdapter;
import br.com.drametec.app.hml.entity.RemocaoEntity;
import br.com.drametec.app.hml.entity.Secao;
import br.com.drametec.app.hml.fragment.NavigationDrawerFragment;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.IShowWarningMessageCaller;
import br.com.drametec.app.hml.helper.KeyboardHelper;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;
import br.com.drametec.app.hml.helper.ShowWarningMessage;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AeromedicaActivity extends ProgressAppCompatActivity
        implements IShowWarningMessageCaller, AeromedicaRecyclerViewAdapter.IAeromedicaRecyclerViewCaller {

    /**
     * Holds the last successful registration response; it is set only when Result is 1 and Data is
     * non-null, and initCadastro reads it.
     */
    private RemocaoEntity.Cadastro mCadastro;
    private RecyclerView mRv;
    private AeromedicaRecyclerViewAdapter mAdapter;

    /**
     * Serves twice: as the server Result value that marks an invalid token, and as the request
     * code given to ShowWarningMessage so onShowWarningMessage can tell that dialog apart.
     */
    private final static int TAG_TOKEN_INVALIDO = 99;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aeromedica, getString(R.string.analytics_remocao));

        // Only starts the asynchronous load; the list itself is built later, inside the success
        // callback.
        init();
        KeyboardHelper.hideKeyboardNew(this);

        Globals.logEventAnalytics(
                getResources().getString(R.string.access_page),
                getResources().getString(R.string.page),
                getResources().getString(R.string.analytics_remocao),
                false,
                this);
    }

    private void init() {
        loadCadastroRemocao();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }

    /**
     * Result 1 with Data stores the response and builds the list, while Result 1 with null Data
     * leaves the screen empty. TAG_TOKEN_INVALIDO opens a dialog that ends in onClickSair, and any
     * other Result shows the server Message. The progress wheel is hidden first on every path,
     * network failure included.
     */
    private void loadCadastroRemocao() {
        showProgressWheel();
        mGlobals.mSyncService.getRemocao(Globals.hashLogin, new Callback<RemocaoEntity.Cadastro>() {
            @Override
            public void success(RemocaoEntity.Cadastro cadastro, Response response) {
                hideProgressWheel();
                if (cadastro.Result == 1) {
                    if (cadastro.Data != null) {
                        mCadastro = cadastro;
                        initCadastro();
                    }
                } else if (cadastro.Result == TAG_TOKEN_INVALIDO) {
                    new ShowWarningMessage(AeromedicaActivity.this, cadastro.Message, TAG_TOKEN_INVALIDO, AeromedicaActivity.this);
                } else {
                    new ShowWarningMessage(AeromedicaActivity.this, cadastro.Message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgressWheel();
                mGlobals.showMessageService(AeromedicaActivity.this, error);
            }
        });
    }

    private void initCadastro() {
        if (mCadastro != null && mCadastro.Data != null) {
            // A null or empty section list leaves the RecyclerView without an adapter, so the
            // search entry is not shown either.
            if (mCadastro.Data.secoes != null && mCadastro.Data.secoes.size() > 0) {
                // Copies the server list so appending the extra entry leaves mCadastro.Data.secoes
                // unchanged; with three server sections the adapter receives four, the last being
                // "secao_buscar".
                List<Secao> secoes = new ArrayList<>(mCadastro.Data.secoes);
                secoes.add(new Secao("secao_buscar"));

                mRv = (RecyclerView) findViewById(R.id.rv_secoes);
                mRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
                mAdapter = new AeromedicaRecyclerViewAdapter(this, secoes, this);
                mRv.setAdapter(mAdapter);
            }
        }
    }

    @Override
    public void onShowWarningMessage(int requestCode, Object object) {
        // Only the dialog opened with TAG_TOKEN_INVALIDO leads to onClickSair; any other request
        // code is ignored.
        if (requestCode == TAG_TOKEN_INVALIDO) {
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
        }
    }

    @Override
    public void onClickAcompanhar(String numeroAtendimento, String codigoAcesso) {
        // Validation happens before any network call. When both fields are empty the number prompt
        // is shown, because the ternary tests numeroAtendimento first.
        if (TextUtils.isEmpty(numeroAtendimento) || TextUtils.isEmpty(codigoAcesso)) {
            String msg = TextUtils.isEmpty(numeroAtendimento) ? getString(R.string.digite_numero_atendimento) : getString(R.string.digite_codigo_acesso);
            new ShowWarningMessage(this, msg);
        } else {
            showProgressWheel();
            mGlobals.mSyncService.getRemocaoAtendimento(Globals.hashLogin, numeroAtendimento, codigoAcesso, new Callback<RemocaoEntity.Atendimento>() {
                @Override
                public void success(RemocaoEntity.Atendimento atendimento, Response response) {
                    hideProgressWheel();
                    // Success logs the visualisation event before opening the details screen. Any
                    // other non-token Result logs an error event and shows the server Message,
                    // while the token case logs nothing.
                    if (atendimento.Result == 1) {
                        Globals.logEventAnalyticsSucess(
                                getResources().getString(R.string.analytics_remocao_visualizou),
                                false,
                                AeromedicaActivity.this);
                        startAeromedicaDetalhes(atendimento);
                    } else if (atendimento.Result == TAG_TOKEN_INVALIDO) {
                        new ShowWarningMessage(AeromedicaActivity.this, atendimento.Message, TAG_TOKEN_INVALIDO, AeromedicaActivity.this);
                    } else {
                        Globals.logEventAnalyticsError(
                                getResources().getString(R.string.analytics_remocao_visualizou),
                                AeromedicaActivity.this);
                        new ShowWarningMessage(AeromedicaActivity.this, atendimento.Message);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    Globals.logEventAnalyticsError(
                            getResources().getString(R.string.analytics_remocao_visualizou),
                            AeromedicaActivity.this);
                    hideProgressWheel();
                    mGlobals.showMessageService(AeromedicaActivity.this, error);
                }
            });
        }
    }

    /**
     * Passes the whole response as a serializable extra under "detalhes", the key
     * AeromedicaDetalhesActivity reads back.
     */
    private void startAeromedicaDetalhes(RemocaoEntity.Atendimento atendimento) {
        Intent intent = new Intent(this, AeromedicaDetalhesActivity.class);
        intent.putExtra("detalhes", atendimento);
        startActivity(intent);
    }

    @Override
    public void onShowWarningCopy(int requestCode, Object object) {

    }

    @Override
    public void onShowWarningShare(int requestCode, Object object) {

    }

    /**
     * Supplies this activity as the Context that the adapter's caller interface asks for.
     */
    @Override
    public Context getContext() {
        return this;
    }
}
