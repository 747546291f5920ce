/*
 * Runs a multi-step dynamic form as pages of a ViewPager, with one page for each section of a
 * FormularioDinamicoEntity. The "idTela" intent extra picks the screen: 2010 and 2021 fetch the
 * form from the sync service, and 25 wraps data already held by mGlobals. initFormulario turns
 * each attribute's server value into the "resposta" format the pages use. Fragments then write
 * answers back through updateData, while page changes call salvarDados and pularTela on the
 * fragments to validate or skip pages. enviarAtualizacao flattens every answer, plus the extras
 * kept in registerFormExtras, into one request that screens 2010 and 2021 post; mCancelar decides
 * whether going back asks first.
 */
package br.com.drametec.app.hml;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import br.com.drametec.app.hml.dialog.DuplaEscolhasNewDialog;
import br.com.drametec.app.hml.entity.AtualizacaoCadastralResponseEntity;
import br.com.drametec.app.hml.entity.FormularioDinamicoEntity;
import br.com.drametec.app.hml.entity.PostOkEntity;
import br.com.drametec.app.hml.fragment.FormularioDinamicoNewFragment;
import br.com.drametec.app.hml.fragment.NavigationDrawerFragment;
import br.com.drametec.app.hml.helper.Compress;
import br.com.drametec.app.hml.helper.FileHelper;
import br.com.drametec.app.hml.helper.FileUtilsHelper;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.IShowQuestionYesNoCaller;
import br.com.drametec.app.hml.helper.IShowWarningMessageCaller;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;
import br.com.drametec.app.hml.helper.ShowQuestionYesNo;
import br.com.drametec.app.hml.helper.ShowWarningMessage;
import br.com.drametec.app.hml.helper.Validacao;
import br.com.drametec.app.hml.layout.AlertScreenCustom;
import br.com.drametec.app.hml.layout.CustomFragment;
import br.com.drametec.app.hml.layout.CustomViewPager;
import br.com.drametec.app.hml.layout.EditTextCEPAutocompletarCustom;
import br.com.drametec.app.hml.layout.TextViewCustom;
import br.com.drametec.app.hml.layout.ViewPagerAdapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implements the yes/no and warning dialog callbacks and the page-change listener, so the activity
 * itself reacts both to dialog answers and to pager moves.
 */
public class FormularioDinamicoNewActivity extends ProgressAppCompatActivity implements IShowQuestionYesNoCaller, IShowWarningMessageCaller, ViewPager.OnPageChangeListener {

    /**
     * Cache-directory file name used by formataAnexosZip; any existing file with this name is
     * deleted before each zip is written.
     */
    private final static String FILE_ZIP = "app_formulario.zip";
    /**
     * Tags passed to the dialog helpers; onShowWarningMessage acts on TAG_END and TAG_WARNING,
     * while onShowQuestionYes ignores the tag.
     */
    public static final int TAG_CANCELAR = 1;
    public static final int TAG_INSERT = 2;
    protected static final int TAG_END = 3;
    private static final int TAG_WARNING = 4;

    /**
     * Form model for the current screen; it stays null until initFormulario accepts a response, so
     * the adapter count is 0 until then, and most methods below assume it is loaded.
     */
    private FormularioDinamicoEntity mAtualizacaoCadastralEntity;
    /**
     * Extra values per attribute, created lazily by the four-argument updateData and read by
     * enviarAtualizacao for screenComp 23 attributes; only its attrs list is used.
     */
    private FormularioDinamicoEntity.Data registerFormExtras;
    private TextViewCustom mTitulo, mTituloTela;
    private TextViewCustom mTvNumeroPassos;

    public AtualizacaoPagerAdapter mPagerAdapter;

    /**
     * Defaults to 0 when the extra is missing, which matches no branch, so titles are empty and no
     * form loads.
     */
    private int mTelaId;
    /**
     * False while the pager is being moved by this activity itself (bouncing back or skipping a
     * page), so the next onPageSelected skips validation.
     */
    private boolean mTransicaoOk;
    /**
     * Index of the last page accepted by onPageSelected; comparing it with the new position tells
     * the swipe direction.
     */
    private int mCurrentPager;
    /**
     * When true, onBackPressed leaves at once instead of asking for confirmation.
     */
    private boolean mCancelar;
    public CustomViewPager mViewPager;

