/*
 * Lists a beneficiary's exam guides and exam history for a date range, in two tabs. onCreate
 * checks the login, fills the beneficiary spinner with the holder and dependents, and sets the
 * default range. It then calls loadExames, which queries the sync service with the selected
 * carteira and the two dates. Each date button holds text "label\ndate" plus a millisecond tag:
 * the text is what gets sent, and the tag is used to check the range. A successful response is
 * stored in mExamesEntity, and each tab fragment that already exists is told to loadView. Changing
 * the spinner selection, or picking a date that keeps the range valid, runs the query again.
 */
package br.com.drametec.app.hml;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import br.com.drametec.app.hml.entity.ExamesEntity;
import br.com.drametec.app.hml.entity.LoginEntity;
import br.com.drametec.app.hml.fragment.ExamesFragment;
import br.com.drametec.app.hml.fragment.GuiasFragment;
import br.com.drametec.app.hml.fragment.NavigationDrawerFragment;
import br.com.drametec.app.hml.helper.DatePickerFragment;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.IDatePickerFragmentCaller;
import br.com.drametec.app.hml.helper.IShowWarningMessageCaller;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;
import br.com.drametec.app.hml.helper.ShowWarningMessage;
import br.com.drametec.app.hml.layout.ButtonCustom;
import br.com.drametec.app.hml.layout.CustomFragment;
import br.com.drametec.app.hml.layout.SpinnerCustom;
import br.com.drametec.app.hml.layout.ViewPagerAdapter;

import com.google.android.material.tabs.TabLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implements the date-picker callback to receive picked dates, and the warning-message callbacks
 * to receive typed values.
 */
public class ResultadoExamesActivity extends ProgressAppCompatActivity implements IShowWarningMessageCaller, IDatePickerFragmentCaller {

    private SpinnerCustom mSpinner;
    private ArrayAdapter<String> mAdapterSpinner;
    private TextView mMsg;
    private TabLayout mTabs;
    private ViewPager mViewPager;
    private ResultadoExamesPagerAdapter mPagerAdapter;
    /**
     * Parallel to the spinner entries: index 0 is the holder's carteira, then each dependent's in
     * order, so a spinner position indexes this list directly.
     */
    private List<String> mCarteiras;
    /**
     * Tab positions, used both by the pager adapter and to look up the registered fragment to
     * refresh.
     */
    private static final int VIEW_PAGER_GUIAS = 0;
    private static final int VIEW_PAGER_EXAMES = 1;

    /**
     * Null until the first successful query; replaced on each later success, just before the tab
     * fragments are told to loadView.
     */
    public ExamesEntity mExamesEntity;

    private ButtonCustom btnDataInicial;
    private ButtonCustom btnDataFinal;

    /**
     * idCampo values passed to DatePickerFragment, and the tags matched in onShowWarningMessage.
     */
    private static final int TAG_DATA_INICIAL = 1;
    private static final int TAG_DATA_FINAL = 2;
    private SimpleDateFormat mFormatDate;

