/*
 * Shows one protocol's details, which ProtocoloActivity passes in the "protocolo" intent extra. It
 * reuses the activity_protocolo layout, hides its search controls and lists the entity's sections
 * in a SecaoRecyclerViewAdapter. When no sections arrive, a "no records" text is shown instead.
 * Taps on elements do nothing.
 */
package br.com.drametec.app.hml;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.drametec.app.hml.adapter.SecaoRecyclerViewAdapter;
import br.com.drametec.app.hml.entity.ProtocoloEntity;
import br.com.drametec.app.hml.entity.Secao;
import br.com.drametec.app.hml.fragment.NavigationDrawerFragment;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;
import br.com.drametec.app.hml.layout.TitleNewCustom;

import java.util.ArrayList;

public class ProtocoloDetalheActivity extends ProgressAppCompatActivity implements SecaoRecyclerViewAdapter.ISecaoRecyclerViewCaller {

    private RecyclerView mRvSecao;
    private TextView mTxtAlert;

    private ProtocoloEntity mProtocolo;
    private SecaoRecyclerViewAdapter mAdapter;

    //---------------------------------------------------------
    // Initializations
    //---------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An empty analytics name is passed, unlike the list screen.
        setContentView(R.layout.activity_protocolo, "");

        TitleNewCustom titleCustom = (TitleNewCustom) findViewById(R.id.titleCustom);
        titleCustom.setTitle(getString(R.string.detalhes_protocolo));

        // Signs out and returns before reading the extra, so init never runs without a valid
        // login.
        if (!mGlobals.validaLogin()) {
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
            return;
        }

        // Without the extra mProtocolo stays null, and init shows the no-records text.
        if (getIntent().hasExtra("protocolo"))
            mProtocolo = (ProtocoloEntity) getIntent().getSerializableExtra("protocolo");

        init();
    }

    private void init() {

        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll_controles);
        // Hides the search controls of the shared layout.
        linearLayout.setVisibility(View.GONE);

        mTxtAlert = (TextView) findViewById(R.id.txt_alert);

        mRvSecao = (RecyclerView) findViewById(R.id.rv_secoes);
        mRvSecao.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // This screen passes -1 as the code, where ProtocoloActivity passes 2028.
        mAdapter = new SecaoRecyclerViewAdapter(this, new ArrayList(), -1, this);
        mRvSecao.setAdapter(mAdapter);

        // Sections show only when the entity and a non-empty Data are present.
        if (mProtocolo != null && mProtocolo.Data != null && mProtocolo.Data.size() > 0) {
            mAdapter.setData(mProtocolo.Data);
            mRvSecao.setVisibility(View.VISIBLE);
            mTxtAlert.setVisibility(View.GONE);
        } else {
            mAdapter.setData(new ArrayList());
            mRvSecao.setVisibility(View.GONE);
            mTxtAlert.setVisibility(View.VISIBLE);
            mTxtAlert.setText(getString(R.string.nenhum_registro_encontrado));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }

    /**
     * Left empty so element taps on this screen start no further lookup.
     */
    @Override
    public void onClickSecao(Secao.Elemento item) {

    }

}
