/*
 * Lets the user fetch a yearly income-tax statement as a PDF. onCreate checks the login and calls
 * loadAnoBase, whose success builds the year picker in initPeriodo and loads the first year; each
 * later pick calls loadIRPFPDF for its year. A successful load saves the file, keeps its path in
 * mFilePath and opens it, and the open button and the share item reuse that path. Result 99 from
 * either service raises a warning tagged 99, which onShowWarningMessage turns into a logout.
 */
package br.com.drametec.app.hml;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import br.com.drametec.app.hml.entity.IRPFAnoBaseEntity;
import br.com.drametec.app.hml.entity.PDFEntity;
import br.com.drametec.app.hml.fragment.NavigationDrawerFragment;
import br.com.drametec.app.hml.helper.CustomPickerView;
import br.com.drametec.app.hml.helper.FileHelper;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.IShowWarningMessageCaller;
import br.com.drametec.app.hml.helper.PdfHelper;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;
import br.com.drametec.app.hml.helper.ShareHelper;
import br.com.drametec.app.hml.helper.ShowWarningMessage;
import br.com.drametec.app.hml.layout.AlertScreenCustom;
import br.com.drametec.app.hml.layout.ButtonCustom;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Income-tax statement as a PDF (service 2029): the user picks a base year, the server builds the
 * statement of that year, and it is saved and opened like a boleto. The saved file can be opened
 * again or shared.
 */
public class IRPFPDFActivity extends ProgressAppCompatActivity implements IShowWarningMessageCaller {

