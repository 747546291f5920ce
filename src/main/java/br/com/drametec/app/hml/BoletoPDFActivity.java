/*
 * Fetches a boleto PDF, opens it in a PDF viewer and keeps its saved path so the menu can share
 * it. onCreate checks the login, reads the "link" and "NumTitulo" extras and calls
 * onClickDownload. A link is downloaded through DownloadFileUrlThread. Otherwise a title number is
 * sent to the sync service, and FileHelper saves the returned PDFEntity's name and file data. Both
 * paths hide the progress wheel and set mFilePath. Failures show a warning whose dismissal goes
 * back or, for tag 99, logs out.
 */
package br.com.drametec.app.hml;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import br.com.drametec.app.hml.entity.PDFEntity;
import br.com.drametec.app.hml.fragment.NavigationDrawerFragment;
import br.com.drametec.app.hml.helper.FileHelper;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.IShowWarningMessageCaller;
import br.com.drametec.app.hml.helper.PdfHelper;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;
import br.com.drametec.app.hml.helper.ShareHelper;
import br.com.drametec.app.hml.helper.ShowWarningMessage;
import br.com.drametec.app.hml.thread.DownloadFileUrlThread;
import br.com.drametec.app.hml.thread.IDownloadFileUrlCaller;
import br.com.drametec.app.hml.thread.SegundaViaBoletoThread;

