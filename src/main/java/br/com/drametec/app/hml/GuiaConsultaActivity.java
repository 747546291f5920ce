/*
 * Shows a provider search result list fetched from the remote sync service for a request passed in
 * the launching intent, and lets the user narrow the loaded rows with a text filter. onCreate
 * builds the list adapter and the filter listeners, then issues the first load. Each load shows a
 * progress wheel, and its callback either fills the adapter or swaps the list for an information
 * text. The adapter calls back into newPage, onClick and onClickVerTodos, so paging reuses the
 * same request object with only its page changed. The filter text is kept in the search view's tag
 * so it can be re-applied after each page arrives.
 */
package br.com.drametec.app.hml;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import br.com.drametec.app.hml.adapter.GuiaConsultaResponseAdapter;
import br.com.drametec.app.hml.adapter.IGuiaConsultaResponseCaller;
import br.com.drametec.app.hml.entity.GuiaConsultaRequestEntity;
import br.com.drametec.app.hml.entity.GuiaConsultaResponseEntity;
import br.com.drametec.app.hml.fragment.GuiaDetalhesDialogFragment;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.IShowWarningMessageCaller;
import br.com.drametec.app.hml.helper.KeyboardHelper;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;
import br.com.drametec.app.hml.helper.ShowWarningMessage;
import br.com.drametec.app.hml.layout.EditTextCustom;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class GuiaConsultaActivity extends ProgressAppCompatActivity implements
        IGuiaConsultaResponseCaller, IShowWarningMessageCaller {

    /**
     * Type code shared by the adapter and the empty-result warning; onShowWarningMessage matches
     * it to close the screen once the user dismisses that warning.
     */
    private static final int TAG_RESULTADO_VAZIO = 1;

    private SimpleDateFormat mFormatDate;

    /**
     * Request read from the intent extra "request"; it is reused for every load, and newPage only
     * changes its page field.
     */
    private GuiaConsultaRequestEntity mGuiaRequest;

    private EditTextCustom mSearch;

    private TextView mInformacao;
    private ListView mListView;
    private GuiaConsultaResponseAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_guia_consulta,"");

        mFormatDate = (SimpleDateFormat) SimpleDateFormat.getInstance();
        mFormatDate.applyPattern("dd/MM/yyyy");

        //Paramêtros
        if (getIntent() != null && getIntent().getExtras() != null) {

            mGuiaRequest = (GuiaConsultaRequestEntity) getIntent().getSerializableExtra("request");
            // A non-empty PLANO filter hides the subtitle view.
            if (!TextUtils.isEmpty(mGuiaRequest.getFilter("PLANO"))) {
                ((TextView)findViewById(R.id.txt_sub_titulo)).setVisibility(View.GONE);
            }
        }

        mInformacao = (TextView) findViewById(R.id.informacao);

        // Starts with an empty list so the ListView can be bound before the first response; rows
        // arrive later through setData in the load callback.
        mAdapter = new GuiaConsultaResponseAdapter(this, TAG_RESULTADO_VAZIO, new ArrayList<GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador>(), false, this);
        mListView = (ListView) findViewById(R.id.list_guia_consulta);
        mListView.setAdapter(mAdapter);

        mSearch = (EditTextCustom) findViewById(R.id.edt_filtro);
        // The tag holds the current filter text, starting empty so the first successful load does
        // not rewrite the field.
        mSearch.setTag("");

        mSearch.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String texto = v.getText().toString();
                    // Here the tag goes on the inner edit text; the value read back after a load
                    // is the one kept on mSearch by the text watcher below.
                    v.setTag(texto);

                    mAdapter.getFilter().filter(texto == null ? "" : texto);
                    return true;
                }
                return false;
            }

        });
        mSearch.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke refilters the loaded rows locally and records the text on
                // mSearch, so a later page load can re-apply it.
                mSearch.setTag(s != null ? s.toString() : "");
                mAdapter.getFilter().filter(s == null ? "" : s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        ((ImageButton) findViewById(R.id.clear_filtro)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text also fires the watcher above, which clears the stored tag, so
                // the next page load will not restore the old filter.
                mSearch.setText("");
                mAdapter.getFilter().filter("");
            }
        });

        // The first load runs right away with the request from the intent, after all listeners are
        // in place.
        loadGuiaConsulta(mGuiaRequest);

        KeyboardHelper.hideKeyboard(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void loadGuiaConsulta(GuiaConsultaRequestEntity request) {

        showProgressWheel();
        // The request is sent together with Globals.hashLogin; the callback works on this
        // activity's views, so they are looked up before the call starts.
        mGlobals.mSyncService.getGuiaMedicoNacionalPrestadores(Globals.hashLogin,request
                , new Callback<GuiaConsultaResponseEntity>() {

                    @Override
                    public void success(GuiaConsultaResponseEntity responseEntity, Response response) {
                        if (responseEntity != null) {
                            // A Result other than 1 is a refusal from the server: its Message
                            // replaces the list.
                            if (responseEntity.Result != 1){
                                mInformacao.setText(responseEntity.Message);
                                mInformacao.setVisibility(View.VISIBLE);
                                mListView.setVisibility(View.GONE);

                            }
                            else if (responseEntity.Data != null && responseEntity.Data.guiaMedicoPrestador != null) {
                                if (responseEntity.Data.guiaMedicoPrestador.size() > 0) {
                                    // New data replaces the adapter content; re-setting the stored
                                    // filter text fires the watcher, which filters the freshly
                                    // loaded rows with it. For example, with "ana" typed, loading
                                    // page 2 shows only the page-2 rows matching "ana".
                                    mAdapter.setData(responseEntity.Data.page, responseEntity.Data.guiaMedicoPrestador);
                                    mListView.setVisibility(View.VISIBLE);
                                    mInformacao.setVisibility(View.GONE);
                                    String txt = (String)mSearch.getTag();
                                    if (!TextUtils.isEmpty(txt))
                                        mSearch.setText(txt);
                                }
                                else {
                                    // A successful but empty list opens a warning tagged
                                    // TAG_RESULTADO_VAZIO; dismissing it reaches
                                    // onShowWarningMessage and leaves the screen.
                                    new ShowWarningMessage(GuiaConsultaActivity.this,getString(R.string.busca_sem_resultado),
                                            TAG_RESULTADO_VAZIO,GuiaConsultaActivity.this);
                                }
                            }
                            else {

                                mInformacao.setText(responseEntity.Message);
                                mInformacao.setVisibility(View.VISIBLE);
                                mListView.setVisibility(View.GONE);

                            }
                        }
                        // Runs on every success path, including a null body, so the wheel is taken
                        // down after any reply.
                        hideProgressWheel();
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        hideProgressWheel();
                        // Network or conversion errors go to the shared service-message helper
                        // instead of the info text.
                        mGlobals.showMessageService(GuiaConsultaActivity.this, retrofitError);
                    }
                });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }

    @Override
    public void onClick(GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador item) {
        // A tapped row opens the detail screen with the row object in the "guia" extra.
        Intent intent = new Intent(this, GuiaDetalhesActivity.class);
        intent.putExtra("guia", item);
        startActivity(intent);
    }

    @Override
    public void onClickVerTodos(int position,
                                GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador item) {
        // The see-all action shows details in a dialog fragment instead of a new activity.
        GuiaDetalhesDialogFragment.newInstance(position,item)
                .show(getSupportFragmentManager(), "guiaDetalhes");
    }

    @Override
    public void onClickFavorito(GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador item
            , IGuiaConsultaReturnCaller caller) {

    }

    @Override
    public void onShowWarningCopy(int type, Object params) {

    }

    @Override
    public void onShowWarningShare(int type, Object params) {

    }

    @Override
    public void onShowWarningMessage(int type, Object params) {
        switch (type) {
            case TAG_RESULTADO_VAZIO:
                onBackPressed();
                break;
        }
    }

    @Override
    public void newPage(int page) {
        // Paging callback: only the page field changes, so the filters in the request stay the
        // same across pages.
        mGuiaRequest.page = page;
        loadGuiaConsulta(mGuiaRequest);
    }
}
