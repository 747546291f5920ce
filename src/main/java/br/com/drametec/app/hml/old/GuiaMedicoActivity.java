/*
 * Hosts GuiaMedicoFragment for the guia médico screen. An optional serialized "request" extra
 * switches on quick-open mode. On first creation, if that request has a non-empty CD_UNIMED
 * filter, GuiaConsultaActivity is started on top with the same request. The fragment is added only
 * on first creation, since after recreation the fragment manager restores it. Finally the screen
 * asks for fine location permission, or logs the page access to analytics when that permission is
 * already held.
 */
package br.com.drametec.app.hml.old;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import br.com.drametec.app.hml.GuiaConsultaActivity;
import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.entity.GuiaConsultaRequestEntity;
import br.com.drametec.app.hml.fragment.GuiaMedicoFragment;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;

public class GuiaMedicoActivity extends ProgressAppCompatActivity {

    public boolean mGuiaRapido;
    public GuiaConsultaRequestEntity mGuiaRequest;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_guia_medico, getString(R.string.analytics_guia_medico));

        // Dados para abertura rápida do Guia
        mGuiaRapido    = false;

        if (this.getIntent() != null &&
            this.getIntent().getExtras() != null &&
            this.getIntent().hasExtra("request")) {

            mGuiaRequest = ((GuiaConsultaRequestEntity) this.getIntent().getSerializableExtra("request"));
            mGuiaRapido  = true;

            // Checking savedInstanceState keeps a rotation or restore from starting
            // GuiaConsultaActivity again.
            if (savedInstanceState == null && !TextUtils.isEmpty(mGuiaRequest.getFilter("CD_UNIMED"))) {

                final Intent guia = new Intent(this, GuiaConsultaActivity.class);

                guia.putExtra("request", mGuiaRequest);

                startActivity(guia);
            }
        }

        final FragmentManager fm          = getSupportFragmentManager();
        final FragmentTransaction ft      = fm.beginTransaction();
        // A new instance is built on every creation but is only used when the transaction below is
        // committed.
        final GuiaMedicoFragment fragment = GuiaMedicoFragment.newInstance();

        if (savedInstanceState == null) {
            ft.add(R.id.ll_guia_medico, fragment);
            // Unlike commit, this does not throw if the state has already been saved; the
            // transaction may be lost on restore instead.
            ft.commitAllowingStateLoss();
        }

        if (!Globals.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            Globals.requestPermissions(this, new String[]{ Manifest.permission.ACCESS_FINE_LOCATION }, 98);
        } else {
            // The page-access event is logged only when permission was already granted at
            // creation.
            Globals.logEventAnalytics(getResources().getString(R.string.access_page), getResources().getString(R.string.page), getString(R.string.analytics_guia_medico), false, this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        onBackPressed(true);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        return true;
    }

}
