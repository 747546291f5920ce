/*
 * Tracks the device location from the GPS provider for a ProgressAppCompatActivity and reports
 * progress through ICurrentLocationManager. The constructor asks the user to enable GPS, starts
 * updates, or requests fine-location permission with code 98. The activity must forward
 * onActivityResult and onRequestPermissionsResult here so that updates start once the settings
 * screen or permission dialog returns. Each fix is stored in mCurrentLocation, which isLocation,
 * getLatitude and getLongitude read, and updates are removed when the activity is destroyed.
 */
package br.com.drametec.app.hml.helper;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import br.com.drametec.app.hml.R;

public class CurrentLocationManager {

    /**
     * Status codes passed to onStatus: LOCATION_START when the constructor requests updates,
     * LOCATION_SUCESS on each received or last-known fix.
     */
    public static final int LOCATION_START = 1;
    public static final int LOCATION_SUCESS = 2;
    /**
     * Request code for the location-settings screen, matched in onActivityResult.
     */
    private static final int REQUEST_CODE_GPS = 123;
    ProgressAppCompatActivity mActivity;
    private final ICurrentLocationManager mCaller;
    private LocationManager mLocationManager;
    private Globals mGlobals;
    private Location mCurrentLocation;

    public CurrentLocationManager(ProgressAppCompatActivity activity, ICurrentLocationManager caller) {

        this.mActivity = activity;
        this.mCaller = caller;
        // The application context must be a Globals instance, otherwise this cast throws
        // ClassCastException.
        this.mGlobals = (Globals) activity.getApplicationContext();

        LocationManager manager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
        mLocationManager = manager;
        // Updates end with the activity, so the listener does not keep it reachable.
        activity.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY)
                    mLocationManager.removeUpdates(locationListenerGPS);
            }
        });

        // With GPS off, the user is asked to enable it.
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            showGPSDisabledAlertToUser();
            // No updates are requested on this path; they start from onActivityResult after the
            // settings screen returns.
            return;
        } else {
            mLocationManager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
            if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                if ( caller != null ) {
                    caller.onStatus(LOCATION_START);
                }
                // Updates arrive at most every 10000 ms and only after 100 m of movement, the
                // minimum time and distance taken by requestLocationUpdates.
                mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000L, 100F, locationListenerGPS);
                return;
            }

            Globals.requestPermissions(mActivity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 98);
        }

    }

    /**
     * Returns silently unless both location permissions are held. A null last-known GPS fix leaves
     * the stored location and status untouched. Otherwise onStatus(LOCATION_SUCESS) is sent before
     * mCurrentLocation is replaced, so reading getLatitude inside that callback still gives the
     * previous value.
     */
    public void forceLocalizationNow() {

        if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        Location location = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

        if ( location != null ) {
            if ( mCaller != null ) {
                mCaller.onStatus(LOCATION_SUCESS);
            }

            mCurrentLocation = location;
        }

    }

    /**
     * Yes opens the system location-source settings under REQUEST_CODE_GPS. No reports
     * onPermissionNotAccepted and leaves updates off.
     */
    private void showGPSDisabledAlertToUser() {
        new ShowQuestionYesNo(mActivity, mActivity.getString(R.string.msg_gps), mActivity.getString(R.string.ativar), mActivity.getString(R.string.cancelar), 0, null, new IShowQuestionYesNoCaller() {
            @Override
            public Context getContext() {
                return mActivity;
            }

            @Override
            public void onShowQuestionYes(int idQuestion, Object object) {

                Intent callGPSSettingIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                mActivity.startActivityForResult(callGPSSettingIntent, REQUEST_CODE_GPS);

            }

            @Override
            public void onShowQuestionNo(int idQuestion, Object object) {
                if ( mCaller != null ) {
                    mCaller.onPermissionNotAccepted();
                }
            }
        });

    }

    /**
     * Only request code 98 is handled, and the permission check goes through
     * Globals.checkPermission rather than grantResults.
     */
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        if (requestCode == 98 && Globals.checkPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION))
        {
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000L, 100F, locationListenerGPS);
        }

    }

    /**
     * resultCode is not examined, and unlike the constructor, no LOCATION_START status is sent.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if( requestCode == REQUEST_CODE_GPS) {
            mLocationManager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
            if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000L, 100F, locationListenerGPS);
                return;
            }

            Globals.requestPermissions(mActivity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 98);
        }
    }

    public boolean isLocation() {
        if ( mCurrentLocation != null ) {
            return true;
        }

        return false;
    }

    /**
     * Returns the coordinate as a decimal string, e.g. "-23.5505", or null before any fix.
     */
    public String getLatitude() {
        return ( mCurrentLocation != null ) ? String.valueOf(mCurrentLocation.getLatitude()) : null;
    }

    public String getLongitude() {
        return ( mCurrentLocation != null ) ? String.valueOf(mCurrentLocation.getLongitude()) : null;
    }

    // Define the Location Listener
    LocationListener locationListenerGPS = new LocationListener() {
        // The status callback runs before the new fix is stored, so getLatitude and getLongitude
        // inside onStatus still return the previous fix, or null on the first one.
        public void onLocationChanged(Location location) {

            if ( mCaller != null ) {
                mCaller.onStatus(LOCATION_SUCESS);
            }

            mCurrentLocation = location;
        }

        public void onProviderDisabled(String provider) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };

    public static interface ICurrentLocationManager {

        public void onStatus(int status);

        public void onPermissionNotAccepted();

    }
}
