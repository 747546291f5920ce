/*
 * Lists dental providers in one of two modes picked by the "favoritos" intent extra: a paged
 * search using the request passed in the intent, or the logged-in user's favorites list. Both
 * modes share one adapter, the same local text filter and the same shape of result handling, but
 * they differ on empty and refused replies. The search closes the screen after a warning when
 * nothing is found, while favorites closes after a refused reply and shows an inline text when
 * empty. The adapter's favorite action posts an add or remove call and reports the outcome back
 * through the caller it supplied.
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
import br.com.drametec.app.hml.entity.PostOkEntity;
import br.com.drametec.app.hml.fragment.GuiaDetalhesDialogFragment;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.IShowWarningMessageCaller;
import br.com.drametec.app.hml.helper.KeyboardHelper;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;
import br.com.drametec.app.hml.helper.ShowWarningMessage;
import br.com.drametec.app.hml.layout.EditTextCustom;
import br.com.drametec.app.hml.layout.TextViewCustom;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class GuiaDentalConsultaActivity extends ProgressAppCompatActivity implements
        IGuiaConsultaResponseCaller,
        IShowWarningMessageCaller {

    /**
     * Type code given to the adapter and to warnings whose dismissal should leave the screen;
     * onShowWarningMessage maps it to onBackPressed.
     */
    private static final int TAG_RESULTADO_VAZIO = 1;

    private SimpleDateFormat mFormatDate;

    private GuiaConsultaRequestEntity mGuiaRequest;

    private EditTextCustom mSearch;

    private TextView mInformacao;
    private ListView mListView;
    private GuiaConsultaResponseAdapter mAdapter;
    /**
     * Mode flag, false unless the intent has extras with "favoritos" true; it selects the title,
     * the analytics name and which service call loadGuiaConsulta makes.
     */
    private boolean favoritos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFormatDate = (SimpleDateFormat) SimpleDateFormat.getInstance();
        mFormatDate.applyPattern("dd/MM/yyyy");

        //Paramêtros
        if (getIntent() != null && getIntent().getExtras() != null) {

            // May be null when no "request" extra is present; the PLANO check below tests for null
            // first, and the favorites load never reads this field.
            mGuiaRequest = (GuiaConsultaRequestEntity) getIntent().getSerializableExtra("request");

            favoritos = getIntent().getBooleanExtra("favoritos",false);
        }

        // The intent is read before the layout so the favorites flag can pick the analytics title
        // passed here; for a search this title is an empty string.
        setContentView(R.layout.activity_guia_dental_consulta,
                getTituloAnalytics(favoritos));

        if (mGuiaRequest != null && !TextUtils.isEmpty(mGuiaRequest.getFilter("PLANO"))) {
            ((TextView)findViewById(R.id.txt_sub_titulo)).setVisibility(View.GONE);
        }
        // Favorites mode replaces the header text with the favorites string.
        if (favoritos) ((TextViewCustom)findViewById(R.id.titleCustom)).setText(R.string.favoritos);

        mInformacao = (TextView) findViewById(R.id.informacao);

        // Same adapter as the medical search screen, with the boolean argument set to true here.
        mAdapter = new GuiaConsultaResponseAdapter(this, TAG_RESULTADO_VAZIO, new ArrayList<GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador>(), true, this);
        mListView = (ListView) findViewById(R.id.list_guia_consulta);
        mListView.setAdapter(mAdapter);

        mSearch = (EditTextCustom) findViewById(R.id.edt_filtro);
        // The tag stores the active filter text so a later load can re-apply it; starting with ""
        // means the first load leaves the field as it is.
        mSearch.setTag("");

        mSearch.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String texto = v.getText().toString();
                    // The tag is set on the inner edit text here; loads read the one on mSearch,
                    // which the watcher below keeps current.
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
                // Each change refilters rows already loaded in the adapter, with no server call,
                // and records the text for re-use after the next load.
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
                // Clearing the text also fires the watcher, which resets the stored tag to empty.
                mSearch.setText("");
                mAdapter.getFilter().filter("");
            }
        });

        KeyboardHelper.hideKeyboard(this);

        // Loading starts only after all listeners are set, because a successful reply may call
        // setText, and the watcher must catch that change.
        loadGuiaConsulta(mGuiaRequest);

        // Logs the page access with the same title used in setContentView, empty in search mode.
        Globals.logEventAnalytics(getResources().getString(R.string.access_page),
                getResources().getString(R.string.page),getTituloAnalytics(favoritos),false,this);
    }

    private String getTituloAnalytics(boolean favoritos) {
        if (favoritos)
            return getString(R.string.analytics_favorito_guia_dental);
        else
            return "";
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void loadGuiaConsulta(GuiaConsultaRequestEntity request) {

        showProgressWheel();
        // Favorites mode calls an endpoint that takes only the login hash; the request and its
        // page are not sent.
        if (favoritos)
            mGlobals.mSyncService.getDentalFavoritos(Globals.hashLogin, new Callback<GuiaConsultaResponseEntity>() {
                @Override
                public void success(GuiaConsultaResponseEntity responseEntity, Response response) {
                    if (responseEntity != null) {
                        // In favorites mode a refused reply is shown as a closing warning rather
                        // than as inline text.
                        if (responseEntity.Result != 1) {
                            new ShowWarningMessage(GuiaDentalConsultaActivity.this
                                    ,responseEntity.Message,TAG_RESULTADO_VAZIO
                                    ,GuiaDentalConsultaActivity.this);
                        }
                        else if (responseEntity.Data != null && responseEntity.Data.guiaMedicoPrestador != null) {
                            if (responseEntity.Data.guiaMedicoPrestador.size() > 0) {
                                // Total is forced to -1 before the page reaches the adapter; the
                                // favorites call carries no page number.
                                responseEntity.Data.page.total = -1;
                                mAdapter.setData(responseEntity.Data.page, responseEntity.Data.guiaMedicoPrestador);
                                mListView.setVisibility(View.VISIBLE);
                                mInformacao.setVisibility(View.GONE);
                                // Re-setting the stored filter triggers the watcher, which filters
                                // the new rows; with "orto" typed, only the matching favorites
                                // appear.
                                String txt = (String)mSearch.getTag();
                                if (!TextUtils.isEmpty(txt))
                                    mSearch.setText(txt);
                            }
                            else {
                                // An empty favorites list stays on screen with an inline
                                // no-results text instead of closing.
                                mInformacao.setText(getString(R.string.busca_sem_resultado));
                                mInformacao.setVisibility(View.VISIBLE);
                                mListView.setVisibility(View.GONE);

                            }
                        }
                        else {

                            mInformacao.setText(responseEntity.Message);
                            mInformacao.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);

                        }
                    }
                    // Runs on every success path, including a null body.
                    hideProgressWheel();
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    hideProgressWheel();
                    mGlobals.showMessageService(GuiaDentalConsultaActivity.this, retrofitError);
                }
            });
        else
            mGlobals.mSyncService.getDentalPrestadores(Globals.hashLogin,request
                    , new Callback<GuiaConsultaResponseEntity>() {

                @Override
                public void success(GuiaConsultaResponseEntity responseEntity, Response response) {
                    if (responseEntity != null) {
                        // In search mode the refusal Message is shown inline, the opposite of the
                        // favorites branch.
                        if (responseEntity.Result != 1){
                            mInformacao.setText(responseEntity.Message);
                            mInformacao.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);

                        }
                        else if (responseEntity.Data != null && responseEntity.Data.guiaMedicoPrestador != null) {
                            if (responseEntity.Data.guiaMedicoPrestador.size() > 0) {
                                mAdapter.setData(responseEntity.Data.page, responseEntity.Data.guiaMedicoPrestador);
                                mListView.setVisibility(View.VISIBLE);
                                mInformacao.setVisibility(View.GONE);
                                String txt = (String)mSearch.getTag();
                                if (!TextUtils.isEmpty(txt))
                                    mSearch.setText(txt);
                            }
                            else {
                                // An empty search result raises a warning tagged
                                // TAG_RESULTADO_VAZIO, so dismissing it leaves the screen.
                                new ShowWarningMessage(GuiaDentalConsultaActivity.this,getString(R.string.busca_sem_resultado),
                                        TAG_RESULTADO_VAZIO,GuiaDentalConsultaActivity.this);
                            }
                        }
                        else {

                            mInformacao.setText(responseEntity.Message);
                            mInformacao.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);

                        }
                    }
                    hideProgressWheel();
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    hideProgressWheel();
                    mGlobals.showMessageService(GuiaDentalConsultaActivity.this, retrofitError);
                }
            });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }

    @Override
    public void onClick(GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador item) {
        // Opens the dental detail screen, not the medical one, with the row in the "guia" extra.
        Intent intent = new Intent(this, GuiaDentalDetalhesActivity.class);
        intent.putExtra("guia", item);
        startActivity(intent);
    }

    @Override
    public void onClickVerTodos(int position,
                                GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador item) {
        GuiaDetalhesDialogFragment.newInstance(position,item)
                .show(getSupportFragmentManager(), "guiaDetalhes");
    }

    @Override
    public void onClickFavorito(GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador item
            , final IGuiaConsultaReturnCaller caller) {
        GuiaConsultaResponseEntity guiaConsultaResponseEntity = new GuiaConsultaResponseEntity();
        // FavoritoRequest is an inner class, so it is created through an outer response instance.
        GuiaConsultaResponseEntity.FavoritoRequest request = guiaConsultaResponseEntity.new FavoritoRequest();
        request.idPrestador = item.prestador.id;
        // The row's favorito flag picks the endpoint: "S", in any letter case, posts the add call,
        // and any other value posts the remove call. Both report Result 1 to the caller as true
        // and any other Result as false.
        if (item.prestador.favorito.equalsIgnoreCase("S")) {
            mGlobals.mSyncService.postDentalAdicionarFavorito(Globals.hashLogin, request,
                    new Callback<PostOkEntity>() {
                        @Override
                        public void success(PostOkEntity postOkEntity, Response response) {
                            hideProgressWheel();
                            if (postOkEntity.Result == 1)
                                caller.onReturnFavorito(true);
                            else
                                caller.onReturnFavorito(false);

                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // On failure the caller is not notified; only a warning with the error
                            // text appears.
                            hideProgressWheel();
                            new ShowWarningMessage(GuiaDentalConsultaActivity.this,error.getMessage());
                        }
                    });
        }
        else {
            mGlobals.mSyncService.postDentalRemoverFavorito(Globals.hashLogin, request,
                    new Callback<PostOkEntity>() {
                        @Override
                        public void success(PostOkEntity postOkEntity, Response response) {
                            hideProgressWheel();
                            if (postOkEntity.Result == 1)
                                caller.onReturnFavorito(true);
                            else
                                caller.onReturnFavorito(false);

                        }

                        @Override
                        public void failure(RetrofitError error) {
                            hideProgressWheel();
                            new ShowWarningMessage(GuiaDentalConsultaActivity.this,error.getMessage());
                        }
                    });
        }
    }

    @Override
    public void onShowWarningCopy(int type, Object params) {

    }

    @Override
    public void onShowWarningShare(int type, Object params) {

    }

    @Override
    public void onShowWarningMessage(int type, Object params) {
        // Only TAG_RESULTADO_VAZIO is handled; any other type is ignored.
        switch (type) {
            case TAG_RESULTADO_VAZIO:
                onBackPressed();
                break;
        }
    }

    @Override
    public void newPage(int page) {
        // Paging stores the new page in the shared request and reloads; in favorites mode the
        // reload uses the favorites call, which ignores the request.
        mGuiaRequest.page = page;
        loadGuiaConsulta(mGuiaRequest);
    }
}
