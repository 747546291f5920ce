/*
 * Shows a contacts screen with a main phone number and an expandable list of contact groups from
 * the sync service, with the groups ordered by their nearest contact to the device. onCreate
 * checks the login, binds the views and a tap-to-call container, then starts location through a
 * view model. loadContato runs in onResume and again each time the location live data emits, so
 * the list is sorted again once a location arrives. The last location sits in a static field that
 * the static getDistance reads, and ordenaListContatos uses getDistance to set each group's
 * distancia before sorting. Adapter taps come back to open the dialer, open MapaActivity or scroll
 * the list.
 */
package br.com.drametec.app.hml;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import br.com.drametec.app.hml.adapter.ContatoExpanableAdapter;
import br.com.drametec.app.hml.adapter.IContatoAdapterCaller;
import br.com.drametec.app.hml.entity.ContatoEntity;
import br.com.drametec.app.hml.entity.MapaEntity;
import br.com.drametec.app.hml.fragment.NavigationDrawerFragment;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.LocalizacaoCoordenadaViewModel;
import br.com.drametec.app.hml.helper.Phone;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;
import br.com.drametec.app.hml.helper.ShowWarningMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ContatoActivity extends ProgressAppCompatActivity implements IContatoAdapterCaller {
    private TextView mTelefone;
    private TextView mInformacao;
    private ExpandableListView mListView;
    private ContatoExpanableAdapter mAdapter;
    private LocalizacaoCoordenadaViewModel mViewModel;
    /**
     * Static, so it outlives this activity instance and is shared by every caller of getDistance.
     * It stays null until the first location arrives, and until then every distance is -1.
     */
    private static Location mLocalizacao;

    /**
     * Returns whole kilometres from the last device location to the given point, cut toward zero
     * by the int cast, so 1999 m gives 1. Returns -1 when either coordinate is empty or no
     * location is known yet. Double.valueOf throws NumberFormatException on a non-numeric string,
     * and nothing here catches it.
     */
    public static int getDistance(String latitude, String longitude) {
        if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude) || mLocalizacao == null)
            return -1;

        double mLatitude = Double.valueOf(latitude);
        double mLongitude = Double.valueOf(longitude);

        if (mLocalizacao != null) {
            // "point B" is only the provider label of this Location. distanceTo works from the
            // coordinates set below and returns metres.
            Location mHospital = new Location("point B");
            mHospital.setLatitude(mLatitude);
            mHospital.setLongitude(mLongitude);
            return (int) (mLocalizacao.distanceTo(mHospital) / 1000);
        }

        return -1;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_contato, getString(R.string.analytics_contatos));

        // On a failed login the user is logged out and onCreate returns before any view, listener,
        // analytics event or location request is set up.
        if (!mGlobals.validaLogin()) {
            NavigationDrawerFragment.onClickSair(mGlobals, ContatoActivity.this, true);
            return;
        }

        mTelefone = findViewById(R.id.telefone_contato);
        mInformacao = findViewById(R.id.informacao);

        // The adapter starts empty and loadContato fills it. The activity is passed as
        // IContatoAdapterCaller, so map, phone and group taps come back to onClickMapa,
        // onClickPhone and onClickExpanable.
        mAdapter = new ContatoExpanableAdapter(this, new ArrayList<>(), this);
        mListView = findViewById(R.id.list_contato);
        mListView.setAdapter(mAdapter);

        LinearLayout mContainerTelefone = findViewById(R.id.container_telefone);
        mContainerTelefone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dials whatever text mTelefone holds, which loadContato sets from the service's
                // Message.
                if (!Phone.openPhone(ContatoActivity.this, Phone.format(mTelefone.getText().toString()))) {
                    // Permissions are requested only when neither phone-state permission is
                    // granted. If either one is held, the failed call is reported as a warning
                    // instead.
                    if (!Globals.checkPermission(ContatoActivity.this, Manifest.permission.READ_PHONE_STATE) && !Globals.checkPermission(ContatoActivity.this, Manifest.permission.READ_PHONE_NUMBERS))
                        Globals.requestPermissions(ContatoActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS}, 0);
                    else
                        new ShowWarningMessage(ContatoActivity.this, getString(R.string.falhar_ao_realizar_ligacao));
                }
            }
        });

        Globals.logEventAnalytics(getResources().getString(R.string.access_page), getResources().getString(R.string.page), getResources().getString(R.string.analytics_contatos), false, this);//log de acesso na tela

        initLocalizacao();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Loading here refreshes the list each time the screen comes back to the front. The
        // location observer also calls loadContato, so one resume can send more than one request.
        loadContato();
    }

    private void loadContato() {
        showProgress();

        mGlobals.mSyncService.contatos(Globals.hashLogin, "", new Callback<ContatoEntity>() {
            @Override
            public void success(ContatoEntity contatoEntity, Response response) {
                if (contatoEntity != null) {
                    // Result 1 with Data uses Message as the main phone number, then sorts and
                    // expands every group. Result 1 without Data, or any other Result, shows
                    // Message in mInformacao and hides the list. A null body changes neither view
                    // and only hides the progress.
                    if (contatoEntity.Result == 1) {
                        if (contatoEntity.Data != null) {
                            mTelefone.setText(contatoEntity.Message);
                            mAdapter.setData(ordenaListContatos(contatoEntity.Data));
                            // Groups exist only after setData, so expanding must come after it.
                            for (int i = 0; i < mAdapter.getGroupCount(); i++) {
                                mListView.expandGroup(i);
                            }
                            mListView.setVisibility(View.VISIBLE);
                            mInformacao.setVisibility(View.GONE);
                        } else {
                            mInformacao.setText(contatoEntity.Message);
                            mInformacao.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                        }
                    } else {
                        mInformacao.setText(contatoEntity.Message);
                        mInformacao.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    }
                }
                hideProgress();
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgress();
                mGlobals.showMessageService(ContatoActivity.this, error);
            }
        });
    }

    public void onBackPressed() {
        super.onBackPressed(true);
    }

    @Override
    public Context getContext() {
        // The adapter gets mGlobals as its context, not this activity.
        return mGlobals;
    }

    @Override
    public void onClickMapa(ContatoEntity.Data.CONTATOS contato, String municipio) {
        // State is fixed to "RS". The other MapaEntity arguments not taken from the contact are
        // passed empty, apart from the place icon.
        MapaEntity mMapa = new MapaEntity(contato.SETOR, contato.ENDERECO, "", municipio, "RS", R.drawable.ic_maps_place, "", "");

        Intent intent = new Intent(this, MapaActivity.class);
        intent.putExtra("extra_mapa", mMapa);
        startActivity(intent);
    }

    @Override
    public void onClickPhone(ContatoEntity.Data.CONTATOS contato) {
        // The success analytics event is logged only when the dialer opens.
        if (Phone.openPhone(ContatoActivity.this, Phone.format(contato.TELEFONES)))
            Globals.logEventAnalyticsSucess(getResources().getString(R.string.analytics_contatos_ligou), false, this);
        else {
            if (!Globals.checkPermission(this, Manifest.permission.READ_PHONE_STATE) && !Globals.checkPermission(this, Manifest.permission.READ_PHONE_NUMBERS))
                Globals.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS}, 0);
            else
                new ShowWarningMessage(this, getString(R.string.falhar_ao_realizar_ligacao));
        }
    }

    /**
     * Sorts the given list in place and returns the same list. Each group's distancia becomes the
     * smallest distance among its contacts, or 99999 when it has no contacts. A contact without
     * usable coordinates yields -1 and is left out of the minimum.
     */
    public List<ContatoEntity.Data> ordenaListContatos(List<ContatoEntity.Data> mContatos) {
        //CALCULA DISTANCIA ONDE CONTEM CORDENADAS
        for (int i = 0; i < mContatos.size(); i++) {
            ContatoEntity.Data data = mContatos.get(i);

            if (data == null)
                continue;

            int mDistancia = 99999;

            for (ContatoEntity.Data.CONTATOS contato : data.CONTATOS) {
                int mDistanciaLocal = ContatoActivity.getDistance(contato.latitude, contato.longitude);
                // Example: contacts at 12 km, -1 (no coordinates) and 5 km give the group a
                // distancia of 5. A group whose contacts all return -1 keeps 99999.
                if (mDistanciaLocal >= 0 && mDistancia > mDistanciaLocal)
                    mDistancia = mDistanciaLocal;
            }
            data.distancia = mDistancia;
            mContatos.set(i, data);
        }

        // Sorts ascending by distancia. Collections.sort is stable, so groups with equal distance,
        // such as all those left at 99999, keep the order the service sent.
        Collections.sort(mContatos, new Comparator<ContatoEntity.Data>() {
            public int compare(final ContatoEntity.Data object1, final ContatoEntity.Data object2) {
                if (object1.distancia > object2.distancia)
                    return 1;
                else if (object1.distancia < object2.distancia)
                    return -1;

                return 0;
            }
        });

        return mContatos;
    }

    @Override
    public void onClickExpanable(int index) {
        mListView.smoothScrollToPosition(index);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 98 is the request code initLocalizacao uses for fine location. Coordinates are requested
        // only once the permission is granted. If it is denied, no location arrives and every
        // distance stays -1.
        if (requestCode == 98) {
            if (Globals.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                if (mViewModel != null) {
                    mViewModel.obterCoordenadas(this);
                }
            }
        }
    }

    private void initLocalizacao() {
        // The provider is scoped to this activity, so the same view model is returned across
        // configuration changes. The lambda parameter shadows the static field, which is why the
        // class name qualifies the assignment below.
        mViewModel = new ViewModelProvider(this).get(LocalizacaoCoordenadaViewModel.class);
        mViewModel.getLocationLiveData().observe(this, mLocalizacao -> {
            ContatoActivity.mLocalizacao = mLocalizacao;
            loadContato();
        });

        // Coordinates are requested right away when the permission is already granted. Otherwise
        // onRequestPermissionsResult requests them after the user answers.
        if (!Globals.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            Globals.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 98);
        } else {
            if (mViewModel != null) {
                mViewModel.obterCoordenadas(this);
            }
        }
    }
}
