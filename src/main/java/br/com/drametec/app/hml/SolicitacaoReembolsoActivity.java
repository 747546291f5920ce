/*
 * Runs a three-step reimbursement request form: personal data, bank details and contacts, each a
 * fragment in a ViewPager that the previous and next buttons drive. Moving in either direction
 * first validates and saves the current page through its fragment. On the contacts page, "next"
 * sends the collected Reembolso together with the dependant's card number instead of advancing.
 * Server outcomes and confirmation prompts come back through onShowWarningMessage, which logs out
 * on 99 and leaves the screen on TAG_END. Public validators mark an EditText with an error message
 * and return whether it passed.
 */
package br.com.drametec.app.hml;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import br.com.drametec.app.hml.entity.LoginEntity;
import br.com.drametec.app.hml.entity.ReembolsoEntity;
import br.com.drametec.app.hml.fragment.NavigationDrawerFragment;
import br.com.drametec.app.hml.fragment.ReembolsoBancarioFragment;
import br.com.drametec.app.hml.fragment.ReembolsoContatosFragment;
import br.com.drametec.app.hml.fragment.ReembolsoDadosFragment;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.IShowWarningMessageCaller;
import br.com.drametec.app.hml.helper.KeyboardHelper;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;
import br.com.drametec.app.hml.helper.ShareHelper;
import br.com.drametec.app.hml.helper.ShowWarningMessage;
import br.com.drametec.app.hml.helper.Validacao;
import br.com.drametec.app.hml.layout.Format;
import br.com.drametec.app.hml.layout.NonSwipeableViewPager;
import br.com.drametec.app.hml.layout.ViewPagerAdapter;