    // alert de mensagem
    private AlertScreenCustom mAlertScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent it = getIntent();
        if (it != null) {
            mTelaId = it.getIntExtra("idTela", 0);
        }
        setContentView(R.layout.activity_formulario_dinamico_new, getTituloAnalytics(mTelaId));

        String titulo = getTitulo(mTelaId);
        mTitulo = (TextViewCustom) findViewById(R.id.title_custom);

        mTituloTela = (TextViewCustom) findViewById(R.id.title_custom_title);
        mTituloTela.setText(titulo);

        mTvNumeroPassos = (TextViewCustom) findViewById(R.id.tv_numero_passo);

        mTransicaoOk = true;
        mCancelar = false;
        mCurrentPager = 0;

        // The login check runs before the pager is set up; on failure it returns early, so no
        // adapter is attached and no form is requested.
        if (!mGlobals.validaLogin()) {
            NavigationDrawerFragment.onClickSair(mGlobals, FormularioDinamicoNewActivity.this, true);
            return;
        }

        /** ViewPagerAdapter setup */
        mViewPager = (CustomViewPager) findViewById(R.id.view_pager_rematricula);
        mPagerAdapter = new AtualizacaoPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        // Keeps at most one page created on each side of the current one; salvarDados, loadView
        // and pularTela handle a page with no registered fragment.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.addOnPageChangeListener(this);
        if (getIntent() != null) {
            // The model is still null here, so this refresh leaves the adapter count at 0.
            mPagerAdapter.notifyDataSetChanged();
        }

        /** tela de alerta */
        mAlertScreen = (AlertScreenCustom) findViewById(R.id.alert_screen);
        Globals.logEventAnalytics(getResources().getString(R.string.access_page),
                getResources().getString(R.string.page),
                getTituloAnalytics(mTelaId), false, this);

        // Loading starts last so that the pager, alert screen and step counter exist when the
        // callbacks touch them.
        loadAtualizacaoCadastral();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Chooses the data source by screen id; the service calls answer asynchronously, while screen
     * 25 is built synchronously.
     */
    private void loadAtualizacaoCadastral() {
        showProgress();
        if (mTelaId == 2010) {
            this.mGlobals.mSyncService.atualizacaoCadastral(Globals.hashLogin, new Callback<FormularioDinamicoEntity>() {

                public void success(FormularioDinamicoEntity response, Response response1) {
                    hideProgress();
                    // Screen 2010 accepts Result 1 or 99; any other result sends the user to the
                    // standard form through encaminhaFormularioPadrao.
                    if (response.Result == 1 || response.Result == 99) {
                        // A null or empty section list hides the pager and shows the alert with
                        // the server message, or the default text when the message is empty.
                        if (response.Data == null || response.Data.size() <= 0) {
                            // atualizar tela
                            mViewPager.setVisibility(View.GONE);
                            mAlertScreen.setVisibility(View.VISIBLE);
                            mAlertScreen.setText(TextUtils.isEmpty(response.Message) ? getString(R.string.nao_exitem_protocolos_disponiveis) : response.Message);
                        } else {
                            mViewPager.setVisibility(View.VISIBLE);
                            mAlertScreen.setVisibility(View.GONE);
                            initFormulario(response);
                        }
                    } else {
                        encaminhaFormularioPadrao(FormularioDinamicoNewActivity.this);
                    }
                }

                public void failure(RetrofitError error) {
                    hideProgress();
                    // On a network error this screen shows the service error and stays open.
                    mGlobals.showMessageService(FormularioDinamicoNewActivity.this, error);
                }
            });
        } else if (mTelaId == 2021) {
            this.mGlobals.mSyncService.debitoConta(Globals.hashLogin, new Callback<FormularioDinamicoEntity>() {

                public void success(FormularioDinamicoEntity response, Response response1) {
                    // Screen 2021 accepts only Result 1, and hides the progress after handling the
                    // response.
                    if (response.Result == 1) {
                        if (response.Data == null || response.Data.size() <= 0) {
                            // atualizar tela
                            mViewPager.setVisibility(View.GONE);
                            mAlertScreen.setVisibility(View.VISIBLE);
                            mAlertScreen.setText(TextUtils.isEmpty(response.Message) ? getString(R.string.nao_exitem_protocolos_disponiveis) : response.Message);
                        } else {
                            mViewPager.setVisibility(View.VISIBLE);
                            mAlertScreen.setVisibility(View.GONE);
                            initFormulario(response);
                        }
                    } else {
                        encaminhaFormularioPadrao(FormularioDinamicoNewActivity.this);
                    }
                    hideProgress();
                }

                public void failure(RetrofitError error) {
                    hideProgress();
                    // Unlike 2010, a network failure here also redirects to the standard form.
                    encaminhaFormularioPadrao(FormularioDinamicoNewActivity.this);
                }
            });
        } else if (mTelaId == 25) {
            // Screen 25 sends no request; it wraps the locally held sections with Result 1 so that
            // initFormulario accepts them.
            FormularioDinamicoEntity formularioDinamicoEntity = new FormularioDinamicoEntity();
            formularioDinamicoEntity.Result = 1;
            formularioDinamicoEntity.Data = mGlobals.getFormulario();
            initFormulario(formularioDinamicoEntity);
            hideProgress();
        }
    }

