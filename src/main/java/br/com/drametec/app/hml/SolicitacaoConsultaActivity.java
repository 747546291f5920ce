/*
 * Runs the specialist consultation screen. onCreate checks the session and wires the filter field
 * to the request tab. It builds the pager adapter but does not attach it yet, then calls login().
 * login() stores the service token in the static accessToken, which getKanban needs, and chains
 * into loadKanban(true). The first successful board load attaches the adapter and the tabs. Each
 * later load, such as the reload after the proposals screen returns, pushes the new lists into the
 * existing tabs through mostraKanban. kanbanEntity holds the latest board between these calls.
 */
package br.com.drametec.app.hml;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import br.com.drametec.app.hml.entity.SolicitacaoConsultaKanbanEntity;
import br.com.drametec.app.hml.entity.SolicitacaoConsultaLoginEntity;
import br.com.drametec.app.hml.fragment.NavigationDrawerFragment;
import br.com.drametec.app.hml.fragment.SolicitacaoConsultaAguardandoFragment;
import br.com.drametec.app.hml.fragment.SolicitacaoConsultaConcluidoFragment;
import br.com.drametec.app.hml.fragment.SolicitacaoConsultaConfirmadoFragment;
import br.com.drametec.app.hml.fragment.SolicitacaoConsultaSolicitarFragment;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.IGetPublicAppKey;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;
import br.com.drametec.app.hml.helper.ShowWarningMessage;
import br.com.drametec.app.hml.layout.TitleCustom;
import br.com.drametec.app.hml.layout.ViewPagerAdapter;

import com.google.android.material.tabs.TabLayout;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Specialist consultation requests (service 2025): tabs to request a consultation and to follow
 * the requests waiting for proposals, the confirmed and the finished ones. The service has its own
 * login: the tabs are built once its token and the request board (kanbanEntity) have arrived, and
 * the request tab searches specialties through the filter field that its button opens.
 */
public class SolicitacaoConsultaActivity extends ProgressAppCompatActivity {

    /**
     * Page positions shared by getItem, getPageTitle and the getRegisteredFragment lookups.
     * Position 0 is reached through the default branches in both switches.
     */
    private static final int VIEW_PAGER_SOLICITAR = 0;
    private static final int VIEW_PAGER_AGUARDANDO = 1;
    private static final int VIEW_PAGER_CONFIRMADO = 2;
    private static final int VIEW_PAGER_CONCLUIDO = 3;
    /**
     * Request code under which the waiting tab opens SolicitacaoHorariosActivity.
     */
    private static final int REQUEST_HORARIOS = 1234;

    /**
     * Null until the first successful getKanban. Each later success replaces it whole, and
     * mostraKanban reads from it.
     */
    public SolicitacaoConsultaKanbanEntity kanbanEntity;
    /** Token of the service's own login; SolicitacaoHorariosActivity sends it too. */
    public static String accessToken;

