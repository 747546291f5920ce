/*
 * Shows a dependent's virtual card, passed in the launching Intent, either as a front/back pager
 * or as a token panel, and switches between the two with buttons. onCreate reads the Intent flags
 * and may exit to logout. It then wires the pager, page indicator, switch and labels so they stay
 * in step, decides whether the QR/token button shows, and finally attaches the token fragment. The
 * pager adapter builds the front and back fragments through the activity's getters, which store
 * them in the fields used for height matching.
 */
package br.com.drametec.app.hml;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import br.com.drametec.app.hml.dialog.TermoCompartilhamentoDialog;
import br.com.drametec.app.hml.entity.LoginEntity;
import br.com.drametec.app.hml.fragment.CarteiraVirtualFrenteFragment;
import br.com.drametec.app.hml.fragment.CarteiraVirtualTokenFragment;
import br.com.drametec.app.hml.fragment.CarteiraVirtualVersoFragment;
import br.com.drametec.app.hml.fragment.NavigationDrawerFragment;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.IShowWarningMessageCaller;
import br.com.drametec.app.hml.layout.ButtonCustom;
import br.com.drametec.app.hml.layout.CustomViewPager;
import br.com.drametec.app.hml.layout.ViewPagerAdapter;
import br.com.drametec.app.hml.old.CarteiraActivity;

import com.viewpagerindicator.CirclePageIndicator;

public class CarteiraVirtualActivity extends CarteiraActivity implements ViewPager.OnPageChangeListener, IShowWarningMessageCaller {

