package br.com.drametec.app.hml.helper;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import br.com.drametec.app.hml.R;

/**
 * Plain HTTP calls made outside Retrofit by the download and upload threads. They block, so they
 * run in the threads' background work.
 */
public class HttpHelper {

    private static final int TIMEOUT = 60000;

    /**
     * Saves the body of a GET of the URL into saveTo; true when the server answered 200.
     */
    public static boolean downloadFile(String url, String saveTo) throws IOException {
        HttpURLConnection conexao = abre(url);
        try {
            if (conexao.getResponseCode() != HttpURLConnection.HTTP_OK)
                return false;
            salva(conexao.getInputStream(), new File(saveTo));
            return true;
        } finally {
            conexao.disconnect();
        }
    }

    /**
     * The JSON object a GET of the URL answers, or null when the call or the parse fails.
     */
    public JSONObject getJsonUrl(String url) {
        try {
            HttpURLConnection conexao = abre(url);
            try {
                if (conexao.getResponseCode() != HttpURLConnection.HTTP_OK)
                    return null;
                return new JSONObject(le(conexao.getInputStream()));
            } finally {
                conexao.disconnect();
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Saves the PDF a GET of the URL answers into the file. Returns "" when it was saved,
     * otherwise the error text to show.
     */
    public String getPDFFileUrl(Context context, String url, File file) {
        try {
            return downloadFile(url, file.getAbsolutePath()) ? "" : context.getString(R.string.http_error);
        } catch (IOException e) {
            e.printStackTrace();
            return context.getString(R.string.http_error);
        }
    }

    /**
     * POSTs the JSON object and returns the JSON object answered, or null when the call or the
     * parse fails.
     */
    public JSONObject postJSON(String url, JSONObject dados) {
        try {
            HttpURLConnection conexao = abre(url);
            try {
                conexao.setRequestMethod("POST");
                conexao.setDoOutput(true);
                conexao.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = conexao.getOutputStream();
                try {
                    out.write(dados.toString().getBytes("UTF-8"));
                } finally {
                    out.close();
                }
                if (conexao.getResponseCode() != HttpURLConnection.HTTP_OK)
                    return null;
                return new JSONObject(le(conexao.getInputStream()));
            } finally {
                conexao.disconnect();
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static HttpURLConnection abre(String url) throws IOException {
        HttpURLConnection conexao = (HttpURLConnection) new URL(url).openConnection();
        conexao.setConnectTimeout(TIMEOUT);
        conexao.setReadTimeout(TIMEOUT);
        return conexao;
    }

    private static String le(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        copia(in, bytes);
        return bytes.toString("UTF-8");
    }

    private static void salva(InputStream in, File file) throws IOException {
        if (file.getParentFile() != null)
            file.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(file);
        try {
            copia(in, out);
        } finally {
            out.close();
        }
    }

    private static void copia(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int lidos;
            while ((lidos = in.read(buffer)) > 0) {
                out.write(buffer, 0, lidos);
            }
        } finally {
            in.close();
        }
    }
}
