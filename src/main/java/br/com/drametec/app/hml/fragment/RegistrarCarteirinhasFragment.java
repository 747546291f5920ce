/*
 * Shows the cards returned for a CPF lookup and lets the user pick one before continuing
 * registration. The host activity keeps the chosen card in its return entity, and this fragment
 * reads, creates and updates that entity. When the view is rebuilt and the activity's stored card
 * matches one in the list, that row is checked again. Otherwise a fresh return entity is created
 * carrying the lookup's Message and Result.
 */
package br.com.drametec.app.hml.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.RegistrarActivity;
import br.com.drametec.app.hml.adapter.CarteirinhaRecyclerViewAdapter;
import br.com.drametec.app.hml.entity.GetValidaCpfCarteiraEntity;
import br.com.drametec.app.hml.helper.KeyboardHelper;
import br.com.drametec.app.hml.layout.ButtonCustom;
import br.com.drametec.app.hml.layout.TextViewCustom;

public class RegistrarCarteirinhasFragment extends Fragment implements CarteirinhaRecyclerViewAdapter.iCarteirinhaCaller {

    private ListView mRecyclerView;
    private TextViewCustom mTvNome;
    private RegistrarActivity mActivity;
    private CarteirinhaRecyclerViewAdapter mCarteirinhaRecyclerViewAdapter;
    private GetValidaCpfCarteiraEntity getValidaCpfCarteiraEntity;
    private ButtonCustom buttonProximo;

    public static RegistrarCarteirinhasFragment newInstance(GetValidaCpfCarteiraEntity result) {
        RegistrarCarteirinhasFragment fragment = new RegistrarCarteirinhasFragment();
        Bundle args = new Bundle();
        args.putSerializable("cartoes", result);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_registrar_carteirinhas, container, false);
        mActivity = (RegistrarActivity) getActivity();
        mRecyclerView = view.findViewById(R.id.rv_carteirinhas);
        mTvNome = view.findViewById(R.id.tv_nome);
        buttonProximo = view.findViewById(R.id.button_registrar);

        // The button is enabled only from onClick here, so restoring a checked row through
        // setCheckedPosition does not enable it.
        buttonProximo.setEnabled(false);
        buttonProximo.setOnClickListener(v -> mActivity.setBuscarCpfCarteirinha());
        getValidaCpfCarteiraEntity = null;
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            getValidaCpfCarteiraEntity = (GetValidaCpfCarteiraEntity) bundle.getSerializable("cartoes");
        }
        if (getValidaCpfCarteiraEntity != null) {
            mCarteirinhaRecyclerViewAdapter = new CarteirinhaRecyclerViewAdapter(mActivity, getValidaCpfCarteiraEntity.Data.cartoes, this);
            // With no stored entity, or one with no card, a new return entity is created from this
            // lookup.
            if (mActivity.getmCarteiraRetorno() == null || mActivity.getmCarteiraRetorno().Data.cartoes.isEmpty()) {
                setCarteiraRetorno();
            } else {
                boolean encontrou = false;
                for (int i = 0; i < getValidaCpfCarteiraEntity.Data.cartoes.size(); i++) {
                    // Compares card numbers ignoring case against the stored card at index 0; the
                    // loop does not stop, so with several matches the last one stays checked.
                    if (getValidaCpfCarteiraEntity.Data.cartoes.get(i).carteirinha.equalsIgnoreCase(mActivity.getmCarteiraRetorno().Data.cartoes.get(0).carteirinha)) {
                        mCarteirinhaRecyclerViewAdapter.setCheckedPosition(i);
                        encontrou = true;
                    }
                }
                // A stored card from another lookup is discarded by creating a fresh return
                // entity.
                if (!encontrou) {
                    setCarteiraRetorno();
                }
            }
            mRecyclerView.setAdapter(mCarteirinhaRecyclerViewAdapter);
            // Greets the beneficiary by first name; single-word names are shown whole
            String nomeBeneficiario = getValidaCpfCarteiraEntity.Data.cartoes.get(0).nomeBeneficiario;
            int espaco = nomeBeneficiario.indexOf(" ");
            mTvNome.setText(mTvNome.getText() + ", " + (espaco >= 0 ? nomeBeneficiario.substring(0, espaco) : nomeBeneficiario) + ".");
        }
        KeyboardHelper.hideKeyboardNew(mActivity);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(GetValidaCpfCarteiraEntity.Cartao card) {
        // Keeps exactly one card in the return entity, at index 0, which is where onCreateView
        // looks for it when restoring.
        mActivity.getmCarteiraRetorno().Data.cartoes.clear();
        mActivity.getmCarteiraRetorno().Data.cartoes.add(0, card);
        buttonProximo.setEnabled(true);
    }

    /**
     * Replaces the activity's return entity with a new one that copies only Message and Result
     * from the lookup; the card list is filled later by onClick.
     */
    private void setCarteiraRetorno() {
        mActivity.setmCarteiraRetorno(new GetValidaCpfCarteiraEntity());
        mActivity.getmCarteiraRetorno().Message = getValidaCpfCarteiraEntity.Message;
        mActivity.getmCarteiraRetorno().Result = getValidaCpfCarteiraEntity.Result;
    }
}
