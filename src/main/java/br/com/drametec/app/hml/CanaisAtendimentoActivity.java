/*
 * Lists the service channels returned by the sync service and starts a chat when the user taps
 * one. It asks the server to open a chat and shows the live chat screen if the reply says it is
 * online, or the offline screen in any other case. onCreate checks the login and binds an empty
 * adapter. It may then call onClick at once with a made-up channel when launched with the "login"
 * flag or a Navegacao extra. onResume reloads the list each time unless in login mode. The live
 * chat is started for a result under ENCERRAR_CHAT, and its returned attendance id is passed on to
 * the closing screen.
 */
package br.com.drametec.app.hml;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import br.com.drametec.app.hml.adapter.CanaisAtendimentoAdapter;
import br.com.drametec.app.hml.adapter.ICanaisAtendimentoCaller;
import br.com.drametec.app.hml.entity.CanaisAtendimentoEntity;
import br.com.drametec.app.hml.entity.IniciarChatEntity;
import br.com.drametec.app.hml.entity.NotificacoesEntity;
import br.com.drametec.app.hml.fragment.NavigationDrawerFragment;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;
import br.com.drametec.app.hml.layout.TitleCustom;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CanaisAtendimentoActivity extends ProgressAppCompatActivity implements ICanaisAtendimentoCaller {

    /**
     * Request code for the live chat screen; onActivityResult matches on it to decide whether to
     * open the closing screen.
     */
    public static final int ENCERRAR_CHAT = 5;
    private CanaisAtendimentoAdapter mAdapter;
    private ListView mListView;
    private TextView mInformacao;
    /**
     * Read from the "login" extra; when true the list is not fetched on resume and chat screens
     * are started as the root of a new task that clears this one.
     */
    private boolean mChatLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_canais_atendimento, getString(R.string.analytics_chat_canais_atendimento));

        TitleCustom toolbar = (TitleCustom) findViewById(R.id.titleCustom);
        toolbar.setTitle(Globals.getDescricaoServico(mGlobals, 2016));

        if (!mGlobals.validaLogin()) {
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
            return;
        }

        mInformacao = (TextView) findViewById(R.id.informacao);
        // The adapter starts empty and is filled later by loadChat through setData; this activity
        // is passed as the caller so taps on a row arrive at onClick.
        mAdapter = new CanaisAtendimentoAdapter(this, new ArrayList<CanaisAtendimentoEntity.Data>(), this);
        mListView = (ListView) findViewById(R.id.list_canais_atendimento);
        mListView.setAdapter(mAdapter);

        mChatLogin = getIntent().getBooleanExtra("login", false);
        if (mChatLogin) {
            // Channel id 0 with online true, so onClick goes straight to iniciarChat instead of
            // the offline screen.
            CanaisAtendimentoEntity.Data data = new CanaisAtendimentoEntity.Data(0L, "", "", true);
            onClick(data);
        }

        NotificacoesEntity.Data.Navegacao navegacao = (NotificacoesEntity.Data.Navegacao) getIntent().getSerializableExtra("Navegacao");
        if(navegacao != null) {
            // Same shortcut for a notification, using navId as the channel id; if both extras are
            // present, onClick runs twice.
            CanaisAtendimentoEntity.Data data = new CanaisAtendimentoEntity.Data(navegacao.navId, "", "", true);
            onClick(data);
        }

        Globals.logEventAnalytics(getResources().getString(R.string.access_page), getResources().getString(R.string.page), getResources().getString(R.string.analytics_chat_canais_atendimento), false, this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // In login mode a chat was already started from onCreate, so the channel list is not
        // requested.
        if (!mChatLogin) {
            loadChat();
        }
    }

    private void loadChat() {
        showProgress();

        mGlobals.mSyncService.canaisAtendimento(Globals.hashLogin, new Callback<CanaisAtendimentoEntity>() {
            @Override
            public void success(CanaisAtendimentoEntity canaisAtendimentoEntity, Response response) {
                if (canaisAtendimentoEntity != null) {
                    // Any Result other than 1 is shown as the server's Message in place of the
                    // list; Result 1 without Data also ends in the Message branch below.
                    if (canaisAtendimentoEntity.Result != 1) {
                        mInformacao.setText(canaisAtendimentoEntity.Message);
                        mInformacao.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                        hideProgress();
                    } else if (canaisAtendimentoEntity.Data != null) {
                        mAdapter.setData(canaisAtendimentoEntity.Data);
                        mListView.setVisibility(View.VISIBLE);
                        mInformacao.setVisibility(View.GONE);
                    } else {
                        mInformacao.setText(canaisAtendimentoEntity.Message);
                        mInformacao.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    }
                }

                // Reached on every success path, so the spinner is cleared even for a null body,
                // which leaves both views as they were.
                hideProgress();
            }
            @Override
            public void failure(RetrofitError retrofitError) {
                hideProgress();
                // On a network or HTTP failure the list views are left unchanged and only the
                // error message is shown.
                mGlobals.showMessageService(CanaisAtendimentoActivity.this, retrofitError);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Delegates to the base class overload with true; the flag's effect is defined there.
        super.onBackPressed(true);
    }

    @Override
    public void onClick(final CanaisAtendimentoEntity.Data data) {
        if (data != null) {
            if (data.online) {
                mGlobals.mSyncService.iniciarChat(Globals.hashLogin, data.canalId, new Callback<IniciarChatEntity>() {
                    @Override
                    public void success(IniciarChatEntity iniciarChatEntity, Response response) {
                        // A live chat needs all four: a reply, Result 1, Data present and
                        // Data.online; for example Result 1 with online false still goes to the
                        // offline screen.
                        if (iniciarChatEntity != null && iniciarChatEntity.Result == 1 && iniciarChatEntity.Data != null && iniciarChatEntity.Data.online) {
                            Intent intent = new Intent(CanaisAtendimentoActivity.this, ChatActivity.class);
                            intent.putExtra("idAtendimento", iniciarChatEntity.Data.atendimentoId);
                            intent.putExtra("CanalAtendimento", data);
                            intent.putExtra("iniciarChat", iniciarChatEntity);

                            // In login mode the chat becomes the root of a new task and this
                            // screen is cleared from the stack.
                            if (mChatLogin)
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                            // Started for a result so onActivityResult can open the closing screen
                            // when the chat returns.
                            startActivityForResult(intent, ENCERRAR_CHAT);
                        } else {
                            Intent intent = new Intent(CanaisAtendimentoActivity.this, ChatOfflineActivity.class);
                            intent.putExtra("idCanal", data.canalId);
                            intent.putExtra("login", mChatLogin);

                            if (mChatLogin)
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                            startActivity(intent);
                        }
                    }
                    @Override
                    public void failure(RetrofitError retrofitError) {
                        // No navigation happens on failure and no progress was shown for this
                        // call, so only the message appears.
                        mGlobals.showMessageService(CanaisAtendimentoActivity.this, retrofitError);
                    }
                });
            } else {
                // A channel marked offline skips the server call and opens the offline screen
                // directly.
                Intent intent = new Intent(CanaisAtendimentoActivity.this, ChatOfflineActivity.class);
                intent.putExtra("idCanal", data.canalId);
                intent.putExtra("login", mChatLogin);

                if (mChatLogin)
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                startActivity(intent);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked, so any return from the chat that carries an Intent opens the
        // closing screen.
        if (requestCode == ENCERRAR_CHAT && data != null) {
            // A missing extra yields 0, which is still forwarded.
            long idAtendimento = Long.valueOf(data.getLongExtra("idAtendimento", 0L));
            Intent intent = new Intent(CanaisAtendimentoActivity.this, EncerrarChatActivity.class);
            intent.putExtra("idAtendimento", idAtendimento);
            startActivity(intent);
        }
    }
}
