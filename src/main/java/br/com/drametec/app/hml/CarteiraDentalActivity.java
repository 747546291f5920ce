/*
 * Shows a dental card as two pages, front and back, in a vertical pager. A switch and two labels
 * stay in step with the current page. The pager adapter builds each page on demand from the
 * carteira of the Dependente extra and stores the fragment in the activity, so virarCarteira can
 * flip both sides. Moving the switch changes the page, selecting a page updates the switch, and
 * each label sets both.
 */
package br.com.drametec.app.hml;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import br.com.drametec.app.hml.entity.LoginEntity;
import br.com.drametec.app.hml.fragment.CarteiraDentalFrenteFragment;
import br.com.drametec.app.hml.fragment.CarteiraDentalVersoFragment;
import br.com.drametec.app.hml.fragment.NavigationDrawerFragment;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.IShowWarningMessageCaller;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;
import br.com.drametec.app.hml.layout.VerticalViewPager;
import br.com.drametec.app.hml.layout.ViewPagerAdapter;

public class CarteiraDentalActivity extends ProgressAppCompatActivity implements ViewPager.OnPageChangeListener, IShowWarningMessageCaller {

    private LayoutInflater mInflater;
    private CarteiraVirtualPagerAdapter mPagerAdapter;
    private LoginEntity.Dependentes mDependente;
    private CarteiraDentalFrenteFragment mFragmentCarteiraFrente;
    private CarteiraDentalVersoFragment mFragmentCarteiraVerso;
    private VerticalViewPager mViewPager;
    private Switch mSwFrenteVerso;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carteira_dental, getString(R.string.analytics_carteirinha_dental));

        if (!mGlobals.validaLogin()) {
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
            return;
        }

        mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // getItem reads mDependente.carteira for both pages, so this extra must be present.
        mDependente = (LoginEntity.Dependentes) getIntent().getSerializableExtra("Dependente");

        mViewPager = (VerticalViewPager) findViewById(R.id.view_pager_rematricula);
        mPagerAdapter = new CarteiraVirtualPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setOffscreenPageLimit(1);

        mViewPager.addOnPageChangeListener(this);
        mPagerAdapter.notifyDataSetChanged();

        mSwFrenteVerso = (Switch) findViewById(R.id.sw_frente_verso);
        mSwFrenteVerso.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked selects the back (1) and unchecked the front (0); setting the same
                // checked state again does not fire the listener, so there is no loop.
                mViewPager.setCurrentItem(isChecked ? 1 : 0);
                mSwFrenteVerso.setChecked(isChecked);
            }
        });

        TextView txtFrente = (TextView) findViewById(R.id.txt_frente);
        txtFrente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(0);
                // If this changes the switch, its listener runs and sets page 0 again, which has
                // no further effect.
                mSwFrenteVerso.setChecked(false);
            }
        });

        TextView txtVerso = (TextView) findViewById(R.id.txt_verso);
        txtVerso.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(1);
                mSwFrenteVerso.setChecked(true);
            }
        });

        Globals.logEventAnalytics(getResources().getString(R.string.access_page), getResources().getString(R.string.page), getResources().getString(R.string.analytics_carteirinha_dental), false, this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onShowWarningMessage(int warningDialog, Object param) {
        // Only warning code 99 sends the user back to login; the other codes are ignored.
        if (warningDialog == 99) {
            retornaLogin();
        }
    }

    @Override
    public void onShowWarningShare(int warningDialog, Object param) {

    }

    @Override
    public void onShowWarningCopy(int warningExibir, Object param) {

    }

    public Fragment getCarteiraVirtualFrenteFragment(int position) {
        // Each call builds a new fragment and overwrites the field, so virarCarteira acts on the
        // instances the adapter created last; position is not used.
        mFragmentCarteiraFrente = CarteiraDentalFrenteFragment.newInstance(mDependente.carteira);
        return mFragmentCarteiraFrente;
    }

    public Fragment getCarteiraVirtualTrazFragment(int position) {
        mFragmentCarteiraVerso = CarteiraDentalVersoFragment.newInstance(mDependente.carteira);
        return mFragmentCarteiraVerso;
    }

    /**
     * Seta um item do viewpager aparecendo
     */
    public void setCurrentViewPager(int item) {
        mViewPager.setCurrentItem(item);
    }

    /**
     * Vira a tela por inteiro
     */
    public void virarCarteira() {
        // Both fields are set only after getItem has run for position 0 and position 1.
        mFragmentCarteiraFrente.virarCarteira();
        mFragmentCarteiraVerso.virarCarteira();
    }

    public class CarteiraVirtualPagerAdapter extends ViewPagerAdapter {

        public CarteiraVirtualPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            // Fixed at two pages: 0 is the front and 1 is the back.
            return 2;
        }

        @Override
        public Fragment getItem(final int position) {
            if (position == 0) {
                return getCarteiraVirtualFrenteFragment(position);
            }
            return getCarteiraVirtualTrazFragment(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE marks every page as stale on notifyDataSetChanged, so the pager may
            // rebuild them through getItem.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the switch in step when the user swipes, and the switch listener then selects the
        // same page.
        mSwFrenteVerso.setChecked(position == 1);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Inflates one carencia row with values in txt_valor; txt_lbl is looked up but keeps its text
     * from the layout, and with no parent the row has no layout params from a container.
     */
    public View fillLayoutCarencia(String values) {
        View item = mInflater.inflate(R.layout.layout_item_carteira_virtual_carencia, null, false);

        TextView txtValor = (TextView) item.findViewById(R.id.txt_valor);
        TextView txtLbl = (TextView) item.findViewById(R.id.txt_lbl);

        txtValor.setText(values);
        return item;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's home arrow takes the same path as the back key.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Uses the base class overload with true, as the channel list screen does.
        onBackPressed(true);
    }
}
