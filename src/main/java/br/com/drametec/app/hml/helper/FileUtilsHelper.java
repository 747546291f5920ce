package br.com.drametec.app.hml.helper;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import br.com.drametec.app.hml.R;

/**
 * Files picked from the gallery or the document picker (content URIs), their names, types and
 * sizes, and the FileProvider URIs the app hands to other apps.
 */
public class FileUtilsHelper {

    /**
     * The file path behind a file or media URI, or null when the URI has none.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null)
            return null;
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()))
            return uri.getPath();
        if (context != null && ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            String path = queryColumn(context, uri, MediaStore.MediaColumns.DATA);
            if (!TextUtils.isEmpty(path) && new File(path).exists())
                return path;
        }
        return null;
    }

    /**
     * Copies the URI's content into the file and returns its path, or null when it could not be
     * read.
     */
    public static String createFileFromURI(Context context, Uri uri, File file) {
        if (context == null || uri == null || file == null)
            return null;
        try {
            copyUri(context, uri, file);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Copies the URI's content into the cache folder under its display name and returns the copy's
     * path.
     */
    public static String writeFileContent(Context context, Uri uri) throws IOException {
        String nome = getNameColumn(context, uri);
        if (TextUtils.isEmpty(nome))
            nome = "arquivo_" + System.currentTimeMillis();
        File file = new File(context.getCacheDir(), new File(nome).getName());
        copyUri(context, uri, file);
        return file.getAbsolutePath();
    }

    public static String getColumnMimeType(Context context, Uri uri) {
        return context.getContentResolver().getType(uri);
    }

    /**
     * The display name of the URI's content, or its last path segment.
     */
    public static String getNameColumn(Context context, Uri uri) {
        String nome = queryColumn(context, uri, OpenableColumns.DISPLAY_NAME);
        return !TextUtils.isEmpty(nome) ? nome : uri.getLastPathSegment();
    }

    /**
     * Text after the last dot of the name, or "" when there is none.
     */
    public static String getExtension(String nome) {
        if (nome == null)
            return "";
        int ponto = nome.lastIndexOf('.');
        return ponto >= 0 ? nome.substring(ponto + 1) : "";
    }

    public static String getExtensionFromMimeType(String mimeType) {
        return MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
    }

    public static String getMimeTypeFromExtension(String extensao) {
        if (TextUtils.isEmpty(extensao))
            return null;
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extensao.toLowerCase());
    }

    public static String getMimeType(Context context, String path) {
        return getMimeTypeFromExtension(getExtension(path));
    }

    public static Uri getFileProviderUri(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getString(R.string.authorities_file_provider), file);
    }

    /**
     * Path of a file with the given name in the device's Downloads folder, which is created if
     * needed.
     */
    public static String getPathTo(String nome) {
        File pasta = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS);
        pasta.mkdirs();
        return new File(pasta, nome).getAbsolutePath();
    }

    /**
     * Size of the file in kilobytes.
     */
    public static long getSizeFile(String path) {
        return new File(path).length() / 1024;
    }

    private static String queryColumn(Context context, Uri uri, String coluna) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{coluna}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int indice = cursor.getColumnIndex(coluna);
                if (indice >= 0)
                    return cursor.getString(indice);
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    private static void copyUri(Context context, Uri uri, File file) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null)
            throw new IOException("Sem conteúdo: " + uri);
        try {
            if (file.getParentFile() != null)
                file.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int lidos;
                while ((lidos = in.read(buffer)) > 0) {
                    out.write(buffer, 0, lidos);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
