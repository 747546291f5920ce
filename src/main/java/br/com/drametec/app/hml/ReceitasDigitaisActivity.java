/*
 * Shows a beneficiary's digital prescriptions for a chosen date period and opens a selected one as
 * a PDF. onCreate checks the login, reads the dependent from the intent, sets a default period and
 * fetches the list. Each date button holds a label and a date in its text, split by a newline,
 * plus a millisecond tag. validaData compares the two tags, and getPrescricoes sends the text
 * after the newline to the service. Picking a date rewrites the text and tag and fetches again.
 * Tapping an item downloads and saves its PDF and swaps the list panel for the PDF panel; the
 * share menu item shows only while that panel is visible and a path is held.
 */
package br.com.drametec.app.hml;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import br.com.drametec.app.hml.adapter.ReceitasRecyclerViewAdapter;
import br.com.drametec.app.hml.entity.LoginEntity;
import br.com.drametec.app.hml.entity.PDFEntity;
import br.com.drametec.app.hml.entity.PrescricaoEntity;
import br.com.drametec.app.hml.fragment.NavigationDrawerFragment;
import br.com.drametec.app.hml.helper.DatePickerFragment;
import br.com.drametec.app.hml.helper.FileHelper;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.IDatePickerFragmentCaller;
import br.com.drametec.app.hml.helper.IShowWarningMessageCaller;
import br.com.drametec.app.hml.helper.PdfHelper;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;
import br.com.drametec.app.hml.helper.ShareHelper;
import br.com.drametec.app.hml.helper.ShowWarningMessage;
import br.com.drametec.app.hml.layout.AlertScreenCustom;
import br.com.drametec.app.hml.layout.ButtonCustom;
import br.com.drametec.app.hml.layout.TitleCustom;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Receives item taps and link taps from the adapter, the confirmations of warning dialogs, and
 * date picks from DatePickerFragment.
 */
public class ReceitasDigitaisActivity extends ProgressAppCompatActivity implements ReceitasRecyclerViewAdapter.IReceitasRecyclerViewAdapter, IShowWarningMessageCaller, IDatePickerFragmentCaller {

