/*
 * Hosts the dental guide fragment and holds, in public fields, the request and quick-guide flag
 * read from the launching intent. When the intent carries a request whose CD_UNIMED filter is set,
 * the first creation immediately starts GuiaConsultaActivity with that request while still adding
 * the fragment beneath it. A page-access analytics event is logged on every onCreate.
 */
package br.com.drametec.app.hml;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import br.com.drametec.app.hml.entity.GuiaDentalRequestEntity;
import br.com.drametec.app.hml.fragment.GuiaDentalFragment;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;

public class GuiaDentalActivity extends ProgressAppCompatActivity {

    public GuiaDentalRequestEntity mGuiaRequest;
    public boolean mGuiaRapido;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_guia_dental,
                getString(R.string.analytics_guia_dental));

        // Defaults to false; it becomes true only when a "request" extra is present.
        mGuiaRapido = false;

        // Parâmetros
        if (getIntent() != null && getIntent().getExtras() != null
                && getIntent().hasExtra("request")) {

            mGuiaRequest = (GuiaDentalRequestEntity) getIntent().getSerializableExtra("request");
            mGuiaRapido = true;

            // Ir para a guia consulta
            if (savedInstanceState == null && !TextUtils.isEmpty(mGuiaRequest.getFilter("CD_UNIMED"))) {
                Intent intent = new Intent(this, GuiaConsultaActivity.class);
                intent.putExtra("request", mGuiaRequest);
                startActivity(intent);
            }
        }

        //FragmentManager Guia
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.ll_guia_dental, GuiaDentalFragment.newInstance());
            fragmentTransaction.commitAllowingStateLoss();
        }

        Globals.logEventAnalytics(getResources().getString(R.string.access_page),getResources().getString(R.string.page),getResources().getString(R.string.analytics_guia_dental),false,this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so no menu items of its own appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        onBackPressed(true);
    }

}
