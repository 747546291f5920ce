/*
 * Collects the first step of an ombudsman request and stores it on the host activity's shared
 * request object. onCreateView fills the beneficiary spinner from Globals.mLogin and starts the
 * asynchronous load of request types into mAdapterTipo. Tapping the type field opens a
 * FiltrosDialogFragment that shares that adapter, and the chosen type comes back through onClick.
 * onClick keeps the choice and its search text as tags on the type field's EditText.
 * onClickProximo later reads those tags, so the tags are the only record of the selected type.
 */
package br.com.drametec.app.hml.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import br.com.drametec.app.hml.OuvidoriaSolicitacaoActivity;
import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.adapter.AbstractFiltroAdapter;
import br.com.drametec.app.hml.adapter.IAbstractFiltroCaller;
import br.com.drametec.app.hml.dialog.FiltrosDialogFragment;
import br.com.drametec.app.hml.entity.GuiaMedicoEntity;
import br.com.drametec.app.hml.entity.LoginEntity;
import br.com.drametec.app.hml.entity.OuvidoriaEntity;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.KeyboardHelper;
import br.com.drametec.app.hml.helper.ShowWarningMessage;
import br.com.drametec.app.hml.layout.EditTextCustom;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * First step of an ombudsman request: the request type (GET /Beneficiario/Ouvidoria/
 * TiposSolicitacao), the beneficiary it is about (holder or a dependent), who is writing, and
 * whether there was an earlier contact, with its protocol. Próximo writes them into the host's
 * request and goes to step 2.
 */
public class OuvidoriaSolicitacaoPasso1Fragment extends Fragment implements IAbstractFiltroCaller {

    private OuvidoriaSolicitacaoActivity mActivity;
    private Globals mGlobals;
    private EditTextCustom mTipoSolicitacao;
    private Spinner mSpBeneficiario;
    private EditTextCustom mInterlocutor;
    private RadioGroup mRgContatoAnterior;
    private EditTextCustom mProtocoloAnterior;
    private AbstractFiltroAdapter mAdapterTipo;
    /**
     * Kept so that onClick can dismiss the dialog that delivered the selection.
     */
    private FiltrosDialogFragment mFiltrosFragment;
    /** Card numbers in the spinner's order: the holder, then the dependents. */
    private final List<String> mCarteiras = new ArrayList<>();

    public static OuvidoriaSolicitacaoPasso1Fragment newInstance() {
        return new OuvidoriaSolicitacaoPasso1Fragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ouvidoria_solicitacao_passo_1, container, false);
        mActivity = (OuvidoriaSolicitacaoActivity) getActivity();
        mGlobals = (Globals) mActivity.getApplicationContext();

