/*
 * Lets a user leave an offline message for a support channel. It checks the login and reads the
 * channel id, then refills the name field on every resume. On the button press it checks name,
 * contact, request type and message in that order and warns about the first empty one. When all
 * four are filled it posts them with the login hash behind a progress dialog that both callbacks
 * close. A result of 1 shows a warning whose dismissal leaves the screen; any other result shows
 * the server message and keeps the form.
 */
package br.com.drametec.app.hml;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import br.com.drametec.app.hml.entity.PostChatOfflineEntity;
import br.com.drametec.app.hml.entity.PostChatOfflineRespEntity;
import br.com.drametec.app.hml.fragment.NavigationDrawerFragment;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.IShowWarningMessageCaller;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;
import br.com.drametec.app.hml.helper.ShowWarningMessage;
import br.com.drametec.app.hml.layout.EditTextCustom;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ChatOfflineActivity extends ProgressAppCompatActivity
    implements IShowWarningMessageCaller {

    /**
     * Channel id from the "idCanal" extra, 0 when it is absent; sent with the offline post.
     */
    private long mCanalId;

    private EditTextCustom edtNome;
    private EditTextCustom edtContato;
    private EditTextCustom edtSolicitacao;
    private EditTextCustom edtMensagem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_offline, getString(R.string.analytics_chat_offline));
        if (!mGlobals.validaLogin()) {
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
            return;
        }

        mCanalId = getIntent().getLongExtra("idCanal", 0);

        edtNome = (EditTextCustom)findViewById(R.id.edt_nome);
        edtContato = (EditTextCustom)findViewById(R.id.edt_contato);
        edtSolicitacao = (EditTextCustom)findViewById(R.id.edt_solicitacao);
        edtMensagem = (EditTextCustom)findViewById(R.id.edt_mensagem);

        Button button = (Button)findViewById(R.id.enviar);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickEnvio();
            }
        });

        Globals.logEventAnalytics(getResources().getString(R.string.access_page),
                getResources().getString(R.string.page), getResources().getString(R.string.analytics_chat_canais_atendimento), false, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because init runs on every resume, a name the user typed is overwritten with the login
        // name whenever the screen comes back.
        init();
    }

    private void init(){
        // Guards against missing login data; in that case the name field is left as it was.
        if (Globals.mLogin != null && Globals.mLogin.Data != null){
            // A null or empty login name becomes an empty field.
            edtNome.setText(!TextUtils.isEmpty(Globals.mLogin.Data.nome)? Globals.mLogin.Data.nome: "");
        }
    }

    /**
     * Validation stops at the first empty field. For example, with the name and contact filled but
     * both request and message empty, only the request-type warning appears.
     */
    protected void onClickEnvio(){
        String solicitacao = edtSolicitacao.getText();
        String mensagem = edtMensagem.getText();
        String nome = edtNome.getText();
        String contato = edtContato.getText();
        // TextUtils.isEmpty does not trim, so a field holding only spaces passes these checks.
        if (!TextUtils.isEmpty(nome)) {
            if (!TextUtils.isEmpty(contato)) {
                if (!TextUtils.isEmpty(solicitacao)) {
                    if (!TextUtils.isEmpty(mensagem)) {
                        mGlobals.openProgressDialog(this, null, getString(R.string.wait));
                        PostChatOfflineEntity postChatOfflineEntity = new PostChatOfflineEntity(Globals.hashLogin, mCanalId, solicitacao,
                                mensagem, nome, contato);
                        mGlobals.mSyncService.chatOffline(postChatOfflineEntity, new Callback<PostChatOfflineRespEntity>() {
                            @Override
                            public void success(PostChatOfflineRespEntity postChatOfflineRespEntity, Response response) {
                                mGlobals.closeProgressDialog();
                                // Tag 0 with this activity as caller makes dismissal reach
                                // onShowWarningMessage, which goes back.
                                if (postChatOfflineRespEntity.Result == 1){
                                    ShowWarningMessage showWarningMessage = new ShowWarningMessage(ChatOfflineActivity.this, postChatOfflineRespEntity.Message, 0, ChatOfflineActivity.this);
                                }else{
                                    // No caller is passed to this dialog, so dismissing it keeps
                                    // the user on the form to correct and resend.
                                    ShowWarningMessage showWarningMessage = new ShowWarningMessage(ChatOfflineActivity.this, postChatOfflineRespEntity.Message);
                                }
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                // The progress dialog is closed on failure too, so it does not
                                // stay open after an error.
                                mGlobals.closeProgressDialog();
                                mGlobals.showMessageService(ChatOfflineActivity.this, error);
                            }
                        });
                    } else {
                        ShowWarningMessage showWarningMessage = new ShowWarningMessage(ChatOfflineActivity.this, getString(R.string.digite_mensagem));
                    }
                }else {
                    ShowWarningMessage showWarningMessage = new ShowWarningMessage(ChatOfflineActivity.this, getString(R.string.insira_tipo_solicitacao));
                }
            }else {
                ShowWarningMessage showWarningMessage = new ShowWarningMessage(ChatOfflineActivity.this, getString(R.string.informe_o_telefone_ou_email_contato));
            }
        }else{
            ShowWarningMessage showWarningMessage = new ShowWarningMessage(ChatOfflineActivity.this, getString(R.string.informe_nome));
        }
    }

    @Override
    public void onShowWarningMessage(int tag, Object value) {
        // Only tag 0, the successful send, leaves the screen.
        if (tag == 0){
            onBackPressed();
        }
    }

    @Override
    public void onShowWarningCopy(int tag, Object value) {

    }

    @Override
    public void onShowWarningShare(int tag, Object value) {

    }
}
