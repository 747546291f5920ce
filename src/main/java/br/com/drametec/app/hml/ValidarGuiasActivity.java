/*
 * Validates a beneficiary's pending guias in two steps. onCreate checks the session, then starts
 * location and the guia list. The location arrives through LocalizacaoCoordenadaViewModel into
 * mLatLng and enables the adapter's validate buttons. onValidar sends the position for the tapped
 * guia. When biometrics apply, validarRosto opens the camera and keeps the guia in mGuia. The
 * photo comes back as a CameraEventBus event, and postValidarGuia sends it with the attempt number
 * kept in mTentativa. A result of 99 from any request shows a warning whose confirmation logs out.
 */
package br.com.drametec.app.hml;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.drametec.app.hml.adapter.ValidarGuiasRecyclerViewAdapter;
import br.com.drametec.app.hml.dialog.ValidarBiometriaDialog;
import br.com.drametec.app.hml.domain.CameraEventBus;
import br.com.drametec.app.hml.entity.GuiaValidacaoEntity;
import br.com.drametec.app.hml.entity.LoginEntity;
import br.com.drametec.app.hml.fragment.NavigationDrawerFragment;
import br.com.drametec.app.hml.helper.FileHelper;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.IOK;
import br.com.drametec.app.hml.helper.IShowWarningMessageCaller;
import br.com.drametec.app.hml.helper.LocalizacaoCoordenadaViewModel;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;
import br.com.drametec.app.hml.helper.ShowWarningMessage;
import br.com.drametec.app.hml.layout.TitleCustom;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.ArrayList;

import de.greenrobot.event.EventBus;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Guia validation (service 2516) for the beneficiary picked in SelecaoCarteiraActivity. Each
 * pending guia is validated at the place of care: the current location is checked by the server,
 * and, unless the beneficiary is exempt from biometrics, a face photo taken in CameraActivity is
 * sent with the guia.
 */