    /**
     * Works only when Result is 1, normalizing every attribute's answer before the model is stored
     * and the pages are built.
     */
    private void initFormulario(FormularioDinamicoEntity response) {
        if (response != null && response.Result == 1) {
            // for data
            for (int i=0; i<response.Data.size(); i++) {
                FormularioDinamicoEntity.Data data = response.Data.get(i);
                if (data != null) {
                    // for attrs
                    for (int a=0; a<data.attrs.size(); a++) {
                        FormularioDinamicoEntity.Data.attrs attrs = data.attrs.get(a);
                        if (attrs != null) {
                            // Choice components 12 and 13 store an option index as text, and 11
                            // uses the multiple variant; getOptionId later reads resposta as
                            // semicolon-separated indexes into options.
                            if (attrs.screenComp == 13 || attrs.screenComp == 12) {
                                attrs.resposta = String.valueOf(FormularioDinamicoEntity.getIndexOptions(attrs));
                            } else if (attrs.screenComp == 11) {
                                attrs.resposta = String.valueOf(FormularioDinamicoEntity.getIndexOptionsMultiple(attrs));
                            } else if (attrs.screenComp == 3) {
                                // insere option vazia na posição 0
                                attrs.options.add(0, new FormularioDinamicoEntity.Data.attrs.options());
                                // A non-numeric attrValue throws inside parseLong and is caught,
                                // leaving the answer empty like a missing value.
                                try {
                                    if (!TextUtils.isEmpty(attrs.attrValue)) {
                                        long optionId = Long.parseLong(attrs.attrValue);
                                        attrs.resposta = String.valueOf(FormularioDinamicoEntity.getIndexOptions(attrs, optionId));
                                    } else {
                                        attrs.resposta = "";
                                    }
                                } catch(Exception e) {
                                    attrs.resposta = "";
                                }
                            } else {
                                // Every other component keeps the raw server value as its starting
                                // answer.
                                attrs.resposta = attrs.attrValue;
                            }
                        }
                    }
                }
            }
            // The model is stored only after normalizing, so the pages created by
            // notifyDataSetChanged see the converted answers.
            mAtualizacaoCadastralEntity = response;
            mPagerAdapter.notifyDataSetChanged();

            // A single section hides the step counter; otherwise it starts as "Passo 1 de N", for
            // example "Passo 1 de 3".
            if (mAtualizacaoCadastralEntity != null && mAtualizacaoCadastralEntity.Data.size() == 1) {
                mTvNumeroPassos.setVisibility(View.GONE);
            } else {
                mTvNumeroPassos.setVisibility(View.VISIBLE);
                mTvNumeroPassos.setText("Passo 1 de "+mAtualizacaoCadastralEntity.Data.size());
            }

            setTitulo(0);
        }
    }

    /**
     * Validates and saves the current page; the data is posted only if that page accepts.
     */
    public void onClickContinuarInscricao() {
        if (!salvarDados(true, mViewPager.getCurrentItem())) {
            return;
        }

        enviarAtualizacao();
    }

    /**
     * Returns mGlobals rather than this activity.
     */
    @Override
    public Context getContext() {
        return this.mGlobals;
    }



    /**
     * Saves the current page first and does not move when that fails; the move itself then
     * triggers onPageSelected.
     */
    public void moveNext() {
        if (!salvarDados(true, mViewPager.getCurrentItem())) {
            return;
        }

        int idx = mViewPager.getCurrentItem() + 1;
        int count = mPagerAdapter.getCount();
        if (idx >= 0 && idx < count) {
            mViewPager.setCurrentItem(idx);
        }

        mTvNumeroPassos.setText("Passo "+(idx+1)+" de "+mAtualizacaoCadastralEntity.Data.size());
    }

