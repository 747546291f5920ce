/*
 * Builds a search form where the state, city, neighbourhood, specialty and provider-type fields
 * are each filled by picking from a FiltrosDialogFragment list, and then starts
 * GuiaConsultaActivity with the chosen values. Each field's selection is stored in view tags on
 * its inner EditText, not in fields of this class. Those tags are read back by the click
 * listeners, the validation and the intent building. Picks come back through the
 * IAbstractFiltroCaller callbacks onClick and onClickList, which write the tags, clear the fields
 * that depend on the changed one and dismiss the dialog held in mFiltrosFragment. onCreateView
 * must run first, since it creates every view reference and adapter that the callbacks use.
 */
package br.com.drametec.app.hml.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.drametec.app.hml.GuiaConsultaActivity;
import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.adapter.AbstractFiltroAdapter;
import br.com.drametec.app.hml.adapter.IAbstractFiltroCaller;
import br.com.drametec.app.hml.dialog.FiltrosDialogFragment;
import br.com.drametec.app.hml.entity.GuiaMedicoEntity;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.KeyboardHelper;
import br.com.drametec.app.hml.helper.ShowWarningMessage;
import br.com.drametec.app.hml.layout.ButtonCustom;
import br.com.drametec.app.hml.layout.EditTextCustom;
import br.com.drametec.app.hml.old.GuiaMedicoActivity;

import java.util.ArrayList;
import java.util.List;

public class RedeCredenciadaFragment extends Fragment implements IAbstractFiltroCaller {

    /**
     * Adapter identifiers. Each adapter is built with one of these values, and it comes back as
     * tagAdapter in onClick and onClickList so the callback knows which field to update.
     */
    public static final int TAG_TIPO_PRESTADOR = 0;
    public static final int TAG_ESPECIALIDADE = 1;
    public static final int TAG_CIDADE = 2;
    public static final int TAG_BAIRRO = 3;
    public static final int TAG_ESTADO = 4;

    // region Classes
    private Globals mGlobals;
    /**
     * The host activity is cast to this type in onCreateView, so this fragment can only be
     * attached to a GuiaMedicoActivity.
     */
    private GuiaMedicoActivity mActivity;
    /**
     * Holds the dialog most recently opened by openFiltrosDialogFragment, so that the selection
     * callbacks can dismiss it.
     */
    private FiltrosDialogFragment mFiltrosFragment;
    // endregion

    // region Layouts
    private EditTextCustom mEstado, mCidade, mBairro, mEspecialidade, mTipoPrestador, mLocal;
    /**
     * Message shown only when the selected city's msgAtencao flag is set. It is hidden again on
     * every city change.
     */
    private TextView mMsgGuiaMedicoEstado;
    /**
     * One list adapter per picker field. Each is handed to the dialog as its data source and
     * reports clicks back to this fragment.
     */
    private AbstractFiltroAdapter mAdapterTipoPrestador, mAdapterEstado, mAdapterCidade, mAdapterBairro, mAdapterEspecialidade;
    // endregion

