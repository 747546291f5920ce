/*
 * Shows one address of a provider on a map, with call, WhatsApp and navigation actions. onCreate
 * turns either intent shape into plain string fields (name, address parts, coordinates, phone,
 * WhatsApp), which the labels, buttons, map and menu then read. The map arrives later in
 * onMapReady. Stored coordinates place the marker at once; otherwise the address is geocoded
 * through LocalizacaoCoordenadaViewModel once location permission is held, and its LiveData result
 * places the marker.
 */
package br.com.drametec.app.hml;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import br.com.drametec.app.hml.entity.GuiaConsultaResponseEntity;
import br.com.drametec.app.hml.entity.GuiaMedicoV3Entity;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.LocalizacaoCoordenadaViewModel;
import br.com.drametec.app.hml.helper.NavegacaoGps;
import br.com.drametec.app.hml.helper.Phone;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;
import br.com.drametec.app.hml.helper.ShowWarningMessage;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.Serializable;

/**
 * One address of a provider on a map, with call, WhatsApp and navigation. Callers send "guia" and
 * "endereco" either in the guide V3 shape (GuiaMedicoV3DetalhesActivity) or in the
 * GuiaConsultaResponseEntity shape (nearest unit, legacy and dental details).
 */
public class GuiaMapaActivity extends ProgressAppCompatActivity implements OnMapReadyCallback {

    /**
     * Request code matched in onRequestPermissionsResult to resume geocoding after the permission
     * prompt.
     */
    private static final int PERMISSIONS_REQUEST = 98;

    private GoogleMap mMap;
    private LocalizacaoCoordenadaViewModel mViewModel;

