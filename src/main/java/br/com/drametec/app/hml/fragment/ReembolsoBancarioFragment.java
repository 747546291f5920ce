/*
 * Collects the refund account holder's name, CPF, birth date, bank, branch and account with check
 * digits as one step of a SolicitacaoReembolsoActivity, reading from and writing to the activity's
 * shared mReembolso object. onCreateView reads the dependent from the arguments, and init binds
 * the fields, wires the bank field to a BancoDialogFragment picker and starts loadBanco, which
 * fills the picker's adapter asynchronously. The chosen bank lives as a BancoEntity.Data tag on
 * the bank field's inner EditText. onClick writes that tag through setFiltro, and both validation
 * and saving read it back. The host calls the two public methods: validaCamposPreenchidos marks
 * errors on the fields, and salvaCamposPreenchidos copies the field text and the tagged bank into
 * mReembolso.
 */
package br.com.drametec.app.hml.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.SolicitacaoReembolsoActivity;
import br.com.drametec.app.hml.adapter.BancoFiltroAdapter;
import br.com.drametec.app.hml.adapter.IBancoFiltroCaller;
import br.com.drametec.app.hml.dialog.BancoDialogFragment;
import br.com.drametec.app.hml.entity.BancoEntity;
import br.com.drametec.app.hml.entity.LoginEntity;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.IShowWarningMessageCaller;
import br.com.drametec.app.hml.helper.KeyboardHelper;
import br.com.drametec.app.hml.helper.ShowWarningMessage;
import br.com.drametec.app.hml.layout.CPFEditTextCustom;
import br.com.drametec.app.hml.layout.DataEditTextCustom;
import br.com.drametec.app.hml.layout.EditTextCustom;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The adapter is built with this fragment as its IBancoFiltroCaller, so a pick in the bank list
 * arrives at onClick. IShowWarningMessageCaller lets the warning raised by loadBanco report back
 * through onShowWarningMessage.
 */
public class ReembolsoBancarioFragment extends Fragment implements IBancoFiltroCaller, IShowWarningMessageCaller {

    public Globals mGlobals;
    private SolicitacaoReembolsoActivity mActivity;
    public LoginEntity.Dependentes mDependente;
    private EditTextCustom mNome;
    private CPFEditTextCustom mCpf;
    private DataEditTextCustom mDataNascimento;
    private EditTextCustom mBanco;
    private EditTextCustom mAgencia;
    private EditTextCustom mAgenciaDV;
    private EditTextCustom mConta;
    private EditTextCustom mContaDV;
    private BancoFiltroAdapter mAdapterBanco;
    /** Set when the view is built; the next onStart refills the fields from the saved request once. */
    private boolean mPreencheCampos;
    private BancoDialogFragment mFiltrosFragment;

    public ReembolsoBancarioFragment() {
    }

    /**
     * The dependent is stored under the key "beneficiario", and onCreateView reads it back with
     * the same key, so the two strings must stay equal.
     */
    public static ReembolsoBancarioFragment newInstance(LoginEntity.Dependentes item) {
        ReembolsoBancarioFragment f = new ReembolsoBancarioFragment();

        Bundle args = new Bundle();
        args.putSerializable("beneficiario", item);
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_reembolso_bancarios, container, false);
        // Both casts assume the host activity is a SolicitacaoReembolsoActivity and the
        // application is Globals; any other host fails here with a ClassCastException.
        mActivity = (SolicitacaoReembolsoActivity) getActivity();
        mGlobals = (Globals) getActivity().getApplicationContext();

        Bundle args = getArguments();
        if (args != null) {
            mDependente = (LoginEntity.Dependentes) args.getSerializable("beneficiario");
        }

        init(rootView);

