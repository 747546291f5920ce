/*
 * Builds the detailed provider search form: a free-text name with voice input, an urgency switch,
 * and dropdown filters (estado, cidade, bairro, plano, rede, especialidade, tipo de
 * estabelecimento, qualificação and mUnimed), each backed by an AbstractFiltroAdapter. A pick made
 * in a filter dialog comes back through onClick, which stores the chosen Data on the field's tag
 * via setFiltro, clears the fields that depend on it and loads their lists, so estado drives
 * cidade, and cidade drives bairro, plano, rede and mUnimed. A CPF or carteira typed by a
 * non-identified user is looked up through the activity to set mActivity.cliente, with a chooser
 * dialog when several contracts come back. Searching builds a RequestDetalhadoV3Entity from the
 * field tags, adds coordinates from the device's last location or from the mUnimed data, and opens
 * the provider list screen. State kept on GuiaMedicoV3Activity (cliente, estado, cidade, unimed
 * and cached lists) lets setCpfCarteira restore the form.
 */
package br.com.drametec.app.hml.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Parcel;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;

import br.com.drametec.app.hml.GuiaMedicoV3Activity;
import br.com.drametec.app.hml.GuiaMedicoV3ListaPrestadoresActivity;
import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.adapter.AbstractFiltroAdapter;
import br.com.drametec.app.hml.adapter.IAbstractFiltroCaller;
import br.com.drametec.app.hml.dialog.FiltrosDialogFragment;
import br.com.drametec.app.hml.dialog.SelecaoCarteiraDialogFragment;
import br.com.drametec.app.hml.entity.GuiaMedicoEntity;
import br.com.drametec.app.hml.entity.GuiaMedicoV3Entity;
import br.com.drametec.app.hml.entity.LoginEntity;
import br.com.drametec.app.hml.entity.PlanoBeneficiarioEntity;
import br.com.drametec.app.hml.entity.UnimedMaisProximaEntity;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.IGetPlanosBeneficiarios;
import br.com.drametec.app.hml.helper.KeyboardHelper;
import br.com.drametec.app.hml.helper.ShowWarningMessage;
import br.com.drametec.app.hml.helper.StatusGps;
import br.com.drametec.app.hml.layout.ButtonCustom;
import br.com.drametec.app.hml.layout.EditTextCustom;
import br.com.drametec.app.hml.layout.TextViewCustom;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements IAbstractFiltroCaller, so every AbstractFiltroAdapter built here reports picks back
 * to onClick and asks this fragment to open its dialog through openFiltrosDialogFragment.
 */
public class GuiaMedicoV3DetalhadoFragment extends FragmentGuiaMedicoV3 implements IAbstractFiltroCaller {
    public static GuiaMedicoV3DetalhadoFragment newInstance() {
        return new GuiaMedicoV3DetalhadoFragment();
    }

    /**
     * Tag passed to ShowWarningMessage for the missing estado/cidade warning; it shares the value
     * 1 with TAG_ESTADOS but is never used as a filter type.
     */
    private static final int TAG_RESULTADO_VAZIO = 1;
    /**
     * Filter-type codes given to each AbstractFiltroAdapter and switched on in onClick. They must
     * stay distinct from each other, including TAG_RECURSOS, TAG_QUALIFICACOES and TAG_BAIRROS
     * declared further down, or a pick in one filter would be handled as a pick in another.
     */
    public static final int TAG_ESTADOS = 1;
    public static final int TAG_ESPECIALIDADES = 5;
    public static final int TAG_CIDADES = 2;
    public static final int TAG_PLANOS = 3;
    public static final int TAG_REDE = 4;
    public static final int TAG_UNIMED = 9;