public class ValidarGuiasActivity extends ProgressAppCompatActivity
        implements ValidarGuiasRecyclerViewAdapter.IValidarGuiasRecyclerViewAdapter, IShowWarningMessageCaller {

    /**
     * Taken from the "Dependente" extra. Its carteira, cpf and isentoBiometria feed every request
     * on this screen.
     */
    private LoginEntity.Dependentes mDependente;
    private RecyclerView mRvGuias;
    private TextView mInformacao;
    private ValidarGuiasRecyclerViewAdapter mAdapter;
    private LocalizacaoCoordenadaViewModel mViewModel;
    /**
     * Null until the first non-null position. While it is null, onValidar refuses to send.
     */
    private LatLng mLatLng;
    /**
     * Guia whose location was accepted and that waits for the face photo, and how many photos
     * were already sent for it.
     */
    private GuiaValidacaoEntity.Response.Data mGuia;
    /**
     * Incremented just before each photo is sent, so the first photo for a guia goes as attempt 1.
     */
    private int mTentativa;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_validar_guias, "");

        // Without a valid session it logs out and returns before reading the extra or starting
        // location.
        if (!mGlobals.validaLogin()) {
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
            return;
        }

        mDependente = (LoginEntity.Dependentes) getIntent().getSerializableExtra("Dependente");
        ((TitleCustom) findViewById(R.id.title_custom)).setTitle(Globals.getDescricaoServico(mGlobals, 2516));
        mInformacao = (TextView) findViewById(R.id.informacao);

        mRvGuias = (RecyclerView) findViewById(R.id.rv_guias);
        mRvGuias.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Empty until loadGuias fills it.
        mAdapter = new ValidarGuiasRecyclerViewAdapter(this, new ArrayList<GuiaValidacaoEntity.Response.Data>(), this);
        mRvGuias.setAdapter(mAdapter);

        // Location starts before the list request, so the position may already be known when
        // setData runs.
        initLocalizacao();
        loadGuias();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skips registering again on every resume, since the subscriber stays registered until
        // onDestroy.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Kept registered while CameraActivity is in front, so its photo is received.
        EventBus.getDefault().unregister(this);
    }

    private void loadGuias() {
        showProgress();
        mGlobals.mSyncService.getListarGuiasValidacao(Globals.hashLogin, mDependente.carteira, new Callback<GuiaValidacaoEntity.Response>() {
            @Override
            public void success(GuiaValidacaoEntity.Response guias, Response response) {
                hideProgress();
                // A successful result with no guias falls through to the else branch and shows the
                // server's message instead of the list.
                if (guias.Result == 1 && guias.Data != null && guias.Data.size() > 0) {
                    // The second argument reports whether a position already exists. The list and
                    // the location can arrive in either order, and setLocationOk covers the other
                    // order.
                    mAdapter.setData(guias.Data, mLatLng != null);
                    mRvGuias.setVisibility(View.VISIBLE);
                    mInformacao.setVisibility(View.GONE);
                } else if (guias.Result == 99) {
                    new ShowWarningMessage(ValidarGuiasActivity.this, guias.Message, 99, ValidarGuiasActivity.this);
                } else {
                    mRvGuias.setVisibility(View.GONE);
                    mInformacao.setText(guias.Message);
                    mInformacao.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgress();
                encaminhaFormularioPadrao(ValidarGuiasActivity.this);
            }
        });
    }

    private void initLocalizacao() {
        // Scoped to this activity, so the ViewModel and its LiveData outlive configuration
        // changes.
        mViewModel = new ViewModelProvider(this).get(LocalizacaoCoordenadaViewModel.class);
        // A position turns the validate buttons of pending guias red.
        mViewModel.getLatlngLiveData().observe(this, latLng -> {
            // Null values are ignored, so mLatLng keeps the last known position.
            if (latLng != null) {
                mLatLng = latLng;
                mAdapter.setLocationOk(true);
            }
        });

        if (Globals.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            mViewModel.obterCoordenadas(this);
        } else {
            // Code 98 is matched in onRequestPermissionsResult, which starts the location request
            // once the permission exists.
            Globals.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 98);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The method checks the permission again instead of reading grantResults. If it is
        // refused, mLatLng stays null and onValidar shows the location warning.
        if (requestCode == 98 && Globals.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            mViewModel.obterCoordenadas(this);
        }
    }

    /**
     * Without a position nothing is sent. The server checks the position against the provider of
     * the guia; for a beneficiary exempt from biometrics that check already validates the guia.
     */
    @Override
    public void onValidar(final GuiaValidacaoEntity.Response.Data item) {
        if (mLatLng == null) {
            new ShowWarningMessage(this, getString(R.string.nao_foi_possivel_obter_localizacao));
            return;
        }

        // True means the face step is required. The same flag goes to the server and picks the
        // next step below.
        final boolean biometria = mGlobals.isNaoIsentoBiometria(mDependente.isentoBiometria);
        // Coordinates are sent as text via String.valueOf, for example a latitude of -23.5 becomes
        // "-23.5".
        GuiaValidacaoEntity.GeoRequest request = new GuiaValidacaoEntity.GeoRequest(mDependente.carteira, item.guia,
                String.valueOf(mLatLng.latitude), String.valueOf(mLatLng.longitude));

        // When biometrics apply, the progress stays up until validarRosto's callback hides it.
        showProgress();
        mGlobals.mSyncService.postVerificargeoLocalizacaoGuia(biometria, Globals.hashLogin, request, new Callback<GuiaValidacaoEntity.GeoResponse>() {
            @Override
            public void success(GuiaValidacaoEntity.GeoResponse geo, Response response) {
                if (geo.Result == 1) {
                    if (biometria) {
                        validarRosto(item);
                    } else {
                        hideProgress();
                        mAdapter.setStatusGuia(geo.Data);
                        new ShowWarningMessage(ValidarGuiasActivity.this, geo.Message);
                    }
                } else if (geo.Result == 99) {
                    hideProgress();
                    new ShowWarningMessage(ValidarGuiasActivity.this, geo.Message, 99, ValidarGuiasActivity.this);
                } else {
                    hideProgress();
                    new ShowWarningMessage(ValidarGuiasActivity.this, geo.Message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgress();
                encaminhaFormularioPadrao(ValidarGuiasActivity.this);
            }
        });
    }

    /**
     * The face photo is compared with the registered one, so a beneficiary without a registered
     * face is offered the biometrics registration instead of the camera.
     */
    private void validarRosto(final GuiaValidacaoEntity.Response.Data item) {
        mGlobals.validaBiometria(mDependente.cpf, 0, new IOK() {
            @Override
            public void onOK(boolean isValida) {
                hideProgress();
                if (isValida) {
                    // Attempts restart only for a different guia. Example: two failed photos for
                    // guia A leave mTentativa at 2, and retrying A sends 3. Moving to guia B
                    // resets it to 0, so B's first photo goes as 1.
                    if (mGuia == null || !mGuia.guia.equals(item.guia)) {
                        mTentativa = 0;
                    }
                    mGuia = item;
                    // CameraActivity is started without a request code. Its photo arrives through
                    // onEvent, not onActivityResult.
                    Intent it = new Intent(ValidarGuiasActivity.this, CameraActivity.class);
                    it.putExtra("tipoDocumento", CameraActivity.TIPO_ROSTO);
                    it.putExtra("cpf", mDependente.cpf);
                    startActivity(it);
                } else {
                    // Without a registered face the dialog is opened for guia validation, and the
                    // pending guia is left unchanged.
                    openModalValidarBiometria(mDependente, ValidarBiometriaDialog.TIPO_VALIDAR_GUIA, null);
                }
            }
        });
    }

    /**
     * The photo may be posted on another thread, so the request starts on the main thread.
     */
    public void onEvent(final CameraEventBus cameraEventBus) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Ignores events when no guia is waiting, when the photo is not a face photo, or
                // when no file path came back.
                if (mGuia != null && cameraEventBus.getTipoFoto() == CameraActivity.TIPO_ROSTO && !TextUtils.isEmpty(cameraEventBus.getPathFoto())) {
                    postValidarGuia(cameraEventBus.getPathFoto());
                }
            }
        });
    }

    private void postValidarGuia(String pathFoto) {
        String base64;
        try {
            // If the file cannot be read, the user is warned and the attempt is not counted,
            // because the increment comes after this.
            base64 = FileHelper.encodeFileToBase64Binary(pathFoto);
        } catch (IOException e) {
            new ShowWarningMessage(this, getString(R.string.foto_invalida));
            return;
        }

        // Counted before the request, so an attempt that ends in a network failure still raises
        // the next number.
        mTentativa++;
        showProgress();
        mGlobals.mSyncService.postValidarGuia(Globals.hashLogin, new GuiaValidacaoEntity.ValidarRequest(mDependente.carteira, mGuia.guia, mTentativa, base64), new Callback<GuiaValidacaoEntity.ValidarResponse>() {
            @Override
            public void success(GuiaValidacaoEntity.ValidarResponse validar, Response response) {
                hideProgress();
                if (validar.Result == 1) {
                    mAdapter.setStatusGuia(validar.Data);
                    // Clearing the pending guia makes any later camera event do nothing until
                    // another guia passes the location step.
                    mGuia = null;
                    new ShowWarningMessage(ValidarGuiasActivity.this, validar.Message);
                } else if (validar.Result == 99) {
                    new ShowWarningMessage(ValidarGuiasActivity.this, validar.Message, 99, ValidarGuiasActivity.this);
                } else {
                    // The guia stays pending; a new photo counts as the next attempt.
                    new ShowWarningMessage(ValidarGuiasActivity.this, validar.Message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgress();
                encaminhaFormularioPadrao(ValidarGuiasActivity.this);
            }
        });
    }

    @Override
    public void onVisualizarChildren(GuiaValidacaoEntity.Response.Data.Procedimento procedimento) {
        // Shows the procedure's code, description and authorized quantity in a plain warning.
        new ShowWarningMessage(this, getString(R.string.validar_guia_procedimento, procedimento.cdProcedimento, procedimento.descricao, procedimento.qtAutorizada));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }

    @Override
    public void onShowWarningMessage(int requestCode, Object objeto) {
        // Only the session-expired dialogs (code 99) log out; other warnings need no follow-up.
        if (requestCode == 99) {
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
        }
    }

    /**
     * Warnings on this screen have no copy or share action, so these callbacks do nothing.
     */
    @Override
    public void onShowWarningCopy(int requestCode, Object objeto) {

    }

    @Override
    public void onShowWarningShare(int requestCode, Object objeto) {

    }
}
