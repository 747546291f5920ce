/*
 * Shows the comments and likes of one news item in two tabs. It reads the news item from the
 * intent, checks the login, then binds a two-page fragment pager to a tab strip. Both fragments
 * receive the same news item. Each tab title adds the list size in parentheses when the list is
 * non-empty.
 */
package br.com.drametec.app.hml;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import br.com.drametec.app.hml.entity.NoticiaEntity;
import br.com.drametec.app.hml.fragment.ComentariosFragment;
import br.com.drametec.app.hml.fragment.CurtidasFragment;
import br.com.drametec.app.hml.fragment.NavigationDrawerFragment;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;
import br.com.drametec.app.hml.layout.ViewPagerAdapter;

import com.google.android.material.tabs.TabLayout;

import java.util.List;

public class ComentariosCurtidasActivity extends ProgressAppCompatActivity {

    /**
     * Pager positions used by both getItem and getPageTitle; getCount returns 2, so only these two
     * are reachable.
     */
    private static final int VIEW_PAGER_COMENTARIOS  = 0;
    private static final int VIEW_PAGER_CURTIDAS = 1;

    private ComentariosCurtidasPagerAdapter mPagerAdapter;
    private ViewPager mViewPager;
    private TabLayout mTabs;

    private NoticiaEntity.Data mNoticia;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comentarios_curtidas, "");

        // Read before the login check. It must be present, because the tab titles dereference its
        // comment and like lists.
        mNoticia = (NoticiaEntity.Data)getIntent().getSerializableExtra("Noticia");

        if (!mGlobals.validaLogin()) {
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
            return;
        }

        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mTabs = (TabLayout) findViewById(R.id.tabs);
        mPagerAdapter = new ComentariosCurtidasPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        // A limit of 2 keeps both pages created, so switching tabs does not rebuild either
        // fragment.
        mViewPager.setOffscreenPageLimit(2);
        mTabs.setupWithViewPager(mViewPager);
    }

    /**
     * Non-static inner class so it can read mNoticia and call getString from the activity.
     */
    public class ComentariosCurtidasPagerAdapter extends ViewPagerAdapter {

        public ComentariosCurtidasPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position){
                case VIEW_PAGER_COMENTARIOS:
                    return ComentariosFragment.newInstance(mNoticia);
                case VIEW_PAGER_CURTIDAS:
                    return CurtidasFragment.newInstance(mNoticia);
                default:
                    return null;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position){
                case VIEW_PAGER_COMENTARIOS:
                    // Three comments give the label followed by " (3)"; a null or empty list gives
                    // the bare label.
                    return getString(R.string.comentarios) + getComentarios(mNoticia.comentarios);
                case VIEW_PAGER_CURTIDAS:
                    return getString(R.string.curtidas) + getCurtidas(mNoticia.curtidas);
                default:
                    return "";
            }
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the " (n)" suffix for the likes tab title, or an empty string when the list is null
     * or empty.
     */
    private String getCurtidas(List<NoticiaEntity.Data.Curtidas> curtidas){
        if (curtidas != null && curtidas.size() > 0) {
            return " ("+ curtidas.size()+")";
        }
        return "";
    }

    /**
     * Same suffix rule as getCurtidas, applied to the comments list.
     */
    private String getComentarios(List<NoticiaEntity.Data.Comentarios> coments){
        if (coments != null && coments.size() > 0) {
            return " ("+ coments.size()+")";
        }
        return "";
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}