    public static RedeCredenciadaFragment newInstance() {
        return new RedeCredenciadaFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        View view = inflater.inflate(R.layout.fragment_rede_credenciada, container, false);

        // The application object must be a Globals instance, or this cast throws.
        mGlobals = (Globals) getActivity().getApplicationContext();
        mActivity = (GuiaMedicoActivity) getActivity();

        mMsgGuiaMedicoEstado = (TextView) view.findViewById(R.id.msg_guia_medico_estados);

        mTipoPrestador = (EditTextCustom) view.findViewById(R.id.edt_tipo_prestador);
        mTipoPrestador.setDown();
        mTipoPrestador.setEnable(false);
        mTipoPrestador.setClickable(true);
        // Clicking the text area opens the picker. The tags are read from v, which is the inner
        // EditText where setFiltro stores them, so the dialog opens with the current selection and
        // search text.
        mTipoPrestador.getEditText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFiltrosDialogFragment(mAdapterTipoPrestador, getString(R.string.selecione_tipo_prestador), (GuiaMedicoEntity.Data) v.getTag(R.id.tag_abs_filtro), (String) v.getTag(R.id.tag_search_filtro), (String) v.getTag(R.id.tag_tipo_prestador));
            }
        });
        // The down arrow is a separate view, so this listener reads the tags from the inner
        // EditText and not from v. Otherwise it would always pass nulls.
        mTipoPrestador.getDown().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View e = mTipoPrestador.getEditText();
                openFiltrosDialogFragment(mAdapterTipoPrestador, getString(R.string.selecione_tipo_prestador), (GuiaMedicoEntity.Data) e.getTag(R.id.tag_abs_filtro), (String) e.getTag(R.id.tag_search_filtro), (String) e.getTag(R.id.tag_tipo_prestador));
            }
        });

        mEspecialidade = (EditTextCustom) view.findViewById(R.id.edt_especialidade);
        mEspecialidade.setDown();
        mEspecialidade.setEnable(false);
        mEspecialidade.setClickable(true);
        mEspecialidade.getEditText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFiltrosDialogFragment(mAdapterEspecialidade, getString(R.string.selecione_especialidade), (GuiaMedicoEntity.Data) v.getTag(R.id.tag_abs_filtro), (String) v.getTag(R.id.tag_search_filtro), (String) v.getTag(R.id.tag_tipo_prestador));
            }
        });
        mEspecialidade.getDown().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View e = mEspecialidade.getEditText();
                openFiltrosDialogFragment(mAdapterEspecialidade, getString(R.string.selecione_especialidade), (GuiaMedicoEntity.Data) e.getTag(R.id.tag_abs_filtro), (String) e.getTag(R.id.tag_search_filtro), (String) e.getTag(R.id.tag_tipo_prestador));
            }
        });

        mEstado = (EditTextCustom) view.findViewById(R.id.edt_estado);
        mEstado.setDown();
        mEstado.setEnable(false);
        mEstado.setClickable(true);
        mEstado.getEditText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFiltrosDialogFragment(mAdapterEstado, getString(R.string.selecione_estado), (GuiaMedicoEntity.Data) v.getTag(R.id.tag_abs_filtro), (String) v.getTag(R.id.tag_search_filtro), (String) v.getTag(R.id.tag_tipo_prestador));
            }
        });
        mEstado.getDown().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View e = mEstado.getEditText();
                openFiltrosDialogFragment(mAdapterEstado, getString(R.string.selecione_estado), (GuiaMedicoEntity.Data) e.getTag(R.id.tag_abs_filtro), (String) e.getTag(R.id.tag_search_filtro), (String) e.getTag(R.id.tag_tipo_prestador));
            }
        });

        mCidade = (EditTextCustom) view.findViewById(R.id.edt_cidade);
        mCidade.setDown();
        mCidade.setEnable(false);
        mCidade.setClickable(true);
        mCidade.getEditText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFiltrosDialogFragment(mAdapterCidade, getString(R.string.selecione_cidade), (GuiaMedicoEntity.Data) v.getTag(R.id.tag_abs_filtro), (String) v.getTag(R.id.tag_search_filtro), (String) v.getTag(R.id.tag_tipo_prestador));
            }
        });
        mCidade.getDown().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View e = mCidade.getEditText();
                openFiltrosDialogFragment(mAdapterCidade, getString(R.string.selecione_cidade), (GuiaMedicoEntity.Data) e.getTag(R.id.tag_abs_filtro), (String) e.getTag(R.id.tag_search_filtro), (String) e.getTag(R.id.tag_tipo_prestador));
            }
        });

        mBairro = (EditTextCustom) view.findViewById(R.id.edt_bairro);
        mBairro.setDown();
        mBairro.setEnable(false);
        mBairro.setClickable(true);
        mBairro.getEditText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFiltrosDialogFragment(mAdapterBairro, getString(R.string.selecione_bairro), (GuiaMedicoEntity.Data) v.getTag(R.id.tag_abs_filtro), (String) v.getTag(R.id.tag_search_filtro), (String) v.getTag(R.id.tag_tipo_prestador));
            }
        });
        mBairro.getDown().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View e = mBairro.getEditText();
                openFiltrosDialogFragment(mAdapterBairro, getString(R.string.selecione_bairro), (GuiaMedicoEntity.Data) e.getTag(R.id.tag_abs_filtro), (String) e.getTag(R.id.tag_search_filtro), (String) e.getTag(R.id.tag_tipo_prestador));
            }
        });

        mLocal = (EditTextCustom) view.findViewById(R.id.edt_local);

        // Inicia Adapters
        mAdapterEspecialidade = new AbstractFiltroAdapter(getActivity(), new ArrayList<GuiaMedicoEntity.Data>(), TAG_ESPECIALIDADE, getString(R.string.selecione_especialidade_ou_area_atuacao), this);
        // Provider type is the only tag handled by onClickList, so its dialog can return several
        // picks. Its adapter uses a different constructor, with no hint string.
        mAdapterTipoPrestador = new AbstractFiltroAdapter(getActivity(), new ArrayList<GuiaMedicoEntity.Data>(), TAG_TIPO_PRESTADOR, false, this);
        mAdapterEstado = new AbstractFiltroAdapter(getActivity(), new ArrayList<GuiaMedicoEntity.Data>(), TAG_ESTADO, getString(R.string.selecione_estado), this);
        mAdapterCidade = new AbstractFiltroAdapter(getActivity(), new ArrayList<GuiaMedicoEntity.Data>(), TAG_CIDADE, getString(R.string.selecione_cidade), this);
        mAdapterBairro = new AbstractFiltroAdapter(getActivity(), new ArrayList<GuiaMedicoEntity.Data>(), TAG_BAIRRO, getString(R.string.selecione_bairro), this);

        // Seleciona o estado automaticamente quando houver apenas um
        if (mEstado.getEditText().getTag(R.id.tag_abs_filtro) == null) {
            // With exactly one entry, index 0 is that entry and is applied with an empty search
            // text.
            if (mAdapterEstado.getCount() == 1) {
                onClick(mAdapterEstado.getTag(0), "", TAG_ESTADO);
            }
            else if (!TextUtils.isEmpty("")){
                onClick(mAdapterEstado.getItemNome(""), "", TAG_ESTADO);
            }
        }

        ButtonCustom buttonBuscar = (ButtonCustom) view.findViewById(R.id.button_buscar);
        buttonBuscar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in form order, state, then city, and the first missing value stops
                // the search with its own warning.
                if (mEstado.getEditText().getTag(R.id.tag_abs_filtro) == null) {
                    new ShowWarningMessage(getActivity(), getString(R.string.selecione_um_estado));
                    return;
                }

                if (mCidade.getEditText().getTag(R.id.tag_abs_filtro) == null) {
                    new ShowWarningMessage(getActivity(), getString(R.string.selecione_uma_cidade));
                    return;
                }

                // At least one of specialty, provider type or free-text location is required.
                // Provider type is checked through tag_tipo_prestador because its tag_abs_filtro
                // is always set to null by its setters.
                if (mEspecialidade.getEditText().getTag(R.id.tag_abs_filtro) == null &&
                        mTipoPrestador.getEditText().getTag(R.id.tag_tipo_prestador) == null &&
                        TextUtils.isEmpty(mLocal.getText())) {
                    new ShowWarningMessage(getActivity(), getString(R.string.selecione_especialidade_tipo_prestador_local));
                    return;
                }

                // Optional selections fall back to empty strings so every extra is always present
                // in the intent.
                GuiaMedicoEntity.Data cidade = ((GuiaMedicoEntity.Data) mCidade.getEditText().getTag(R.id.tag_abs_filtro));
                String cidadeId = cidade != null ? cidade.id : "";

                GuiaMedicoEntity.Data bairro = ((GuiaMedicoEntity.Data) mBairro.getEditText().getTag(R.id.tag_abs_filtro));
                String bairroNome = bairro != null ? bairro.nome : "";

                GuiaMedicoEntity.Data especialidade = ((GuiaMedicoEntity.Data) mEspecialidade.getEditText().getTag(R.id.tag_abs_filtro));
                String especialidadeId = especialidade != null ? especialidade.id : "";

                // Provider ids are reformatted before being sent; see formataTipoPrestador.
                String tipoPrestador = formataTipoPrestador();

                Intent intent = new Intent(getActivity(), GuiaConsultaActivity.class);
                // The search mode is fixed at 1 and areaAtuacaoId is always empty from this form.
                intent.putExtra("tipoConsulta", 1);
                intent.putExtra("cidadeId", cidadeId);
                intent.putExtra("bairro", bairroNome);
                intent.putExtra("especialidadeId", especialidadeId);
                intent.putExtra("areaAtuacaoId", "");
                intent.putExtra("tipoPrestador", tipoPrestador);
                intent.putExtra("nome", mLocal.getText());

                startActivity(intent);
            }
        });

        // Hides any open keyboard, since every field except the location is filled through a
        // dialog.
        KeyboardHelper.hideKeyboard(getActivity());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();


    }

    // region Métodos Privados
    private void initEspecialidade() {
        // Restores the field text from the stored specialty entity. It does nothing when no
        // specialty is selected. initCidade and initBairro follow the same pattern.
        GuiaMedicoEntity.Data especialidade = ((GuiaMedicoEntity.Data) mEspecialidade.getEditText().getTag(R.id.tag_abs_filtro));
        if (especialidade != null) {
            mEspecialidade.setText(especialidade.nome);
        }
    }

    private void initCidade() {
        GuiaMedicoEntity.Data cidade = ((GuiaMedicoEntity.Data) mCidade.getEditText().getTag(R.id.tag_abs_filtro));
        if (cidade != null) {
            mCidade.setText(cidade.nome);
        }
    }

    private void initBairro() {
        GuiaMedicoEntity.Data bairro = ((GuiaMedicoEntity.Data) mBairro.getEditText().getTag(R.id.tag_abs_filtro));
        if (bairro != null) {
            mBairro.setText(bairro.nome);
        }
    }

    private void initTipoPrestador() {
        // The tag holds semicolon-joined idAux values written by setFiltroTipoPrestador or
        // setTipoPrestador.
        String tipoPrestador = (String) mTipoPrestador.getEditText().getTag(R.id.tag_tipo_prestador);
        if (tipoPrestador != null) {
            String[] tipoPrestadorId = tipoPrestador.split(";");
            String text = "";
            // Names are collected in adapter order, not tag order. For example, tag "3;7" against
            // adapter entries idAux 7 "X" then 3 "Y" displays "X;Y". An id that appears twice in
            // the tag adds its name twice.
            for (int i = 0; i < mAdapterTipoPrestador.getCount(); i++) {
                GuiaMedicoEntity.Data data = mAdapterTipoPrestador.getData().get(i);
                if (data != null) {
                    for (int j = 0; j < tipoPrestadorId.length; j++) {
                        if (data.idAux.equals(tipoPrestadorId[j])) {
                            text += (TextUtils.isEmpty(text) ? "" : ";") + data.nome;
                        }
                    }
                }
            }
            mTipoPrestador.setText(text);
        }
    }

    private String formataTipoPrestador() {
        String tipoPrestador = (String) mTipoPrestador.getEditText().getTag(R.id.tag_tipo_prestador);
        // Turns the semicolon list into a quoted-list fragment, for example "1;4;9" becomes
        // "1','4','9". A missing or empty tag gives "". A single id such as "5" is returned
        // unchanged.
        return TextUtils.isEmpty(tipoPrestador) ? "" : tipoPrestador.replace(";", "','");
    }

    private void openFiltrosDialogFragment(AbstractFiltroAdapter adapter, String tituloNome, GuiaMedicoEntity.Data absFiltroEntity, String filtro, String itensSelecionados) {
        // An entity with an empty name counts as no selection, so the dialog opens with nothing
        // preselected.
        if (absFiltroEntity != null && TextUtils.isEmpty(absFiltroEntity.nome)) absFiltroEntity = null;

        // With no adapter or no entries the click is silently ignored and no dialog is shown.
        if (adapter == null || adapter.getCount() == 0) return;

        mFiltrosFragment = new FiltrosDialogFragment();
        // The dialog's fields are set directly before show. It is not given arguments, so this
        // fragment must keep mFiltrosFragment to dismiss it.
        mFiltrosFragment.mAdapter = adapter;
        mFiltrosFragment.mFiltro = filtro;
        mFiltrosFragment.mTituloNome = tituloNome;
        mFiltrosFragment.mAbsFiltroEntity = absFiltroEntity;
        mFiltrosFragment.mItensSelecionados = itensSelecionados;
        mFiltrosFragment.show(getFragmentManager(), "FiltrosFragment");
    }

    /**
     * Shows the entity's name and stores the entity and the search text in tags. A null entity
     * clears the text and both tags, which is how dependent fields are reset.
     */
    private void setFiltro(EditTextCustom editText, GuiaMedicoEntity.Data filtro, String searchFiltro) {
        if (filtro != null) {
            editText.setText(filtro.nome);
            editText.getEditText().setTag(R.id.tag_abs_filtro, filtro);
            editText.getEditText().setTag(R.id.tag_search_filtro, searchFiltro);
        } else {
            editText.setText("");
            editText.getEditText().setTag(R.id.tag_abs_filtro, null);
            editText.getEditText().setTag(R.id.tag_search_filtro, null);
        }
    }

    /**
     * Stores only the single pick's idAux in tag_tipo_prestador and keeps tag_abs_filtro null, so
     * readers of this field use the id tag. A null entity clears all three tags.
     */
    private void setFiltroTipoPrestador(EditTextCustom editText, GuiaMedicoEntity.Data filtro, String searchFiltro) {
        if (filtro != null) {
            editText.setText(filtro.nome);
            editText.getEditText().setTag(R.id.tag_abs_filtro, null);
            editText.getEditText().setTag(R.id.tag_tipo_prestador, filtro.idAux);
            editText.getEditText().setTag(R.id.tag_search_filtro, searchFiltro);
        } else {
            editText.setText("");
            editText.getEditText().setTag(R.id.tag_abs_filtro, null);
            editText.getEditText().setTag(R.id.tag_tipo_prestador, null);
            editText.getEditText().setTag(R.id.tag_search_filtro, null);
        }
    }
    // endregion

    // region Método da classe de dialog click
    @Override
    public void onClick(GuiaMedicoEntity.Data item, String filtro, int tagAdapter) {
        // A single provider-type pick clears the specialty and reloads specialties for the city
        // currently stored in the city tag.
        if (tagAdapter == TAG_TIPO_PRESTADOR) {
            setFiltroTipoPrestador(mTipoPrestador, item, filtro);
            setFiltro(mEspecialidade, null, "");
            loadEspecialidade((GuiaMedicoEntity.Data) mCidade.getEditText().getTag(R.id.tag_abs_filtro));
        } else if (tagAdapter == TAG_ESPECIALIDADE) {
            setFiltro(mEspecialidade, item, filtro);
        } else if (tagAdapter == TAG_ESTADO) {
            // A new state clears the city and reloads cities by the state's idAux, or by "" when
            // the state was cleared.
            setFiltro(mEstado, item, filtro);
            setFiltro(mCidade, null, "");
            loadCidade(item != null ? item.idAux : "");
        } else if (tagAdapter == TAG_CIDADE) {
            // Hiding first means the warning is visible only when the newly chosen city is
            // non-null and flagged.
            mMsgGuiaMedicoEstado.setVisibility(View.GONE);
            if (item != null && item.msgAtencao) {
                mMsgGuiaMedicoEstado.setVisibility(View.VISIBLE);
            }
            // A new city clears and reloads both neighbourhood and specialty, since both lists
            // depend on the chosen city.
            setFiltro(mCidade, item, filtro);
            setFiltro(mBairro, null, "");
            loadBairro(item);
            setFiltro(mEspecialidade, null, "");
            loadEspecialidade(item);
        } else if (tagAdapter == TAG_BAIRRO) {
            setFiltro(mBairro, item, filtro);
        }
        // Runs after every tag, including values this method does not handle, so the dialog closes
        // on any single pick.
        if (mFiltrosFragment != null) mFiltrosFragment.dismiss();
    }

    @Override
    public void onClickList(List<GuiaMedicoEntity.Data> item, String filtro, int tagAdapter) {
        // Only provider-type multi-selection is handled here. List callbacks with any other tag
        // are ignored and leave the dialog open.
        if (tagAdapter == TAG_TIPO_PRESTADOR) {
            setTipoPrestador(item, filtro);
        }
    }

    private void setTipoPrestador(List<GuiaMedicoEntity.Data> item, String filtro) {
        if (item != null) {
            String nome = "";
            String id = "";
            // Only items flagged selecionado are kept, joined with ";" in list order. For example,
            // A(idAux 1, selected), B(not selected), C(idAux 4, selected) gives text "A;C" and tag
            // "1;4". If nothing is flagged, both are "".
            for (GuiaMedicoEntity.Data tmp : item) {
                if (tmp.selecionado) {
                    nome += (TextUtils.isEmpty(nome) ? "" : ";") + tmp.nome;
                    id += (TextUtils.isEmpty(id) ? "" : ";") + tmp.idAux;
                }
            }
            mTipoPrestador.setText(nome);
            // tag_abs_filtro stays null for this field, as in setFiltroTipoPrestador, so
            // validation and formataTipoPrestador depend only on tag_tipo_prestador.
            mTipoPrestador.getEditText().setTag(R.id.tag_abs_filtro, null);
            mTipoPrestador.getEditText().setTag(R.id.tag_search_filtro, filtro);
            mTipoPrestador.getEditText().setTag(R.id.tag_tipo_prestador, id);
        } else {
            mTipoPrestador.setText("");
            mTipoPrestador.getEditText().setTag(R.id.tag_abs_filtro, null);
            mTipoPrestador.getEditText().setTag(R.id.tag_search_filtro, null);
            mTipoPrestador.getEditText().setTag(R.id.tag_tipo_prestador, null);
        }
        // Changing provider types invalidates the specialty, so it is cleared and reloaded for the
        // current city, the same as a single pick in onClick.
        setFiltro(mEspecialidade, null, "");
        loadEspecialidade((GuiaMedicoEntity.Data) mCidade.getEditText().getTag(R.id.tag_abs_filtro));
        // Closes the dialog that delivered the list. It relies on mFiltrosFragment having been set
        // by openFiltrosDialogFragment.
        mFiltrosFragment.dismiss();
    }
    // endregion

    // region Métodos de carga

    private void loadTipoPrestador() {

    }

    /**
     * Called with the selected city entity, or with null when the city tag is empty.
     */
    private void loadEspecialidade(GuiaMedicoEntity.Data cidade) {

    }

    /**
     * Called by onClick with the chosen state's idAux, or "" when the state selection was cleared.
     */
    private void loadCidade(String estadoID) {

    }

    /**
     * Called from onClick with the newly chosen city, which may be null.
     */
    private void loadBairro(GuiaMedicoEntity.Data cidade) {

    }

    // endregion
}
