/*
 * Displays a list of plan simulation results that are passed in as a serialized response.
 * newInstance stores the response in the fragment's arguments. onCreateView reads the response's
 * Data list back out, and init binds it to a vertical RecyclerView through
 * SimuladorPlanosRVAdapter. The host activity must be a SimuladorPlanosActivity and the
 * application context a Globals, because both are cast without checks.
 */
package br.com.drametec.app.hml.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.SimuladorPlanosActivity;
import br.com.drametec.app.hml.adapter.SimuladorPlanosRVAdapter;
import br.com.drametec.app.hml.entity.SimuladorPlanoEntity;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.KeyboardHelper;

import java.util.ArrayList;
import java.util.List;

public class SimuladorValorFragment extends Fragment {

    private SimuladorPlanosActivity mActivity;
    private Globals mGlobals;

    //================= layout

    private RecyclerView mRvPlanos;
    private SimuladorPlanosRVAdapter mAdapter;
    /**
     * Stays null when there are no arguments or no response; init then hands the adapter an empty
     * list instead.
     */
    private List<SimuladorPlanoEntity.Response.Data> mPlanos;

    //==================================================================

    public static SimuladorValorFragment newInstance(SimuladorPlanoEntity.Response response) {
        SimuladorValorFragment fragment = new SimuladorValorFragment();
        Bundle args = new Bundle();
        // The "planos" key must match the one read in onCreateView; being Serializable lets the
        // response travel inside the arguments Bundle.
        args.putSerializable("planos", response);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_simulador_planos, container, false);
        mActivity = (SimuladorPlanosActivity) getActivity();
        mGlobals = (Globals) getActivity().getApplicationContext();

        Bundle args = getArguments();
        if (args != null){
            SimuladorPlanoEntity.Response planos = (SimuladorPlanoEntity.Response) args.getSerializable("planos");
            if (planos != null)
                mPlanos = planos.Data;
        }

        // Runs after mActivity and mPlanos are set, because init uses both for the layout manager
        // and the adapter.
        init(v);

        //esconder o teclado se está mostrando
        KeyboardHelper.hideKeyboard(getActivity());

        return v;
    }

    private View init(View v) {
        mRvPlanos = v.findViewById(R.id.rv_planos);
        mRvPlanos.setLayoutManager(new LinearLayoutManager(mActivity));
        mAdapter = new SimuladorPlanosRVAdapter(mActivity, mPlanos != null ? mPlanos : new ArrayList<SimuladorPlanoEntity.Response.Data>());
        mRvPlanos.setAdapter(mAdapter);
        return v;
    }
}
