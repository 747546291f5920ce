/*
 * Shows a card-selection list of the logged-in holder and the holder's dependents, then opens the
 * screen for the service named by the "idTela" intent extra for whichever card is chosen. mTelaId
 * is fixed in onCreate and drives the title, the button text, which dependents are listed and the
 * activity opened in onClick. On each resume loadDependentes builds the list from Globals.mLogin.
 * For id 2511 it also asks the service, once per listed CPF, whether a main image is registered,
 * and relabels that card's button. Button presses return through onClick and onClickCompartilhar.
 */
package br.com.drametec.app.hml;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.drametec.app.hml.adapter.ISelecaoCarteiraCaller;
import br.com.drametec.app.hml.adapter.SelecaoCarteiraAdapter;
import br.com.drametec.app.hml.entity.ImagemPrincipalEntity;
import br.com.drametec.app.hml.entity.LoginEntity;
import br.com.drametec.app.hml.fragment.NavigationDrawerFragment;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.Validacao;
import br.com.drametec.app.hml.layout.TitleCustom;
import br.com.drametec.app.hml.old.CarteiraActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SelecaoCarteiraActivity extends CarteiraActivity
        implements ISelecaoCarteiraCaller {

    /**
     * getIntExtra falls back to 0 when the extra is absent, and 2013 is used only when there is no
     * intent at all. With 0 the button text is empty and onClick opens CarteiraVirtualActivity.
     */
    private int mTelaId;

    private SelecaoCarteiraAdapter mAdapter;
    private RecyclerView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent i = getIntent();
        if (i != null)
            mTelaId = i.getIntExtra("idTela", 0);
        else
            mTelaId = 2013;

        setContentView(R.layout.activity_selecao_carteira, getString(R.string.analytics_selecao_carteira));

        TitleCustom titulo = (TitleCustom) findViewById(R.id.titleCustom);
        // The title is set before the login check, so it is filled even when the check then logs
        // the user out.
        titulo.setTitle(getTitulo());

        if (!mGlobals.validaLogin()) {
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
            return;
        }

        // The button text and screen id are given once at construction, so they apply to every
        // row.
        mAdapter = new SelecaoCarteiraAdapter(this, new ArrayList<>(), getTextoBotao(), mTelaId, this);

        mListView = (RecyclerView) findViewById(R.id.list_carteiras);
        mListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mListView.setAdapter(mAdapter);

        // The shared-card button and login label are hidden on this screen.
        findViewById(R.id.btn_exibir_cartao_compartilhado).setVisibility(View.GONE);
        findViewById(R.id.tv_login).setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadDependentes();
    }

    private void loadDependentes() {
        showProgress();
        // Without login data the list is left unfilled, but the 2511 image check below still runs
        // over whatever the adapter already holds.
        if (Globals.mLogin != null &&
                Globals.mLogin.Data != null) {

            // The holder is built from the login's own fields and added first, so it always heads
            // the list.
            LoginEntity.Dependentes self = new LoginEntity.Dependentes(
                    Globals.mLogin.Data.carteira,
                    Globals.mLogin.Data.nome,
                    Globals.mLogin.Data.cpf,
                    Globals.mLogin.Data.dtNasc,
                    false,
                    true,
                    Globals.mLogin.Data.isentoBiometria
            );

            // For 2511 the first button is labelled register and disabled here; the later image
            // check relabels it per CPF.
            if (mTelaId == 2511) {
                self.txtBtnPrimeiro = getString(R.string.cadastrar);
                self.enablePrimeiro = false;
            }
            List<LoginEntity.Dependentes> dependentes = new ArrayList<LoginEntity.Dependentes>();
            dependentes.add(self);
            // Each dependent is copied into a new object so the per-screen button fields set below
            // do not touch the login data.
            for (LoginEntity.Dependentes dp : Globals.mLogin.Data.dependentes) {
                LoginEntity.Dependentes d = new LoginEntity.Dependentes(
                        dp.carteira,
                        dp.nome,
                        dp.cpf,
                        dp.dtNascimento,
                        dp.menor,
                        dp.titular,
                        dp.isentoBiometria
                );

                if (mTelaId == 2511) {
                    d.txtBtnPrimeiro = getString(R.string.cadastrar);
                    d.enablePrimeiro = false;
                }

                // Dependentes maiores não aparecem nestas telas
                if (d.menor) {
                    // Minors are always listed; adults are listed only when mTelaId is none of the
                    // nine ids below. For example, an adult dependent appears when mTelaId is 2011
                    // but not when it is 2512.
                    dependentes.add(d);
                } else if (mTelaId != 2006
                        && mTelaId != 2509
                        && mTelaId != 2513
                        && mTelaId != 2022
                        && mTelaId != 2008
                        && mTelaId != 2802
                        && mTelaId != 2512
                        && mTelaId != 2516
                        && mTelaId != 2517) {
                    dependentes.add(d);
                }
            }
            // Filling only an empty adapter means later resumes keep the first list, including any
            // labels already updated by the image check, and the list just built is dropped.
            if (mAdapter.getItemCount() == 0) {
                mAdapter.setData(dependentes);
            }
        }

        // Tratativa - Chamar a API para verificar se o beneficiario cadastrou a imagem.
        if (mTelaId == 2511) {
            // This runs after the adapter is filled, so the check covers the rows just listed.
            updateCadastroBiometrico();
        }
        // Hidden right away: the image checks are asynchronous and may answer after the progress
        // is gone.
        hideProgress();
    }

    private String getTitulo() {
        String titulo = Globals.getDescricaoServico(mGlobals, mTelaId);
        // TextUtils.isEmpty covers both null and empty, so either falls back to the generic
        // select-card title.
        return TextUtils.isEmpty(titulo)
                ? getString(R.string.selecione_carteira)
                : titulo;
    }

    private String getTextoBotao() {
        // Ids without a case, such as 0 or 2511, give an empty label; 2511 relies on each row's
        // txtBtnPrimeiro instead.
        switch (mTelaId) {
            case 2011:
                return getString(R.string.exibir_extrato);
            case 2008:
                return getString(R.string.exibir_autorizacoes);
            case 2020:
                return getString(R.string.exibir_agendamento);
            case 2022:
                return getString(R.string.solicitar_autorizacao);
            case 2012:
                return getString(R.string.exibir_fator_moderador);
            case 2013:
                return getString(R.string.solicitar);
            case 2602:
            case 2019:
                return getString(R.string.exibir_carteira);
            case 2006:
                return getString(R.string.exibir_resultado_exames);
            case 2509:
                return getString(R.string.exibir_resultado_exames);
            case 2513:
                return getString(R.string.exibir_resultado_exames);
            case 2512:
                return getString(R.string.exibir_receitas);
            case 2516:
                return getString(R.string.exibir_guias);
            case 2517:
                return getString(R.string.exibir_termo);
            default:
                return "";
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }

    // ISelecaoCarteiraCaller
    @Override
    public void onClick(LoginEntity.Dependentes dependente, String txtBtnPrimeiro, String txtBtnSegundo) {

        Intent i;
        // Ids with no branch fall to CarteiraVirtualActivity. For example, 2019 gets the show-card
        // label and lands there, the same as 2602 gets its label but goes to
        // CarteiraDentalActivity.
        if (mTelaId == 2011) {
            i = new Intent(this, ExtratoActivity.class);
        } else if (mTelaId == 2020) {
            i = new Intent(this, AgendamentosActivity.class);
        } else if (mTelaId == 2008) {
            i = new Intent(this, AutorizacoesActivity.class);
        } else if (mTelaId == 2022) {
            i = new Intent(this, SolicitacaoAutorizacaoActivity.class);
        } else if (mTelaId == 2012) {
            i = new Intent(this, DemonstrativoCoparticipacaoActivity.class);
        } else if (mTelaId == 2006) {
            i = new Intent(this, ResultadoExamesActivity.class);
        } else if (mTelaId == 2013) {
            i = new Intent(this, SegundaViaMotivosActivity.class);
        } else if (mTelaId == 2602) {
            i = new Intent(this, CarteiraDentalActivity.class);
        } else if (mTelaId == 2509) {
            i = new Intent(this, ExamesActivity.class);
        } else if (mTelaId == 2513) {
            i = new Intent(this, ExamesImagemActivity.class);
        } else if (mTelaId == 2511) {
            // Tratativa - Dependendo do botão clicado abre a tela de cadastro/atualização ou exclusão de foto
            i = new Intent(this, BiometriaActivity.class);
            // tipoFuncao carries the row's first button label, defaulting to register when empty,
            // so BiometriaActivity knows which action was asked for.
            i.putExtra("tipoFuncao", !TextUtils.isEmpty(dependente.txtBtnPrimeiro)
                    ? dependente.txtBtnPrimeiro
                    : getString(R.string.cadastrar));
        } else if (mTelaId == 2512) {
            i = new Intent(this, ReceitasDigitaisActivity.class);
        } else if (mTelaId == 2516) {
            i = new Intent(this, ValidarGuiasActivity.class);
        } else if (mTelaId == 2517) {
            i = new Intent(this, TermoConsentimentoActivity.class);
            i.putExtra("idTela", 2517);
            i.putExtra("termoTipo", 3);
        } else {
            i = new Intent(this, CarteiraVirtualActivity.class);
        }
        // Every branch passes the chosen card under "Dependente", the extra
        // SegundaViaMotivosActivity reads.
        i.putExtra("Dependente", dependente);
        startActivity(i);
    }

    // ISelecaoCarteiraCaller
    @Override
    public void onClickCompartilhar(LoginEntity.Dependentes dependente) {
        // Tratativa - Na biometria o segundo botão abre a tela de exclusão de foto
        Intent i = null;
        // The second button acts only on screen 2511; for any other id i stays null and the tap
        // does nothing.
        if (mTelaId == 2511) {
            i = new Intent(this, BiometriaActivity.class);
            i.putExtra("tipoFuncao", !TextUtils.isEmpty(dependente.txtBtnSegundo)
                    ? dependente.txtBtnSegundo
                    : getString(R.string.excluir));
        }

        if (i != null) {
            i.putExtra("Dependente", dependente);
            startActivity(i);
        }
    }

    private void updateCadastroBiometrico() {
        // One request is sent per listed card, and the responses may arrive in any order.
        for (LoginEntity.Dependentes dependente : mAdapter.getData()) {
            final String cpf = dependente.cpf;
            getImagemPrincipal(cpf);
        }
    }

    private void getImagemPrincipal(final String cpf) {
        mGlobals.mSyncService.getVerificarImagemPrincipal(
                Validacao.removeCaracteresEspeciais(cpf),
                new Callback<ImagemPrincipalEntity.Verificar>() {
                    @Override
                    public void success(ImagemPrincipalEntity.Verificar p, Response response) {
                        // Only Result 1 with Data changes a label: cadastrado true gives update,
                        // false gives register, and the second label is set to empty. Other
                        // results and failures leave the row as built.
                        if (p.Result == 1
                                && p.Data != null) {
                            mAdapter.updateButton(
                                    cpf,
                                    getString(p.Data.cadastrado
                                            ? R.string.atualizar
                                            : R.string.cadastrar
                                    ),
                                    ""
                            );
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Tratativa - Não enviar mensagem de erro.
                    }
                }
        );
    }
}