import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SolicitacaoReembolsoActivity extends ProgressAppCompatActivity implements IShowWarningMessageCaller, ViewPager.OnPageChangeListener {
    /**
     * Tag for dialogs whose confirmation should close the screen; used both by the success message
     * and by the cancel prompt.
     */
    private static final int TAG_END = 1;
    /**
     * Page indices; they must match the order in ReembolsoPagerAdapter.getItem and its count of 3.
     */
    private static final int VIEW_PAGER_DADOS = 0;
    private static final int VIEW_PAGER_BANCARIO = 1;
    private static final int VIEW_PAGER_CONTATO = 2;
    private CirclePageIndicator mIndicator;
    /**
     * Collected form values. While it is null, onClickEnviar sends nothing and asks for a photo
     * instead.
     */
    public Reembolso mReembolso;
    private ReembolsoPagerAdapter mPagerAdapter;
    private NonSwipeableViewPager mViewPager;
    private LinearLayout mPrevious;
    private LinearLayout mNext;
    /**
     * When true, onBackPressed really leaves; it is set only after a TAG_END confirmation.
     */
    private boolean mSair;

    /**
     * Dependant received through the intent under "Dependente"; each page fragment gets it, and
     * its carteira goes into the request.
     */
    private LoginEntity.Dependentes mDependente;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_solicitacao_reembolso, getString(R.string.analytics_reembolso_solicitar));
        mSair = false;
        // An invalid login triggers the logout flow and returns before any view is wired.
        if (!mGlobals.validaLogin()) {
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
            return;
        }

        mDependente = (LoginEntity.Dependentes) getIntent().getSerializableExtra("Dependente");

        mNext = findViewById(R.id.button_next);
        mNext.setTag(true);
        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveNextViewPager();
            }
        });

        mPrevious = findViewById(R.id.button_previous);
        mPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveBackViewPager();
            }
        });

        mViewPager = findViewById(R.id.view_pager);
        mPagerAdapter = new ReembolsoPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        // Keeps the pages next to the current one alive, so moving one step does not rebuild them.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.addOnPageChangeListener(this);
        mPagerAdapter.notifyDataSetChanged();


        mIndicator = findViewById(R.id.indicator);
        mIndicator.setViewPager(mViewPager);
        mIndicator.setOnPageChangeListener(this);
        KeyboardHelper.hideKeyboard(SolicitacaoReembolsoActivity.this);

        Globals.logEventAnalytics(getResources().getString(R.string.access_page), getResources().getString(R.string.page), getResources().getString(R.string.analytics_reembolso_solicitar), false, SolicitacaoReembolsoActivity.this);
        // The required-documents warning appears every time the screen is created.
        showWarningDocs();

    }

    public void showWarningDocs() {
        new ShowWarningMessage(SolicitacaoReembolsoActivity.this, getString(R.string.documentacao_necessaria), getString(R.string.continuar), R.drawable.ic_alert_warning, getString(R.string.documentacao_necessaria_));
    }

    /**
     * Sends the request only when mReembolso exists. Result 1 shows a success message tagged
     * TAG_END, so confirming it closes the screen. Result 99 shows a message tagged 99, which
     * leads to logout. Any other result logs an analytics error and shows the server message.
     */
    protected void onClickEnviar() {
        if (mReembolso != null) {
            showProgressWheel();
            ReembolsoEntity.Request request = new ReembolsoEntity.Request(
                    Globals.hashLogin,
                    mDependente.carteira,
                    mReembolso.nome,
                    mReembolso.nomeTitularBancario,
                    mReembolso.dataNascimento,
                    mReembolso.cpf,
                    mReembolso.banco,
                    mReembolso.agencia,
                    mReembolso.agenciaDV,
                    mReembolso.conta,
                    mReembolso.contaDV,
                    mReembolso.telefone,
                    mReembolso.email,
                    mReembolso.data,
                    mReembolso.valor,
                    mReembolso.motivo,
                    mReembolso.local,
                    mReembolso.arquivo);

            mGlobals.mSyncService.postReembolso(request, new Callback<ReembolsoEntity.Response>() {
                @Override
                public void success(ReembolsoEntity.Response reembolsoResponse, Response response) {

                    hideProgressWheel();

                    if (reembolsoResponse.Result == 1) {
                        Globals.logEventAnalyticsSucess(getString(R.string.analytics_reembolso_solicitou), false, SolicitacaoReembolsoActivity.this);
                        String mensagem = getString(R.string.reembolso_enviado_com_sucesso);
                        new ShowWarningMessage(SolicitacaoReembolsoActivity.this, mensagem, TAG_END, SolicitacaoReembolsoActivity.this);
                    } else if (reembolsoResponse.Result == 99) {
                        // An empty server message falls back to the token-expired text.
                        String mensagem = !TextUtils.isEmpty(reembolsoResponse.Message) ? reembolsoResponse.Message : getString(R.string.token_expirado);
                        new ShowWarningMessage(SolicitacaoReembolsoActivity.this, mensagem, reembolsoResponse.Result, SolicitacaoReembolsoActivity.this);
                    } else {
                        Globals.logEventAnalyticsError(getString(R.string.analytics_reembolso_solicitou), SolicitacaoReembolsoActivity.this);
                        ShowWarningMessage msg = new ShowWarningMessage(SolicitacaoReembolsoActivity.this, reembolsoResponse.Message);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    Globals.logEventAnalyticsError(getString(R.string.analytics_reembolso_solicitou), SolicitacaoReembolsoActivity.this);
                    hideProgressWheel();
                    // A transport failure shows the RetrofitError message and leaves the form as
                    // filled.
                    ShowWarningMessage msg = new ShowWarningMessage(SolicitacaoReembolsoActivity.this, error.getMessage());
                }
            });
        } else {
            ShowWarningMessage msg = new ShowWarningMessage(SolicitacaoReembolsoActivity.this, getString(R.string.inclua_fotografia_enviar));
        }
    }

    @Override
    public Context getContext() {
        return mGlobals;
    }

    @Override
    public void onShowWarningMessage(int tag, Object object) {
        if (tag == 99) {
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
        } else if (tag != 0) {
            if (tag == TAG_END) {
                mSair = true;
                onBackPressed();
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (mSair) {
            super.onBackPressed();
        } else {
            // Without mSair, back only asks for confirmation; its TAG_END answer comes back
            // through onShowWarningMessage.
            new ShowWarningMessage(SolicitacaoReembolsoActivity.this, getString(R.string.deseja_cancelar_solicitacao), TAG_END, SolicitacaoReembolsoActivity.this);
        }
    }

    @Override
    public void onShowWarningShare(int tag, Object object) {
        // The object is cast to String, so callers must pass a String or null; sharing happens
        // only for tag 0 with non-empty text.
        String compartilhar = (String) object;
        if (tag == 0 && !TextUtils.isEmpty(compartilhar)) {
            ShareHelper.share(SolicitacaoReembolsoActivity.this, compartilhar, getString(R.string.app_name));
        }
    }

    @Override
    public void onShowWarningCopy(int tag, Object object) {
        String copiar = (String) object;
        if (tag == 0 && !TextUtils.isEmpty(copiar)) {
            copyToClipboard(copiar);
        }
    }


    @SuppressWarnings("deprecation")
    @TargetApi(11)
    public boolean copyToClipboard(String copiar) {
        try {
            ClipboardManager manager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData data = ClipData.newPlainText(getResources().getString(R.string.copy), copiar);
            manager.setPrimaryClip(data);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Text made only of characters that removeCaracteresEspeciais strips counts as empty, so the
     * field fails.
     */
    public boolean validaCampo(EditText campo, String mensagem) {
        if (TextUtils.isEmpty(
                Validacao.removeCaracteresEspeciais(campo.getText().toString()))) {
            campo.setError(mensagem);
            return false;
        }
        campo.setError(null);
        return true;
    }

    public boolean validaTelefone(EditText campo, String mensagem) {
        if (!Validacao.validaTelefoneDDD(campo.getText().toString())) {
            campo.setError(mensagem);
            return false;
        }
        campo.setError(null);
        return true;
    }

    public boolean validaCpf(EditText campo, String mensagem) {
        if (!Validacao.isCPF(campo.getText().toString())) {
            campo.setError(mensagem);
            return false;
        }
        campo.setError(null);
        return true;
    }

    /**
     * An empty field passes, so the value is optional, and any earlier error is left as it was. A
     * non-empty value passes only if desformataNumero turns it into more than 0.
     */
    public boolean validaValor(EditText campo, String mensagem) {
        if (TextUtils.isEmpty(campo.getText())) {
            return true;
        } else if (Format.desformataNumero(campo.getText().toString()) > 0) {
            campo.setError(null);
            return true;
        } else {
            campo.setError(mensagem);
            return false;
        }
    }

    /**
     * Checks in order: an unparsable date gets the generic invalid-date text, and only a date that
     * parses but fails validaDataNascimento gets the caller's message.
     */
    public boolean validaData(EditText campo, String mensagem) {
        if (!Validacao.validaData(campo.getText().toString())) {
            campo.setError(getString(R.string.data_invalida));
            return false;
        } else if (!Validacao.validaDataNascimento(campo.getText().toString())) {
            campo.setError(mensagem);
            return false;
        } else {
            campo.setError(null);
            return true;
        }
    }

    public boolean validaDigitosData(EditText campo, String mensagem) {
        // Fewer than 8 characters left after stripping special characters fails.
        if (Validacao.removeCaracteresEspeciais(campo.getText().toString()).length() < 8) {
            campo.setError(mensagem);
            return false;
        }
        campo.setError(null);
        return true;
    }

    /**
     * Going back also requires the current page to validate, so invalid fields block moving back
     * too. The move stops when the target would be below 0, or not below the pager's child view
     * count.
     */
    public void moveBackViewPager() {
        if (mViewPager != null) {
            int position = mViewPager.getCurrentItem();
            if (validaCamposObrigatorios(position)) {
                --position;
                if (position < 0) return;
                if (position >= mViewPager.getChildCount()) return;
                mViewPager.setCurrentItem(position);
                // The previous button is hidden on the first page.
                mPrevious.setVisibility(position == VIEW_PAGER_DADOS ? View.GONE : View.VISIBLE);
                findViewById(R.id.img_next).setVisibility(position == 3 ? View.GONE : View.VISIBLE);
                findViewById(R.id.txt_next).setVisibility(position == 3 ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Validates the fragment for the given page and saves its fields only when it passes; a
     * fragment not registered (null) counts as invalid. Any other position passes.
     */
    private boolean validaCamposObrigatorios(int position) {
        if (position == VIEW_PAGER_DADOS) {
            ReembolsoDadosFragment dados = ((ReembolsoDadosFragment) mPagerAdapter.getRegisteredFragment(VIEW_PAGER_DADOS));
            if (dados != null && dados.validaCamposPreenchidos()) {
                dados.salvaCamposPreenchidos();
            } else {
                return false;
            }
        } else if (position == VIEW_PAGER_CONTATO) {
            ReembolsoContatosFragment contato = ((ReembolsoContatosFragment) mPagerAdapter.getRegisteredFragment(VIEW_PAGER_CONTATO));
            if (contato != null && contato.validaCamposPreenchidos()) {
                contato.salvaCamposPreenchidos();
            } else {
                return false;
            }
        } else if (position == VIEW_PAGER_BANCARIO) {
            ReembolsoBancarioFragment bancario = ((ReembolsoBancarioFragment) mPagerAdapter.getRegisteredFragment(VIEW_PAGER_BANCARIO));
            if (bancario != null && bancario.validaCamposPreenchidos()) {
                bancario.salvaCamposPreenchidos();
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * On the contacts page a valid form is sent instead of advancing; otherwise the pager moves
     * one page on, never past index 2. E.g. from bank (1) to contacts (2), 2+1 equals 3, so the
     * arrow icon hides and the text label shows.
     */
    public void moveNextViewPager() {
        if (mViewPager != null) {
            int position = mViewPager.getCurrentItem();
            if (validaCamposObrigatorios(position)) {
                if (position == VIEW_PAGER_CONTATO) { //ultima chamada da API
                    onClickEnviar();
                } else {
                    ++position;
                    if (position < 0) return;
                    if (position >= 3) return;
                    mViewPager.setCurrentItem(position);
                    mPrevious.setVisibility(position > 0 ? View.VISIBLE : View.GONE);
                    findViewById(R.id.img_next).setVisibility(position + 1 == 3 ? View.GONE : View.VISIBLE);
                    findViewById(R.id.txt_next).setVisibility(position + 1 == 3 ? View.VISIBLE : View.GONE);
                }
            }
        }
    }


    /**
     * This and the next two listener methods do nothing, although the activity registers itself on
     * both the pager and the indicator.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Plain holder for the form's answers, all kept as strings, plus the photo holders from
     * SolicitacaoAutorizacaoActivity.
     */
    public static class Reembolso {
        public String carteira;
        public String nome;
        public String nomeTitularBancario;
        public String dataNascimento;
        public String cpf;
        public String codBanco;
        public String banco;
        public String agencia;
        public String agenciaDV;
        public String conta;
        public String contaDV;
        public String telefone;
        public String email;
        public String data;
        public String valor;
        public String motivo;
        public String local;
        public String arquivo;
        public List<SolicitacaoAutorizacaoActivity.FotoHolder> listFotos;
    }

    /**
     * Creates a new fragment for each page, each given the dependant; a position outside the three
     * known ones falls back to the data page. Returning POSITION_NONE from getItemPosition makes
     * notifyDataSetChanged rebuild every page.
     */
    public class ReembolsoPagerAdapter extends ViewPagerAdapter {
        public ReembolsoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == VIEW_PAGER_DADOS)
                return ReembolsoDadosFragment.newInstance(mDependente);
            else if (position == VIEW_PAGER_BANCARIO)
                return ReembolsoBancarioFragment.newInstance(mDependente);
            else if (position == VIEW_PAGER_CONTATO)
                return ReembolsoContatosFragment.newInstance(mDependente);
            return ReembolsoDadosFragment.newInstance(mDependente);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Every page gets the same title.
            return getString(R.string.registrar);
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
