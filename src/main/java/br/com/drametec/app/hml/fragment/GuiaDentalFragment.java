/*
 * Builds a dental-guide search from cascading pickers and hands it to GuiaDentalConsultaActivity.
 * Each picker field keeps its chosen item in the R.id.tag_abs_filtro tag of its EditText. Those
 * tags are the only record of the user's choices, and onClickBuscar reads them back.
 * loadGuiaDental fills the adapters from the service. Choosing a state reloads the city list and
 * clears city and neighbourhood. Choosing a city reloads neighbourhoods using the stored state.
 * The host must be a GuiaDentalActivity and the application context a Globals.
 */
package br.com.drametec.app.hml.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import br.com.drametec.app.hml.GuiaDentalActivity;
import br.com.drametec.app.hml.GuiaDentalConsultaActivity;
import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.adapter.AbstractFiltroAdapter;
import br.com.drametec.app.hml.adapter.IAbstractFiltroCaller;
import br.com.drametec.app.hml.dialog.FiltrosDialogFragment;
import br.com.drametec.app.hml.entity.GuiaConsultaRequestEntity;
import br.com.drametec.app.hml.entity.GuiaDentalRequestEntity;
import br.com.drametec.app.hml.entity.GuiaMedicoEntity;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.KeyboardHelper;
import br.com.drametec.app.hml.helper.ShowWarningMessage;
import br.com.drametec.app.hml.layout.EditTextCustom;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Search form of the dental guide: dentist's name, state, city, neighbourhood and specialty, the
 * pickers filled from /UnimedRio/GuiaDental/{Estados,Cidades,Bairros,Especialidades}. A state is
 * required; Buscar opens the dental provider list with the filters (ESTADO, CIDADE, BAIRRO,
 * ESPECIALIDADE, NOME_PRESTADOR) and, when known, the device position. A quick search handed to the
 * host fills the name.
 */
public class GuiaDentalFragment extends FragmentGuiaMedico implements IAbstractFiltroCaller {

    /** The getGuiaDental types, also the tags of the pickers. */
    public static final int TAG_ESTADOS = 1;
    public static final int TAG_CIDADES = 2;
    public static final int TAG_BAIRROS = 3;
    public static final int TAG_ESPECIALIDADES = 4;

    private GuiaDentalActivity mActivity;
    private EditTextCustom mNome;
    private EditTextCustom mEstado;
    private EditTextCustom mBairro;
    private EditTextCustom mEspecialidade;

    private AbstractFiltroAdapter mAdapterEstado;
    private AbstractFiltroAdapter mAdapterBairro;
    private AbstractFiltroAdapter mAdapterEspecialidade;

    private FiltrosDialogFragment mFiltrosFragment;

    public static GuiaDentalFragment newInstance() {
        return new GuiaDentalFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guia_dental, container, false);

        // Both casts throw ClassCastException under any other application class or host activity.
        mGlobals = (Globals) getActivity().getApplicationContext();
        mActivity = (GuiaDentalActivity) getActivity();

        // The adapters exist before createEditFiltro binds them to fields. This fragment is their
        // caller, so a pick returns to onClick together with the adapter's tag constant.
        mAdapterEstado = new AbstractFiltroAdapter(getActivity(), new ArrayList<GuiaMedicoEntity.Data>(), TAG_ESTADOS, getString(R.string.selecione_estado), this);
        mAdapterCidade = new AbstractFiltroAdapter(getActivity(), new ArrayList<GuiaMedicoEntity.Data>(), TAG_CIDADES, getString(R.string.selecione_cidade), this);
        mAdapterBairro = new AbstractFiltroAdapter(getActivity(), new ArrayList<GuiaMedicoEntity.Data>(), TAG_BAIRROS, getString(R.string.selecione_bairro), this);
        mAdapterEspecialidade = new AbstractFiltroAdapter(getActivity(), new ArrayList<GuiaMedicoEntity.Data>(), TAG_ESPECIALIDADES, getString(R.string.selecione_especialidade), this);

