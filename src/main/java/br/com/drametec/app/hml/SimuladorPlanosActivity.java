/*
 * Collects plan filters from four spinners and four checkboxes plus a list of beneficiary ages,
 * and posts the filters to postSimuladorPlano. It then issues one postSimuladorValor call per plan
 * returned, all in one loop. mIdades and the mValoresPendentes counter are the state shared by
 * those callbacks: each answer, success or failure, decrements the counter. The answer that brings
 * it to zero hides the progress and swaps the filter scroll view for SimuladorValorFragment. The
 * filter view and the fragment container share the screen by visibility, which onBackPressed
 * reverses.
 */
package br.com.drametec.app.hml;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import br.com.drametec.app.hml.entity.SimuladorPlanoEntity;
import br.com.drametec.app.hml.entity.SimuladorValorEntity;
import br.com.drametec.app.hml.fragment.NavigationDrawerFragment;
import br.com.drametec.app.hml.fragment.SimuladorValorFragment;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.IShowWarningMessageCaller;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;
import br.com.drametec.app.hml.helper.ShowWarningMessage;
import br.com.drametec.app.hml.layout.TitleCustom;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Plan price simulation (service 2026), also open without login. The features chosen here filter
 * the plans; each plan found is then priced for the ages typed in, which are kept for the next
 * simulation, and SimuladorValorFragment shows the plans with their prices.
 */
public class SimuladorPlanosActivity extends ProgressAppCompatActivity implements IShowWarningMessageCaller {

    // Codes of each filter, in the order of its spinner after the "all" item.
    private static final String[] TIPOS_CONTRATACAO = {"E", "A", "I"};
    /**
     * If an option is added to, removed from or reordered in onCreate without the same change
     * here, the wrong code is sent, because getCodigo uses the index alone.
     */
    private static final String[] ABRANGENCIAS = {"N", "E", "M"};
    private static final String[] ACOMODACOES = {"C", "P", "S", "X"};
    private static final String[] FORMACOES_PRECO = {"VD", "CO"};

