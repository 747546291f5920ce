/*
 * Builds the search form of a provider directory. The form has a name field with speech input, an
 * urgency switch, a free-text neighbourhood field, and list-backed filter fields, each paired with
 * an AbstractFiltroAdapter. A chosen item is kept as tags on the field's inner EditText:
 * tag_abs_filtro holds the GuiaMedicoEntity.Data and tag_search_filtro holds the endpoint string,
 * and setFiltro is the one place here that writes them. onCreateView builds the adapters and
 * fields, then loadCampos decides which fields are shown or prefilled, based on the activity's
 * mGuiaRapido flag, the login state and the intent extras. Selections come back through onClick,
 * which records them and reloads dependent lists; onClickBuscar turns every stored tag into a
 * filter list and starts GuiaConsultaActivity.
 */
package br.com.drametec.app.hml.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import br.com.drametec.app.hml.GuiaConsultaActivity;
import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.adapter.AbstractFiltroAdapter;
import br.com.drametec.app.hml.adapter.IAbstractFiltroCaller;
import br.com.drametec.app.hml.dialog.FiltrosDialogFragment;
import br.com.drametec.app.hml.entity.GuiaConsultaRequestEntity;
import br.com.drametec.app.hml.entity.GuiaMedicoEntity;
import br.com.drametec.app.hml.entity.PlanoBeneficiarioEntity;
import br.com.drametec.app.hml.entity.UnimedEntity;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.KeyboardHelper;
import br.com.drametec.app.hml.helper.ShowWarningMessage;
import br.com.drametec.app.hml.layout.ButtonCustom;
import br.com.drametec.app.hml.layout.EditTextCustom;
import br.com.drametec.app.hml.old.GuiaMedicoActivity;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implements IAbstractFiltroCaller so the adapters and the filter dialog can call back into
 * setFiltro, onClick, initEditFiltro and openFiltrosDialogFragment. mGlobals, mCidade,
 * mAdapterCidade, mLatLng and the loadGuiaMedico helpers are not declared in this class, so they
 * come from FragmentGuiaMedico.
 */
public class GuiaMedicoFragment extends FragmentGuiaMedico implements IAbstractFiltroCaller {
    /**
     * Each adapter is built with one of these tags and hands it back in onClick, which switches on
     * it to find the field the choice belongs to, so the values must stay distinct.
     */
    public static final int TAG_ESTADOS = 1;
    public static final int TAG_CIDADES = 2;
    public static final int TAG_PLANOS = 3;
    public static final int TAG_REDE_REFERENCIADAS = 4;
    public static final int TAG_ESPECIALIDADES = 5;
    public static final int TAG_SERVICOS = 6;
    public static final int TAG_RECURSOS = 7;
    public static final int TAG_QUALIFICACOES = 8;
    public static final int TAG_UNIMED = 9;

    /**
     * Matched in onActivityResult to pick out the speech-recognition result.
     */
    private final int REQ_CODE_SPEECH_INPUT = 100;

    /**
     * Set by a cast in onCreateView, so the fragment must be hosted by a GuiaMedicoActivity or the
     * cast throws ClassCastException; the fragment reads mGuiaRapido, mGuiaRequest and the
     * launching intent from it.
     */
    private GuiaMedicoActivity mActivity;
    private EditTextCustom mNomeMedico;
    private Switch mChkUrgencia;
    private EditTextCustom mEstado;
    private EditTextCustom mBairro;
    private EditTextCustom mUnimed;
    private EditTextCustom mPlano;
    private EditTextCustom mRede;
    private EditTextCustom mEspecialidade;
    private EditTextCustom mServicos;
    private EditTextCustom mRecursos;
    private EditTextCustom mQualificacoes;

    /**
     * One adapter per list field. Each starts empty and is filled later by the load helpers or by
     * loadUnimed, and onClick empties the dependent ones when a parent choice is cleared.
     */
    private AbstractFiltroAdapter mAdapterEstado;
    private AbstractFiltroAdapter mAdapterPlano;
    private AbstractFiltroAdapter mAdapterRede;
    private AbstractFiltroAdapter mAdapterEspecialidade;
    private AbstractFiltroAdapter mAdapterServicos;
    private AbstractFiltroAdapter mAdapterRecursos;
    private AbstractFiltroAdapter mAdapterUnimed;
    private AbstractFiltroAdapter mAdapterQualificacoes;

    /**
     * Holds the dialog last opened by openFiltrosDialogFragment, so that onClick can dismiss it
     * once any choice is made.
     */
    private FiltrosDialogFragment mFiltrosFragment;

    public static GuiaMedicoFragment newInstance() {
        return new GuiaMedicoFragment();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_guia_medico, container, false);

