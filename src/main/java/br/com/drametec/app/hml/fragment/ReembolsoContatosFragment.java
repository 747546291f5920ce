/*
 * Collects the phone number and email for the refund request as another step of
 * SolicitacaoReembolsoActivity, sharing the activity's mReembolso object with the bank step. init
 * binds the two fields and fills them from mReembolso, and onStart fills them once more on its
 * first run. The host reads them back through validaCamposPreenchidos and salvaCamposPreenchidos.
 */
package br.com.drametec.app.hml.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.SolicitacaoReembolsoActivity;
import br.com.drametec.app.hml.entity.LoginEntity;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.KeyboardHelper;
import br.com.drametec.app.hml.layout.EditTextCustom;
import br.com.drametec.app.hml.layout.FoneEditTextCustom;

public class ReembolsoContatosFragment extends Fragment {

    public Globals mGlobals;
    private SolicitacaoReembolsoActivity mActivity;
    public LoginEntity.Dependentes mDependente;
    private FoneEditTextCustom mTelefone;
    private EditTextCustom mEmail;
    /** Set when the view is built; the next onStart refills the fields from the saved request once. */
    private boolean mPreencheCampos;

    public ReembolsoContatosFragment() {
    }

    /**
     * The key "beneficiario" must match the one onCreateView reads.
     */
    public static ReembolsoContatosFragment newInstance(LoginEntity.Dependentes item) {
        ReembolsoContatosFragment f = new ReembolsoContatosFragment();

        Bundle args = new Bundle();
        args.putSerializable("beneficiario", item);
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_reembolso_contatos, container, false);
        // The cast requires a SolicitacaoReembolsoActivity host, and mActivity must be set before
        // init, because init reads mActivity.mReembolso.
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
        mTelefone = (FoneEditTextCustom) rootView.findViewById(R.id.edt_telefone);
        mEmail = (EditTextCustom) rootView.findViewById(R.id.edt_email);

        // Fields are filled once when the view is built and again in the first onStart after it.
        // Returning to this step then shows the last saved values; values typed later are kept.
        mPreencheCampos = true;
        if (mActivity.mReembolso != null) {
            mTelefone.setText(mActivity.mReembolso.telefone);
            mEmail.setText(mActivity.mReembolso.email);
        }

        KeyboardHelper.hideKeyboard(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mPreencheCampos && mActivity.mReembolso != null) {
            mTelefone.setText(mActivity.mReembolso.telefone);
            mEmail.setText(mActivity.mReembolso.email);
            if (mTelefone.getText().isEmpty() && mEmail.getText().isEmpty()) {
            }
        }
        mPreencheCampos = false;
    }

    /**
     * The phone field is checked both for presence and with validaTelefone, and both checks run
     * even if the first fails. The email field is checked only for presence. The method returns
     * false if any check fails.
     */
    public boolean validaCamposPreenchidos() {
        boolean retorno = true;
        if (!mActivity.validaCampo(mTelefone.getEditText(), getString(R.string.informe_telefone))) {
            retorno = false;
        }
        if (!mActivity.validaTelefone(mTelefone.getEditText(), getString(R.string.informe_telefone))) {
            retorno = false;
        }

        if (!mActivity.validaCampo(mEmail.getEditText(), getString(R.string.informe_email))) {
            retorno = false;
        }

        return retorno;
    }

    /**
     * Writes only the phone and email and leaves the fields saved by the bank step untouched. If
     * no Reembolso exists yet, it creates one, so whichever step saves first creates the shared
     * object.
     */
    public void salvaCamposPreenchidos() {
        if (mActivity != null) {
            if (mActivity.mReembolso == null){
                mActivity.mReembolso = new SolicitacaoReembolsoActivity.Reembolso();
            }
            mActivity.mReembolso.telefone = mTelefone.getText();
            mActivity.mReembolso.email = mEmail.getText();
        }
    }
}