    private LoginEntity.Dependentes mDependente;
    private CustomViewPager mViewPager;
    private CirclePageIndicator mIndicator;
    private CarteiraVirtualPagerAdapter mPagerAdapter;
    private CarteiraVirtualFrenteFragment mFragmentCarteiraFrente;
    private CarteiraVirtualVersoFragment mFragmentCarteiraVerso;
    private Switch mSwFrenteVerso;
    private CarteiraVirtualTokenFragment mCarteiraTokenFragment;
    private ButtonCustom btbQrCodeToken;
    private boolean mCarteiraCache;
    private LinearLayout mLlCarteiraToken;
    private RelativeLayout mRlCarteiraVirtual;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carteira_virtual, getString(R.string.analytics_carteirinha_virtual));

        // Defaults to false when the extra is absent; this flag and the shared flag below each let
        // the screen open without a valid login and pick the button rules further down.
        mCarteiraCache = getIntent().getBooleanExtra("carteira_cache", false);
        mCarteiraCompartilhada = getIntent().getBooleanExtra("Compartilhamento", false);

        // Logout only happens when all three checks fail; for example, an invalid login with
        // carteira_cache true still continues.
        if (!mGlobals.validaLogin() && !mCarteiraCache && !mCarteiraCompartilhada) {
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
            return;
        }

        mRlCarteiraVirtual = findViewById(R.id.rl_carteira_virtual);
        mLlCarteiraToken = findViewById(R.id.ll_carteira_token);

        // Later code reads titular and carteira from this object without a null check, including
        // openCarteiraToken at the end of onCreate, so every Intent that gets past the login check
        // must carry it.
        mDependente = (LoginEntity.Dependentes) getIntent().getSerializableExtra("Dependente");

        mViewPager = findViewById(R.id.view_pager_rematricula);
        LinearLayout llSwitch = findViewById(R.id.ll_switch);
        btbQrCodeToken = findViewById(R.id.btn_gerar_token);

        mPagerAdapter = new CarteiraVirtualPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        // With only two pages, a limit of one keeps the neighbouring page created along with the
        // current one, so both fragment fields can be set.
        mViewPager.setOffscreenPageLimit(1);
        mPagerAdapter.notifyDataSetChanged();

        mIndicator = findViewById(R.id.indicator);
        mIndicator.setViewPager(mViewPager);
        // The listener is registered on the indicator because the indicator takes over the pager's
        // page-change callback and forwards events to it.
        mIndicator.setOnPageChangeListener(this);

        Button btnMeuCartao = findViewById(R.id.btn_meu_cartao);

        btnMeuCartao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reverses the QR button's click handler: hides the token panel and brings back
                // the card and the front/back switch.
                mLlCarteiraToken.setVisibility(View.GONE);
                mRlCarteiraVirtual.setVisibility(View.VISIBLE);
                llSwitch.setVisibility(View.VISIBLE);
            }
        });

        //Trata carteirinha de outras pessoas
        if (mCarteiraCompartilhada) {
            // A shared card gets the button, with the plain QR label, only when Globals holds a
            // shared token.
            if (mGlobals.getCarteiraTokenCompartilhada() != null) {
                btbQrCodeToken.setVisibility(View.VISIBLE);
                btbQrCodeToken.setText(R.string.qrcode);
            } else btbQrCodeToken.setVisibility(View.GONE);
        } else {
            if (mCarteiraCache) {
                // A cached card shows the button only for the holder (titular); dependents lose
                // it.
                if (mDependente.titular) {
                    btbQrCodeToken.setVisibility(View.VISIBLE);
                    btbQrCodeToken.setText(R.string.qrcode);
                } else btbQrCodeToken.setVisibility(View.GONE);
            } else {
                //Configuracao novatela
                boolean exibirQRCode = Globals.getConfigServico(2019, "exibir_aba_qrcode_token");
                // In a live session, a remote service setting decides first whether the QR tab is
                // offered at all.
                if (exibirQRCode) {
                    btbQrCodeToken.setVisibility(View.VISIBLE);
                } else btbQrCodeToken.setVisibility(View.GONE);
                //FIM Configuracao novatela

                //Configuracao para exibir o botao de token  "qrcode token"
                if (btbQrCodeToken.getVisibility() == View.VISIBLE) {
                    // Checked only if the button is still visible. If exibir_token is true, anyone
                    // gets the token label. If it is false, the label is plain QR and only the
                    // holder keeps the button, so exibir_aba true, exibir_token false and a
                    // non-holder ends with the button GONE.
                    boolean exibirToken = Globals.getConfigServico(2019, "exibir_token");
                    if (exibirToken) {
                        btbQrCodeToken.setText(R.string.qrcode_token);
                    } else {
                        btbQrCodeToken.setText(R.string.qrcode);
                        if (mDependente.titular) {
                            btbQrCodeToken.setVisibility(View.VISIBLE);
                        } else btbQrCodeToken.setVisibility(View.GONE);
                    }
                }
                //FIM Configuracao para exibir o botao de token "qrcode token"

            }
        }
        //FIM - Trata carteirinha de outras pessoas

        btbQrCodeToken.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Swaps to the token panel and hides the switch, since front/back paging means
                // nothing there.
                mLlCarteiraToken.setVisibility(View.VISIBLE);
                mRlCarteiraVirtual.setVisibility(View.GONE);
                llSwitch.setVisibility(View.GONE);
                hideProgressWheel();
            }
        });

        mSwFrenteVerso = findViewById(R.id.sw_frente_verso);
        mSwFrenteVerso.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Checked maps to page 1 (back) and unchecked to page 0 (front). Setting the same
                // state again on the next line does not refire the listener, so no loop forms.
                mViewPager.setCurrentItem(b ? 1 : 0);
                mSwFrenteVerso.setChecked(b);
            }
        });

        TextView txtFrente = findViewById(R.id.txt_frente);
        txtFrente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping a label moves the pager and sets the switch to match, mirroring the
                // switch mapping.
                mViewPager.setCurrentItem(0);
                mSwFrenteVerso.setChecked(false);
            }
        });
        TextView txtVerso = findViewById(R.id.txt_verso);
        txtVerso.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mViewPager.setCurrentItem(1);
                mSwFrenteVerso.setChecked(true);
            }
        });

        Globals.logEventAnalytics(
                getResources().getString(R.string.access_page),
                getResources().getString(R.string.page),
                getResources().getString(R.string.analytics_carteirinha_virtual),
                false, this);

        // The token fragment is placed into its container up front while still hidden, so the QR
        // button only has to toggle visibility.
        openCarteiraToken();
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
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void onShowWarningMessage(int origem, Object message) {
        // Code 99 sends the user back to login; every other code does nothing here.
        if (origem == 99) {
            retornaLogin();
        }
    }

    public void onShowWarningCopy(int origem, Object message) {
    }

    public void onShowWarningShare(int origem, Object message) {
    }

    public Fragment getCarteiraVirtualFrenteFragment() {
        // A new fragment is built on each call, replacing the field that onPageScrolled and
        // getHeight read.
        mFragmentCarteiraFrente = CarteiraVirtualFrenteFragment.newInstance(mDependente.carteira, false);

        return mFragmentCarteiraFrente;
    }

    public Fragment getCarteiraVirtualTrazFragment() {
        mFragmentCarteiraVerso = CarteiraVirtualVersoFragment.newInstance(mDependente.carteira, false);

        return mFragmentCarteiraVerso;
    }


    @Override
    public void onBackPressed() {
        onBackPressed(true);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
        // This copies the front height to the back so both faces match while swiping. It relies on
        // getItem having set both fragment fields, and is skipped until it has.
        if (mFragmentCarteiraVerso != null && mFragmentCarteiraFrente != null)
            mFragmentCarteiraVerso.setHeight(mFragmentCarteiraFrente.getHeight());
    }

    @Override
    public int getHeight() {
        // Needs getItem to have created the front fragment first; before that the field is null.
        return mFragmentCarteiraFrente.getHeight();
    }

    @Override
    public void onPageSelected(int i) {
        // Keeps the switch in step when the user swipes instead of tapping, with page 1 as
        // checked.
        mSwFrenteVerso.setChecked(i == 1);
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void setHeight(int height) {
        // Forwards to the back face only once the adapter has created it.
        if (mFragmentCarteiraVerso != null)
            mFragmentCarteiraVerso.setHeight(height);
    }

    private void openCarteiraToken() {
        // The fragment gets the same cache flag read from the Intent.
        mCarteiraTokenFragment = CarteiraVirtualTokenFragment.newInstance(mDependente.carteira, mCarteiraCache);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.ll_carteira_token, mCarteiraTokenFragment).commit();
    }

    private void closeCarteiraToken() {
        // Nulling the field after removal makes a second call a no-op.
        if (mCarteiraTokenFragment != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.remove(mCarteiraTokenFragment);
            ft.commit();

            mCarteiraTokenFragment = null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!mCarteiraCache && !mCarteiraCompartilhada) {
            int tipo = Globals.mLogin.Data.titular;
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;

            case R.id.action_share:
                // Sharing first goes through a consent dialog built from the dependent's card
                // number and name.
                compartilhaImage();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void compartilhaImage() {
        termoConsentimento(mDependente.carteira, mDependente.nome);
    }

    private void termoConsentimento(String carteira, String nome) {
        TermoCompartilhamentoDialog dialog = TermoCompartilhamentoDialog.newInstance(carteira, nome);

        dialog.setCaller(new TermoCompartilhamentoDialog.iResponse() {
            @Override
            public void resposta(boolean resposta) {
            }
        });

        // The dialog is shown through the fragment manager under the tag "AlertDialog".
        dialog.show(getSupportFragmentManager(), "AlertDialog");
    }

    public class CarteiraVirtualPagerAdapter extends ViewPagerAdapter {
        public CarteiraVirtualPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is the front; every other position gives the back, which with getCount of
            // 2 means only position 1.
            return position == 0 ? getCarteiraVirtualFrenteFragment() : getCarteiraVirtualTrazFragment();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged,
            // so it calls getItem again and the stored fragment fields are refreshed.
            return POSITION_NONE;
        }
    }
}