        mGlobals = (Globals) getActivity().getApplicationContext();

        mActivity = (GuiaMedicoActivity) getActivity();

        // Every adapter starts with an empty list, its tag, the title shown for its list, and this
        // fragment as caller, so a choice made in any list reaches onClick.
        mAdapterEspecialidade = new AbstractFiltroAdapter(getActivity(), new ArrayList<>(), TAG_ESPECIALIDADES, getString(R.string.selecione_especialidade_ou_area_atuacao), this);
        mAdapterEstado = new AbstractFiltroAdapter(getActivity(), new ArrayList<>(), TAG_ESTADOS, getString(R.string.selecione_estado), this);
        mAdapterCidade = new AbstractFiltroAdapter(getActivity(), new ArrayList<>(), TAG_CIDADES, getString(R.string.selecione_cidade), this);
        mAdapterPlano = new AbstractFiltroAdapter(getActivity(), new ArrayList<>(), TAG_PLANOS, getString(R.string.selecione_plano), this);
        mAdapterRede = new AbstractFiltroAdapter(getActivity(), new ArrayList<>(), TAG_REDE_REFERENCIADAS, getString(R.string.selecione_rede_referenciada), this);
        mAdapterServicos = new AbstractFiltroAdapter(getActivity(), new ArrayList<>(), TAG_SERVICOS, getString(R.string.selecione_servicos), this);
        mAdapterRecursos = new AbstractFiltroAdapter(getActivity(), new ArrayList<>(), TAG_RECURSOS, getString(R.string.selecione_tipo_recurso), this);
        mAdapterQualificacoes = new AbstractFiltroAdapter(getActivity(), new ArrayList<>(), TAG_QUALIFICACOES, getString(R.string.selecione_qualificacao), this);
        mAdapterUnimed = new AbstractFiltroAdapter(getActivity(), new ArrayList<>(), TAG_UNIMED, getString(R.string.selecione_unimed), this);

        mNomeMedico = (EditTextCustom) view.findViewById(R.id.edt_nome_medico);
        // The field's secondary icon is a microphone. Its click is wired below to
        // promptSpeechInput, and the search IME action is wired to onClickBuscar.
        mNomeMedico.setImageDown(R.drawable.ic_microfone);
        mNomeMedico.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

        mChkUrgencia = (Switch) view.findViewById(R.id.urgencia_emergencia);

        mBairro = (EditTextCustom) view.findViewById(R.id.edt_bairro);
        mBairro.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

        // The adapters are built before this point because createEditFiltro receives each one
        // along with the view id of its field.
        mEstado = createEditFiltro(view, R.id.edt_estado, mAdapterEstado);
        mCidade = createEditFiltro(view, R.id.edt_cidade, mAdapterCidade);
        mPlano = createEditFiltro(view, R.id.edt_plano, mAdapterPlano);
        mRede = createEditFiltro(view, R.id.edt_rede_referenciada, mAdapterRede);
        mEspecialidade = createEditFiltro(view, R.id.edt_especialidade, mAdapterEspecialidade);
        mServicos = createEditFiltro(view, R.id.edt_servicos, mAdapterServicos);
        mRecursos = createEditFiltro(view, R.id.edt_recursos, mAdapterRecursos);
        mQualificacoes = createEditFiltro(view, R.id.edt_qualificacao, mAdapterQualificacoes);
        mUnimed = createEditFiltro(view, R.id.edt_unimed, mAdapterUnimed);