    private Spinner mSpnTipoContratacao, mSpnAbrangencia, mSpnAcomodacao, mSpnFormacaoPreco;
    private CheckBox mChkAmbulatorial, mChkComObstetricia, mChkSemObstetricia, mChkOdontologia;
    private EditText mEdtIdades;
    private View mSvFiltros, mFragmentContent;
    /**
     * Ages from the last valid simulation; loadValores reads them for every pricing request, so
     * they must be set before that method runs.
     */
    private List<Integer> mIdades;
    /**
     * Number of pricing answers still awaited; set to the plan count in loadValores and counted
     * down in onValorCarregado.
     */
    private int mValoresPendentes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simulador_planos, "");

        ((TitleCustom) findViewById(R.id.title_custom)).setTitle(Globals.getDescricaoServico(mGlobals, 2026));
        mSvFiltros = findViewById(R.id.sv_filtros);
        mFragmentContent = findViewById(R.id.fragment_content);

        mSpnTipoContratacao = criarSpinner(R.id.spinner_tipo_contratacao,
                SimuladorPlanoEntity.getTipoContratacao(this, "E"),
                SimuladorPlanoEntity.getTipoContratacao(this, "A"),
                SimuladorPlanoEntity.getTipoContratacao(this, "I"));
        mSpnAbrangencia = criarSpinner(R.id.spinner_abrangencia,
                SimuladorPlanoEntity.getAbrangencia(this, "N"),
                SimuladorPlanoEntity.getAbrangencia(this, "E"),
                SimuladorPlanoEntity.getAbrangencia(this, "M"));
        mSpnAcomodacao = criarSpinner(R.id.spinner_acomodacao,
                SimuladorPlanoEntity.getAcomodacao(this, "C"),
                SimuladorPlanoEntity.getAcomodacao(this, "P"),
                SimuladorPlanoEntity.getAcomodacao(this, "S"),
                SimuladorPlanoEntity.getAcomodacao(this, "X"));
        mSpnFormacaoPreco = criarSpinner(R.id.spinner_formacao_preco,
                SimuladorPlanoEntity.getFormacaoPreco(this, "VD"),
                SimuladorPlanoEntity.getFormacaoPreco(this, "CO"));

        mChkAmbulatorial = (CheckBox) findViewById(R.id.chk_ambulatorial);
        mChkComObstetricia = (CheckBox) findViewById(R.id.chk_hospitalar_com_obstetricia);
        mChkSemObstetricia = (CheckBox) findViewById(R.id.chk_hospitalar_sem_obstetricia);
        mChkOdontologia = (CheckBox) findViewById(R.id.chk_odontologia);

        // The ages of the last simulation come back filled in.
        mEdtIdades = (EditText) findViewById(R.id.edt_idades);
        // TextUtils.join writes ages 30 and 45 as "30, 45", a form that onClickSimular parses
        // back.
        mEdtIdades.setText(TextUtils.join(", ", mGlobals.getDadosSimuladorPlanos()));

        findViewById(R.id.button_simular).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickSimular();
            }
        });
    }

    /**
     * Item i+1 matches option i; for acomodacao the spinner holds five items, and position 4 is
     * the fourth option.
     */
    private Spinner criarSpinner(int id, String... opcoes) {
        List<String> itens = new ArrayList<>();
        itens.add(getString(R.string.simulador_todos));
        for (String opcao : opcoes) {
            itens.add(opcao);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, itens);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner spinner = (Spinner) findViewById(id);
        spinner.setAdapter(adapter);
        return spinner;
    }

    /**
     * The "all" item, at position 0, leaves the filter out (null).
     */
    private String getCodigo(Spinner spinner, String[] codigos) {
        // Example: the third abrangencia item, position 2, gives ABRANGENCIAS[1], "E"; position 0
        // gives null.
        int position = spinner.getSelectedItemPosition();
        return position > 0 ? codigos[position - 1] : null;
    }

    private String getMarcado(CheckBox checkBox) {
        // An unchecked box is sent as null, so it is left out of the request just like a spinner
        // on "all".
        return checkBox.isChecked() ? "S" : null;
    }

    private void onClickSimular() {
        // Ages are whole numbers separated by commas or spaces; at least one is needed.
        List<Integer> idades = new ArrayList<>();
        // Splits on runs of commas, semicolons and whitespace; " 30, 45" yields an empty first
        // piece that isEmpty skips, giving [30, 45].
        for (String idade : mEdtIdades.getText().toString().split("[,;\\s]+")) {
            if (!TextUtils.isEmpty(idade)) {
                try {
                    // Any piece that is not an integer, as in "30, abc", empties the whole list,
                    // so the entire input is rejected rather than just that piece.
                    idades.add(Integer.parseInt(idade));
                } catch (NumberFormatException e) {
                    idades.clear();
                    break;
                }
            }
        }
        if (idades.isEmpty()) {
            mEdtIdades.setError(getString(R.string.simulador_informe_idades));
            return;
        }
        mIdades = idades;
        // The ages are stored before the request is sent, so they come back filled in even if the
        // search then fails.
        mGlobals.saveDadosSimuladorPlanos(mIdades);

        SimuladorPlanoEntity.Request request = new SimuladorPlanoEntity.Request();
        request.tipoContratacao = getCodigo(mSpnTipoContratacao, TIPOS_CONTRATACAO);
        request.abrangencia = getCodigo(mSpnAbrangencia, ABRANGENCIAS);
        request.acomodacao = getCodigo(mSpnAcomodacao, ACOMODACOES);
        request.formacaoPreco = getCodigo(mSpnFormacaoPreco, FORMACOES_PRECO);
        request.ambulatorial = getMarcado(mChkAmbulatorial);
        request.hospitalarComObstetricia = getMarcado(mChkComObstetricia);
        request.hospitalarSemObstetricia = getMarcado(mChkSemObstetricia);
        request.odontologia = getMarcado(mChkOdontologia);

        showProgress();
        // The progress stays up on a usable answer because loadValores still has requests in
        // flight; every other branch hides it here.
        mGlobals.mSyncService.postSimuladorPlano(Globals.hashLogin, request, new Callback<SimuladorPlanoEntity.Response>() {
            @Override
            public void success(SimuladorPlanoEntity.Response planos, Response response) {
                // A Result of 1 with no plans falls to the last branch and shows the service's
                // Message.
                if (planos.Result == 1 && planos.Data != null && planos.Data.size() > 0) {
                    loadValores(planos);
                } else if (planos.Result == 99) {
                    hideProgress();
                    new ShowWarningMessage(SimuladorPlanosActivity.this, planos.Message, 99, SimuladorPlanosActivity.this);
                } else {
                    hideProgress();
                    new ShowWarningMessage(SimuladorPlanosActivity.this, planos.Message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgress();
                encaminhaFormularioPadrao(SimuladorPlanosActivity.this);
            }
        });
    }

    /**
     * Prices every plan for the typed ages. The plans are shown once all answers are in; a plan
     * whose price could not be had keeps the value it came with.
     */
    private void loadValores(final SimuladorPlanoEntity.Response planos) {
        // Set to the plan count before the loop: with three plans, the third answer to arrive, in
        // any order, brings it to zero and shows the list.
        mValoresPendentes = planos.Data.size();
        for (final SimuladorPlanoEntity.Response.Data plano : planos.Data) {
            SimuladorValorEntity.Request request = new SimuladorValorEntity.Request();
            request.nroANS = plano.nroANS;
            // Every request carries the same ages list; qtdBeneficiarios is its size, for example
            // 2 for ages 30 and 45.
            request.qtdBeneficiarios = mIdades.size();
            request.idades = mIdades;

            mGlobals.mSyncService.postSimuladorValor(Globals.hashLogin, request, new Callback<SimuladorValorEntity.Response>() {
                @Override
                public void success(SimuladorValorEntity.Response valor, Response response) {
                    // A failed or empty pricing leaves plano.valor as the search returned it, yet
                    // the answer still counts toward the total.
                    if (valor.Result == 1 && valor.Data != null) {
                        plano.valor = valor.Data.valorPlano;
                    }
                    // Reached on both success and failure, so every plan's answer is counted and
                    // the last one shows the results.
                    onValorCarregado(planos);
                }

                @Override
                public void failure(RetrofitError error) {
                    onValorCarregado(planos);
                }
            });
        }
    }

    private void onValorCarregado(SimuladorPlanoEntity.Response planos) {
        mValoresPendentes--;
        if (mValoresPendentes == 0) {
            hideProgress();
            // commitAllowingStateLoss lets the fragment be shown even if the last answer arrives
            // after the activity's state was saved.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_content, SimuladorValorFragment.newInstance(planos))
                    .commitAllowingStateLoss();
            mSvFiltros.setVisibility(View.GONE);
            mFragmentContent.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back from the plans returns to the filters.
        if (mFragmentContent.getVisibility() == View.VISIBLE) {
            mFragmentContent.setVisibility(View.GONE);
            mSvFiltros.setVisibility(View.VISIBLE);
            return;
        }
        super.onBackPressed(true);
    }

    @Override
    public void onShowWarningMessage(int requestCode, Object objeto) {
        // Tag 99 comes only from the plan search's Result 99 branch; dismissing that warning calls
        // NavigationDrawerFragment.onClickSair.
        if (requestCode == 99) {
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
        }
    }

    @Override
    public void onShowWarningCopy(int requestCode, Object objeto) {

    }

    @Override
    public void onShowWarningShare(int requestCode, Object objeto) {

    }
}
