/*
 * Lists the user's contracts in a dialog and reports the chosen one's carteira back to the screen
 * that opened it. newInstance packs the login and a Parcelable caller into the arguments.
 * onCreateView reads them, or falls back to the global login when there are no arguments, and
 * gives the contracts to a TrocaPlanoAdapter that calls onClick on this fragment. onClick forwards
 * the selected contract to the caller and closes the dialog.
 */
package br.com.drametec.app.hml.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.adapter.ITrocaPlanoCaller;
import br.com.drametec.app.hml.adapter.TrocaPlanoAdapter;
import br.com.drametec.app.hml.entity.LoginEntity;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.KeyboardHelper;

public class TrocaPlanoDialogFragment extends DialogFragment implements ITrocaPlanoCaller
{
    private LoginEntity             mLoginEntity;
    public  ITrocaPlanoDialogCaller mCaller;
    private ListView                mListView;
    private TrocaPlanoAdapter       mAdapter;
    private Globals                 mGlobals;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        getDialog().getWindow().requestFeature(DialogFragment.STYLE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_troca_plano, container, false);

        if (getArguments() != null)
        {
            mLoginEntity = (LoginEntity) getArguments().getSerializable("login");
            mCaller = getArguments().getParcelable("caller");
        }
        else
        {
            // Without arguments the global login is used, and if it is null too the dialog is
            // dismissed.
            if (Globals.mLogin != null)
                mLoginEntity = Globals.mLogin;
            else
                dismiss();
        }
        
        // When neither login exists, the view is returned with no adapter attached.
        if (mLoginEntity == null && Globals.mLogin == null)
        {
            dismiss();
            return view;
        }

        mGlobals = (Globals) getActivity().getApplicationContext();
        // The passed login's contracts are preferred, and the global login serves only when that
        // argument is null.
        mAdapter = new TrocaPlanoAdapter(getActivity(), (mLoginEntity == null) ? Globals.mLogin.Data.contratos : mLoginEntity.Data.contratos, this);
        mListView = view.findViewById(R.id.list_planos);
        mListView.setAdapter(mAdapter);

        KeyboardHelper.hideKeyboard(getActivity());

        return view;
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        super.onCancel(dialog);
    }

    /**
     * putParcelable requires the caller to be Parcelable so it can travel in the Bundle next to
     * the Serializable login.
     */
    public static TrocaPlanoDialogFragment newInstance(LoginEntity a_LoginEntity, ITrocaPlanoDialogCaller a_Caller)
    {
        TrocaPlanoDialogFragment fragment = new TrocaPlanoDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("login", a_LoginEntity);
        args.putParcelable("caller", a_Caller);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Avisa para a tela que a carteirinha foi pressionada
     * @param a_Contrato contrato selecionado
     */
    @Override
    public void onClick(final LoginEntity.Contratos a_Contrato)
    {
        // A null contract forwards nothing, but the dialog is still dismissed.
        if (a_Contrato != null)
            mCaller.onClickTrocarPlano(a_Contrato.carteira);
        dismiss();
    }
}