    /**
     * Empty defaults keep the labels and juntar working when an extra has an unknown type or lacks
     * a part.
     */
    private String mNome = "";
    private String mEndereco = "";
    private String mBairro = "";
    private String mCidade = "";
    private String mUf = "";
    /**
     * Kept as text because the legacy shape sends strings; the V3 numbers are converted to text to
     * match.
     */
    private String mLatitude;
    private String mLongitude;
    private String mTelefone;
    private String mWhatsApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guia_mapa, "");

        Serializable guia = getIntent().getSerializableExtra("guia");
        Serializable endereco = getIntent().getSerializableExtra("endereco");

        if (guia instanceof GuiaMedicoV3Entity.ResponseV3DetalheEntity) {
            GuiaMedicoV3Entity.ResponseV3DetalheEntity detalhe = (GuiaMedicoV3Entity.ResponseV3DetalheEntity) guia;
            if (detalhe.Data != null && detalhe.Data.size() > 0) {
                mNome = detalhe.Data.get(0).nmPrestador;
            }
        } else if (guia instanceof GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador) {
            mNome = ((GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador) guia).prestador.nomePrestador;
        }

        // Example: description "Rua A", number "10" and complement "Bl 2" give "Rua A, 10, Bl 2";
        // an empty number gives "Rua A, Bl 2".
        if (endereco instanceof GuiaMedicoV3Entity.Enderecos) {
            GuiaMedicoV3Entity.Enderecos e = (GuiaMedicoV3Entity.Enderecos) endereco;
            mEndereco = juntar(juntar(e.descricao, e.num), e.complemento);
            mBairro = e.bairro;
            mCidade = e.cidade;
            mUf = e.sgEstado;
            mLatitude = e.latitude != null ? String.valueOf(e.latitude) : null;
            mLongitude = e.longitude != null ? String.valueOf(e.longitude) : null;
            // The primary phone is used when present, else the secondary one; WhatsApp comes from
            // its own field.
            mTelefone = !TextUtils.isEmpty(e.fonePrincipal) ? e.fonePrincipal : e.foneSecundario;
            mWhatsApp = e.foneWhatsapp;
        } else if (endereco instanceof GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador.Prestador.Enderecos) {
            GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador.Prestador.Enderecos e = (GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador.Prestador.Enderecos) endereco;
            mEndereco = juntar(juntar(e.descricaoEndereco, e.numEndereco), e.complementoEndereco);
            mBairro = e.bairro;
            if (e.cidade != null) {
                mCidade = e.cidade.nmCidade;
                mUf = e.cidade.sgUF;
            }
            mLatitude = e.latitude;
            mLongitude = e.longitude;
            // The first number is the phone; a number flagged "S" is also the WhatsApp contact.
            if (e.fonesWhatsApp != null) {
                for (GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador.Prestador.Enderecos.Telefone t : e.fonesWhatsApp) {
                    // Because each check is on the field, an empty first number lets a later entry
                    // fill it. WhatsApp likewise takes the first entry flagged "S" that has a
                    // number.
                    if (TextUtils.isEmpty(mTelefone)) {
                        mTelefone = t.numero;
                    }
                    if (TextUtils.isEmpty(mWhatsApp) && "S".equalsIgnoreCase(t.whatsApp)) {
                        mWhatsApp = t.numero;
                    }
                }
            }
        }

        ((TextView) findViewById(R.id.nome)).setText(mNome);
        ((TextView) findViewById(R.id.endereco)).setText(juntar(mEndereco, mBairro));
        ((TextView) findViewById(R.id.cidade_uf)).setText(TextUtils.isEmpty(mCidade) ? "" : mCidade + " / " + mUf);

        View btnTelefone = findViewById(R.id.btn_telefone);
        // Each action button is hidden when it has no number; the listeners read the fields only
        // when tapped.
        btnTelefone.setVisibility(TextUtils.isEmpty(mTelefone) ? View.GONE : View.VISIBLE);
        btnTelefone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Phone.openPhone(GuiaMapaActivity.this, Phone.format(mTelefone))) {
                    new ShowWarningMessage(GuiaMapaActivity.this, getString(R.string.falhar_ao_realizar_ligacao));
                }
            }
        });
        View btnWhatsApp = findViewById(R.id.btn_whatsapp);
        btnWhatsApp.setVisibility(TextUtils.isEmpty(mWhatsApp) ? View.GONE : View.VISIBLE);
        btnWhatsApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Phone.openWhatsApp(GuiaMapaActivity.this, Phone.format(mWhatsApp));
            }
        });

        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map_fragment);
        // Marker placement waits for onMapReady, which runs once the map is ready.
        mapFragment.getMapAsync(this);
    }

    /**
     * Joins two parts with ", ", skipping an empty one.
     */
    private static String juntar(String a, String b) {
        // Example: juntar("Rua A", "") is "Rua A", juntar(null, "10") is "10", and juntar("Rua A",
        // "10") is "Rua A, 10".
        if (TextUtils.isEmpty(a)) {
            return TextUtils.isEmpty(b) ? "" : b;
        }
        return TextUtils.isEmpty(b) ? a : a + ", " + b;
    }

    private String getEnderecoCompleto() {
        // Builds the geocoding query from street, district, city, state and the country string,
        // skipping empty parts, e.g. "Rua A, 10, Centro, Natal, RN, " followed by the country
        // string.
        return juntar(juntar(juntar(juntar(mEndereco, mBairro), mCidade), mUf), getString(R.string.brasil));
    }

    /**
     * Stored coordinates are used when both are present; otherwise the address is geocoded.
     */
    @Override
    public void onMapReady(GoogleMap map) {
        mMap = map;
        mMap.getUiSettings().setMyLocationButtonEnabled(false);
        // Both coordinates must be present. With neither coordinates nor street text, the map
        // stays without a marker.
        if (!TextUtils.isEmpty(mLatitude) && !TextUtils.isEmpty(mLongitude)) {
            initMap(new LatLng(Double.valueOf(mLatitude), Double.valueOf(mLongitude)));
        } else if (!TextUtils.isEmpty(mEndereco)) {
            initLocalizacao();
        }
    }

    private void initMap(LatLng latLng) {
        // Skips a missing map or position; zoom 16 frames the streets around the marker.
        if (mMap != null && latLng != null) {
            mMap.addMarker(new MarkerOptions().position(latLng).title(mNome).snippet(mEndereco));
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16f));
        }
    }

    private void initLocalizacao() {
        mViewModel = new ViewModelProvider(this).get(LocalizacaoCoordenadaViewModel.class);
        // The observer is attached before the lookup starts so that a result posted right away is
        // still received; a null location leaves the map unmarked.
        mViewModel.getLocationLiveData().observe(this, location -> {
            if (location != null) {
                initMap(new LatLng(location.getLatitude(), location.getLongitude()));
            }
        });
        // Without the permission the lookup waits for onRequestPermissionsResult, which repeats it
        // once the permission is granted.
        if (Globals.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            mViewModel.obterLatLongDeEndereco(this, getEnderecoCompleto());
        } else {
            Globals.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSIONS_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // mViewModel is set only after initLocalizacao ran, so a result arriving before that does
        // nothing here; a denial also does nothing.
        if (requestCode == PERMISSIONS_REQUEST && mViewModel != null
                && Globals.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            mViewModel.obterLatLongDeEndereco(this, getEnderecoCompleto());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.mapa, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.action_mapa) {
            // Navigation is started from the address parts, not from the coordinates.
            NavegacaoGps.iniciarNavegacaoGps(this, mEndereco, mBairro, mCidade, mUf, "");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }
}