    private LoginEntity.Dependentes mDependente;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_resultado_exames, getString(R.string.analytics_resultado_exames));

        if (!mGlobals.validaLogin()) {

            NavigationDrawerFragment.onClickSair(mGlobals, this, true);

            return;
        }

        // Setting the pattern here means the button text is formatted and parsed back in the same
        // dd/MM/yyyy form.
        mFormatDate = (SimpleDateFormat) SimpleDateFormat.getInstance();
        mFormatDate.applyPattern("dd/MM/yyyy");

        // The spinner starts on this extra's beneficiary; loadExames sends the carteira selected
        // there.
        mDependente = (LoginEntity.Dependentes) getIntent().getSerializableExtra("Dependente");

        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mTabs = (TabLayout) findViewById(R.id.tabs);
        mMsg = (TextView) findViewById(R.id.msg_resultado_exames);

        mPagerAdapter = new ResultadoExamesPagerAdapter(getSupportFragmentManager());

        mViewPager.setAdapter(mPagerAdapter);
        // With two pages and a limit of 2, both tabs are created and kept, so both can be
        // refreshed after a load.
        mViewPager.setOffscreenPageLimit(2);
        mTabs.setupWithViewPager(mViewPager);

        mSpinner = (SpinnerCustom) findViewById(R.id.spinner_beneficiario);

        // Must run before the selection below, because it fills mCarteiras.
        mAdapterSpinner = criarAdapter();
        mSpinner.setAdapter(mAdapterSpinner);
        // indexOf gives -1 when the extra's carteira is not in the list; Math.max turns that into
        // 0, the holder.
        mSpinner.getSpinner().setSelection(Math.max(0, mCarteiras.indexOf(mDependente.carteira)));

        mSpinner.getSpinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                onClickBeneficiario(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The separate down-arrow view opens the dropdown as if the spinner itself were tapped.
        mSpinner.getDown().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSpinner.getSpinner().performClick();
            }
        });

        btnDataInicial = (ButtonCustom) findViewById(R.id.button_data_inicial);
        btnDataFinal = (ButtonCustom) findViewById(R.id.button_data_final);

        btnDataInicial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickDate(btnDataInicial, TAG_DATA_INICIAL);
            }
        });

        btnDataFinal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onClickDate(btnDataFinal, TAG_DATA_FINAL);

            }
        });

        Globals.logEventAnalytics(getResources().getString(R.string.access_page), getResources().getString(R.string.page), getResources().getString(R.string.analytics_resultado_exames), false, this);

        // Must come before loadExames, which reads both dates from the button text.
        initDefaultBusca();

        loadExames();
    }

    /**
     * The position is not used; loadExames reads the current selection again.
     */
    protected void onClickBeneficiario(int position) {

        loadExames();
    }

    private void loadExames() {

        int position = mSpinner.getSpinner().getSelectedItemPosition();

        // Skips the request when nothing is selected (position -1) or the position is outside
        // mCarteiras.
        if (position >= 0 && position < mCarteiras.size()) {

            showProgress();

            // Each date sent is the text after the first newline, the dd/MM/yyyy part; with no
            // newline, indexOf gives -1 and the whole text is sent.
            mGlobals.mSyncService.exames(Globals.hashLogin, mCarteiras.get(position), btnDataInicial.getText().toString().substring(btnDataInicial.getText().toString().indexOf("\n") + 1), btnDataFinal.getText().toString().substring(btnDataFinal.getText().toString().indexOf("\n") + 1), new Callback<ExamesEntity>() {
                @Override
                public void success(ExamesEntity examesEntity, Response response) {

                    // A null body only hides the progress indicator; nothing is shown to the user.
                    if (examesEntity != null) {

                        // Result 1 means success; any other value shows the server Message in a
                        // warning dialog, and the tabs are left as they were.
                        if (examesEntity.Result == 1) {

                            mExamesEntity = examesEntity;

                            // The message is replaced only when at least one list has entries;
                            // with both empty, the earlier text stays.
                            if(mExamesEntity.Data.exames.size() > 0 || mExamesEntity.Data.guias.size() > 0) {
                                mMsg.setText(examesEntity.Message);
                            }

                            // A page that has not been created yet gives null and is skipped.
                            Fragment fragment = mPagerAdapter.getRegisteredFragment(VIEW_PAGER_GUIAS);

                            if (fragment != null && fragment instanceof CustomFragment) {

                                ((CustomFragment) fragment).loadView();
                            }

                            fragment = mPagerAdapter.getRegisteredFragment(VIEW_PAGER_EXAMES);

                            if (fragment != null && fragment instanceof CustomFragment) {

                                ((CustomFragment) fragment).loadView();
                            }
                        } else {

                            new ShowWarningMessage(ResultadoExamesActivity.this, examesEntity.Message);
                        }
                    }

                    // Reached on the null-body path and on both Result branches, so progress is
                    // always hidden after a response.
                    hideProgress();
                }

                @Override
                public void failure(RetrofitError error) {

                    // Progress is hidden before the error is reported through Globals.
                    hideProgress();

                    mGlobals.showMessageService(ResultadoExamesActivity.this, error);
                }
            });
        }
    }

    /**
     * Builds "carteira - nome" entries, holder first and then dependents, and fills mCarteiras in
     * the same order. It returns null before touching mCarteiras when there is no login data.
     */
    private ArrayAdapter<String> criarAdapter() {
        if (Globals.mLogin == null || Globals.mLogin.Data == null) {
            return null;
        }

        mCarteiras = new ArrayList<>();
        List<String> nomes = new ArrayList<>();
        nomes.add(Globals.mLogin.Data.carteira + " - " + Globals.mLogin.Data.nome);
        mCarteiras.add(Globals.mLogin.Data.carteira);

        for (LoginEntity.Dependentes dependente : Globals.mLogin.Data.dependentes) {

            nomes.add(dependente.carteira + " - " + dependente.nome);
            mCarteiras.add(dependente.carteira);
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                R.layout.layout_spinner_item, nomes);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        return adapter;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    /**
     * Uses the same bounds check as loadExames; returns null when no valid entry is selected.
     */
    public String getCarteira() {

        int position = mSpinner.getSpinner().getSelectedItemPosition();

        if (position >= 0 && position < mCarteiras.size()) {

            return mCarteiras.get(position);
        }

        return null;
    }

    /**
     * The start date is moved back six months and then set to day 1; for example, the 20th of
     * month M becomes day 1 of month M-6. Calendar.add rolls the year back when needed. Both tags
     * keep the current time of day.
     */
    private void initDefaultBusca() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.add(Calendar.MONTH, -6);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        btnDataInicial.setText(getString(R.string.data_inicial_text) + "\n" + mFormatDate.format(cal.getTime()));
        btnDataInicial.setTag(cal.getTimeInMillis());

        cal.setTime(new Date());
        btnDataFinal.setText(getString(R.string.data_final_text) + "\n" + mFormatDate.format(cal.getTime()));
        btnDataFinal.setTag(cal.getTimeInMillis());
    }

    /**
     * Compares the millisecond tags; equal dates count as valid.
     */
    private boolean validaData() {

        Long t1 = (Long) btnDataInicial.getTag();
        Long t2 = (Long) btnDataFinal.getTag();

        return t1 <= t2;
    }

    /**
     * Opens the picker on the date shown on the button; if parsing fails, c keeps the current
     * date.
     */
    public void onClickDate(View v, int idCampo) {

        TextView tv = (TextView) v;
        final Calendar c = Calendar.getInstance();

        try {
            // the button text is "label\ndate"; only the date part is parsed
            c.setTime(mFormatDate.parse(tv.getText().toString().substring(tv.getText().toString().indexOf("\n") + 1)));
        } catch (ParseException e) {

        }

        // The button is passed as the object so onDatePickerSelect knows which one to update.
        DatePickerFragment newFragment = new DatePickerFragment(this, c, v, idCampo);

        newFragment.show(getSupportFragmentManager(), "datePicker");
    }

    @Override
    public void onDatePickerSelect(Calendar c, Object object, int idCampo) {

        TextView campo = (TextView) object;

        if (campo != null) {

            // Keeps the label before the newline and replaces only the date after it, so the
            // "label\ndate" layout that loadExames relies on is preserved.
            campo.setText(campo.getText().toString().substring(0, campo.getText().toString().indexOf("\n")) + "\n" + mFormatDate.format(c.getTime()));
            // The tag is updated together with the text so validaData compares the new date.
            campo.setTag(c.getTimeInMillis());

            // Every picked date starts a new query when the range is valid.
            if (validaData()) {
                loadExames();
            }
        }
    }

    /**
     * Two fixed pages: guides at position 0 and exam history at position 1; any other position
     * gives a null fragment and an empty title.
     */
    public class ResultadoExamesPagerAdapter extends ViewPagerAdapter {

        public ResultadoExamesPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            switch (position) {
                case VIEW_PAGER_GUIAS:

                    return GuiasFragment.newInstance();

                case VIEW_PAGER_EXAMES:

                    return ExamesFragment.newInstance();
            }

            return null;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            switch (position) {
                case VIEW_PAGER_GUIAS:

                    return getString(R.string.guias_);

                case VIEW_PAGER_EXAMES:

                    return getString(R.string.historico_exames_);
            }

            return "";
        }
    }

    @Override
    public void onShowWarningCopy(int tag, Object value) {

    }

    @Override
    public void onShowWarningShare(int tag, Object value) {

    }

    /**
     * Only the text is changed, not the millisecond tag. The value goes after the newline so
     * loadExames reads it.
     */
    @Override
    public void onShowWarningMessage(int tag, Object value) {

        // A null value leaves both buttons unchanged, and tags other than the two date tags are
        // ignored.
        if (value != null) {
            if (tag == TAG_DATA_INICIAL) {

                btnDataInicial.setText(getString(R.string.data_inicial_text) + "\n" + value);

            } else if (tag == TAG_DATA_FINAL) {

                btnDataFinal.setText(getString(R.string.data_final_text) + "\n" + value);
            }
        }
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Returns true without adding any items.
        return true;
    }
}
