/*
 * Shows favourite doctors at tab position 0 and favourite network providers at position 1 in a
 * ViewPager, once the login has been checked. FavoritosPagerAdapter maps each position to its
 * fragment and its title.
 */
package br.com.drametec.app.hml;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import br.com.drametec.app.hml.fragment.MedicoFavoritosFragment;
import br.com.drametec.app.hml.fragment.NavigationDrawerFragment;
import br.com.drametec.app.hml.fragment.RedeCredenciadaFavoritosFragment;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;
import br.com.drametec.app.hml.layout.ViewPagerAdapter;

import com.google.android.material.tabs.TabLayout;

/**
 * Favourite doctors and favourite network providers (service 2005), one tab each. The tabs load
 * their lists themselves and use this screen's progress wheel.
 */
public class GuiaFavoritosActivity extends ProgressAppCompatActivity {

    private static final int TAB_MEDICOS = 0;
    private static final int TAB_REDE_CREDENCIADA = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guia_favoritos, getString(R.string.analytics_favorito_guia_medico_visualizou));

        // Without a valid login the screen exits through the drawer's exit routine and returns
        // before the pager or analytics are set up.
        if (!mGlobals.validaLogin()) {
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
            return;
        }

        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        // The tab strip takes its labels from the adapter's getPageTitle once setupWithViewPager
        // links the two.
        viewPager.setAdapter(new FavoritosPagerAdapter(getSupportFragmentManager()));
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);

        Globals.logEventAnalytics(getResources().getString(R.string.access_page), getResources().getString(R.string.page),
                getResources().getString(R.string.analytics_favorito_guia_medico_visualizou), false, this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }

    public class FavoritosPagerAdapter extends ViewPagerAdapter {

        public FavoritosPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // A new fragment instance is made on each call; any position other than TAB_MEDICOS
            // yields the network-provider tab.
            return position == TAB_MEDICOS ? MedicoFavoritosFragment.newInstance() : RedeCredenciadaFavoritosFragment.newInstance();
        }

        @Override
        public int getCount() {
            // Must match the two positions handled by getItem and getPageTitle.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position 1 gets the network label, and any other position gets the doctors label.
            return getString(position == TAB_REDE_CREDENCIADA ? R.string.lbl_rede_credenciada : R.string.lbl_medicos);
        }
    }
}