import java.text.SimpleDateFormat;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class BoletoPDFActivity extends ProgressAppCompatActivity implements IShowWarningMessageCaller {

    /**
     * Tag for request-failure warnings; onShowWarningMessage maps it to going back.
     */
    private static final int TAG_ERRO = 1;

    /**
     * mFilePath stays empty until a PDF is saved, and the share action does nothing while it is
     * empty.
     */
    private String mFilePath, mLink, mNumeroTitulo;
    private SegundaViaBoletoThread mSegundaViaThread;
    private DownloadFileUrlThread mDownloadThread;
    private SimpleDateFormat mFormatDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boleto,"");
        // The return stops setup after logout has begun, so no download starts for a signed-out
        // user.
        if (!mGlobals.validaLogin()) {
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
            return;
        }
        mFormatDate = (SimpleDateFormat) SimpleDateFormat.getInstance();
        mFormatDate.applyPattern("yyyyMMdd");

        mNumeroTitulo = getIntent().getStringExtra("NumTitulo");
        mLink = getIntent().getStringExtra("link");
        String welcomeMessage = getString(R.string.boleto);
        if (!TextUtils.isEmpty(mNumeroTitulo)) {
            welcomeMessage += " " + mNumeroTitulo;
        }
        // The fetch starts as soon as the screen is created, with no user action.
        onClickDownload();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.compartilhar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.action_share) {
            // Share is ignored before a file exists, and the item is still passed to super in
            // every case.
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

    private void onClickDownload() {

        // The link wins when both extras are present. If both are empty, nothing is fetched and
        // the wheel is never shown.
        if (!TextUtils.isEmpty(mLink)) {
            showProgressWheel();

            downloadBoleto(mLink, null);
        } else if (!TextUtils.isEmpty(mNumeroTitulo)) {
            showProgressWheel();

            openSegundaViaBoleto(mNumeroTitulo);
        }
    }

    /**
     * Each callback clears mDownloadThread and hides the wheel, so every outcome (success, error
     * or cancel) ends the progress state.
     */
    private void downloadBoleto(String url, String fileName) {
        mDownloadThread = new DownloadFileUrlThread();
        mDownloadThread.downloadFileUrl(new IDownloadFileUrlCaller() {
            @Override
            public void downloadFileUrlOK(String path, int origem) {
                mDownloadThread = null;
                hideProgressWheel();
                mFilePath = path;

                // An empty path means the save failed: a toast is shown instead of the viewer,
                // while the success analytics event is still logged below.
                if (!TextUtils.isEmpty(mFilePath)) {
                    PdfHelper.openPdfIntent(BoletoPDFActivity.this, mFilePath);
                } else {
                    mGlobals.toastError(getString(R.string.falha_ao_salvar_aquivo));
                }

                Globals.logEventAnalyticsSucess(getResources()
                        .getString(R.string.analytics_segunda_via_boleto_gerou_boleto), true, BoletoPDFActivity.this);
            }

            @Override
            public void downloadFileUrlNOK(String error, int origem) {
                Globals.logEventAnalyticsError(getResources()
                        .getString (R.string.analytics_segunda_via_boleto_gerou_boleto), BoletoPDFActivity.this);

                mDownloadThread = null;
                hideProgressWheel();

                // This warning has its own caller, which goes back on dismissal whatever the tag,
                // instead of using the activity's handler.
                new ShowWarningMessage(BoletoPDFActivity.this, error, 0, new IShowWarningMessageCaller() {
                    @Override
                    public void onShowWarningMessage(int tag, Object object) {
                        onBackPressed();
                    }

                    @Override
                    public void onShowWarningCopy(int tag, Object object) {

                    }

                    @Override
                    public void onShowWarningShare(int tag, Object object) {

                    }
                });
            }

            @Override
            public void downloadFileUrlCanceled(int origem) {
                mDownloadThread = null;
                hideProgressWheel();
            }

            @Override
            public Context getContext() {
                return BoletoPDFActivity.this;
            }
        }, mLink, fileName, 0, false);
    }

    private void openSegundaViaBoleto(String numeroTitutlo) {

        mGlobals.mSyncService.segundaViaBoleto(Globals.hashLogin, numeroTitutlo, new Callback<PDFEntity>() {
            @Override
            public void success(PDFEntity pdfEntity, Response response) {
                hideProgressWheel();

                // Only Result 1 counts as success. 99 shows a warning tagged 99, whose dismissal
                // logs out. Any other value shows the server message, or the generic http_error
                // text if that message is empty.
                if (pdfEntity.Result == 1) {
                    try {
                        // Both the call and the empty-path check sit inside the try, so a thrown
                        // error and an empty result both end in the same toast.
                        mFilePath = FileHelper.salvaArquivoPDF(BoletoPDFActivity.this, pdfEntity.Data.nome, pdfEntity.Data.file64);

                        if (!TextUtils.isEmpty(mFilePath)) {
                            PdfHelper.openPdfIntent(BoletoPDFActivity.this, mFilePath);
                        } else {
                            mGlobals.toastError(getString(R.string.falha_ao_salvar_aquivo));
                        }

                        Globals.logEventAnalyticsSucess(getString(R.string.analytics_segunda_via_boleto_gerou_boleto), true, BoletoPDFActivity.this);

                    } catch (Exception e) {
                        // If saving throws, the failure is shown to the user and logged to
                        // analytics; the wheel is already hidden.
                        e.printStackTrace();
                        mGlobals.toastError(getString(R.string.falha_ao_salvar_aquivo));
                        Globals.logEventAnalyticsError(getString(R.string.analytics_segunda_via_boleto_gerou_boleto), BoletoPDFActivity.this);
                    }

                } else if (pdfEntity.Result == 99) {
                    String message = (!TextUtils.isEmpty(pdfEntity.Message)) ?
                            pdfEntity.Message : getString(R.string.token_expirado);
                    // Passing this activity as the caller routes dismissal to
                    // onShowWarningMessage, where tag 99 triggers logout.
                    new ShowWarningMessage(BoletoPDFActivity.this, message, 99, BoletoPDFActivity.this);

                } else {
                    String message = (!TextUtils.isEmpty(pdfEntity.Message)) ?
                            pdfEntity.Message : getString(R.string.http_error);
                    new ShowWarningMessage(BoletoPDFActivity.this, message);
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                Globals.logEventAnalyticsError(getString(R.string.analytics_segunda_via_boleto_gerou_boleto), BoletoPDFActivity.this);
                hideProgressWheel();
                // Transport or HTTP failures use TAG_ERRO, so closing the message leaves the
                // screen.
                new ShowWarningMessage(BoletoPDFActivity.this, retrofitError.getMessage(), TAG_ERRO, BoletoPDFActivity.this);
            }
        });

    }

    @Override
    public void onShowWarningMessage(int tag, Object object) {
        // Any other tag, such as 0, does nothing on dismissal.
        if (tag == TAG_ERRO) {
            onBackPressed();
        } else if (tag == 99) {
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
        }
    }

    @Override
    public void onShowWarningCopy(int tag, Object object) {

    }

    @Override
    public void onShowWarningShare(int tag, Object object) {

    }
}
