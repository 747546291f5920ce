/*
 * newInstance puts the specialty and its cities in the arguments and keeps the caller in a plain
 * field. onCreate copies the arguments into mEspecialidade and mCidades before onCreateView builds
 * the spinner, the period buttons and the listeners from them. The spinner rows follow mCidades in
 * the same order, so a spinner position is also an index into mCidades. Solicitar reads the chosen
 * city and period and passes them through criaRequest, which adds the beneficiary data from
 * Globals.mLogin. It then calls the caller before closing, while Cancelar closes with no callback.
 */
package br.com.drametec.app.hml.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.entity.SolicitacaoConsultaCidadeEntity;
import br.com.drametec.app.hml.entity.SolicitacaoConsultaEntity;
import br.com.drametec.app.hml.entity.SolicitacaoConsultaEspecialidadeEntity;
import br.com.drametec.app.hml.entity.SolicitacaoPeriodoEntity;
import br.com.drametec.app.hml.fragment.SolicitacaoConsultaSolicitarFragment;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.layout.TextViewCustom;

import java.util.ArrayList;
import java.util.List;

/**
 * Last step of a specialist consultation request: the city, among those where the specialty is
 * offered, and the desired period. Solicitar builds the request with the logged-in beneficiary's
 * data and hands it to mCaller.
 */
public class SolicitacaoCidadePeriodoDialog extends DialogFragment {

    public SolicitacaoConsultaEspecialidadeEntity mEspecialidade;
    public List<SolicitacaoConsultaCidadeEntity> mCidades;
    public SolicitacaoConsultaSolicitarFragment.ICriarSolicitacao mCaller;

    public static SolicitacaoCidadePeriodoDialog newInstance(SolicitacaoConsultaEspecialidadeEntity especialidade,
                                                             List<SolicitacaoConsultaCidadeEntity> cidades,
                                                             SolicitacaoConsultaSolicitarFragment.ICriarSolicitacao caller) {
        SolicitacaoCidadePeriodoDialog dialog = new SolicitacaoCidadePeriodoDialog();
        // The specialty and its cities go in the arguments, so a dialog rebuilt with the activity
        // shows them again. SolicitacaoConsultaSolicitarFragment then sets the caller anew.
        Bundle args = new Bundle();
        args.putSerializable("especialidade", especialidade);
        // The list is copied into an ArrayList because putSerializable needs a Serializable type;
        // a null list becomes an empty one, for which the period listener never enables Solicitar.
        args.putSerializable("cidades", cidades != null ? new ArrayList<>(cidades) : new ArrayList<SolicitacaoConsultaCidadeEntity>());
        dialog.setArguments(args);
        dialog.mCaller = caller;
        return dialog;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading here, before onCreateView, replaces whatever the public fields held with the
        // argument values.
        mEspecialidade = (SolicitacaoConsultaEspecialidadeEntity) getArguments().getSerializable("especialidade");
        mCidades = (List<SolicitacaoConsultaCidadeEntity>) getArguments().getSerializable("cidades");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_solicitacao_cidade_periodo, container, false);

        ((TextViewCustom) view.findViewById(R.id.tv_titulo)).setText(mEspecialidade.nome);

        List<String> nomes = new ArrayList<>();
        // nomes keeps the order of mCidades, so the selected spinner position picks the matching
        // city in the Solicitar listener.
        for (SolicitacaoConsultaCidadeEntity cidade : mCidades) {
            nomes.add(cidade.nome);
        }
        final Spinner spCidade = view.findViewById(R.id.sp_cidade);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, nomes);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spCidade.setAdapter(adapter);

        final List<SolicitacaoPeriodoEntity> periodos = new ArrayList<>();
        // The ids 1, 2 and 3 go to periodoDesejado; picking the afternoon label sends 2.
        periodos.add(new SolicitacaoPeriodoEntity(1, getString(R.string.dlg_periodo_manha)));
        periodos.add(new SolicitacaoPeriodoEntity(2, getString(R.string.dlg_periodo_tarde)));
        periodos.add(new SolicitacaoPeriodoEntity(3, getString(R.string.dlg_periodo_noite)));

        final RadioGroup rgPeriodo = view.findViewById(R.id.rg_periodo);
        for (SolicitacaoPeriodoEntity periodo : periodos) {
            RadioButton rb = new RadioButton(getActivity());
            rb.setId(View.generateViewId());
            // The tag holds the whole period, so the click handler gets its id back without any
            // lookup.
            rb.setTag(periodo);
            rb.setText(periodo.nome);
            rgPeriodo.addView(rb);
        }

        final View btnSolicitar = view.findViewById(R.id.btn_solicitar);
        rgPeriodo.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedId is -1 when the group is cleared; with an empty city list this listener
                // never enables the button, whatever period is picked.
                btnSolicitar.setEnabled(checkedId != -1 && !mCidades.isEmpty());
            }
        });

        btnSolicitar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The city comes from the spinner position and the period from the tag of the
                // checked button.
                SolicitacaoConsultaCidadeEntity cidade = mCidades.get(spCidade.getSelectedItemPosition());
                SolicitacaoPeriodoEntity periodo = (SolicitacaoPeriodoEntity) rgPeriodo.findViewById(rgPeriodo.getCheckedRadioButtonId()).getTag();
                // The request goes out before dismiss; with no caller the choice is dropped but
                // the dialog still closes.
                if (mCaller != null) {
                    mCaller.onCriarSolicitacao(criaRequest(cidade, periodo));
                }
                dismiss();
            }
        });

        view.findViewById(R.id.btn_cancelar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return view;
    }

    private SolicitacaoConsultaEntity.Request criaRequest(SolicitacaoConsultaCidadeEntity cidade, SolicitacaoPeriodoEntity periodo) {
        SolicitacaoConsultaEntity.Request request = new SolicitacaoConsultaEntity.Request();
        // Without a logged-in user the beneficiary, card and cooperative fields stay unset, and
        // only specialty, city, period and the notification key are filled.
        if (Globals.mLogin != null && Globals.mLogin.Data != null) {
            request.nomeBeneficiario = Globals.mLogin.Data.nome;
            request.cpfBeneficiario = Globals.mLogin.Data.cpf;
            request.celularBeneficiario = Globals.mLogin.Data.celular;
            // The telephone field gets the same celular value as the mobile field.
            request.telefoneBeneficiario = Globals.mLogin.Data.celular;
            request.emailBeneficiario = Globals.mLogin.Data.email;
            request.codigoCartaoSolicitante = Globals.mLogin.Data.carteira;
            request.codigoUnimed = Globals.mLogin.Data.coopId;
            request.nomeUnimed = Globals.mLogin.Data.nomeFantasiaUnimed;
        }
        // mEspecialidade must be non-null here; its id and name go out next to the id and name of
        // the chosen city.
        request.codigoEspecialidade = mEspecialidade.id;
        request.nomeEspecialidade = mEspecialidade.nome;
        request.codigoCidade = cidade.id;
        request.nomeCidade = cidade.nome;
        request.periodoDesejado = periodo.id;
        // Globals.publicAppKey is read at the moment of the click, not when the dialog opened.
        request.publicNotificationUnimedKey = Globals.publicAppKey;
        return request;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The rounded background replaces the window's own once the view exists.
        getDialog().getWindow().setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.shape_round_corners));
    }

    @Override
    public void onResume() {
        super.onResume();
        DuplaEscolhasDialog.ajustaLargura(getDialog());
    }
}
