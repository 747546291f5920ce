package br.com.drametec.app.hml.helper;

/**
 * Receives the address and MIME type of a service's external page, or the error message.
 */
public interface IURLExternaCaller {
    void onURLExterna(String url, String mimeType, String erro);
}