    /**
     * Does not save before moving back; onPageSelected handles backward moves by calling
     * salvarDados with saveData false.
     */
    public void movePrevious() {
        int idx = mViewPager.getCurrentItem() - 1;
        int count = mPagerAdapter.getCount();
        if (idx >= 0 && idx < count) {
            mViewPager.setCurrentItem(idx);
            mTvNumeroPassos.setText("Passo "+(idx+1)+" de "+mAtualizacaoCadastralEntity.Data.size());
        }
    }



    /**
     * Delegates to the page's CustomFragment; an index out of range or a page with no registered
     * fragment counts as success, so navigation is not blocked.
     */
    private boolean salvarDados(boolean saveData, int idx) {
        if (idx >= 0 && idx < mPagerAdapter.getCount()) {

            Fragment fragment = mPagerAdapter.getRegisteredFragment(idx);
            if (fragment != null && fragment instanceof CustomFragment) {
                return ((CustomFragment) fragment).salvarDados(saveData);
            }
        }

        return true;
    }


    /**
     * Asks the page to refresh its views; called by onPageSelected once a page change has been
     * accepted.
     */
    private void loadView(int idx) {
        if (idx >= 0 && idx < mPagerAdapter.getCount()) {
            Fragment fragment = mPagerAdapter.getRegisteredFragment(idx);
            if (fragment != null && fragment instanceof CustomFragment) {
                ((CustomFragment) fragment).loadView();
            }
        }
    }

