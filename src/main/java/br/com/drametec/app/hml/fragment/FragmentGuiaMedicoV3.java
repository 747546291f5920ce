/*
 * Drives the medical guide search screens by tying each filter field (state, city, neighbourhood,
 * plan, network, Unimed) to a filter adapter and loading its options through the sync service.
 * createEditFiltro turns a field into a click-only control, and a click hands the field's adapter,
 * current selection and search text to the subclass dialog. The many loadGuiaMedicoX helpers only
 * place their arguments into loadGuiaMedico's five parameter slots. Its callback fills the adapter
 * and caches state and city lists on the host activity. When a device address is known it also
 * preselects a value and cascades: state loads cities, city loads neighbourhoods and maybe plans
 * and networks, and network loads plans.
 */
package br.com.drametec.app.hml.fragment;

import android.Manifest;
import android.location.Address;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import br.com.drametec.app.hml.GuiaMedicoV3Activity;
import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.adapter.AbstractFiltroAdapter;
import br.com.drametec.app.hml.entity.GuiaMedicoEntity;
import br.com.drametec.app.hml.entity.UnimedMaisProximaEntity;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.LocalizacaoCoordenadaViewModel;
import br.com.drametec.app.hml.helper.MyLocationBusiness;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;
import br.com.drametec.app.hml.helper.ShowWarningMessage;
import br.com.drametec.app.hml.layout.EditTextCustom;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Subclasses supply three things: the dialog that lists an adapter's options, how a chosen item is
 * shown in a field, and the per-field setup that runs after each load.
 */
public abstract class FragmentGuiaMedicoV3 extends Fragment {


    /**
     * Only read here, by both failure callbacks, to report service errors for the host activity.
     */
    protected Globals mGlobals;

    /**
     * Host activity that holds the customer data (cliente), coopId and unimed, plus the
     * mListEstado, mListCidade and mListUnimed caches written by the load callbacks.
     */
    public GuiaMedicoV3Activity mActivity;

    public EditTextCustom mCidade;
    public EditTextCustom mBairro;
    public EditTextCustom mEstado;
    public EditTextCustom mPlano;
    public EditTextCustom mRede;
    public EditTextCustom mUnimed;
    public EditTextCustom mCpfCarteira;

    /**
     * Id of the city picked by location preselection. It is the city argument for the
     * neighbourhood, plan and network loads that follow, and stays empty until a city matches.
     */
    public String cidadeSelecionadaId = "";

    public AbstractFiltroAdapter mAdapterCidade;
    public AbstractFiltroAdapter mAdapterBairro;
    public AbstractFiltroAdapter mAdapterEstado;
    public AbstractFiltroAdapter mAdapterPlano;
    public AbstractFiltroAdapter mAdapterRede;
    public AbstractFiltroAdapter mAdapterUnimed;

    private LocalizacaoCoordenadaViewModel mViewModel;
    /**
     * Last non-null address from the location view model. While it is null, loadGuiaMedico only
     * fills adapters and does no automatic preselection or cascading.
     */
    private Address mEndereco;

    /**
     * Runs at the end of every HTTP success callback of both loaders, even when the response
     * Result is not 1, but not on failure.
     */
    public abstract void initEditFiltro(EditTextCustom editCustom);
    /**
     * Preselection passes a null title; auto-picking the only item of a one-item list passes an
     * empty one.
     */
    public abstract void setFiltro(EditTextCustom editText, GuiaMedicoEntity.Data data, String titulo);
    /**
     * No-op by default; subclasses that show a CPF or card field override it.
     */
    public void setCpfCarteira(String cpf){}

    public abstract void openFiltrosDialogFragment(
            AbstractFiltroAdapter mAdapter,
            String title,
            GuiaMedicoEntity.Data filtro,
            String userSearch);


