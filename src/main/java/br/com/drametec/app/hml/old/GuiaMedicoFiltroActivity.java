/*
 * Lets the user pick search criteria for a medical directory and then opens GuiaMedicoActivity
 * with the chosen ids and names as extras. There are two routes: cascaded state, city and Unimed
 * pickers filled from a remote service, or a CPF/card number resolved into beneficiary plans. Each
 * picker keeps its adapter and current selection as view tags. setFiltro writes the selection, the
 * adapter callback onClick writes it and starts loading the next level, and onClickBuscar reads
 * the tags back. Once location permission is granted, an observed address preselects state and
 * city, and any one-item response is selected automatically, which continues the cascade.
 */
package br.com.drametec.app.hml.old;

import android.Manifest;
import android.content.Intent;
import android.location.Address;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.adapter.AbstractFiltroAdapter;
import br.com.drametec.app.hml.adapter.IAbstractFiltroCaller;
import br.com.drametec.app.hml.dialog.FiltrosDialogFragment;
import br.com.drametec.app.hml.entity.GuiaMedicoEntity;
import br.com.drametec.app.hml.entity.PlanoBeneficiarioEntity;
import br.com.drametec.app.hml.entity.UnimedEntity;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.LocalizacaoCoordenadaViewModel;
import br.com.drametec.app.hml.helper.MyLocationBusiness;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;
import br.com.drametec.app.hml.helper.ShowWarningMessage;
import br.com.drametec.app.hml.layout.ButtonCustom;
import br.com.drametec.app.hml.layout.EditTextCustom;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class GuiaMedicoFiltroActivity extends ProgressAppCompatActivity implements IAbstractFiltroCaller {

    /**
     * Created only by initLocalizacao; it supplies the address that mEndereco receives.
     */
    private LocalizacaoCoordenadaViewModel mViewModel;
    /**
     * Last non-null address delivered by the view model; while it is null, loaded lists are not
     * preselected from location.
     */
    private Address mEndereco;
    /**
     * Last dialog shown by openFiltrosDialogFragment, kept so onClick can dismiss it after a
     * choice.
     */
    private FiltrosDialogFragment mFiltrosFragment;

    /**
     * Each adapter holds the choices for one picker and calls back into onClick with its own tipo;
     * the card adapter is filled only from beneficiary plans.
     */
    private AbstractFiltroAdapter mAdapterEstado,mAdapterCidade,mAdapterUnimed,mAdapterCarteira;

    /**
     * mCpfCarteira is plain text input, while the other four are picker fields built by
     * createEditFiltro.
     */
    private EditTextCustom mEstado,mCidade,mUnimed,mCarteira,mCpfCarteira;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guia_medico_filtro,getString(R.string.analytics_guia_medico));

        // When the login check passes, GuiaMedicoActivity is started, but this method keeps
        // running and the pickers are still set up behind it.
        if (mGlobals.validaLogin()){
            Intent it = new Intent(this, GuiaMedicoActivity.class);
            startActivity(it);
        }

        // tipos: 1 = estado, 2 = cidade, 9 = unimed, 3 = carteira
        mAdapterEstado = new AbstractFiltroAdapter(this,new ArrayList<GuiaMedicoEntity.Data>(),1,getString(R.string.selecione_estado),this);
        mAdapterCidade = new AbstractFiltroAdapter(this,new ArrayList<GuiaMedicoEntity.Data>(),2,getString(R.string.selecione_cidade),this);
        mAdapterUnimed = new AbstractFiltroAdapter(this,new ArrayList<GuiaMedicoEntity.Data>(),9,getString(R.string.selecione_unimed),this);
        mAdapterCarteira = new AbstractFiltroAdapter(this,new ArrayList<GuiaMedicoEntity.Data>(),3,getString(R.string.selecione_carteira),this);

        mCpfCarteira = (EditTextCustom) findViewById(R.id.edt_cpf_carteira);
        mEstado = createEditFiltro(R.id.edt_estado,mAdapterEstado);
        mCidade = createEditFiltro(R.id.edt_cidade,mAdapterCidade);
        mUnimed = createEditFiltro(R.id.edt_unimed,mAdapterUnimed);
        mCarteira = createEditFiltro(R.id.edt_carteira,mAdapterCarteira);




        // The first state load runs before permission is known, so mEndereco is still null and
        // nothing is preselected from location here.
        loadGuiaMedico(1,mGlobals,mEstado,"",mAdapterEstado);

        final ButtonCustom btnAvancar = (ButtonCustom) findViewById(R.id.btn_avancar);
        btnAvancar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickBuscar();
            }
        });


        // Request code 98 is the one onRequestPermissionsResult matches to start location and
        // reload the states.
        if(!Globals.checkPermission(GuiaMedicoFiltroActivity.this,
                Manifest.permission.ACCESS_FINE_LOCATION)) {
            Globals.requestPermissions(GuiaMedicoFiltroActivity.this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 98);
        } else {
            Globals.logEventAnalytics(getResources().getString(R.string.access_page),
                getResources().getString(R.string.page), getString(R.string.analytics_guia_medico),false, this);
        }

    }

    /**
     * Checks run in a fixed precedence. A visible card picker wins, then a typed CPF/card, then
     * the state/city/Unimed chain, where the first missing level gives its own warning.
     */
    private void onClickBuscar() {
        // The card picker becomes visible only after loadPlanoBeneficiario returned more than one
        // plan.
        if (mCarteira.getVisibility() == View.VISIBLE){
            if (mCarteira.getEditText().getTag(R.id.tag_abs_filtro) != null){
                GuiaMedicoEntity.Data absFiltro = (GuiaMedicoEntity.Data) mCarteira.getEditText().getTag(R.id.tag_abs_filtro);
                if (absFiltro != null){
                    // The selected plan's id is sent as the cpfCarteira argument of the same
                    // lookup used for typed text.
                    loadPlanoBeneficiario(absFiltro.id);
                }
            }else{
                new ShowWarningMessage(this, getString(R.string.selecione_carteira));
            }
        }else{
            if (!TextUtils.isEmpty(mCpfCarteira.getText())){
                loadPlanoBeneficiario(mCpfCarteira.getText());
            }else{
                if (mEstado.getEditText().getTag(R.id.tag_abs_filtro) != null){
                    if (mCidade.getEditText().getTag(R.id.tag_abs_filtro) != null){
                        if (mUnimed.getEditText().getTag(R.id.tag_abs_filtro) != null){
                            // Extras are added only for levels whose tag holds a Data object; all
                            // three tags were checked just above, so all six extras are normally
                            // present.
                            Intent it = new Intent(this, GuiaMedicoActivity.class);
                            GuiaMedicoEntity.Data absFiltro = (GuiaMedicoEntity.Data) mEstado.getEditText().getTag(R.id.tag_abs_filtro);
                            if (absFiltro != null){
                                it.putExtra("estadoId",absFiltro.id);
                                it.putExtra("estadoNome",absFiltro.nome);
                            }
                            absFiltro = (GuiaMedicoEntity.Data) mCidade.getEditText().getTag(R.id.tag_abs_filtro);
                            if (absFiltro != null){
                                it.putExtra("cidadeId",absFiltro.id);
                                it.putExtra("cidadeNome",absFiltro.nome);
                            }
                            absFiltro = (GuiaMedicoEntity.Data) mUnimed.getEditText().getTag(R.id.tag_abs_filtro);
                            if (absFiltro != null){
                                it.putExtra("unimedId",absFiltro.id);
                                it.putExtra("unimedNome",absFiltro.nome);
                            }
                            startActivity(it);
                        }else{
                            new ShowWarningMessage(this, getString(R.string.selecione_unimed));
                        }
                    }else{
                        new ShowWarningMessage(this, getString(R.string.selecione_cidade));
                    }
                }else{
                    new ShowWarningMessage(this, getString(R.string.selecione_estado));
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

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
     * The fields cannot be typed into and are opened by click instead. The adapter is tagged on
     * both the inner edit text and the drop-down view, so either listener can find it from the
     * clicked view.
     */
    public EditTextCustom createEditFiltro(int idCampo,final AbstractFiltroAdapter aAdapter){
        EditTextCustom edt = (EditTextCustom) findViewById(idCampo);
        edt.setDown();
        edt.setEnable(false);
        edt.setClickable(true);

        edt.getDown().setTag(R.id.tag_guia_adapter,aAdapter);
        edt.getEditText().setTag(R.id.tag_guia_adapter,aAdapter);

        edt.getEditText().setOnClickListener(new View.OnClickListener(){
            public void onClick(View view) {
                AbstractFiltroAdapter absAdapter = (AbstractFiltroAdapter) view.getTag(R.id.tag_guia_adapter);
                if (absAdapter != null){
                    openFiltrosDialogFragment(absAdapter,absAdapter.getTitulo(),(GuiaMedicoEntity.Data)view.getTag(R.id.tag_abs_filtro),(String)view.getTag(R.id.tag_search_filtro));
                }
            }
        });

        // é uma segunda alternativa para abrir o filtro de click
        edt.getDown().setOnClickListener(new View.OnClickListener(){
            public void onClick(View view) {
                AbstractFiltroAdapter absAdapter = (AbstractFiltroAdapter) view.getTag(R.id.tag_guia_adapter);
                if (absAdapter != null){
                    // The selection and search tags live only on the inner edit text (see
                    // setFiltro), so this listener reads them from edt rather than from the
                    // clicked view.
                    openFiltrosDialogFragment(absAdapter,absAdapter.getTitulo(),(GuiaMedicoEntity.Data)edt.getEditText().getTag(R.id.tag_abs_filtro),(String)edt.getEditText().getTag(R.id.tag_search_filtro));
                }
            }
        });

        return edt;
    }


    /**
     * An entity whose nome is empty counts as no current selection. The dialog opens only when the
     * adapter has items, so clicking a field before its list has loaded, or after it was cleared,
     * does nothing.
     */
    public void openFiltrosDialogFragment(AbstractFiltroAdapter aAdapter,String aTituloNome, GuiaMedicoEntity.Data aAbsFiltroEntity, String aFiltro) {

        if(aAbsFiltroEntity != null){
            if(TextUtils.isEmpty(aAbsFiltroEntity.nome)){
                aAbsFiltroEntity = null;
            }
        }

        if(aAdapter != null && aAdapter.getCount() != 0){
            mFiltrosFragment = new FiltrosDialogFragment();
            // The dialog receives the adapter itself, so picks made there reach onClick through
            // the adapter's caller.
            mFiltrosFragment.mAdapter = aAdapter;
            mFiltrosFragment.mFiltro = aFiltro;
            mFiltrosFragment.mTituloNome = aTituloNome;
            mFiltrosFragment.mAbsFiltroEntity = aAbsFiltroEntity;
            mFiltrosFragment.show(getSupportFragmentManager(), "FiltrosFragment");
        }

    }


    /**
     * Fetches one level of the hierarchy. tipo picks the level and codigo the parent (empty for
     * states), and the result fills adapter and the progress indicator on edtLoad. With a known
     * address, states and cities are preselected, and each level chains into the next load.
     */
    public void loadGuiaMedico(final int tipo,final Globals globals,final EditTextCustom edtLoad,String codigo,final AbstractFiltroAdapter adapter){
        edtLoad.startProgressBar();
        globals.mSyncService.getGuiaMedicoNacional(Globals.hashLogin, codigo, null, null, null,tipo, new Callback<GuiaMedicoEntity>() {
            @Override
            public void success(GuiaMedicoEntity result, Response response) {
                if (result.Result == 1) {
                    adapter.setData(result.Data);
                    if(mEndereco != null){
                        if(tipo == 1){
                            // The address's administrative area is turned into a UF abbreviation,
                            // and that abbreviation is also passed as codigo for the city load.
                            // Manual selection in onClick passes the state's id instead.
                            String nomeEstado = MyLocationBusiness.getUfSigla(mEndereco.getAdminArea());
                            if (!TextUtils.isEmpty(nomeEstado)){
                                setFiltro(edtLoad,adapter.getItemId(nomeEstado),null);
                                loadGuiaMedico(2, globals, mCidade, nomeEstado, mAdapterCidade);
                            }

                        }else if(tipo == 2){
                            String nomeCidade = mEndereco.getLocality();
                            if (!TextUtils.isEmpty(nomeCidade)){
                                // getItemNome may return null when the locality is not in the
                                // list; setFiltro then clears the city field and no Unimed load
                                // starts.
                                GuiaMedicoEntity.Data cidade = adapter.getItemNome(nomeCidade);
                                setFiltro(edtLoad,cidade,null);
                                if(cidade != null) {
                                    loadUnimed(cidade.id, "", "");
                                }
                            }
                        }
                    }
                    // A one-item list is selected through onClick as if the user had picked it.
                    // For states or cities this starts the next load too, so a lone state can
                    // cascade down to Unimeds.
                    if (result.Data.size() == 1){
                        GuiaMedicoEntity.Data data = adapter.getItemPosition(0);
                        onClick(data,"",tipo);
                    }
                } else {
                    new ShowWarningMessage(GuiaMedicoFiltroActivity.this, result.Message);
                }
                edtLoad.stopProgressBar();
                // Runs after any preselection above, so the field text is rewritten from whatever
                // selection tag it now holds.
                initEditFiltro(edtLoad);
            }

            @Override
            public void failure(RetrofitError error) {
                edtLoad.stopProgressBar();
                mGlobals.showMessageService(GuiaMedicoFiltroActivity.this, error);
            }
        });
    }

    /**
     * Returns early unless a city id or a full coordinate pair is present. For example, cidadeId
     * "" with latitude "-23" and longitude "" returns without a request. This class always calls
     * it with a city id and empty coordinates.
     */
    public void loadUnimed(String cidadeId,String latitude,String longitude){
        if (TextUtils.isEmpty(cidadeId) && (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude))){
            return;
        }
        mUnimed.startProgressBar();
        // Falls back to an empty token when there is no login hash.
        String token = Globals.hashLogin != null ? Globals.hashLogin : "";
        mGlobals.mSyncService.getGuiaMedicoNacionalUnimeds(token,cidadeId,latitude,longitude, new Callback<UnimedEntity>() {
            @Override
            public void success(UnimedEntity result, Response response) {
                mUnimed.stopProgressBar();
                if (result.Result == 1) {
                    // An empty or missing list leaves the adapter's previous contents in place.
                    if (result.Data != null && result.Data.size() > 0) {
                        mAdapterUnimed.setData(UnimedEntity.createGuiaMedico(result.Data));
                        if (result.Data.size() == 1){
                            // Uses setFiltro rather than onClick, so a lone Unimed is shown but
                            // not copied into the card field as a manual pick would be.
                            setFiltro(mUnimed,mAdapterUnimed.getItemPosition(0),"");
                        }
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                mUnimed.stopProgressBar();
                mGlobals.showMessageService(GuiaMedicoFiltroActivity.this, error);
            }
        });
    }

    /**
     * Refreshes the visible text from the stored selection; a field without a selection keeps its
     * current text.
     */
    public void initEditFiltro(EditTextCustom edt){
        if(edt != null){
            GuiaMedicoEntity.Data absFiltroEntity = (GuiaMedicoEntity.Data) edt.getEditText().getTag(R.id.tag_abs_filtro);
            if(absFiltroEntity != null){
                edt.setText(absFiltroEntity.nome);
            }
        }
    }

    /**
     * The tags set here are the only record of a picker's state. Passing null clears the text and
     * both tags, which makes onClickBuscar treat the level as unselected.
     */
    public void setFiltro(EditTextCustom edt,GuiaMedicoEntity.Data absFiltro,String filtro){
        if(absFiltro != null){
            edt.setText(absFiltro.nome);
            edt.getEditText().setTag(R.id.tag_abs_filtro,absFiltro);
            edt.getEditText().setTag(R.id.tag_search_filtro,filtro);
        }else{
            edt.setText("");
            edt.getEditText().setTag(R.id.tag_abs_filtro,null);
            edt.getEditText().setTag(R.id.tag_search_filtro,null);
        }
    }

    /**
     * Adapter callback, also used for automatic one-item selection. Choosing a level clears the
     * levels below it before loading their new choices, so a stale child never stays under a
     * changed parent. The last dialog is dismissed at the end in every case.
     */
    @Override
    public void onClick(GuiaMedicoEntity.Data absFiltro, String s, int tipo) {
        switch (tipo){
            case 1:
                setFiltro(mEstado,absFiltro,s);
                setFiltro(mCidade,null,"");
                if(absFiltro != null){
                    // The new city list is requested with the chosen state's id; a cleared state
                    // empties the city adapter instead, so its dialog will no longer open.
                    loadGuiaMedico(2, mGlobals, mCidade, absFiltro.id, mAdapterCidade);
                }else{
                    mAdapterCidade.setData(new ArrayList<GuiaMedicoEntity.Data>());
                }
                // The Unimed field is reset only when this login check fails; otherwise it keeps
                // its current selection.
                if(!Globals.validaLogin(mGlobals)){
                    setFiltro(mUnimed,null,"");
                    mAdapterUnimed.setData(new ArrayList<GuiaMedicoEntity.Data>());
                }
                break;
            case 2:
                setFiltro(mCidade,absFiltro,s);
                if(!Globals.validaLogin(mGlobals)){
                    setFiltro(mUnimed,null,"");
                    if(absFiltro != null) {
                        loadUnimed(absFiltro.id, "", "");
                    }else{
                        mAdapterUnimed.setData(new ArrayList<GuiaMedicoEntity.Data>());
                    }
                }
                break;
            case 9:
                setFiltro(mUnimed,absFiltro,s);
                // The chosen Unimed is also written into the card field with the same Data object.
                setFiltro(mCarteira,absFiltro,s);
                break;
            case 3:
                setFiltro(mCarteira,absFiltro,s);
                break;
        }

        if(mFiltrosFragment != null)
            mFiltrosFragment.dismiss();
    }

    @Override
    public void onClickList(List<GuiaMedicoEntity.Data> list, String query, int tipo) {

    }

    /**
     * Looks up plans for a CPF/card or a selected plan id. On a non-success result, a service
     * message is shown. On success, the list is saved with the number that was looked up before it
     * is inspected.
     */
    private void loadPlanoBeneficiario(final String cpfCarteira){
        showProgressWheel();
        mGlobals.mSyncService.getGuiaMedicoNacionalPlanosBeneficiario(Globals.hashLogin, cpfCarteira, new Callback<PlanoBeneficiarioEntity>() {
            @Override
            public void success(PlanoBeneficiarioEntity result, Response response) {
                hideProgressWheel();
                if (result.Result != 1){
                    new ShowWarningMessage(GuiaMedicoFiltroActivity.this, result.Message);
                    return;
                }
                if (result.Data != null){
                    /* SALVAR CARTEIRA*/
                    mGlobals.savePlanoBeneficiario(result.Data,cpfCarteira);
                    /* FIM SALVAR CARTEIRA*/

                     /* PRIMEIRA VERIFICACAO */
                    if (result.Data.size()>0){
                        // With exactly one plan, no further choice is needed, so its Unimed,
                        // network and plan are sent straight to GuiaMedicoActivity.
                        if (result.Data.size()==1){
                            Intent intent = new Intent(GuiaMedicoFiltroActivity.this, GuiaMedicoActivity.class);
                            intent.putExtra("cpfCarteira",cpfCarteira);
                            intent.putExtra("unimedId",result.Data.get(0).cdUnimed);
                            intent.putExtra("redeId",result.Data.get(0).redeId);
                            intent.putExtra("redeNome",result.Data.get(0).rede);
                            intent.putExtra("planoId",result.Data.get(0).planoId);
                            intent.putExtra("planoNome",result.Data.get(0).nomePlano);
                            startActivity(intent);
                        }else{
                            // With several plans, the card picker is filled and shown, which makes
                            // the next onClickBuscar take the card branch.
                            mAdapterCarteira.setData(PlanoBeneficiarioEntity.createGuiaMedicoCarteira(result.Data));
                            mCarteira.setVisibility(View.VISIBLE);
                        }
                    }else{
                        String msgNaoEncontrado = getString(R.string.beneficiario_nao_encotrado);
                        new ShowWarningMessage(GuiaMedicoFiltroActivity.this, msgNaoEncontrado);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgressWheel();
                mGlobals.showMessageService(GuiaMedicoFiltroActivity.this, error);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 98: {
                // Acts only when the permission check passes after the prompt, so a denial leaves
                // location off and the states as first loaded.
                if (Globals.checkPermission(GuiaMedicoFiltroActivity.this,Manifest.permission.ACCESS_FINE_LOCATION)) {
                    // mViewModel is set only in initLocalizacao, which runs here when it is still
                    // null; the states reload regardless.
                    if (mViewModel == null)
                        initLocalizacao();
                    else
                        mViewModel.obterCoordenadas(this);

                    // mEndereco is read only when the response arrives, so reloading the states
                    // one second later can use an address the observer has delivered by then and
                    // preselect state and city.
                    new Handler().postDelayed(new Runnable()
                    {
                        public void run()
                        {
                            loadGuiaMedico(1,mGlobals,mEstado,"",mAdapterEstado);
                        }
                    }, 1000);
                }
            }
            return;
        }
    }

    /**
     * Creates the view model and observes its address; null addresses are ignored, so the last
     * known one is kept. Coordinates are requested only when permission is already held, and
     * otherwise the same request code 98 is raised again.
     */
    private void initLocalizacao(){
        mViewModel = new ViewModelProvider(this).get(LocalizacaoCoordenadaViewModel.class);

        mViewModel.getEnderecoLiveData().observe(this, endereco -> {
            if (endereco != null){
                mEndereco = endereco;
            }
        });

        if(!Globals.checkPermission(GuiaMedicoFiltroActivity.this,
                Manifest.permission.ACCESS_FINE_LOCATION)) {
            Globals.requestPermissions(GuiaMedicoFiltroActivity.this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 98);
        } else {
            mViewModel.obterCoordenadas(this);
        }
    }
}