        return rootView;
    }

    private void init(View rootView){
        mNome = (EditTextCustom) rootView.findViewById(R.id.edt_nome);
        mCpf = (CPFEditTextCustom) rootView.findViewById(R.id.edt_cpf);
        mDataNascimento = (DataEditTextCustom) rootView.findViewById(R.id.edt_data_nascimento);
        mAgencia = (EditTextCustom) rootView.findViewById(R.id.edt_agencia);
        mAgenciaDV = (EditTextCustom) rootView.findViewById(R.id.edt_agencia_dv);
        mConta = (EditTextCustom) rootView.findViewById(R.id.edt_conta);
        mContaDV = (EditTextCustom) rootView.findViewById(R.id.edt_conta_dv);
        mPreencheCampos = true;

        // The adapter starts with an empty list, so the picker cannot open until loadBanco's
        // success fills it.
        mAdapterBanco = new BancoFiltroAdapter(getActivity(), new ArrayList<BancoEntity.Data>(), 0, this);

        mBanco = (EditTextCustom) rootView.findViewById(R.id.edt_banco);
        mBanco.setDown();
        mBanco.setEnable(false);
        mBanco.setClickable(true);
        // Both listeners open the same picker with the current selection and search text. This one
        // reads the tags from the clicked view, which is the same inner EditText that the
        // down-arrow listener reads from by name.
        mBanco.getEditText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFiltrosDialogFragment(mAdapterBanco, getString(R.string.selecione_especialidade),
                        (BancoEntity.Data) v.getTag(R.id.tag_abs_filtro), (String) v.getTag(R.id.tag_search_filtro));
            }
        });
        mBanco.getDown().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFiltrosDialogFragment(mAdapterBanco,getString(R.string.selecione_especialidade),
                        (BancoEntity.Data) mBanco.getEditText().getTag(R.id.tag_abs_filtro), (String) mBanco.getEditText().getTag(R.id.tag_search_filtro));
            }
        });

        loadBanco();

        KeyboardHelper.hideKeyboard(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs on the first start after the view is built to refill fields from saved data, so
        // values typed later survive a stop and start. The bank is reselected here
        // only if the list has already loaded. Otherwise loadBanco's success does it. A saved
        // empty codBanco matches the appended entry, whose code is empty.
        if (mPreencheCampos && mActivity.mReembolso != null) {
            mNome.setText(mActivity.mReembolso.nomeTitularBancario);
            mCpf.setText(mActivity.mReembolso.cpf);
            mDataNascimento.setText(mActivity.mReembolso.dataNascimento);
            mAgencia.setText(mActivity.mReembolso.agencia);
            mAgenciaDV.setText(mActivity.mReembolso.agenciaDV);
            mConta.setText(mActivity.mReembolso.conta);
            mContaDV.setText(mActivity.mReembolso.contaDV);
            if (mAdapterBanco != null) {
                for (BancoEntity.Data item : mAdapterBanco.getData()) {
                    if (item.codigo.equals(mActivity.mReembolso.codBanco)) {
                        onClick(item, "", 0);
                    }
                }
            }
        }
        mPreencheCampos = false;
    }

    private void openFiltrosDialogFragment(BancoFiltroAdapter adapter,String tituloNome,BancoEntity.Data absFiltroEntity, String filtro){
        // A selection with no description is passed to the dialog as no selection, so nothing is
        // preselected.
        if ((absFiltroEntity != null) && (TextUtils.isEmpty(absFiltroEntity.descricao))){
            absFiltroEntity = null;
        }
        // While the adapter is empty, for example before the bank list arrives or after loading
        // failed, a tap does nothing. The dialog is kept in mFiltrosFragment so onClick can
        // dismiss it after a pick.
        if ((adapter != null) && (adapter.getCount() != 0)) {
            mFiltrosFragment = new BancoDialogFragment();
            mFiltrosFragment.mAdapter = adapter;
            mFiltrosFragment.mFiltro = filtro;
            mFiltrosFragment.mTituloNome = tituloNome;
            mFiltrosFragment.mAbsFiltroEntity = absFiltroEntity;
            mFiltrosFragment.show(getChildFragmentManager(), "FiltrosFragment");
        }
    }

    /**
     * The progress bar is stopped on every success branch while the screen is open, and on
     * failure.
     */
    private void loadBanco() {
        mBanco.startProgressBar();
        mGlobals.mSyncService.bancos(new Callback<BancoEntity>() {
            @Override
            public void success(BancoEntity entity, Response response) {
                // A list that arrives after the user left the screen is dropped.
                if (!isAdded())
                    return;
                // Result 1 fills the list, and 99 raises a warning whose id later reaches
                // onShowWarningMessage. Any other code hands control to the activity's
                // encaminhaFormularioPadrao, as a transport failure does.
                if (entity.Result == 1) {
                    // The extra entry has an empty code and the outro_banco text. It is added
                    // after the server's banks, so it always ends the picker list.
                    entity.Data.add(new BancoEntity.Data("", getString(R.string.outro_banco)));
                    mAdapterBanco.setData(entity.Data);
                    if (mActivity.mReembolso != null && entity.Data != null) {
                        for (BancoEntity.Data item : entity.Data) {
                            // Each matching entry is passed to onClick. If two entries share a
                            // code, the later one overwrites the earlier one, because setFiltro
                            // replaces the text and the tags each time.
                            if (item.codigo.equals(mActivity.mReembolso.codBanco)) {
                                onClick(item, "", 0);
                            }
                        }
                    }
                } else if (entity.Result == 99) {
                    // The id 99 given here is the value onShowWarningMessage tests for.
                    new ShowWarningMessage(getActivity(), entity.Message, 99, ReembolsoBancarioFragment.this);
                } else {
                    mActivity.encaminhaFormularioPadrao(mActivity);
                }
                mBanco.stopProgressBar();
            }
            @Override
            public void failure(RetrofitError erro) {
                mBanco.stopProgressBar();
                mActivity.encaminhaFormularioPadrao(mActivity);
            }
        });
    }

    /**
     * The shown text and the tags are always set together. Passing null clears all three, so
     * validation then finds no bank even if text had been shown before.
     */
    private void setFiltro(EditTextCustom editText,BancoEntity.Data absEntity, String filtro){
        if (absEntity != null){
            editText.setText(absEntity.descricao);
            editText.getEditText().setTag(R.id.tag_abs_filtro,absEntity);
            editText.getEditText().setTag(R.id.tag_search_filtro,filtro);
        } else {
            editText.setText("");
            editText.getEditText().setTag(R.id.tag_abs_filtro,null);
            editText.getEditText().setTag(R.id.tag_search_filtro,null);
        }
    }

    @Override
    public void onShowWarningMessage(int message, Object object) {
        // Only the warning raised for Result 99 leads to onClickSair. The share and copy callbacks
        // below have nothing to do for this screen.
        if (message == 99){
            NavigationDrawerFragment.onClickSair(mGlobals, mActivity, true);
        }
    }

    @Override
    public void onShowWarningShare(int id, Object object) {

    }

    @Override
    public void onShowWarningCopy(int id, Object object) {

    }

    /**
     * Called by the adapter when the user picks a bank, and by onStart and loadBanco with filtro
     * "" and grupo 0 when they restore a saved bank. grupo is not used. The dismiss applies only
     * once a dialog has been opened.
     */
    @Override
    public void onClick(BancoEntity.Data abs, String filtro, int grupo) {
        setFiltro(mBanco, abs,filtro);
        if (mFiltrosFragment != null){
            mFiltrosFragment.dismiss();
        }
    }

    /**
     * Every check runs even after an earlier one fails, so all invalid fields get their errors at
     * once. The method returns false if any check fails.
     */
    public boolean validaCamposPreenchidos() {
        boolean retorno = true;
        if (!mActivity.validaCampo(mNome.getEditText(), getString(R.string.informe_nome))) {
            retorno = false;
        }

        if (!mActivity.validaCampo(mDataNascimento.getEditText(), getString(R.string.informe_data_nascimento))) {
            retorno = false;
        }
        // When validaDigitosData fails, validaData is skipped, so an incomplete date shows only
        // the first error.
        boolean numeroIncompleto = !mActivity.validaDigitosData(mDataNascimento.getEditText(), getString(R.string.erro_data_atendimento));
        if (numeroIncompleto){
            retorno = false;
        }
        if (!numeroIncompleto && !mActivity.validaData(mDataNascimento.getEditText(), getString(R.string.data_nascimento_invalida))){
            retorno = false;
        }

        if (!mActivity.validaCampo(mCpf.getEditText(), getString(R.string.informe_cpf))) {
            retorno = false;
        }

        if (!mActivity.validaCpf(mCpf.getEditText(), getString(R.string.informe_cpf))) {
            retorno = false;
        }

        if (!mActivity.validaCampo(mBanco.getEditText(), getString(R.string.informe_nome_banco))) {
            retorno = false;
        }

        // Text alone does not pass: the bank must have come through onClick, so the data tag must
        // be set.
        BancoEntity.Data absEspecialidade = (BancoEntity.Data) mBanco.getEditText().getTag(R.id.tag_abs_filtro);
        if (absEspecialidade != null) {
            String banco = absEspecialidade.codigo + " - " + absEspecialidade.descricao;
        } else {
            mBanco.getEditText().setError(getString(R.string.informe_nome_banco));
            retorno = false;
        }

        if (!mActivity.validaCampo(mAgencia.getEditText(), getString(R.string.informe_agencia))) {
            retorno = false;
        }

        if (!mActivity.validaCampo(mConta.getEditText(), getString(R.string.informe_conta))) {
            retorno = false;
        }

        if (!mActivity.validaCampo(mContaDV.getEditText(), getString(R.string.informe_conta_dv))) {
            retorno = false;
        }

        return retorno;
    }

    /**
     * Does nothing when called before onCreateView has set mActivity. Otherwise it creates the
     * shared Reembolso if no step has created it yet.
     */
    public void salvaCamposPreenchidos() {
        if (mActivity != null) {
            if (mActivity.mReembolso == null){
                mActivity.mReembolso = new SolicitacaoReembolsoActivity.Reembolso();
            }

            String codBanco = "";
            String banco = "";
            // The bank is saved in two forms: codBanco holds the code, which onStart and loadBanco
            // match later, and banco holds the code and description joined. For example, code
            // "001" with description "X" gives "001 - X".
            BancoEntity.Data absEspecialidade = (BancoEntity.Data) mBanco.getEditText().getTag(R.id.tag_abs_filtro);
            if (absEspecialidade != null){
                codBanco = absEspecialidade.codigo;
                banco = absEspecialidade.codigo + " - " + absEspecialidade.descricao;
            }
            mActivity.mReembolso.nomeTitularBancario = mNome.getText();
            mActivity.mReembolso.dataNascimento = mDataNascimento.getText();
            mActivity.mReembolso.cpf = mCpf.getText();
            mActivity.mReembolso.codBanco = codBanco;
            mActivity.mReembolso.banco = banco;
            mActivity.mReembolso.agencia = mAgencia.getText();
            mActivity.mReembolso.agenciaDV = mAgenciaDV.getText();
            mActivity.mReembolso.conta = mConta.getText();
            mActivity.mReembolso.contaDV = mContaDV.getText();
        }
    }

}
