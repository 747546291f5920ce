/*
 * Form for sending a request: the user picks a city, types a phone and a message, and the data is
 * posted with the "servicoId" intent extra. The city can be filled from the device location.
 * initLocalizacao observes coordinates from the view model and calls getCidadesIBGE, and only a
 * single-city answer fills the field and uf. Otherwise the user taps the field to open a dialog
 * that shares mAdapterCidade, and the pick returns through onClick. setFiltro stores the chosen
 * city as a tag on the field's EditText, and onClickEnvia reads it back. The warning-dialog
 * callbacks share or copy the success message and close the screen.
 */
package br.com.drametec.app.hml;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import br.com.drametec.app.hml.adapter.AbstractFiltroAdapter;
import br.com.drametec.app.hml.adapter.IAbstractFiltroCaller;
import br.com.drametec.app.hml.dialog.CidadeIBGEDialogFragment;
import br.com.drametec.app.hml.entity.CidadeIBGEEntity;
import br.com.drametec.app.hml.entity.GuiaMedicoEntity;
import br.com.drametec.app.hml.entity.PostFormSemIntegracaoEntity;
import br.com.drametec.app.hml.entity.PostResponseStringEntity;
import br.com.drametec.app.hml.fragment.NavigationDrawerFragment;
import br.com.drametec.app.hml.helper.CopyHelper;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.IShowWarningMessageCaller;
import br.com.drametec.app.hml.helper.KeyboardHelper;
import br.com.drametec.app.hml.helper.LocalizacaoCoordenadaViewModel;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;
import br.com.drametec.app.hml.helper.ShareHelper;
import br.com.drametec.app.hml.helper.ShowWarningMessage;
import br.com.drametec.app.hml.helper.Validacao;
import br.com.drametec.app.hml.layout.EditTextCustom;
import br.com.drametec.app.hml.layout.FoneEditTextCustom;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FormularioSemIntegracaoActivity
        extends ProgressAppCompatActivity
        implements IAbstractFiltroCaller, IShowWarningMessageCaller {
    /**
     * Type given to the success dialog; the share and copy callbacks act only when they receive
     * it.
     */
    private static final int TAG_ENVIADE = 1;
    /**
     * Request code matched in onRequestPermissionsResult for the fine-location request.
     */
    private static final int REQUEST_CODE_LOCALIZATION = 98;

    // Edit Text
    private FoneEditTextCustom mTelefone;
    private EditTextCustom mMensagem;
    private EditTextCustom mCidade;

    private LocalizacaoCoordenadaViewModel mViewModel;
    private AbstractFiltroAdapter mAdapterCidade;
    private CidadeIBGEDialogFragment mFiltrosFragment;

    /**
     * The uf of the chosen city: set when the location lookup resolves exactly one city, or when a
     * city is picked from the dialog.
     */
    private String uf = "";

    /**
     * Service id from the "servicoId" extra, 0 when absent; it is posted as a string.
     */
    private int mServicoId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mServicoId = getIntent().getIntExtra("servicoId", 0);

        setContentView(R.layout.activity_formulario_sem_integracao, "");

        if (!mGlobals.validaLogin()) {
            onBackPressed();
        }

        // Edit Text
        mTelefone = findViewById(R.id.edt_telefone);
        mMensagem = findViewById(R.id.edt_mensagem);

        mCidade = createEditFiltro(R.id.edt_cidade);

        // Starts empty. The dialog receives this same instance, and this activity is the caller
        // that gets the user's pick through onClick.
        mAdapterCidade = new AbstractFiltroAdapter(this, new ArrayList<>(), 2,
                getString(R.string.selecione_cidade), this);

        mCidade = createEditFiltro(R.id.edt_cidade);
        // createEditFiltro's dropdown-icon listener opens the dialog only when this tag is
        // present. The tag is read at click time, so setting it after the listener is attached
        // still works.
        mCidade.getDown().setTag(R.id.tag_guia_adapter, mAdapterCidade);

        Button enviar = findViewById(R.id.btn_enviar);
        enviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickEnvia();
            }
        });

        init();

        KeyboardHelper.hideKeyboard(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items.
        return true;
    }

    private void init() {
        if (mGlobals.validaLogin()) {
            TextView lblNome = findViewById(R.id.lbl_nome);
            lblNome.setText(getString(R.string.ola) + " " + Globals.mLogin.Data.nome);

            TextView lblUnimed = findViewById(R.id.lbl_unimed);
            lblUnimed.setText(getString(R.string.vamos_encaminhar_solicitacao_para) + " " + (!TextUtils.isEmpty(Globals.mLogin.Data.nomeFantasiaUnimed) ? Globals.mLogin.Data.nomeFantasiaUnimed : Globals.mLogin.Data.nomeLogoUnimed));

            initLocalizacao();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Asks again on each resume while fine location is not granted. A grant is handled in
        // onRequestPermissionsResult, which starts the coordinate lookup.
        if (!Globals.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            Globals.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_LOCALIZATION);
        }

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
     * Makes the field a picker: typing is disabled and the field is clickable. Tapping the text
     * always opens the city dialog. Tapping the dropdown icon opens it only if an adapter tag was
     * set on the icon.
     */
    public EditTextCustom createEditFiltro(int lId) {
        EditTextCustom mCidade = findViewById(lId);
        mCidade.setDown();
        mCidade.setEnable(false);
        mCidade.setClickable(true);

        mCidade.getEditText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFiltrosDialogFragment();
            }
        });

        mCidade.getDown().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AbstractFiltroAdapter adapter = (AbstractFiltroAdapter) view.getTag(R.id.tag_guia_adapter);

                if (adapter != null) {
                    openFiltrosDialogFragment();
                }
            }
        });

        return mCidade;
    }

    /**
     * Builds a new dialog each time and hands it the shared adapter. The reference is kept so
     * onClick can dismiss it after a pick.
     */
    public void openFiltrosDialogFragment() {
        mFiltrosFragment = new CidadeIBGEDialogFragment();
        mFiltrosFragment.mAdapter = mAdapterCidade;
        mFiltrosFragment.show(getSupportFragmentManager(), "FiltrosFragment");
    }

    /**
     * Shows the field's progress bar while the service resolves a city from a name or coordinates.
     * Both callbacks stop it; a failure changes nothing else.
     */
    public void loadCidadesIBGE(String cidade, String lat, String lng) {
        mCidade.startProgressBar();

        mGlobals.mSyncService.getCidadesIBGE(Globals.hashLogin, cidade, lat, lng, new Callback<CidadeIBGEEntity>() {
            @Override
            public void success(CidadeIBGEEntity mCidadeIBGEEntity, Response response) {
                mCidade.stopProgressBar();

                // Only an answer with exactly one city fills the field; zero or several cities
                // leave it for a manual pick. The label is "nome - uf", so nome "Curitiba" with uf
                // "PR" shows "Curitiba - PR".
                if (mCidadeIBGEEntity.Result == 1 && mCidadeIBGEEntity.Data != null && mCidadeIBGEEntity.Data.size() == 1) {
                    uf = mCidadeIBGEEntity.Data.get(0).uf;

                    setFiltro(mCidade, new GuiaMedicoEntity.Data(mCidadeIBGEEntity.Data.get(0).codigoIBGE, mCidadeIBGEEntity.Data.get(0).nome + " - " + mCidadeIBGEEntity.Data.get(0).uf), "");
                }
            }

            @Override
            public void failure(RetrofitError error) {
                mCidade.stopProgressBar();
            }
        });
    }

    /**
     * Keeps the chosen Data and its search text as tags on the EditText, which are what
     * onClickEnvia reads. A null Data clears the text and both tags, so the form then counts as
     * having no city.
     */
    public void setFiltro(EditTextCustom aEdit, GuiaMedicoEntity.Data aData, String aSearch) {
        if (aData != null) {
            aEdit.setText(aData.nome);
            aEdit.getEditText().setTag(R.id.tag_abs_filtro, aData);
            aEdit.getEditText().setTag(R.id.tag_search_filtro, aSearch);
        } else {
            aEdit.setText("");
            aEdit.getEditText().setTag(R.id.tag_abs_filtro, null);
            aEdit.getEditText().setTag(R.id.tag_search_filtro, null);
        }
    }

    @Override
    public void onClick(GuiaMedicoEntity.Data aData, String aSearch, int aTipo) {
        setFiltro(mCidade, aData, aSearch);
        // A city picked from the dialog takes its uf from idAux; clearing the choice resets uf to
        // empty.
        uf = aData != null ? aData.idAux : "";

        if (mFiltrosFragment != null) {
            mFiltrosFragment.dismiss();
        }
    }

    @Override
    public void onClickList(List<GuiaMedicoEntity.Data> aList, String aSearch, int aTipo) {

    }

    private void onClickEnvia() {
        // Null until a city has been set through setFiltro.
        GuiaMedicoEntity.Data cidade = (GuiaMedicoEntity.Data) mCidade.getEditText().getTag(R.id.tag_abs_filtro);

        // The empty check below runs on the phone text after special characters are removed.
        String telefone = Validacao.removeCaracteresEspeciais(mTelefone.getText());

        String mensagem = mMensagem.getText();

        // Checks run in order city, phone, message. The first one that fails shows its warning and
        // returns, so nothing is posted.
        if (cidade == null) {
            new ShowWarningMessage(this, getString(R.string.selecione_uma_cidade));
            return;
        }

        if (TextUtils.isEmpty(telefone)) {
            new ShowWarningMessage(this, getString(R.string.informe_telefone));
            return;
        }

        if (TextUtils.isEmpty(mensagem)) {
            new ShowWarningMessage(this, getString(R.string.informe_mensagem));
            return;
        }

        // The wheel stays up until one of the two callbacks hides it.
        showProgressWheel();

        PostFormSemIntegracaoEntity entity = new PostFormSemIntegracaoEntity(cidade.id, telefone, mensagem, String.valueOf(mServicoId), uf);

        mGlobals.mSyncService.postFormularioSemIntegracao(Globals.hashLogin, entity, new Callback<PostResponseStringEntity>() {
            @Override
            public void success(PostResponseStringEntity aPostResponseStringEntity, Response response) {
                hideProgressWheel();

                // Result 1 shows the success dialog with the server message as share/copy data.
                // Result 99 logs the user out through onClickSair. Any other result shows the
                // server message as a warning.
                if (aPostResponseStringEntity.Result == 1) {
                    new ShowWarningMessage(FormularioSemIntegracaoActivity.this, getString(R.string.formulario_solicitacao), aPostResponseStringEntity.Message, TAG_ENVIADE, FormularioSemIntegracaoActivity.this, aPostResponseStringEntity.Message, true, true);
                } else if (aPostResponseStringEntity.Result == 99) {
                    NavigationDrawerFragment.onClickSair(mGlobals, FormularioSemIntegracaoActivity.this, true);
                } else {
                    new ShowWarningMessage(FormularioSemIntegracaoActivity.this, aPostResponseStringEntity.Message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgressWheel();
                mGlobals.showMessageService(FormularioSemIntegracaoActivity.this, error);
            }
        });
    }

    @Override
    public void onShowWarningMessage(int aTipo, Object aData) {
        // Leaves the screen for any aTipo, through the superclass's onBackPressed(true).
        super.onBackPressed(true);
    }

    @Override
    public void onShowWarningShare(int aTipo, Object aData) {
        String mensagem = (String) aData;
        // Shares only the success message and only when it is non-empty.
        if (aTipo == TAG_ENVIADE && !TextUtils.isEmpty(mensagem)) {
            ShareHelper.share(FormularioSemIntegracaoActivity.this, mensagem, getString(R.string.app_name));
        }
    }

    @Override
    public void onShowWarningCopy(int aTipo, Object aData) {
        String mensagem = (String) aData;
        if (aTipo == TAG_ENVIADE && !TextUtils.isEmpty(mensagem)) {
            CopyHelper.copy(FormularioSemIntegracaoActivity.this, mensagem);
            // toastError is used here to confirm that the message was copied.
            Globals.toastError(FormularioSemIntegracaoActivity.this, getString(R.string.mensagem_copiada));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_CODE_LOCALIZATION) {
            // Checks the current permission state instead of grantResults. mViewModel is null
            // unless init ran initLocalizacao, hence the guard.
            if (Globals.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                if (mViewModel != null) {
                    mViewModel.obterCoordenadas(this);
                }
            }
        }
    }

    private void initLocalizacao() {
        mViewModel = new ViewModelProvider(this).get(LocalizacaoCoordenadaViewModel.class);
        // The observer is registered before coordinates are requested, so the first result is
        // caught. Each non-null position starts a city lookup with an empty city name.
        mViewModel.getLatlngLiveData().observe(this, (LatLng lng) -> {
            if (lng != null) {
                loadCidadesIBGE("", String.valueOf(lng.latitude), String.valueOf(lng.longitude));
            }
        });

        // Without permission it requests it and stops here; the coordinates are fetched later from
        // onRequestPermissionsResult once permission is granted.
        if (!Globals.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            Globals.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_LOCALIZATION);
            return;
        }
        mViewModel.obterCoordenadas(this);
    }
}