        // Tapping the microphone icon only starts recognition. The recognized text arrives later
        // in onActivityResult and does not start a search on its own.
        mNomeMedico.getDown().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                promptSpeechInput();
            }
        });
        // The keyboard's search action runs the same search as the button. Returning true consumes
        // the action, and any other action returns false so default handling still applies.
        mNomeMedico.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    onClickBuscar();

                    return true;
                }
                return false;
            }
        });
        mBairro.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    onClickBuscar();

                    return true;
                }
                return false;
            }
        });

        ButtonCustom buttonBuscar = (ButtonCustom) view.findViewById(R.id.button_buscar);
        buttonBuscar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickBuscar();
            }
        });

        // Must run after every field and adapter above is assigned, because loadCampos reads and
        // writes all of them.
        loadCampos();

        KeyboardHelper.hideKeyboard(getActivity());

        return view;
    }

    public void onResume() {
        super.onResume();
    }

    /**
     * Returns the id of the Data stored on mUnimed, or "" when nothing is stored, so the load
     * helpers get an empty string and never null. For example, after setFiltro(mUnimed, new
     * Data("12", ""), "") this returns "12".
     */
    private String getCodigoUnimed() {
        GuiaMedicoEntity.Data absFiltroEntity = (GuiaMedicoEntity.Data) mUnimed.getEditText().getTag(R.id.tag_abs_filtro);
        if (absFiltroEntity != null) {
            return absFiltroEntity.id;
        }
        return "";
    }

    /**
     * Four cases. In quick mode the lists are loaded, earlier query text is restored, and most
     * fields are hidden. When logged in outside quick mode, mUnimed, plan and network are fixed
     * from the login. With a "cpfCarteira" extra they are fixed from the intent extras. With a
     * "unimedId" extra only mUnimed is fixed and the plan and network lists are loaded. With none
     * of these, nothing is loaded.
     */
    private void loadCampos() {
        if (mActivity.mGuiaRapido) {
            loadGuiaMedicoEstado(TAG_ESTADOS, mGlobals, mEstado, mAdapterEstado);
            loadGuiaMedicoEspecialidades(TAG_ESPECIALIDADES, mGlobals, mEspecialidade, mAdapterEspecialidade);
            loadGuiaMedicoServicos(TAG_SERVICOS, mGlobals, mServicos, mAdapterServicos);
            loadGuiaMedicoQualificacoes(TAG_QUALIFICACOES, mGlobals, mQualificacoes, mAdapterQualificacoes);
            loadGuiaMedicoRecursos(TAG_RECURSOS, mGlobals, mRecursos, getCodigoUnimed(), mAdapterRecursos);

            if (mActivity.mGuiaRequest != null) {
                // Inside this branch mGuiaRapido is true, so the text is read from the "SEARCH"
                // filter of the request passed in by the activity.
                mNomeMedico.setText(mActivity.mGuiaRequest.getFilter(mActivity.mGuiaRapido ? "SEARCH" : "NOME_PRESTADOR"));
            }

            // A logged-in user gets state, city and mUnimed hidden, because mUnimed is derived
            // from the login instead of being picked.
            if (mGlobals.validaLogin()) {
                mEstado.setVisibility(View.GONE);
                mCidade.setVisibility(View.GONE);
                mUnimed.setVisibility(View.GONE);

                // A cooperative id of 0 means none is set, and then the first four characters of
                // the carteira are parsed instead. For example, a carteira starting "0123" gives
                // Long 123, which is stored as "123", so the leading zero is dropped.
                long cooperativaID = Globals.getCooperativaID();
                if (cooperativaID == 0L) {
                    cooperativaID = Long.valueOf(Globals.mLogin.Data.carteira.substring(0, 4));
                }
                // The Data has an empty name, so the field shows no text, but its tag is set,
                // which is what lets onClickBuscar go ahead.
                setFiltro(mUnimed, new GuiaMedicoEntity.Data(String.valueOf(cooperativaID), ""), "");

                // Plan and network come from the first cached plan entry, and only when that entry
                // has a planoId.
                List<PlanoBeneficiarioEntity.Data> planoBeneficiario = mGlobals.getPlanoBeneficiario(Globals.mLogin.Data.carteira);
                if (planoBeneficiario != null && planoBeneficiario.size() > 0 && planoBeneficiario.get(0).planoId != null) {
                    setFiltro(mPlano, new GuiaMedicoEntity.Data(planoBeneficiario.get(0).planoId, planoBeneficiario.get(0).nomePlano), "");
                    setFiltro(mRede, new GuiaMedicoEntity.Data(planoBeneficiario.get(0).redeId, planoBeneficiario.get(0).rede), "");
                }
            } else {
                // Without a login, mUnimed is looked up from the current location. If exactly one
                // match comes back, loadUnimed launches the search straight away.
                if (mLatLng != null) {
                    if (mLatLng != null) {
                        loadUnimed("", String.valueOf(mLatLng.latitude), String.valueOf(mLatLng.longitude));
                    }
                }
            }

            // Quick mode keeps only the name field and the urgency switch, plus state, city and
            // mUnimed when nobody is logged in.
            mBairro.setVisibility(View.GONE);
            mPlano.setVisibility(View.GONE);
            mRede.setVisibility(View.GONE);
            mEspecialidade.setVisibility(View.GONE);
            mServicos.setVisibility(View.GONE);
            mRecursos.setVisibility(View.GONE);
            mQualificacoes.setVisibility(View.GONE);
        } else {
            if (Globals.validaLogin(mGlobals)) {
                long cooperativaID = Globals.getCooperativaID();
                if (cooperativaID == 0L) {
                    cooperativaID = Long.valueOf(Globals.mLogin.Data.carteira.substring(0, 4));
                }
                // Hidden but still filled, so that onClickBuscar passes its guard and sends
                // CD_UNIMED.
                mUnimed.setVisibility(View.GONE);
                setFiltro(mUnimed, new GuiaMedicoEntity.Data(String.valueOf(cooperativaID), ""), "");

                loadGuiaMedicoEstado(TAG_ESTADOS, mGlobals, mEstado, mAdapterEstado);
                loadGuiaMedicoEspecialidades(TAG_ESPECIALIDADES, mGlobals, mEspecialidade, mAdapterEspecialidade);
                loadGuiaMedicoServicos(TAG_SERVICOS, mGlobals, mServicos, mAdapterServicos);
                loadGuiaMedicoQualificacoes(TAG_QUALIFICACOES, mGlobals, mQualificacoes, mAdapterQualificacoes);
                loadGuiaMedicoRecursos(TAG_RECURSOS, mGlobals, mRecursos, getCodigoUnimed(), mAdapterRecursos);

                // Prefills plan and network from the cache or from the service, and locks both
                // fields, as loadPlanoBeneficiario shows.
                loadPlanoBeneficiario(Globals.mLogin.Data.carteira);
            } else {
                // A launch carrying "cpfCarteira" gives mUnimed, plan and network through its
                // extras, so none of the three lists is loaded.
                if (mActivity.getIntent().hasExtra("cpfCarteira")) {
                    String unimedId = mActivity.getIntent().getStringExtra("unimedId");
                    String planoId = mActivity.getIntent().getStringExtra("planoId");
                    String planoNome = mActivity.getIntent().getStringExtra("planoNome");
                    String redeId = mActivity.getIntent().getStringExtra("redeId");
                    String redeNome = mActivity.getIntent().getStringExtra("redeNome");

                    mUnimed.setVisibility(View.GONE);
                    setFiltro(mUnimed, new GuiaMedicoEntity.Data(unimedId, ""), "");
                    mPlano.setEnableBackground(true);
                    setFiltro(mPlano, new GuiaMedicoEntity.Data(planoId, planoNome), "");
                    mRede.setEnableBackground(true);
                    setFiltro(mRede, new GuiaMedicoEntity.Data(redeId, redeNome), "");

                    loadGuiaMedicoEstado(TAG_ESTADOS, mGlobals, mEstado, mAdapterEstado);
                    loadGuiaMedicoEspecialidades(TAG_ESPECIALIDADES, mGlobals, mEspecialidade, mAdapterEspecialidade);
                    loadGuiaMedicoServicos(TAG_SERVICOS, mGlobals, mServicos, mAdapterServicos);
                    loadGuiaMedicoQualificacoes(TAG_QUALIFICACOES, mGlobals, mQualificacoes, mAdapterQualificacoes);
                    loadGuiaMedicoRecursos(TAG_RECURSOS, mGlobals, mRecursos, getCodigoUnimed(), mAdapterRecursos);
                } else {
                    // Only mUnimed is fixed here. The plan and network lists are loaded for that
                    // id with an empty cross-filter, so they are not narrowed by each other yet.
                    if (mActivity.getIntent().hasExtra("unimedId")) {
                        String unimedId = mActivity.getIntent().getStringExtra("unimedId");
                        String unimedNome = mActivity.getIntent().getStringExtra("unimedNome");

                        mUnimed.setVisibility(View.GONE);
                        setFiltro(mUnimed, new GuiaMedicoEntity.Data(unimedId, unimedNome), "");

                        loadGuiaMedicoEstado(TAG_ESTADOS, mGlobals, mEstado, mAdapterEstado);
                        loadGuiaMedicoEspecialidades(TAG_ESPECIALIDADES, mGlobals, mEspecialidade, mAdapterEspecialidade);
                        loadGuiaMedicoServicos(TAG_SERVICOS, mGlobals, mServicos, mAdapterServicos);
                        loadGuiaMedicoQualificacoes(TAG_QUALIFICACOES, mGlobals, mQualificacoes, mAdapterQualificacoes);
                        loadGuiaMedicoRecursos(TAG_RECURSOS, mGlobals, mRecursos, getCodigoUnimed(), mAdapterRecursos);
                        loadGuiaMedicoPlanos(TAG_PLANOS, mGlobals, mPlano, getCodigoUnimed(), "", mAdapterPlano);
                        loadGuiaMedicoRedeReferenciadas(TAG_REDE_REFERENCIADAS, mGlobals, mRede, getCodigoUnimed(), "", mAdapterRede);
                    }
                }
            }
        }
    }

    /**
     * An empty carteira falls back to the full plan list for the current mUnimed. Otherwise the
     * cached plan list is used, and when it is null or empty the service is asked instead. In both
     * paths the first entry fills plan and network and both fields are disabled. A service Result
     * other than 1 shows the returned Message and changes nothing.
     */
    public void loadPlanoBeneficiario(String carteiraCpf) {
        if (!TextUtils.isEmpty(carteiraCpf)) {
            List<PlanoBeneficiarioEntity.Data> planoBeneficiario = mGlobals.getPlanoBeneficiario(carteiraCpf);
            if (planoBeneficiario != null && planoBeneficiario.size() > 0) {
                setFiltro(mPlano, new GuiaMedicoEntity.Data(planoBeneficiario.get(0).planoId, planoBeneficiario.get(0).nomePlano), "");
                mPlano.setEnable(false);
                setFiltro(mRede, new GuiaMedicoEntity.Data(planoBeneficiario.get(0).redeId, planoBeneficiario.get(0).rede), "");
                mRede.setEnable(false);
            } else {
                // A null hashLogin is sent as an empty string.
                mGlobals.mSyncService.getGuiaMedicoNacionalPlanosBeneficiario(Globals.hashLogin != null ? Globals.hashLogin : "", carteiraCpf, new Callback<PlanoBeneficiarioEntity>() {
                    @Override
                    public void success(final PlanoBeneficiarioEntity planoBeneficiarioEntity, Response response) {
                        if (planoBeneficiarioEntity.Result != 1) {
                            new ShowWarningMessage(getActivity(), planoBeneficiarioEntity.Message);
                            return;
                        }

                        if (planoBeneficiarioEntity.Data != null) {
                            // Saved under carteiraCpf, the same key getPlanoBeneficiario reads
                            // above, before the fields are filled.
                            mGlobals.savePlanoBeneficiario(planoBeneficiarioEntity.Data, carteiraCpf);

                            if (planoBeneficiarioEntity.Data.size() > 0) {
                                setFiltro(mPlano, new GuiaMedicoEntity.Data(planoBeneficiarioEntity.Data.get(0).planoId, planoBeneficiarioEntity.Data.get(0).nomePlano), "");
                                mPlano.setEnable(false);
                                setFiltro(mRede, new GuiaMedicoEntity.Data(planoBeneficiarioEntity.Data.get(0).redeId, planoBeneficiarioEntity.Data.get(0).rede), "");
                                mRede.setEnable(false);
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                    }
                });
            }
        } else {
            loadGuiaMedicoPlanos(TAG_PLANOS, mGlobals, mPlano, getCodigoUnimed(), "", mAdapterPlano);
        }
    }

    /**
     * Needs either a name filter or both coordinates, and returns without a call otherwise.
     * onClick passes a state or city id as nomeFiltro with empty coordinates, while loadCampos
     * passes coordinates with an empty name. On Result 1 with data, the adapter is refilled.
     * Exactly one match is selected automatically, and in quick mode that also appends CD_UNIMED
     * to mGuiaRequest and opens the results screen. With several matches the user must pick one.
     */
    public void loadUnimed(String nomeFiltro, String lat, String lng) {
        if (TextUtils.isEmpty(nomeFiltro) && (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng))) {
            return;
        }

        mGlobals.mSyncService.getGuiaMedicoNacionalUnimeds(Globals.hashLogin != null ? Globals.hashLogin : "", nomeFiltro, lat, lng, new Callback<UnimedEntity>() {
            @Override
            public void success(final UnimedEntity unimedEntity, Response response) {

                if (unimedEntity.Result == 1) {
                    if (unimedEntity.Data != null && unimedEntity.Data.size() > 0) {
                        mAdapterUnimed.setData(UnimedEntity.createGuiaMedico(unimedEntity.Data));

                        if (unimedEntity.Data.size() == 1) {
                            // getItemPosition(0) is the first entry converted by createGuiaMedico,
                            // so the stored id matches the single result.
                            setFiltro(mUnimed, mAdapterUnimed.getItemPosition(0), "");
                            if (mActivity.mGuiaRapido) {
                                // Adds to the activity's existing request, so any earlier query
                                // text already held in mGuiaRequest goes along with it.
                                mActivity.mGuiaRequest.filters.add(new GuiaConsultaRequestEntity.Filters("CD_UNIMED", unimedEntity.Data.get(0).cdUnimed));
                                Intent intent = new Intent(mActivity, GuiaConsultaActivity.class);
                                intent.putExtra("request", mActivity.mGuiaRequest);
                                startActivity(intent);
                            }
                            // Reloaded with the id just selected, because getCodigoUnimed now
                            // returns it.
                            loadGuiaMedicoRecursos(TAG_RECURSOS, mGlobals, mRecursos, getCodigoUnimed(), mAdapterRecursos);
                            loadGuiaMedicoPlanos(TAG_PLANOS, mGlobals, mPlano, getCodigoUnimed(), "", mAdapterPlano);
                        }
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Service errors are reported through showMessageService, and the adapter keeps
                // its previous contents.
                mGlobals.showMessageService(getActivity(), error);
            }
        });
    }

    @Override
    public void onClickList(List<GuiaMedicoEntity.Data> data, String filtro, int tag) {
    }

    /**
     * The field shows the Data's nome, while searches read the stored Data. Passing null clears
     * the text and both tags, which is how onClick drops dependent choices.
     */
    @Override
    public void setFiltro(EditTextCustom editFiltro, GuiaMedicoEntity.Data absFiltroEntity, String endpoint) {
        if (absFiltroEntity != null) {
            editFiltro.setText(absFiltroEntity.nome);
            editFiltro.getEditText().setTag(R.id.tag_abs_filtro, absFiltroEntity);
            editFiltro.getEditText().setTag(R.id.tag_search_filtro, endpoint);
        } else {
            editFiltro.setText("");
            editFiltro.getEditText().setTag(R.id.tag_abs_filtro, null);
            editFiltro.getEditText().setTag(R.id.tag_search_filtro, null);
        }
    }

    /**
     * Records the choice for the field named by tag, then cascades. A state change resets the city
     * and mUnimed; plan and network each narrow the other; an mUnimed change resets plan, network
     * and resources. A null absFiltroEntity means the choice was cleared, and the dependent list
     * is then emptied.
     */
    @Override
    public void onClick(GuiaMedicoEntity.Data absFiltroEntity, String filtro, int tag) {
        switch (tag) {
            case TAG_ESTADOS: {
                setFiltro(mEstado, absFiltroEntity, filtro);
                // The city list is keyed by the state id, so the city choice is cleared on every
                // state change, even when the same state is picked again.
                setFiltro(mCidade, null, "");
                if (absFiltroEntity != null) {
                    loadGuiaMedicoCidades(TAG_CIDADES, mGlobals, mCidade, absFiltroEntity.id, mAdapterCidade);
                } else {
                    mAdapterCidade.setData(new ArrayList<>());
                }
                // Only when nobody is logged in and mUnimed is visible, that is when the user
                // picks it. It is cleared first, then reloaded by the state id, so an earlier
                // choice cannot outlive a change of state.
                if (!Globals.validaLogin(mGlobals)) {
                    if (mUnimed.getVisibility() == View.VISIBLE) {
                        setFiltro(mUnimed, null, "");

                        if (absFiltroEntity != null) {
                            loadUnimed(absFiltroEntity.id, "", "");
                        } else {
                            mAdapterUnimed.setData(new ArrayList<>());
                        }
                    }
                }
                break;
            }
            case TAG_CIDADES: {
                setFiltro(mCidade, absFiltroEntity, filtro);
                if (!Globals.validaLogin(mGlobals)) {
                    if (mUnimed.getVisibility() == View.VISIBLE) {
                        setFiltro(mUnimed, null, "");

                        if (absFiltroEntity != null) {
                            loadUnimed(absFiltroEntity.id, "", "");
                        } else {
                            mAdapterUnimed.setData(new ArrayList<>());
                        }
                    }
                }
                break;
            }
            case TAG_PLANOS: {
                setFiltro(mPlano, absFiltroEntity, filtro);
                // Choosing a plan reloads the network list filtered by the plan id, or unfiltered
                // ("") when the plan is cleared. The current network choice is kept.
                loadGuiaMedicoRedeReferenciadas(TAG_REDE_REFERENCIADAS, mGlobals, mRede, getCodigoUnimed(), absFiltroEntity != null ? absFiltroEntity.id : "", mAdapterRede);
                break;
            }
            case TAG_REDE_REFERENCIADAS: {
                setFiltro(mRede, absFiltroEntity, filtro);
                // Mirrors TAG_PLANOS: choosing a network reloads the plan list filtered by the
                // network id.
                loadGuiaMedicoPlanos(TAG_PLANOS, mGlobals, mPlano, getCodigoUnimed(), absFiltroEntity != null ? absFiltroEntity.id : "", mAdapterPlano);
                break;
            }
            case TAG_ESPECIALIDADES: {
                setFiltro(mEspecialidade, absFiltroEntity, filtro);
                break;
            }
            case TAG_SERVICOS: {
                setFiltro(mServicos, absFiltroEntity, filtro);
                break;
            }
            case TAG_RECURSOS: {
                setFiltro(mRecursos, absFiltroEntity, filtro);
                break;
            }
            case TAG_QUALIFICACOES: {
                setFiltro(mQualificacoes, absFiltroEntity, filtro);
                break;
            }
            // Plan, network and resources lists are all keyed by the mUnimed id, so their choices
            // are cleared and the lists are reloaded for the new id, or emptied when mUnimed is
            // cleared.
            case TAG_UNIMED: {
                setFiltro(mUnimed, absFiltroEntity, filtro);
                setFiltro(mPlano, null, "");
                setFiltro(mRede, null, "");
                setFiltro(mRecursos, null, "");
                if (absFiltroEntity != null) {
                    loadGuiaMedicoPlanos(TAG_PLANOS, mGlobals, mPlano, absFiltroEntity.id, "", mAdapterPlano);
                    loadGuiaMedicoRedeReferenciadas(TAG_REDE_REFERENCIADAS, mGlobals, mRede, absFiltroEntity.id, "", mAdapterRede);
                    loadGuiaMedicoRecursos(TAG_RECURSOS, mGlobals, mRecursos, absFiltroEntity.id, mAdapterRecursos);
                } else {
                    mAdapterPlano.setData(new ArrayList<>());
                    mAdapterRede.setData(new ArrayList<>());
                    mAdapterRecursos.setData(new ArrayList<>());
                }
                break;
            }
        }
        // Runs for every tag, including values the switch does not handle.
        if (mFiltrosFragment != null) {
            mFiltrosFragment.dismiss();
        }
    }

    /**
     * Refuses with a warning unless mUnimed holds a Data. Filters are added in a fixed order, and
     * each is added only when its field holds a value; state and city are skipped in quick mode.
     * The name is trimmed, the neighbourhood text is not. For example, " Ana " in advanced mode
     * with mUnimed "12" and no location gives [NOME_PRESTADOR=Ana, CD_UNIMED=12], a null geo, mode
     * "ADVANCED" and sort "SCORE".
     */
    private void onClickBuscar() {
        if (mUnimed.getEditText().getTag(R.id.tag_abs_filtro) != null) {
            List<GuiaConsultaRequestEntity.Filters> filters = new ArrayList<>();

            String nomeMedico = mNomeMedico.getText().trim();
            if (!TextUtils.isEmpty(nomeMedico)) {
                filters.add(new GuiaConsultaRequestEntity.Filters(mActivity.mGuiaRapido ? "SEARCH" : "NOME_PRESTADOR", nomeMedico));
            }

            String idCidade = "";

            if (!mActivity.mGuiaRapido) {
                GuiaMedicoEntity.Data absFiltroEntity = (GuiaMedicoEntity.Data) mEstado.getEditText().getTag(R.id.tag_abs_filtro);
                if (absFiltroEntity != null) {
                    filters.add(new GuiaConsultaRequestEntity.Filters("ESTADO", absFiltroEntity.id));
                }
            }

            if (!mActivity.mGuiaRapido) {
                GuiaMedicoEntity.Data absFiltroEntity = (GuiaMedicoEntity.Data) mCidade.getEditText().getTag(R.id.tag_abs_filtro);
                if (absFiltroEntity != null) {
                    filters.add(new GuiaConsultaRequestEntity.Filters("CIDADE", absFiltroEntity.id));
                    idCidade = absFiltroEntity.id;
                }
            }

            String bairro = mBairro.getText();
            if (!TextUtils.isEmpty(bairro)) {
                filters.add(new GuiaConsultaRequestEntity.Filters("BAIRRO", bairro));
            }

            // This guard checked the same tag, so in this branch CD_UNIMED is always added.
            GuiaMedicoEntity.Data absFiltroEntity = (GuiaMedicoEntity.Data) mUnimed.getEditText().getTag(R.id.tag_abs_filtro);
            if (absFiltroEntity != null) {
                filters.add(new GuiaConsultaRequestEntity.Filters("CD_UNIMED", absFiltroEntity.id));
            }

            absFiltroEntity = (GuiaMedicoEntity.Data) mPlano.getEditText().getTag(R.id.tag_abs_filtro);
            if (absFiltroEntity != null) {
                filters.add(new GuiaConsultaRequestEntity.Filters("PLANO", absFiltroEntity.id));
            }

            absFiltroEntity = (GuiaMedicoEntity.Data) mRede.getEditText().getTag(R.id.tag_abs_filtro);
            if (absFiltroEntity != null) {
                filters.add(new GuiaConsultaRequestEntity.Filters("REDE", absFiltroEntity.id));
            }

            absFiltroEntity = (GuiaMedicoEntity.Data) mEspecialidade.getEditText().getTag(R.id.tag_abs_filtro);
            if (absFiltroEntity != null) {
                filters.add(new GuiaConsultaRequestEntity.Filters("ESPECIALIDADE", absFiltroEntity.id));
            }

            absFiltroEntity = (GuiaMedicoEntity.Data) mServicos.getEditText().getTag(R.id.tag_abs_filtro);
            if (absFiltroEntity != null) {
                filters.add(new GuiaConsultaRequestEntity.Filters("SERVICO", absFiltroEntity.id));
            }

            absFiltroEntity = (GuiaMedicoEntity.Data) mRecursos.getEditText().getTag(R.id.tag_abs_filtro);
            if (absFiltroEntity != null) {
                filters.add(new GuiaConsultaRequestEntity.Filters("TIPO_RECURSO", absFiltroEntity.id));
            }

            absFiltroEntity = (GuiaMedicoEntity.Data) mQualificacoes.getEditText().getTag(R.id.tag_abs_filtro);
            if (absFiltroEntity != null) {
                filters.add(new GuiaConsultaRequestEntity.Filters("QUALIFICACAO", absFiltroEntity.id));
            }

            // The switch adds "URGENCIA_EMERGENCIA" with value "S" only when it is on. When it is
            // off, the filter is left out instead of sent as another value.
            if (mChkUrgencia.isChecked()) {
                filters.add(new GuiaConsultaRequestEntity.Filters("URGENCIA_EMERGENCIA", "S"));
            }

            Intent intent = new Intent(getActivity(), GuiaConsultaActivity.class);
            // With a known location the request carries its coordinates and sorts by
            // "DISTANCIA_ASC". Without one, geo stays null and the sort is "SCORE".
            GuiaConsultaRequestEntity.Geo geo = null;
            if (mLatLng != null) {
                geo = new GuiaConsultaRequestEntity.Geo(String.valueOf(mLatLng.latitude), String.valueOf(mLatLng.longitude));
            }
            intent.putExtra("request", new GuiaConsultaRequestEntity(0, filters, geo, mActivity.mGuiaRapido ? "SIMPLE" : "ADVANCED", false, geo != null ? "DISTANCIA_ASC" : "SCORE"));
            startActivity(intent);
        } else {
            new ShowWarningMessage(getActivity(), getString(R.string.selecione_uma_unimed));
        }
    }

    /**
     * Puts the stored Data's name back into the field's text. It does nothing when the field is
     * null or holds no Data.
     */
    @Override
    public void initEditFiltro(EditTextCustom editFiltro) {
        if (editFiltro != null) {
            GuiaMedicoEntity.Data absFiltroEntity = (GuiaMedicoEntity.Data) editFiltro.getEditText().getTag(R.id.tag_abs_filtro);
            if (absFiltroEntity != null) {
                editFiltro.setText(absFiltroEntity.nome);
            }
        }
    }

    /**
     * A Data with an empty nome counts as no current choice, as with the mUnimed value set from
     * the cooperative id. The dialog opens only when the adapter has items, so an empty list does
     * nothing. Its fields are assigned before show, and the reference is kept for onClick to
     * dismiss.
     */
    @Override
    public void openFiltrosDialogFragment(AbstractFiltroAdapter abstractAdapter, String tituloNome, GuiaMedicoEntity.Data absFiltroEntity, String filtro) {
        if (absFiltroEntity != null && TextUtils.isEmpty(absFiltroEntity.nome)) {
            absFiltroEntity = null;
        }
        if (abstractAdapter != null && abstractAdapter.getCount() != 0) {
            mFiltrosFragment = new FiltrosDialogFragment();
            mFiltrosFragment.mAdapter = abstractAdapter;
            mFiltrosFragment.mFiltro = filtro;
            mFiltrosFragment.mTituloNome = tituloNome;
            mFiltrosFragment.mAbsFiltroEntity = absFiltroEntity;
            mFiltrosFragment.show(getFragmentManager(), "FiltrosFragment");
        }
    }

    /**
     * Asks for free-form recognition in the device's default locale. When no activity handles the
     * request, a short toast is shown instead of the app crashing.
     */
    private void promptSpeechInput() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.speech_prompt));
        try {
            startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
        } catch (ActivityNotFoundException a) {
            Toast.makeText(getActivity(), getString(R.string.speech_not_supported), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only a RESULT_OK with data is used. The first entry of EXTRA_RESULTS replaces the name
     * field's text, and the search still waits for the user to start it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_CODE_SPEECH_INPUT: {
                if (resultCode == getActivity().RESULT_OK && null != data) {
                    ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    mNomeMedico.setText(result.get(0));
                }
                break;
            }
        }
    }
}
