/*
 * Resolves one geocoding request per intent on the IntentService worker thread, then posts the
 * outcome on the default EventBus as a MessageEB. The intent's "type" extra picks the input:
 * latitude and longitude doubles, a Location parcelable, or an address string. The first Address
 * the Geocoder returns, or null, goes into the event, and the event is posted even when the lookup
 * fails.
 */
package br.com.drametec.app.hml.services;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import br.com.drametec.app.hml.domain.MessageEB;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationIntentService extends IntentService {

    /**
     * Codes compared against the "type" extra; when that extra is missing the type is
     * TIPO_ENDERECO (1), so the "address" string is looked up by name.
     */
    public static int TIPO_ENDERECO = 1;
    public static int TIPO_LOCALIZACAO = 2;
    public static int TIPO_LAT_LONG = 3;

    public LocationIntentService() {
        // Names the worker thread; IntentService handles queued intents one at a time on it.
        super("worker_thread");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Location localizacao = null;
        String endereco = null;
        double latitude = 0;
        double longitude = 0;

        int tipo = intent.getIntExtra("type", TIPO_ENDERECO);
        if (tipo == TIPO_LAT_LONG) {
            latitude = intent.getDoubleExtra("latitude", 0);
            longitude = intent.getDoubleExtra("longitude", 0);
        } else if (tipo == TIPO_LOCALIZACAO) {
            localizacao = intent.getParcelableExtra("location");
        } else {
            endereco = intent.getStringExtra("address");
        }

        List<Address> address = new ArrayList<>();
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());

        try {
            if (tipo == TIPO_LAT_LONG) {
                address = (ArrayList<Address>) geocoder.getFromLocation(latitude, longitude, 1);
            } else if (localizacao != null) {
                address = (ArrayList<Address>) geocoder.getFromLocation(localizacao.getLatitude(), localizacao.getLongitude(), 1);
            } else {
                address = (ArrayList<Address>) geocoder.getFromLocationName(endereco, 1);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }

        Address resultado = null;
        // The null check covers a Geocoder that returns null instead of a list.
        if (address != null && address.size() > 0) {
            resultado = address.get(0);
        }

        MessageEB event = new MessageEB();
        event.setResultAddress(resultado);
        EventBus.getDefault().post(event);

    }

}
