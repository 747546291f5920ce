/*
 * Drives the quick medical-guide search: the text field with suggestions and voice input, the
 * emergency switch and the location banner. onClickBuscar assembles a RequestSimplesV3Entity and
 * resolves a card number from the host's client, a CPF handed over, or the login. It takes the
 * position from the host or, failing that, from the cooperative found by loadGuiaMedicoUnimed, and
 * then abreLista starts the provider list. Speech, location settings and the list all report back
 * through onActivityResult, keyed by three request codes. mIgnorarAutoComplete is raised around
 * text set by code, so those changes request no suggestions.
 */
package br.com.drametec.app.hml.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import br.com.drametec.app.hml.GuiaMedicoV3Activity;
import br.com.drametec.app.hml.GuiaMedicoV3ListaPrestadoresActivity;
import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.adapter.AbstractFiltroAdapter;
import br.com.drametec.app.hml.adapter.GuiaMedicoFiltroAdapter;
import br.com.drametec.app.hml.dialog.FiltrosDialogFragment;
import br.com.drametec.app.hml.entity.GuiaMedicoEntity;
import br.com.drametec.app.hml.entity.GuiaMedicoV3Entity;
import br.com.drametec.app.hml.entity.UnimedMaisProximaEntity;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.IGetAutoComplete;
import br.com.drametec.app.hml.helper.KeyboardHelper;
import br.com.drametec.app.hml.helper.ShowWarningMessage;
import br.com.drametec.app.hml.helper.StatusGps;
import br.com.drametec.app.hml.layout.EditTextCustom;
import br.com.drametec.app.hml.layout.PesquisaGuiaCustom;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Quick tab of the medical guide: free text (name, specialty...) with suggestions from
 * /GuiaMedico/AutoComplete or speech, and emergency care only. Buscar builds the simple request as
 * the dashboard search does (radius 100, page 1, 20 per page, the client's card, plan and network)
 * at the device position, or else at the cooperative's, and opens the provider list for result
 * 123, which may send the user to the detailed tab.
 */
public class GuiaMedicoV3RapidoFragment extends FragmentGuiaMedicoV3 {

    /**
     * Request codes that tell apart the three activities started for a result here.
     */
    private static final int REQ_CODE_SPEECH_INPUT = 100;
    private static final int REQ_CODE_LISTA = 123;
    private static final int REQ_CODE_GPS = 234;

    private View mClLocalizacaoAtiva;
    private View mClLocalizacaoDesativada;
    private PesquisaGuiaCustom mPesquisa;
    private Switch mChkUrgencia;
    private FiltrosDialogFragment mFiltrosFragment;
    private String mCpfCarteira;
    /**
     * True only for the span of a programmatic setText. The text watcher checks it.
     */
    private boolean mIgnorarAutoComplete;

    public static GuiaMedicoV3RapidoFragment newInstance() {
        return new GuiaMedicoV3RapidoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guia_medico_v3_rapido, container, false);
        mGlobals = (Globals) getActivity().getApplicationContext();
        mActivity = (GuiaMedicoV3Activity) getActivity();

        mClLocalizacaoAtiva = view.findViewById(R.id.cl_localizacao_ativa);
        mClLocalizacaoDesativada = view.findViewById(R.id.cl_localizacao_desativada);
        mClLocalizacaoDesativada.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQ_CODE_GPS);
            }
        });
        mChkUrgencia = view.findViewById(R.id.urgencia_emergencia);
        // Built with no caller. It serves only as the list that loadGuiaMedicoUnimed fills during
        // a search.
        mAdapterUnimed = new AbstractFiltroAdapter(getActivity(), new ArrayList<GuiaMedicoEntity.Data>(), 9, getString(R.string.selecione_unimed), null);

        mPesquisa = view.findViewById(R.id.pesq_guia_medico);
        mPesquisa.setImage(R.drawable.ic_microfone);
        mPesquisa.getEditText().setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mPesquisa.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text shows the microphone and hides the button. Any text shows the
                // magnifier and the button.
                boolean vazio = s == null || s.length() == 0;
                mPesquisa.setImage(vazio ? R.drawable.ic_microfone : R.drawable.ic_lupa_menu);
                mPesquisa.getButton().setVisibility(vazio ? View.GONE : View.VISIBLE);
                // Suggestions are requested from three characters on. For example, "car" sends a
                // request, while "ca" hides the list.
                if (!vazio && s.length() > 2 && !mIgnorarAutoComplete) {
                    getAutocomplete(s.toString());
                } else {
                    mPesquisa.getViewList().setVisibility(View.GONE);
                    mPesquisa.getListView().setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mPesquisa.setCaller(new GuiaMedicoFiltroAdapter.IGuiaMedicoFiltroAdapterCaller() {
            @Override
            public void onGuiaMedicoFiltroAdapterClick(String text) {
                // The flag stops the chosen suggestion from requesting new suggestions and
                // reopening the list.
                mIgnorarAutoComplete = true;
                mPesquisa.getEditText().setText(text);
                mIgnorarAutoComplete = false;
                // Moves the cursor to the end of the inserted text.
                mPesquisa.getEditText().setSelection(text.length());
                mPesquisa.getViewList().setVisibility(View.GONE);
                mPesquisa.getListView().setVisibility(View.GONE);
            }
        });
        mPesquisa.getMicrofone().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The microphone icon doubles as search once there is text, matching the icon swap
                // in the watcher.
                if (mPesquisa.getEditText().length() > 0) {
                    onClickBuscar();
                } else {
                    promptSpeechInput();
                }
            }
        });
        mPesquisa.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    onClickBuscar();
                    return true;
                }
                return false;
            }
        });

        view.findViewById(R.id.button_buscar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickBuscar();
            }
        });

        // A filter handed in by the host prefills the field without opening suggestions.
        if (!TextUtils.isEmpty(mActivity.filtro)) {
            mIgnorarAutoComplete = true;
            mPesquisa.getEditText().setText(mActivity.filtro);
            mIgnorarAutoComplete = false;
            mPesquisa.getViewList().setVisibility(View.GONE);
            mPesquisa.getListView().setVisibility(View.GONE);
        }

        // Sets the banner on creation. It is refreshed again when the settings screen returns.
        verificaGps();
        KeyboardHelper.hideKeyboard(getActivity());

        return view;
    }

    /**
     * Shows whether the device position will be used; with GPS off a tap opens its settings.
     */
    public void verificaGps() {
        // Does nothing until the view exists, because the host may call this earlier.
        if (mActivity == null || mClLocalizacaoAtiva == null) {
            return;
        }
        boolean ativa = StatusGps.getStatusGps(mActivity);
        mClLocalizacaoAtiva.setVisibility(ativa ? View.VISIBLE : View.GONE);
        mClLocalizacaoDesativada.setVisibility(ativa ? View.GONE : View.VISIBLE);
    }

    /**
     * A CPF or card handed over by the host stands for the client's card when the host has none.
     */
    @Override
    public void setCpfCarteira(String cpf) {
        super.setCpfCarteira(cpf);
        mCpfCarteira = cpf;
    }

    private void getAutocomplete(final String texto) {
        mGlobals.getAutoComplete(texto, new IGetAutoComplete() {
            @Override
            public void onGetAutoComplete(GuiaMedicoEntity.AutoCompleteResponse response) {
                // Drops stale answers. For example, suggestions for "card" arriving after the user
                // typed "cardio" are ignored because the texts differ.
                if (!isAdded() || response == null || response.Data == null
                        || !texto.equals(mPesquisa.getEditText().getText().toString())) {
                    return;
                }
                // One header per group, then its items, with a separator between groups.
                List<GuiaMedicoEntity.GuiaMedicoList> lista = new ArrayList<>();
                // For example, two groups of two items give seven rows: header, item, item,
                // separator, header, item, item. There is no separator after the last group.
                for (int i = 0; i < response.Data.size(); i++) {
                    lista.add(new GuiaMedicoEntity.GuiaMedicoList(response.Data.get(i).titulo, true, false));
                    for (String item : response.Data.get(i).itens) {
                        lista.add(new GuiaMedicoEntity.GuiaMedicoList(item, false, false));
                    }
                    if (i < response.Data.size() - 1) {
                        lista.add(new GuiaMedicoEntity.GuiaMedicoList("", false, true));
                    }
                }
                mPesquisa.getAdapter().setData(lista);
                mPesquisa.getAdapter().notifyDataSetChanged();
                // The list is hidden when the answer produced no rows.
                mPesquisa.getViewList().setVisibility(lista.isEmpty() ? View.GONE : View.VISIBLE);
                mPesquisa.getListView().setVisibility(lista.isEmpty() ? View.GONE : View.VISIBLE);
            }
        });
    }

    private void onClickBuscar() {
        // Hides the keyboard and any open suggestions before searching.
        KeyboardHelper.hideKeyboard(getActivity());
        mPesquisa.getViewList().setVisibility(View.GONE);
        mPesquisa.getListView().setVisibility(View.GONE);

        final GuiaMedicoV3Entity.RequestSimplesV3Entity request = new GuiaMedicoV3Entity.RequestSimplesV3Entity();
        // Radius, page and page size go as strings.
        request.raio = "100";
        request.pagina = "1";
        request.qtdRegistros = "20";
        request.filtro = mPesquisa.getEditText().getText().toString().trim();
        request.urgencia = mChkUrgencia.isChecked();
        request.codUnimed = getCodigoUnimed();
        request.plano = getPlanoId();
        request.rede = getRedeId();
        // The card comes first from the host's client, then from a CPF handed over, then from the
        // logged-in user. When none is found, carteirinha stays unset.
        if (mActivity.cliente != null && !TextUtils.isEmpty(mActivity.cliente.carteira)) {
            request.carteirinha = mActivity.cliente.carteira;
        } else if (!TextUtils.isEmpty(mCpfCarteira)) {
            request.carteirinha = mCpfCarteira;
        } else if (mGlobals.validaLogin()) {
            request.carteirinha = Globals.mLogin.Data.carteira;
        }
        // Tells the list whether the search carries a card.
        final boolean identificado = !TextUtils.isEmpty(request.carteirinha);

        // The host's known position wins and opens the list at once.
        if (mActivity.mLatLng != null) {
            request.latitude = String.valueOf(mActivity.mLatLng.latitude);
            request.longitude = String.valueOf(mActivity.mLatLng.longitude);
            abreLista(request, identificado);
        } else if (!TextUtils.isEmpty(request.codUnimed)) {
            // Without a device position the search is centred on the cooperative.
            loadGuiaMedicoUnimed(mGlobals, null, "", "", request.codUnimed, mAdapterUnimed, new RetornoUnimed() {
                @Override
                public void OnRetornoUnimed(UnimedMaisProximaEntity entity) {
                    // Needs a first result with both coordinates. Anything less shows the warning
                    // and opens nothing.
                    if (entity != null && entity.Data != null && !entity.Data.isEmpty()
                            && !TextUtils.isEmpty(entity.Data.get(0).latitude) && !TextUtils.isEmpty(entity.Data.get(0).longitude)) {
                        request.latitude = entity.Data.get(0).latitude;
                        request.longitude = entity.Data.get(0).longitude;
                        abreLista(request, identificado);
                    } else {
                        new ShowWarningMessage(getActivity(), getString(R.string.nao_foi_possivel_obter_localizacao));
                    }
                }
            });
        } else {
            // With no position and no cooperative code there is nothing to centre on, so a warning
            // is shown.
            new ShowWarningMessage(getActivity(), getString(R.string.nao_foi_possivel_obter_localizacao));
        }
    }

    private void abreLista(GuiaMedicoV3Entity.RequestSimplesV3Entity request, boolean identificado) {
        Intent intent = new Intent(getActivity(), GuiaMedicoV3ListaPrestadoresActivity.class);
        intent.putExtra("request", request);
        intent.putExtra("identificado", identificado);
        // Started for a result, so the list can answer back through REQ_CODE_LISTA.
        startActivityForResult(intent, REQ_CODE_LISTA);
    }

    private void promptSpeechInput() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // Recognises speech in the device's default locale.
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.speech_prompt));
        try {
            startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
        } catch (ActivityNotFoundException a) {
            Toast.makeText(getActivity(), getString(R.string.speech_not_supported), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQ_CODE_SPEECH_INPUT:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    if (result != null && !result.isEmpty()) {
                        // Takes the first recognised phrase and searches with it at once.
                        mPesquisa.getEditText().setText(result.get(0));
                        onClickBuscar();
                    }
                }
                break;
            case REQ_CODE_GPS:
                // The settings screen's result code is not checked; the GPS state is simply read
                // again.
                verificaGps();
                break;
            case REQ_CODE_LISTA:
                // The list asks for the detailed search with RESULT_OK.
                if (resultCode == Activity.RESULT_OK) {
                    mActivity.setCurrentPage(1);
                }
                break;
        }
    }

    @Override
    public void initEditFiltro(EditTextCustom editCustom) {
        // A null field is tolerated and left alone.
        if (editCustom != null) {
            GuiaMedicoEntity.Data data = (GuiaMedicoEntity.Data) editCustom.getEditText().getTag(R.id.tag_abs_filtro);
            if (data != null) {
                editCustom.setText(data.nome);
            }
        }
    }

    @Override
    public void setFiltro(EditTextCustom editText, GuiaMedicoEntity.Data data, String titulo) {
        if (editText == null) {
            return;
        }
        // A null item clears the text and both tags. The search text is kept only together with an
        // item.
        editText.setText(data != null ? data.nome : "");
        editText.getEditText().setTag(R.id.tag_abs_filtro, data);
        editText.getEditText().setTag(R.id.tag_search_filtro, data != null ? titulo : null);
    }

    @Override
    public void openFiltrosDialogFragment(AbstractFiltroAdapter adapter, String title, GuiaMedicoEntity.Data filtro, String userSearch) {
        // An adapter with no items opens no dialog.
        if (adapter != null && adapter.getCount() != 0) {
            mFiltrosFragment = new FiltrosDialogFragment();
            mFiltrosFragment.mAdapter = adapter;
            mFiltrosFragment.mFiltro = userSearch;
            mFiltrosFragment.mTituloNome = title;
            mFiltrosFragment.mAbsFiltroEntity = filtro;
            mFiltrosFragment.show(getFragmentManager(), "FiltrosFragment");
        }
    }
}