        // Starts empty and is filled when the types arrive. The same adapter instance is handed to
        // every dialog, and this fragment is its caller, so a pick lands in onClick.
        mAdapterTipo = new AbstractFiltroAdapter(mActivity, new ArrayList<GuiaMedicoEntity.Data>(), 0, getString(R.string.dlg_tipo_solicitacao), this);
        mTipoSolicitacao = view.findViewById(R.id.edt_tipo_solicitacao);
        mTipoSolicitacao.setDown();
        mTipoSolicitacao.setEnable(false);
        mTipoSolicitacao.setClickable(true);
        View.OnClickListener abreTipos = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFiltrosDialogFragment();
            }
        };
        // The text and the arrow share one listener, so either one opens the type dialog.
        mTipoSolicitacao.getEditText().setOnClickListener(abreTipos);
        mTipoSolicitacao.getDown().setOnClickListener(abreTipos);

        mSpBeneficiario = view.findViewById(R.id.sp_beneficiario);
        List<String> nomes = new ArrayList<>();
        // Needs Globals.mLogin.Data to be set when the view is built; it is read here without a
        // null check.
        LoginEntity.Data login = Globals.mLogin.Data;
        // The holder always comes first, at index 0, which onClickProximo falls back to.
        nomes.add(login.nome + " - " + login.carteira);
        mCarteiras.add(login.carteira);
        if (login.dependentes != null) {
            for (LoginEntity.Dependentes dependente : login.dependentes) {
                // A dependent with the holder's own card is skipped so the holder is not listed
                // twice. With holder 123 and dependents 123 and 456, the spinner shows the holder
                // and 456.
                if (!TextUtils.equals(dependente.carteira, login.carteira)) {
                    nomes.add(dependente.nome + " - " + dependente.carteira);
                    mCarteiras.add(dependente.carteira);
                }
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mActivity, android.R.layout.simple_spinner_item, nomes);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpBeneficiario.setAdapter(adapter);

        mInterlocutor = view.findViewById(R.id.edt_interlocutor);
        // Prefilled with the holder's name, which the user may replace.
        mInterlocutor.setText(login.nome);

        mProtocoloAnterior = view.findViewById(R.id.edt_protocolo_anterior);
        mRgContatoAnterior = view.findViewById(R.id.rg_contato_anterior);
        mRgContatoAnterior.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only "sim" shows the protocol field; any other checked button hides it.
                mProtocoloAnterior.setVisibility(checkedId == R.id.rb_sim ? View.VISIBLE : View.GONE);
            }
        });

        view.findViewById(R.id.button_proximo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickProximo();
            }
        });

        loadTiposSolicitacao();
        KeyboardHelper.hideKeyboard(mActivity);

        return view;
    }

    private void loadTiposSolicitacao() {
        // Both callbacks stop the progress bar, so it ends whether the call succeeds or fails.
        mTipoSolicitacao.startProgressBar();
        mGlobals.mSyncService.tipoSolicitacaoOuvidoria(Globals.hashLogin, new Callback<OuvidoriaEntity.TipoSolicitacao>() {
            @Override
            public void success(OuvidoriaEntity.TipoSolicitacao tipos, Response response) {
                // The response can arrive after the fragment is detached; returning early avoids
                // touching its views and the activity.
                if (!isAdded()) return;
                mTipoSolicitacao.stopProgressBar();
                // Each type is turned into a GuiaMedicoEntity.Data of id and description, the item
                // type the filter adapter and dialog use.
                if (tipos.Result == 1 && tipos.Data != null) {
                    List<GuiaMedicoEntity.Data> lista = new ArrayList<>();
                    for (OuvidoriaEntity.TipoSolicitacao.Data tipo : tipos.Data) {
                        lista.add(new GuiaMedicoEntity.Data(tipo.tipoSolicitacaoId, tipo.descricao));
                    }
                    mAdapterTipo.setData(lista);
                } else if (tipos.Result == 99) {
                    NavigationDrawerFragment.onClickSair(mGlobals, mActivity, true);
                } else {
                    new ShowWarningMessage(mActivity, tipos.Message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (!isAdded()) return;
                mTipoSolicitacao.stopProgressBar();
                mGlobals.showMessageService(mActivity, error);
            }
        });
    }

    private void openFiltrosDialogFragment() {
        // The dialog does not open until at least one type has loaded.
        if (mAdapterTipo.getCount() == 0) {
            return;
        }
        mFiltrosFragment = new FiltrosDialogFragment();
        mFiltrosFragment.mAdapter = mAdapterTipo;
        mFiltrosFragment.mTituloNome = getString(R.string.dlg_tipo_solicitacao);
        // The earlier choice and search text are read back from the tags, so the dialog reopens
        // with them.
        mFiltrosFragment.mAbsFiltroEntity = (GuiaMedicoEntity.Data) mTipoSolicitacao.getEditText().getTag(R.id.tag_abs_filtro);
        mFiltrosFragment.mFiltro = (String) mTipoSolicitacao.getEditText().getTag(R.id.tag_search_filtro);
        mFiltrosFragment.show(getFragmentManager(), "FiltrosFragment");
    }

    @Override
    public void onClick(GuiaMedicoEntity.Data data, String filtro, int tag) {
        // A null selection clears both the text and the tag, so Próximo will then ask for a type
        // again.
        mTipoSolicitacao.setText(data != null ? data.nome : "");
        mTipoSolicitacao.getEditText().setTag(R.id.tag_abs_filtro, data);
        mTipoSolicitacao.getEditText().setTag(R.id.tag_search_filtro, filtro);
        if (mFiltrosFragment != null) {
            mFiltrosFragment.dismiss();
        }
    }

    @Override
    public void onClickList(List<GuiaMedicoEntity.Data> lista, String filtro, int tag) {
    }

    private void onClickProximo() {
        // The type comes from the tag set in onClick, not from the text shown in the field.
        GuiaMedicoEntity.Data tipo = (GuiaMedicoEntity.Data) mTipoSolicitacao.getEditText().getTag(R.id.tag_abs_filtro);
        boolean contatoAnterior = mRgContatoAnterior.getCheckedRadioButtonId() == R.id.rb_sim;
        // The checks run in order (type, name, then protocol only when there was an earlier
        // contact). The first failure shows a warning and returns before anything is written to
        // the request.
        if (tipo == null) {
            new ShowWarningMessage(mActivity, getString(R.string.dlg_informe_tipo_solicitacao));
            return;
        }
        if (TextUtils.isEmpty(mInterlocutor.getText().trim())) {
            new ShowWarningMessage(mActivity, getString(R.string.informe_nome));
            return;
        }
        if (contatoAnterior && TextUtils.isEmpty(mProtocoloAnterior.getText().trim())) {
            new ShowWarningMessage(mActivity, getString(R.string.dlg_informe_protocolo_anterior));
            return;
        }

        // This is the host's shared request object; step 3 adds the contact to it before the host
        // sends it.
        OuvidoriaEntity.Solicitacao solicitacao = mActivity.solicitacao;
        solicitacao.tipoSolicitacaoId = tipo.id;
        solicitacao.tipoSolicitacaoDescicao = tipo.nome;
        // getSelectedItemPosition returns -1 when nothing is selected; Math.max turns that into
        // index 0, the holder's card.
        solicitacao.carteira = mCarteiras.get(Math.max(0, mSpBeneficiario.getSelectedItemPosition()));
        solicitacao.interlocutor = mInterlocutor.getText().trim();
        solicitacao.contatoAnterior = contatoAnterior ? "S" : "N";
        // With no earlier contact the protocol is sent empty, even if one was typed before
        // switching to "não".
        solicitacao.protocolo = contatoAnterior ? mProtocoloAnterior.getText().trim() : "";

        KeyboardHelper.hideKeyboard(mActivity);
        mActivity.setPasso2();
    }
}