    private RecyclerView mRvReceitas;
    private ButtonCustom btnDataInicial;
    private ButtonCustom btnDataFinal;
    /**
     * These two values travel through the date picker and the warning dialogs so a callback knows
     * which button it concerns; getPrescricoes also uses them to pick an alert, and any other tag
     * (3 is used) matches neither.
     */
    private static final int TAG_DATA_INICIAL = 1;
    private static final int TAG_DATA_FINAL = 2;
    private ReceitasRecyclerViewAdapter mAdapter;
    /**
     * Used both to render dates into the button text and to parse them back, in the pattern
     * dd/MM/yyyy; the service receives this same text.
     */
    private SimpleDateFormat mFormatDate;
    private SwipeRefreshLayout swipeRefreshLayout;
    private AlertScreenCustom mAlertScreen;
    /**
     * Read from the "Dependente" extra; its cpf is sent with every prescription query.
     */
    private LoginEntity.Dependentes mBeneficiario;
    private LinearLayout mLlLista;
    private LinearLayout mLlPdf;
    /**
     * Path of the last saved PDF; it is cleared when the PDF panel is closed, which hides the
     * share item.
     */
    private String mFilePath;
    /**
     * Stays null until onCreateOptionsMenu runs, so every use checks it first.
     */
    private MenuItem mMenuCompartilhar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receitas_digitais, getString(R.string.analytics_receitas_digitais));

        TitleCustom title = (TitleCustom) findViewById(R.id.titleCustom);
        String titulo = Globals.getDescricaoServico(mGlobals, 2512);
        title.setTitle(titulo);

        // With no valid login the user is signed out and onCreate returns before any view is wired
        // or any request is made.
        if (!mGlobals.validaLogin()) {
            NavigationDrawerFragment.onClickSair(mGlobals, ReceitasDigitaisActivity.this, true);
            return;
        }

        mBeneficiario = (LoginEntity.Dependentes) getIntent().getSerializableExtra("Dependente");

        // getInstance is typed as DateFormat, so it is cast before the fixed pattern can be
        // applied.
        mFormatDate = (SimpleDateFormat) SimpleDateFormat.getInstance();
        mFormatDate.applyPattern("dd/MM/yyyy");

        mAlertScreen = (AlertScreenCustom) findViewById(R.id.alert_screen);

        // The adapter starts with an empty list; setData fills it once the fetch succeeds.
        mAdapter = new ReceitasRecyclerViewAdapter(this, new ArrayList<PrescricaoEntity.Data.Prescription>(), this);
        mRvReceitas = (RecyclerView) findViewById(R.id.rv_receitas);
        mRvReceitas.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));


        mRvReceitas.setAdapter(mAdapter);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                // tag 3: no date alert if the period is invalid
                getPrescricoes(3, false);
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
        mLlLista = (LinearLayout) findViewById(R.id.ll_lita);
        mLlPdf = (LinearLayout) findViewById(R.id.pdf);

        Globals.logEventAnalytics(getResources().getString(R.string.access_page), getResources().getString(R.string.page), getResources().getString(R.string.analytics_receitas_digitais), false, this);

        // Has to run before the first fetch, because validaData reads the tags that it sets on
        // both buttons.
        initDefaultBusca();
        getPrescricoes(3, true);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * tag selects which alert appears when the period is invalid (TAG_DATA_INICIAL or
     * TAG_DATA_FINAL), and progress selects whether the progress indicator is shown. On a valid
     * period the request sends the beneficiary cpf and the date part of each button text;
     * "label\ndd/MM/yyyy" becomes "dd/MM/yyyy".
     */
    private void getPrescricoes(final int tag, final boolean progress) {

        if (validaData()) {
            if (progress){
                showProgress();
            }
            // When a text has no newline, indexOf returns -1, so substring(0) sends the whole
            // text.
            mGlobals.mSyncService.getPrescriptions(mBeneficiario.cpf, btnDataInicial.getText().toString().substring(btnDataInicial.getText().toString().indexOf("\n") + 1), btnDataFinal.getText().toString().substring(btnDataFinal.getText().toString().indexOf("\n") + 1), new Callback<PrescricaoEntity>() {

                @Override
                public void success(PrescricaoEntity result, Response response) {
                    if (result != null) {
                        // Result 1 is success. Result 99 refreshes the login and then repeats the
                        // call with the same tag and progress flag. Any other code logs an error
                        // and shows the server message, or a generic HTTP error when that message
                        // is empty.
                        if (result.Result == 1) {
                            // When the list is missing or empty, the list and the swipe layout are
                            // hidden, and the alert screen shows the server message in their
                            // place.
                            if (result.Data != null && result.Data.prescriptions != null && result.Data.prescriptions.size() > 0) {
                                Globals.logEventAnalyticsSucess(getString(R.string.analytics_receitas_digitais_visualizou), false, ReceitasDigitaisActivity.this);
                                mAdapter.setData(result.Data.prescriptions);
                                mRvReceitas.setVisibility(View.VISIBLE);
                                mAlertScreen.setVisibility(View.GONE);
                                swipeRefreshLayout.setVisibility(View.VISIBLE);
                            } else {
                                mAlertScreen.setText(result.Message);
                                mAlertScreen.setVisibility(View.VISIBLE);
                                mRvReceitas.setVisibility(View.GONE);
                                swipeRefreshLayout.setVisibility(View.GONE);
                            }
                        } else if (result.Result == 99) {
                            atualizaLogin(true, new IAtualizaLoginCaller() {
                                @Override
                                public void success() {
                                    getPrescricoes(tag,progress);
                                }
                            });
                        } else {
                            Globals.logEventAnalyticsError(getString(R.string.analytics_receitas_digitais_visualizou), ReceitasDigitaisActivity.this);
                            String msg = !TextUtils.isEmpty(result.Message) ? result.Message : getString(R.string.http_error);
                            new ShowWarningMessage(ReceitasDigitaisActivity.this, msg);
                        }
                    }

                    // This runs after every branch, including a null result and the 99 retry path,
                    // so the refresh spinner and the progress indicator stop on each response.
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    hideProgress();
                }

                @Override
                public void failure(RetrofitError error) {
                    Globals.logEventAnalyticsError(getString(R.string.analytics_receitas_digitais_visualizou), ReceitasDigitaisActivity.this);
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    hideProgress();
                    // On a network failure the indicators are stopped before
                    // encaminhaFormularioPadrao takes over.
                    encaminhaFormularioPadrao(ReceitasDigitaisActivity.this);
                }
            });
        } else {
            // Invalid period: the indicators are stopped, and the alert carries the current date
            // text of the button involved, which onShowWarningMessage later uses to rebuild that
            // button's label.
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
            hideProgress();
            if (tag == TAG_DATA_INICIAL) {
                new ShowWarningMessage(this, getString(R.string.alerta), getString(R.string.ok), R.drawable.ic_alert_warning, getString(R.string.data_inicial_nao_pode_ser_maior_que_a_final), this, TAG_DATA_INICIAL, btnDataInicial.getText().toString().substring(btnDataInicial.getText().toString().indexOf("\n") + 1));
            } else if (tag == TAG_DATA_FINAL) {
                new ShowWarningMessage(this, getString(R.string.alerta), getString(R.string.ok), R.drawable.ic_alert_warning, getString(R.string.data_final_nao_pode_ser_menor_que_a_inicial), this, TAG_DATA_FINAL, btnDataFinal.getText().toString().substring(btnDataFinal.getText().toString().indexOf("\n") + 1));
            }
        }
    }

    /**
     * Sets the default period: the start is the first day of the month six months back, and the
     * end is now. A run on any day in August starts on the first of February, and a run in March
     * starts in September of the previous year.
     */
    private void initDefaultBusca() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.add(Calendar.MONTH, -6);
        cal.set(Calendar.DAY_OF_MONTH, 1);


            // Html.fromHtml turns the br tag into a newline in the resulting text, and every later
            // split on "\n" depends on that.
            String text1 = "<font color=#333333>" + getString(R.string.data_inicial_text) +
                    "</font><br/><font color=#333333><b>" + mFormatDate.format(cal.getTime()) + "</b></font>";
            btnDataInicial.setText(Html.fromHtml(text1));
            // The start tag keeps the current time of day, so a period that starts and ends today
            // still passes validaData.
            btnDataInicial.setTag(cal.getTimeInMillis());

            // The calendar is reset to now, so the end date and its tag are today.
            cal.setTime(new Date());
            String text2 = "<font color=#333333>" + getString(R.string.data_final_text) +
                    "</font><br/><font color=#333333><b>" + mFormatDate.format(cal.getTime()) + "</b></font>";
            btnDataFinal.setText(Html.fromHtml(text2));
            btnDataFinal.setTag(cal.getTimeInMillis());

    }

    /**
     * The period is valid when the start millis are less than or equal to the end millis, so equal
     * dates are accepted.
     */
    private boolean validaData() {
        boolean valido = false;
        Long ini = (Long) btnDataInicial.getTag();
        Long fim = (Long) btnDataFinal.getTag();

        if (ini <= fim) {
            valido = true;
        }

        return valido;
    }

    /**
     * Opens the picker on the date already shown on the button. idx is passed through the fragment
     * and comes back as the tag in onDatePickerSelect.
     */
    public void onClickDate(View v, int idx) {
        TextView button = ((TextView) v);

        Calendar c = Calendar.getInstance();
        if (!TextUtils.isEmpty(button.getText())) {
            try {
                String text = button.getText().toString();
                int line = text.indexOf("\n");
                text = text.substring(line + 1);
                c.setTime(mFormatDate.parse(text));

            } catch (ParseException e) {
                // unparsable text: the picker opens on today
            }
        }

        DatePickerFragment datePickerFragment = new DatePickerFragment(this, c, v, idx);
        datePickerFragment.show(getSupportFragmentManager(), "datePicker");
    }

    @Override
    public void onDatePickerSelect(Calendar calendar, Object object, int tag) {
        // object is the button view that onClickDate gave to DatePickerFragment.
        TextView button = object != null ? (TextView) object : null;

        if (button != null) {
            String text = button.getText().toString();
            int line = text.indexOf("\n");
            // Keeps only the label before the newline, then rebuilds the text as the label, a
            // newline and the new date. This plain text drops the HTML colours.
            text = text.substring(0, line);

            button.setText(text + "\n" + mFormatDate.format(calendar.getTime()));
            // The tag is updated before the fetch, because validaData reads the tag; the picker's
            // tag then names the button in any invalid-period alert.
            button.setTag(calendar.getTimeInMillis());
            getPrescricoes(tag, true);
        }
    }

    @Override
    public void onShowWarningShare(int tag, Object object) {

    }

    @Override
    public void onShowWarningCopy(int tag, Object object) {

    }

    /**
     * When the invalid-period alert is dismissed, it rebuilds the HTML label of the affected
     * button around the date text that the alert carried. A dismissal with no object and tag 99
     * signs the user out.
     */
    @Override
    public void onShowWarningMessage(int tag, Object object) {
        if (object != null) {
            if (tag == TAG_DATA_INICIAL) {
                String text1 = "<font color=#5B5C65>" + getString(R.string.data_inicial_text) +
                        "</font><br/><font color=#333333><b>" + object + "</b></font>";
                btnDataInicial.setText(Html.fromHtml(text1));
            } else if (tag == TAG_DATA_FINAL) {
                String text2 = "<font color=#5B5C65>" + getString(R.string.data_final_text) +
                        "</font><br/><font color=#333333><b>" + object + "</b></font>";
                btnDataFinal.setText(Html.fromHtml(text2));
            }
        } else if (tag == 99) {
            NavigationDrawerFragment.onClickSair(mGlobals, ReceitasDigitaisActivity.this, true);
        }
    }

    /**
     * Below API 30, writing the PDF needs storage permission; without it the permission is
     * requested with code 98, and this tap downloads nothing.
     */
    @Override
    public void onClick(PrescricaoEntity.Data.Prescription prescription) {
        if (prescription != null) {
            if (Build.VERSION.SDK_INT < 30 && !Globals.checkPermission(ReceitasDigitaisActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                Globals.requestPermissions(ReceitasDigitaisActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE", 98);
            } else {
                getPdf(prescription.id);
            }
        }
    }

    @Override
    public void onClickLink(PrescricaoEntity.Data.Prescription prescription) {
        // The link opens through ACTION_VIEW only when it is non-empty, so a blank link does
        // nothing.
        if (prescription != null && !TextUtils.isEmpty(prescription.link)) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(prescription.link));
            i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivity(i);
        }
    }

    /**
     * Downloads the prescription PDF as base64, has FileHelper save it, opens it, and swaps the
     * list panel for the PDF panel. Result 99 refreshes the login and retries with the same id,
     * and any other code shows the server message.
     */
    private void getPdf(final String id) {

        showProgressWheel();
        mGlobals.mSyncService.getPrescriptionPdf(id, new Callback<PDFEntity>() {
            @Override
            public void success(PDFEntity result, Response response) {
                if (result.Result == 1) {
                    Globals.logEventAnalyticsSucess(getString(R.string.analytics_receitas_digitais_gerou_boleto), false, ReceitasDigitaisActivity.this);
                    try {
                        // If saving throws, the exception message is shown, the progress wheel is
                        // hidden and the method returns.
                        mFilePath = FileHelper.salvaArquivoPDF(ReceitasDigitaisActivity.this, result.Data.nome, result.Data.file64);
                    } catch (Exception e) {
                        String msg = e.getMessage();
                        new ShowWarningMessage(ReceitasDigitaisActivity.this, msg);
                        hideProgressWheel();
                        return;
                    }

                    // An empty path shows a toast and leaves both panels as they were.
                    if (!TextUtils.isEmpty(mFilePath)) {
                        PdfHelper.openPdfIntent(ReceitasDigitaisActivity.this, mFilePath);
                        mLlPdf.setVisibility(View.VISIBLE);
                        mLlLista.setVisibility(View.GONE);
                    } else {
                        mGlobals.toastError(getString(R.string.falha_ao_salvar_aquivo));
                    }
                    // Recomputed here because the panels or the path may just have changed.
                    if (mMenuCompartilhar != null) {
                        mMenuCompartilhar.setVisible(checkVisibilityShareMenu());
                    }

                } else if (result.Result == 99) {
                    atualizaLogin(true, new IAtualizaLoginCaller() {
                        @Override
                        public void success() {
                            getPdf(id);
                        }
                    });
                } else {
                    Globals.logEventAnalyticsError(getString(R.string.analytics_receitas_digitais_gerou_boleto), ReceitasDigitaisActivity.this);
                    String msg = !TextUtils.isEmpty(result.Message) ? result.Message : getString(R.string.http_error);
                    new ShowWarningMessage(ReceitasDigitaisActivity.this, msg);
                }

                // Runs for every outcome except a save exception, which hides the wheel itself
                // before returning.
                hideProgressWheel();
            }

            @Override
            public void failure(RetrofitError error) {
                Globals.logEventAnalyticsError(getString(R.string.analytics_receitas_digitais_gerou_boleto), ReceitasDigitaisActivity.this);
                hideProgress();
                encaminhaFormularioPadrao(ReceitasDigitaisActivity.this);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back while the PDF panel is open returns to the list and clears the path, which hides
        // the share item; otherwise back is handled by onBackPressed(true).
        if (mLlPdf.getVisibility() == View.VISIBLE) {
            mLlPdf.setVisibility(View.GONE);
            mLlLista.setVisibility(View.VISIBLE);
            mFilePath = null;
            if (mMenuCompartilhar != null) {
                mMenuCompartilhar.setVisible(checkVisibilityShareMenu());
            }
        } else {
            onBackPressed(true);
        }
    }

    /**
     * Sharing requires both a visible PDF panel and a saved path.
     */
    private boolean checkVisibilityShareMenu() {
        return mLlPdf.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(mFilePath);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.compartilhar, menu);
        // The share action is taken to be the first item of the compartilhar menu.
        mMenuCompartilhar = menu.getItem(0);
        if (mMenuCompartilhar != null) {
            mMenuCompartilhar.setVisible(checkVisibilityShareMenu());
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Share acts only when a saved path exists, and the item is still passed on to super in
        // every case.
        if (item.getItemId() == R.id.action_share) {
            if (!TextUtils.isEmpty(mFilePath)){
                ShareHelper.sharePDF(ReceitasDigitaisActivity.this, mFilePath);
            }
        }

        return super.onOptionsItemSelected(item);
    }
}
