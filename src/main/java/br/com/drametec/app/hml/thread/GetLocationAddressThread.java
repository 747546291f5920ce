/*
 * Turns an address string into a LatLng on an AsyncTask and reports through
 * IGetLocationAddressCaller. The background step tries the platform Geocoder first and calls
 * getLocationInfo only when that gives null; a null final result leads to getLocationAddressError.
 * getLocationInfo also starts an asynchronous Retrofit geocode request, whose callback fills the
 * public addresses field through MyLocationBusiness. A non-null mTask blocks new requests until
 * onPostExecute clears it.
 */
package br.com.drametec.app.hml.thread;

import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import br.com.drametec.app.hml.entity.GeocodeEntity;
import br.com.drametec.app.hml.helper.MyLocationBusiness;
import br.com.drametec.app.hml.sync.ServiceInterface;

import com.google.android.gms.maps.model.LatLng;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class GetLocationAddressThread {

    private IGetLocationAddressCaller mCaller;
    private ReadTask mTask;
    /**
     * Set only from the Retrofit success callback, and only for status "OK" with at least one
     * result.
     */
    public List<Address> addresses;

    private class ReadTask extends AsyncTask<String, Void, LatLng> {
        @Override
        protected LatLng doInBackground(String... urls) {
            // urls[0] is the address string given to getLocationAddress.
            LatLng res = getGeocoder(urls[0]);

            if (res == null) {
                res = getLocationInfo(urls[0]);
            }

            return res;
        }

        @Override
        protected void onPostExecute(LatLng location) {
            mTask = null;
            if (location != null) {
                mCaller.getLocationAddressOK(location);
            } else {
                mCaller.getLocationAddressError("Deu erro n\u00e3o achou o endere\u00e7o.");
            }
            super.onPostExecute(location);
        }
    }

    public void getLocationAddress(IGetLocationAddressCaller caller, String endereco) {

        // A request made while one is running is dropped without any callback.
        if (mTask != null) {
            return;
        }

        mCaller = caller;
        mTask = new ReadTask();
        mTask.execute(endereco);
    }

    public LatLng getLocationInfo(String address) {
        try {
            try {
                // Form-encodes the address, for example "Rua A 1" becomes "Rua+A+1"; UTF-8 is a
                // charset Java must support, so the empty catch is not expected to run.
                address = URLEncoder.encode(address, "utf-8");
            } catch (UnsupportedEncodingException e1) {
            }
            RestAdapter adapter = new RestAdapter.Builder()
                    .setEndpoint("http://maps.google.com/maps/api/geocode/")
                    .setLogLevel(RestAdapter.LogLevel.FULL)
                    .build();
            ServiceInterface service = adapter.create(ServiceInterface.class);
            // The request is asynchronous: this method does not wait for it, and the LatLng it
            // returns does not come from this response.
            service.geocodeAddress(address, "true", new Callback<GeocodeEntity>() {
                @Override
                public void success(GeocodeEntity placemark, Response response) {
                    if (placemark != null) {
                        // Needs status "OK" in any letter case and a non-empty results list; only
                        // the first result's address components are used.
                        if (placemark.status.equalsIgnoreCase("OK") && placemark.results != null) {
                            if (placemark.results.size() > 0) {
                                addresses = MyLocationBusiness.createListAddress(placemark.results.get(0).address_components);
                            }
                        }
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                }
            });
        } catch (Exception e) {
            System.out.print("Erro na localiza\u00e7\u00e3o... " + e.getMessage());
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = new JSONObject("");
            JSONArray jsonArray = (JSONArray) jsonObject.get("results");
            double longitude = jsonArray.getJSONObject(0).getJSONObject("geometry").getJSONObject("location").getDouble("lng");
            double latitude = jsonArray.getJSONObject(0).getJSONObject("geometry").getJSONObject("location").getDouble("lat");
            return new LatLng(latitude, longitude);

        } catch (JSONException e) {

        }
        return null;
    }

    public LatLng getGeocoder(String address) {
        // With no geocoder backend on the device this returns null, so doInBackground falls back
        // to getLocationInfo.
        if (!Geocoder.isPresent()) {
            return null;
        }
        try {
            // Locale.ENGLISH sets the result language whatever the device locale is; mCaller must
            // already be set, which getLocationAddress does before starting the task.
            Geocoder geoCoder = new Geocoder(mCaller.getContext(), Locale.ENGLISH);
            List<Address> addresses = geoCoder.getFromLocationName(address, 1);
            if (addresses.size() > 0) {
                return new LatLng(
                        addresses.get(0).getLatitude(), addresses.get(0).getLongitude());
            }
        } catch (Exception e) {

        }
        return null;
    }
}
