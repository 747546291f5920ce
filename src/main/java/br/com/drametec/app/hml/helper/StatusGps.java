/*
 * Reports whether the GPS location provider is enabled. It returns false at once when the app
 * holds neither fine nor coarse location permission. With fine permission it briefly registers a
 * no-op listener for GPS updates and removes it after reading the provider state; with only coarse
 * permission it reads the state without registering.
 */
package br.com.drametec.app.hml.helper;

import android.app.Activity;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

public class StatusGps
{
  public static boolean getStatusGps(Activity pActivity)
  {
    LocationManager service = (LocationManager)pActivity.getSystemService("location");
    
    LocationListener listener = new LocationListener()
    {
      public void onLocationChanged(Location location) {}
      
      public void onProviderDisabled(String provider) {}
      
      public void onProviderEnabled(String provider) {}
      
      public void onStatusChanged(String provider, int status, Bundle extras) {}
    };
    // checkSelfPermission returns 0 (PERMISSION_GRANTED) when granted, so both checks being
    // nonzero means neither permission is held.
    if ((ActivityCompat.checkSelfPermission(pActivity, "android.permission.ACCESS_FINE_LOCATION") != 0) && (ActivityCompat.checkSelfPermission(pActivity, "android.permission.ACCESS_COARSE_LOCATION") != 0))
    {
      return false;
    }
    long MIN_TEMPO_MILLIS = 1000L;
    float MIN_DIST_METROS = 1.0F;
    
    if (ActivityCompat.checkSelfPermission(pActivity, "android.permission.ACCESS_FINE_LOCATION") == 0)
    {
      service.requestLocationUpdates("gps", MIN_TEMPO_MILLIS, MIN_DIST_METROS, listener);
    }
    
    boolean isGPSEnabled = service.isProviderEnabled("gps");
    
    // Removing the listener stops the updates requested above from continuing after this method
    // returns.
    service.removeUpdates(listener);
    
    return isGPSEnabled;
  }
}
