/*
 * Callbacks for PDFDownloadThread: saved path, error text or cancellation, plus the Context and
 * activity used to build the file path.
 */
package br.com.drametec.app.hml.thread;

import android.content.Context;

import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;

public interface IPDFDownloadCaller {
	public void pdfDownloadOK(String urlPDF);
	public void pdfDownloadError(String msg);
	public void pdfDownloadCanceled();
	public Context getContext();
	public void onSessionExpired();
    ProgressAppCompatActivity getActivity();
}
