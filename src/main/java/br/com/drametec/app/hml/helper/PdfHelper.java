package br.com.drametec.app.hml.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;

import br.com.drametec.app.hml.R;

/**
 * Saves the PDFs the server sends in Base64 and opens them in the device's PDF viewer.
 */
public class PdfHelper {

    /**
     * Writes the PDF into the app's download folder under the given name (".pdf" added when
     * missing) and returns its path, or null when it could not be written.
     */
    public static String salvaArquivoPDF(Activity activity, String nome, String base64) {
        if (TextUtils.isEmpty(base64))
            return null;
        String nomeArquivo = TextUtils.isEmpty(nome) ? "documento.pdf" : new File(nome).getName();
        if (!nomeArquivo.toLowerCase().endsWith(".pdf"))
            nomeArquivo += ".pdf";
        File file = new File(FileHelper.getPathTo(activity, nomeArquivo));
        try {
            FileHelper.saveFileBase64(base64, file);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }

    /**
     * Opens the PDF through the FileProvider, letting the viewer read it.
     */
    public static void openPdfIntent(Activity activity, String path) {
        Uri uri = FileUtilsHelper.getFileProviderUri(activity, new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/pdf");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.helper_nenhum_aplicativo_pdf, Toast.LENGTH_LONG).show();
        }
    }
}
