/*
 * Callbacks for a route request: the PolylineOptions on success or an error message, plus a
 * Context.
 */
package br.com.drametec.app.hml.thread;

import android.content.Context;

import com.google.android.gms.maps.model.PolylineOptions;

public interface IRouteCaller {
	public void routeOK(PolylineOptions result);
	public void routeError(String msg);
	public Context getContext();
}