    /**
     * Finds the field in view and makes it non-typing but clickable, so a tap opens the filter
     * dialog instead of the keyboard.
     */
    public EditTextCustom createEditFiltro(View view, int id, AbstractFiltroAdapter adapter){

        EditTextCustom editCustom = view.findViewById(id);
        editCustom.setDown();
        editCustom.setEnable(false);
        editCustom.setClickable(true);

        // The adapter is tagged on every sub-view of the field, so it can be read back from
        // whichever of them is at hand, including the EditText the click listener receives.
        editCustom.getDown().setTag(R.id.tag_guia_adapter, adapter);
        editCustom.getEditText().setTag(R.id.tag_guia_adapter, adapter);
        editCustom.getEditLayout().setTag(R.id.tag_guia_adapter, adapter);
        editCustom.getLayout().setTag(R.id.tag_guia_adapter, adapter);
        editCustom.getRelativeLayout().setTag(R.id.tag_guia_adapter, adapter);

        editCustom.setOnClickEditTextCustomListener(new EditTextCustom.IEditTextCustomCaller() {
            @Override
            public void onClickEditTextCustom(EditText view) {
                // A null view or a view without an adapter tag makes the click do nothing.
                if (view != null)
                {
                    AbstractFiltroAdapter adapter = (AbstractFiltroAdapter) view.getTag(R.id.tag_guia_adapter);
                    if (adapter != null) {
                        // The current choice and search text come from the tag_abs_filtro and
                        // tag_search_filtro tags. The loaders read tag_abs_filtro to tell whether
                        // the user already chose a value.
                        openFiltrosDialogFragment(adapter, adapter.getTitulo(),
                                (GuiaMedicoEntity.Data) view.getTag(R.id.tag_abs_filtro),
                                (String) view.getTag(R.id.tag_search_filtro));
                    }
                }
            }
        });

        return editCustom;
    }

    public void loadGuiaMedicoEstado(int id, Globals globals
            , EditTextCustom editText
            , AbstractFiltroAdapter adapter){

        // State, services, specialties and qualifications send no filter values; only id selects
        // which list the service returns.
        loadGuiaMedico(id, globals, editText, null, null , null, null, null, adapter);
    }


    public void loadGuiaMedicoServicos(int id, Globals globals
            , EditTextCustom editText
            , AbstractFiltroAdapter adapter){

        loadGuiaMedico(id, globals, editText, null, null , null, null, null, adapter);
    }


    public void loadGuiaMedicoCidades(int id, Globals globals
            , EditTextCustom editText
            , String params
            , AbstractFiltroAdapter adapter){

        // Ids seen in the cascade: 1 states, 2 cities (filtered by UF in the first slot), 3 plans,
        // 4 networks, 10 neighbourhoods (filtered by city id in the second slot).
        loadGuiaMedico(id, globals, editText, params,null , null, null, null, adapter);
    }


    public void loadGuiaMedicoBairros(int id, Globals globals
            , EditTextCustom editText
            , String params
            , AbstractFiltroAdapter adapter){

        loadGuiaMedico(id, globals, editText, null,params , null, null, null, adapter);
    }


    public void loadGuiaMedicoPlanos(int id, Globals globals
            , EditTextCustom editText
            , String params
            , String params1
            , String params2
            , AbstractFiltroAdapter adapter){

        // For plans, params1 (city) fills slot params1, params (Unimed code) fills params2 and
        // params2 (network id) fills params3.
        loadGuiaMedico(id, globals, editText, null,params1 , params, params2, null, adapter);
    }

    public void loadGuiaMedicoRedes(int id, Globals globals
            , EditTextCustom editText
            , String params
            , String params1
            , String params2
            , AbstractFiltroAdapter adapter){

        // Networks differ from plans only in the third value, which goes to params4 (the plan id)
        // instead of params3.
        loadGuiaMedico(id, globals, editText, null,params1 , params, null, params2, adapter);
    }

    public void loadGuiaMedicoEspecialidades(int id, Globals globals
            , EditTextCustom editText
            , AbstractFiltroAdapter adapter){

        loadGuiaMedico(id, globals, editText, null, null , null, null, null, adapter);
    }

    public void loadGuiaMedicoRecursos(int id, Globals globals
            , EditTextCustom editText
            , String params
            , AbstractFiltroAdapter adapter){

        loadGuiaMedico(id, globals, editText, null, null , params, null, null, adapter);
    }