    private ViewPager mViewPager;
    private SolicitacaoConsultaPagerAdapter mPagerAdapter;
    private EditText mEdtFiltro;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_solicitacao_consulta, "");

        // Without a valid session it logs out and returns before any view, adapter or request is
        // set up.
        if (!mGlobals.validaLogin()) {
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
            return;
        }

        ((TitleCustom) findViewById(R.id.title_custom)).setTitle(Globals.getDescricaoServico(mGlobals, 2025));

        mEdtFiltro = (EditText) findViewById(R.id.edt_filtro);
        mEdtFiltro.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The lookup is null-checked because the adapter only reaches the pager after the
                // first board load. Text typed before then, or while the request tab has no
                // fragment registered, is not applied.
                SolicitacaoConsultaSolicitarFragment fragment = (SolicitacaoConsultaSolicitarFragment) mPagerAdapter.getRegisteredFragment(VIEW_PAGER_SOLICITAR);
                if (fragment != null) {
                    fragment.filter(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        // Created now but attached only in loadKanban. This means the tabs never appear without a
        // board.
        mPagerAdapter = new SolicitacaoConsultaPagerAdapter(getSupportFragmentManager());
        // Login has to run before any board request, because getKanban sends the token that login
        // stores.
        login();
    }

    /**
     * Logs in to the service with the user's own credentials, then loads the board.
     */
    private void login() {
        // On success the wheel is not hidden here; loadKanban(true) keeps it up and hides it when
        // the board call ends, so the user sees one continuous wait.
        showProgressWheel();
        SolicitacaoConsultaLoginEntity.Request request = new SolicitacaoConsultaLoginEntity.Request();
        // The service login reuses the app user's stored registration number and password from
        // Globals.
        request.username = Globals.currentMatricula;
        request.password = Globals.currentSenha;
        mGlobals.mSyncService.postSolicitacaoConsultaLogin(request, new Callback<SolicitacaoConsultaLoginEntity.Response>() {
            @Override
            public void success(SolicitacaoConsultaLoginEntity.Response response, Response response2) {
                // A missing body or an empty token is treated as an HTTP error. accessToken is
                // left untouched and no board is requested.
                if (response == null || TextUtils.isEmpty(response.access_token)) {
                    hideProgressWheel();
                    new ShowWarningMessage(SolicitacaoConsultaActivity.this, getString(R.string.http_error));
                    return;
                }
                // Static, so it survives this instance and other activities can read it without a
                // reference to this one.
                accessToken = response.access_token;
                loadKanban(true);
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgressWheel();
                mGlobals.showMessageService(SolicitacaoConsultaActivity.this, error);
            }
        });
    }

    /**
     * Opens the specialty filter, hiding the request tab's filter button and bar, or closes it
     * and clears the filter.
     */
    public void setFiltro() {
        // Any state other than VISIBLE counts as closed. Example: the first call finds the field
        // GONE, shows it and passes false to the fragment, which hides its button and bar. The
        // next call hides the field, clears it and passes true.
        boolean abrir = mEdtFiltro.getVisibility() != View.VISIBLE;
        mEdtFiltro.setVisibility(abrir ? View.VISIBLE : View.GONE);
        if (!abrir) {
            // Clearing the text fires onTextChanged with an empty string, which resets the request
            // tab's filter. No separate reset call is needed.
            mEdtFiltro.setText("");
        }
        SolicitacaoConsultaSolicitarFragment fragment = (SolicitacaoConsultaSolicitarFragment) mPagerAdapter.getRegisteredFragment(VIEW_PAGER_SOLICITAR);
        if (fragment != null) {
            fragment.setFiltro(!abrir);
        }
    }

    /**
     * Globals keeps the key in Globals.publicAppKey, which the request sends for notifications.
     */
    public void getPublicAppKey() {
        // The callback is empty because only the key stored in Globals is used afterwards.
        mGlobals.getPublicAppKey(this, new IGetPublicAppKey() {
            @Override
            public void onGetPublicAppKey(String publicAppKey) {
            }
        });
    }

    /**
     * Loads the request board and hands its lists to the waiting, confirmed and finished tabs; the
     * first load builds the tabs.
     */
    public void loadKanban(boolean exibirProgresso) {
        // Passing false refreshes without showing the wheel. Both outcomes still call
        // hideProgressWheel.
        if (exibirProgresso) {
            showProgressWheel();
        }
        // Sends the service token from login and the wallet number of the logged-in user.
        mGlobals.mSyncService.getKanban(accessToken, Globals.mLogin.Data.carteira, new Callback<SolicitacaoConsultaKanbanEntity>() {
            @Override
            public void success(SolicitacaoConsultaKanbanEntity entity, Response response) {
                hideProgressWheel();
                kanbanEntity = entity;
                // The adapter is null only on the first success. That path builds the tabs instead
                // of pushing data.
                if (mViewPager.getAdapter() == null) {
                    mViewPager.setAdapter(mPagerAdapter);
                    // With four pages, a limit of 3 keeps every page alive whichever tab is
                    // current. This lets mostraKanban reach all three list tabs after a reload.
                    mViewPager.setOffscreenPageLimit(3);
                    ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(mViewPager);
                } else {
                    mostraKanban();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgressWheel();
                mGlobals.showMessageService(SolicitacaoConsultaActivity.this, error);
            }
        });
    }

    /**
     * Hands each list tab its part of the board. A tab whose fragment is not registered yet, or
     * whose postOk listener is unset, is skipped. The request tab gets nothing from the board.
     */
    private void mostraKanban() {
        if (kanbanEntity != null) {
            SolicitacaoConsultaAguardandoFragment aguardando = (SolicitacaoConsultaAguardandoFragment) mPagerAdapter.getRegisteredFragment(VIEW_PAGER_AGUARDANDO);
            if (aguardando != null && aguardando.postOk != null) {
                aguardando.postOk.postOk(kanbanEntity.aguardando);
            }
            SolicitacaoConsultaConfirmadoFragment confirmado = (SolicitacaoConsultaConfirmadoFragment) mPagerAdapter.getRegisteredFragment(VIEW_PAGER_CONFIRMADO);
            if (confirmado != null && confirmado.postOk != null) {
                confirmado.postOk.postOk(kanbanEntity.confirmadas);
            }
            SolicitacaoConsultaConcluidoFragment concluido = (SolicitacaoConsultaConcluidoFragment) mPagerAdapter.getRegisteredFragment(VIEW_PAGER_CONCLUIDO);
            if (concluido != null && concluido.postOk != null) {
                concluido.postOk.postOk(kanbanEntity.concluidas);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The waiting tab starts the proposals screen through this activity, so the result lands
        // here: any answer there may have changed the board.
        if (requestCode == REQUEST_HORARIOS) {
            loadKanban(true);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }

    /**
     * Four fixed pages, keyed by the VIEW_PAGER_ constants. getItem creates a new fragment for
     * each position.
     */
    public class SolicitacaoConsultaPagerAdapter extends ViewPagerAdapter {

        public SolicitacaoConsultaPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case VIEW_PAGER_AGUARDANDO:
                    return SolicitacaoConsultaAguardandoFragment.newInstance();
                case VIEW_PAGER_CONFIRMADO:
                    return SolicitacaoConsultaConfirmadoFragment.newInstance();
                case VIEW_PAGER_CONCLUIDO:
                    return SolicitacaoConsultaConcluidoFragment.newInstance();
                default:
                    return SolicitacaoConsultaSolicitarFragment.newInstance();
            }
        }

        @Override
        public int getCount() {
            // Must match the number of VIEW_PAGER_ positions, 0 to 3.
            return 4;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case VIEW_PAGER_AGUARDANDO:
                    return getString(R.string.consulta_aguardando);
                case VIEW_PAGER_CONFIRMADO:
                    return getString(R.string.consulta_confirmadas);
                case VIEW_PAGER_CONCLUIDO:
                    return getString(R.string.consulta_concluidas);
                default:
                    return getString(R.string.solicitar);
            }
        }
    }
}
