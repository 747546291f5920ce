/*
 * Callbacks for GetLocationAddressThread: the resolved LatLng or an error message, plus the
 * Context the Geocoder needs.
 */
package br.com.drametec.app.hml.thread;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;

public interface IGetLocationAddressCaller {
    public void getLocationAddressOK(LatLng address);
	public void getLocationAddressError(String msg);
	public Context getContext();
}
