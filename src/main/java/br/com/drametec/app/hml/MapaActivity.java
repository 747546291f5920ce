/*
 * Shows one place, passed in as a MapaEntity intent extra, as a marker on a Google Map. onCreate
 * fills the address views and asks for the map. onMapReady checks that Google Play services are
 * available, then places the marker in one of two ways. If the entity has coordinates, they go
 * straight to initMap. Otherwise initLocalizacao geocodes the full address through
 * LocalizacaoCoordenadaViewModel, and its LiveData observer calls initMap once a Location arrives.
 * When fine location permission is missing, the permission prompt uses request code 98, and
 * onRequestPermissionsResult repeats the geocoding call under that code.
 */
package br.com.drametec.app.hml;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.lifecycle.ViewModelProvider;

import br.com.drametec.app.hml.entity.MapaEntity;
import br.com.drametec.app.hml.fragment.NavigationDrawerFragment;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.LocalizacaoCoordenadaViewModel;
import br.com.drametec.app.hml.helper.NavegacaoGps;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;
import br.com.drametec.app.hml.helper.ShowWarningMessage;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import de.greenrobot.event.EventBus;

public class MapaActivity extends ProgressAppCompatActivity implements OnMapReadyCallback {
    /**
     * Set only from the "extra_mapa" extra. When the extra is absent it stays null, so onMapReady
     * calls initMap(null) and no marker is drawn.
     */
    private MapaEntity mMapaEntity;
    private MapFragment mapFragment;
    private GoogleMap map;
    private Location mLocation;
    /**
     * Created only by initLocalizacao. It therefore exists only after a geocode was attempted,
     * which is why onRequestPermissionsResult checks it for null.
     */
    private LocalizacaoCoordenadaViewModel mViewModel;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mapa, "");

        // An invalid login signs out and returns at once, so the map is never requested and no
        // other field is set.
        if(!mGlobals.validaLogin()){
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
            return;
        }

        final Intent intent = getIntent();
        if (intent != null) {
            // The assignment and the null test happen in one step. For cidade "X" and uf "SP" the
            // label reads "X / SP". That label is hidden only when cidade is empty, even if uf has
            // a value.
            if ((mMapaEntity = (MapaEntity) intent.getSerializableExtra("extra_mapa")) != null) {
                ((TextView) findViewById(R.id.nome)).setText(mMapaEntity.nome);
                ((TextView) findViewById(R.id.endereco)).setText(mMapaEntity.endereco);
                ((TextView) findViewById(R.id.endereco)).setVisibility(TextUtils.isEmpty(mMapaEntity.endereco) ? View.GONE : View.VISIBLE);
                ((TextView) findViewById(R.id.bairro)).setText(mMapaEntity.bairro);
                ((TextView) findViewById(R.id.bairro)).setVisibility(TextUtils.isEmpty(mMapaEntity.bairro) ? View.GONE : View.VISIBLE);
                ((TextView) findViewById(R.id.cidade_uf)).setText(mMapaEntity.cidade + " / " + mMapaEntity.uf);
                ((TextView) findViewById(R.id.cidade_uf)).setVisibility(TextUtils.isEmpty(mMapaEntity.cidade) ? View.GONE : View.VISIBLE);
            }
        }

        mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map_fragment);
        // onMapReady is called back later with the map. Until then the map field is null, so
        // nothing may call initMap before that callback.
        mapFragment.getMapAsync(this);
        mapFragment.onCreate(savedInstanceState);
    }

    /**
     * A null latLng leaves the map untouched. Otherwise the marker is built, the camera animates
     * to the point and the marker is added. It relies on map already being set by onMapReady.
     */
    private void initMap(LatLng latLng) {
        MarkerOptions markerOptions = null;
        CameraUpdate loc = null;
        if (latLng != null) {
            // A positive icone is taken as a drawable resource id for a custom marker. Zero or a
            // negative value falls back to the default marker.
            if (mMapaEntity.icone > 0)
                markerOptions = createCheckIn(latLng, mMapaEntity.nome, mMapaEntity.endereco, mMapaEntity.icone);
            else
                markerOptions = createCheckIn(latLng, mMapaEntity.nome, mMapaEntity.endereco);
            // Zoom level 16 frames the point at about street level.
            if ((loc = CameraUpdateFactory.newLatLngZoom(latLng, 16f)) != null) {
                if (markerOptions != null && loc != null) {
                    map.animateCamera(loc);
                    map.addMarker(markerOptions);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister( this );
        super.onDestroy ();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory ();
    }

    /**
     * Returns null for a null position. Otherwise it returns options with title, snippet and an
     * icon loaded from the given resource id.
     */
    private MarkerOptions createCheckIn(LatLng latLng, String title, String snippet, int icon) {
        MarkerOptions markerOptions = null;
        if (latLng != null) {
            markerOptions = new MarkerOptions().position(latLng);
            markerOptions.title(title);
            markerOptions.snippet(snippet);
            markerOptions.icon(BitmapDescriptorFactory.fromResource(icon));
        }
        return markerOptions;
    }
    /**
     * Same as the overload above, but without an icon, so the map uses its default marker.
     */
    private MarkerOptions createCheckIn(LatLng latLng, String title, String snippet) {
        MarkerOptions markerOptions = null;
        if (latLng != null) {
            markerOptions = new MarkerOptions().position(latLng);
            markerOptions.title(title);
            markerOptions.snippet(snippet);
        }
        return markerOptions;
    }
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.mapa, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }
        if(itemId == R.id.action_mapa){
            NavegacaoGps.iniciarNavegacaoGps(this, mMapaEntity.endereco, mMapaEntity.bairro, mMapaEntity.cidade, mMapaEntity.uf, "");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // Only SUCCESS sets up the map. The two handled failure codes each show a warning dialog,
        // and any other code does nothing, which leaves map null.
        int resultCode =  GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        switch (resultCode)
        {
            case ConnectionResult.SUCCESS:{
                if (mapFragment != null) {
                    // The callback's map is stored here first, because initMap and the geocoding
                    // observer both draw on this field.
                    this.map = map;
                    this.map.getUiSettings().setMyLocationButtonEnabled(false);

                    // The blue my-location dot is enabled only when both fine and coarse location
                    // are granted. The button that recenters on the user stays hidden either way.
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                            && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                        this.map.setMyLocationEnabled(true);
                    if(mMapaEntity != null && mMapaEntity.endereco != null) {
                        // Stored coordinates must be strings that Double.valueOf can parse. With
                        // either one empty, the address is geocoded as "endereco, bairro, cidade,
                        // uf, " followed by the R.string.brasil text.
                        if(!TextUtils.isEmpty(mMapaEntity.latitude) && !TextUtils.isEmpty(mMapaEntity.longitude)) {
                            double lat = Double.valueOf(mMapaEntity.latitude);
                            double lon = Double.valueOf(mMapaEntity.longitude);
                            initMap( new LatLng( lat, lon) );
                        }
                        else
                            initLocalizacao(mMapaEntity.endereco + ", " + mMapaEntity.bairro + ", " + mMapaEntity.cidade + ", " + mMapaEntity.uf + ", " + getString(R.string.brasil));
                    }
                    else
                        initMap( null );
                }
                break;
            }
            case ConnectionResult.SERVICE_MISSING:
            {

                // Shows a warning dialog with an OK button when Google Play services are missing.
                new ShowWarningMessage(this, getString( R.string.alerta ), getString( R.string.ok ), R.drawable.ic_alert_warning, getString(R.string.servicos_google_play_faltando));

                break;
            }
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
            {
                new ShowWarningMessage(this, getString( R.string.alerta ), getString( R.string.ok ), R.drawable.ic_alert_warning, getString(R.string.versao_instalada_servicos_google_play_desatualizada));

                break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult( int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults ) {
        super.onRequestPermissionsResult( requestCode, permissions, grantResults );
        switch (requestCode) {
            // 98 is the request code sent by initLocalizacao. Geocoding is retried only if fine
            // location is now granted and the entity still lacks coordinates.
            case 98:
                if (Globals.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    if(mMapaEntity != null && mMapaEntity.endereco != null) {
                        if(TextUtils.isEmpty(mMapaEntity.latitude) || TextUtils.isEmpty(mMapaEntity.longitude)) {
                            if(mViewModel != null)
                                mViewModel.obterLatLongDeEndereco( this, mMapaEntity.endereco + ", " + mMapaEntity.bairro + ", " + mMapaEntity.cidade + ", " + mMapaEntity.uf + ", " + getString(R.string.brasil) );
                        }
                    }
                }
        }
    }

    /**
     * The observer is registered before the request, so a location published at any point
     * afterwards reaches initMap. Without fine location permission, it asks for the permission and
     * leaves the geocoding to onRequestPermissionsResult.
     */
    private void initLocalizacao(String endereco) {
        mViewModel = new ViewModelProvider(this).get(LocalizacaoCoordenadaViewModel.class);
        mViewModel.getLocationLiveData().observe(this, location -> {
            // A null location, for example an address that could not be resolved, is ignored, and
            // the map stays without a marker.
            if (location != null) {
                mLocation = location;
                initMap( new LatLng(mLocation.getLatitude(), mLocation.getLongitude()) );
            }
        });
        if (Globals.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            mViewModel.obterLatLongDeEndereco(this, endereco);
        }
        else
            Globals.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 98);
    }

    /**
     * Returns the activity itself as its Context.
     */
    @Override
    public Context getContext() {
        return this;
    }
}
