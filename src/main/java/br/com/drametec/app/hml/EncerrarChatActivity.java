/*
 * Closes a chat session by sending a star rating and a comment. onCreate checks the login, reads
 * the session ID from the intent and shows a text label whenever the rating changes. The send
 * button posts a PostEncerrarChatEntity through the sync service behind a progress dialog. Result
 * 1 goes back, and anything else shows the returned Message or the service error.
 */
package br.com.drametec.app.hml;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import br.com.drametec.app.hml.entity.PostEncerrarChatEntity;
import br.com.drametec.app.hml.entity.PostOkEntity;
import br.com.drametec.app.hml.fragment.NavigationDrawerFragment;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;
import br.com.drametec.app.hml.helper.ShowWarningMessage;
import br.com.drametec.app.hml.layout.EditTextCustom;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class EncerrarChatActivity extends ProgressAppCompatActivity {
    public static final int FALHA = 0;
    public static final int SUCESSO = 1;
    private long mAtendimentoId;
    private RatingBar ratingBar;
    private TextView txtRatingValue;
    private EditTextCustom edtComentario;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_encerrar_chat, getString(R.string.analytics_chat_encerrar_avaliar));

        // On a failed login the user is logged out and onCreate returns before the ID is read or
        // any view is wired.
        if (!mGlobals.validaLogin()) {
            NavigationDrawerFragment.onClickSair(mGlobals, EncerrarChatActivity.this, true);
            return;
        }

        // Defaults to 0 when the intent has no "idAtendimento" extra, and is then sent as "0".
        mAtendimentoId = getIntent().getLongExtra("idAtendimento", 0);

        ratingBar = (RatingBar) findViewById(R.id.rating_bar);
        txtRatingValue = (TextView) findViewById(R.id.rating_bar_texto);
        edtComentario = (EditTextCustom) findViewById(R.id.edt_mensagem);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            public void onRatingChanged(RatingBar ratingBar, float rating,
                                        boolean fromUser) {

                // The cast drops any fraction, so 3.5 stars shows the label for 3.
                txtRatingValue.setText(getValueRating((int) rating));

            }
        });

        Button mBotaoEnvio = (Button) findViewById(R.id.enviar);
        mBotaoEnvio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickEnvio();
            }
        });

        Globals.logEventAnalytics(getResources().getString(R.string.access_page), getResources().getString(R.string.page), getResources().getString(R.string.analytics_chat_encerrar_avaliar), false, this);//log de acesso na tela
    }

    protected void onClickEnvio() {
        mGlobals.openProgressDialog(EncerrarChatActivity.this, null, getString(R.string.wait));

        // The rating is cut to a whole number and sent as text, so 4.0 becomes "4". A rating of 0
        // is sent as "0".
        Integer position = (int) ratingBar.getRating();
        String mensagem = edtComentario.getText();

        PostEncerrarChatEntity mPostEncerrarChatEntity = new PostEncerrarChatEntity(Globals.hashLogin, String.valueOf(mAtendimentoId), String.valueOf(position), mensagem);
        mGlobals.mSyncService.encerrarChat(mPostEncerrarChatEntity, new Callback<PostOkEntity>() {
            @Override
            public void success(PostOkEntity mPostOkEntity, Response response) {
                mGlobals.closeProgressDialog();

                // Result 1 logs success and calls onBackPressed to leave the screen. Any other
                // Result logs an error and shows the service's Message, keeping the screen open so
                // the user can send again.
                if (mPostOkEntity.Result == 1) {
                    Globals.logEventAnalyticsSucess(getString(R.string.analytics_chat_encerrou_atendimento), false, EncerrarChatActivity.this);
                    onBackPressed();
                } else {
                    Globals.logEventAnalyticsError(getString(R.string.analytics_chat_encerrou_atendimento), EncerrarChatActivity.this);
                    new ShowWarningMessage(EncerrarChatActivity.this, mPostOkEntity.Message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A network failure also closes the progress dialog and keeps the screen open, and
                // showMessageService reports the error.
                Globals.logEventAnalyticsError(getString(R.string.analytics_chat_encerrou_atendimento), EncerrarChatActivity.this);
                mGlobals.closeProgressDialog();
                mGlobals.showMessageService(EncerrarChatActivity.this, error);
            }
        });
    }

    /**
     * Maps ratings 1 to 5 to their text labels. Any other value, including 0, gives an empty
     * string, which clears the label.
     */
    private String getValueRating(int rating) {

        String descricao;

        switch (rating) {
            case 1:
                descricao = getString(R.string.pessimo);
                break;
            case 2:
                descricao = getString(R.string.ruim);
                break;
            case 3:
                descricao = getString(R.string.regular);
                break;
            case 4:
                descricao = getString(R.string.bom);
                break;
            case 5:
                descricao = getString(R.string.otimo);
                break;
            default:
                descricao = "";
        }

        return descricao;
    }
}