    private ButtonCustom btnAno;
    private ButtonCustom btnAbrir;
    private TextView mTxtArquivo;
    private AlertScreenCustom mAlertScreen;
    private CustomPickerView mAnoPickerView;
    /**
     * Index preselected when the picker is built, starting at 0; it is updated on each pick so the
     * picker keeps the last choice.
     */
    private int mIndexAnoSelecionado;
    /**
     * Null until a PDF of the current year is saved; the open button and the share item act only
     * when it is set.
     */
    private String mFilePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_irpf_pdf, getString(R.string.analytics_irpf));

        // Returns before any view setup or service call when the login is invalid.
        if (!mGlobals.validaLogin()) {
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
            return;
        }

        btnAno = (ButtonCustom) findViewById(R.id.button_ano);
        mTxtArquivo = (TextView) findViewById(R.id.txt_arquivo);
        mAlertScreen = (AlertScreenCustom) findViewById(R.id.alert_screen);
        btnAbrir = (ButtonCustom) findViewById(R.id.button_abrir_pdf);
        btnAbrir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(mFilePath)) {
                    PdfHelper.openPdfIntent(IRPFPDFActivity.this, mFilePath);
                }
            }
        });

        Globals.logEventAnalytics(getResources().getString(R.string.access_page), getResources().getString(R.string.page), getResources().getString(R.string.analytics_irpf), false, this);

        loadAnoBase();
    }

    private void loadAnoBase() {
        showProgress();
        mGlobals.mSyncService.IRPFAnoBase(Globals.hashLogin, new Callback<IRPFAnoBaseEntity>() {
            @Override
            public void success(IRPFAnoBaseEntity irpfAnoBase, Response response) {
                hideProgress();
                // Result 1 with an empty list shows the server message on the alert screen instead
                // of the picker. 99 warns with tag 99, and any other result, like a network
                // failure, goes to encaminhaFormularioPadrao.
                if (irpfAnoBase.Result == 1) {
                    if (irpfAnoBase.Data != null && irpfAnoBase.Data.size() > 0) {
                        mAlertScreen.setVisibility(View.GONE);
                        initPeriodo(irpfAnoBase.Data);
                    } else {
                        mAlertScreen.setVisibility(View.VISIBLE);
                        mAlertScreen.setText(irpfAnoBase.Message);
                    }
                } else if (irpfAnoBase.Result == 99) {
                    new ShowWarningMessage(IRPFPDFActivity.this, irpfAnoBase.Message, 99, IRPFPDFActivity.this);
                } else {
                    encaminhaFormularioPadrao(IRPFPDFActivity.this);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgress();
                encaminhaFormularioPadrao(IRPFPDFActivity.this);
            }
        });
    }

    private void initPeriodo(List<IRPFAnoBaseEntity.Data> list) {
        // Parallel arrays: the title at index i is shown and the year at the same index is sent,
        // so picker positions map to years. The caller passes a non-empty list, so index 0 below
        // exists.
        String displayNames[] = new String[list.size()];
        String values[] = new String[list.size()];
        int index = 0;
        for (IRPFAnoBaseEntity.Data next : list) {
            displayNames[index] = next.titulo;
            values[index] = next.ano;
            index++;
        }
        setTextoAno(displayNames[0]);

        // The first year is loaded at once, as on the statement screen.
        loadIRPFPDF(values[0]);

        mAnoPickerView = new CustomPickerView(this, displayNames, values, getString(R.string.ano_base));
        // The callback reads the chosen index, title and year back from the picker and loads that
        // year.
        mAnoPickerView.build(mIndexAnoSelecionado, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mIndexAnoSelecionado = mAnoPickerView.getSelectedParcela();
                setTextoAno(mAnoPickerView.getSelectedDisplayName());
                loadIRPFPDF(mAnoPickerView.getSelectedValue());
            }
        }, null);

        // The button only opens the picker; the request happens when a year is chosen.
        btnAno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAnoPickerView.show();
            }
        });
    }

    private void setTextoAno(String ano) {
        // Two lines: the base-year label in grey above the chosen title in bold dark text.
        String texto = "<font color=#5B5C65>"
                + getString(R.string.ano_base)
                + "</font><br/><font color=#333333><b>"
                + ano
                + "</b></font>";
        btnAno.setText(Html.fromHtml(texto));
    }

    /**
     * Result 1 carries Data.nome and Data.file64, written to a local PDF and opened. 99 warns and
     * then logs out; any other result shows the server message.
     */
    private void loadIRPFPDF(String ano) {
        // An empty year sends nothing and keeps the previous file and button.
        if (TextUtils.isEmpty(ano)) {
            return;
        }
        showProgress();
        // The path, button and name are cleared first, so a failed or pending load never leaves
        // the previous year's file to open or share.
        mFilePath = null;
        btnAbrir.setVisibility(View.GONE);
        mTxtArquivo.setText("");
        mGlobals.mSyncService.IRPFPDF(Globals.hashLogin, ano, new Callback<PDFEntity>() {
            @Override
            public void success(PDFEntity pdfEntity, Response response) {
                hideProgress();
                if (pdfEntity.Result == 1 && pdfEntity.Data != null) {
                    // A save error is only printed; mFilePath then stays null and the empty-path
                    // branch below shows a toast.
                    try {
                        mFilePath = FileHelper.salvaArquivoPDF(IRPFPDFActivity.this, pdfEntity.Data.nome, pdfEntity.Data.file64);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (!TextUtils.isEmpty(mFilePath)) {
                        Globals.logEventAnalyticsSucess(getString(R.string.analytics_irpf_visualizou), true, IRPFPDFActivity.this);
                        mTxtArquivo.setText(pdfEntity.Data.nome);
                        btnAbrir.setVisibility(View.VISIBLE);
                        // The PDF opens at once; the button lets the user reopen it later.
                        PdfHelper.openPdfIntent(IRPFPDFActivity.this, mFilePath);
                    } else {
                        mGlobals.toastError(getString(R.string.falha_ao_salvar_aquivo));
                    }
                } else if (pdfEntity.Result == 99) {
                    new ShowWarningMessage(IRPFPDFActivity.this, pdfEntity.Message, 99, IRPFPDFActivity.this);
                } else {
                    Globals.logEventAnalyticsError(getString(R.string.analytics_irpf_visualizou), IRPFPDFActivity.this);
                    // Falls back to a local message when the server sends none.
                    new ShowWarningMessage(IRPFPDFActivity.this, !TextUtils.isEmpty(pdfEntity.Message) ? pdfEntity.Message : getString(R.string.nao_foi_possivel_gerar_pdf));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Both failure paths log the error event; here showMessageService presents the
                // RetrofitError.
                Globals.logEventAnalyticsError(getString(R.string.analytics_irpf_visualizou), IRPFPDFActivity.this);
                hideProgress();
                mGlobals.showMessageService(IRPFPDFActivity.this, error);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.compartilhar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_share) {
            // Without a saved file the tap does nothing here, and the item still falls through to
            // super.
            if (!TextUtils.isEmpty(mFilePath)) {
                ShareHelper.sharePDF(this, mFilePath);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }

    @Override
    public void onShowWarningMessage(int code, Object objectValue) {
        // Only code 99 acts, logging the user out through the drawer's exit routine.
        if (code == 99) {
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
        }
    }

    @Override
    public void onShowWarningCopy(int code, Object objectValue) {

    }

    @Override
    public void onShowWarningShare(int code, Object objectValue) {

    }
}