    public void loadGuiaMedicoQualificacoes(int id, Globals globals
            , EditTextCustom editText
            , AbstractFiltroAdapter adapter){

        loadGuiaMedico(id, globals, editText, null, null , null, null, null, adapter);
    }

    public void loadGuiaMedicoUnimeds(int id, Globals globals
            , EditTextCustom editText
            , String params
            , String params1
            , String params2
            , AbstractFiltroAdapter adapter
            , RetornoUnimed retorno){


        // Nulls become empty strings because the callback checks params1.isEmpty() to decide when
        // to notify the caller.
        loadGuiaMedicoUnimed(globals, editText, params,(params1 == null) ? "" : params1,(params2 == null) ? "" : params2, adapter, retorno);
    }


    /**
     * Checks three sources in order: the customer's non-empty cdUnimed, then the logged-in coopId
     * if nonzero, then the activity's coopId unless it is -1. Example: no cdUnimed, login coopId 0
     * and activity coopId 42 gives "42". It returns "" when there is no activity or no source
     * applies.
     */
    public String getCodigoUnimed(){

        String cdUnimed = "";
        if (mActivity != null)
        {
            if (mActivity.cliente != null && mActivity.cliente.cdUnimed != null && !mActivity.cliente.cdUnimed.isEmpty())
                cdUnimed = mActivity.cliente.cdUnimed;
            else if (Globals.mLogin != null && Globals.mLogin.Data != null && Globals.mLogin.Data.coopId != 0)
                cdUnimed = (String.valueOf(Globals.mLogin.Data.coopId));
            else if (mActivity.coopId != -1)
                cdUnimed = (String.valueOf(mActivity.coopId));
        }

        return cdUnimed;
    }

    /**
     * Returns the customer's network id, or "" when there is no customer or the id is null or
     * empty.
     */
    public String getRedeId(){

        String redeId = "";

        if (mActivity.cliente != null && mActivity.cliente.redeId != null && !mActivity.cliente.redeId.isEmpty())
            redeId = mActivity.cliente.redeId;

        return redeId;
    }

    /**
     * Returns the customer's plan id, or "" under the same conditions as getRedeId.
     */
    public String getPlanoId(){

        String planoId = "";

        if (mActivity.cliente != null && mActivity.cliente.planoId != null && !mActivity.cliente.planoId.isEmpty())
            planoId = mActivity.cliente.planoId;

        return planoId;
    }

