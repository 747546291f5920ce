/*
 * Shows one authorization taken from the intent: header fields, an optional opinion text that can
 * be expanded, an optional button to extend the password's validity, and two tabs of procedures
 * and history. loadAutorizacaoDetalhes fills the views before the pager is built, and both tab
 * fragments are created from the same held authorization. Expanding the opinion hides the tabs and
 * collapsing it shows them again. renovaSenha calls the service and, on success, writes the new
 * validity into both the label and the held authorization.
 */
package br.com.drametec.app.hml;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import br.com.drametec.app.hml.entity.AutorizacaoEntity;
import br.com.drametec.app.hml.fragment.AutorizacaoHistoricosFragment;
import br.com.drametec.app.hml.fragment.AutorizacaoProcedimentosFragment;
import br.com.drametec.app.hml.fragment.NavigationDrawerFragment;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;
import br.com.drametec.app.hml.helper.ShowWarningMessage;
import br.com.drametec.app.hml.layout.CustomViewPager;
import br.com.drametec.app.hml.layout.ViewPagerAdapter;

import com.google.android.material.tabs.TabLayout;

import java.text.SimpleDateFormat;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AutorizacoesDetalhesActivity extends ProgressAppCompatActivity {

    private TabLayout mTabs;
    private CustomViewPager mViewPager;
    private AutorizacoesVirtualPagerAdapter mPagerAdapter;
    private TextView mTvParecer;
    private TextView mTvVerMais;
    private TextView mValidadeSenha;
    private Button mBtnRenovaSenha;
    /**
     * Read from the "Autorizacao" extra; when it is null the views keep their layout defaults and
     * no click handlers are attached.
     */
    private AutorizacaoEntity.Data autorizacao;
    private SimpleDateFormat mFormatDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_autorizacao_detalhes, "");

        mFormatDate = (SimpleDateFormat) SimpleDateFormat.getInstance();
        mFormatDate.applyPattern("dd/MM/yyyy");

        if (!mGlobals.validaLogin()) {
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
            return;
        }

        autorizacao = (AutorizacaoEntity.Data) getIntent().getSerializableExtra("Autorizacao");

        loadAutorizacaoDetalhes();

        mViewPager = (CustomViewPager) findViewById(R.id.view_pager_autorizacao);
        mTabs = (TabLayout) findViewById(R.id.tabs);
        mPagerAdapter = new AutorizacoesVirtualPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        // With only two pages, a limit of 1 keeps the page next to the current one alive as well.
        mViewPager.setOffscreenPageLimit(1);
        mTabs.setupWithViewPager(mViewPager);
        // Together with getItemPosition returning POSITION_NONE, any notify makes the pager
        // rebuild its fragments.
        mPagerAdapter.notifyDataSetChanged();

        Globals.logEventAnalyticsSucess(getString(R.string.analytics_autorizacoes_visualizou_detalhes), true, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void loadAutorizacaoDetalhes() {
        // Kept in a field so the renewal callback can update the validity label later.
        final TextView tvValidadeSenha = (TextView) findViewById(R.id.autorizacao_detalhes_validade_senha);
        mValidadeSenha = tvValidadeSenha;

        mTvParecer = (TextView) findViewById(R.id.tv_parecer);

        mTvVerMais = (TextView) findViewById(R.id.tv_ver_mais);

        mBtnRenovaSenha = (Button) findViewById(R.id.btn_renova_senha);

        if (autorizacao != null) {
            ((TextView) findViewById(R.id.autorizacao_detalhes_guia)).setText(autorizacao.guia);

            ((TextView) findViewById(R.id.autorizacao_detalhes_data_solicitacao)).setText(autorizacao.dtSolicitacao);

            ((TextView) findViewById(R.id.autorizacao_detalhes_senha)).setText(String.valueOf(autorizacao.senha));

            tvValidadeSenha.setText(autorizacao.dtValidadeSenha);

            ((TextView) findViewById(R.id.autorizacao_detalhes_situacao)).setText(autorizacao.status);

            ((TextView) findViewById(R.id.autorizacao_detalhes_tipo)).setText(autorizacao.tipo);

            TextView medico = (TextView) findViewById(R.id.autorizacao_detalhes_medico);
            // An empty or null doctor name hides the row rather than showing a blank line.
            medico.setText(!TextUtils.isEmpty(autorizacao.medico) ? autorizacao.medico : "");
            medico.setVisibility(!TextUtils.isEmpty(autorizacao.medico) ? View.VISIBLE : View.GONE);

            if(!TextUtils.isEmpty(autorizacao.parecer)) {
                mTvParecer.setText(autorizacao.parecer);

                // "Ver mais" only appears when the text is collapsed to 3 lines and does not fit
                mTvParecer.getViewTreeObserver().addOnDrawListener(() -> {
                    if (mTvParecer.getLayout() != null) {
                        int lineCount = mTvParecer.getLineCount();
                        int maxLines = mTvParecer.getMaxLines();
                        // When expanded, maxLines is Integer.MAX_VALUE, so the second test keeps
                        // the link visible and the user can collapse it again.
                        if (mTvParecer.getLineCount() > mTvParecer.getMaxLines() || mTvParecer.getMaxLines() != 3)
                            mTvVerMais.setVisibility(View.VISIBLE);
                        else
                            mTvVerMais.setVisibility(View.GONE);
                    }
                });

                mTvVerMais.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The value 3 marks the collapsed state; any other maxLines is treated as
                        // expanded.
                        if (mTvParecer.getMaxLines() == 3) {
                            mTvParecer.setMaxLines(Integer.MAX_VALUE);
                            mTvVerMais.setText(getContext().getString(R.string.ver_menos_u));
                            mTabs.setVisibility(View.GONE);
                            mViewPager.setVisibility(View.GONE);
                        } else {
                            mTvParecer.setMaxLines(3);
                            mTvVerMais.setText(getContext().getString(R.string.ver_mais_u));
                            mTabs.setVisibility(View.VISIBLE);
                            mViewPager.setVisibility(View.VISIBLE);
                        }
                    }
                });

            }else {
                findViewById(R.id.rl_parecer).setVisibility(View.GONE);
                findViewById(R.id.divider_parecer).setVisibility(View.GONE);
            }

            // Only a flag equal to 1 shows the button; any other value hides it.
            if (autorizacao.exibirBotaoProrrogarSenha == 1) {
                mBtnRenovaSenha.setVisibility(View.VISIBLE);

                mBtnRenovaSenha.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        renovaSenha();
                    }
                });

            } else {
                mBtnRenovaSenha.setVisibility(View.GONE);
            }

        }
    }

    private void renovaSenha() {
        // The dialog is closed on every callback path, success or failure.
        mGlobals.openProgressDialog(this, null, getString(R.string.wait));

        // The numeric password is turned into a string by concatenation with an empty string.
        mGlobals.mSyncService.autorizacaoProrrogarSenha(Globals.hashLogin, "" + autorizacao.senha, new Callback<AutorizacaoEntity.ResponseProrrogaSenha>() {
            @Override
            public void success(AutorizacaoEntity.ResponseProrrogaSenha resultado, Response response) {
                mGlobals.closeProgressDialog();
                if (resultado != null) {
                    // Result 99 sends the user back to login, 1 applies the new validity date and
                    // shows the message, and any other result only shows the message. A null body
                    // only closes the dialog.
                    if (resultado.Result == 99) {
                        retornaLogin();
                    } else if (resultado.Result == 1) {
                        // Updates the held object as well as the label, so the authorization
                        // handed to fragments created later carries the new date.
                        autorizacao.dtValidadeSenha = resultado.Data;
                        mValidadeSenha.setText(resultado.Data);

                        new ShowWarningMessage(AutorizacoesDetalhesActivity.this, resultado.Message);
                    } else {
                        new ShowWarningMessage(AutorizacoesDetalhesActivity.this, resultado.Message);
                    }

                }
            }

            @Override
            public void failure(RetrofitError error) {
                mGlobals.closeProgressDialog();
                mGlobals.showMessageService(AutorizacoesDetalhesActivity.this, error);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_chat) {
            NavigationDrawerFragment.onClickNavigation(2016, mGlobals, this, "", null, 1, -1);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    public class AutorizacoesVirtualPagerAdapter extends ViewPagerAdapter {

        public AutorizacoesVirtualPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            if (position == 0) {
                fragment = AutorizacaoProcedimentosFragment.newInstance(autorizacao);
            } else {
                fragment = AutorizacaoHistoricosFragment.newInstance(autorizacao);
            }

            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return (position == 0) ? getString(R.string.procedimentos) : getString(R.string.historico);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
