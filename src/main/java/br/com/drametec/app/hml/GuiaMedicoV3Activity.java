/*
 * Runs a two-tab doctor-guide search screen, quick search and detailed search, hosted in a
 * ViewPager. onCreate reads optional extras, then either looks up the logged-in beneficiary's
 * plans through the sync service or goes straight to criaAbas, which builds the tabs. criaAbas
 * also styles the tab fonts and starts location tracking. A LocalizacaoCoordenadaViewModel
 * delivers coordinates into mLatLng, and each delivery makes the quick tab re-check its GPS state.
 * Fine-location permission is requested from initLocalizacao and from the first onResume, and a
 * granted result triggers a coordinate fetch.
 */
package br.com.drametec.app.hml;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import br.com.drametec.app.hml.entity.GuiaConsultaRequestEntity;
import br.com.drametec.app.hml.entity.GuiaMedicoEntity;
import br.com.drametec.app.hml.entity.GuiaMedicoV3Entity;
import br.com.drametec.app.hml.entity.PlanoBeneficiarioEntity;
import br.com.drametec.app.hml.fragment.FragmentGuiaMedicoV3;
import br.com.drametec.app.hml.fragment.GuiaMedicoV3DetalhadoFragment;
import br.com.drametec.app.hml.fragment.GuiaMedicoV3RapidoFragment;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.IGetPlanosBeneficiarios;
import br.com.drametec.app.hml.helper.LocalizacaoCoordenadaViewModel;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class GuiaMedicoV3Activity extends ProgressAppCompatActivity implements ViewPager.OnPageChangeListener {

    /**
     * A result of RESULT_OK for this request code moves the pager to the detailed tab, index 1.
     */
    public static final int REQEST_CODE = 123;
    /**
     * onRequestPermissionsResult reacts only to permission results carrying this code.
     */
    public static final int PERMISSIONS_REQUEST = 98;
    public static final int REQEST_CODE_ACTIVITY_GPS = 234;

    public int coopId = -1;
    public List<GuiaMedicoEntity.Data> mListEstado = new ArrayList<>();
    public List<GuiaMedicoEntity.Data> mListCidade = new ArrayList<>();
    public List<GuiaMedicoEntity.Data> mListUnimed = new ArrayList<>();
    public String filtro;

    /**
     * Makes onResume check the permission once per activity instance, because it is set to false
     * after the first resume.
     */
    public boolean checarPermissao = true;
    public ViewPager mViewPager;
    public String cpfCarteira;
    public PlanoBeneficiarioEntity.Data cliente;
    public GuiaMedicoEntity.Data estado, cidade, unimed;
    public GuiaConsultaRequestEntity mGuiaRequest;
    /**
     * Stays null until the view model publishes a non-null coordinate.
     */
    public LatLng mLatLng;
    /**
     * Works as a one-shot flag: changeTabsFont clears it and jumps to tab 1, so an intent with
     * "detalhado" true opens the detailed tab.
     */
    public boolean detalhado;

    /**
     * Set only when the plans lookup answers with a Result other than 1. Nothing in this class
     * clears it again.
     */
    public boolean erroCPF = false;
    public String mensagemErroCPF = "";

    /**
     * Stays null until criaAbas runs, which is why the location listener checks it before use.
     */
    private TabAdapter adapter;
    private LocalizacaoCoordenadaViewModel mViewModel;

    private TabLayout tabLayout;
    private ConstraintLayout mClFiltro;
    private EditText mEdtFiltro;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guia_medico_v3, getString(R.string.analytics_guia_medico));

        if (getIntent() != null && getIntent().getExtras() != null) {

            // If both extras are present, the "filtro" string extra below overwrites the filter
            // taken from this request object.
            if (getIntent().hasExtra("request")) {
                GuiaMedicoV3Entity.RequestSimplesV3Entity request = (GuiaMedicoV3Entity.RequestSimplesV3Entity) getIntent().getExtras().getSerializable("request");
                filtro = request.filtro;
            }

            if (getIntent().hasExtra("filtro"))
                filtro = getIntent().getStringExtra("filtro");


            if (getIntent().hasExtra("detalhado")) {
                detalhado = getIntent().getBooleanExtra("detalhado", false);
            }
        }

        mClFiltro = findViewById(R.id.cl_filtro);
        mEdtFiltro = findViewById(R.id.edt_filtro);
        findViewById(R.id.clear_filtro).setOnClickListener(view -> {
            mEdtFiltro.setText("");
        });

        mViewPager = findViewById(R.id.view_pager);

        tabLayout = findViewById(R.id.tabLayout);
        // Clears the filter text and then calls setFiltro. The clear button above only empties the
        // text.
        findViewById(R.id.iv_fechar).setOnClickListener(v -> {
            mEdtFiltro.setText("");
            setFiltro();
        });

        // Gives cliente a non-null default, so it holds a value even when there is no login or the
        // lookup returns no plans.
        cliente = new PlanoBeneficiarioEntity.Data();

        // The wallet value is sent as the cpf argument. On this path the tabs are built only after
        // the asynchronous lookup answers, so the pager stays empty until then.
        if (Globals.mLogin != null && Globals.mLogin.Data != null && !Globals.mLogin.Data.carteira.isEmpty()) {
            getDadosCliente(Globals.mLogin.Data.carteira);
        } else {
            criaAbas();
        }

        Globals.logEventAnalytics(getResources().getString(R.string.access_page), getResources().getString(R.string.page),
                getResources().getString(R.string.analytics_guia_medico), false, this);

    }

    private void criaAbas() {
        adapter = new TabAdapter(getSupportFragmentManager());
        adapter.addFragment(GuiaMedicoV3RapidoFragment.newInstance(), getString(R.string.busca_rapida));
        adapter.addFragment(GuiaMedicoV3DetalhadoFragment.newInstance(), getString(R.string.busca_detalhada));
        mViewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(mViewPager);

        // Only the first tab's views are set to bold here
        ViewGroup vgTab = (ViewGroup) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(0);
        int tabChildsCount = vgTab.getChildCount();
        for (int i = 0; i < tabChildsCount; i++) {
            View tabViewChild = vgTab.getChildAt(i);
            if (tabViewChild instanceof TextView) {
                ((TextView) tabViewChild).setTypeface(null, Typeface.BOLD);
            }
        }

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Hands the activity's current cpfCarteira to whichever tab becomes visible. This
                // relies on getItem returning the same stored fragment instances.
                FragmentGuiaMedicoV3 guiaMedicoV3 = (FragmentGuiaMedicoV3) adapter.getItem(i);
                guiaMedicoV3.setCpfCarteira(cpfCarteira);
                changeTabsFont();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Styles the tabs for the initial page and also consumes the detalhado flag.
        changeTabsFont();

        // Runs after the adapter exists, because the coordinate observer reads adapter.getItem(0).
        initLocalizacao();
    }

    public void setFiltro() {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }

    /**
     * Keeps fragments and titles in two parallel lists that addFragment keeps in step, so list
     * index equals tab position. Callers cast index 0 to the quick fragment and index 1 to the
     * detailed fragment, which depends on the order used in criaAbas.
     */
    public class TabAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        TabAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Ignores cancelled results and other request codes.
        if (requestCode == REQEST_CODE && resultCode == Activity.RESULT_OK) {
            setCurrentPage(1);
        }
    }

    /**
     * Walks every tab view in the strip. The TextView of the tab whose index equals the pager's
     * current item gets the bold asset font, and every other tab gets the regular font. For
     * example, with current item 1, tab 0 is regular and tab 1 is bold. All caps is turned off for
     * each tab.
     */
    private void changeTabsFont() {
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    if (j == mViewPager.getCurrentItem())
                        ((TextView) tabViewChild).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/UnimedSans-Bold.otf"));
                    else
                        ((TextView) tabViewChild).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/UnimedSans-Regular.otf"));

                    ((TextView) tabViewChild).setAllCaps(false);
                }
            }
        }

        // If the strip's focused child is itself a TextView, it is reset to the regular font.
        View view = vg.getFocusedChild();
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/UnimedSans-Regular.otf"));
            textView.setAllCaps(false);
        }

        if (detalhado) {
            // The flag is cleared before setCurrentPage because setCurrentItem fires
            // onPageSelected, which calls changeTabsFont again. With the flag already false, that
            // nested call does not jump pages again.
            detalhado = false;
            setCurrentPage(1);
        }
    }

    /**
     * Calls the listener once per response. On Result 1 it passes the entity. On any other Result
     * it records the error fields and passes null with the server message. On a network failure it
     * passes null with the error text and leaves erroCPF unchanged.
     */
    public void getPlanosBeneficiario(String cpf, IGetPlanosBeneficiarios iGetPlanosBeneficiarios) {
        mGlobals.mSyncService.getPlanosBeneficiario(cpf, new Callback<PlanoBeneficiarioEntity>() {
            @Override
            public void success(PlanoBeneficiarioEntity entity, Response response) {
                if (entity.Result == 1)
                    iGetPlanosBeneficiarios.onGetPlanosBeneficiarios(entity, entity.Message);
                else {
                    mensagemErroCPF = entity.Message;
                    erroCPF = true;
                    iGetPlanosBeneficiarios.onGetPlanosBeneficiarios(null, entity.Message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                iGetPlanosBeneficiarios.onGetPlanosBeneficiarios(null, error.getMessage());
            }
        });
    }

    public void setCurrentPage(int index) {
        mViewPager.setCurrentItem(index);
    }

    private void getDadosCliente(String cpf) {
        showProgressWheel();

        getPlanosBeneficiario(cpf, (planoBeneficiarioEntity, message) -> {
            // The progress wheel is hidden and the tabs are built whatever the outcome, so a
            // failed lookup still shows the search screen, using the default cliente.
            hideProgressWheel();

            // Only the first plan is used, and any others are ignored.
            if (planoBeneficiarioEntity != null && planoBeneficiarioEntity.Data != null && planoBeneficiarioEntity.Data.size() > 0)
                cliente = planoBeneficiarioEntity.Data.get(0);

            criaAbas();
        });
    }

    /**
     * Asks both tabs to re-check GPS when the location changes or when the GPS provider, and only
     * that provider, is disabled. It does nothing before the adapter exists.
     */
    LocationListener locationListenerGPS = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (adapter != null) {
                (((GuiaMedicoV3RapidoFragment) adapter.mFragmentList.get(0))).verificaGps();
                (((GuiaMedicoV3DetalhadoFragment) adapter.mFragmentList.get(1))).verificaGps();
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {
            if (LocationManager.GPS_PROVIDER.equals(provider)) {
                if (adapter != null) {
                    (((GuiaMedicoV3RapidoFragment) adapter.mFragmentList.get(0))).verificaGps();
                    (((GuiaMedicoV3DetalhadoFragment) adapter.mFragmentList.get(1))).verificaGps();
                }
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Because the flag is cleared right after the check, returning from settings or another
        // screen does not prompt for permission again.
        if (checarPermissao) {
            if (!Globals.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                Globals.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSIONS_REQUEST);
            }

            checarPermissao = false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == PERMISSIONS_REQUEST) {
            if (Globals.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                // mViewModel is still null if the grant arrives before criaAbas has run, for
                // example while the plans lookup is still pending. In that case the fetch is
                // skipped here, and initLocalizacao fetches later if permission is then held.
                if (mViewModel != null)
                    mViewModel.obterCoordenadas(this);
            }
        }
    }

    private void initLocalizacao() {
        mViewModel = new ViewModelProvider(this).get(LocalizacaoCoordenadaViewModel.class);
        // The observer is tied to the activity's lifecycle and ignores null values. Only the quick
        // tab is told to re-check GPS.
        mViewModel.getLatlngLiveData().observe(this, latLng -> {
            if (latLng != null) {
                this.mLatLng = latLng;
                (((GuiaMedicoV3RapidoFragment) adapter.getItem(0))).verificaGps();
            }
        });

        // Without permission, nothing is fetched here. Coordinates are requested from
        // onRequestPermissionsResult once access is granted.
        if (!Globals.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            Globals.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSIONS_REQUEST);
        } else {
            mViewModel.obterCoordenadas(this);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


}
