/*
 * Finds a position and publishes it through three LiveData holders that screens observe: the
 * Location, its LatLng and an Address. obterCoordenadas takes the last known position from the
 * Play services fused client, or from the platform providers when Play services are missing, and
 * passes it to publica. publica sets the position at once and then reverse-geocodes it on a new
 * thread. obterLatLongDeEndereco goes the other way: it forward-geocodes a text address on a new
 * thread and posts all three values together.
 */
package br.com.drametec.app.hml.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;
import java.util.Locale;

/**
 * The device's position for a screen: its coordinates, the Location and the address around it,
 * each as LiveData. The caller asks for the location permission before obterCoordenadas or
 * obterLatLongDeEndereco.
 */
public class LocalizacaoCoordenadaViewModel extends ViewModel {

    /**
     * Written with setValue from publica and with postValue from the geocoding threads; the
     * getters below expose each holder read-only.
     */
    private final MutableLiveData<LatLng> mLatLng = new MutableLiveData<>();
    private final MutableLiveData<Location> mLocation = new MutableLiveData<>();
    private final MutableLiveData<Address> mEndereco = new MutableLiveData<>();

    public LiveData<LatLng> getLatlngLiveData() {
        return mLatLng;
    }

    public LiveData<Location> getLocationLiveData() {
        return mLocation;
    }

    public LiveData<Address> getEnderecoLiveData() {
        return mEndereco;
    }

    /**
     * Last position from the Play services location client; on a device without Play services,
     * the most recent one the platform's providers know.
     */
    @SuppressLint("MissingPermission")
    public void obterCoordenadas(final Activity activity) {
        // The geocoder threads and the provider lookup capture this application context, not the
        // activity.
        final Context context = activity.getApplicationContext();
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
            // The success listener is bound to the activity, so it is dropped when the activity
            // stops. A null last location falls back to the platform providers.
            LocationServices.getFusedLocationProviderClient(activity).getLastLocation()
                    .addOnSuccessListener(activity, location -> publica(context, location != null ? location : ultimaLocalizacao(context)));
        } else {
            publica(context, ultimaLocalizacao(context));
        }
    }

    /**
     * Position of an address, found by the platform geocoder in the background.
     */
    public void obterLatLongDeEndereco(Activity activity, final String endereco) {
        final Context context = activity.getApplicationContext();
        // Without a geocoder backend nothing is published, and observers keep whatever values they
        // had.
        if (!Geocoder.isPresent())
            return;
        new Thread(() -> {
            try {
                // Asks for a single result in Brazilian Portuguese; the call blocks, which is why
                // it runs on its own thread.
                List<Address> enderecos = new Geocoder(context, new Locale("pt", "BR")).getFromLocationName(endereco, 1);
                if (enderecos != null && !enderecos.isEmpty() && enderecos.get(0).hasLatitude() && enderecos.get(0).hasLongitude()) {
                    Address address = enderecos.get(0);
                    Location location = new Location("geocoder");
                    location.setLatitude(address.getLatitude());
                    location.setLongitude(address.getLongitude());
                    // postValue is used because this runs off the main thread. All three values
                    // are posted only when the first result has both coordinates.
                    mLocation.postValue(location);
                    mLatLng.postValue(new LatLng(address.getLatitude(), address.getLongitude()));
                    mEndereco.postValue(address);
                }
            } catch (Exception e) {
                // Any geocoder failure is only logged, and nothing is published.
                e.printStackTrace();
            }
        }).start();
    }

    @SuppressLint("MissingPermission")
    private static Location ultimaLocalizacao(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location melhor = null;
        // Keeps the newest fix across the enabled providers. For example, gps at time 1000 and
        // network at 1500 gives the network fix. The result is null when no provider has a fix.
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (melhor == null || location.getTime() > melhor.getTime()))
                melhor = location;
        }
        return melhor;
    }

    /**
     * Publishes the position at once and the address around it once the geocoder answers.
     */
    private void publica(final Context context, final Location location) {
        // A null location means no fix was found anywhere, so nothing is published.
        if (location == null)
            return;
        // setValue publishes the position synchronously and needs the main thread; the address
        // comes later through postValue.
        mLocation.setValue(location);
        mLatLng.setValue(new LatLng(location.getLatitude(), location.getLongitude()));
        if (!Geocoder.isPresent())
            return;
        new Thread(() -> {
            try {
                // If this lookup fails or finds nothing, mEndereco keeps its earlier address even
                // though the position has already changed.
                List<Address> enderecos = new Geocoder(context, new Locale("pt", "BR")).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (enderecos != null && !enderecos.isEmpty())
                    mEndereco.postValue(enderecos.get(0));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }
}
