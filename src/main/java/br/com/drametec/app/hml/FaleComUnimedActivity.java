/*
 * Runs a contact form for a logged-in user that prefills their details, loads the manifestation
 * types from the sync service, validates the input and posts it. A picker field is backed by an
 * AbstractFiltroAdapter whose items open in a FiltrosDialogFragment, and the chosen item returns
 * through onClick and is stored as a view tag. onClickEnvia reads that tag together with the
 * phone, email and message fields, then posts them. The result dialog reports back through the
 * ShowWarningMessage callbacks, keyed by integer tags. Location permission is requested at start,
 * and a view model stores coordinates into mLatLng.
 */
package br.com.drametec.app.hml;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import br.com.drametec.app.hml.adapter.AbstractFiltroAdapter;
import br.com.drametec.app.hml.adapter.IAbstractFiltroCaller;
import br.com.drametec.app.hml.dialog.FiltrosDialogFragment;
import br.com.drametec.app.hml.entity.FaleConoscoTipoEntity;
import br.com.drametec.app.hml.entity.GuiaMedicoEntity;
import br.com.drametec.app.hml.entity.PostFaleConoscoUnimedEntity;
import br.com.drametec.app.hml.entity.PostResponseStringEntity;
import br.com.drametec.app.hml.fragment.NavigationDrawerFragment;
import br.com.drametec.app.hml.helper.CopyHelper;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.IShowWarningMessageCaller;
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
import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FaleComUnimedActivity extends ProgressAppCompatActivity implements IAbstractFiltroCaller, IShowWarningMessageCaller {

    //region Variaveis Globais
    public LatLng mLatLng;
    /**
     * Supplies coordinates through LiveData; it is created in initLocalizacao and also used by
     * onRequestPermissionsResult once permission is granted.
     */
    private LocalizacaoCoordenadaViewModel mViewModel;
    /**
     * Request code passed to Globals.requestPermissions and matched again in
     * onRequestPermissionsResult.
     */
    public static final int PERMISSIONS_REQUEST = 98;
    /**
     * Starts empty and is filled only when loadTiposManifestacao succeeds, so the picker dialog
     * cannot open before that.
     */
    private AbstractFiltroAdapter mAdapterTipoManifestacao;
    /**
     * Kept so that a second invalid-token response does not stack another dialog while one is
     * still showing.
     */
    public ShowWarningMessage mWarningTokenInvalido = null;
    public ShowWarningMessage mWarningMessage = null;
    /**
     * Held so that onClick can dismiss the dialog once the user picks an item.
     */
    private FiltrosDialogFragment mFiltrosFragment;
    /**
     * Tag of the post-submit dialog; it routes share, copy and confirm callbacks back to the
     * submit flow.
     */
    private static final int TAG_ENVIADO = 1;
    /**
     * Identifies the manifestation-type picker; the adapter is built with it and onClick switches
     * on it.
     */
    private static final int TAG_TIPO_MANIFESTACAO = 3;
    //endregion Variaveis Globais


    //region Variaveis de Tela
    private Button mBtnEnviar;
    private EditTextCustom mEdtNome;
    private EditTextCustom mEdtCarteira;
    private FoneEditTextCustom mEdtTelefone;
    private EditTextCustom mEdtEmail;
    private EditTextCustom mEdtTipoManifestacao;
    private EditTextCustom mEdtMensagem;
    //endregion Variaveis de Tela


    //region Override Methods
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fale_com_unimed, getString(R.string.analytics_fale_conosco));

        // The adapter begins with an empty list and receives its data later from
        // loadTiposManifestacao.
        mAdapterTipoManifestacao = new AbstractFiltroAdapter(this, new ArrayList<>(), TAG_TIPO_MANIFESTACAO, getString(R.string.selecione_tipo_manifestacao), this);
        mEdtTipoManifestacao = createEditFiltro(R.id.edt_tipo_manifestacao, mAdapterTipoManifestacao);
        mEdtNome = findViewById(R.id.edt_nome_beneficiario);
        mEdtCarteira = findViewById(R.id.edt_carteira);
        mEdtTelefone = findViewById(R.id.edt_telefone);
        mEdtEmail = findViewById(R.id.edt_email);
        mEdtMensagem = findViewById(R.id.edt_mensagem);
        mBtnEnviar = findViewById(R.id.btn_enviar);
        mBtnEnviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickEnvia();
            }
        });

        // Location starts before init, so the permission request runs alongside the type loading.
        initLocalizacao();
        init();

        Globals.logEventAnalytics(
                getResources().getString(R.string.access_page),
                getResources().getString(R.string.page),
                getResources().getString(R.string.analytics_fale_conosco),
                false, this);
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

    private void init() {
        // Prefilling and type loading happen only for a valid login; otherwise the picker stays
        // empty and cannot be opened.
        if(mGlobals.validaLogin()) {
            mEdtNome.setText(Globals.mLogin.Data.nome);
            mEdtCarteira.setText(Globals.mLogin.Data.carteira);
            // Missing phone or email from the login falls back to an empty string.
            mEdtTelefone.setText(!TextUtils.isEmpty(Globals.mLogin.Data.celular) ? Globals.mLogin.Data.celular : "");
            mEdtEmail.setText(!TextUtils.isEmpty(Globals.mLogin.Data.email) ? Globals.mLogin.Data.email : "");

            loadTiposManifestacao();
        }
    }
    /**
     * True only when a type is selected (the tag is not null) and the phone, email and message
     * fields are all non-empty.
     */
    private boolean isEnableEnviar() {
        boolean enable = false;
        GuiaMedicoEntity.Data tipoManifestacao = (GuiaMedicoEntity.Data) mEdtTipoManifestacao.getEditText().getTag(R.id.tag_abs_filtro);
        String telefone = mEdtTelefone.getText();
        String email = mEdtEmail.getText();
        String mensagem = mEdtMensagem.getText();

        if(tipoManifestacao != null && !TextUtils.isEmpty(telefone) && !TextUtils.isEmpty(email) && !TextUtils.isEmpty(mensagem)){
            enable = true;
        }
        return enable;
    }
    private void addTextChangedListener(EditText editText){
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mBtnEnviar.setEnabled(isEnableEnviar());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
    //endregion Override Methods

//region Filtros

    public EditTextCustom createEditFiltro(@IdRes int id, final AbstractFiltroAdapter adapter) {

        // The field is disabled for typing and made clickable, so its value can change only
        // through the picker dialog.
        final EditTextCustom editTextFiltro = findViewById(id);
        editTextFiltro.setDown();
        editTextFiltro.setEnable(false);
        editTextFiltro.setClickable(true);

        // The adapter goes on both the arrow view and the inner edit text, so either click handler
        // can get it back from the clicked view's tag.
        editTextFiltro.getDown().setTag(R.id.tag_guia_adapter, adapter);
        editTextFiltro.getEditText().setTag(R.id.tag_guia_adapter, adapter);

        editTextFiltro.getEditText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AbstractFiltroAdapter adapter = (AbstractFiltroAdapter) v.getTag(R.id.tag_guia_adapter);
                // The last search text is kept as a tag on the inner edit text; it is passed back
                // so the dialog can reopen with the same filter.
                openFiltrosDialogFragment(adapter, adapter.getTitulo(),(String) v.getTag(R.id.tag_search_filtro));
            }
        });

        editTextFiltro.getDown().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AbstractFiltroAdapter adapter = (AbstractFiltroAdapter) v.getTag(R.id.tag_guia_adapter);
                // The arrow view holds no search tag itself, so the filter is read from the edit
                // text captured by this closure.
                openFiltrosDialogFragment(adapter, adapter.getTitulo(), (String) editTextFiltro.getEditText().getTag(R.id.tag_search_filtro));
            }
        });

        return editTextFiltro;
    }
    public void openFiltrosDialogFragment(AbstractFiltroAdapter adapter, String titulo, String filtro) {

        // Does nothing when the adapter is null or still empty, for example while the types are
        // loading or after that call failed.
        if (adapter != null) {
            if (adapter.getCount() != 0) {
                mFiltrosFragment = new FiltrosDialogFragment();
                mFiltrosFragment.mAdapter = adapter;
                mFiltrosFragment.mFiltro = filtro;
                mFiltrosFragment.mTituloNome = titulo;
                // No prior entity is passed to the dialog; the selection comes back only through
                // onClick.
                mFiltrosFragment.mAbsFiltroEntity = null;
                mFiltrosFragment.show(getSupportFragmentManager(), "FiltrosFragment");
            }
        }
    }
    public void loadTiposManifestacao() {
        mEdtTipoManifestacao.startProgressBar();

        // A null login hash is sent as an empty string.
        String hash = Globals.hashLogin != null ? Globals.hashLogin : "";
        mGlobals.mSyncService.getFaleConoscoTipo(hash, new Callback<FaleConoscoTipoEntity>() {
            @Override
            public void success(FaleConoscoTipoEntity result, Response response) {

                mEdtTipoManifestacao.stopProgressBar();

                // Result 1 means success, and 99 means an invalid token, which leads to the logout
                // dialog. Any other code shows the server message.
                if (result.Result == 1) {
                    if (result.Data != null) {
                        if (result.Data.size() > 0) {

                            mAdapterTipoManifestacao.setData(result.createGuiaMedico());

                            // With exactly one type, it is selected automatically, so the user
                            // does not have to open the picker.
                            if (result.Data.size() == 1) {
                                GuiaMedicoEntity.Data item = mAdapterTipoManifestacao.getTag(0);
                                setFiltro(mEdtTipoManifestacao, item,null);
                            }
                        }
                    }
                } else if (result.Result == 99) {
                    showWarningTokenInvalido(result.Message);
                } else {
                    showWarning(result.Message);
                }
            }
            @Override
            public void failure(RetrofitError error) {
                mEdtTipoManifestacao.stopProgressBar();
                // On a transport failure the spinner stops and the error is passed to the shared
                // service message handler.
                mGlobals.showMessageService(FaleComUnimedActivity.this, error);
            }
        });
    }
    /**
     * The display text, the selected item tag and the search tag are always updated together. A
     * null item clears all three, which makes onClickEnvia report that no type was chosen.
     */
    public void setFiltro(EditTextCustom editText, GuiaMedicoEntity.Data item, String filtro) {
        if (item != null) {
            editText.setText(item.nome);
            editText.getEditText().setTag(R.id.tag_abs_filtro, item);
            editText.getEditText().setTag(R.id.tag_search_filtro, filtro);
        } else {
            editText.setText("");
            editText.getEditText().setTag(R.id.tag_abs_filtro, null);
            editText.getEditText().setTag(R.id.tag_search_filtro, null);
        }
    }

    @Override
    public void onClick(GuiaMedicoEntity.Data item, String filtro, int tag) {
        switch (tag) {
            case TAG_TIPO_MANIFESTACAO:
                setFiltro(mEdtTipoManifestacao, item, filtro);
                break;
        }

        if (mFiltrosFragment != null) {
            mFiltrosFragment.dismiss();
        }
    }

    @Override
    public void onClickList(List<GuiaMedicoEntity.Data> item, String filtro, int id) {
    }
    //endregion Filtros

    //region ShowWarningMessage
    @Override
    public void onShowWarningShare(int tag, Object object) {
        // The object is the result.Data string given to the post-submit dialog; it is shared only
        // for that dialog's tag and only when it is non-empty.
        String url = (String) object;
        if (tag == TAG_ENVIADO) {
            if (!TextUtils.isEmpty(url)) {
                ShareHelper.share(this, url, getString(R.string.app_name));
            }
        }
    }
    @Override
    public void onShowWarningCopy(int tag, Object object) {
        // Same payload as share, copied to the clipboard, followed by a toast confirming the copy.
        String url = (String) object;
        if (tag == TAG_ENVIADO) {
            if (!TextUtils.isEmpty(url)) {
                CopyHelper.copy(this, url);
                Globals.toastError(this, getString(R.string.mensagem_copiada));
            }
        }
    }
    @Override
    public void onShowWarningMessage(int tag, Object object) {
        // Tag 99 is the tag given to the invalid-token dialog, so confirming it runs
        // NavigationDrawerFragment.onClickSair. TAG_ENVIADO closes the screen after a successful
        // send. Tag 100 starts another activity and then closes this one.
        if (tag == 99) {
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
        } else if (tag == TAG_ENVIADO) {
            super.onBackPressed(true);
        } else if(tag == 100){
            Intent intent = new Intent(this, UnimedMaisProximaActivity.class);
            startActivity(intent);

            super.onBackPressed(true);
        }
    }
    //endregion ShowWarningMessage

    private void showProgressLocal(){
        // Blocks a second submit and locks the editable fields while the post is running;
        // hideProgressLocal undoes each step.
        showProgressWheel();
        mBtnEnviar.setEnabled(false);
        mEdtTelefone.setEnable(false);
        mEdtEmail.setEnable(false);
        mEdtMensagem.setEnable(false);
    }

    private void hideProgressLocal(){
        hideProgressWheel();
        mBtnEnviar.setEnabled(true);
        mEdtTelefone.setEnable(true);
        mEdtEmail.setEnable(true);
        mEdtMensagem.setEnable(true);
    }

    /**
     * Holds the post-submit dialog so onPause can dismiss it.
     */
    private ShowWarningMessage mShowWarningMessage;
    private void onClickEnvia(){
        // Special characters are removed before the checks, so "(11) 91234-5678" becomes
        // "11912345678".
        String fone = Validacao.removeCaracteresEspeciais(mEdtTelefone.getText());
        if(TextUtils.isEmpty(fone)) {
            new ShowWarningMessage(this, getString(R.string.atencao), getString(R.string.favor_informar_o_telefone));
            return;
        }

        // Numero sem o DDD (dois primeiros digitos)
        String ddd = fone.length() >= 2 ? fone.substring(2, fone.length()) : "";
        // Example: "11912345678" leaves "912345678", which starts with 9 and so goes to the
        // cellphone check; "1132345678" leaves "32345678" and goes to the landline check. Both
        // validators receive the raw field text.
        if(ddd.startsWith("9")){
            if (Validacao.validaCelularDDD(mEdtTelefone.getText()) == false) {
                new ShowWarningMessage(this, getString(R.string.atencao), getString(R.string.erro_celular));
                return;
            }
        } else {
            if (Validacao.validaTelefoneDDD(mEdtTelefone.getText()) == false) {
                new ShowWarningMessage(this, getString(R.string.atencao), getString(R.string.erro_telefone));
                return;
            }
        }


        // Checks run in a fixed order: phone, email presence, email format, type, message. Only
        // the first failure is shown.
        String email = mEdtEmail.getText();
        if(TextUtils.isEmpty(email)) {
            new ShowWarningMessage(this, getString(R.string.atencao), getString(R.string.favor_informar_o_email));
            return;
        }
        if(!Validacao.isValidaEmail(email)){
            new ShowWarningMessage(this, getString(R.string.atencao), getString(R.string.erro_email));
            return;
        }

        // The selected type is read from the tag that setFiltro stored, not from the visible text.
        GuiaMedicoEntity.Data tipoManifestacao = (GuiaMedicoEntity.Data)mEdtTipoManifestacao.getEditText().getTag(R.id.tag_abs_filtro);
        if(tipoManifestacao == null){
            new ShowWarningMessage(this, getString(R.string.atencao), getString(R.string.favor_informar_o_tipo_de_manifestacao));
            return;
        }

        if(TextUtils.isEmpty(mEdtMensagem.getText())) {
            new ShowWarningMessage(this, getString(R.string.atencao), getString(R.string.favor_informar_a_mensagem));
            return;
        }

        showProgressLocal();

        // The wallet comes from the login data, while the phone is stripped of special characters
        // again. The type id is parsed with Integer.valueOf, which throws if the id is not
        // numeric.
        PostFaleConoscoUnimedEntity entity = new PostFaleConoscoUnimedEntity(
                Globals.mLogin.Data.carteira,
                Validacao.removeCaracteresEspeciais(mEdtTelefone.getText()),
                mEdtEmail.getText(),
                mEdtMensagem.getText(),
                Integer.valueOf(tipoManifestacao.id)
        );

        // Unlike loadTiposManifestacao, the hash is passed as is here, without an empty-string
        // fallback.
        mGlobals.mSyncService.postFaleComUnimed(Globals.hashLogin, entity, new Callback<PostResponseStringEntity>() {
            @Override
            public void success(PostResponseStringEntity result, Response response) {

                if (result.Result == 1) {

                    Globals.logEventAnalyticsSucess(
                            getResources().getString(R.string.analytics_fale_conosco_enviou),
                            false, FaleComUnimedActivity.this);

                    if(!TextUtils.isEmpty(result.Message)) {
                        // The message is uppercased with Locale.ROOT so the "protocolo" check does
                        // not depend on case or device locale. When the check matches, both
                        // trailing flags are true; otherwise they are false.
                        String message = result.Message.toUpperCase(Locale.ROOT);
                        mShowWarningMessage = new ShowWarningMessage(FaleComUnimedActivity.this, getString(R.string.fale_com_unimed), result.Message, TAG_ENVIADO, FaleComUnimedActivity.this, result.Data, message.contains(getString(R.string.protocolo_)), message.contains(getString(R.string.protocolo_)));
                    } else {
                        // An empty server message falls back to a fixed text, with both flags
                        // false.
                        mShowWarningMessage = new ShowWarningMessage(FaleComUnimedActivity.this, getString(R.string.fale_com_unimed), getString(R.string.sua_mensagem_foi_registrada), TAG_ENVIADO, FaleComUnimedActivity.this, result.Data, false, false);
                    }
                    // Each branch of success and failure calls hideProgressLocal, so the inputs
                    // are always unlocked again.
                    hideProgressLocal();

                } else if (result.Result == 99) {
                    showWarningTokenInvalido(result.Message);
                    hideProgressLocal();
                } else {
                    Globals.logEventAnalyticsError(
                            getResources().getString(R.string.analytics_fale_conosco_enviou),
                            FaleComUnimedActivity.this);
                    showWarning(result.Message);
                    hideProgressLocal();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Globals.logEventAnalyticsError(
                        getResources().getString(R.string.analytics_fale_conosco_enviou),
                        FaleComUnimedActivity.this);
                hideProgressLocal();
                mGlobals.showMessageService(FaleComUnimedActivity.this, error);
            }
        });
    }

    private void showWarningTokenInvalido(String message) {
        // A dialog that is still showing blocks a new one. A dismissed one is dropped and
        // replaced, and it carries tag 99 so confirming it logs the user out.
        if (mWarningTokenInvalido != null) {
            if (mWarningTokenInvalido.mAlertDialog.isShowing()) {
                return;
            }
        }

        if (mWarningTokenInvalido != null) {
            if (!mWarningTokenInvalido.mAlertDialog.isShowing()) {
                mWarningTokenInvalido = null;
            }
        }

        mWarningTokenInvalido = new ShowWarningMessage(this, message, 99, this);
    }
    private void showWarning(String message) {
        // Same single-dialog rule as the token warning, for general server messages that have no
        // callback tag.
        if (mWarningMessage != null) {
            if (mWarningMessage.mAlertDialog.isShowing()) {
                return;
            }
        }

        if (mWarningMessage != null) {
            if (!mWarningMessage.mAlertDialog.isShowing()) {
                mWarningMessage = null;
            }
        }

        mWarningMessage = new ShowWarningMessage(this, message);
    }
    @Override
    protected void onPause() {
        // Dismisses the post-submit dialog on pause so it does not stay attached to an activity
        // that is leaving the foreground.
        if (mShowWarningMessage != null) {
            if (mShowWarningMessage.mAlertDialog != null) {
                mShowWarningMessage.mAlertDialog.dismiss();
            }
        }
        super.onPause();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    //region Permission
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSIONS_REQUEST: {
                // The result is decided by checking the permission again, not by reading
                // grantResults; coordinates are requested only when it is granted.
                if (Globals.checkPermission(FaleComUnimedActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    if (mViewModel != null) {
                        mViewModel.obterCoordenadas(this);
                    }
                }
            }
        }
    }
    private void initLocalizacao() {
        mViewModel = new ViewModelProvider(this).get(LocalizacaoCoordenadaViewModel.class);
        // Null emissions are ignored, so mLatLng keeps its last known value.
        mViewModel.getLatlngLiveData().observe(this, latLng -> {
            if (latLng != null) {
                mLatLng = latLng;
            }
        });

        // Without the permission, a request is made and the coordinates wait for
        // onRequestPermissionsResult; with it, they are fetched at once.
        if (!Globals.checkPermission(FaleComUnimedActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)) {

            Globals.requestPermissions(FaleComUnimedActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSIONS_REQUEST);
        } else {
            mViewModel.obterCoordenadas(this);
        }
    }
    //endregion Permission

}
