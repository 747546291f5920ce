/*
 * Lists the account holder and the dependents so one can be chosen for the second-copy flow. The
 * list starts empty and is rebuilt from Globals.mLogin on each onResume: the holder comes first,
 * wrapped in a Dependentes, followed by each dependent. Tapping an entry opens
 * SegundaViaMotivosActivity with that entry as the "Dependente" extra.
 */
package br.com.drametec.app.hml;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import br.com.drametec.app.hml.adapter.ISegundaViaCaller;
import br.com.drametec.app.hml.adapter.SegundaViaAdapter;
import br.com.drametec.app.hml.entity.LoginEntity;
import br.com.drametec.app.hml.fragment.NavigationDrawerFragment;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class SegundaViaActivity extends ProgressAppCompatActivity implements ISegundaViaCaller {

    private ListView mListView;

    private SegundaViaAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_segunda_via, "");

        if (!mGlobals.validaLogin()) {

            NavigationDrawerFragment.onClickSair(mGlobals, this, true);

            return;
        }

        // Starts empty; loadSegundaVia fills it in onResume.
        mAdapter = new SegundaViaAdapter(this, new ArrayList<LoginEntity.Dependentes>(), this);
        mListView = (ListView) findViewById(R.id.list_segunda_via);

        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {

        super.onResume();

        // Runs on every return to the screen, so the list is rebuilt from the current login data
        // each time.
        loadSegundaVia();
    }

    private void loadSegundaVia() {

        showProgress();

        if (Globals.mLogin != null) {
            if (Globals.mLogin.Data != null) {

                // The holder is turned into a Dependentes from its carteira and nome, so it can
                // share the list with the dependents.
                LoginEntity.Dependentes p = new LoginEntity.Dependentes(Globals.mLogin.Data.carteira, Globals.mLogin.Data.nome, false);

                List<LoginEntity.Dependentes> list = new ArrayList();

                list.add(p);

                for (LoginEntity.Dependentes dep : Globals.mLogin.Data.dependentes) {

                    list.add(dep);
                }

                mAdapter.setData(list);
            }
        }

        // The list is built without a network call, so progress is hidden right away, whether or
        // not login data was present.
        hideProgress();
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed(true);
    }

    @Override
    public void onClick(LoginEntity.Dependentes dependente) {

        Intent it = new Intent(this, SegundaViaMotivosActivity.class);
        // The tapped entry, which may be the holder's wrapped entry, is passed whole as a
        // Serializable extra.
        it.putExtra("Dependente", dependente);
        startActivity(it);
    }
}
