/*
 * Displays the RemocaoEntity.Atendimento that AeromedicaActivity passes under the "detalhes"
 * extra, listing its Data sections through a SecaoRecyclerViewAdapter in the same layout that
 * screen uses. Without the extra the list is empty, and section taps do nothing.
 */
package br.com.drametec.app.hml;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.drametec.app.hml.adapter.SecaoRecyclerViewAdapter;
import br.com.drametec.app.hml.entity.RemocaoEntity;
import br.com.drametec.app.hml.entity.Secao;
import br.com.drametec.app.hml.helper.KeyboardHelper;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;

import java.util.ArrayList;

public class AeromedicaDetalhesActivity extends ProgressAppCompatActivity
        implements SecaoRecyclerViewAdapter.ISecaoRecyclerViewCaller {

    private RecyclerView mRvAtendimentos;
    private SecaoRecyclerViewAdapter mAdapter;
    private RemocaoEntity.Atendimento mAtendimento;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aeromedica, "");

        // The extra is optional; without it mAtendimento stays null.
        if(getIntent().hasExtra("detalhes")) {
            mAtendimento = (RemocaoEntity.Atendimento) getIntent().getSerializableExtra("detalhes");
        }

        init();
        KeyboardHelper.hideKeyboardNew(this);
    }

    private void init() {
        mRvAtendimentos = (RecyclerView) findViewById(R.id.rv_secoes);
        mRvAtendimentos.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Falls back to an empty list so the adapter does not receive a null list when the extra
        // is absent.
        mAdapter = new SecaoRecyclerViewAdapter(this, mAtendimento != null ? mAtendimento.Data : new ArrayList<Secao>(), 2027, this);
        mRvAtendimentos.setAdapter(mAdapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }

    @Override
    public void onClickSecao(Secao.Elemento elemento) {

    }
}
