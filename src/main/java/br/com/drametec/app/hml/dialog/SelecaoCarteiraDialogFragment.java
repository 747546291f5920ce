/*
 * Both public factories reduce their input to one ArrayList of LoginEntity.Contratos, and the
 * private factory stores that list together with the Parcelable caller in the arguments, so a
 * rebuilt dialog gets both back in onCreateView. TrocaPlanoAdapter shows the list and reports a
 * row tap through ITrocaPlanoCaller to onClick here. onClick closes the dialog and then forwards
 * the contract to the iCarteiraDialogCaller with sair false.
 */
package br.com.drametec.app.hml.dialog;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.adapter.ITrocaPlanoCaller;
import br.com.drametec.app.hml.adapter.TrocaPlanoAdapter;
import br.com.drametec.app.hml.entity.LoginEntity;
import br.com.drametec.app.hml.entity.PlanoBeneficiarioEntity;
import br.com.drametec.app.hml.helper.KeyboardHelper;

import java.util.ArrayList;

/**
 * Lists contracts to pick one: the logged-in user's contracts, or the plans found for a CPF or
 * card. The pick goes to the caller and closes the dialog.
 */
public class SelecaoCarteiraDialogFragment extends DialogFragment implements ITrocaPlanoCaller {

    private iCarteiraDialogCaller mCaller;

    public static SelecaoCarteiraDialogFragment newInstance(LoginEntity login, iCarteiraDialogCaller caller) {
        // A null login, Data or contratos gives an empty list, so the dialog opens with no rows.
        ArrayList<LoginEntity.Contratos> contratos = new ArrayList<>();
        if (login != null && login.Data != null && login.Data.contratos != null) {
            contratos.addAll(login.Data.contratos);
        }
        return newInstance(contratos, caller);
    }

    /**
     * Each plan becomes a contract with its card, plan name and holder name.
     */
    public static SelecaoCarteiraDialogFragment newInstance(PlanoBeneficiarioEntity planos, iCarteiraDialogCaller caller) {
        ArrayList<LoginEntity.Contratos> contratos = new ArrayList<>();
        if (planos != null && planos.Data != null) {
            for (PlanoBeneficiarioEntity.Data plano : planos.Data) {
                // Only card, plan and holder name are set; every other Contratos field keeps its
                // default.
                LoginEntity.Contratos contrato = new LoginEntity.Contratos();
                contrato.carteira = plano.carteira;
                contrato.plano = plano.nomePlano;
                contrato.contratante = plano.nome;
                contratos.add(contrato);
            }
        }
        return newInstance(contratos, caller);
    }

    private static SelecaoCarteiraDialogFragment newInstance(ArrayList<LoginEntity.Contratos> contratos, iCarteiraDialogCaller caller) {
        SelecaoCarteiraDialogFragment fragment = new SelecaoCarteiraDialogFragment();
        Bundle args = new Bundle();
        // An ArrayList is used because putSerializable needs a Serializable type, which the List
        // interface is not.
        args.putSerializable("contratos", contratos);
        args.putParcelable("caller", caller);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_troca_plano, container, false);

        ArrayList<LoginEntity.Contratos> contratos = (ArrayList<LoginEntity.Contratos>) getArguments().getSerializable("contratos");
        // The caller is read back from the arguments on each view creation, so it survives the
        // dialog being rebuilt.
        mCaller = getArguments().getParcelable("caller");

        ListView listView = view.findViewById(R.id.list_planos);
        // Passing this as the ITrocaPlanoCaller routes row taps back to onClick below.
        listView.setAdapter(new TrocaPlanoAdapter(getActivity(), contratos, this));

        KeyboardHelper.hideKeyboard(getActivity());

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        DuplaEscolhasDialog.ajustaLargura(getDialog());
    }

    @Override
    public void onClick(LoginEntity.Contratos contrato) {
        // The dialog closes even for a null contract; the caller hears only of a real pick, and
        // always with sair false.
        dismiss();
        if (contrato != null && mCaller != null) {
            mCaller.onClick(contrato, false);
        }
    }

    /**
     * Parcelable, so it travels in the dialog's arguments.
     */
    public interface iCarteiraDialogCaller extends Parcelable {
        void onClick(LoginEntity.Contratos contrato, boolean sair);
    }
}
