/*
 * Callbacks for a postReembolso request: message and PDF URL on success, error text, cancellation,
 * session expiry and a Context.
 */
package br.com.drametec.app.hml.thread;

import android.content.Context;

public interface IPostReembolsoCaller {
	public void postReembolsoOK(String msg, String urlPDF);
	public void postReembolsoError(String msg);
	public void postReembolsoCanceled();
	public Context getContext();
	public void onSessionExpired();
}