    private EditTextCustom mNomeMedico;
    private Switch mChkUrgencia;
    private EditTextCustom mEspecialidade;
    private EditTextCustom mQualificacoes;
    private EditTextCustom mTipoEstablecimento;
    private ConstraintLayout mClLocalizacaoDesativada;
    private ConstraintLayout mClLocalizacaoAtiva;
    /**
     * Adapters for the three filters whose fields are declared in this class; each is created with
     * its tag and this fragment as caller in onCreateView.
     */
    private AbstractFiltroAdapter mAdapterEspecialidade;
    private AbstractFiltroAdapter mAdapterTipoEstabelecimento;
    private AbstractFiltroAdapter mAdapterQualificacoes;
    /**
     * Filter dialog opened last by openFiltrosDialogFragment, kept so that onClick can dismiss it
     * once an item is picked; it stays null until the first dialog opens.
     */
    private FiltrosDialogFragment mFiltrosFragment;
    /**
     * Toggle for the extra-filters section: tapping either tvVer or imgVer opens or closes
     * layoutVerMais and swaps the text and the icon.
     */
    private TextViewCustom tvVer;
    private LinearLayout layoutVerMais;
    private AppCompatImageView imgVer;
    private FusedLocationProviderClient fusedLocationClient;
    /**
     * Request code for the speech recognizer. onActivityResult also handles 234 (location
     * settings) and 123 (provider list), so this value must differ from both.
     */
    private final int REQ_CODE_SPEECH_INPUT = 100;
    public static final int TAG_RECURSOS = 7;
    public static final int TAG_QUALIFICACOES = 8;
    /**
     * Fallback coordinates that pesquisar uses when the device has no last location. An empty
     * string means none. They are filled from a picked mUnimed item, from the mUnimed lookup after
     * a city pick, or from mActivity.unimed in setCpfCarteira, and they are cleared whenever
     * estado changes.
     */
    private String latitude = "";
    private String longitude = "";
    /**
     * Error line under the CPF field. It is filled when a beneficiary lookup returns an error
     * message and hidden again on the next keystroke.
     */
    private TextViewCustom mTvErroCpf;
    /**
     * Set before a lookup starts in afterTextChanged, and cleared once its answer is back. While it
     * is true, further edits and leaving the field do not start a lookup.
     */
    private boolean buscando = false;
    public static final int TAG_BAIRROS = 10;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guia_medico_v3_detalhado, container, false);
        // mGlobals and mActivity are set before anything else because the adapters, loaders and
        // listeners below all read them; the cast expects the host to be a GuiaMedicoV3Activity.
        mGlobals = (Globals) getActivity().getApplicationContext();
        mActivity = (GuiaMedicoV3Activity) getActivity();
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(mActivity);
        mClLocalizacaoAtiva = view.findViewById(R.id.cl_localizacao_ativa);
        mClLocalizacaoDesativada = view.findViewById(R.id.cl_localizacao_desativada);
        // The adapters must exist before createEditFiltro binds each field to its adapter below.
        // Each starts with an empty list that the loadGuiaMedico calls fill later, and each
        // carries its filter tag, a title string and this fragment as caller.
        mAdapterEspecialidade = new AbstractFiltroAdapter(getActivity(), new ArrayList<>(), TAG_ESPECIALIDADES, getString(R.string.selecione_especialidade_ou_area_atuacao), this);
        mAdapterEstado = new AbstractFiltroAdapter(getActivity(), new ArrayList<>(), TAG_ESTADOS, getString(R.string.selecione_estado), this);
        mAdapterCidade = new AbstractFiltroAdapter(getActivity(), new ArrayList<>(), TAG_CIDADES, getString(R.string.selecione_cidade), this);
        mAdapterBairro = new AbstractFiltroAdapter(getActivity(), new ArrayList<>(), TAG_BAIRROS, getString(R.string.selecione_bairro), this);
        mAdapterPlano = new AbstractFiltroAdapter(getActivity(), new ArrayList<>(), TAG_PLANOS, getString(R.string.selecione_plano), this);
        mAdapterRede = new AbstractFiltroAdapter(getActivity(), new ArrayList<>(), TAG_REDE, getString(R.string.selecione_rede_referenciada), this);
        mAdapterTipoEstabelecimento = new AbstractFiltroAdapter(getActivity(), new ArrayList<>(), TAG_RECURSOS, getString(R.string.selecione_tipo_de_estabelecimento), this);
        mAdapterQualificacoes = new AbstractFiltroAdapter(getActivity(), new ArrayList<>(), TAG_QUALIFICACOES, getString(R.string.selecione_qualificacao), this);
        mAdapterUnimed = new AbstractFiltroAdapter(mActivity, new ArrayList<>(), TAG_UNIMED, getString(R.string.selecione_unimed), this);

        mNomeMedico = view.findViewById(R.id.edt_nome_medico);
        // The microphone icon in the field's lower slot starts speech input, and the keyboard
        // shows a search action that runs onClickBuscar.
        mNomeMedico.setImageDown(R.drawable.ic_microfone);
        mNomeMedico.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mChkUrgencia = view.findViewById(R.id.urgencia_emergencia);

        // createEditFiltro ties each field to its adapter; the field objects assigned here are
        // used by every later step, including verificaGps and the listeners.
        mEstado = createEditFiltro(view, R.id.edt_estado, mAdapterEstado);
        mCidade = createEditFiltro(view, R.id.edt_cidade, mAdapterCidade);
        mBairro = createEditFiltro(view, R.id.edt_bairro, mAdapterBairro);
        mPlano = createEditFiltro(view, R.id.edt_plano, mAdapterPlano);
        mRede = createEditFiltro(view, R.id.edt_rede_referenciada, mAdapterRede);
        mEspecialidade = createEditFiltro(view, R.id.edt_especialidade, mAdapterEspecialidade);
        mUnimed = createEditFiltro(view, R.id.edt_unimed, mAdapterUnimed);
        mTipoEstablecimento = createEditFiltro(view, R.id.edt_tipo_estabelecimento, mAdapterTipoEstabelecimento);
        mQualificacoes = createEditFiltro(view, R.id.edt_qualificacao, mAdapterQualificacoes);

        tvVer = view.findViewById(R.id.tv_ver);
        imgVer = view.findViewById(R.id.img_ver);
        layoutVerMais = view.findViewById(R.id.layout_ver_mais);

        // Field for a CPF or carteira number; it drives the beneficiary lookups below.
        mCpfCarteira = view.findViewById(R.id.edt_cpf);
        mTvErroCpf = view.findViewById(R.id.tv_erro_cpf);

        // verificaGps runs only after mUnimed and both location panels exist, because its GPS-on
        // branch hides mUnimed without a null check.
        verificaGps();

        // An identified cliente (non-empty carteira) needs no CPF entry: the field is hidden, rede
        // and plano are filled from the cliente's ids and names, and both are locked. For example,
        // a cliente with redeId and rede set shows that rede as the selected item, so pesquisar
        // sends its id.
        if (mActivity.cliente != null && mActivity.cliente.carteira != null && !mActivity.cliente.carteira.isEmpty()) {
            mCpfCarteira.setVisibility(View.GONE);
            GuiaMedicoEntity.Data dataRede = new GuiaMedicoEntity.Data(mActivity.cliente.redeId, mActivity.cliente.rede);
            setFiltro(mRede, dataRede, null);
            GuiaMedicoEntity.Data dataPlano = new GuiaMedicoEntity.Data(mActivity.cliente.planoId, mActivity.cliente.nomePlano);
            setFiltro(mPlano, dataPlano, null);
            setDisablePlanoRede(false);
        }

        mNomeMedico.getDown().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptSpeechInput();
            }
        });

        mNomeMedico.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard search action skips the estado/cidade check that the Buscar button
                // makes.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    onClickBuscar();
                    return true;
                }
                return false;
            }
        });

        // The bairro field's keyboard search action also submits the form directly.
        mBairro.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    onClickBuscar();
                    return true;
                }
                return false;
            }
        });

        ((ButtonCustom) view.findViewById(R.id.button_buscar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a selected item counts: text typed without a pick leaves tag_abs_filtro
                // null and shows the warning, so a search from this button needs both estado and
                // cidade picked from their lists.
                GuiaMedicoEntity.Data dataEstado = (GuiaMedicoEntity.Data) mEstado.getEditText().getTag(R.id.tag_abs_filtro);
                GuiaMedicoEntity.Data dataCidade = (GuiaMedicoEntity.Data) mCidade.getEditText().getTag(R.id.tag_abs_filtro);
                if (dataEstado == null || dataCidade == null) {
                    new ShowWarningMessage(mActivity, "Selecione o Estado e a Cidade.", TAG_RESULTADO_VAZIO, null);
                    return;
                }
                onClickBuscar();
            }
        });

        imgVer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both toggles run the same code, so the icon and the text always agree on whether
                // layoutVerMais is shown.
                if (layoutVerMais.getVisibility() == View.GONE) {
                    layoutVerMais.setVisibility(View.VISIBLE);
                    tvVer.setText(getResources().getString(R.string.ver_menos_filtros));
                    imgVer.setBackgroundResource(R.drawable.ic_ver_menos);
                } else {
                    layoutVerMais.setVisibility(View.GONE);
                    tvVer.setText(getResources().getString(R.string.ver_mais_filtros));
                    imgVer.setBackgroundResource(R.drawable.ic_ver_mais);
                }
            }
        });

        tvVer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (layoutVerMais.getVisibility() == View.GONE) {
                    layoutVerMais.setVisibility(View.VISIBLE);
                    tvVer.setText(getResources().getString(R.string.ver_menos_filtros));
                    imgVer.setBackgroundResource(R.drawable.ic_ver_menos);
                } else {
                    layoutVerMais.setVisibility(View.GONE);
                    tvVer.setText(getResources().getString(R.string.ver_mais_filtros));
                    imgVer.setBackgroundResource(R.drawable.ic_ver_mais);
                }
            }
        });

        view.findViewById(R.id.tv_limpar_dados).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every filter needs its text and both tags cleared; clearing only the text would
                // leave the old Data in tag_abs_filtro, and pesquisar would still send it.
                mCpfCarteira.setText("");
                mEspecialidade.setText("");
                mEspecialidade.getEditText().setTag(R.id.tag_abs_filtro, null);
                mEspecialidade.getEditText().setTag(R.id.tag_search_filtro, null);
                mNomeMedico.setText("");
                mNomeMedico.getEditText().setTag(R.id.tag_abs_filtro, null);
                mNomeMedico.getEditText().setTag(R.id.tag_search_filtro, null);
                mEstado.setText("");
                mEstado.getEditText().setTag(R.id.tag_abs_filtro, null);
                mEstado.getEditText().setTag(R.id.tag_search_filtro, null);
                mCidade.setText("");
                mCidade.getEditText().setTag(R.id.tag_abs_filtro, null);
                mCidade.getEditText().setTag(R.id.tag_search_filtro, null);
                mBairro.setText("");
                mBairro.getEditText().setTag(R.id.tag_abs_filtro, null);
                mBairro.getEditText().setTag(R.id.tag_search_filtro, null);
                mTipoEstablecimento.setText("");
                mTipoEstablecimento.getEditText().setTag(R.id.tag_abs_filtro, null);
                mTipoEstablecimento.getEditText().setTag(R.id.tag_search_filtro, null);
                mQualificacoes.setText("");
                mQualificacoes.getEditText().setTag(R.id.tag_abs_filtro, null);
                mQualificacoes.getEditText().setTag(R.id.tag_search_filtro, null);
                // Rede and plano are kept when cliente has a carteira, because in that case they
                // came from the cliente; a cliente with a null carteira counts as not identified.
                if (mActivity.cliente.carteira == null) {
                    mRede.setText("");
                    mRede.getEditText().setTag(R.id.tag_abs_filtro, null);
                    mRede.getEditText().setTag(R.id.tag_search_filtro, null);
                    mPlano.setText("");
                    mPlano.getEditText().setTag(R.id.tag_abs_filtro, null);
                    mPlano.getEditText().setTag(R.id.tag_search_filtro, null);
                }
                // The estado list is fetched again, so the form starts over from its first filter.
                loadGuiaMedicoEstado(TAG_ESTADOS, mGlobals, mEstado, mAdapterEstado);
            }
        });

        mCpfCarteira.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any keystroke clears a shown lookup error, so the message stays only until the
                // user edits the CPF.
                if (mTvErroCpf.getVisibility() == View.VISIBLE) {
                    mTvErroCpf.setText("");
                    mCpfCarteira.setErro(false);
                    mTvErroCpf.setVisibility(View.GONE);
                }
                // Each change is mirrored into mActivity.cpfCarteira, so the activity always holds
                // the current text.
                mActivity.cpfCarteira = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A lookup starts once the text reaches 11 characters, no lookup is in flight and
                // cliente has no carteira. For example, typing the 11th digit starts one; a 12th
                // digit typed before the answer arrives is ignored because buscando is still true.
                if (s.length() >= 11 && !buscando && mActivity.cliente.carteira == null) {
                    buscando = true;
                    String texto = mCpfCarteira.getText();
                    mCpfCarteira.startProgressBar();
                    mActivity.getPlanosBeneficiario(texto, new IGetPlanosBeneficiarios() {
                        @Override
                        public void onGetPlanosBeneficiarios(final PlanoBeneficiarioEntity planoBeneficiarioEntity, String erro) {
                            // Restoring texto before buscando is cleared means that any watcher
                            // call this setText causes still sees a lookup in flight and starts
                            // nothing new.
                            mCpfCarteira.stopProgressBar();
                            mCpfCarteira.setText(texto);
                            buscando = false;
                            if (planoBeneficiarioEntity != null) {
                                // Several contracts open a chooser. The picked contract is matched
                                // to an entry by carteira and plan name, ignoring case, and that
                                // entry becomes mActivity.cliente before the plano and rede lists
                                // are reloaded with its ids. With one entry, that entry is taken
                                // directly.
                                if (planoBeneficiarioEntity.Data.size() > 1) {
                                    SelecaoCarteiraDialogFragment.newInstance(planoBeneficiarioEntity, new SelecaoCarteiraDialogFragment.iCarteiraDialogCaller() {
                                        @Override
                                        public void onClick(LoginEntity.Contratos contratos, boolean isMenorIdade) {
                                            for (PlanoBeneficiarioEntity.Data data : planoBeneficiarioEntity.Data) {
                                                if (contratos.carteira.equalsIgnoreCase(data.carteira) && contratos.plano.equalsIgnoreCase(data.nomePlano)) {
                                                    mActivity.cliente = data;
                                                    loadGuiaMedicoPlanos(GuiaMedicoV3DetalhadoFragment.TAG_PLANOS, mGlobals, mPlano,
                                                            getCodigoUnimed(), cidadeSelecionadaId, getRedeId(), mAdapterPlano);
                                                    loadGuiaMedicoRedes(GuiaMedicoV3DetalhadoFragment.TAG_REDE, mGlobals,
                                                            mRede, getCodigoUnimed(), cidadeSelecionadaId, getPlanoId(), mAdapterRede);

                                                    // Taps on rede and plano are switched back on once a
                                                    // cliente is chosen.
                                                    mRede.setClickable(true);
                                                    mPlano.setClickable(true);
                                                }
                                            }
                                        }

                                        // Parcel methods required by the callback type; nothing is
                                        // written into the Parcel.
                                        @Override
                                        public int describeContents() {
                                            return 0;
                                        }

                                        @Override
                                        public void writeToParcel(Parcel dest, int flags) {

                                        }
                                    })
                                            .show(getFragmentManager(), "SelecaoCarteiraFragment");
                                } else {
                                    // A non-null result is expected to hold at least one entry,
                                    // since get(0) is read without a size check.
                                    mActivity.cliente = planoBeneficiarioEntity.Data.get(0);
                                    mRede.setClickable(true);
                                    mPlano.setClickable(true);
                                }
                            } else {
                                // A null result with a null or empty erro shows nothing and leaves
                                // the field as typed.
                                if (erro != null && !erro.isEmpty()) {
                                    mTvErroCpf.setText(erro);
                                    mCpfCarteira.setErro(true);
                                    mTvErroCpf.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    });
                }
            }
        });

        mCpfCarteira.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus && !buscando) {
                    // Unlike the watcher, this runs every time the field loses focus while no
                    // watcher lookup is in flight. It checks neither the length nor an existing
                    // carteira.
                    final String texto = mCpfCarteira.getText();
                    mCpfCarteira.startProgressBar();
                    mActivity.getPlanosBeneficiario(texto, new IGetPlanosBeneficiarios() {
                        @Override
                        public void onGetPlanosBeneficiarios(final PlanoBeneficiarioEntity planoBeneficiarioEntity, String erro) {
                            mCpfCarteira.stopProgressBar();
                            mCpfCarteira.setText(texto);
                            if (planoBeneficiarioEntity != null) {
                                // The answer is handled as in the watcher: a chooser for several
                                // contracts, the single entry otherwise, and the error line for a
                                // failure that carries a message.
                                if (planoBeneficiarioEntity.Data.size() > 1) {
                                    SelecaoCarteiraDialogFragment.newInstance(planoBeneficiarioEntity, new SelecaoCarteiraDialogFragment.iCarteiraDialogCaller() {
                                        @Override
                                        public void onClick(LoginEntity.Contratos contratos, boolean isMenorIdade) {
                                            for (PlanoBeneficiarioEntity.Data data : planoBeneficiarioEntity.Data) {
                                                if (contratos.carteira.equalsIgnoreCase(data.carteira) && contratos.plano.equalsIgnoreCase(data.nomePlano)) {
                                                    mActivity.cliente = data;
                                                    loadGuiaMedicoPlanos(GuiaMedicoV3DetalhadoFragment.TAG_PLANOS, mGlobals, mPlano,
                                                            getCodigoUnimed(), cidadeSelecionadaId, getRedeId(), mAdapterPlano);
                                                    loadGuiaMedicoRedes(GuiaMedicoV3DetalhadoFragment.TAG_REDE, mGlobals,
                                                            mRede, getCodigoUnimed(), cidadeSelecionadaId, getPlanoId(), mAdapterRede);

                                                    mRede.setClickable(true);
                                                    mPlano.setClickable(true);
                                                }
                                            }
                                        }

                                        @Override
                                        public int describeContents() {
                                            return 0;
                                        }

                                        @Override
                                        public void writeToParcel(Parcel dest, int flags) {

                                        }
                                    })
                                            .show(getFragmentManager(), "SelecaoCarteiraFragment");
                                } else {
                                    mActivity.cliente = planoBeneficiarioEntity.Data.get(0);
                                    mRede.setClickable(true);
                                    mPlano.setClickable(true);
                                }
                            } else {
                                if (erro != null && !erro.isEmpty()) {
                                    mTvErroCpf.setText(erro);
                                    mCpfCarteira.setErro(true);
                                    mTvErroCpf.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    });
                }
            }
        });

        mCpfCarteira.getOnFocusChangeListener();

        // loadCampos fills the filter lists last, once every field and adapter exists; the
        // keyboard is then hidden so the form opens without it.
        loadCampos();
        KeyboardHelper.hideKeyboard(getActivity());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void loadCampos() {
        // Estados already cached by the activity are reused instead of fetched again.
        if (mActivity.mListEstado.size() > 0)
            mAdapterEstado.setData(mActivity.mListEstado);
        else
            loadGuiaMedicoEstado(TAG_ESTADOS, mGlobals, mEstado, mAdapterEstado);

        loadGuiaMedicoEspecialidades(TAG_ESPECIALIDADES, mGlobals, mEspecialidade, mAdapterEspecialidade);
        loadGuiaMedicoQualificacoes(TAG_QUALIFICACOES, mGlobals, mQualificacoes, mAdapterQualificacoes);
        // Recursos, planos and redes depend on getCodigoUnimed(). Planos also take the current
        // rede id and redes the current plano id, so each list is narrowed by the other's
        // selection; the empty city id is used because no city is picked yet.
        loadGuiaMedicoRecursos(TAG_RECURSOS, mGlobals, mTipoEstablecimento, getCodigoUnimed(), mAdapterTipoEstabelecimento);
        loadGuiaMedicoPlanos(TAG_PLANOS, mGlobals, mPlano, getCodigoUnimed(), "", getRedeId(), mAdapterPlano);
        loadGuiaMedicoRedes(TAG_REDE, mGlobals, mRede, getCodigoUnimed(), "", getPlanoId(), mAdapterRede);
    }


    @Override
    public void setFiltro(EditTextCustom mTargetFiltro, GuiaMedicoEntity.Data mAbsFiltroEntity, String mSearchFiltro) {
        // The visible text shows nome, tag_abs_filtro holds the Data that searches read, and
        // tag_search_filtro holds the search text from the dialog. A null entity clears all three,
        // which is how dependent filters are reset.
        if (mAbsFiltroEntity != null) {
            mTargetFiltro.setText(mAbsFiltroEntity.nome);
            mTargetFiltro.getEditText().setTag(R.id.tag_abs_filtro, mAbsFiltroEntity);
            mTargetFiltro.getEditText().setTag(R.id.tag_search_filtro, mSearchFiltro);
        } else {
            mTargetFiltro.setText("");
            mTargetFiltro.getEditText().setTag(R.id.tag_abs_filtro, null);
            mTargetFiltro.getEditText().setTag(R.id.tag_search_filtro, null);
        }
    }

    /**
     * Lists picked from a filter are not used by this screen.
     */
    @Override
    public void onClickList(List<GuiaMedicoEntity.Data> list, String mSearchFiltro, int mTipoFiltro) {

    }

    @Override
    public void onClick(GuiaMedicoEntity.Data data, String mSearchFiltro, int mTipoFiltro) {
        // Each case stores the pick on its field; estado, cidade, rede and mUnimed also reset or
        // reload what depends on them. The filter dialog is dismissed afterwards whatever the
        // type.
        switch (mTipoFiltro) {
            case TAG_ESTADOS:
                // A new estado invalidates cidade, bairro, mUnimed and the fallback coordinates
                // taken from them, so all of these are cleared before the cidade list is loaded
                // for data.id.
                setFiltro(mEstado, data, mSearchFiltro);
                mActivity.estado = data;
                setFiltro(mCidade, null, "");
                setFiltro(mBairro, null, "");
                setFiltro(mUnimed, null, "");
                latitude = "";
                longitude = "";

                if (data != null) {
                    loadGuiaMedicoCidades(TAG_CIDADES, mGlobals, mCidade, data.id, mAdapterCidade);
                } else {
                    // Clearing estado empties the cidade and mUnimed lists, so no item from the
                    // old estado can be picked.
                    mAdapterCidade.setData(new ArrayList<>());
                    mAdapterUnimed.setData(new ArrayList<>());
                }
                break;
            case TAG_CIDADES:
                setFiltro(mCidade, data, mSearchFiltro);
                mActivity.cidade = data;
                setFiltro(mBairro, null, "");

                // Without a logged-in carteira, plano and rede follow the city, so they are
                // cleared here and reloaded below; a logged-in carteira keeps them.
                if (Globals.mLogin == null || Globals.mLogin.Data == null || Globals.mLogin.Data.carteira.isEmpty()) {
                    setFiltro(mPlano, null, "");
                    setFiltro(mRede, null, "");
                }

                if (data != null) {
                    // cidadeSelecionadaId is kept for later plano and rede loads, such as after a
                    // rede pick or a carteira choice.
                    cidadeSelecionadaId = data.id;
                    loadGuiaMedicoBairros(TAG_BAIRROS, mGlobals, mBairro, data.id, mAdapterBairro);
                    if (Globals.mLogin == null || Globals.mLogin.Data == null || Globals.mLogin.Data.carteira.isEmpty()) {
                        loadGuiaMedicoPlanos(TAG_PLANOS, mGlobals, mPlano, getCodigoUnimed(), data.id, getRedeId(), mAdapterPlano);
                        loadGuiaMedicoRedes(TAG_REDE, mGlobals, mRede, getCodigoUnimed(), data.id, getPlanoId(), mAdapterRede);
                    }

                    // With no codigo, the mUnimed list is loaded for the estado text and the city,
                    // and the first entry's coordinates become the fallback latitude and
                    // longitude. For example, a city whose first entry has coordinates lets
                    // pesquisar proceed without a device location.
                    if (getCodigoUnimed().isEmpty()) {
                        loadGuiaMedicoUnimeds(TAG_UNIMED, mGlobals, mUnimed, mEstado.getText(), data.id, null, mAdapterUnimed, new RetornoUnimed() {
                            @Override
                            public void OnRetornoUnimed(UnimedMaisProximaEntity entity) {
                                latitude = entity.Data.get(0).latitude;
                                longitude = entity.Data.get(0).longitude;
                            }
                        });
                    }
                } else {
                    // Clearing cidade empties every list that depends on it.
                    mAdapterBairro.setData(new ArrayList<>());
                    mAdapterPlano.setData(new ArrayList<>());
                    mAdapterRede.setData(new ArrayList<>());
                    mAdapterUnimed.setData(new ArrayList<>());
                }


                break;
            case TAG_ESPECIALIDADES:
                setFiltro(mEspecialidade, data, mSearchFiltro);
                break;
            case TAG_PLANOS:
                setFiltro(mPlano, data, mSearchFiltro);
                break;
            case TAG_REDE:
                setFiltro(mRede, data, mSearchFiltro);
                // A picked rede narrows the plano list to that rede within the selected city.
                if (data != null) {
                    loadGuiaMedicoPlanos(TAG_PLANOS, mGlobals, mPlano, getCodigoUnimed(), cidadeSelecionadaId, data != null ? data.id : "", mAdapterPlano);
                }
                break;
            case TAG_UNIMED:
                setFiltro(mUnimed, data, mSearchFiltro);
                // A picked mUnimed item supplies the fallback coordinates and is kept on the
                // activity, where the failure path of pesquisar reads it.
                if (data != null) {
                    latitude = data.latitude;
                    longitude = data.longitude;
                    mActivity.unimed = data;
                }
                break;
            case TAG_RECURSOS:
                setFiltro(mTipoEstablecimento,data, mSearchFiltro);
                break;
            case TAG_BAIRROS:
                setFiltro(mBairro,data, mSearchFiltro);
                break;
            case TAG_QUALIFICACOES:
                setFiltro(mQualificacoes,data, mSearchFiltro);
                break;
        }
        if (mFiltrosFragment != null) {
            mFiltrosFragment.dismiss();
        }
    }

    /**
     * When a CPF was typed but cliente has no carteira, the beneficiary lookup runs first and
     * pesquisar waits for its answer; a failed lookup shows the error and starts no search.
     * Otherwise the search runs at once. For example, a typed CPF whose answer holds two contracts
     * opens the chooser, the pick sets cliente, and then pesquisar runs.
     */
    private void onClickBuscar() {
        if (!mCpfCarteira.getText().isEmpty() && mActivity.cliente.carteira == null)
            mActivity.getPlanosBeneficiario(mCpfCarteira.getText(), new IGetPlanosBeneficiarios() {
                @Override
                public void onGetPlanosBeneficiarios(final PlanoBeneficiarioEntity planoBeneficiarioEntity, String erro) {
                    if (planoBeneficiarioEntity != null) {
                        if (planoBeneficiarioEntity.Data.size() > 1) {
                            SelecaoCarteiraDialogFragment.newInstance(planoBeneficiarioEntity, new SelecaoCarteiraDialogFragment.iCarteiraDialogCaller() {
                                @Override
                                public void onClick(LoginEntity.Contratos contratos, boolean isMenorIdade) {
                                    // If no entry matches the picked contract, cliente keeps its
                                    // previous value and the search still runs.
                                    for (PlanoBeneficiarioEntity.Data data: planoBeneficiarioEntity.Data) {
                                        if (contratos.carteira.equalsIgnoreCase(data.carteira) && contratos.plano.equalsIgnoreCase(data.nomePlano)) {
                                            mActivity.cliente = data;
                                        }
                                    }

                                    pesquisar();
                                }

                                @Override
                                public int describeContents() {
                                    return 0;
                                }

                                @Override
                                public void writeToParcel(Parcel dest, int flags) {

                                }
                            })
                                    .show(getFragmentManager(), "SelecaoCarteiraFragment");
                        } else {
                            mActivity.cliente = planoBeneficiarioEntity.Data.get(0);
                            pesquisar();
                        }
                    } else {
                        if (erro != null && !erro.isEmpty()) {
                            mTvErroCpf.setText(erro);
                            mCpfCarteira.setErro(true);
                            mTvErroCpf.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        else
            pesquisar();
    }

    private void pesquisar() {
        // Builds the request from the filter tags, then picks coordinates before opening the
        // provider list: the device's last location first, then the stored latitude and longitude,
        // then the first mUnimed entry for the estado and codigo. If none of these gives
        // coordinates, no screen opens.
        final GuiaMedicoV3Entity.RequestDetalhadoV3Entity requestDetalhadoV3Entity = new GuiaMedicoV3Entity.RequestDetalhadoV3Entity();
        // Fixed paging: a radius of 100, the first page and 20 records, all sent as strings.
        requestDetalhadoV3Entity.raio = "100";
        requestDetalhadoV3Entity.pagina = "1";
        requestDetalhadoV3Entity.qtdRegistros = "20";

        // carteirinha comes from cliente; the plano and rede set here are replaced below by the
        // values from the field tags.
        if (mActivity.cliente != null) {
            requestDetalhadoV3Entity.plano = mActivity.cliente.planoId;
            requestDetalhadoV3Entity.rede = mActivity.cliente.redeId;
            requestDetalhadoV3Entity.carteirinha = mActivity.cliente.carteira;
        }

        // The trimmed name is the free-text filter, so blank or spaces-only input sends an empty
        // filtro.
        String medico = mNomeMedico.getText().trim();
        if (!TextUtils.isEmpty(medico)) {
            requestDetalhadoV3Entity.filtro = medico;
        } else {
            requestDetalhadoV3Entity.filtro = "";
        }

        // urgencia is set only when the switch is on; otherwise the entity keeps its default.
        if (mChkUrgencia.isChecked()) {
            requestDetalhadoV3Entity.urgencia = true;
        }

        StatusGps.getStatusGps(mActivity);

        GuiaMedicoEntity.Data estado = (GuiaMedicoEntity.Data) mEstado.getEditText().getTag(R.id.tag_abs_filtro);
        if (estado != null)
            requestDetalhadoV3Entity.estado = estado.id;

        GuiaMedicoEntity.Data cidade = (GuiaMedicoEntity.Data) mCidade.getEditText().getTag(R.id.tag_abs_filtro);
        if (cidade != null)
            requestDetalhadoV3Entity.cidade = cidade.id;

        // Each optional filter starts empty and takes the selected item's id, except bairro, which
        // sends the item's name.
        requestDetalhadoV3Entity.bairro = "";
        GuiaMedicoEntity.Data bairro = (GuiaMedicoEntity.Data) mBairro.getEditText().getTag(R.id.tag_abs_filtro);
        if (bairro != null) {
            requestDetalhadoV3Entity.bairro = bairro.nome;
        }

        requestDetalhadoV3Entity.plano = "";
        GuiaMedicoEntity.Data plano = (GuiaMedicoEntity.Data) mPlano.getEditText().getTag(R.id.tag_abs_filtro);
        if (plano != null)
            requestDetalhadoV3Entity.plano = plano.id;

        requestDetalhadoV3Entity.rede = "";
        GuiaMedicoEntity.Data rede = (GuiaMedicoEntity.Data) mRede.getEditText().getTag(R.id.tag_abs_filtro);
        if (rede != null)
            requestDetalhadoV3Entity.rede = rede.id;

        requestDetalhadoV3Entity.qualificacao = "";
        GuiaMedicoEntity.Data qualificacao = (GuiaMedicoEntity.Data) mQualificacoes.getEditText().getTag(R.id.tag_abs_filtro);
        if (qualificacao != null)
            requestDetalhadoV3Entity.qualificacao = qualificacao.id;

        requestDetalhadoV3Entity.tipo = "";
        GuiaMedicoEntity.Data tipoEstabelecimento = (GuiaMedicoEntity.Data) mTipoEstablecimento.getEditText().getTag(R.id.tag_abs_filtro);
        if (tipoEstabelecimento != null)
            requestDetalhadoV3Entity.tipo = tipoEstabelecimento.id;

        requestDetalhadoV3Entity.servico = "";
        GuiaMedicoEntity.Data especialidade = (GuiaMedicoEntity.Data) mEspecialidade.getEditText().getTag(R.id.tag_abs_filtro);
        if (especialidade != null)
            requestDetalhadoV3Entity.servico = especialidade.id;

        requestDetalhadoV3Entity.codUnimed = getCodigoUnimed();

        Task<Location> ultimaLocalizacao;
        if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Without location permission, asking for the last location throws, so it is taken
            // as unknown.
            ultimaLocalizacao = Tasks.forResult(null);
        } else {
            ultimaLocalizacao = fusedLocationClient.getLastLocation();
        }
        // Passing mActivity removes the success listener when the activity stops; the failure
        // listener has no such binding.
        ultimaLocalizacao
                .addOnSuccessListener(mActivity, new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        Intent intent = new Intent(getActivity(),
                                GuiaMedicoV3ListaPrestadoresActivity.class);
                        if (location != null) {
                            LatLng posicao = new LatLng(location.getLatitude(), location.getLongitude());
                            requestDetalhadoV3Entity.latitude = String.valueOf(posicao.latitude);
                            requestDetalhadoV3Entity.longitude = String.valueOf(posicao.longitude);
                            intent.putExtra("requestDetalhado", requestDetalhadoV3Entity);
                            // identificado tells the list screen whether cliente carries a
                            // carteira; request code 123 is handled in onActivityResult.
                            intent.putExtra("identificado", mActivity.cliente.carteira != null);
                            startActivityForResult(intent, 123);
                        } else {
                            // With no device fix, the stored fallback coordinates are used when
                            // both are non-empty.
                            if (!latitude.isEmpty() && !longitude.isEmpty()) {
                                requestDetalhadoV3Entity.latitude = latitude;
                                requestDetalhadoV3Entity.longitude = longitude;
                                intent.putExtra("requestDetalhado", requestDetalhadoV3Entity);
                                intent.putExtra("identificado", mActivity.cliente.carteira != null);
                                startActivityForResult(intent, 123);
                            } else {
                                // As a last resort, the mUnimed entries are looked up by estado
                                // text and codigo and the first one's coordinates are used; a null
                                // answer or empty coordinates leave the search unopened.
                                loadGuiaMedicoUnimeds(TAG_UNIMED, mGlobals, mUnimed, mEstado.getText(), null, getCodigoUnimed(), mAdapterUnimed, new RetornoUnimed() {
                                    @Override
                                    public void OnRetornoUnimed(UnimedMaisProximaEntity entity) {
                                        if (entity != null) {
                                            if (entity.Data.get(0).latitude != null && !entity.Data.get(0).latitude.isEmpty() && entity.Data.get(0).longitude != null && !entity.Data.get(0).longitude.isEmpty()) {
                                                requestDetalhadoV3Entity.latitude = entity.Data.get(0).latitude;
                                                requestDetalhadoV3Entity.longitude = entity.Data.get(0).longitude;
                                                intent.putExtra("requestDetalhado", requestDetalhadoV3Entity);
                                                intent.putExtra("identificado", mActivity.cliente.carteira != null);
                                                startActivityForResult(intent, 123);
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // If the location task fails, the mUnimed item saved on the activity gives
                        // the coordinates; otherwise a non-empty codigo lets the lookup supply
                        // them, and without either nothing opens.
                        Intent intent = new Intent(getActivity(),
                                GuiaMedicoV3ListaPrestadoresActivity.class);
                        if (mActivity.unimed != null) {
                            requestDetalhadoV3Entity.latitude = mActivity.unimed.latitude;
                            requestDetalhadoV3Entity.longitude = mActivity.unimed.longitude;
                            intent.putExtra("requestDetalhado", requestDetalhadoV3Entity);
                            intent.putExtra("identificado", mActivity.cliente.carteira != null);
                            startActivityForResult(intent, 123);
                        } else if (getCodigoUnimed() != null && !getCodigoUnimed().isEmpty()) {
                            loadGuiaMedicoUnimeds(TAG_UNIMED, mGlobals, mUnimed, mEstado.getText(), null, getCodigoUnimed(), mAdapterUnimed, new RetornoUnimed() {
                                @Override
                                public void OnRetornoUnimed(UnimedMaisProximaEntity entity) {
                                    if (entity != null) {
                                        if (entity.Data.get(0).latitude != null && !entity.Data.get(0).latitude.isEmpty() && entity.Data.get(0).longitude != null && !entity.Data.get(0).longitude.isEmpty()) {
                                            requestDetalhadoV3Entity.latitude = entity.Data.get(0).latitude;
                                            requestDetalhadoV3Entity.longitude = entity.Data.get(0).longitude;
                                            intent.putExtra("requestDetalhado", requestDetalhadoV3Entity);
                                            intent.putExtra("identificado", mActivity.cliente.carteira != null);
                                            startActivityForResult(intent, 123);
                                        }
                                    }
                                }
                            });

                        }
                    }
                });
    }


    @Override
    public void initEditFiltro(EditTextCustom mEditFiltro) {
        // Rewrites the field's text from its selected item, so the text matches tag_abs_filtro;
        // with no item, the text is left as it is.
        if (mEditFiltro != null) {
            GuiaMedicoEntity.Data data = (GuiaMedicoEntity.Data) mEditFiltro.getEditText().getTag(R.id.tag_abs_filtro);
            if (data != null) {
                mEditFiltro.setText(data.nome);
            }
        }
    }

    @Override
    public void openFiltrosDialogFragment(AbstractFiltroAdapter mAdapter, String mTituloNome, GuiaMedicoEntity.Data mAbsFiltroEntity, String mFiltro) {
        // An entity with an empty nome is passed on as no selection, so the dialog opens with
        // nothing preselected.
        if (mAbsFiltroEntity != null && TextUtils.isEmpty(mAbsFiltroEntity.nome)) {
            mAbsFiltroEntity = null;
        }

        // The dialog opens only when the adapter has items; with an empty list, such as cidade
        // before an estado is picked, tapping the field does nothing.
        if (mAdapter != null && mAdapter.getCount() != 0) {
            mFiltrosFragment = new FiltrosDialogFragment();
            mFiltrosFragment.mAdapter = mAdapter;
            mFiltrosFragment.mFiltro = mFiltro;
            mFiltrosFragment.mTituloNome = mTituloNome;
            mFiltrosFragment.mAbsFiltroEntity = mAbsFiltroEntity;
            mFiltrosFragment.show(getFragmentManager(), "FiltrosFragment");
        }
    }

    /**
     * Showing speech input dialog
     */
    private void promptSpeechInput() {
        // Asks for free-form recognition in the device's default locale; onActivityResult writes
        // the first result into the name field.
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                getString(R.string.speech_prompt));
        try {
            startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
        } catch (ActivityNotFoundException a) {
            Toast.makeText(getActivity(),
                    getString(R.string.speech_not_supported),
                    Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQ_CODE_SPEECH_INPUT: {
                if (resultCode == Activity.RESULT_OK && null != data) {
                    // EXTRA_RESULTS is ordered best match first, so index 0 is the one used.
                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    //Muda o nome do médico
                    mNomeMedico.setText(result.get(0));
                }
                break;
            }
            // 234 comes back from the location settings opened by verificaGps; the GPS state is
            // checked again so the matching panel is shown.
            case 234: {
                verificaGps();
                break;
            }
            // 123 comes back from the provider list; an OK result with data moves the activity to
            // page 1.
            case 123: {
                if (resultCode == Activity.RESULT_OK && null != data){
                    mActivity.setCurrentPage(1);
                }
                break;
            }
        }
    }

    @Override
    public void setCpfCarteira(String cpfCarteira) {
        // Besides putting the CPF in the field, this restores the estado, cidade and mUnimed held
        // on the activity and reloads the plano and rede lists; the null checks let it run before
        // the view exists.
        super.setCpfCarteira(cpfCarteira);
        if (mCpfCarteira != null) {
            mCpfCarteira.setText(cpfCarteira);
        }

        if (mActivity != null) {
            if (mActivity.estado != null) {
                setFiltro(mEstado, mActivity.estado, null);
            }

            if (mActivity.cidade != null) {
                // The cidade adapter is filled from the activity's cached list only when it is
                // empty, so a list already loaded here is not replaced.
                if (mAdapterCidade.getData().size() <= 0) {
                    mAdapterCidade.setData(mActivity.mListCidade);
                }
                setFiltro(mCidade, mActivity.cidade, null);
                loadGuiaMedicoPlanos(TAG_PLANOS, mGlobals, mPlano, getCodigoUnimed(), mActivity.cidade.id, getRedeId(), mAdapterPlano);
                loadGuiaMedicoRedes(TAG_REDE, mGlobals, mRede, getCodigoUnimed(), mActivity.cidade.id, getPlanoId(), mAdapterRede);
            }

            // The activity's mUnimed item also restores the fallback coordinates used by
            // pesquisar.
            if (mActivity.unimed != null && mUnimed != null) {
                mAdapterUnimed.setData(mActivity.mListUnimed);
                setFiltro(mUnimed, mActivity.unimed, null);
                latitude = mActivity.unimed.latitude;
                longitude = mActivity.unimed.longitude;
            }
        }

        // With a codigo set, plano and rede are loaded again for cidadeSelecionadaId.
        if (!getCodigoUnimed().isEmpty()) {
            loadGuiaMedicoPlanos(TAG_PLANOS, mGlobals, mPlano, getCodigoUnimed(), cidadeSelecionadaId, getRedeId(), mAdapterPlano);
            loadGuiaMedicoRedes(TAG_REDE, mGlobals, mRede, getCodigoUnimed(), cidadeSelecionadaId, getPlanoId(), mAdapterRede);
        }
    }

    /**
     * The parameter means enabled: false locks rede and plano (button, text and taps) and shows
     * them in light grey, while true unlocks them in normal grey. Both colour expressions give
     * that same mapping. The custom click listener is removed in both cases.
     */
    public void setDisablePlanoRede(boolean visibility) {
        mRede.getBtnDow().setEnabled(visibility);
        mRede.getEditText().setEnabled(visibility);
        mRede.setEnable(visibility, visibility ? R.color.text_color_grey : R.color.text_color_grey_light);
        mRede.getEditText().setClickable(visibility);
        mRede.setClickable(visibility);
        mRede.setOnClickEditTextCustomListener(null);

        mPlano.getBtnDow().setEnabled(visibility);
        mPlano.getEditText().setEnabled(visibility);
        mPlano.setEnable(visibility, !visibility ? R.color.text_color_grey_light : R.color.text_color_grey);
        mPlano.setClickable(visibility);
        mPlano.getEditText().setClickable(visibility);
        mPlano.setOnClickEditTextCustomListener(null);
    }

    /**
     * Shows one of two location panels depending on StatusGps. With GPS off, the disabled panel
     * appears and non-identified users get the mUnimed field so they can pick a place. With GPS on
     * and a location permission, the active panel appears, mUnimed is hidden and the last location
     * is requested.
     */
    public void verificaGps() {
        if (mActivity != null) {
            if (!StatusGps.getStatusGps(mActivity)) {
                mClLocalizacaoDesativada.setVisibility(View.VISIBLE);
                mClLocalizacaoAtiva.setVisibility(View.GONE);

                if ((mActivity.cliente == null || mActivity.cliente.carteira == null || mActivity.cliente.carteira.isEmpty()) && mUnimed != null) {
                    mUnimed.setVisibility(View.VISIBLE);
                }
            } else {
                if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // Without either permission, the method returns before changing the panels and
                    // before the settings click below is attached.
                    return;
                }
                mClLocalizacaoAtiva.setVisibility(View.VISIBLE);
                mClLocalizacaoDesativada.setVisibility(View.GONE);
                mUnimed.setVisibility(View.GONE);

                fusedLocationClient.getLastLocation()
                        .addOnSuccessListener(mActivity, new OnSuccessListener<Location>() {
                            @Override
                            public void onSuccess(Location location) {
                                if (location != null) {
                                    String local = "";
                                    if (mEstado.getEditText().getTag(R.id.tag_abs_filtro) == null && mAdapterEstado != null) {
                                        setFiltro(mEstado, mAdapterEstado.getItemId(local), null);
                                        if (!TextUtils.isEmpty(local)) {
                                            loadGuiaMedicoCidades(TAG_CIDADES, mGlobals, mCidade, local, mAdapterCidade);
                                        }
                                    }
                                } else {
                                    // A null last location only gets a fresh client; no field is
                                    // filled.
                                    fusedLocationClient = LocationServices.getFusedLocationProviderClient(mActivity);
                                }
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                e.getMessage();
                            }
                        });
            }

            // View.findViewById matches the view itself when its id is the one asked for, so this
            // attaches the click to the disabled panel. The click opens the system location
            // settings with request code 234, and onActivityResult then calls verificaGps again.
            mClLocalizacaoDesativada.findViewById(R.id.cl_localizacao_desativada).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivityForResult(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS), 234);
                }
            });
        }
    }
}
