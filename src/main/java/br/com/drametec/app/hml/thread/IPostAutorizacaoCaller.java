/*
 * Callbacks for PostAutorizacaoThread: the server's Message on success, error text, cancellation,
 * session expiry and a Context.
 */
package br.com.drametec.app.hml.thread;

import android.content.Context;

public interface IPostAutorizacaoCaller {
	public void postAutorizacaoOK(String msg, String urlPDF);
	public void postAutorizacaoError(String msg);
	public void postAutorizacaoCanceled();
	public Context getContext();
	public void onSessionExpired();
}
