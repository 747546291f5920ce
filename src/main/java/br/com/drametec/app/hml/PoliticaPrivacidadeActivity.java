/*
 * Shows the accepted privacy term (LGPD) and lets the user open it as a PDF. onCreate checks the
 * login, wires the PDF button and calls init, which requests the accepted term from
 * mGlobals.mSyncService. A successful reply is stored in termoAceitoEntity, its version is shown,
 * and the PDF is saved and opened through PdfHelper. The button decodes the same base64 PDF into
 * the public download folder and opens it through a FileProvider URI. Below API 30 the button
 * first needs write permission, and onRequestPermissionsResult retries the download once it is
 * granted.
 */
package br.com.drametec.app.hml;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import br.com.drametec.app.hml.entity.TermoAceitoEntity;
import br.com.drametec.app.hml.fragment.NavigationDrawerFragment;
import br.com.drametec.app.hml.helper.FileHelper;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.IShowWarningMessageCaller;
import br.com.drametec.app.hml.helper.PdfHelper;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;
import br.com.drametec.app.hml.helper.ShowWarningMessage;
import br.com.drametec.app.hml.layout.TextViewCustom;
import br.com.drametec.app.hml.layout.TitleCustom;

import java.io.File;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PoliticaPrivacidadeActivity extends ProgressAppCompatActivity implements IShowWarningMessageCaller {

    private TextViewCustom txtVersao;
    /**
     * Set only when the reply has Result 1. The PDF button and the permission callback both read
     * Data.pdf from it, so until then the button does nothing.
     */
    public TermoAceitoEntity termoAceitoEntity;
    private byte[] decodedString;

    //---------------------------------------------------------
    // Initializations
    //---------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_politica_privacidade, getString(R.string.analytics_politica_privacidade));

        TitleCustom titleCustom = (TitleCustom) findViewById(R.id.titleCustom);
        titleCustom.setTitle(getString(R.string.politica_privacidade));

        txtVersao = (TextViewCustom) findViewById(R.id.txt_versao);

        // On a failed login the user is signed out and onCreate returns early, so the button is
        // not wired and no request is made.
        if (!mGlobals.validaLogin()) {
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
            return;
        }

        findViewById(R.id.button_pdf).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each link of the chain is checked because the entity is null until init's
                // request succeeds, and an empty pdf string has nothing to save.
                if (termoAceitoEntity != null && termoAceitoEntity.Data != null && termoAceitoEntity.Data.pdf != null && termoAceitoEntity.Data.pdf.length() > 0) {
                    onClickDonwload(termoAceitoEntity.Data.pdf);
                }
            }
        });

        Globals.logEventAnalytics(getResources().getString(R.string.access_page), getResources().getString(R.string.page), getResources().getString(R.string.analytics_politica_privacidade), false, this);


        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    //---------------------------------------------------------
    // Services
    //---------------------------------------------------------

    private void init() {
        showProgressWheel();

        mGlobals.mSyncService.getTermoLGPDAceito(new Callback<TermoAceitoEntity>() {
            @Override
            public void success(TermoAceitoEntity termoAceitoEntity, Response response) {
                hideProgressWheel();
                String caminhoArquivoPDF;
                // Result 1 is success. Any other value shows the server message with code 123, and
                // dismissing that message runs onShowWarningMessage, which leaves the screen
                // through onBackPressed.
                if (termoAceitoEntity.Result == 1) {
                    PoliticaPrivacidadeActivity.this.termoAceitoEntity = termoAceitoEntity;

                    txtVersao.setText(getResources().getString(R.string.versao) + ": " + termoAceitoEntity.Data.versao);

                    decodedString = Base64.decode(termoAceitoEntity.Data.pdf, Base64.DEFAULT);

                    try {
                        // PdfHelper saves the base64 text under the localized title and returns
                        // the file path. An exception shows its message and stops before anything
                        // is opened.
                        caminhoArquivoPDF = PdfHelper.salvaArquivoPDF(PoliticaPrivacidadeActivity.this, getString(R.string.politica_privacidade), termoAceitoEntity.Data.pdf);
                    } catch (Exception e) {
                        hideProgressWheel();
                        new ShowWarningMessage(PoliticaPrivacidadeActivity.this, e.getMessage());
                        return;
                    }
                    // A null or empty path means the save failed, so an error toast is shown
                    // instead of opening a viewer.
                    if (!TextUtils.isEmpty(caminhoArquivoPDF)) {
                        PdfHelper.openPdfIntent(PoliticaPrivacidadeActivity.this, caminhoArquivoPDF);
                    } else {
                        mGlobals.toastError(getString(R.string.falha_ao_salvar_aquivo));
                    }
                } else {
                    new ShowWarningMessage(PoliticaPrivacidadeActivity.this, termoAceitoEntity.Message, 123, PoliticaPrivacidadeActivity.this);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgressWheel();
                mGlobals.showMessageService(PoliticaPrivacidadeActivity.this, error);
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }

    //---------------------------------------------------------
    // Methods
    //---------------------------------------------------------

    private void onClickDonwload(String base64) {
        if (base64 != null) {
            File file = saveFile(base64, getResources().getString(R.string.politica_privacidade) + ".pdf");
            if (file != null) {
                abrirArquivo(file);
            }
        }
    }

    private File saveFile(String base64, String nomeArquivo) {
        // Below API 30, writing to public storage needs WRITE_EXTERNAL_STORAGE. Without it, this
        // requests the permission with code 98 and returns null, so onClickDonwload opens nothing.
        // onRequestPermissionsResult then repeats the download.
        if (Build.VERSION.SDK_INT < 30 && !Globals.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Globals.requestPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 98);
            return null;
        }

        // Falls back to the root of external storage when the public download folder cannot be
        // resolved.
        File pathDir = Environment.getExternalStoragePublicDirectory("download");
        if (pathDir == null) {
            pathDir = Environment.getExternalStorageDirectory();
        }

        String mPathFile = pathDir.getAbsolutePath() + "/" + nomeArquivo;

        File file = new File(mPathFile);
        // Any earlier copy with the same name is removed, so each download rewrites the single
        // file named after the title.
        if (file.exists()) {
            file.delete();
        }

        try {
            FileHelper.saveFileBase64(base64, file);
        } catch (Exception e) {
            mGlobals.toastError(getString(R.string.falha_ao_salvar_aquivo));
            return null;
        }
        return file;
    }

    private void abrirArquivo(File anexoFile) {
        Intent intent;
        // A content URI from FileProvider is passed to the viewer instead of a raw path. The
        // authority comes from a string resource and has to match the provider declared for the
        // app.
        Uri fileUri = FileProvider.getUriForFile(this, getString(R.string.authorities_file_provider), anexoFile);
        String type = FileHelper.getMimeType(anexoFile.getName());

        intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(fileUri, type);
        // These flags let the external viewer app read the file behind the content URI.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivity(intent);
    }

    //---------------------------------------------------------
    // Events
    //---------------------------------------------------------

    @Override
    public void onShowWarningMessage(int typewarning, Object data) {
        if (typewarning == 123) {
            onBackPressed();
        }
    }

    @Override
    public void onShowWarningCopy(int typewarning, Object data) {

    }

    @Override
    public void onShowWarningShare(int typewarning, Object data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The download is retried only for this screen's request code 98, and only when the
        // permission is now granted or the device is on API 30 or later.
        if (requestCode == 98 && (Build.VERSION.SDK_INT >= 30 || Globals.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
            onClickDonwload(termoAceitoEntity.Data.pdf);
        }
    }
}
