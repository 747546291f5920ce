/*
 * Pages through exam results, one fragment per exam, with a circle indicator under the pager.
 * onCreate checks the login and reads from the extras either guide data ("examesGuia") or history
 * data ("examesHistorico"), plus a start position. init sets the title from the guide data first,
 * or else from the history data, where it also shows the beneficiary. The pager adapter takes its
 * exam list from the history data when present, otherwise from the guide data. The pager then
 * opens on the given position.
 */
package br.com.drametec.app.hml;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import br.com.drametec.app.hml.entity.ExameHistoricoEntity;
import br.com.drametec.app.hml.entity.ExamesGuiaEntity;
import br.com.drametec.app.hml.fragment.ExameResultadosFragment;
import br.com.drametec.app.hml.fragment.NavigationDrawerFragment;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;
import br.com.drametec.app.hml.layout.TitleCustom;
import br.com.drametec.app.hml.layout.ViewPagerAdapter;

import com.viewpagerindicator.CirclePageIndicator;

public class ResultadoExamesHistoricoActivity extends ProgressAppCompatActivity {

    private ExamesGuiaEntity.Data mExamesGuiaEntity;
    private ViewPager mViewPager;
    private ResultadoExamesHistoricoPagerAdapter mPagerAdapter;
    private CirclePageIndicator mIndicator;
    /**
     * Index of the first page to show; getInt gives 0 when the "position" extra is absent.
     */
    private int mPosition;
    private ExameHistoricoEntity.Data mExameHistoricoEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_resultado_exame_historico, "");

        if (!mGlobals.validaLogin()) {

            NavigationDrawerFragment.onClickSair(mGlobals, this, true);

            return;
        }

        if (getIntent() != null && getIntent().getExtras() != null) {

            mExamesGuiaEntity = (ExamesGuiaEntity.Data) getIntent().getExtras().getSerializable("examesGuia");
            mExameHistoricoEntity = (ExameHistoricoEntity.Data) getIntent().getExtras().getSerializable("examesHistorico");

            mPosition = getIntent().getExtras().getInt("position");
        }

        // Runs after the extras are read, because the title and the pager adapter both read the
        // two entities.
        init();

        Globals.logEventAnalytics(getResources().getString(R.string.action_sucess), getResources().getString(R.string.action), getResources().getString(R.string.analytics_resultado_exames_visualizou_detalhes), true, this);
    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    @Override
    public void onBackPressed() {

        super.onBackPressed(true);
    }

    private void init() {

        TitleCustom title = ((TitleCustom) findViewById(R.id.title_custom));

        // With guide data the title is a fixed string; history data instead uses the exam name and
        // reveals the beneficiary row.
        if (mExamesGuiaEntity != null) {

            title.setTitle(getString(R.string.resultado));

        } else if (mExameHistoricoEntity != null) {

            title.setTitle(mExameHistoricoEntity.exame);

            ((LinearLayout) findViewById(R.id.ll_beneficiario)).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_beneficiario)).setText(mExameHistoricoEntity.beneficiario);
        }

        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mPagerAdapter = new ResultadoExamesHistoricoPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        // A limit of 2 keeps up to two pages on each side of the current one.
        mViewPager.setOffscreenPageLimit(2);

        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        mIndicator.setViewPager(mViewPager);

        // Page 0 is already current, so only larger positions need a move.
        if (mPosition > 0) {

            mViewPager.setCurrentItem(mPosition);
        }
    }

    /**
     * Builds one ExameResultadosFragment per exam in the chosen list.
     */
    public class ResultadoExamesHistoricoPagerAdapter extends ViewPagerAdapter {

        public ResultadoExamesHistoricoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // Picks the history list when history data is present, otherwise the guide list;
            // position indexes that list directly.
            return ExameResultadosFragment.newInstance((mExameHistoricoEntity != null ?
                    mExameHistoricoEntity.exames :
                    mExamesGuiaEntity.exames)
                    .get(position));
        }

        @Override
        public int getCount() {

            // Uses the same choice of list as getItem, so the page count matches the fragments it
            // can build.
            return (mExameHistoricoEntity != null ?
                    mExameHistoricoEntity.exames.size() :
                    mExamesGuiaEntity.exames.size());
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes ViewPager treat every page as changed on notifyDataSetChanged,
            // so pages are recreated rather than reused.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            // Every page title is empty; pages are marked by the circle indicator.
            return "";
        }
    }
}
