/*
 * Downloads a PDF from the link passed in the intent and opens it with PdfHelper as soon as it is
 * saved. onCreate starts a DownloadFileUrlThread that reports back through the
 * IDownloadFileUrlCaller methods, and each of those clears the thread reference and hides the
 * progress indicator. The saved path is kept in mFilePath so the menu action can open the file
 * again later.
 */
package br.com.drametec.app.hml;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import br.com.drametec.app.hml.helper.FileUtilsHelper;
import br.com.drametec.app.hml.helper.PdfHelper;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;
import br.com.drametec.app.hml.thread.DownloadFileUrlThread;
import br.com.drametec.app.hml.thread.IDownloadFileUrlCaller;

public class GuiaPlanosAtendidosPdfActivity extends ProgressAppCompatActivity implements View.OnClickListener, IDownloadFileUrlCaller {

    private static final int DOWNLOAD_PDF = 0;
    private String mLink;
    private String mNome;
    private DownloadFileUrlThread mDownloadThread;
    /**
     * Set only by downloadFileUrlOK; it stays null until a download has finished successfully.
     */
    private String mFilePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boleto, "");

        mLink = getIntent().getStringExtra("link");
        // The nome extra becomes the destination file name through FileUtilsHelper.getPathTo.
        mNome = getIntent().getStringExtra("nome");

        // Progress stays visible until one of the three download callbacks hides it.
        showProgress();
        onClickDownload();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.mapa, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_mapa) {
            // Before the download finishes, or when it produced an empty path, this action shows
            // the save-failure toast instead of opening anything.
            if(!TextUtils.isEmpty(mFilePath)){
                PdfHelper.openPdfIntent(GuiaPlanosAtendidosPdfActivity.this, mFilePath);
            }else{
                mGlobals.toastError(getString(R.string.falha_ao_salvar_aquivo));
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }

    @Override
    public void onClick(View view) {

    }

    private void onClickDownload(){
        mDownloadThread = new DownloadFileUrlThread();
        mDownloadThread.downloadFileUrl(this, mLink, FileUtilsHelper.getPathTo(mNome), DOWNLOAD_PDF, true);
    }

    @Override
    public void downloadFileUrlOK(String filePath, int tag) {
        mDownloadThread = null;
        hideProgress();

        mFilePath = filePath;

        if(!TextUtils.isEmpty(filePath)){
            PdfHelper.openPdfIntent(GuiaPlanosAtendidosPdfActivity.this, filePath);
        }else{
            mGlobals.toastError(getString(R.string.falha_ao_salvar_aquivo));
        }

    }

    @Override
    public void downloadFileUrlNOK(String error, int tag) {
        mDownloadThread = null;
        hideProgress();
    }

    @Override
    public void downloadFileUrlCanceled(int tag) {
        mDownloadThread = null;
        hideProgress();
    }

    @Override
    public Context getContext() {
        return this;
    }
}
