/*
 * Shows the co-payment procedures for one dependent's card in a list and lets the user narrow that
 * list from two text fields. onCreate checks the login, then reads the "Dependente" extra and
 * wires the list, fields and clear icons. Each onResume then asks the sync service for the
 * procedures through loadProcedimentos. Typing only re-filters the adapter's current data and does
 * not call the service again. Both fields feed the same adapter filter, so the text that changed
 * last decides what is shown.
 */
package br.com.drametec.app.hml;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.drametec.app.hml.adapter.FatorModeradorRecyclerViewAdapter;
import br.com.drametec.app.hml.entity.LoginEntity;
import br.com.drametec.app.hml.entity.ProcedimentoEntity;
import br.com.drametec.app.hml.fragment.NavigationDrawerFragment;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.KeyboardHelper;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;
import br.com.drametec.app.hml.layout.EditTextCustom;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FatorModeradorActivity extends ProgressAppCompatActivity {

    /**
     * Dependent read from the "Dependente" intent extra; its carteira is the card sent with every
     * procedures request.
     */
    private LoginEntity.Dependentes mDependente;
    private EditTextCustom mEdtCodigo;
    private EditTextCustom mEdtNome;
    /**
     * Message view that takes the list's place: after each non-null response, exactly one of this
     * view and mRvList is visible.
     */
    private TextView mInformacao;
    private RecyclerView mRvList;

    private FatorModeradorRecyclerViewAdapter mAdapter;
    private SimpleDateFormat mFormatDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fator_moderador, getResources().getString(R.string.analytics_consulta_coparticipacao));
        // getInstance returns a DateFormat that is cast here, and the pattern then sets
        // day/month/year with a 24-hour clock.
        mFormatDate = (SimpleDateFormat) SimpleDateFormat.getInstance();
        mFormatDate.applyPattern("dd/MM/yyyy HH:mm");

        if (!mGlobals.validaLogin()) {
            NavigationDrawerFragment.onClickSair(mGlobals, FatorModeradorActivity.this, true);
            // Returning after logout skips all of the view setup below.
            return;
        } else {
            mDependente = (LoginEntity.Dependentes) getIntent().getSerializableExtra("Dependente");
            mInformacao = findViewById(R.id.informacao);

            mRvList = findViewById(R.id.rv_list);
            mRvList.setHasFixedSize(true);
            LinearLayoutManager lm = new LinearLayoutManager(this);
            lm.setOrientation(LinearLayoutManager.VERTICAL);
            mRvList.setLayoutManager(lm);
            // The adapter starts empty; setData fills it once the first service response arrives.
            mAdapter = new FatorModeradorRecyclerViewAdapter(this, new ArrayList<>());
            mRvList.setAdapter(mAdapter);

            mEdtCodigo = findViewById(R.id.edt_cod_procedimento);
            mEdtCodigo.setImageDown(R.drawable.ic_clear);
            mEdtCodigo.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // The search key re-applies the current text and returns true to consume the
                    // action. Any other action returns false, so its default handling still runs.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        String texto = v.getText().toString();
                        mAdapter.filter(texto == null ? "" : texto);
                        return true;
                    }

                    return false;
                }
            });

            mEdtCodigo.getEditText().addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence string, int start, int before, int count) {
                    // Filters on every change, so the list narrows as the user types.
                    mAdapter.filter(string != null ? string.toString() : "");
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            mEdtNome = findViewById(R.id.edt_nome_procedimento);
            mEdtNome.setImageDown(R.drawable.ic_clear);
            mEdtNome.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        String texto = v.getText().toString();
                        mAdapter.filter(texto == null ? "" : texto);
                        return true;
                    }

                    return false;
                }
            });

            mEdtNome.getEditText().addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence string, int start, int before, int count) {
                    mAdapter.filter(string != null ? string.toString() : "");
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // The clear icon on either field resets the filter and empties both fields, so no
            // stale text from the other field stays behind.
            mEdtCodigo.getDown().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAdapter.filter("");
                    mEdtCodigo.setText("");
                    mEdtNome.setText("");
                }
            });

            mEdtNome.getDown().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAdapter.filter("");
                    mEdtCodigo.setText("");
                    mEdtNome.setText("");
                }
            });

            KeyboardHelper.hideKeyboard(FatorModeradorActivity.this);

            Globals.logEventAnalytics(getResources().getString(R.string.access_page), getResources().getString(R.string.page), getResources().getString(R.string.analytics_consulta_coparticipacao), false, FatorModeradorActivity.this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so the list is fetched again from the service
        // each time. Empty codigo and nome ask for the unfiltered set.
        loadProcedimentos("", "");
    }

    /**
     * Shows progress, calls coparticipacao and switches between the list and the message view from
     * the response. Progress is hidden on every path, including a null body.
     */
    private void loadProcedimentos(String codigo, String nome) {
        showProgress();

        mGlobals.mSyncService.coparticipacao(Globals.hashLogin, mDependente.carteira, codigo, nome, new Callback<ProcedimentoEntity>() {
            @Override
            public void success(ProcedimentoEntity procedimentoEntity, Response response) {
                // A null body changes nothing on screen, and only the progress is hidden.
                if (procedimentoEntity != null) {
                    // Any Result other than 1 counts as an error: the server Message replaces the
                    // list and an error event is logged. Result 1 with null or empty Data shows
                    // the Message too, but logs no event.
                    if (procedimentoEntity.Result != 1) {
                        Globals.logEventAnalyticsError(getString(R.string.analytics_consulta_coparticipacao_visualizou), FatorModeradorActivity.this);
                        mInformacao.setText(procedimentoEntity.Message);
                        mInformacao.setVisibility(View.VISIBLE);
                        mRvList.setVisibility(View.GONE);
                    } else {
                        if (procedimentoEntity.Data != null && procedimentoEntity.Data.size() > 0) {
                            Globals.logEventAnalyticsSucess(getString(R.string.analytics_consulta_coparticipacao_visualizou), false, FatorModeradorActivity.this);
                            mAdapter.setData(procedimentoEntity.Data);
                            mInformacao.setVisibility(View.GONE);
                            mRvList.setVisibility(View.VISIBLE);
                        } else {
                            mInformacao.setText(procedimentoEntity.Message);
                            mInformacao.setVisibility(View.VISIBLE);
                            mRvList.setVisibility(View.GONE);
                        }
                    }
                }
                hideProgress();
            }

            @Override
            public void failure(RetrofitError error) {
                Globals.logEventAnalyticsError(getString(R.string.analytics_consulta_coparticipacao_visualizou), FatorModeradorActivity.this);
                // Progress is hidden before the service error message is shown.
                hideProgress();
                mGlobals.showMessageService(FatorModeradorActivity.this, error);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }
}
