/*
 * A quick-search screen for finding doctors: the user picks a city from a list loaded for the
 * state held in mUF, can then pick a specialty from a list loaded for that city, can type a doctor
 * name, and then starts GuiaConsultaActivity with the chosen ids as extras. Each selection lives
 * on its EditText as two view tags, the chosen Data and the last search text. onClick is the one
 * path that writes those tags, whether a pick comes from the dialog or is made automatically.
 * Choosing a city clears the specialty and reloads the specialty list, so the order is: city list,
 * then city, then specialty list. A location view model supplies an address whose locality
 * preselects the city when none is chosen yet.
 */
package br.com.drametec.app.hml.fragment;

import android.Manifest.permission;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.location.Address;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import br.com.drametec.app.hml.GuiaConsultaActivity;
import br.com.drametec.app.hml.MainActivity;
import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.adapter.AbstractFiltroAdapter;
import br.com.drametec.app.hml.adapter.IAbstractFiltroCaller;
import br.com.drametec.app.hml.dialog.FiltrosDialogFragment;
import br.com.drametec.app.hml.entity.GuiaMedicoEntity;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.LocalizacaoCoordenadaViewModel;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;
import br.com.drametec.app.hml.helper.ShowWarningMessage;
import br.com.drametec.app.hml.layout.TextViewCustom;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PesquisaRapidaFragment extends Fragment implements IAbstractFiltroCaller {
    /**
     * The tag constants are given to each adapter and come back in onClick, which uses them only
     * to tell which field a pick belongs to.
     */
    public static final int TAG_ESPECIALIDADE = 0;
    public static final int TAG_CIDADE = 2;
    private Globals mGlobals;
    private MainActivity mActivity;
    /**
     * Holds the most recently opened dialog so onClick can dismiss it after any pick.
     */
    private FiltrosDialogFragment mFiltrosFragment;
    private TextViewCustom mDataAtual;
    private AbstractFiltroAdapter mAdapterEspecialidade;
    private EditText mEspecialidade;
    private EditText mNomeMedico;
    private AbstractFiltroAdapter mAdapterCidade;
    private EditText mCidade;
    private String mUF;
    private LocalizacaoCoordenadaViewModel mViewModel;
    /**
     * Holds the last non-null address from the view model. It stays null until a location lookup
     * delivers one.
     */
    private Address mEndereco;

    public static PesquisaRapidaFragment newInstance(int view) {
        PesquisaRapidaFragment fragment = new PesquisaRapidaFragment();
        Bundle args = new Bundle();
        args.putInt("view", view);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pesquisa_rapida, container, false);
        initLocalizacao();
        mActivity = (MainActivity) getActivity();
        mGlobals = (Globals) mActivity.getApplicationContext();
        getArguments().getInt("view");
        mUF = "SP";
        // Both adapters start empty and are filled only by network callbacks. Until then
        // openFiltrosDialogFragment returns without opening a dialog.
        mAdapterEspecialidade = new AbstractFiltroAdapter(getActivity(), new ArrayList<GuiaMedicoEntity.Data>(), TAG_ESPECIALIDADE, getString(R.string.selecione_especialidade_ou_area_atuacao), this);
        mAdapterCidade = new AbstractFiltroAdapter(getActivity(), new ArrayList<GuiaMedicoEntity.Data>(), TAG_CIDADE, getString(R.string.selecione_cidade), this);
        mDataAtual = view.findViewById(R.id.txt_data_atual);
        mEspecialidade = (EditText) view.findViewById(R.id.edt_especialidade);
        // With focus and cursor turned off, a tap runs the click listener and opens the picker
        // instead of the keyboard.
        mEspecialidade.setCursorVisible(false);
        mEspecialidade.setFocusable(false);
        mEspecialidade.setFocusableInTouchMode(false);
        mEspecialidade.setClickable(true);
        mEspecialidade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view's own tags pass the current pick and last search text, so the dialog
                // reopens showing them.
                openFiltrosDialogFragment(mAdapterEspecialidade, getString(R.string.selecione_especialidade), (GuiaMedicoEntity.Data) v.getTag(R.id.tag_abs_filtro), (String) v.getTag(R.id.tag_search_filtro));
            }
        });
        mCidade = (EditText) view.findViewById(R.id.edt_cidade);
        mCidade.setCursorVisible(false);
        mCidade.setFocusable(false);
        mCidade.setFocusableInTouchMode(false);
        mCidade.setClickable(true);
        mCidade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFiltrosDialogFragment(mAdapterCidade, getString(R.string.selecione_cidade), (GuiaMedicoEntity.Data) v.getTag(R.id.tag_abs_filtro), (String) v.getTag(R.id.tag_search_filtro));
            }
        });
        mNomeMedico = (EditText) view.findViewById(R.id.edt_nome_medico);
        ImageView imgPesquisar = (ImageView) view.findViewById(R.id.img_pesquisar);
        // SRC_IN tints every opaque pixel of the icon with the white color resource.
        imgPesquisar.setColorFilter(ContextCompat.getColor(getActivity(), R.color.text_color_white), PorterDuff.Mode.SRC_IN);
        imgPesquisar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickPesquisar();
            }
        });
        // Starts the city request during creation. With mUF set to "SP" just above, the
        // empty-state branch of loadCidade is not taken here.
        loadCidade(mUF);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so an address that arrived after the city list loaded is applied
        // here. When an address is known and no city is chosen yet, the city is set to the lookup
        // result.
        setDataAtual();
        setCidade();
    }

    /**
     * Fetches the cities for a state. With Result 1 the adapter is filled. If exactly one city
     * comes back it is picked at once, which through onClick also loads its specialties.
     * Otherwise, when no city is chosen and an address is known, the city matching the address
     * locality is picked. An empty state clears the list and the selection, and the specialty
     * selection too.
     */
    private void loadCidade(String uf) {
        if (!TextUtils.isEmpty(uf)) {
            mGlobals.mSyncService.guiaMedicoCidade(Globals.hashLogin, "", uf, new retrofit.Callback<GuiaMedicoEntity>() {
                @Override
                public void success(GuiaMedicoEntity entity, Response response) {
                    if (entity.Result == 1) {
                        mAdapterCidade.setData(entity.Data);
                        if (entity.Data.size() == 1)
                            onClick(mAdapterCidade.getItemPosition(0), "", TAG_CIDADE);
                        else if (mCidade.getTag(R.id.tag_abs_filtro) == null && mEndereco != null)
                            onClick(mAdapterCidade.getItemNome(mEndereco.getLocality()), "", TAG_CIDADE);
                    } else
                        new ShowWarningMessage(getActivity(), entity.Message);
                    // Runs after both outcomes, so the text always matches the stored city tag
                    // once the request returns.
                    initCidade();
                }

                @Override
                public void failure(RetrofitError error) {
                    mGlobals.showMessageService(getActivity(), error);
                }
            });
        } else {
            mAdapterCidade.clearData();
            onClick(null, "", TAG_CIDADE);
        }
    }

    /**
     * Writes the stored city's name back into the field. When no city is stored the text is left
     * as it is.
     */
    private void initCidade() {
        GuiaMedicoEntity.Data filtro = (GuiaMedicoEntity.Data) mCidade.getTag(R.id.tag_abs_filtro);
        if (filtro != null) {
            mCidade.setText(filtro.nome);
        }
    }

    /**
     * Requests the specialties for the chosen city's id. A null city sends no request, and the
     * adapter keeps whatever list it already held.
     */
    private void loadEspecialidade(GuiaMedicoEntity.Data mAbsFiltroEntity) {
        if (mAbsFiltroEntity != null) {
            mGlobals.mSyncService.guiaMedicoEspecialidade(Globals.hashLogin, "", mAbsFiltroEntity.id, new retrofit.Callback<GuiaMedicoEntity>() {
                @Override
                public void success(GuiaMedicoEntity entity, Response response) {
                    if (entity.Result == 1) {
                        mAdapterEspecialidade.setData(entity.Data);
                        // A city with exactly one specialty has it selected without opening the
                        // dialog.
                        if (entity.Data.size() == 1)
                            onClick(mAdapterEspecialidade.getItemPosition(0), "", TAG_ESPECIALIDADE);
                    } else
                        new ShowWarningMessage(getActivity(), entity.Message);
                    initEspecialidade();
                }

                @Override
                public void failure(RetrofitError error) {
                    mGlobals.showMessageService(getActivity(), error);
                }
            });
        }
    }

    private void initEspecialidade() {
        GuiaMedicoEntity.Data filtro = (GuiaMedicoEntity.Data) mEspecialidade.getTag(R.id.tag_abs_filtro);
        if (filtro != null) {
            mEspecialidade.setText(filtro.nome);
        }
    }

    /**
     * A selection whose name is empty is passed to the dialog as no selection. When the adapter is
     * null or empty, no dialog is created and mFiltrosFragment keeps its earlier value.
     */
    private void openFiltrosDialogFragment(AbstractFiltroAdapter mAdapter, String mTituloNome, GuiaMedicoEntity.Data mAbsFiltroEntity, String mFiltro) {
        if (mAbsFiltroEntity != null) {
            if (TextUtils.isEmpty(mAbsFiltroEntity.nome))
                mAbsFiltroEntity = null;
        }
        if (mAdapter == null || mAdapter.getCount() == 0)
            return;
        mFiltrosFragment = new FiltrosDialogFragment();
        mFiltrosFragment.mAdapter = mAdapter;
        mFiltrosFragment.mFiltro = mFiltro;
        mFiltrosFragment.mTituloNome = mTituloNome;
        mFiltrosFragment.mAbsFiltroEntity = mAbsFiltroEntity;
        mFiltrosFragment.show(getFragmentManager(), "FiltrosFragment");
    }

    @Override
    public void onClickList(List<GuiaMedicoEntity.Data> mData, String mFiltro, int mTag) {

    }

    /**
     * Sets the text and both tags together, so the text, the search and the dialog state stay in
     * step. A null selection clears all three.
     */
    private void setFiltro(EditText edtFiltro, GuiaMedicoEntity.Data mAbsFiltroEntity, String mFiltro) {
        if (mAbsFiltroEntity != null) {
            edtFiltro.setText(mAbsFiltroEntity.nome);
            edtFiltro.setTag(R.id.tag_abs_filtro, mAbsFiltroEntity);
            edtFiltro.setTag(R.id.tag_search_filtro, mFiltro);
        } else {
            edtFiltro.setText("");
            edtFiltro.setTag(R.id.tag_abs_filtro, null);
            edtFiltro.setTag(R.id.tag_search_filtro, null);
        }
    }

    /**
     * Called from onStart. It picks the city from the address only while no city is stored, so a
     * city the user chose is never replaced.
     */
    public void setCidade() {
        if (mEndereco != null && mCidade.getTag(R.id.tag_abs_filtro) == null) {
            String cidade = mEndereco.getLocality();
            onClick(mAdapterCidade.getItemNome(cidade), "", TAG_CIDADE);
        }
    }

    /**
     * A city pick also clears the specialty and reloads the specialty list for the new city. A
     * null city clears the specialty but requests nothing. Every call dismisses the last opened
     * dialog, automatic picks included.
     */
    @Override
    public void onClick(GuiaMedicoEntity.Data mAbsFiltroEntity, String mFiltro, int mTag) {
        if (mTag == TAG_ESPECIALIDADE) {
            setFiltro(mEspecialidade, mAbsFiltroEntity, mFiltro);
        } else if (mTag == TAG_CIDADE) {
            setFiltro(mCidade, mAbsFiltroEntity, mFiltro);
            setFiltro(mEspecialidade, null, "");
            loadEspecialidade(mAbsFiltroEntity);
        }
        if (mFiltrosFragment != null)
            mFiltrosFragment.dismiss();
    }

    /**
     * Needs a state and a city; the specialty and the name may be empty and are sent as empty
     * strings. For example, a city with id "10" and no specialty gives cidadeId "10" and
     * especialidadeId "".
     */
    private void onClickPesquisar() {
        if (TextUtils.isEmpty(mUF)) {
            new ShowWarningMessage(getActivity(), getString(R.string.selecione_um_estado));
            return;
        }
        if (mCidade.getTag(R.id.tag_abs_filtro) == null) {
            new ShowWarningMessage(getActivity(), getString(R.string.selecione_uma_cidade));
            return;
        }
        String nome = mNomeMedico.getText().toString();
        GuiaMedicoEntity.Data mCidadeFiltro = (GuiaMedicoEntity.Data) mCidade.getTag(R.id.tag_abs_filtro);
        String cidadeId = "";
        if (mCidadeFiltro != null)
            cidadeId = mCidadeFiltro.id;
        GuiaMedicoEntity.Data mEspecialidadeFiltro = (GuiaMedicoEntity.Data) mEspecialidade.getTag(R.id.tag_abs_filtro);
        String especialidadeId = "";
        if (mEspecialidadeFiltro != null) {
            especialidadeId = mEspecialidadeFiltro.id;
        }
        Intent gui = new Intent(getActivity(), GuiaConsultaActivity.class);
        // Fixed extras: tipoConsulta 0 and empty bairro, areaAtuacaoId and tipoPrestador, because
        // this screen has no fields for them.
        gui.putExtra("tipoConsulta", 0);
        gui.putExtra("cidadeId", cidadeId);
        gui.putExtra("bairro", "");
        gui.putExtra("especialidadeId", especialidadeId);
        gui.putExtra("areaAtuacaoId", "");
        gui.putExtra("tipoPrestador", "");
        gui.putExtra("nome", TextUtils.isEmpty(nome) ? "" : nome);
        startActivity(gui);
    }

    /**
     * Builds text of the form weekday, day, "de", month, "de", year in the default locale. The
     * short weekday name gets its first letter uppercased, so "qua" becomes "Qua".
     */
    private void setDataAtual() {
        Calendar calendar = Calendar.getInstance();
        String dayOfWeek = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault());
        dayOfWeek = dayOfWeek.substring(0, 1).toUpperCase() + dayOfWeek.substring(1);
        String dayOfMonth = Integer.toString(calendar.get(Calendar.DAY_OF_MONTH));
        String monthOfyear = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
        String year = Integer.toString(calendar.get(Calendar.YEAR));
        mDataAtual.setText(dayOfWeek + " " + dayOfMonth
                + " de " + monthOfyear
                + " de " + year);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 98 is the request code passed by initLocalizacao. Coordinates are fetched only if the
        // fine-location permission is now granted.
        if (requestCode == 98) {
            if (Globals.checkPermission(getActivity(), permission.ACCESS_FINE_LOCATION)) {
                if (mViewModel != null)
                    mViewModel.obterCoordenadas(getActivity());
            }
        }
    }

    /**
     * Creates the location view model and starts the lookup. Without the fine-location permission
     * it asks for it, and the lookup then runs from onRequestPermissionsResult instead.
     */
    public void initLocalizacao() {
        mViewModel = new ViewModelProvider(this).get(LocalizacaoCoordenadaViewModel.class);
        // The observer is bound to the view's lifecycle. Null addresses are ignored, so the
        // last known address is kept.
        mViewModel.getEnderecoLiveData().observe(getViewLifecycleOwner(), endereco -> {
            if (endereco != null) {
                mEndereco = endereco;
            }
        });
        if (!Globals.checkPermission(getActivity(),
                permission.ACCESS_FINE_LOCATION)) {
            Globals.requestPermissions((ProgressAppCompatActivity) getActivity(), new String[]{permission.ACCESS_FINE_LOCATION}, 98);
        } else {
            mViewModel.obterCoordenadas(getActivity());
        }
    }
}
