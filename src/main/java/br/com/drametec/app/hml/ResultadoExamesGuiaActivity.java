/*
 * Shows the detail of one exam guide and the list of its exams. onCreate checks the login, reads
 * the carteira and the guide from the intent extras, binds the header views, and attaches an empty
 * list adapter before calling loadExames. loadExames asks the sync service for that guide's exams.
 * A Result of 1 fills the header and list and keeps the data in mExamesGuia; any other Result
 * shows the message in place of the list. Tapping an exam opens ResultadoExamesHistoricoActivity
 * with the whole guide data and the tapped index.
 */
package br.com.drametec.app.hml;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import br.com.drametec.app.hml.adapter.ExameGuiaAdapter;
import br.com.drametec.app.hml.entity.ExamesEntity;
import br.com.drametec.app.hml.entity.ExamesGuiaEntity;
import br.com.drametec.app.hml.fragment.NavigationDrawerFragment;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implements the adapter's item-click callback, handled in onClick.
 */
public class ResultadoExamesGuiaActivity extends ProgressAppCompatActivity implements ExameGuiaAdapter.IExameGuiaCaller {

    private ListView mListView;
    private ExameGuiaAdapter mAdapter;
    private TextView mNome;
    private TextView mGuia;
    private TextView mData;
    private TextView mLocal;
    private TextView mInformacao;
    private ExamesEntity.Data.Guias mGuiaEntity;
    private String mCarteira;
    /**
     * Set only on a successful response with data; onClick requires it, so taps before it is
     * loaded do nothing.
     */
    private ExamesGuiaEntity.Data mExamesGuia;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_resultado_exames_guias, "");

        if (!mGlobals.validaLogin()) {

            NavigationDrawerFragment.onClickSair(mGlobals, this, true);

            return;
        }

        // Without extras, mGuiaEntity stays null and loadExames sends no request.
        if (getIntent() != null && getIntent().getExtras() != null) {

            mCarteira = getIntent().getExtras().getString("Carteira");
            mGuiaEntity = (ExamesEntity.Data.Guias) getIntent().getExtras().getSerializable("Guia");
        }

        mNome = (TextView) findViewById(R.id.nome_beneficiario);
        mGuia = (TextView) findViewById(R.id.numero_guia);
        mData = (TextView) findViewById(R.id.data_guia);
        mLocal = (TextView) findViewById(R.id.local_execucao);
        mInformacao = (TextView) findViewById(R.id.informacao);

        // Starts with an empty list; setData fills it once the response arrives.
        mAdapter = new ExameGuiaAdapter(this, new ArrayList<ExamesGuiaEntity.Data.Exames>(), this);
        mListView = (ListView) findViewById(R.id.list_exame_guias);

        mListView.setAdapter(mAdapter);

        loadExames();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void loadExames() {

        // The request needs the guide number from mGuiaEntity, so nothing is loaded without it.
        if (mGuiaEntity != null) {

            showProgress();

            mGlobals.mSyncService.examesGuia(Globals.hashLogin, mCarteira, mGuiaEntity.guia, new Callback<ExamesGuiaEntity>() {

                @Override
                public void success(ExamesGuiaEntity mExamesGuiaEntity, Response response) {

                    // A non-1 Result replaces the list with the server message.
                    if (mExamesGuiaEntity.Result != 1) {

                        mInformacao.setText(mExamesGuiaEntity.Message);
                        mInformacao.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);

                    } else {

                        // With Result 1 but no Data, the views keep their current contents.
                        if (mExamesGuiaEntity.Data != null) {

                            mExamesGuia = mExamesGuiaEntity.Data;
                            mNome.setText(mExamesGuiaEntity.Data.beneficiario);
                            mGuia.setText(mExamesGuiaEntity.Data.guia);
                            mData.setText(mExamesGuiaEntity.Data.dtAtendimento);
                            mLocal.setText(mExamesGuiaEntity.Data.localExecucao);
                            // The adapter receives the exams list; the full Data is kept in
                            // mExamesGuia for onClick.
                            mAdapter.setData(mExamesGuiaEntity.Data.exames);

                        }
                    }

                    hideProgress();
                }

                @Override
                public void failure(RetrofitError error) {

                    hideProgress();

                    mGlobals.showMessageService(ResultadoExamesGuiaActivity.this, error);
                }
            });
        }
    }

    @Override
    public void onClick(ExamesGuiaEntity.Data.Exames item, int index) {

        // Opens the next screen only when there are items and the guide data has loaded.
        if (mAdapter != null && mAdapter.getCount() > 0 && mExamesGuia != null) {

            Intent it = new Intent(this, ResultadoExamesHistoricoActivity.class);
            // The whole guide data is passed, not just the tapped exam, so the next screen can
            // page through every exam and start at index.
            it.putExtra("examesGuia", mExamesGuia);
            it.putExtra("position", index);

            startActivity(it);
        }
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed(true);
    }
}