        mNome = view.findViewById(R.id.edt_nome);
        // The keyboard's search key runs the same search as the Buscar button.
        mNome.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mNome.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    onClickBuscar();
                    return true;
                }
                return false;
            }
        });

        mEstado = createEditFiltro(view, R.id.edt_estado, mAdapterEstado);
        mCidade = createEditFiltro(view, R.id.edt_cidade, mAdapterCidade);
        mBairro = createEditFiltro(view, R.id.edt_bairro, mAdapterBairro);
        mEspecialidade = createEditFiltro(view, R.id.edt_especialidade, mAdapterEspecialidade);

        view.findViewById(R.id.button_buscar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickBuscar();
            }
        });

        // Prefers the SEARCH filter and falls back to NOME_PRESTADOR. For example, a request with
        // only NOME_PRESTADOR "Silva" fills the name with "Silva".
        if (mActivity.mGuiaRapido && mActivity.mGuiaRequest != null) {
            String nome = mActivity.mGuiaRequest.getFilter("SEARCH");
            mNome.setText(!TextUtils.isEmpty(nome) ? nome : mActivity.mGuiaRequest.getFilter("NOME_PRESTADOR"));
        }

        // Only states and specialties load at start. Cities and neighbourhoods depend on earlier
        // picks and are loaded from onClick.
        loadGuiaDental(TAG_ESTADOS, mEstado, null, null, mAdapterEstado);
        loadGuiaDental(TAG_ESPECIALIDADES, mEspecialidade, null, null, mAdapterEspecialidade);

        initLocalizacao();
        KeyboardHelper.hideKeyboard(getActivity());

        return view;
    }

    /**
     * Fills a picker. A single answer is picked at once.
     */
    private void loadGuiaDental(final int tipo, final EditTextCustom editText, String uf, String cidadeId, final AbstractFiltroAdapter adapter) {
        // The field shows a spinner until either callback stops it.
        editText.startProgressBar();
        mGlobals.mSyncService.getGuiaDental(Globals.hashLogin, uf, cidadeId, tipo, new Callback<GuiaMedicoEntity>() {
            @Override
            public void success(GuiaMedicoEntity entity, Response response) {
                // The answer may arrive after the fragment is detached, when getActivity() is
                // null, so it is dropped.
                if (!isAdded()) return;
                editText.stopProgressBar();
                // A successful answer with null Data changes nothing and shows no warning.
                if (entity.Result == 1 && entity.Data != null) {
                    adapter.setData(entity.Data);
                    // A single item is chosen as if the user had tapped it, with empty search
                    // text. A single state therefore cascades straight into loading its cities,
                    // and a single city into loading its neighbourhoods.
                    if (entity.Data.size() == 1) {
                        onClick(adapter.getItemPosition(0), "", tipo);
                    }
                } else if (entity.Result != 1) {
                    new ShowWarningMessage(getActivity(), entity.Message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (!isAdded()) return;
                editText.stopProgressBar();
                mGlobals.showMessageService(getActivity(), error);
            }
        });
    }

    @Override
    public void onClick(GuiaMedicoEntity.Data item, String filtro, int tag) {
        // Dispatches on the adapter's tag constant, so each case updates only its own field and
        // the fields downstream of it.
        switch (tag) {
            case TAG_ESTADOS:
                setFiltro(mEstado, item, filtro);
                // Clearing the downstream fields stops a city of another state from staying
                // selected. Emptying both adapters keeps their pickers closed until new data
                // arrives, because openFiltrosDialogFragment needs a non-empty list.
                setFiltro(mCidade, null, "");
                setFiltro(mBairro, null, "");
                mAdapterCidade.clearData();
                mAdapterBairro.clearData();
                // A null item clears the state and leaves the city list empty.
                if (item != null) {
                    loadGuiaDental(TAG_CIDADES, mCidade, item.id, null, mAdapterCidade);
                }
                break;
            case TAG_CIDADES:
                setFiltro(mCidade, item, filtro);
                setFiltro(mBairro, null, "");
                mAdapterBairro.clearData();
                // Neighbourhoods need both the state id and the city id. The state is read back
                // from its field's tag.
                GuiaMedicoEntity.Data estado = (GuiaMedicoEntity.Data) mEstado.getEditText().getTag(R.id.tag_abs_filtro);
                if (item != null && estado != null) {
                    loadGuiaDental(TAG_BAIRROS, mBairro, estado.id, item.id, mAdapterBairro);
                }
                break;
            case TAG_BAIRROS:
                setFiltro(mBairro, item, filtro);
                break;
            case TAG_ESPECIALIDADES:
                setFiltro(mEspecialidade, item, filtro);
                break;
        }
        // Closes the dialog the pick came from. After an auto-pick with no dialog open,
        // mFiltrosFragment is null and this does nothing.
        if (mFiltrosFragment != null) {
            mFiltrosFragment.dismiss();
            mFiltrosFragment = null;
        }
    }

    /**
     * Multiple selection has no effect in this form; only single picks through onClick are used.
     */
    @Override
    public void onClickList(List<GuiaMedicoEntity.Data> itens, String filtro, int tag) {
    }

    private void onClickBuscar() {
        // The state is the one required filter. Without it, a warning is shown and nothing opens.
        GuiaMedicoEntity.Data estado = (GuiaMedicoEntity.Data) mEstado.getEditText().getTag(R.id.tag_abs_filtro);
        if (estado == null) {
            new ShowWarningMessage(getActivity(), getString(R.string.selecione_um_estado));
            return;
        }

        // ESTADO always comes first. City, neighbourhood and specialty are added only when picked,
        // in that order.
        List<GuiaConsultaRequestEntity.Filters> filters = new ArrayList<>();
        filters.add(new GuiaConsultaRequestEntity.Filters("ESTADO", estado.id));
        adicionaFiltro(filters, "CIDADE", mCidade);
        adicionaFiltro(filters, "BAIRRO", mBairro);
        adicionaFiltro(filters, "ESPECIALIDADE", mEspecialidade);
        // The name is trimmed, and a blank name adds no filter.
        String nome = mNome.getText().trim();
        if (!TextUtils.isEmpty(nome)) {
            filters.add(new GuiaConsultaRequestEntity.Filters("NOME_PRESTADOR", nome));
        }

        GuiaConsultaRequestEntity.Geo geo = null;
        if (mLatLng != null) {
            geo = new GuiaConsultaRequestEntity.Geo(String.valueOf(mLatLng.latitude), String.valueOf(mLatLng.longitude));
        }

        Intent intent = new Intent(getActivity(), GuiaDentalConsultaActivity.class);
        // Apart from the filters, the position and the sort, the request gets fixed values. With a
        // position the sort is DISTANCIA_ASC, otherwise SCORE.
        intent.putExtra("request", new GuiaDentalRequestEntity(0, filters, geo, "ADVANCED", false, geo != null ? "DISTANCIA_ASC" : "SCORE"));
        startActivity(intent);
    }

    /**
     * Adds the key with the picked item's id. A field with nothing picked adds nothing.
     */
    private void adicionaFiltro(List<GuiaConsultaRequestEntity.Filters> filters, String chave, EditTextCustom campo) {
        GuiaMedicoEntity.Data item = (GuiaMedicoEntity.Data) campo.getEditText().getTag(R.id.tag_abs_filtro);
        if (item != null) {
            filters.add(new GuiaConsultaRequestEntity.Filters(chave, item.id));
        }
    }

    @Override
    public void initEditFiltro(EditTextCustom editFiltro) {
        // Restores the visible name from the item stored in the tag, for example after the view is
        // rebuilt.
        GuiaMedicoEntity.Data item = (GuiaMedicoEntity.Data) editFiltro.getEditText().getTag(R.id.tag_abs_filtro);
        if (item != null) {
            editFiltro.setText(item.nome);
        }
    }

    /**
     * The pick and the text typed to find it live in the field's tags; null clears both.
     */
    @Override
    public void setFiltro(EditTextCustom editFiltro, GuiaMedicoEntity.Data item, String filtro) {
        // A picked item sets the shown name, the item and its search text together, so the tags
        // never disagree with the text.
        if (item != null) {
            editFiltro.setText(item.nome);
            editFiltro.getEditText().setTag(R.id.tag_abs_filtro, item);
            editFiltro.getEditText().setTag(R.id.tag_search_filtro, filtro);
        } else {
            editFiltro.setText("");
            editFiltro.getEditText().setTag(R.id.tag_abs_filtro, null);
            editFiltro.getEditText().setTag(R.id.tag_search_filtro, null);
        }
    }

    /**
     * Nothing opens while the list is empty (e.g. cities before a state).
     */
    @Override
    public void openFiltrosDialogFragment(AbstractFiltroAdapter adapter, String titulo, GuiaMedicoEntity.Data item, String filtro) {
        // Requires a non-null adapter with at least one item.
        if (adapter != null && adapter.getData().size() > 0) {
            // Kept so that onClick can dismiss it once a pick is made.
            mFiltrosFragment = new FiltrosDialogFragment();
            mFiltrosFragment.mAdapter = adapter;
            mFiltrosFragment.mFiltro = filtro;
            mFiltrosFragment.mTituloNome = titulo;
            mFiltrosFragment.mAbsFiltroEntity = item;
            mFiltrosFragment.show(getFragmentManager(), "FiltrosFragment");
        }
    }
}
