/*
 * Shows the signed-in user's ombudsman request history and opens the details of a tapped request.
 * onCreate leaves through NavigationDrawerFragment.onClickSair when validaLogin fails; otherwise
 * it wires the "learn more" and "new request" buttons and an empty list. onResume refetches the
 * history each time the screen comes back to the front. Tapping an item chains two service calls,
 * the protocol detail and then the list of request types, to fill in the type description before
 * OuvidoriaDetalheActivity starts with both objects. The progress wheel stays up across the whole
 * chain and is hidden on each exit path.
 */
package br.com.drametec.app.hml;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.drametec.app.hml.adapter.OuvidoriaAdapter;
import br.com.drametec.app.hml.entity.OuvidoriaEntity;
import br.com.drametec.app.hml.fragment.NavigationDrawerFragment;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;
import br.com.drametec.app.hml.helper.ShowWarningMessage;
import br.com.drametec.app.hml.layout.TitleCustom;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class OuvidoriaActivity extends ProgressAppCompatActivity implements OuvidoriaAdapter.IOuvidoriaCaller {

    private RecyclerView mRvOuvidoria;
    private OuvidoriaAdapter mOuvidoriaAdapter;
    private TextView tvHistorico;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setContentView(R.layout.activity_ouvidoria, getString(R.string.analytics_ouvidoria));
        ((TitleCustom) findViewById(R.id.titleCustom)).setTitle(getString(R.string.ouvidoria));

        // Without a valid login the user is signed out and the rest of the setup is skipped.
        if(!mGlobals.validaLogin()){
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
            return;
        }

        tvHistorico = (TextView) findViewById(R.id.tv_historico);

        findViewById(R.id.tv_saiba_mais_ouvidoria).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(OuvidoriaActivity.this, OuvidoriaSaibaMaisActivity.class);
                startActivity(it);
            }
        });

        findViewById(R.id.btn_adicionar_solicitacao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(OuvidoriaActivity.this, OuvidoriaSolicitacaoActivity.class);
                startActivity(it);
            }
        });

        mRvOuvidoria = (RecyclerView) findViewById(R.id.rv_ouvidoria);
        // The adapter starts with an empty list that init fills once the history arrives.
        mOuvidoriaAdapter = new OuvidoriaAdapter(this, new ArrayList<OuvidoriaEntity.Lista.Data>(), this);
        mRvOuvidoria.setAdapter(mOuvidoriaAdapter);
        mRvOuvidoria.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        Globals.logEventAnalytics(getResources().getString(R.string.access_page), getResources().getString(R.string.page), getResources().getString(R.string.analytics_ouvidoria), false, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here instead of in onCreate refreshes the list after returning from the
        // request or detail screens.
        init();
    }

    private void init() {
        showProgressWheel();
        mGlobals.mSyncService.historicoOuvidoria(Globals.hashLogin, new Callback<OuvidoriaEntity.Lista>() {
            @Override
            public void success(OuvidoriaEntity.Lista ouvidoriaLista, Response response) {
                hideProgressWheel();
                if(ouvidoriaLista.Result == 1)
                {
                    // The header and list are made visible only when there is at least one item;
                    // an empty history leaves them as the layout sets them. Results other than 1
                    // show the server's message.
                    if(ouvidoriaLista.Data.size() > 0) {
                        tvHistorico.setVisibility(View.VISIBLE);
                        mRvOuvidoria.setVisibility(View.VISIBLE);
                        mOuvidoriaAdapter.setData(ouvidoriaLista.Data);
                        mOuvidoriaAdapter.notifyDataSetChanged();
                    }
                }
                else
                {
                    new ShowWarningMessage(OuvidoriaActivity.this, ouvidoriaLista.Message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgressWheel();
                mGlobals.showMessageService(OuvidoriaActivity.this, error);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Calls the boolean overload of onBackPressed from ProgressAppCompatActivity instead of
        // the plain one.
        super.onBackPressed(true);
    }

    @Override
    public void onClickOuvidoria(final OuvidoriaEntity.Lista.Data pedido) {

        showProgressWheel();

        // An item with a null or empty protocol just hides the wheel and opens nothing.
        if(pedido.protocolo != null && pedido.protocolo.length() > 0){
            mGlobals.mSyncService.protocoloOuvidoria(Globals.hashLogin, pedido.protocolo, new Callback<OuvidoriaEntity.SolicitacaoDetalhe>() {
                @Override
                public void success(final OuvidoriaEntity.SolicitacaoDetalhe solicitacaoDetalhe, Response response) {
                    // On success the wheel stays up, because loadTipoSolicitacao hides it only
                    // when it navigates or fails.
                    if(solicitacaoDetalhe.Result == 1 && solicitacaoDetalhe.Data != null)
                    {
                        loadTipoSolicitacao(pedido, solicitacaoDetalhe);
                    }
                    else
                    {
                        hideProgressWheel();
                        new ShowWarningMessage(OuvidoriaActivity.this, solicitacaoDetalhe.Message);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    hideProgressWheel();
                    mGlobals.showMessageService(OuvidoriaActivity.this, error);
                }
            });
        }
        else {
            hideProgressWheel();
        }
    }

    private void loadTipoSolicitacao(final OuvidoriaEntity.Lista.Data pedido, final OuvidoriaEntity.SolicitacaoDetalhe msgDetalhe) {
        mGlobals.mSyncService.tipoSolicitacaoOuvidoria(Globals.hashLogin, new Callback<OuvidoriaEntity.TipoSolicitacao>() {
            @Override
            public void success(OuvidoriaEntity.TipoSolicitacao tipoSolicitacao, Response response) {
                if(tipoSolicitacao.Result == 1 && tipoSolicitacao.Data != null)
                {
                    // Every type whose id equals the detail's tipoSolicitacaoId overwrites the
                    // description, so the last match wins; with no match the description keeps its
                    // previous value.
                    for (OuvidoriaEntity.TipoSolicitacao.Data item : tipoSolicitacao.Data) {
                        if(item.tipoSolicitacaoId.equals(msgDetalhe.Data.tipoSolicitacaoId)){
                            msgDetalhe.Data.tipoSolicitacaoDescicao = item.descricao;
                        }
                    }

                    hideProgressWheel();
                    // Both the request detail and the list item go to OuvidoriaDetalheActivity as
                    // extras under the keys SolicitacaoDetalhe and Solicitacao.
                    Intent it = new Intent(OuvidoriaActivity.this, OuvidoriaDetalheActivity.class);
                    it.putExtra("SolicitacaoDetalhe", msgDetalhe);
                    it.putExtra("Solicitacao", pedido);
                    startActivity(it);
                }
                else
                {
                    // A failed type lookup shows the server's message and does not open the detail
                    // screen.
                    hideProgressWheel();
                    new ShowWarningMessage(OuvidoriaActivity.this, tipoSolicitacao.Message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgressWheel();
                mGlobals.showMessageService(OuvidoriaActivity.this, error);
            }
        });
    }
}
