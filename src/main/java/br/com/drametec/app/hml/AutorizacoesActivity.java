/*
 * Lists a beneficiary's authorizations between two dates that the user picks on two buttons, and
 * shows either the returned list or an alert screen. Each date button holds its date twice: as
 * text made of a label, a line break and "dd/MM/yyyy", and as a millisecond tag. The text after
 * the line break is what goes to the service, and the tag is what the range check compares, so
 * every change must update both. onCreate sets the default range and loads once, and each date
 * chosen in the picker updates its button and loads again. Tapping a row opens the detail screen,
 * and the add menu item opens the request screen for the same dependent.
 */
package br.com.drametec.app.hml;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import br.com.drametec.app.hml.adapter.AutorizacoesAdapter;
import br.com.drametec.app.hml.adapter.IAutorizacoesCaller;
import br.com.drametec.app.hml.entity.AutorizacaoEntity;
import br.com.drametec.app.hml.entity.LoginEntity;
import br.com.drametec.app.hml.fragment.NavigationDrawerFragment;
import br.com.drametec.app.hml.helper.DatePickerFragment;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.IDatePickerFragmentCaller;
import br.com.drametec.app.hml.helper.IShowWarningMessageCaller;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;
import br.com.drametec.app.hml.helper.ShowWarningMessage;
import br.com.drametec.app.hml.layout.AlertScreenCustom;
import br.com.drametec.app.hml.layout.ButtonCustom;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AutorizacoesActivity extends ProgressAppCompatActivity implements IAutorizacoesCaller, IShowWarningMessageCaller, IDatePickerFragmentCaller {

    private AutorizacoesAdapter mAdapter;
    private ListView mListView;
    private AlertScreenCustom mAlertScreen;
    private ButtonCustom btnDataInicial;
    private ButtonCustom btnDataFinal;
    /**
     * Dependent read from the "Dependente" intent extra; its carteira is sent on every load and it
     * is forwarded to the request screen.
     */
    private LoginEntity.Dependentes mBeneficiario;

    /**
     * Shared by formatting the default dates, reading button text back and formatting picked
     * dates, so all three agree on "dd/MM/yyyy".
     */
    private SimpleDateFormat mFormatDate;

    /**
     * Passed as the picker origin type and as the warning type, so a warning can tell which button
     * it refers to.
     */
    private static final int TAG_DATA_INICIAL = 1;
    private static final int TAG_DATA_FINAL = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_autorizacao, getString(R.string.analytics_autorizacoes));

        // Stops before any view is looked up, so none of the fields below are set on this path.
        if (!mGlobals.validaLogin()) {
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
            return;
        }

        mBeneficiario = (LoginEntity.Dependentes) getIntent().getSerializableExtra("Dependente");

        // getInstance returns a DateFormat; the cast relies on it being a SimpleDateFormat so
        // applyPattern can replace the locale pattern.
        mFormatDate = (SimpleDateFormat) SimpleDateFormat.getInstance();
        mFormatDate.applyPattern("dd/MM/yyyy");

        mAlertScreen = (AlertScreenCustom) findViewById(R.id.alert_screen);

        mAdapter = new AutorizacoesAdapter(this, new ArrayList<AutorizacaoEntity.Data>(), this);

        mListView = (ListView) findViewById(R.id.list_autorizacoes);
        mListView.setAdapter(mAdapter);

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

        Globals.logEventAnalytics(getResources().getString(R.string.access_page), getResources().getString(R.string.page), getResources().getString(R.string.analytics_autorizacoes), false, this);

        // Must run before loading, because validaData unboxes the button tags that this sets.
        initDefaultBusca();

        // An origin of 3 matches neither tag, so if the first range is invalid no warning is shown
        // and nothing loads.
        loadAutorizacoes(3);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Checks the range first, then asks the service for authorizations of the beneficiary's
     * carteira; origem chooses which warning to show when the start date is after the end date.
     */
    private void loadAutorizacoes(final int origem) {

        if (validaData()) {

            showProgress();

            // substring(indexOf('\n') + 1) keeps only the date line of the button; if the text had
            // no line break, indexOf gives -1 and the whole text would be sent.
            mGlobals.mSyncService.getAutorizacoesPeriodo(
                    Globals.hashLogin,
                    mBeneficiario.carteira,
                    btnDataInicial.getText().toString().substring(btnDataInicial.getText().toString().indexOf('\n') + 1),
                    btnDataFinal.getText().toString().substring(btnDataFinal.getText().toString().indexOf('\n') + 1), new Callback<AutorizacaoEntity>() {
                        @Override
                        public void success(AutorizacaoEntity entity, Response response) {
                            // A null body skips every branch and only hides the progress.
                            if (entity != null) {
                                // Result 1 with a non-empty list shows the list; result 1 with an
                                // empty list shows the server message on the alert screen instead.
                                if (entity.Result == 1) {
                                    if (entity.Data != null && entity.Data.size() > 0) {
                                        Globals.logEventAnalyticsSucess(getString(R.string.analytics_autorizacoes_visualizou), false, AutorizacoesActivity.this);
                                        mAdapter.setData(entity.Data);
                                        mListView.setVisibility(View.VISIBLE);
                                        mAlertScreen.setVisibility(View.GONE);

                                    } else {
                                        mAlertScreen.setText(entity.Message);
                                        mAlertScreen.setVisibility(View.VISIBLE);
                                        mListView.setVisibility(View.GONE);
                                    }

                                } else {
                                    // Result 99 hides both views and raises a warning typed 99,
                                    // which onShowWarningMessage can turn into a logout.
                                    if (entity.Result == 99) {
                                        mListView.setVisibility(View.GONE);
                                        mAlertScreen.setVisibility(View.GONE);
                                        new ShowWarningMessage(AutorizacoesActivity.this, entity.Message, 99, AutorizacoesActivity.this);
                                    } else {
                                        Globals.logEventAnalyticsError(getString(R.string.analytics_autorizacoes_visualizou), AutorizacoesActivity.this);
                                        // Any other result falls back to the generic HTTP error
                                        // text when the server message is empty.
                                        new ShowWarningMessage(AutorizacoesActivity.this, (!TextUtils.isEmpty(entity.Message)) ? entity.Message : getString(R.string.http_error));
                                    }
                                }
                            }
                            hideProgress();
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            Globals.logEventAnalyticsError(getString(R.string.analytics_autorizacoes_visualizou), AutorizacoesActivity.this);
                            hideProgress();
                            encaminhaFormularioPadrao(AutorizacoesActivity.this);
                        }
                    });
        } else if (origem == TAG_DATA_INICIAL) {
            new ShowWarningMessage(AutorizacoesActivity.this, getString(R.string.alerta), getString(R.string.ok), R.drawable.ic_alert_warning,
                    getString(R.string.data_inicial_nao_pode_ser_maior_que_a_final), AutorizacoesActivity.this, TAG_DATA_INICIAL, btnDataInicial.getText().toString().substring(btnDataInicial.getText().toString().indexOf('\n') + 1));
        } else if (origem == TAG_DATA_FINAL) {
            new ShowWarningMessage(AutorizacoesActivity.this, getString(R.string.alerta), getString(R.string.ok), R.drawable.ic_alert_warning,
                    getString(R.string.data_final_nao_pode_ser_menor_que_a_inicial), AutorizacoesActivity.this, TAG_DATA_FINAL, btnDataFinal.getText().toString().substring(btnDataFinal.getText().toString().indexOf('\n') + 1));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }

    @Override
    public void onClick(AutorizacaoEntity.Data data) {
        Intent intent = new Intent(this, AutorizacoesDetalhesActivity.class);
        intent.putExtra("Autorizacao", data);
        startActivity(intent);
    }

    /**
     * Default range runs from the first day of the month three months back to today, e.g. any day
     * in month 5 gives day 1 of month 2 as the start.
     */
    private void initDefaultBusca() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.add(Calendar.MONTH, -3);
        calendar.set(Calendar.DAY_OF_MONTH, 1);

        // Html.fromHtml turns the br tag into a line break, which gives the "label\ndate" shape
        // that the other methods split on.
        String strItemInicial = "<font color=#333333>" + getString(R.string.data_inicial_text) + "</font><br/>" + "<font color=#333333><b>" + mFormatDate.format(calendar.getTime()) + "</b></font>";
        btnDataInicial.setText(Html.fromHtml(strItemInicial));
        // Tags are set from the same calendar as the text, so both forms of each date match at
        // start.
        btnDataInicial.setTag(calendar.getTimeInMillis());

        calendar.setTime(new Date());
        String strItemFinal = "<font color=#333333>" + getString(R.string.data_final_text) + "</font><br/>" + "<font color=#333333><b>" + mFormatDate.format(calendar.getTime()) + "</b></font>";
        btnDataFinal.setText(Html.fromHtml(strItemFinal));
        btnDataFinal.setTag(calendar.getTimeInMillis());
    }

    /**
     * Compares the millisecond tags, not the text; equal dates count as valid.
     */
    private boolean validaData() {

        Long calendarInicial = (Long) btnDataInicial.getTag();
        Long calendarFinal = (Long) btnDataFinal.getTag();

        return (calendarInicial <= calendarFinal);
    }

    /**
     * Opens the picker at the button's current date, parsed from the text after the line break.
     */
    public void onClickDate(View view, int origem) {
        TextView textView = (TextView) view;
        Calendar calendar = Calendar.getInstance();

        if (!TextUtils.isEmpty(textView.getText())) {
            try {
                String dateStr = textView.getText().toString().substring(textView.getText().toString().indexOf('\n') + 1);
                Date date = mFormatDate.parse(dateStr);
                calendar.setTime(date);
            } catch (ParseException e) {
            }
        }

        DatePickerFragment newFragment = new DatePickerFragment(AutorizacoesActivity.this, calendar, view, origem);
        newFragment.show(getSupportFragmentManager(), "datePicker");

    }

    @Override
    public void onDatePickerSelect(Calendar calendar, Object origem, int origemType) {
        TextView view = (TextView) origem;
        if (view != null) {
            // Needs the text to contain a line break; indexOf would give -1 and substring(0, -1)
            // would throw.
            view.setText(view.getText().toString().substring(0, view.getText().toString().indexOf('\n')) + "\n" + mFormatDate.format(calendar.getTime()));
            view.setTag(calendar.getTimeInMillis());
            loadAutorizacoes(origemType);
        }
    }

    @Override
    public void onShowWarningCopy(int type, Object object) {

    }

    @Override
    public void onShowWarningShare(int type, Object object) {

    }

    @Override
    public void onShowWarningMessage(int type, Object object) {
        if (object != null) {
            if (type == TAG_DATA_INICIAL) {
                String strItemInicial = "<font color=#5B5C65>" + getString(R.string.data_inicial_text) + "</font><br/>" + "<font color=#333333><b>" + object + "</b></font>";
                btnDataInicial.setText(Html.fromHtml(strItemInicial));
            } else if (type == TAG_DATA_FINAL) {
                String strItemFinal = "<font color=#5B5C65>" + getString(R.string.data_final_text) + "</font><br/>" + "<font color=#333333><b>" + object + "</b></font>";
                btnDataFinal.setText(Html.fromHtml(strItemFinal));
            }
        } else if (type == 99) {
            NavigationDrawerFragment.onClickSair(mGlobals, AutorizacoesActivity.this, true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_add) {
            // Without a dependent the item is reported as not handled, and the request screen is
            // not opened.
            if (mBeneficiario == null) {
                return false;
            }

            Intent intent = new Intent(this, SolicitacaoAutorizacaoActivity.class);
            intent.putExtra("Dependente", mBeneficiario);
            startActivity(intent);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
