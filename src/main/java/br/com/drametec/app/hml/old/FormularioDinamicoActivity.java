/*
 * Drives a multi-page dynamic form, with one pager page per form section, for one of three screen
 * ids read from the launching intent. On create it checks the login, wires the pager, the
 * indicator and the previous/next buttons, then loads the sections. Screens 2010 and 2021 load
 * them through the sync service; screen 25 builds them from mGlobals. Each section's answers are
 * prefilled into the shared entity. The pages' fragments validate and write answers back through
 * the public accessors, and page changes are checked and corrected in onPageSelected. On the last
 * page the next button submits every section's answers in one post to the service matching the
 * screen id.
 */
package br.com.drametec.app.hml.old;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.entity.AtualizacaoCadastralResponseEntity;
import br.com.drametec.app.hml.entity.FormularioDinamicoEntity;
import br.com.drametec.app.hml.entity.PostOkEntity;
import br.com.drametec.app.hml.fragment.FormularioDinamicoFragment;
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
import br.com.drametec.app.hml.layout.TitleCustom;
import br.com.drametec.app.hml.layout.ViewPagerAdapter;

import com.google.gson.Gson;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FormularioDinamicoActivity extends ProgressAppCompatActivity implements IShowQuestionYesNoCaller, IShowWarningMessageCaller, ViewPager.OnPageChangeListener {

    /**
     * Loaded form with every section and its attributes. It is null until initFormulario accepts a
     * result, and is shared by the pager adapter, the fragment accessors and enviarAtualizacao.
     */
    private FormularioDinamicoEntity mAtualizacaoCadastralEntity;
    private CirclePageIndicator mIndicator;
    /**
     * Page count comes from the loaded entity's section list, so it is zero until a form is
     * loaded.
     */
    private AtualizacaoPagerAdapter mPagerAdapter;
    private CustomViewPager mViewPager;
    /**
     * mNext carries a Boolean tag: true advances a page, false submits the form; setVisibility
     * switches it.
     */
    private LinearLayout mPrevious, mNext;
    /**
     * Last page that onPageSelected accepted; comparing it with a newly selected position tells
     * the swipe direction.
     */
    private int mCurrentPager;

    /**
     * Screen id from the "idTela" extra, 0 when absent; it selects the service, the titles and the
     * cancel prompt, and only 2010, 2021 and 25 are handled.
     */
    private int mTelaId;

    /**
     * Warning-dialog tag that closes the screen without the cancel prompt once a submission
     * succeeds.
     */
    protected static final int TAG_END = 3;
    /**
     * Warning-dialog tag that finishes the activity when the dialog is dismissed.
     */
    private static final int TAG_WARNING = 4;
    private FrameLayout mFrameLayout;
    private AlertScreenCustom mAlertScreen;

    public static final int TAG_INSERT = 2;

    /**
     * Tag passed with the cancel question; onShowQuestionYes does not check it.
     */
    public static final int TAG_CANCELAR = 1;

    /**
     * Once true, onBackPressed leaves straight away instead of asking the user to confirm.
     */
    private boolean mCancelar;

    /**
     * False while onPageSelected is moving the pager itself, so the next callback is treated as
     * that correction and not as a user swipe.
     */
    private boolean mTransicaoOk;

    private TitleCustom mTitulo;

    /**
     * Fixed name of the archive written into the cache directory by formataAnexosZip, so each call
     * replaces the previous archive.
     */
    private static final String FILE_ZIP = "unimed_formulario.zip";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing intent or extra leaves mTelaId at 0, which matches none of the handled
        // screens.
        Intent i = getIntent();
        if(i != null){
            mTelaId = i.getIntExtra("idTela", 0);
        }

        String txtTitulo = getTitulo(mTelaId);
        // The layout call takes the analytics title as a second argument; getTituloAnalytics gives
        // "" for unhandled ids.
        setContentView(R.layout.activity_formulario_dinamico, getTituloAnalytics(mTelaId));
        mTitulo = (TitleCustom) findViewById(R.id.titleCustom);
        mTitulo.setTitle(txtTitulo);
        mTransicaoOk = true;
        mCancelar = false;
        mCurrentPager = 0;
        // With an invalid login the user is signed out and setup stops here, so the pager, buttons
        // and loading below never run.
        if(!mGlobals.validaLogin()){
            NavigationDrawerFragment.onClickSair(mGlobals, FormularioDinamicoActivity.this, true);
            return;
        }

        mViewPager = (CustomViewPager) findViewById(R.id.view_pager_rematricula);
        mPagerAdapter = new AtualizacaoPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        // Keeps one page on each side alive; salvarDados and pularTela can only reach pages whose
        // fragment is still registered with the adapter.
        mViewPager.setOffscreenPageLimit(1);
        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        mIndicator.setViewPager(mViewPager);
        // Page-change events reach this activity through the indicator, which was bound to the
        // pager just above.
        mIndicator.setOnPageChangeListener(this);
        if (getIntent() != null) {

            mPagerAdapter.notifyDataSetChanged();
        }

        mNext = (LinearLayout) findViewById(R.id.button_next);
        // Starts in advance mode; setVisibility flips the tag to false when the last page is
        // shown.
        mNext.setTag(true);
        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag decides between going one page forward and validating and sending the
                // whole form.
                if((Boolean)v.getTag()){
                    moveNext();
                }
                else {
                    onClickContinuarInscricao();
                }
            }
        });
        // Going back does not save or validate the page being left.
        mPrevious = (LinearLayout) findViewById(R.id.button_previous);
        mPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                movePrevious();
            }
        });
        mFrameLayout = (FrameLayout)findViewById(R.id.frame);
        mAlertScreen = (AlertScreenCustom)findViewById(R.id.alert_screen);

        Globals.logEventAnalytics(getResources().getString(R.string.access_page), getResources().getString(R.string.page),
                getTituloAnalytics(mTelaId),
                false, this);

        // Loading runs last so that every view used by the service callbacks is already bound.
        loadAtualizacaoCadastral();
    }

    /**
     * Maps a screen id to the page name used for analytics: 2010, 2021 and 25 get their string
     * resources, and any other id gives an empty string.
     */
    private String getTituloAnalytics(int idTela){
        switch (idTela){
            case 2010:
                return getString(R.string.analytics_atualizacao_cadastral);
            case 2021:
                return getString(R.string.analytics_debito_conta);

            case 25:
                return getString(R.string.analytics_perfil_saude);

            default:
                return "";

        }
    }
    @Override
    protected void onResume() {


        super.onResume();

    }

    /**
     * Shows the progress indicator and fetches the sections for the current screen id. The two
     * service screens finish in async callbacks, while screen 25 finishes synchronously.
     */
    private void loadAtualizacaoCadastral() {
        showProgress();
        if(mTelaId == 2010)
        mGlobals.mSyncService.atualizacaoCadastral(Globals.hashLogin, new Callback<FormularioDinamicoEntity>() {

            @Override
            public void success(FormularioDinamicoEntity atualizacaoCadastralEntity, Response response) {

                hideProgress();
                // Formulário de demonstração usado no lugar da resposta do servidor.
                String json = "{\n" +
                        "  \"Result\": 1,\n" +
                        "  \"Message\": \"DEMO - Atualização Cadastral do Beneficiário\",\n" +
                        "  \"Data\": [\n" +
                        "    {\n" +
                        "      \"sectionId\": 1.0,\n" +
                        "      \"sectionName\": \"Endereço\",\n" +
                        "      \"attrs\": [\n" +
                        "        {\n" +
                        "          \"attrId\": 100,\n" +
                        "          \"attrCode\": \"BEN_NOME\",\n" +
                        "          \"attrName\": \"NOME\",\n" +
                        "          \"attrHint\": \"\",\n" +
                        "          \"screenComp\": 1,\n" +
                        "          \"screenOrder\": 1,\n" +
                        "          \"readOnly\": 1,\n" +
                        "          \"hidden\": 0,\n" +
                        "          \"attrReq\": 0,\n" +
                        "          \"attrValue\": \"BENEFICIÁRIO TESTE\",\n" +
                        "          \"options\": [\n" +
                        "            \n" +
                        "          ]\n" +
                        "        },\n" +
                        "        {\n" +
                        "          \"attrId\": 140,\n" +
                        "          \"attrCode\": \"BEN_TP_END\",\n" +
                        "          \"attrName\": \"TIPO DE ENDEREÇO\",\n" +
                        "          \"attrHint\": \"\",\n" +
                        "          \"screenComp\": 3,\n" +
                        "          \"screenOrder\": 2,\n" +
                        "          \"readOnly\": 0,\n" +
                        "          \"hidden\": 0,\n" +
                        "          \"attrReq\": 0,\n" +
                        "          \"attrValue\": \"\",\n" +
                        "          \"options\": [\n" +
                        "            {\n" +
                        "              \"optionId\": 1,\n" +
                        "              \"optionName\": \"Residencial\",\n" +
                        "              \"optionChecked\": false,\n" +
                        "              \"order\": 1,\n" +
                        "              \"type\": 0\n" +
                        "            },\n" +
                        "            {\n" +
                        "              \"optionId\": 2,\n" +
                        "              \"optionName\": \"Cobrança\",\n" +
                        "              \"optionChecked\": false,\n" +
                        "              \"order\": 2,\n" +
                        "              \"type\": 0\n" +
                        "            }\n" +
                        "          ]\n" +
                        "        },\n" +
                        "        {\n" +
                        "          \"attrId\": 122,\n" +
                        "          \"attrCode\": \"BEN_END\",\n" +
                        "          \"attrName\": \"LOGRADOURO\",\n" +
                        "          \"attrHint\": \"Informe o logradouro\",\n" +
                        "          \"screenComp\": 2,\n" +
                        "          \"screenOrder\": 3,\n" +
                        "          \"readOnly\": 0,\n" +
                        "          \"hidden\": 0,\n" +
                        "          \"attrReq\": 0,\n" +
                        "          \"attrValue\": \"\",\n" +
                        "          \"options\": [\n" +
                        "            \n" +
                        "          ]\n" +
                        "        },\n" +
                        "        {\n" +
                        "          \"attrId\": 133,\n" +
                        "          \"attrCode\": \"BEN_END_NR\",\n" +
                        "          \"attrName\": \"NÚMERO\",\n" +
                        "          \"attrHint\": \"Informe o número\",\n" +
                        "          \"screenComp\": 16,\n" +
                        "          \"screenOrder\": 4,\n" +
                        "          \"readOnly\": 0,\n" +
                        "          \"hidden\": 0,\n" +
                        "          \"attrReq\": 0,\n" +
                        "          \"attrValue\": \"\",\n" +
                        "          \"options\": [\n" +
                        "            \n" +
                        "          ]\n" +
                        "        },\n" +
                        "        {\n" +
                        "          \"attrId\": 134,\n" +
                        "          \"attrCode\": \"BEN_END_COMPL\",\n" +
                        "          \"attrName\": \"COMPLEMENTO\",\n" +
                        "          \"attrHint\": \"Informe o complemento\",\n" +
                        "          \"screenComp\": 2,\n" +
                        "          \"screenOrder\": 5,\n" +
                        "          \"readOnly\": 0,\n" +
                        "          \"hidden\": 0,\n" +
                        "          \"attrReq\": 0,\n" +
                        "          \"attrValue\": \"\",\n" +
                        "          \"options\": [\n" +
                        "            \n" +
                        "          ]\n" +
                        "        },\n" +
                        "        {\n" +
                        "          \"attrId\": 123,\n" +
                        "          \"attrCode\": \"BEN_BAIRRO\",\n" +
                        "          \"attrName\": \"BAIRRO\",\n" +
                        "          \"attrHint\": \"Informe o bairro\",\n" +
                        "          \"screenComp\": 2,\n" +
                        "          \"screenOrder\": 6,\n" +
                        "          \"readOnly\": 0,\n" +
                        "          \"hidden\": 0,\n" +
                        "          \"attrReq\": 0,\n" +
                        "          \"attrValue\": \"\",\n" +
                        "          \"options\": [\n" +
                        "            \n" +
                        "          ]\n" +
                        "        },\n" +
                        "        {\n" +
                        "          \"attrId\": 125,\n" +
                        "          \"attrCode\": \"BEN_CIDADE\",\n" +
                        "          \"attrName\": \"MUNICÍPIO\",\n" +
                        "          \"attrHint\": \"Informe o município\",\n" +
                        "          \"screenComp\": 2,\n" +
                        "          \"screenOrder\": 7,\n" +
                        "          \"readOnly\": 0,\n" +
                        "          \"hidden\": 0,\n" +
                        "          \"attrReq\": 0,\n" +
                        "          \"attrValue\": \"\",\n" +
                        "          \"options\": [\n" +
                        "            \n" +
                        "          ]\n" +
                        "        },\n" +
                        "        {\n" +
                        "          \"attrId\": 126,\n" +
                        "          \"attrCode\": \"BEN_UF\",\n" +
                        "          \"attrName\": \"UF\",\n" +
                        "          \"attrHint\": \"UF\",\n" +
                        "          \"screenComp\": 2,\n" +
                        "          \"screenOrder\": 8,\n" +
                        "          \"readOnly\": 0,\n" +
                        "          \"hidden\": 0,\n" +
                        "          \"attrReq\": 0,\n" +
                        "          \"attrValue\": \"SP\",\n" +
                        "          \"options\": [\n" +
                        "            \n" +
                        "          ]\n" +
                        "        },\n" +
                        "        {\n" +
                        "          \"attrId\": 124,\n" +
                        "          \"attrCode\": \"BEN_CEP\",\n" +
                        "          \"attrName\": \"CEP\",\n" +
                        "          \"attrHint\": \"Informe o CEP\",\n" +
                        "          \"screenComp\": 6,\n" +
                        "          \"screenOrder\": 9,\n" +
                        "          \"readOnly\": 0,\n" +
                        "          \"hidden\": 0,\n" +
                        "          \"attrReq\": 0,\n" +
                        "          \"attrValue\": \"\",\n" +
                        "          \"options\": [\n" +
                        "            \n" +
                        "          ]\n" +
                        "        },\n" +
                        "        {\n" +
                        "          \"attrId\": 141,\n" +
                        "          \"attrCode\": \"BEN_ANEXO\",\n" +
                        "          \"attrName\": \"COMPROVANTE RESIDÊNCIA\",\n" +
                        "          \"attrHint\": \"Anexe um arquivo ou tire uma foto\",\n" +
                        "          \"screenComp\": 17,\n" +
                        "          \"screenOrder\": 10,\n" +
                        "          \"readOnly\": 0,\n" +
                        "          \"hidden\": 0,\n" +
                        "          \"attrReq\": 0,\n" +
                        "          \"attrValue\": \"\",\n" +
                        "          \"options\": [\n" +
                        "            \n" +
                        "          ]\n" +
                        "        }\n" +
                        "      ]\n" +
                        "    },\n" +
                        "    {\n" +
                        "      \"sectionId\": 1.0,\n" +
                        "      \"sectionName\": \"Endereço 2\",\n" +
                        "      \"attrs\": [\n" +
                        "        {\n" +
                        "          \"attrId\": 150,\n" +
                        "          \"attrCode\": \"BEN_TP_END2\",\n" +
                        "          \"attrName\": \"TIPO DE ENDEREÇO\",\n" +
                        "          \"attrHint\": \"\",\n" +
                        "          \"screenComp\": 3,\n" +
                        "          \"screenOrder\": 2,\n" +
                        "          \"readOnly\": 0,\n" +
                        "          \"hidden\": 0,\n" +
                        "          \"attrReq\": 1,\n" +
                        "          \"attrValue\": \"\",\n" +
                        "          \"options\": [\n" +
                        "            {\n" +
                        "              \"optionId\": 1,\n" +
                        "              \"optionName\": \"Residencial\",\n" +
                        "              \"optionChecked\": false,\n" +
                        "              \"order\": 1,\n" +
                        "              \"type\": 0\n" +
                        "            },\n" +
                        "            {\n" +
                        "              \"optionId\": 2,\n" +
                        "              \"optionName\": \"Cobrança\",\n" +
                        "              \"optionChecked\": false,\n" +
                        "              \"order\": 2,\n" +
                        "              \"type\": 0\n" +
                        "            }\n" +
                        "          ]\n" +
                        "        },\n" +
                        "        {\n" +
                        "          \"attrId\": 152,\n" +
                        "          \"attrCode\": \"BEN_CEP2\",\n" +
                        "          \"attrName\": \"CEP\",\n" +
                        "          \"attrHint\": \"Informe o CEP\",\n" +
                        "          \"screenComp\": 23,\n" +
                        "          \"screenOrder\": 9,\n" +
                        "          \"readOnly\": 0,\n" +
                        "          \"hidden\": 0,\n" +
                        "          \"attrReq\": 1,\n" +
                        "          \"attrValue\": \"\",\n" +
                        "          \"options\": [\n" +
                        "            \n" +
                        "          ]\n" +
                        "        },\n" +
                        "        {\n" +
                        "          \"attrId\": 151,\n" +
                        "          \"attrCode\": \"BEN_ANEXO2\",\n" +
                        "          \"attrName\": \"COMPROVANTE RESIDÊNCIA\",\n" +
                        "          \"attrHint\": \"Anexe um arquivo ou tire uma foto\",\n" +
                        "          \"screenComp\": 17,\n" +
                        "          \"screenOrder\": 10,\n" +
                        "          \"readOnly\": 0,\n" +
                        "          \"hidden\": 0,\n" +
                        "          \"attrReq\": 1,\n" +
                        "          \"attrValue\": \"\",\n" +
                        "          \"options\": [\n" +
                        "            \n" +
                        "          ]\n" +
                        "        }\n" +
                        "      ]\n" +
                        "    },\n" +
                        "    {\n" +
                        "      \"sectionId\": 3.0,\n" +
                        "      \"sectionName\": \"Contatos\",\n" +
                        "      \"attrs\": [\n" +
                        "        {\n" +
                        "          \"attrId\": 127,\n" +
                        "          \"attrCode\": \"BEN_FONE\",\n" +
                        "          \"attrName\": \"TELEFONE FIXO\",\n" +
                        "          \"attrHint\": \"Informe o telefone fixo\",\n" +
                        "          \"screenComp\": 2,\n" +
                        "          \"screenOrder\": 1,\n" +
                        "          \"readOnly\": 0,\n" +
                        "          \"hidden\": 0,\n" +
                        "          \"attrReq\": 1,\n" +
                        "          \"attrValue\": \"\",\n" +
                        "          \"options\": [\n" +
                        "            \n" +
                        "          ]\n" +
                        "        },\n" +
                        "        {\n" +
                        "          \"attrId\": 128,\n" +
                        "          \"attrCode\": \"BEN_CELULAR\",\n" +
                        "          \"attrName\": \"CELULAR\",\n" +
                        "          \"attrHint\": \"Informe o celular\",\n" +
                        "          \"screenComp\": 2,\n" +
                        "          \"screenOrder\": 7,\n" +
                        "          \"readOnly\": 0,\n" +
                        "          \"hidden\": 0,\n" +
                        "          \"attrReq\": 1,\n" +
                        "          \"attrValue\": \"\",\n" +
                        "          \"options\": [\n" +
                        "            \n" +
                        "          ]\n" +
                        "        },\n" +
                        "        {\n" +
                        "          \"attrId\": 121,\n" +
                        "          \"attrCode\": \"BEN_EMAIL\",\n" +
                        "          \"attrName\": \"EMAIL\",\n" +
                        "          \"attrHint\": \"Informe o email\",\n" +
                        "          \"screenComp\": 9,\n" +
                        "          \"screenOrder\": 1,\n" +
                        "          \"readOnly\": 0,\n" +
                        "          \"hidden\": 0,\n" +
                        "          \"attrReq\": 1,\n" +
                        "          \"attrValue\": \"\",\n" +
                        "          \"options\": [\n" +
                        "            \n" +
                        "          ]\n" +
                        "        }\n" +
                        "      ]\n" +
                        "    }\n" +
                        "  ]\n" +
                        "}";
                // Gson maps the JSON onto FormularioDinamicoEntity, with each object in Data
                // becoming one section and its attrs list holding the fields.
                Gson gson = new Gson();
                FormularioDinamicoEntity atualizacaoCadastralEntity1 = gson.fromJson(json, FormularioDinamicoEntity.class);

                // Result 1 or 99 counts as success here, while any other result goes to
                // encaminhaFormularioPadrao.
                if (atualizacaoCadastralEntity1.Result == 1 || atualizacaoCadastralEntity1.Result == 99) {
                    // With no sections the pager area is hidden and the alert screen shows the
                    // service message, or the fallback string when the message is empty.
                    if(atualizacaoCadastralEntity1.Data != null && atualizacaoCadastralEntity1.Data.size() > 0){
                        mViewPager.setVisibility(View.VISIBLE);
                        mFrameLayout.setVisibility(View.VISIBLE);
                        mAlertScreen.setVisibility(View.GONE);

                        initFormulario(atualizacaoCadastralEntity1);
                    }
                    else{
                        mViewPager.setVisibility(View.GONE);
                        mFrameLayout.setVisibility(View.GONE);
                        mAlertScreen.setVisibility(View.VISIBLE);
                        mAlertScreen.setText(!TextUtils.isEmpty(atualizacaoCadastralEntity1.Message) ? atualizacaoCadastralEntity1.Message : getString(R.string.nao_exitem_protocolos_disponiveis));
                    }

                } else {
                    encaminhaFormularioPadrao(FormularioDinamicoActivity.this);

                }

            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // The progress indicator is hidden before the service error is shown, so the user
                // is not left behind a spinner.
                hideProgress();
                mGlobals.showMessageService(FormularioDinamicoActivity.this, retrofitError);

            }
        });
        else if(mTelaId == 2021)//Solicitar Débito em Conta
            mGlobals.mSyncService.debitoConta(Globals.hashLogin, new Callback<FormularioDinamicoEntity>() {
            @Override
            public void success(FormularioDinamicoEntity formularioDinamicoEntity, Response response) {
                // Only Result 1 counts as success for this screen; other results and failures both
                // go to encaminhaFormularioPadrao.
                if (formularioDinamicoEntity.Result == 1) {
                    if(formularioDinamicoEntity.Data != null && formularioDinamicoEntity.Data.size() > 0){
                        mViewPager.setVisibility(View.VISIBLE);
                        mFrameLayout.setVisibility(View.VISIBLE);
                        mAlertScreen.setVisibility(View.GONE);

                        initFormulario(formularioDinamicoEntity);
                    }
                    else{

                        mViewPager.setVisibility(View.GONE);
                        mFrameLayout.setVisibility(View.GONE);
                        mAlertScreen.setVisibility(View.VISIBLE);
                        mAlertScreen.setText(!TextUtils.isEmpty(formularioDinamicoEntity.Message) ? formularioDinamicoEntity.Message : getString(R.string.nao_exitem_protocolos_disponiveis));

                    }

                } else {
                    encaminhaFormularioPadrao(FormularioDinamicoActivity.this);

                }
                // Progress is hidden only after the branch has run, whichever branch it was.
                hideProgress();
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                hideProgress();
                encaminhaFormularioPadrao(FormularioDinamicoActivity.this);
            }
        });
        else if(mTelaId == 25){
            // The locally built entity gets Result 1 because initFormulario ignores any other
            // result.
            FormularioDinamicoEntity formularioDinamicoEntity = new FormularioDinamicoEntity();
            formularioDinamicoEntity.Result = 1;
            formularioDinamicoEntity.Data = mGlobals.getFormulario();
            initFormulario(formularioDinamicoEntity);
            hideProgress();
        }
    }

    /**
     * Fills each attribute's resposta from its server value, in the form the pages expect, then
     * stores the entity and rebuilds the pager. It does nothing for a null entity or a Result
     * other than 1. Option fields store indexes rather than values. Types 12 and 13 use the
     * checked option's index, type 11 uses the multi-select indexes, and type 3 uses the index of
     * the option whose id equals attrValue. Because type 3 inserts a blank option, each entity
     * should pass through here only once.
     */
    private void initFormulario(FormularioDinamicoEntity atualizacaoCadastralEntity1){
        if (atualizacaoCadastralEntity1 != null
                && atualizacaoCadastralEntity1.Result == 1) {


            for (int i = 0; i < atualizacaoCadastralEntity1.Data.size(); i++) {
                FormularioDinamicoEntity.Data data = atualizacaoCadastralEntity1.Data.get(i);
                if (data != null) {
                    for (int j = 0; j < data.attrs.size(); j++) {
                        FormularioDinamicoEntity.Data.attrs attrs = data.attrs.get(j);
                        if (attrs != null) {
                            // Each branch turns the server value into the string that getOptionId
                            // and enviarAtualizacao read back later.
                            if (attrs.screenComp == 13 || attrs.screenComp == 12) {
                                attrs.resposta = String.valueOf(FormularioDinamicoEntity.getIndexOptions(attrs));
                            } else if(attrs.screenComp == 11){
                                attrs.resposta = String.valueOf(FormularioDinamicoEntity.getIndexOptionsMultiple(attrs));
                            } else if(attrs.screenComp == 3) {
                                // Primeira opção vazia na lista.
                                attrs.options.add(0, new FormularioDinamicoEntity.Data.attrs.options());
                                // For type 3 the stored index counts the blank option at position
                                // 0. If attrValue "2" matches the second server option, the index
                                // found is 2, not 1.
                                try {
                                    if (!TextUtils.isEmpty(attrs.attrValue))
                                        attrs.resposta = String.valueOf(FormularioDinamicoEntity.getIndexOptions(attrs, Long.parseLong(attrs.attrValue)));
                                    else
                                        attrs.resposta = "";
                                } catch (Exception e) {
                                    // A non-numeric attrValue, or a failure during the lookup,
                                    // leaves the selection empty instead of stopping the load.
                                    attrs.resposta = "";
                                }
                            } else
                                attrs.resposta = attrs.attrValue;


                        }
                    }
                }
            }
            // The entity has to be stored before notifyDataSetChanged, because the adapter reads
            // its size and sections from this field.
            mAtualizacaoCadastralEntity = atualizacaoCadastralEntity1;
            mPagerAdapter.notifyDataSetChanged();

            // With a single section there is nothing to page through, so the dots are hidden.
            if (mAtualizacaoCadastralEntity != null
                    && mAtualizacaoCadastralEntity.Data.size() == 1)
                mIndicator.setVisibility(View.GONE);
            else
                mIndicator.setVisibility(View.VISIBLE);

            // The title switches from the service description to the first section's name, and the
            // buttons are set for page 0.
            setTitulo(0);
            setVisibility();
        }
    }
    /**
     * Validates the current page as a forward move and submits only if that check passes; a failed
     * check keeps the user on the page.
     */
    protected void onClickContinuarInscricao() {
        if (!salvarDados(true, mViewPager.getCurrentItem()))
            return;


        enviarAtualizacao();

    }

    /**
     * Gives mGlobals as the context instead of the activity.
     */
    @Override
    public Context getContext() {
        return mGlobals;
    }

    // *** Métodos para mover entre as abas ***
    public void moveNext() {
        // The current page must save and validate before the pager moves; when it fails the page
        // stays put.
        if (salvarDados(true, mViewPager.getCurrentItem())) {
            // The range check stops the last page from going further; with 3 sections and the
            // current page at 2, position 3 fails the check.
            int position = mViewPager.getCurrentItem() + 1;
            int numItems = mPagerAdapter.getCount();
            if(position >= 0 && position < numItems) {
                mViewPager.setCurrentItem(position);
                setVisibility();
            }

        }
    }

    /**
     * Moves one page back without saving; on page 0 the target is -1 and nothing happens.
     */
    public void movePrevious() {
        int position = mViewPager.getCurrentItem() - 1;
        int numItems = mPagerAdapter.getCount();
        if(position >= 0 && position < numItems) {
            mViewPager.setCurrentItem(position);
            setVisibility();
        }
    }

    /**
     *
     * @param anterior - True para avançar para a próxima aba e false para a anterior.
     * @param pagerPosition - Posição da aba cujos dados são salvos.
     */
    private boolean salvarDados(boolean anterior, int pagerPosition) {
        // Out-of-range positions and pages with no registered CustomFragment count as saved, so
        // navigation is never blocked by a page that was not built.
        if(pagerPosition >= 0 && pagerPosition < mPagerAdapter.getCount()) {
            Fragment fragment = mPagerAdapter.getRegisteredFragment(pagerPosition);
            if (fragment != null && fragment instanceof CustomFragment)
                return ((CustomFragment) fragment).salvarDados(anterior);
        }
        return true;
    }

    /**
     * Sets the buttons for the current page: previous is INVISIBLE on page 0, keeping its space,
     * and next turns into the finish label on the last page. With 3 sections, lastItem is 2, so
     * only page 2 gets tag false and a click there submits.
     */
    public void setVisibility() {
        int position = mViewPager.getCurrentItem();
        int lastItem = mPagerAdapter.getCount() - 1;

        // ITEM ANTERIOR
        mPrevious.setVisibility(position > 0 ? View.VISIBLE : View.INVISIBLE);

        // ITEM FINALIZAR
        if (position == lastItem) {
            findViewById(R.id.img_next).setVisibility(View.GONE);
            findViewById(R.id.txt_next).setVisibility(View.VISIBLE);
            mNext.setTag(false);
        } else {
            findViewById(R.id.img_next).setVisibility(View.VISIBLE);
            findViewById(R.id.txt_next).setVisibility(View.GONE);
            mNext.setTag(true);
        }
        // The next button stays visible on every page; only its icon, its label and its tag
        // change.
        mNext.setVisibility(View.VISIBLE);

    }

    /**
     * Builds a fresh form fragment for one section and passes it the section and its id. The
     * adapter only calls it once count is above zero, so the entity is loaded by then.
     */
    public Fragment getAtualizacaoCadastralFragment(int position) {
            Fragment formulario = new FormularioDinamicoFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("ex_formulario",
                    mAtualizacaoCadastralEntity.Data.get(position));
            bundle.putLong("ex_selection_id",
                    mAtualizacaoCadastralEntity.Data.get(position).sectionId);
            formulario.setArguments(bundle);
            return formulario;
    }


    /**
     * Positions outside the section list leave the title unchanged.
     */
    private void setTitulo(int position){
        if (position >= 0 && position < mAtualizacaoCadastralEntity.Data.size()) {
            String title = mAtualizacaoCadastralEntity.Data.get(position).sectionName;
            mTitulo.setTitle(title);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Checks every page change, whether a swipe or setCurrentItem, and may undo it. The page left
     * behind must save, and the page reached must not ask to be skipped; otherwise the pager is
     * moved on and this method runs again. While mTransicaoOk is false the call is one of these
     * corrections.
     */
    @Override
    public void onPageSelected(int position) {
        // Moving forward, or staying on the same index, counts as anterior = true. From
        // mCurrentPager 1, position 2 gives true and position 0 gives false.
        boolean anterior =  (mCurrentPager > position ? false : true);

        if(!mTransicaoOk) {

           // A correction that lands on a page asking to be skipped keeps going in the same
           // direction, so several skippable pages in a row are passed over one call at a time.
           if(pularTela(mViewPager.getCurrentItem())) {

               mTransicaoOk = false;
               // Moving forward from page 0, if page 1 asks to be skipped, this moves to 2, and
               // the nested call sees mCurrentPager 0 < 2 and keeps anterior true.
               mViewPager.setCurrentItem(mViewPager.getCurrentItem() + (anterior ? 1 : -1));

               return;
           }

            // The correction is accepted: the landing page becomes the reference for the next
            // direction check, and normal handling is turned back on.
            mCurrentPager = mViewPager.getCurrentItem();
            mTransicaoOk = true;

            return;
        }
        else if(!salvarDados(anterior, mViewPager.getCurrentItem() + (anterior ? -1 : 1))) {
            // The page that was left failed its save, being current - 1 when moving forward and
            // current + 1 when moving back, so the pager returns to it as a correction.
            mTransicaoOk = false;
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + (anterior ? -1 : 1));

            return;
        } else if(pularTela(mViewPager.getCurrentItem())) {

            // The new page asks to be skipped, so the pager moves one more step in the direction
            // of travel.
            mTransicaoOk = false;
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + (anterior ? 1 : -1));

            return;
        }
        // Only a fully accepted change updates the buttons and turns normal handling back on.
        setVisibility();
        mTransicaoOk = true;
        // The title and the page's loadView run only when the settled page really differs from the
        // last accepted one.
        if(mCurrentPager != mViewPager.getCurrentItem()) {
            mCurrentPager = mViewPager.getCurrentItem();
            setTitulo(mCurrentPager);

            loadView(mCurrentPager);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * The toolbar home button goes through onBackPressed, so it shows the same cancel prompt.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:

                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Writes a page's answer into the shared entity, with the section found by its id and the
     * attribute by its position in that section's attrs list, not by attrId. Positions outside the
     * attribute list change nothing.
     */
    public void updateData(long idSecao, int idAtributo, String valor) {
        FormularioDinamicoEntity entity = mAtualizacaoCadastralEntity;
        // The entity method turns a section id into the section's position in Data.
        int indexTela = entity.getIndexCommunitiesRegisterFormModel(idSecao);
        if(indexTela <= entity.Data.size()) {
            FormularioDinamicoEntity.Data data = entity.Data.get(indexTela);
            if(idAtributo >= 0 && idAtributo < data.attrs.size()) {
                FormularioDinamicoEntity.Data.attrs attr = data.attrs.get(idAtributo);
                if (attr != null) {
                    attr.resposta = valor;
                    data.attrs.set(idAtributo, attr);
                }
                entity.Data.set(indexTela, data);
            }
        }
    }

    /**
     * Returns the resposta of the attribute in that section whose attrCode matches. The loop does
     * not stop at the first hit, so with duplicate codes the last one wins, and it returns null
     * when none matches.
     */
    public String getAttrsEntity(long idSecao, String attrCode) {
        FormularioDinamicoEntity entity = mAtualizacaoCadastralEntity;
        int indexTela = entity.getIndexCommunitiesRegisterFormModel(idSecao);
        String response = null;
        if(indexTela <= entity.Data.size()) {
            FormularioDinamicoEntity.Data data = entity.Data.get(indexTela);

            if(data != null) {
                for (FormularioDinamicoEntity.Data.attrs s : data.attrs) {
                    if (s.attrCode.equals(attrCode)) {
                        response = s.resposta;
                    }
                }

            }
        }
        return response;

    }

    /**
     * Asks the page's fragment whether the page should be skipped.
     */
    private boolean pularTela(int pagerPosition) {
        if(pagerPosition >= 0 && pagerPosition < mPagerAdapter.getCount()) {
            Fragment fragment = mPagerAdapter.getRegisteredFragment(pagerPosition);
            if (fragment != null && fragment instanceof CustomFragment)
                return ((CustomFragment) fragment).pularTela();
        }
        // With no registered CustomFragment, or a position out of range, the page counts as
        // skippable.
        return true;
    }


    /**
     * Lets the page's fragment refresh its views once the page becomes current; pages without a
     * registered CustomFragment are left alone.
     */
    private void loadView(int pagerPosition) {
        if(pagerPosition >= 0 && pagerPosition < mPagerAdapter.getCount()) {
            Fragment fragment = mPagerAdapter.getRegisteredFragment(pagerPosition);
            if (fragment != null && fragment instanceof CustomFragment)
                ((CustomFragment) fragment).loadView();
        }
    }

    /**
     * The first back press asks for confirmation with a message matching the screen id. Answering
     * yes sets mCancelar and calls this method again, which then goes to the parent's
     * onBackPressed(true). Only ids 2010, 2021 and 25 get a prompt.
     */
    @Override
    public void onBackPressed() {
        if(mCancelar){
            super.onBackPressed(true);
            return;
        }

        if(mTelaId == 2010)
            new ShowQuestionYesNo(this, getString(R.string.deseja_cancelar_atualizacao_cadastral), TAG_CANCELAR, null, this);
        else if(mTelaId == 2021)
            new ShowQuestionYesNo(this, getString(R.string.deseja_cancelar_debito_em_conta), TAG_CANCELAR, null, this);
        else if(mTelaId == 25){
            new ShowQuestionYesNo(this, getString(R.string.deseja_cancelar), TAG_CANCELAR, null, this);
        }
    }

    /**
     * Every yes answer cancels the form, whatever its tag, by letting the next back press through.
     */
    @Override
    public void onShowQuestionYes(int tag, Object data) {
        mCancelar = true;
        onBackPressed();

    }

    @Override
    public void onShowQuestionNo(int tag, Object data) {

    }

    /**
     * Serves one form fragment per loaded section.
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
            // Zero until a form is loaded, so the pager is empty before initFormulario runs.
            return mAtualizacaoCadastralEntity != null ? mAtualizacaoCadastralEntity.Data.size() : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            return "";
        }

        @Override
        public int getItemPosition(Object object) {

            // POSITION_NONE makes ViewPager drop and rebuild every page on notifyDataSetChanged,
            // so a newly loaded form replaces any pages built earlier.
            return POSITION_NONE;
        }
    }

    /**
     * Gives the live entity that the fragments read and write, not a copy.
     */
    public FormularioDinamicoEntity getCommunityRegisterFormModel() {
        return mAtualizacaoCadastralEntity;

    }

    /**
     * A jump made this way still goes through onPageSelected, so it is validated like a swipe.
     */
    public void setCurrentViewPager(int pagerPosition) {
        mViewPager.setCurrentItem(pagerPosition);
    }

    /**
     * Number of sections; valid only once a form has been loaded.
     */
    public int getCountEtapas() {
        return mAtualizacaoCadastralEntity.Data.size();
    }

    /**
     * Flattens every section's attributes into one post list and sends it to the service for the
     * screen id. Screen 25 has no service here, so nothing is sent for it and the wait dialog
     * just closes.
     */
    private void enviarAtualizacao(){
        // The wait dialog opens before the post is built, and each branch below closes it.
        mGlobals.openProgressDialog(this, null, getString(R.string.wait));

        // One post entry per attribute of every section, hidden and read-only ones included, in
        // section order and then attribute order.
        List<AtualizacaoCadastralResponseEntity.atributos> listPosts = new ArrayList<>();
        for(FormularioDinamicoEntity.Data data : mAtualizacaoCadastralEntity.Data){
            for(FormularioDinamicoEntity.Data.attrs attrs : data.attrs){
                String resposta = attrs.resposta;
                String optionId = "";
                // For type 3 the stored index is turned back into the option's id for the post,
                // and attrs.resposta is set to the index that getIdOptions reports, so getOptionId
                // below receives that index.
                if( attrs.screenComp == 3){
                    // Busca o option id da resposta.
                    FormularioDinamicoEntity.OptionID option = FormularioDinamicoEntity.getIdOptions(attrs, attrs.resposta);
                    attrs.resposta = option.index;
                    resposta = option.id;
                }
                else if(attrs.attrCode.contains("FONE")
                        || attrs.attrCode.contains("CELULAR")) {
                    // Phone fields, found by "FONE" or "CELULAR" in attrCode, are sent with
                    // special characters removed; the stored answer stays as typed.
                    resposta = Validacao.removeCaracteresEspeciais(attrs.resposta);
                }else if(attrs.screenComp == 17){
                    // For attachment fields resposta holds a file path; the post carries the
                    // file's Base64 content, or null when the path is empty or the file can't be
                    // read.
                    resposta = formataBase64(attrs.resposta);

                }else if(attrs.screenComp == 17){
                    resposta = formataBase64(attrs.resposta);

                }
                // The option id is always worked out from attrs.resposta, which for attachments is
                // still the file path, not the Base64 text.
                optionId = getOptionId(attrs.screenComp, attrs.resposta, attrs.options);
                listPosts.add(new AtualizacaoCadastralResponseEntity.atributos(attrs.attrId, resposta, optionId, attrs.attrCode));
            }
        }

        // The post pairs the session hash with the flattened answers.
        AtualizacaoCadastralResponseEntity post = new AtualizacaoCadastralResponseEntity(Globals.hashLogin, listPosts);

        if(mTelaId == 2010){
            Gson gson = new Gson();
            gson.toJson(post);
            mGlobals.mSyncService.postAtualizacaoCadastral(post, new Callback<PostOkEntity>() {
                @Override
                public void success(PostOkEntity postOkEntity, Response response) {
                    mGlobals.closeProgressDialog();
                    // On Result 1 the success message uses TAG_END, so dismissing it closes the
                    // screen; any other result shows the service message and keeps the form open.
                    if (postOkEntity.Result == 1) {
                        Globals.logEventAnalyticsSucess(getResources().getString(R.string.analytics_atualizacao_cadastral_atualizou), true, FormularioDinamicoActivity.this);
                        new ShowWarningMessage(FormularioDinamicoActivity.this, postOkEntity.Message, TAG_END, FormularioDinamicoActivity.this);

                    } else {
                        Globals.logEventAnalyticsError(getResources().getString(R.string.analytics_atualizacao_cadastral_atualizou), FormularioDinamicoActivity.this);
                        new ShowWarningMessage(FormularioDinamicoActivity.this, postOkEntity.Message);

                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    // A network failure logs an analytics error, closes the dialog and hands the
                    // error to the shared service-message display.
                    Globals.logEventAnalyticsError(getResources().getString(R.string.analytics_atualizacao_cadastral_atualizou), FormularioDinamicoActivity.this);
                    mGlobals.closeProgressDialog();
                    mGlobals.showMessageService(FormularioDinamicoActivity.this,retrofitError);
                }
            });
        }
        else if(mTelaId == 2021){
            mGlobals.mSyncService.postDebitoConta(post, new Callback<PostOkEntity>() {
                @Override
                public void success(PostOkEntity postOkEntity, Response response) {
                    mGlobals.closeProgressDialog();
                    if (postOkEntity.Result == 1) {
                        Globals.logEventAnalyticsSucess(getResources().getString(R.string.analytics_debito_conta_solicitou), false, FormularioDinamicoActivity.this);
                        new ShowWarningMessage(FormularioDinamicoActivity.this, postOkEntity.Message, TAG_END,FormularioDinamicoActivity.this);

                    } else {
                        Globals.logEventAnalyticsError(getResources().getString(R.string.analytics_debito_conta_solicitou), FormularioDinamicoActivity.this);
                        new ShowWarningMessage(FormularioDinamicoActivity.this, postOkEntity.Message);

                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    Globals.logEventAnalyticsError(getResources().getString(R.string.analytics_debito_conta_solicitou), FormularioDinamicoActivity.this);
                    mGlobals.closeProgressDialog();
                    mGlobals.showMessageService(FormularioDinamicoActivity.this, retrofitError);

                }
            });
        }
        else {
            mGlobals.closeProgressDialog();
        }
    }

    /**
     * Works out the option id string that goes with an answer. For attachments (type 17) it is the
     * id tied to the file's MIME type. For option fields resposta holds zero-based indexes into
     * the options list, separated by ';'. With option ids 5, 7 and 9, the answer "0;2" gives
     * "5;9". Any other case gives "".
     */
    public static String getOptionId(int screenComp, String resposta, List<FormularioDinamicoEntity.Data.attrs.options> optionses) {

        if(screenComp == 17){
            // The extension is the text after the last '.', or the whole path when there is no
            // dot, and it is looked up as a MIME type.
            String extensao = resposta.substring(resposta.lastIndexOf(".") + 1);
            String mime = FileUtilsHelper.getMimeTypeFromExtension(extensao);
            // An unknown extension is treated as a JPEG image.
            if(mime == null)
                mime = "image/jpeg";
            return FormularioDinamicoEntity.getOptionIdAnexo(mime);
        }

        // Without options or without an answer there is nothing to map, so the empty string is
        // returned.
        if (optionses != null && optionses.size() > 0
                && !TextUtils.isEmpty(resposta)) {


            // When options exist, each ';'-separated piece must be a number, because
            // Integer.valueOf throws NumberFormatException on anything else.
            String[] splits = resposta.split(";");
            if(splits != null && splits.length > 0) {
                int size = optionses.size();
                String retono = "";
                for(String s : splits){
                    int index = Integer.valueOf(s);
                    if(index >= 0 && index <= size){
                        // Ids are joined with ';' without a leading separator, and indexes that
                        // fail the range check are dropped from the result.
                        retono +=  (!TextUtils.isEmpty(retono) ? ";" : "") + optionses.get(index).optionId;
                    }
                }
                return retono;

            }
            else {
                // A single index is looked up the same way as one piece of the split list.
                int size = optionses.size();
                int index = Integer.valueOf(resposta);
                if(index >= 0 && index <= size){
                    return "" + optionses.get(index).optionId;
                }
            }


        }
        return "";
    }

    /**
     * Reads the file at the path and returns it as Base64, or null for a null or empty path or
     * when reading throws IOException.
     */
    private String formataBase64(String caminho) {
        if (caminho != null && caminho.length() > 0) {

            try {
                return FileHelper.encodeFileToBase64Binary(caminho);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Packs the single file at the path into a zip in the cache directory and returns the zip as
     * Base64. It returns null for an empty path or a failed read.
     */
    private String formataAnexosZip(String caminho) {
        if (caminho != null && caminho.length() > 0) {
            String[] files = {caminho};
            File zip = new File(getCacheDir(), FILE_ZIP);
            // Any archive left from an earlier call is deleted first, so the new zip starts empty.
            if(zip.exists())
                zip.delete();
            Compress compress = new Compress(files, zip.getAbsolutePath());
            compress.zip();
            try {
                return FileHelper.encodeFileToBase64Binary(zip.getAbsolutePath());
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }

        }
        return null;
    }

    /**
     * Turns a section id into its position in the loaded form, using the same lookup as
     * updateData.
     */
    public int getIndexTela(long idSecao){
        FormularioDinamicoEntity entity = mAtualizacaoCadastralEntity;
        return entity.getIndexCommunitiesRegisterFormModel(idSecao);
    }

    /**
     * TAG_END reuses the back path with mCancelar already set, so the screen closes without the
     * cancel prompt; TAG_WARNING finishes directly. Other tags only close the dialog.
     */
    @Override
    public void onShowWarningMessage(int tag, Object data) {
        if (TAG_END == tag) {
           mCancelar = true;
           onBackPressed();


        }
        if(tag == TAG_WARNING)
            finish();
    }

    /**
     * Copy and share actions from the warning dialog are not used on this screen.
     */
    @Override
    public void onShowWarningCopy(int tag, Object data) {

    }

    @Override
    public void onShowWarningShare(int tag, Object data) {

    }

    /**
     * The toolbar title for each handled screen comes from Globals' service description, and any
     * other id gets an empty title.
     */
    private String getTitulo(int idTela){
        switch (idTela){
            case 2010:
                return Globals.getDescricaoServico(mGlobals, 2010);
            case 2021:
                return Globals.getDescricaoServico(mGlobals, 2021);
            case 25:
                return Globals.getDescricaoServico(mGlobals, 25);
        }
        return "";
    }

}
