/*
 * Lists the reasons for requesting a second copy of a card, loading them from the sync service
 * each time the screen resumes, and sends the request for the dependent passed in the launching
 * intent. The adapter reports the chosen reason through onClick, which stores it in mSegundaVia.
 * The request button calls onClickSolicitar only once a reason is stored; otherwise it shows a
 * warning. A result code of 99 from the reasons call shows a warning whose dismissal comes back
 * through onShowWarningMessage and logs the user out, while any other code besides 1, or a network
 * failure, goes to encaminhaFormularioPadrao.
 */
package br.com.drametec.app.hml;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import br.com.drametec.app.hml.adapter.ISegundaViaMotivosCaller;
import br.com.drametec.app.hml.adapter.SegundaViaMotivosAdapter;
import br.com.drametec.app.hml.entity.LoginEntity;
import br.com.drametec.app.hml.entity.PostOkEntity;
import br.com.drametec.app.hml.entity.SegundaViaMotivoEntity;
import br.com.drametec.app.hml.fragment.NavigationDrawerFragment;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.IShowWarningMessageCaller;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;
import br.com.drametec.app.hml.helper.ShowWarningMessage;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SegundaViaMotivosActivity extends ProgressAppCompatActivity
        implements ISegundaViaMotivosCaller, IShowWarningMessageCaller {

    private ListView mListView;
    private SegundaViaMotivosAdapter mAdapter;
    private TextView mInformacao;
    /**
     * Last reason picked in the list. It stays null until the adapter calls onClick, which is why
     * the request button checks it before sending.
     */
    private SegundaViaMotivoEntity.Data mSegundaVia;
    private Button button_solicitar;

    /**
     * Read from the "Dependente" intent extra; its carteira is the card number sent with the
     * request.
     */
    private LoginEntity.Dependentes dependente;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_segunda_via_motivos, getString(R.string.analytics_segunda_via_carteirinha));

        // A failed login check logs out and returns before any view or adapter is set up.
        if (!mGlobals.validaLogin()) {
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
            return;
        }

        dependente = (LoginEntity.Dependentes) getIntent().getSerializableExtra("Dependente");

        mInformacao = (TextView) findViewById(R.id.informacao);

        // The adapter starts empty and is filled when the service responds; passing this activity
        // as caller routes row selections to onClick.
        mAdapter = new SegundaViaMotivosAdapter(this, new ArrayList<SegundaViaMotivoEntity.Data>(), this);

        mListView = (ListView) findViewById(R.id.list_segunda_via_motivos);
        mListView.setAdapter(mAdapter);

        button_solicitar = (Button) findViewById(R.id.button_solicitar);
        button_solicitar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSegundaVia != null)
                    onClickSolicitar(mSegundaVia, dependente);
                else
                    new ShowWarningMessage(SegundaViaMotivosActivity.this, getString(R.string.selecione_um_motivo));

            }
        });

        Globals.logEventAnalytics(
                getResources().getString(R.string.access_page),
                getResources().getString(R.string.page),
                getString(R.string.analytics_segunda_via_carteirinha),
                false,
                this
        );

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the reasons every time the screen comes
        // back to the foreground.
        loadSegundaVia();
    }

    private void loadSegundaVia() {
        showProgress();

        mGlobals.mSyncService.segundaViaMotivos(Globals.hashLogin, new Callback<SegundaViaMotivoEntity>() {
            @Override
            public void success(SegundaViaMotivoEntity p, Response response) {
                // A null body skips every branch and only hides the progress. Result 1 with Data
                // shows the list; Result 1 without Data shows the server message in place of the
                // list; 99 also raises a logout warning; any other code opens the default form.
                if (p != null) {
                    if (p.Result == 1) {
                        if (p.Data != null) {
                            mAdapter.setData(p.Data);
                            mListView.setVisibility(View.VISIBLE);
                            mInformacao.setVisibility(View.GONE);
                        } else {
                            mInformacao.setText(p.Message);
                            mInformacao.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                        }
                    } else if (p.Result == 99) {
                        mInformacao.setText(p.Message);
                        mInformacao.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                        // The id 99 lets onShowWarningMessage recognise this warning on dismissal
                        // and log the user out.
                        new ShowWarningMessage(
                                SegundaViaMotivosActivity.this,
                                p.Message,
                                99,
                                SegundaViaMotivosActivity.this
                        );
                    } else {
                        encaminhaFormularioPadrao(SegundaViaMotivosActivity.this);
                    }
                }
                hideProgress();
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgress();
                encaminhaFormularioPadrao(SegundaViaMotivosActivity.this);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }

    public void onClickSolicitar(SegundaViaMotivoEntity.Data data, LoginEntity.Dependentes dp) {

        // The blocking dialog stays open until the callback closes it in either success or
        // failure.
        mGlobals.openProgressDialog(this, null, getString(R.string.wait));
        // Sends the login hash, the dependent's card number and the motivo of the stored reason.
        mGlobals.mSyncService.segundaViaCartao(Globals.hashLogin, dp.carteira, data.motivo, new Callback<PostOkEntity>() {
            @Override
            public void success(PostOkEntity p, Response response) {
                mGlobals.closeProgressDialog();
                if (p.Result == 1) {
                    Globals.logEventAnalyticsSucess(getString(R.string.analytics_segunda_via_carteirinha_solicitou), true, SegundaViaMotivosActivity.this);
                    // On success the warning gets id 0 and its own caller, so dismissing it runs
                    // onBackPressed and leaves the screen instead of reaching this activity's
                    // handler.
                    new ShowWarningMessage(
                            SegundaViaMotivosActivity.this,
                            p.Message,
                            0,
                            new IShowWarningMessageCaller() {
                                @Override
                                public void onShowWarningMessage(int segundaViaId, Object param) {
                                    onBackPressed();
                                }

                                @Override
                                public void onShowWarningCopy(int segundaViaId, Object param) {

                                }

                                @Override
                                public void onShowWarningShare(int segundaViaId, Object param) {

                                }
                            }
                    );
                } else {
                    Globals.logEventAnalyticsError(getString(R.string.analytics_segunda_via_carteirinha_solicitou), SegundaViaMotivosActivity.this);
                    // A rejected request shows the server's message and keeps the screen open, so
                    // the user can pick another reason and retry.
                    new ShowWarningMessage(SegundaViaMotivosActivity.this, p.Message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Globals.logEventAnalyticsError(getString(R.string.analytics_segunda_via_carteirinha_solicitou), SegundaViaMotivosActivity.this);
                mGlobals.closeProgressDialog();
                // Transport errors are handed to the shared service-message handler rather than
                // shown with the server text.
                mGlobals.showMessageService(SegundaViaMotivosActivity.this, error);
            }
        });
    }

    // ISegundaViaMotivosCaller
    @Override
    public void onClick(SegundaViaMotivoEntity.Data f) {
        // Each selection overwrites the previous one, so the last row tapped is what gets sent.
        mSegundaVia = f;
    }

    // IShowWarningMessageCaller
    @Override
    public void onShowWarningMessage(int segundaViaId, Object param) {
        // Only id 99 is acted on; any other id is ignored.
        switch (segundaViaId) {
            case 99:
                NavigationDrawerFragment.onClickSair(mGlobals, this, true);
                break;
        }
    }

    @Override
    public void onShowWarningCopy(int segundaViaId, Object param) {
        // Não utilizado
    }

    @Override
    public void onShowWarningShare(int segundaViaId, Object param) {
        // Não utilizado
    }
}
