/*
 * Shows the waiting-period list of a plan handed over by the caller, with no network request.
 * After the login check it binds an empty adapter. If the "Carencia" extra holds a
 * PlanoEntity.Data, its carencias replace the adapter data, the list is shown and the info text is
 * hidden. An analytics event is logged when the screen opens.
 */
package br.com.drametec.app.hml;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import br.com.drametec.app.hml.adapter.CarenciaAdapter;
import br.com.drametec.app.hml.entity.PlanoEntity;
import br.com.drametec.app.hml.fragment.NavigationDrawerFragment;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;

import java.util.ArrayList;

public class CarenciaActivity extends ProgressAppCompatActivity {

    private CarenciaAdapter mAdapter;
    private ListView mListView;
    private TextView mInformacao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carencia, "");

        // Without a valid login the user is signed out and the rest of setup is skipped.
        if (!mGlobals.validaLogin()) {
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
            return;
        }

        mInformacao = (TextView) findViewById(R.id.informacao);
        mAdapter = new CarenciaAdapter(this, new ArrayList<>());
        mListView = (ListView) findViewById(R.id.list_carencia);
        mListView.setAdapter(mAdapter);

        if (getIntent() != null && getIntent().getExtras() != null) {
            PlanoEntity.Data data = (PlanoEntity.Data) getIntent().getExtras().getSerializable("Carencia");
            // Without the extra, both views keep the visibility set in the layout.
            if (data != null) {
                mAdapter.setData(data.carencias);
                mListView.setVisibility(View.VISIBLE);
                mInformacao.setVisibility(View.GONE);
            }
        }

        Globals.logEventAnalyticsSucess(getString(R.string.analytics_plano_visualizou_carencias), false, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
