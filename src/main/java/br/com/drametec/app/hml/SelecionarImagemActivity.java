/*
 * Presents a two-tab screen for choosing an image, pairing a gallery fragment and a photo fragment
 * in a ViewPager. After the login check, the inner pager adapter creates each fragment by position
 * and supplies the tab titles, and setupWithViewPager builds the tabs from those titles.
 */
package br.com.drametec.app.hml;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import br.com.drametec.app.hml.fragment.FotoFragment;
import br.com.drametec.app.hml.fragment.GaleriaFragment;
import br.com.drametec.app.hml.fragment.NavigationDrawerFragment;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;
import br.com.drametec.app.hml.layout.ViewPagerAdapter;

import com.google.android.material.tabs.TabLayout;

public class SelecionarImagemActivity extends ProgressAppCompatActivity {

    /**
     * Page positions; they set both the fragment order and the tab order, and getCount must match
     * how many there are.
     */
    private static final int VIEW_PAGER_GALERIA = 0;
    private static final int VIEW_PAGER_FOTO = 1;

    private TabLayout mTabs;
    private ViewPager mViewPager;
    private SelecionarImagemPagerAdapter mPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selecionar_imagem, "");

        if (!mGlobals.validaLogin()) {
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
            return;
        }

        mViewPager = findViewById(R.id.view_pager);
        mTabs = findViewById(R.id.tabs);

        mPagerAdapter = new SelecionarImagemPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        // With two pages, a limit of 2 keeps both fragments alive when the user swipes between
        // them.
        mViewPager.setOffscreenPageLimit(2);
        mTabs.setupWithViewPager(mViewPager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any menu resource.
        return true;
    }

    /**
     * Declared as an inner class so it can call the activity's getString for the tab titles.
     */
    public class SelecionarImagemPagerAdapter extends ViewPagerAdapter {

        public SelecionarImagemPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case VIEW_PAGER_GALERIA:
                    return GaleriaFragment.newInstance();
                case VIEW_PAGER_FOTO:
                    return FotoFragment.newInstance();
            }
            // Reached only for positions other than 0 and 1, which a count of 2 keeps the pager
            // from asking for.
            return null;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case VIEW_PAGER_GALERIA:
                    return getString(R.string.galeria);
                case VIEW_PAGER_FOTO:
                    return getString(R.string.foto);
            }
            return "";
        }
    }


}