    /**
     * Pages receive their section's id as "ex_selection_id". The fragment uses it later to find its
     * entry again through getIndexCommunitiesRegisterFormModel. The last page gets "ultimo" so it
     * can show the finishing action.
     */
    public Fragment getAtualizacaoCadastralFragment(int position) {
        FormularioDinamicoNewFragment fragment = new FormularioDinamicoNewFragment();
        Bundle extras = new Bundle();
        extras.putSerializable("ex_formulario", mAtualizacaoCadastralEntity.Data.get(position));
        extras.putLong("ex_selection_id", mAtualizacaoCadastralEntity.Data.get(position).sectionId);
        if (position == mPagerAdapter.getCount() - 1) {
            extras.putBoolean("ultimo", true);
        }

        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Finds the section by its id and stores the answer at questionIndex; an out-of-range question
     * index leaves the model unchanged.
     */
    public void updateData(long idSel, int questionIndex, String result) {
        int idx = mAtualizacaoCadastralEntity.getIndexCommunitiesRegisterFormModel(idSel);
        if (idx <= mAtualizacaoCadastralEntity.Data.size()) {
            FormularioDinamicoEntity.Data data = mAtualizacaoCadastralEntity.Data.get(idx);
            if (questionIndex >= 0 && questionIndex < data.attrs.size()) {
                FormularioDinamicoEntity.Data.attrs attrs2 = data.attrs.get(questionIndex);
                if (attrs2 != null) {
                    attrs2.resposta = result;
                    data.attrs.set(questionIndex, attrs2);
                }
                mAtualizacaoCadastralEntity.Data.set(idx, data);
            }
        }
    }

    /**
     * Besides storing the answer, this copies each extra value (for example parts filled in from a
     * postal-code lookup) into registerFormExtras as type-23 entries tied to the parent attrId.
     * Entries previously recorded for the same attrId are replaced on every call.
     */
    public void updateData(long idSel, int questionIndex, String result, List<EditTextCEPAutocompletarCustom.ValorExtra> valoresExtras) {
        int idx = mAtualizacaoCadastralEntity.getIndexCommunitiesRegisterFormModel(idSel);
        if (idx <= mAtualizacaoCadastralEntity.Data.size()) {
            FormularioDinamicoEntity.Data data = mAtualizacaoCadastralEntity.Data.get(idx);
            if (questionIndex >= 0 && questionIndex < data.attrs.size()) {
                FormularioDinamicoEntity.Data.attrs attrs2 = data.attrs.get(questionIndex);
                if (attrs2 != null) {
                    attrs2.resposta = result;
                    data.attrs.set(questionIndex, attrs2);
                }
                mAtualizacaoCadastralEntity.Data.set(idx, data);


                // guarda os valores extras do atributo
                if (registerFormExtras == null) {
                    registerFormExtras = new FormularioDinamicoEntity.Data();
                    registerFormExtras.attrs = new ArrayList<>();
                }
                // Walks backwards so that removing an entry does not shift an unvisited one; for
                // attrIds [7,7,9] and attrId 7, i=2 keeps 9, then i=1 and i=0 are removed, leaving
                // [9].
                for (int i = registerFormExtras.attrs.size() - 1; i >= 0; i--) {
                    if (registerFormExtras.attrs.get(i).attrId == attrs2.attrId) {
                        registerFormExtras.attrs.remove(i);
                    }
                }
                // Each extra becomes a new entry carrying the parent's attrId, its own code and
                // respostaExtra; resposta stays unset, and screenComp 23 marks the entry as an
                // extra.
                for (EditTextCEPAutocompletarCustom.ValorExtra valorExtra : valoresExtras) {
                    FormularioDinamicoEntity.Data.attrs attrs = new FormularioDinamicoEntity.Data.attrs();
                    attrs.attrId = attrs2.attrId;
                    attrs.attrCode = valorExtra.code;
                    attrs.respostaExtra = valorExtra.resposta;
                    attrs.screenComp = 23;
                    registerFormExtras.attrs.add(attrs);
                }
            }
        }
    }

    /**
     * Returns the answer of the attribute whose attrCode equals code in the given section; if
     * several match, the last one wins, and no match gives null.
     */
    public String getAttrsEntity(long idSel, String code) {
        int idx = mAtualizacaoCadastralEntity.getIndexCommunitiesRegisterFormModel(idSel);
        String result = null;
        if (idx <= mAtualizacaoCadastralEntity.Data.size()) {
            FormularioDinamicoEntity.Data data = mAtualizacaoCadastralEntity.Data.get(idx);
            if (data != null) {
                for (FormularioDinamicoEntity.Data.attrs a : data.attrs) {
                    if (a.attrCode.equals(code)) {
                        result = a.resposta;
                    }
                }
            }
        }
        return result;
    }

    /**
     * True means the page asks to be skipped; an index out of range or a page with no registered
     * fragment also counts as skip.
     */
    private boolean pularTela(int idx) {
        if (idx >= 0 && idx < mPagerAdapter.getCount()) {
            Fragment fragment = mPagerAdapter.getRegisteredFragment(idx);
            if (fragment != null && fragment instanceof CustomFragment) {
                return ((CustomFragment) fragment).pularTela();
            }
        }
        return true;
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int position) {
        // An equal index counts as forward, so re-selecting the same page behaves like a forward
        // move.
        boolean forward = mCurrentPager <= position;
        // Handles a move this activity made itself: it keeps stepping in the same direction while
        // pages ask to be skipped, then accepts the landing page without calling setTitulo or
        // loadView.
        if (!mTransicaoOk) {
            if (pularTela(mViewPager.getCurrentItem())) {
                mTransicaoOk = false;
                mViewPager.setCurrentItem(mViewPager.getCurrentItem()+(forward ? 1 : -1));
                return;
            }
            mCurrentPager = mViewPager.getCurrentItem();
            mTransicaoOk = true;
            return;
        }

        // Saves the page just left: going forward from 1 to 2 saves page 1 with saveData true, and
        // going back from 2 to 1 saves page 2 with saveData false; on failure the pager returns to
        // that page without validating again.
        if (!salvarDados(forward, mViewPager.getCurrentItem()+(forward ? -1 : 1))) {
            mTransicaoOk = false;
            mViewPager.setCurrentItem(mViewPager.getCurrentItem()+(forward ? -1 : 1));
            return;
        }

        // A valid move onto a page that asks to be skipped continues one more step in the same
        // direction.
        if (pularTela(mViewPager.getCurrentItem())) {
            mTransicaoOk = false;
            mViewPager.setCurrentItem(mViewPager.getCurrentItem()+(forward ? 1 : -1));
            return;
        }

        mTransicaoOk = true;
        // The title and the page views refresh only when the accepted page differs from the
        // previous one.
        if (mCurrentPager != mViewPager.getCurrentItem()) {
            mCurrentPager = mViewPager.getCurrentItem();
            setTitulo(mCurrentPager);
            loadView(mCurrentPager);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onBackPressed() {
        // Once mCancelar is set, the base class's onBackPressed(true) handles leaving; with
        // mCancelar false, screen ids other than 2010, 2021 and 25 do nothing on back.
        if (mCancelar) {
            super.onBackPressed(true);
        } else {
            // alert de cancelar
            if (mTelaId == 2010) {
                // The left button only dismisses the dialog; the right one sets mCancelar and
                // calls onBackPressed again, which then leaves.
                final DuplaEscolhasNewDialog duplaEscolhasDialog = DuplaEscolhasNewDialog.newInstance("", "", getString(R.string.nao), getString(R.string.sim), false);
                duplaEscolhasDialog.setCaller(new DuplaEscolhasNewDialog.iResponse() {
                    @Override
                    public void respostaEsq() {
                        duplaEscolhasDialog.dismiss();
                    }

                    @Override
                    public void respostaDir() {
                        mCancelar = true;
                        onBackPressed();
                    }
                });

                duplaEscolhasDialog.show(getSupportFragmentManager(), "AlertDialog");
            } else if (mTelaId == 2021) {
                // Screens 2021 and 25 ask through ShowQuestionYesNo, and a yes answer arrives in
                // onShowQuestionYes.
                new ShowQuestionYesNo(FormularioDinamicoNewActivity.this, getString(R.string.deseja_cancelar_debito_em_conta), TAG_CANCELAR, null, this);
            } else if (mTelaId == 25) {
                new ShowQuestionYesNo(FormularioDinamicoNewActivity.this, getString(R.string.deseja_cancelar), TAG_CANCELAR, null, this);
            }
        }
    }

    @Override
    public void onShowQuestionYes(int tag, Object data) {
        // The tag is not checked, so a yes to any question shown with this caller leaves the
        // screen.
        mCancelar = true;
        onBackPressed();
    }

    @Override
    public void onShowQuestionNo(int tag, Object data) {

    }

    /**
     * Returns the live model, so a page that edits it changes what enviarAtualizacao posts.
     */
    public FormularioDinamicoEntity getCommunityRegisterFormModel() {
        return mAtualizacaoCadastralEntity;
    }

    /**
     * Moves through onPageSelected, so the same saving and skipping rules apply.
     */
    public void setCurrentViewPager(int position) {
        mViewPager.setCurrentItem(position);
    }



    public int getCountEtapas() {
        return mAtualizacaoCadastralEntity.Data.size();
    }


    /**
     * Builds the request in section order and then attribute order, adding the extras for an
     * attribute right after it.
     */
    private void enviarAtualizacao() {
        mGlobals.openProgressDialog(FormularioDinamicoNewActivity.this, null, getString(R.string.wait));

        List<AtualizacaoCadastralResponseEntity.atributos> atributos = new ArrayList<AtualizacaoCadastralResponseEntity.atributos>();
        for (FormularioDinamicoEntity.Data dados : mAtualizacaoCadastralEntity.Data) {
            for (FormularioDinamicoEntity.Data.attrs a : dados.attrs) {
                String resposta = a.resposta;

                // For component 3, getIdOptions maps the stored index to both an index and an
                // option id; the index is written back to resposta and the id is what gets sent.
                if (a.screenComp == 3) {
                    FormularioDinamicoEntity.OptionID idxOptions = FormularioDinamicoEntity.getIdOptions(a, a.resposta);
                    a.resposta = idxOptions.index;
                    resposta = idxOptions.id;
                } else if (a.attrCode.contains("FONE") || a.attrCode.contains("CELULAR")) {
                    resposta = Validacao.removeCaracteresEspeciais(a.resposta);
                } else if (a.screenComp == 17) {
                    resposta = formataBase64(a.resposta);
                } else if (a.screenComp == 23 && a.respostaExtra.length() > 0) {
                    resposta = a.respostaExtra;
                }

                // The option id uses a.resposta after any rewrite above, so for component 3 it
                // reads the index.
                AtualizacaoCadastralResponseEntity.atributos attr = new AtualizacaoCadastralResponseEntity.atributos(
                        a.attrId,
                        resposta,
                        getOptionId(a.screenComp, a.resposta, a.options),
                        a.attrCode);
                atributos.add(attr);

                // Each extra recorded for the same attrId is sent after its parent and falls back
                // to the parent's value when its own is empty; getOptionId with screenComp 23
                // always returns an empty string.
                if (a.screenComp == 23 && registerFormExtras != null) {
                    for (FormularioDinamicoEntity.Data.attrs a2 : registerFormExtras.attrs) {
                        if (a2.attrId == a.attrId) {
                            String respostaExtra = resposta;
                            if (a2.respostaExtra.length() > 0) {
                                respostaExtra = a2.respostaExtra;
                            }
                            AtualizacaoCadastralResponseEntity.atributos attr2 = new AtualizacaoCadastralResponseEntity.atributos(
                                    a2.attrId,
                                    respostaExtra,
                                    getOptionId(a.screenComp, a2.resposta, a2.options),
                                    a2.attrCode);
                            atributos.add(attr2);
                        }
                    }
                }
            }
        }

        // The request carries the login hash together with the flattened attributes.
        AtualizacaoCadastralResponseEntity atualizacaoCadastralResponseEntity = new AtualizacaoCadastralResponseEntity(Globals.hashLogin, atributos);
        if (mTelaId == 2010) {
            this.mGlobals.mSyncService.postAtualizacaoCadastral(atualizacaoCadastralResponseEntity, new Callback<PostOkEntity>() {

                public void success(PostOkEntity response, Response response1) {
                    mGlobals.closeProgressDialog();
                    // On success, 2010 sets the global update flag and message, then leaves
                    // through onBackPressed with mCancelar set.
                    if (response.Result == 1) {
                        Globals.logEventAnalyticsSucess(getString(R.string.analytics_atualizacao_cadastral_atualizou), true, FormularioDinamicoNewActivity.this);
                        Globals.atualizacao_cadastral = true;
                        mGlobals.atualizacao_cadastral_texto = response.Message;
                        mCancelar = true;
                        onBackPressed();
                    } else {
                        Globals.logEventAnalyticsError(getString(R.string.analytics_atualizacao_cadastral_atualizou), FormularioDinamicoNewActivity.this);
                        // A result other than 1 shows the server message and keeps the form open
                        // for another try.
                        new ShowWarningMessage(FormularioDinamicoNewActivity.this, response.Message);
                    }
                }

                public void failure(RetrofitError error) {
                    Globals.logEventAnalyticsError(getString(R.string.analytics_atualizacao_cadastral_atualizou), FormularioDinamicoNewActivity.this);
                    mGlobals.closeProgressDialog();
                    mGlobals.showMessageService(FormularioDinamicoNewActivity.this, error);
                }
            });
        } else if (mTelaId == 2021) {
            this.mGlobals.mSyncService.postDebitoConta(atualizacaoCadastralResponseEntity, new Callback<PostOkEntity>() {

                public void success(PostOkEntity response, Response response1) {
                    mGlobals.closeProgressDialog();
                    if (response.Result == 1) {
                        Globals.logEventAnalyticsSucess(getString(R.string.analytics_debito_conta_solicitou), true, FormularioDinamicoNewActivity.this);
                        // The success message uses TAG_END, so closing it runs
                        // onShowWarningMessage, which leaves the screen.
                        new ShowWarningMessage(FormularioDinamicoNewActivity.this, response.Message, TAG_END, FormularioDinamicoNewActivity.this);
                    } else {
                        Globals.logEventAnalyticsError(getString(R.string.analytics_debito_conta_solicitou), FormularioDinamicoNewActivity.this);
                        new ShowWarningMessage(FormularioDinamicoNewActivity.this, response.Message);
                    }
                }

                public void failure(RetrofitError error) {
                    Globals.logEventAnalyticsError(getString(R.string.analytics_debito_conta_solicitou), FormularioDinamicoNewActivity.this);
                    mGlobals.closeProgressDialog();
                    mGlobals.showMessageService(FormularioDinamicoNewActivity.this, error);
                }
            });
        } else {
            // Screen 25 has no service to post to, so the wait dialog just closes.
            mGlobals.closeProgressDialog();
        }
    }

    /**
     * Component 17 maps the file extension to a MIME type: "foto.png" gives extension "png", and a
     * path without a dot uses the whole path as the extension; an unknown type falls back to
     * image/jpeg.
     */
    public static String getOptionId(int screenComp, String resposta, List<FormularioDinamicoEntity.Data.attrs.options> options) {
        if (screenComp == 17) {
            String ext = resposta.substring(resposta.lastIndexOf(".")+1);
            String mType = FileUtilsHelper.getMimeTypeFromExtension(ext);
            if (mType == null) {
                mType = "image/jpeg";
            }
            return FormularioDinamicoEntity.getOptionIdAnexo(mType);
        } else if (screenComp != 23 && options != null && options.size() > 0) {
            String id = "";
            if (!TextUtils.isEmpty(resposta)) {
                String[] array = resposta.split(";");
                if (array != null && array.length > 0) {
                    // multiplo
                    int max = options.size();
                    for (String idx : array) {
                        int i = Integer.valueOf(idx);
                        if (i >= 0 && i <= max) {
                            String separator = !TextUtils.isEmpty(id) ? ";" : "";
                            id += separator + options.get(i).optionId;
                        }
                    }
                } else {
                    // simples
                    int max = options.size();
                    int i = Integer.valueOf(resposta);
                    if (i >= 0 && i <= max) {
                        id += options.get(i).optionId;
                    }
                }
            }
            return id;
        } else {
            return "";
        }
    }


    /**
     * Zips the single file at path into the cache directory and returns the zip as base64; an
     * empty path gives null, and a read error gives null after printing the stack trace.
     */
    private String formataAnexosZip(String path) {
        if (path != null && path.length() > 0) {
            String[] _files = {path};
            File file = getCacheDir();
            File fileResult = new File(file, FILE_ZIP);
            String result = null;

            // Removes any zip left by an earlier call before Compress writes the new one.
            if (fileResult.exists()) {
                fileResult.delete();
            }

            Compress mCompress = new Compress(_files, fileResult.getAbsolutePath());
            mCompress.zip();

            try {
                result = FileHelper.encodeFileToBase64Binary(fileResult.getAbsolutePath());
            } catch (IOException e) {
                e.printStackTrace();
            }

            return result;
        } else {
            return null;
        }
    }

    /**
     * Returns the file's contents as base64, or null for an empty path or a read error.
     */
    private String formataBase64(String path) {
        if (path != null && path.length() > 0) {
            try {
                return FileHelper.encodeFileToBase64Binary(path);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Maps a section id to its page index through the model, so the model must be loaded first.
     */
    public int getIndexTela(long selection_id) {
        return mAtualizacaoCadastralEntity.getIndexCommunitiesRegisterFormModel(selection_id);
    }

    @Override
    public void onShowWarningShare(int tag, Object data) {

    }

    @Override
    public void onShowWarningCopy(int tag, Object data) {

    }

    @Override
    public void onShowWarningMessage(int tag, Object data) {
        // TAG_END leaves through onBackPressed with mCancelar set, TAG_WARNING finishes directly,
        // and other tags are ignored.
        if (TAG_END == tag) {
            mCancelar = true;
            onBackPressed();
        }
        if (tag == TAG_WARNING) {
            finish();
        }
    }

    /**
     * Known screen ids map to their analytics labels, and any other id gives an empty string.
     */
    private String getTituloAnalytics(int idTela) {
        switch (idTela) {
            case 2021: {
                return getString(R.string.analytics_debito_conta);
            }
            case 2010: {
                return getString(R.string.analytics_atualizacao_cadastral);
            }
            case 25: {
                return getString(R.string.analytics_perfil_saude);
            }
        }

        return "";
    }

    /**
     * Titles come from the service descriptions held by Globals for the three known ids; any other
     * id gives an empty string.
     */
    private String getTitulo(int idTela) {
        switch (idTela) {
            case 2021: {
                return Globals.getDescricaoServico(mGlobals, 2021);
            }
            case 2010: {
                return Globals.getDescricaoServico(mGlobals, 2010);
            }
            case 25: {
                return Globals.getDescricaoServico(mGlobals, 25);
            }
        }

        return "";
    }





    /**
     * Shows the section name of page idx in the header; an index outside the sections is ignored.
     */
    private void setTitulo(int idx) {
        if (idx >= 0 && idx < mAtualizacaoCadastralEntity.Data.size()) {
            mTitulo.setText(mAtualizacaoCadastralEntity.Data.get(idx).sectionName);
        }
    }

    /**
     * The page count follows the loaded model, and each page is created by
     * getAtualizacaoCadastralFragment from its section.
     */
    public class AtualizacaoPagerAdapter extends ViewPagerAdapter {


        public AtualizacaoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return getAtualizacaoCadastralFragment(position);
        }

        @Override
        public int getCount() {
            if (mAtualizacaoCadastralEntity != null) {
                return mAtualizacaoCadastralEntity.Data.size();
            } else {
                return 0;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Pager titles stay empty because the section name is shown in mTitulo through
            // setTitulo.
            return "";
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every existing page as gone, so each
            // notifyDataSetChanged rebuilds the pages from the current model.
            return POSITION_NONE;
        }
    }

}