    /**
     * Runs asynchronously: it returns at once, and the adapter, the activity caches and any
     * cascaded loads are updated later in the callback.
     */
    public void loadGuiaMedico(final int id, final Globals globals
            , final EditTextCustom editText
            , String params
            , String params1
            , String params2
            , String params3
            , String params4
            , final AbstractFiltroAdapter adapter){

        // params4 is sent before params3, so where each helper puts a value decides which service
        // slot it fills.
        globals.mSyncService.getGuiaMedico(Globals.hashLogin
                , params
                , params1
                , params2
                , params4
                , params3
                , id, new retrofit.Callback<GuiaMedicoEntity>() {

                    @Override
                    public void success(final GuiaMedicoEntity t, Response response) {

                        // Only Result 1 with data fills the adapter. Any other response just
                        // re-initialises the field below.
                        if (t.Result == 1 && t.Data != null)
                        {

                            final AbstractFiltroAdapter abstractFiltroAdapter = adapter;


                            if (abstractFiltroAdapter != null) {
                                abstractFiltroAdapter.setData(t.Data);

                                // State and city lists are cached on the activity by id; the other
                                // lists are only kept in their adapters.
                                if (id == 1)
                                    mActivity.mListEstado = t.Data;

                                if (id == 2)
                                    mActivity.mListCidade = t.Data;


                                // Preselection and cascading run only once an address has come
                                // from the location view model.
                                if (mEndereco != null)
                                {


                                    if (id == 2)
                                    {
                                        // Skipped when a city is already tagged as chosen, so a
                                        // later reload does not overwrite the user's pick.
                                        if (editText.getEditText().getTag(R.id.tag_abs_filtro) == null)
                                        {
                                            String cidade = "";
                                            if (mEndereco != null)
                                                cidade = mEndereco.getLocality();

                                            // Matches the city by the address locality name. data
                                            // may be null when nothing matches, and setFiltro
                                            // receives it as is.
                                            GuiaMedicoEntity.Data data = abstractFiltroAdapter.getItemNome(
                                                    cidade
                                            );

                                            setFiltro(editText, data, null);

                                            if (data != null && data.id != null)
                                            {

                                                // The matched id is kept for the later plan and
                                                // network loads and drives the neighbourhood load at
                                                // once.
                                                cidadeSelecionadaId = data.id;

                                                //carregando bairros
                                                loadGuiaMedicoBairros(10, globals
                                                        , mBairro
                                                        , cidadeSelecionadaId
                                                        , mAdapterBairro
                                                );


                                                // Plans and networks are loaded here only when
                                                // nobody is logged in or the login has an empty card
                                                // number.
                                                if (Globals.mLogin == null || Globals.mLogin.Data == null || Globals.mLogin.Data.carteira.isEmpty())
                                                {
                                                    //carregando planos
                                                    loadGuiaMedicoPlanos(3, globals
                                                            , mPlano
                                                            , getCodigoUnimed()
                                                            , cidadeSelecionadaId
                                                            , getRedeId()
                                                            , mAdapterPlano
                                                    );

                                                    //carregando redes
                                                    loadGuiaMedicoRedes(4, globals
                                                            , mRede
                                                            , getCodigoUnimed()
                                                            , cidadeSelecionadaId
                                                            , getPlanoId()
                                                            , mAdapterRede
                                                    );
                                                }
                                            }
                                        }

                                    }
                                    else if (id == 1)
                                    {
                                        // The UF comes either from the address admin area,
                                        // converted to a code by getUfSigla and preselected, or
                                        // from a state the user already chose.
                                        String uf = "";

                                        if (editText.getEditText().getTag(R.id.tag_abs_filtro) == null)
                                        {
                                            if (mEndereco != null)
                                            {
                                                uf = MyLocationBusiness.getUfSigla(mEndereco.getAdminArea());
                                            }

                                            setFiltro(
                                                    editText
                                                    , abstractFiltroAdapter.getItemId(uf)
                                                    , null);

                                        }
                                        else
                                        {
                                            GuiaMedicoEntity.Data data = (GuiaMedicoEntity.Data)editText.getEditText().getTag(R.id.tag_abs_filtro);
                                            if (data != null)
                                            {
                                                uf = data.id;
                                            }
                                        }


                                        // Cities load whenever a UF was found, even when the user
                                        // picked the state, so the city list follows the state.
                                        if (!TextUtils.isEmpty(uf))
                                        {
                                            //carregando cidade
                                            loadGuiaMedicoCidades(2, globals
                                                    , mCidade
                                                    , uf
                                                    , mAdapterCidade
                                            );
                                        }
                                    }
                                    else if (id == 4)
                                    {

                                        //rede
                                        String rede = "";
                                        // The customer's network name, if any, is preselected only
                                        // when no network is already chosen. A match then loads
                                        // plans with that network's id.
                                        if (editText.getEditText().getTag(R.id.tag_abs_filtro) == null)
                                        {
                                            if (mActivity.cliente != null && mActivity.cliente.rede != null && !mActivity.cliente.rede.isEmpty())
                                            {
                                                rede = mActivity.cliente.rede;
                                            }

                                            if (!rede.isEmpty())
                                            {
                                                GuiaMedicoEntity.Data redeData
                                                        = abstractFiltroAdapter.getItemNome(rede);

                                                setFiltro(
                                                        editText
                                                        , redeData
                                                        , null);

                                                //carrega os planos
                                                if (redeData != null)
                                                loadGuiaMedicoPlanos(3, globals
                                                        , mPlano
                                                        , getCodigoUnimed()
                                                        , cidadeSelecionadaId
                                                        , redeData.id
                                                        , mAdapterPlano
                                                );
                                            }

                                        }
                                    }

                                }

                                // A one-item list is auto-selected with an empty title, after any
                                // preselection above.
                                if (t.Data.size() == 1)
                                    setFiltro(editText, abstractFiltroAdapter.getItemPosition(0), "");
                            }
                        }

                        initEditFiltro(editText);
                    }

                    @Override
                    public void failure(RetrofitError error) {

                        // Only the service error is reported; the field is not re-initialised on
                        // failure.
                        mGlobals.showMessageService(getActivity(), error);
                    }
                });

    }

