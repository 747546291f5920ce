/*
 * Builds a screen of emergency contact options from the device's location. onCreate checks the
 * login, binds an empty UrgenciaAdapter to the list and calls initLocalizacao. That method gets an
 * address from LocalizacaoCoordenadaViewModel, either at once or after the location permission
 * (request code 98) is granted. The observer passes each non-null address to buscaCidadeId, which
 * calls loadUrgencia. loadUrgencia turns the service reply into rows tagged by an option number,
 * or shows the reply's message instead. The adapter calls back into onClickMapa, onClickPhone and
 * onClickDistancia when a row is tapped.
 */
package br.com.drametec.app.hml;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import br.com.drametec.app.hml.adapter.IUrgenciaAdapterCaller;
import br.com.drametec.app.hml.adapter.UrgenciaAdapter;
import br.com.drametec.app.hml.entity.MapaEntity;
import br.com.drametec.app.hml.entity.UrgenciaEntity;
import br.com.drametec.app.hml.entity.UrgenciaEntity.Data;
import br.com.drametec.app.hml.fragment.NavigationDrawerFragment;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.IShowDialogListCaller;
import br.com.drametec.app.hml.helper.LocalizacaoCoordenadaViewModel;
import br.com.drametec.app.hml.helper.MyLocationBusiness;
import br.com.drametec.app.hml.helper.NavegacaoGps;
import br.com.drametec.app.hml.helper.Phone;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;
import br.com.drametec.app.hml.helper.ShowDialogListIcon;
import br.com.drametec.app.hml.helper.ShowWarningMessage;
import br.com.drametec.app.hml.helper.StatusGps;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UrgenciaActivity extends ProgressAppCompatActivity implements IUrgenciaAdapterCaller {
	
	private ListView          mListView;
	private TextView          mInformacao;
	private UrgenciaAdapter   mAdapter;

    /**
     * Shared by initLocalizacao and onRequestPermissionsResult; it stays null when onCreate logs
     * off early, which is why the permission handler checks it.
     */
    private LocalizacaoCoordenadaViewModel mViewModel;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_urgencia, this.getString(R.string.analytics_urgencia_emergencia));

        //Verifica se login é  válido.
        if (!mGlobals.validaLogin()) {

            //Faz logoff
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
						
			// Returning here skips every assignment below, so the list, adapter and view model of
			// this instance are never set.
			return;
        }

		mInformacao = findViewById(R.id.informacao);
		
		// Starts empty; the rows only arrive through setData once the service replies.
		mAdapter = new UrgenciaAdapter(this, new ArrayList<UrgenciaEntity.Data.Prestadores>(), this);		
		
		mListView = findViewById(R.id.list_urgencia);
		mListView.setAdapter(mAdapter);

        Globals.logEventAnalytics(
                this.getResources().getString(R.string.access_page),
                this.getResources().getString(R.string.page),
                this.getResources().getString(R.string.analytics_urgencia_emergencia),
                false,
                this);

        // Runs last so the views and adapter exist before an address can trigger loadUrgencia and
        // touch them.
        initLocalizacao();
	}
	
	//Chamado quando o activity volta a ser exibido (depois de sair do detalhe do activity ou qualquer outro activity)
	@Override
	protected void onResume() {
		
		super.onResume();
		
	}
	
	/**
	 * Shows the progress indicator before the request and hides it in both callbacks, so each call
	 * must end in success or failure to clear it.
	 */
	private void loadUrgencia(String cidade, String uf, String latitude, String longitude) {
		
		showProgress();
		
		mGlobals.mSyncService.urgencia(Globals.hashLogin, cidade, uf, latitude, longitude, new Callback<UrgenciaEntity>() {

			@Override
			public void success(final UrgenciaEntity urgencia, Response response) {
				
				// A null body leaves the list and message views as they were; only the progress
				// indicator is hidden.
				if (urgencia != null) {

					// Any Result other than 1 is treated as an error: the server's Message
					// replaces the list.
					if (urgencia.Result != 1) {

						mInformacao.setText(urgencia.Message);
						mInformacao.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
					}
					else if (urgencia.Data != null) {

						// Rows are added in a fixed order: SOS, AloDr, then the provider block,
						// then SAMU. For example, SOS true, AloDr false, two providers and SAMU
						// true give five rows with options 0, 4, provider, provider, 3.
						List<Data.Prestadores> prestadores = new ArrayList<>();
						
						if (urgencia.Data.SOS) {
							
							Data.Prestadores p = new Data.Prestadores();
							p.option = 0;
							p.foraArea = urgencia.Data.SOSForaAreaCobertura;
							p.fones = urgencia.Data.FonesSOS;
							prestadores.add(p);
						}
						
						if (urgencia.Data.AloDr) {
							
							Data.Prestadores p = new Data.Prestadores();
							p.option = 1;
							p.foraArea = false;
							p.fones = urgencia.Data.FonesAloDr;
							prestadores.add(p);
						}

						// Expects prestadores to be non-null whenever Data is present. Option 4 is
						// a single extra row inserted ahead of the providers.
						if (urgencia.Data.prestadores.size() > 0) {

							Data.Prestadores p = new Data.Prestadores();
							p.option = 4;
							p.foraArea = false;
							prestadores.add(p);
							prestadores.addAll(urgencia.Data.prestadores);
						}
						else {

                            // With no providers, exactly one placeholder row is added: option 5
                            // when StatusGps reports false, option 6 otherwise.
                            if (!StatusGps.getStatusGps(UrgenciaActivity.this)) {

                                Data.Prestadores p = new Data.Prestadores();
                                p.option = 5;
                                p.foraArea = false;
                                prestadores.add(p);
                            }
                            else {

                                Data.Prestadores p = new Data.Prestadores();
                                p.option = 6;
                                p.foraArea = false;
                                prestadores.add(p);
                            }
						}
						
						if (urgencia.Data.SAMU) {
							
							Data.Prestadores p = new Data.Prestadores();
							p.option = 3;
							p.foraArea = false;
							p.fones = urgencia.Data.FonesSAMU;
							prestadores.add(p);
						}
						
						// Replaces whatever the adapter held, so a repeated load does not append
						// duplicates.
						mAdapter.setData(prestadores);
						mListView.setVisibility(View.VISIBLE);
						mInformacao.setVisibility(View.GONE);
					}
					else {
						
						mInformacao.setText(urgencia.Message);
						mInformacao.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
					}
				}
				hideProgress();
			}
			
			@Override
			public void failure(RetrofitError error) {
				
				hideProgress();

                // On failure, the list and message views keep their previous state; only a service
                // message is shown.
                mGlobals.showMessageService(UrgenciaActivity.this, error);
			}
		});
	}
	
	@Override
	public void onBackPressed() {

		super.onBackPressed(true);
	}

	@Override
	public Context getContext() {
		
		// Hands callers the shared mGlobals object rather than this activity as their Context.
		return mGlobals;
	}

	@Override
	public void onClickMapa(UrgenciaEntity.Data.Prestadores prestador) {
		
		// Street and number are joined with one space, e.g. "Rua A" and "10" become "Rua A 10".
		MapaEntity mapa = new MapaEntity(
		
				prestador.nomeFantasia, 
				prestador.logradouro + " " + prestador.numero, 
				prestador.bairro,
				prestador.municipio,
				prestador.uf,
				R.drawable.ic_maps_place,
				prestador.latitude,
				prestador.longitude);
		
		Intent intent = new Intent(this, MapaActivity.class);
		intent.putExtra("extra_mapa", mapa);
		startActivity(intent);
	}

	@Override
	public void onClickPhone(final UrgenciaEntity.Data.Prestadores prestador) {
		
		// Option 2 rows dial ddd and telefone joined as text before formatting, e.g. "11" and
		// "987654321" give "11987654321". Other rows use the fones list instead.
		if (prestador.option == 2) {

			if (Phone.openPhone(UrgenciaActivity.this, Phone.format(prestador.ddd + prestador.telefone))) {
				
				Globals.logEventAnalyticsSucess(UrgenciaActivity.this.getString(R.string.analytics_urgencia_emergencia_ligou), false, UrgenciaActivity.this);
			}
			else {

                // A failed call only shows a warning if either phone permission is already held.
                // Otherwise both permissions are requested with code 0, which
                // onRequestPermissionsResult does not act on, so the user must tap again after
                // granting.
                if (Globals.checkPermission(UrgenciaActivity.this, Manifest.permission.READ_PHONE_STATE) ||
                        Globals.checkPermission(UrgenciaActivity.this, Manifest.permission.READ_PHONE_NUMBERS)) {

                    //Avisa ao usuário que a ligação falhou
                    new ShowWarningMessage(UrgenciaActivity.this, getString(R.string.falhar_ao_realizar_ligacao));
                }
                else {
                    //Solicita as permissões de telefone
                    String[] required = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS};
                    Globals.requestPermissions(UrgenciaActivity.this, required, 0);
                }
			}
		}
		else {
			
			// Rows that are not option 2 need a non-null, non-empty fones list. More than one
			// number opens a chooser; exactly one number is dialed directly.
			if (prestador.fones.size() > 1) {
				
				// The chooser returns the picked number as objectName, and that number goes
				// through the same dial, warn or request-permission steps as a single number.
				IShowDialogListCaller caller = new IShowDialogListCaller() {
					
					@Override
					public void onShowSelectedIndex(
							int which, 
							String objectName, 
							Object intent,
							int posicao) {

						if (Phone.openPhone(UrgenciaActivity.this, Phone.format(objectName))) {
							
							Globals.logEventAnalyticsSucess(UrgenciaActivity.this.getString(R.string.analytics_urgencia_emergencia_ligou), false, UrgenciaActivity.this);
						}
						else {

                            if (Globals.checkPermission(UrgenciaActivity.this, Manifest.permission.READ_PHONE_STATE) ||
                                    Globals.checkPermission(UrgenciaActivity.this, Manifest.permission.READ_PHONE_NUMBERS)) {

                                //Avisa ao usuário que a ligação falhou
                                new ShowWarningMessage(UrgenciaActivity.this, getString(R.string.falhar_ao_realizar_ligacao));
                            }
                            else {

                                //Solicita as permissões de telefone
                                String[] required = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS};
                                Globals.requestPermissions(UrgenciaActivity.this, required, 0);
                            }
						}
					}
					
					@Override
					public Context getContext() {
						
						return mGlobals;
					}
				};
				// One phone icon is built per number so the icons array matches the items array
				// index for index.
				CharSequence[] itemsFinal = prestador.fones.toArray(new CharSequence[prestador.fones.size()]);
				int[] icons = new int[itemsFinal.length];
				for(int i = 0; i < itemsFinal.length; i++) {
				    icons[i] = R.drawable.ic_maps_local_phone;
                }
				// The dialog is shown through its constructor; the row and its option are passed
				// along with the items.
				new ShowDialogListIcon(

						this,
						null,
						caller,
						itemsFinal,
						icons,
						prestador,
						prestador.option);
			}
			else {
				
				if (Phone.openPhone(UrgenciaActivity.this, Phone.format(prestador.fones.get(0)))) {
					
					Globals.logEventAnalyticsSucess(UrgenciaActivity.this.getString(R.string.analytics_urgencia_emergencia_ligou), false, UrgenciaActivity.this);
				}
				else {

                    if (Globals.checkPermission(UrgenciaActivity.this, Manifest.permission.READ_PHONE_STATE) ||
                            Globals.checkPermission(UrgenciaActivity.this, Manifest.permission.READ_PHONE_NUMBERS)) {

						//Avisa ao usuário que a ligação falhou
						new ShowWarningMessage(UrgenciaActivity.this, getString(R.string.falhar_ao_realizar_ligacao));
					}
					else {

						//Solicita as permissões de telefone
                        String[] required = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS};
						Globals.requestPermissions(UrgenciaActivity.this, required, 0);
					}
				}
			}
		}
	}
	
	@Override
	public void onClickDistancia(UrgenciaEntity.Data.Prestadores prestador) {
		
		MapaEntity mapa = new MapaEntity(
		
				prestador.nomeFantasia, 
				prestador.logradouro + " " + prestador.numero, 
				prestador.bairro,
				prestador.municipio,
				prestador.uf,
				R.drawable.ic_maps_place,
				prestador.latitude,
				prestador.longitude);

		// Navigation is started from the address text only; the coordinates placed in the
		// MapaEntity are not passed on, and the last argument is empty.
		NavegacaoGps.iniciarNavegacaoGps(UrgenciaActivity.this, mapa.endereco, mapa.bairro, mapa.cidade, mapa.uf, "");
	}

    /**
     * Turns a geocoded address into the four query strings; a null address sends four empty
     * strings to loadUrgencia.
     */
    public void buscaCidadeId(Address address) {

        if (address != null) {

            String estadoSigla = MyLocationBusiness.getUfSigla(address.getAdminArea());
            String cidade = address.getLocality();
            // The coordinates are sent as decimal text, e.g. latitude -23.55 becomes "-23.55".
            LatLng coord = new LatLng(address.getLatitude(), address.getLongitude());

            this.loadUrgencia(cidade, estadoSigla, String.valueOf(coord.latitude), String.valueOf(coord.longitude));
        } else {

            this.loadUrgencia("", "", "", "");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Code 98 is the location request made in initLocalizacao. If fine location is still
        // denied, nothing more happens and the list stays empty.
        if(requestCode == 98) {

            if (Globals.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {

                // Read into a local and null-checked because the view model is never created when
                // login validation failed.
                LocalizacaoCoordenadaViewModel viewModel = mViewModel;
                if (viewModel != null) {

                    viewModel.obterCoordenadas(this);
                }
            }
        }
    }

    /**
     * Registers the address observer on this activity's lifecycle before asking for coordinates.
     * The coordinates are then fetched right away when permission is held, or after the code-98
     * grant.
     */
    private void initLocalizacao(){

        // Obtém o ViewModel associado a esta Activity.
        mViewModel = new ViewModelProvider(this).get(LocalizacaoCoordenadaViewModel.class);

        // Observa o LiveData do endereço e atualiza a UI quando ele muda.
        mViewModel.getEnderecoLiveData().observe(this, endereco -> {

            // Null addresses are ignored here, so this observer never drives the empty-string
            // branch of buscaCidadeId.
            if (endereco != null) {

                buscaCidadeId(endereco);
            }
        });

        //caso permissao permitida, pega coordenadas
        if(Globals.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {

            mViewModel.obterCoordenadas(this);
        }
        else {

            String[] required = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
            Globals.requestPermissions(this, required, 98);
        }
    }
}
