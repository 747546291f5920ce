/*
 * Base fragment for medical-guide filter screens: it turns EditTextCustom fields into
 * dropdown-like filters that open a subclass dialog, fills each filter's adapter from the national
 * guide service, and uses the device address to preselect state and city. Every loadGuiaMedico*
 * wrapper funnels into loadGuiaMedico, and a successful state load (tipo 1) with a known address
 * chains a city load into mCidade and mAdapterCidade. Location is started by initLocalizacao,
 * whose LiveData observers fill mEndereco and mLatLng; if permission is missing, request code 98
 * resumes the lookup in onRequestPermissionsResult.
 */
package br.com.drametec.app.hml.fragment;

import android.Manifest;
import android.location.Address;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.adapter.AbstractFiltroAdapter;
import br.com.drametec.app.hml.entity.GuiaMedicoEntity;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.LocalizacaoCoordenadaViewModel;
import br.com.drametec.app.hml.helper.MyLocationBusiness;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;
import br.com.drametec.app.hml.layout.EditTextCustom;

import com.google.android.gms.maps.model.LatLng;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class FragmentGuiaMedico extends Fragment {

    /**
     * Last non-null address from the view model; while it is still null, loadGuiaMedico skips the
     * state and city preselection entirely.
     */
    protected Address mEndereco;
    /**
     * Target adapter of the city load chained from a state result; the subclass needs to assign it
     * and mCidade before a state load succeeds with an address.
     */
    public AbstractFiltroAdapter mAdapterCidade;
    /**
     * Service callbacks report errors through this field rather than the globals parameter, so it
     * has to be assigned by the subclass.
     */
    protected Globals mGlobals;
    public EditTextCustom mCidade;
    /**
     * Latest non-null coordinates from the view model; null values are ignored so the last known
     * position is kept.
     */
    protected LatLng mLatLng;
    /**
     * Null until initLocalizacao runs, which is why the permission callback checks it.
     */
    private LocalizacaoCoordenadaViewModel mViewModel;

    /**
     * Called at the end of every response with a body, whether Result signalled success or not,
     * but not on a transport failure.
     */
    public abstract void initEditFiltro(EditTextCustom view);

    public abstract void setFiltro(EditTextCustom view, GuiaMedicoEntity.Data item, String search);

    /**
     * Both click listeners in createEditFiltro call this with the adapter's title plus the item
     * and search text read from the edit text's tags.
     */
    public abstract void openFiltrosDialogFragment(
            AbstractFiltroAdapter adapter,
            String titulo,
            GuiaMedicoEntity.Data item,
            String search);

    /**
     * The field is made non-editable but clickable, so input only happens through the dialog; the
     * selected item and search text must be kept in the edit text's tag_abs_filtro and
     * tag_search_filtro tags for the dialog to receive them.
     */
    public EditTextCustom createEditFiltro(View view, int resId, AbstractFiltroAdapter adapter) {
        EditTextCustom etc = view.findViewById(resId);
        etc.setDown();
        etc.setEnable(false);
        etc.setClickable(true);
        // The adapter is tagged on both views so each listener can find it from its own clicked
        // view.
        etc.getDown().setTag(R.id.tag_guia_adapter, adapter);
        etc.getEditText().setTag(R.id.tag_guia_adapter, adapter);
        etc.getEditText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A view without an adapter tag opens nothing.
                AbstractFiltroAdapter adapter = (AbstractFiltroAdapter) v.getTag(R.id.tag_guia_adapter);
                if (adapter != null) {
                    openFiltrosDialogFragment(
                            adapter,
                            adapter.getTitulo(),
                            (GuiaMedicoEntity.Data) v.getTag(R.id.tag_abs_filtro),
                            (String) v.getTag(R.id.tag_search_filtro));
                }
            }
        });
        etc.getDown().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The down icon carries no item tags of its own, so the item and search text are
                // read from the captured edit text instead.
                AbstractFiltroAdapter adapter = (AbstractFiltroAdapter) v.getTag(R.id.tag_guia_adapter);
                if (adapter != null) {
                    openFiltrosDialogFragment(
                            adapter,
                            adapter.getTitulo(),
                            (GuiaMedicoEntity.Data) etc.getEditText().getTag(R.id.tag_abs_filtro),
                            (String) etc.getEditText().getTag(R.id.tag_search_filtro));
                }
            }
        });
        return etc;
    }

    /**
     * Equivalente a loadGuiaMedicoServicos()
     */
    public void loadGuiaMedicoEstado(
            final int tipo,
            final Globals globals,
            final EditTextCustom estado,
            AbstractFiltroAdapter adapter) {
        // All ids are null, so only tipo distinguishes this request; the servicos, especialidades
        // and qualificacoes wrappers send the same shape.
        loadGuiaMedico(
                tipo,
                globals,
                estado,
                null,
                null,
                null,
                null,
                adapter);
    }

    /**
     * Equivalente a loadGuiaMedicoEstado()
     */
    public void loadGuiaMedicoServicos(
            final int tipo,
            final Globals globals,
            final EditTextCustom servicos,
            AbstractFiltroAdapter adapter) {
        loadGuiaMedico(
                tipo,
                globals,
                servicos,
                null,
                null,
                null,
                null,
                adapter);
    }

    /**
     * Busca as cidades do Guia Médico
     * @param uf Sigla do Estado: RN
     *
     */
    public void loadGuiaMedicoCidades(
            final int tipo,
            final Globals globals,
            final EditTextCustom cidade,
            final String uf,
            AbstractFiltroAdapter adapter) {
        // The state code goes into the idarea slot, e.g. "RN" for Rio Grande do Norte.
        loadGuiaMedico(
                tipo,
                globals,
                cidade,
                uf,
                null,
                null,
                null,
                adapter);
    }

    /**
     * Busca os planos disponiveis para a cidade selecionada
     */
    public void loadGuiaMedicoPlanos(
            final int tipo,
            final Globals globals,
            final EditTextCustom plano,
            final String uf,
            final String cidade,
            AbstractFiltroAdapter adapter) {
        // Parameters are positional: uf lands in idrecurso and cidade in idespecialidade.
        loadGuiaMedico(
                tipo,
                globals,
                plano,
                null,
                uf,
                cidade,
                null,
                adapter);
    }

    /**
     * Busca os nomes das redes referenciadas do plano escolhido
     */
    public void loadGuiaMedicoRedeReferenciadas(
            final int tipo,
            final Globals globals,
            final EditTextCustom rede,
            final String uf,
            final String plano,
            AbstractFiltroAdapter adapter) {
        // uf lands in idrecurso and plano in idrede.
        loadGuiaMedico(
                tipo,
                globals,
                rede,
                null,
                uf,
                null,
                plano,
                adapter);
    }

    /**
     * Busca as especialidades do Guia Médico
     */
    public void loadGuiaMedicoEspecialidades(
            final int tipo,
            final Globals globals,
            final EditTextCustom especialidade,
            AbstractFiltroAdapter adapter) {
        loadGuiaMedico(
                tipo,
                globals,
                especialidade,
                null,
                null,
                null,
                null,
                adapter);
    }

    /**
     * Busca os recursos(nome da especialidade) do plano escolhido
     */
    public void loadGuiaMedicoRecursos(
            final int tipo,
            final Globals globals,
            final EditTextCustom recurso,
            final String uf,
            AbstractFiltroAdapter adapter) {
        // uf lands in idrecurso; the other ids stay null.
        loadGuiaMedico(
                tipo,
                globals,
                recurso,
                null,
                uf,
                null,
                null,
                adapter);
    }

    /**
     * Equivalente a loadGuiaMedicoEspecialidades()
     */
    public void loadGuiaMedicoQualificacoes(
            final int tipo,
            final Globals globals,
            final EditTextCustom qualificacao,
            AbstractFiltroAdapter adapter) {
        loadGuiaMedico(
                tipo,
                globals,
                qualificacao,
                null,
                null,
                null,
                null,
                adapter);
    }

    /**
     * Reune todos os dados do Guia Médico
     */
    public void loadGuiaMedico(
            final int tipo,
            final Globals globals,
            final EditTextCustom filtroEditText,
            String idarea,
            String idrecurso,
            String idespecialidade,
            String idrede,
            AbstractFiltroAdapter adapter) {
        // The service takes idrede before idespecialidade, the reverse of this method's parameter
        // order.
        globals.mSyncService
                .getGuiaMedicoNacional(
                        Globals.hashLogin,
                        idarea,
                        idrecurso,
                        idrede,
                        idespecialidade,
                        tipo,
                        new Callback<GuiaMedicoEntity>() {
                            @Override
                            public void success(GuiaMedicoEntity entity, Response response) {
                                // Result 1 means success; any other value shows the server's
                                // Message instead of touching the adapter.
                                if (entity.Result == 1) {
                                    String codigo = "";
                                    // The data is replaced before the lookups below, so getItemId
                                    // and getItemNome search the new list.
                                    adapter.setData(entity.Data);
                                    if (mEndereco != null) {
                                        // 1 = estados, 2 = cidades
                                        if (tipo == 1) {
                                            // With nothing chosen yet, the state is guessed from
                                            // the address: its admin area is converted to a UF
                                            // code, and the item with that id is selected.
                                            if (filtroEditText.getEditText().getTag(R.id.tag_abs_filtro) == null) {
                                                codigo = MyLocationBusiness.getUfSigla(mEndereco.getAdminArea());
                                                GuiaMedicoEntity.Data estado = adapter.getItemId(codigo);
                                                setFiltro(filtroEditText, estado, null);
                                            } else {
                                                // An existing selection takes priority over the
                                                // location, and its id drives the city load.
                                                GuiaMedicoEntity.Data item = (GuiaMedicoEntity.Data) filtroEditText
                                                        .getEditText()
                                                        .getTag(R.id.tag_abs_filtro);
                                                if (item != null) {
                                                    codigo = item.id;
                                                }
                                            }

                                            // An empty code skips the chained city load, so the
                                            // city list stays unloaded until a state with an id is
                                            // set.
                                            if (!TextUtils.isEmpty(codigo)) {
                                                loadGuiaMedicoCidades(
                                                        2,
                                                        globals,
                                                        mCidade,
                                                        codigo,
                                                        mAdapterCidade);
                                            }
                                        } else if (tipo == 2) {
                                            // The city is matched by the address locality name
                                            // only when nothing is chosen yet; unlike the state
                                            // branch, no further load is chained.
                                            if (filtroEditText.getEditText().getTag(R.id.tag_abs_filtro) == null) {
                                                String localidade = mEndereco.getLocality();
                                                GuiaMedicoEntity.Data cidade = adapter.getItemNome(localidade);
                                                setFiltro(filtroEditText, cidade, null);
                                            }
                                        }
                                    }
                                    // A single-option list is auto-selected with an empty search;
                                    // this runs after the location branch, so it overrides any
                                    // location-based choice, e.g. one plan returned means that
                                    // plan is set.
                                    if (entity.Data.size() == 1) {
                                        setFiltro(filtroEditText, adapter.getItemPosition(0), "");
                                    }
                                } else {
                                    mGlobals.toastError(entity.Message);
                                }
                                // Runs for both Result branches so the subclass can refresh the
                                // field after every answer.
                                initEditFiltro(filtroEditText);
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                // Network or HTTP failures only show a message; the adapter and
                                // field are left as they were.
                                mGlobals.showMessageService(getActivity(), error);
                            }
                        });
    }
 
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 98 is the code used in initLocalizacao; coordinates are requested only if the permission
        // is now granted and the view model exists.
        if (requestCode == 98 && Globals.checkPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) && mViewModel != null) {
            mViewModel.obterCoordenadas(getActivity());
        }
    }

    public void initLocalizacao() {
        // Observers are bound to this fragment's lifecycle, so updates stop when it is destroyed;
        // a subclass must call this for mEndereco and mLatLng to ever be set.
        mViewModel = new ViewModelProvider(this).get(LocalizacaoCoordenadaViewModel.class);
        mViewModel.getLatlngLiveData().observe(this, latLng -> {
            if(latLng != null) {
                mLatLng = latLng;
            }
        });

        mViewModel.getEnderecoLiveData().observe(this, address -> {
            if(address != null) {
                mEndereco = address;
            }
        });
        // The cast requires the host activity to be a ProgressAppCompatActivity; returning here
        // defers the lookup to onRequestPermissionsResult.
        if (!Globals.checkPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                Globals.requestPermissions((ProgressAppCompatActivity) getActivity(),
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        98);
                return;
        }
        // Permission is already granted, so coordinates are requested straight away.
        mViewModel.obterCoordenadas(getActivity());
    }

}
