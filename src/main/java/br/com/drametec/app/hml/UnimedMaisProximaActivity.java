/*
 * Shows the Unimed units nearest to a city, chosen either from the device location or by the user.
 * On create, the location view model is asked for coordinates, after asking for fine-location
 * permission under request code 98 if it is missing. Each coordinate it emits triggers a city
 * lookup by latitude and longitude, and a single matching city fills the city field and loads the
 * unit list by its IBGE code. A dialog fed by the shared city adapter lets the user pick another
 * city; its callback fills the field, reloads or clears the list and dismisses the dialog. Row
 * callbacks open a site, dial a phone or hand a built provider and address to the map screen.
 */
package br.com.drametec.app.hml;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import br.com.drametec.app.hml.adapter.AbstractFiltroAdapter;
import br.com.drametec.app.hml.adapter.IAbstractFiltroCaller;
import br.com.drametec.app.hml.adapter.IUnimedMaisProximaCaller;
import br.com.drametec.app.hml.adapter.UnimedMaisProximasAdapter;
import br.com.drametec.app.hml.dialog.CidadeIBGEDialogFragment;
import br.com.drametec.app.hml.entity.CidadeIBGEEntity;
import br.com.drametec.app.hml.entity.GuiaConsultaResponseEntity;
import br.com.drametec.app.hml.entity.GuiaMedicoEntity;
import br.com.drametec.app.hml.entity.UnimedMaisProximaEntity;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.LocalizacaoCoordenadaViewModel;
import br.com.drametec.app.hml.helper.Phone;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;
import br.com.drametec.app.hml.helper.ShowWarningMessage;
import br.com.drametec.app.hml.layout.EditTextCustom;
import br.com.drametec.app.hml.layout.TitleCustom;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UnimedMaisProximaActivity extends ProgressAppCompatActivity implements IAbstractFiltroCaller, IUnimedMaisProximaCaller {

    /**
     * City choices shared by the selection dialog and by the tag on the city field's dropdown.
     */
    private AbstractFiltroAdapter mAdapterCidade;
    private UnimedMaisProximasAdapter mAdapterUnimed;
    private ListView mListView;
    private EditTextCustom mCidade;
    /**
     * Last dialog shown, kept so that the selection callback can dismiss it.
     */
    private CidadeIBGEDialogFragment mFiltrosFragment;
    private LocalizacaoCoordenadaViewModel mViewModel;
    /**
     * Last coordinate received from the location view model.
     */
    public LatLng mLatLng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unimed_mais_proximas, getString(R.string.analytics_operadora_mais_proxima));

        ((TitleCustom) findViewById(R.id.titleCustom)).setTitle(Globals.getDescricaoServico(mGlobals, 2023));

        // Must be created before createEditFiltro runs, because that method stores this adapter as
        // the dropdown tag. With the order swapped, the tag would be null and tapping the dropdown
        // would do nothing.
        mAdapterCidade = new AbstractFiltroAdapter(this, new ArrayList<GuiaMedicoEntity.Data>(), 2, getString(R.string.selecione_cidade), this);
        mCidade = createEditFiltro(R.id.edt_cidade);

        mAdapterUnimed = new UnimedMaisProximasAdapter(this, new ArrayList<UnimedMaisProximaEntity.Data>(), this);
        mListView = (ListView) findViewById(R.id.list_view);
        mListView.setAdapter(mAdapterUnimed);

        // Runs after the adapters and the city field exist, because the coordinate observer calls
        // loadCidadesIBGE, which uses mCidade.
        initLocalizacao();

        Globals.logEventAnalytics(getResources().getString(R.string.access_page),
                getResources().getString(R.string.page),
                getResources().getString(R.string.analytics_operadora_mais_proxima),
                false,
                this);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        onBackPressed(true);
    }

    /**
     * Turns the custom field into a button: typing is disabled but the view stays clickable. Both
     * the text area and the dropdown open the city dialog, and the dropdown only does so when its
     * tag holds an adapter.
     */
    public EditTextCustom createEditFiltro(int idEditText) {

        EditTextCustom editTextCustom = (EditTextCustom) findViewById(idEditText);
        editTextCustom.setDown();
        editTextCustom.setEnable(false);
        editTextCustom.setClickable(true);
        editTextCustom.getDown().setTag(R.id.tag_guia_adapter, mAdapterCidade);

        editTextCustom.getEditText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openFiltrosDialogFragment();
            }
        });

        editTextCustom.getDown().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AbstractFiltroAdapter adapter = (AbstractFiltroAdapter) v.getTag(R.id.tag_guia_adapter);

                if (adapter != null) {

                    openFiltrosDialogFragment();
                }
            }
        });

        return editTextCustom;
    }


    /**
     * Builds a fresh dialog on every call and hands it the same city adapter, so earlier choices
     * remain in that adapter.
     */
    public void openFiltrosDialogFragment()
    {
        mFiltrosFragment = new CidadeIBGEDialogFragment();
        mFiltrosFragment.mAdapter = mAdapterCidade;

        mFiltrosFragment.show(getSupportFragmentManager(), "FiltrosFragment");
    }


    /**
     * Looks up cities by name and coordinates. The location path passes an empty name. The field's
     * spinner is stopped on both success and failure.
     */
    public void loadCidadesIBGE(String nomeCidade, String latitude, String longitude)
    {
        mCidade.startProgressBar();

        mGlobals.mSyncService.getCidadesIBGE(Globals.hashLogin, nomeCidade, latitude, longitude, new Callback<CidadeIBGEEntity>() {
            @Override
            public void success(CidadeIBGEEntity cidadeIBGEEntity, Response response) {

                mCidade.stopProgressBar();

                if (cidadeIBGEEntity.Result == 1) {

                    // Only a response with exactly one city is applied. Zero or several cities
                    // leave the field and the list unchanged and show no message.
                    if (cidadeIBGEEntity.Data != null && cidadeIBGEEntity.Data.size() == 1) {

                        // The filter item uses the IBGE code as its id, which onClick later passes
                        // to loadUnimedMaisProximas. Its label joins name and state, so a city
                        // named "Campinas" in "SP" shows "Campinas - SP".
                        setFiltro(mCidade, new GuiaMedicoEntity.Data(cidadeIBGEEntity.Data.get(0).codigoIBGE, cidadeIBGEEntity.Data.get(0).nome + " - " + cidadeIBGEEntity.Data.get(0).uf), "");

                        loadUnimedMaisProximas(cidadeIBGEEntity.Data.get(0).codigoIBGE);
                    }

                } else {

                    new ShowWarningMessage(UnimedMaisProximaActivity.this, cidadeIBGEEntity.Message);
                }
            }

            @Override
            public void failure(RetrofitError error) {

                mCidade.stopProgressBar();

                mGlobals.showMessageService(UnimedMaisProximaActivity.this, error);
            }
        });
    }

    /**
     * A null or empty code returns at once without showing progress. Unlike loadCidadesIBGE, a
     * null login hash is sent here as an empty string.
     */
    public void loadUnimedMaisProximas(String codigoIBGE) {
        if (!TextUtils.isEmpty(codigoIBGE)) {
            showProgressWheel();

            mGlobals.mSyncService.getUnimeds(Globals.hashLogin != null ? Globals.hashLogin : "", 0, codigoIBGE, new Callback<UnimedMaisProximaEntity>() {
                @Override
                public void success(UnimedMaisProximaEntity unimedMaisProximaEntity, Response response) {
                    if (unimedMaisProximaEntity.Result != 1) {
                        Globals.logEventAnalyticsError(getResources().getString(R.string.analytics_operadora_mais_proxima_visualizou),
                                UnimedMaisProximaActivity.this);
                        new ShowWarningMessage(UnimedMaisProximaActivity.this, unimedMaisProximaEntity.Message);
                    } else {
                        // A successful response with no data keeps whatever list the adapter
                        // already holds.
                        if (unimedMaisProximaEntity.Data != null && unimedMaisProximaEntity.Data.size() > 0) {
                            Globals.logEventAnalyticsSucess(getResources().getString(R.string.analytics_operadora_mais_proxima_visualizou),
                                    false,
                                    UnimedMaisProximaActivity.this);
                            mAdapterUnimed.setData(unimedMaisProximaEntity.Data);
                        }
                    }

                    // Reached in both branches, so the progress wheel is hidden whatever Result
                    // is.
                    hideProgressWheel();
                }

                @Override
                public void failure(RetrofitError error) {
                    Globals.logEventAnalyticsError(getResources().getString(R.string.analytics_operadora_mais_proxima_visualizou),
                            UnimedMaisProximaActivity.this);
                    hideProgressWheel();
                    mGlobals.showMessageService(UnimedMaisProximaActivity.this, error);
                }
            });
        }
    }

    /**
     * Stores the chosen item and its search text as tags on the inner edit text, where they can be
     * read back. A null item clears the text and both tags.
     */
    public void setFiltro(EditTextCustom edtFiltro, GuiaMedicoEntity.Data filtro, String search)
    {
        if (filtro != null) {

            edtFiltro.setText(filtro.nome);
            edtFiltro.getEditText().setTag(R.id.tag_abs_filtro, filtro);
            edtFiltro.getEditText().setTag(R.id.tag_search_filtro, search);

        } else {

            edtFiltro.setText("");
            edtFiltro.getEditText().setTag(R.id.tag_abs_filtro, null);
            edtFiltro.getEditText().setTag(R.id.tag_search_filtro, null);
        }
    }

    /**
     * Called by the city dialog. The item's id is the IBGE code, as set in loadCidadesIBGE. A null
     * item empties the unit list instead of loading one.
     */
    @Override
    public void onClick(GuiaMedicoEntity.Data item, String search, int typeFiltro) {

        setFiltro(mCidade, item, search);

        if (item != null) {

            loadUnimedMaisProximas(item.id);

        } else {
            mAdapterUnimed.setData(new ArrayList<UnimedMaisProximaEntity.Data>());
        }

        // Null only if the dialog was never opened, for example when no selection has been made
        // yet.
        if (mFiltrosFragment != null) {

            mFiltrosFragment.dismiss();
        }
    }

    /**
     * Multi-selection is not used on this screen, so the call is ignored.
     */
    @Override
    public void onClickList(List<GuiaMedicoEntity.Data> itens, String search, int typeFiltro) {}


    @Override
    public void onClickSite(String site) {


        // Se estiver vazio não abre nada
        if (!TextUtils.isEmpty(site)) {

            if (!site.startsWith("http://") && !site.startsWith("https://")) {

                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + site)));

                return;
            }

            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(site)));
        }
    }

    @Override
    public void onClickTelefone(String telefone) {
        if (!TextUtils.isEmpty(telefone)) {
            // A call is only reported as failed when either phone permission is already held.
            // Otherwise both permissions are requested under code 0, which
            // onRequestPermissionsResult does not handle, so the user must tap again after
            // granting.
            if (!Phone.openPhone(this, Phone.format(telefone))) {
                if (Globals.checkPermission(this, Manifest.permission.READ_PHONE_STATE) || Globals.checkPermission(this, Manifest.permission.READ_PHONE_NUMBERS)) {
                    new ShowWarningMessage(this, getString(R.string.falhar_ao_realizar_ligacao));
                } else {
                    Globals.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS}, 0);
                }
            }
        }
    }

    @Override
    public void onClickMapa(UnimedMaisProximaEntity.Data data) {
        // Adapts a nearest-unit row into the provider and address structure that the map screen
        // reads from the "guia" and "endereco" extras. Every icon flag is set to "N", and the
        // unit's single phone goes in as the only entry with an empty WhatsApp value.
        GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador guia = new GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador();

        guia.prestador = new GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador.Prestador();
        guia.prestador.nomePrestador = data.nmUnimed;
        guia.prestador.flags = new GuiaConsultaResponseEntity.Flags();
        guia.prestador.flags.iconeRecursoUnimed = "N";
        guia.prestador.flags.iconeUrgenciaEmergencia = "N";
        guia.prestador.flags.iconeExclusaoSubstituicao = "N";

        GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador.Prestador.Enderecos endereco = new GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador.Prestador.Enderecos();
        endereco.descricaoEndereco = data.endereco;
        endereco.numEndereco = "";
        endereco.bairro = data.bairro;
        endereco.cidade = new GuiaConsultaResponseEntity.Cidade();
        endereco.cidade.nmCidade = data.cidade;
        endereco.cidade.sgUF = data.uf;
        endereco.latitude = data.latitude;
        endereco.longitude = data.longitude;
        endereco.complementoEndereco = "";
        endereco.fonesWhatsApp = new ArrayList<GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador.Prestador.Enderecos.Telefone>();
        GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador.Prestador.Enderecos.Telefone telefone = new GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador.Prestador.Enderecos.Telefone();
        telefone.numero = data.telefone;
        telefone.whatsApp = "";
        endereco.fonesWhatsApp.add(telefone);

        Intent intent = new Intent(this, GuiaMapaActivity.class);
        intent.putExtra("guia", guia);
        intent.putExtra("endereco", endereco);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 98 is the code used in initLocalizacao. Once the permission is granted, coordinates are
        // requested, which sets off the city lookup. If it is denied, the list stays empty until
        // the user picks a city.
        if (requestCode == 98) {
            if (Globals.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                if (mViewModel != null) {
                    mViewModel.obterCoordenadas(this);
                }
            }
        }
    }

    /**
     * Registers the observer before asking for coordinates, so the value produced by
     * obterCoordenadas reaches loadCidadesIBGE. The observer is bound to this activity's
     * lifecycle, and each non-null coordinate it receives starts a new lookup.
     */
    private void initLocalizacao() {
        mViewModel = new ViewModelProvider(this).get(LocalizacaoCoordenadaViewModel.class);

        mViewModel.getLatlngLiveData().observe(this, latLng -> {
            if (latLng != null) {
                mLatLng = latLng;

                // Coordinates are passed as decimal strings, with an empty city name, so the
                // server resolves the city from position alone.
                loadCidadesIBGE("", String.valueOf(latLng.latitude), String.valueOf(mLatLng.longitude));
            }
        });

        if (Globals.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            mViewModel.obterCoordenadas(this);
        } else {
            Globals.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 98);
        }
    }
}
