/*
 * Lists the logged-in user's notifications from the sync service and lets them mark items read,
 * unread or all read. Each onResume reloads the list, and every successful mark request reloads it
 * again so the adapter and the global unread count follow the server. The adapter calls back
 * onClickLida and onClickNaoLida; tapping an item can also open the screen described in its
 * navigation JSON. Errors show the server message or a service error dialog.
 */
package br.com.drametec.app.hml;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import br.com.drametec.app.hml.adapter.INotificacoesCaller;
import br.com.drametec.app.hml.adapter.NotificacoesAdapter;
import br.com.drametec.app.hml.entity.NotificacaoResponseEntity;
import br.com.drametec.app.hml.entity.NotificacoesEntity;
import br.com.drametec.app.hml.entity.PostNotificacoesLerTodas;
import br.com.drametec.app.hml.entity.PostOkEntity;
import br.com.drametec.app.hml.fragment.NavigationDrawerFragment;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;
import br.com.drametec.app.hml.helper.ShowWarningMessage;
import br.com.drametec.app.hml.layout.TitleCustom;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class NotificacoesActivity extends ProgressAppCompatActivity implements INotificacoesCaller {

    private NotificacoesAdapter mAdapter;
    private ListView mListView;
    private TextView mInformacao;
    private TextView mLerTodas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notificacoes, getString(R.string.analytics_notificacoes));

        TitleCustom titleCustom = (TitleCustom) findViewById(R.id.titleCustom);
        // The title text comes from a Globals lookup by service code rather than a string
        // resource.
        titleCustom.setTitle(Globals.getDescricaoServico(mGlobals, 2505));

        mInformacao = (TextView) findViewById(R.id.informacao);
        mLerTodas = (TextView)findViewById(R.id.tv_ler_todas);
        // The adapter starts empty and is filled by setData once the request succeeds; it receives
        // this activity as its click callback.
        mAdapter = new NotificacoesAdapter(this, new ArrayList<NotificacoesEntity.Data>(), this);
        mListView = (ListView) findViewById(R.id.list_notificacoes);
        mListView.setAdapter(mAdapter);
        mLerTodas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                postLerTodas();
            }
        });
        Globals.logEventAnalytics(getResources().getString(R.string.access_page), getResources().getString(R.string.page), getResources().getString(R.string.analytics_notificacoes), false, this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloading on every resume means changes made on other screens show up when the user
        // returns.
        loadNotificacoes();
    }

    /**
     * Shows progress, asks the sync service for this login's notifications and switches between
     * the list and the message text view.
     */
    private void loadNotificacoes() {
        showProgress();

        mGlobals.mSyncService.notificacao(Globals.hashLogin, new Callback<NotificacoesEntity>() {
            @Override
            public void success(NotificacoesEntity notificacoesEntity, Response response) {
                if (notificacoesEntity != null) {
                    // A Result other than 1 is an error: the server message replaces the list. A
                    // null response body only hides the progress, leaving the views as they were.
                    if (notificacoesEntity.Result != 1) {
                        Globals.logEventAnalyticsError(getString(R.string.analytics_notificacoes_visualizou), NotificacoesActivity.this);
                        mInformacao.setText(notificacoesEntity.Message);
                        mInformacao.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    } else if (notificacoesEntity.Data != null) {
                        Globals.logEventAnalyticsSucess(getString(R.string.analytics_notificacoes_visualizou), false, NotificacoesActivity.this);
                        mAdapter.setData(notificacoesEntity.Data);
                        mListView.setVisibility(View.VISIBLE);
                        mInformacao.setVisibility(View.GONE);

                        // The global unread count is refreshed from the adapter after its data is
                        // replaced, so it reflects this latest response.
                        Globals.notificacoesNaoLidas =  mAdapter.getNotificacoesNaoLidas();
                    } else {
                        mInformacao.setText(notificacoesEntity.Message);
                        mInformacao.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    }
                }

                hideProgress();
            }

            @Override
            public void failure(RetrofitError error) {
                Globals.logEventAnalyticsError(getString(R.string.analytics_notificacoes_visualizou), NotificacoesActivity.this);
                hideProgress();
                mGlobals.showMessageService(NotificacoesActivity.this, error);
            }
        });
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }

    @Override
    public void onClickLida(NotificacoesEntity.Data data) {
        NotificacaoResponseEntity notificacao = new NotificacaoResponseEntity(Globals.hashLogin, data.alertaId);

        // The read request is sent only for unread items, and its success reloads the list; no
        // progress indicator is shown for it.
        if(!data.lido){
            mGlobals.mSyncService.postNotificacaoLida(notificacao, new Callback<PostOkEntity>() {
                @Override
                public void success(PostOkEntity notificacaoResponseEntity, Response response) {
                    if (notificacaoResponseEntity.Result == 1) {
                        loadNotificacoes();
                    } else {
                        new ShowWarningMessage(NotificacoesActivity.this, notificacaoResponseEntity.Message);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    mGlobals.showMessageService(NotificacoesActivity.this, error);
                }
            });
        }
        // Navigation does not wait for the read request: if the item carries navigation JSON, it
        // is parsed with Gson and the target screen is opened immediately.
        if(!TextUtils.isEmpty(data.navegacao)){
            NotificacoesEntity.Data.Navegacao navegacao = mGlobals.gson.fromJson(data.navegacao, NotificacoesEntity.Data.Navegacao.class);

            if(navegacao != null){
                NavigationDrawerFragment.onClickNavigation(navegacao.id, mGlobals, this, "Navegacao", navegacao, 1, -1);

            }
        }
    }

    @Override
    public void onClickNaoLida(NotificacoesEntity.Data data) {
        NotificacaoResponseEntity notificacao = new NotificacaoResponseEntity(Globals.hashLogin, data.alertaId);
        // Only an item already marked read is sent back to unread; tapping an unread one does
        // nothing.
        if(data.lido){
            mGlobals.mSyncService.postNotificacaoNaoLida(notificacao, new Callback<PostOkEntity>() {
                @Override
                public void success(PostOkEntity notificacaoResponseEntity, Response response) {
                    if (notificacaoResponseEntity.Result == 1) {
                        loadNotificacoes();
                    } else {
                        new ShowWarningMessage(NotificacoesActivity.this, notificacaoResponseEntity.Message);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    mGlobals.showMessageService(NotificacoesActivity.this, error);
                }
            });
        }
    }

    /**
     * Marks every notification read with one request, then reloads the list when the server
     * answers Result 1.
     */
    private void postLerTodas(){
        this.showProgress();

        mGlobals.mSyncService.postNotificacoesLerTodas(Globals.hashLogin, new Callback<PostNotificacoesLerTodas>() {
            @Override
            public void success(PostNotificacoesLerTodas postNotificacoesLerTodas, Response response) {
                if (postNotificacoesLerTodas.Result == 1) {
                    loadNotificacoes();
                } else {
                    new ShowWarningMessage(NotificacoesActivity.this, postNotificacoesLerTodas.Message);
                }
                hideProgress();
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgress();
                mGlobals.showMessageService(NotificacoesActivity.this, error);
            }
        });
    }
}
