/*
 * Callbacks for a segundaViaBoleto request: PDF URL on success, error text, cancellation, session
 * expiry and a Context.
 */
package br.com.drametec.app.hml.thread;

import android.content.Context;

public interface ISegundaViaBoletoCaller {
	public void segundaViaBoletoOK(String urlPDF);
	public void segundaViaBoletoError(String msg);
	public void segundaViaBoletoCanceled();
	public Context getContext();
	public void onSessionExpired();
}
