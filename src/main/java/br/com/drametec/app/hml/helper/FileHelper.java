package br.com.drametec.app.hml.helper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.util.Base64;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * File work of the app: copies, Base64 round trips of attachments and PDFs, image resizing and the
 * QR code of the ID card.
 */
public class FileHelper {

    public static void copy(String origem, String destino) throws IOException {
        File destinoFile = new File(destino);
        if (destinoFile.getParentFile() != null)
            destinoFile.getParentFile().mkdirs();
        InputStream in = new FileInputStream(origem);
        try {
            OutputStream out = new FileOutputStream(destinoFile);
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

    /**
     * QR code of the text, largura x altura pixels with a quiet zone of margem modules; null for an
     * empty text.
     */
    public static Bitmap getBitmap(String texto, int margem, int largura, int altura) {
        if (texto == null || texto.isEmpty())
            return null;
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.MARGIN, margem);
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            BitMatrix matriz = new QRCodeWriter().encode(texto, BarcodeFormat.QR_CODE, largura, altura, hints);
            int[] pixels = new int[largura * altura];
            for (int y = 0; y < altura; y++) {
                for (int x = 0; x < largura; x++) {
                    pixels[y * largura + x] = matriz.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(largura, altura, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, largura, 0, 0, largura, altura);
            return bitmap;
        } catch (WriterException e) {
            return null;
        }
    }

    public static Bitmap getBitmapFromPath(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * MIME type from the file name's extension, or null when it is unknown.
     */
    public static String getMimeType(String nomeArquivo) {
        return FileUtilsHelper.getMimeTypeFromExtension(FileUtilsHelper.getExtension(nomeArquivo));
    }

    /**
     * Path of a file with the given name in the app's download folder, which is created if needed.
     */
    public static String getPathTo(Activity activity, String nome) {
        File pasta = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (pasta == null)
            pasta = new File(activity.getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
        pasta.mkdirs();
        return new File(pasta, nome).getAbsolutePath();
    }

    /**
     * The bitmap scaled so that its larger side is at most tamanhoMaximo; a smaller one comes back
     * as a copy of the same size.
     */
    public static Bitmap resizeImage(Bitmap bitmap, int tamanhoMaximo) {
        if (bitmap == null)
            return null;
        int largura = bitmap.getWidth();
        int altura = bitmap.getHeight();
        float escala = Math.min(1f, (float) tamanhoMaximo / Math.max(largura, altura));
        int novaLargura = Math.max(1, Math.round(largura * escala));
        int novaAltura = Math.max(1, Math.round(altura * escala));
        return Bitmap.createScaledBitmap(bitmap, novaLargura, novaAltura, true);
    }

    /**
     * Rewrites the image file scaled down so that its larger side is at most tamanhoMaximo. A file
     * that is no image, or already small enough, is left as it is.
     */
    public static void resizeImage(String path, int tamanhoMaximo) {
        BitmapFactory.Options opcoes = new BitmapFactory.Options();
        opcoes.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opcoes);
        if (opcoes.outWidth <= 0 || opcoes.outHeight <= 0 || Math.max(opcoes.outWidth, opcoes.outHeight) <= tamanhoMaximo)
            return;

        Bitmap original = BitmapFactory.decodeFile(path);
        if (original == null)
            return;
        Bitmap reduzida = resizeImage(original, tamanhoMaximo);
        Bitmap.CompressFormat formato = path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try {
            OutputStream out = new FileOutputStream(path);
            try {
                reduzida.compress(formato, 90, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String salvaArquivoPDF(Activity activity, String nome, String base64) {
        return PdfHelper.salvaArquivoPDF(activity, nome, base64);
    }

    /**
     * Writes the Base64 content into the file, replacing what it held.
     */
    public static void saveFileBase64(String base64, File file) throws IOException {
        byte[] conteudo = Base64.decode(base64, Base64.DEFAULT);
        if (file.getParentFile() != null)
            file.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(conteudo);
        } finally {
            out.close();
        }
    }

    /**
     * The file's content in Base64, on one line.
     */
    public static String encodeFileToBase64Binary(String path) throws IOException {
        File file = new File(path);
        byte[] conteudo = new byte[(int) file.length()];
        InputStream in = new FileInputStream(file);
        try {
            int total = 0;
            while (total < conteudo.length) {
                int lidos = in.read(conteudo, total, conteudo.length - total);
                if (lidos < 0)
                    break;
                total += lidos;
            }
        } finally {
            in.close();
        }
        return Base64.encodeToString(conteudo, Base64.NO_WRAP);
    }

    public static Bitmap convertBase64ToBitmap(String base64) {
        byte[] conteudo = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(conteudo, 0, conteudo.length);
    }
}