    /**
     * Fetches Unimed units filtered by params, params1 and params2, and shows them in the given
     * adapter. It may report back through retorno.
     */
    public void loadGuiaMedicoUnimed(final Globals globals
            , final EditTextCustom editText
            , String params
            , String params1
            , String params2
            , final AbstractFiltroAdapter adapter
            , final RetornoUnimed retorno){

        globals.mSyncService.guiaMedicoUnimeds(
                params
                , params1
                , params2
                , new retrofit.Callback<UnimedMaisProximaEntity>() {

                    @Override
                    public void success(final UnimedMaisProximaEntity t, Response response) {

                        if (t.Result == 1 && t.Data != null)
                        {

                            List<GuiaMedicoEntity.Data> data = new ArrayList<>();
                            for (UnimedMaisProximaEntity.Data  d :t.Data
                                 ) {
                                // Each unit is converted to the generic filter item (code, name,
                                // latitude, longitude) so the shared adapter can list it.
                                data.add(new GuiaMedicoEntity.Data(d.cdUnimed, d.nmUnimed,d.latitude, d.longitude));
                            }

                            adapter.setData(data);

                            // The converted list is also cached on the activity.
                            mActivity.mListUnimed = data;

                            // With no second filter the caller is always notified. Otherwise it is
                            // notified only when exactly one unit comes back.
                            if (params1.isEmpty())
                                retorno.OnRetornoUnimed(t);
                            else
                            {
                                if (t.Data.size() == 1)
                                {
                                    // That single unit is shown in the field and stored as the
                                    // activity's unimed. Setting coopId to -1 stops
                                    // getCodigoUnimed from falling back to the activity's coopId.
                                    setFiltro(editText, adapter.getItemPosition(0), "");
                                    mActivity.unimed = adapter.getItemPosition(0);
                                    mActivity.coopId = -1;
                                    retorno.OnRetornoUnimed(t);
                                }
                            }
                        }
                        else
                        {
                            // Result not 1 or no data shows the service message, and the field is
                            // still re-initialised below.
                            new ShowWarningMessage(getActivity(), t.Message);
                        }
                        initEditFiltro(editText);
                    }

                    @Override
                    public void failure(RetrofitError error) {


                        mGlobals.showMessageService(getActivity(), error);
                    }
                });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 98 is the request code initLocalizacao uses. On a grant it fetches coordinates; a denial
        // leaves mEndereco null, so no preselection happens.
        if (requestCode == 98)
        {
            if (Globals.checkPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {

                if (mViewModel != null)
                    mViewModel.obterCoordenadas(getActivity());
            }
        }
    }

    /**
     * Sets up the view model, observes addresses, then asks for permission or starts fetching
     * coordinates.
     */
    private void initLocalizacao(){


        mViewModel = new ViewModelProvider(this).get(LocalizacaoCoordenadaViewModel.class);

        // Observed with this fragment as lifecycle owner. Null addresses are ignored, so the last
        // known one is kept.
        mViewModel.getEnderecoLiveData().observe(this, endereco -> {
            if (endereco != null)
                mEndereco = endereco;
        });

        // The permission request goes through the host activity, which must be a
        // ProgressAppCompatActivity for the cast to succeed.
        if (!Globals.checkPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION))
            Globals.requestPermissions(
                    (ProgressAppCompatActivity)getActivity(),
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    98);
        else
            mViewModel.obterCoordenadas(getActivity());
    }


    /**
     * Lets callers react to the Unimed list, for example to pick the nearest unit from its
     * coordinates.
     */
    public interface RetornoUnimed{

        public void OnRetornoUnimed(UnimedMaisProximaEntity operadoraMaisProxima);
    }
}
