/*
 * Looks up protocols by status and/or number and shows them as sections. init builds the list and
 * the status filter, then loadProtocoloStatus fetches the status options, selects the first one
 * and runs a search straight away. The chosen status is kept as the tag_abs_filtro tag on the
 * status field's EditText. setFiltro writes that tag, and the filter dialog and the Buscar button
 * read it, so it is the single shared selection. Tapping an element calls loadProtocoloDetalhes,
 * which fetches its details and opens ProtocoloDetalheActivity. A Result of 99 from any service
 * shows a warning whose dismissal signs the user out.
 */
package br.com.drametec.app.hml;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.drametec.app.hml.adapter.AbstractFiltroAdapter;
import br.com.drametec.app.hml.adapter.IAbstractFiltroCaller;
import br.com.drametec.app.hml.adapter.SecaoRecyclerViewAdapter;
import br.com.drametec.app.hml.dialog.FiltrosDialogFragment;
import br.com.drametec.app.hml.entity.GuiaMedicoEntity;
import br.com.drametec.app.hml.entity.ProtocoloEntity;
import br.com.drametec.app.hml.entity.Secao;
import br.com.drametec.app.hml.fragment.NavigationDrawerFragment;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.IShowWarningMessageCaller;
import br.com.drametec.app.hml.helper.KeyboardHelper;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;
import br.com.drametec.app.hml.helper.ShowWarningMessage;
import br.com.drametec.app.hml.layout.AlertScreenCustom;
import br.com.drametec.app.hml.layout.EditTextCustom;
import br.com.drametec.app.hml.layout.TitleNewCustom;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ProtocoloActivity extends ProgressAppCompatActivity implements IAbstractFiltroCaller, IShowWarningMessageCaller, SecaoRecyclerViewAdapter.ISecaoRecyclerViewCaller {

    private RecyclerView mRvSecao;
    private EditTextCustom mStatus;
    private EditTextCustom mNumProtocolo;

    private AlertScreenCustom mAlertScreen;

    private AbstractFiltroAdapter mAdapterStatus;
    private SecaoRecyclerViewAdapter mAdapter;
    /**
     * Holds the dialog most recently opened by openFiltrosDialogFragment, so onClick can dismiss
     * it after a choice.
     */
    private FiltrosDialogFragment mFiltrosFragment;

    //---------------------------------------------------------
    // Initializations
    //---------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_protocolo, getString(R.string.analytics_consulta_protocolo));

        TitleNewCustom titleCustom = (TitleNewCustom) findViewById(R.id.titleCustom);
        // The same service code 2028 is passed to the section adapter in init.
        titleCustom.setTitle(Globals.getDescricaoServico(mGlobals, 2028));

        init();

        // Runs after init, once the views have been looked up and the status request has started.
        KeyboardHelper.hideKeyboard(this);
    }

    private void init() {

        mAlertScreen = (AlertScreenCustom) findViewById(R.id.alert_screen);

        mRvSecao = (RecyclerView) findViewById(R.id.rv_secoes);
        mRvSecao.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Starts empty. onClickBuscarProtocolo replaces the data after each search.
        mAdapter = new SecaoRecyclerViewAdapter(this, new ArrayList(), 2028, this);
        mRvSecao.setAdapter(mAdapter);

        // The adapter starts empty and is filled by loadProtocoloStatus. Selections only reach
        // mStatus when onClick receives indexFiltro 0.
        mAdapterStatus = new AbstractFiltroAdapter(this, new ArrayList(), 0, getString(R.string.informe_status), this);
        mStatus = createEditFiltro(R.id.edt_status, mAdapterStatus);

        mNumProtocolo = (EditTextCustom) findViewById(R.id.edt_numero_protocolo);

        Button button = (Button) findViewById(R.id.button_buscar);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The status is read from the tag set by setFiltro, so it is null when nothing is
                // selected. The number is the raw text of its field.
                onClickBuscarProtocolo((GuiaMedicoEntity.Data) mStatus.getEditText().getTag(R.id.tag_abs_filtro), mNumProtocolo.getText());
            }
        });

        Globals.logEventAnalytics(getResources().getString(R.string.access_page), getResources().getString(R.string.page), getResources().getString(R.string.analytics_consulta_protocolo), false, this);

        loadProtocoloStatus();
    }

    private void onClickBuscarProtocolo(GuiaMedicoEntity.Data statusGuia, String numProtocolo) {

        // At least one criterion is needed. With no status and an empty number, no request is
        // sent.
        if (statusGuia == null && TextUtils.isEmpty(numProtocolo))
            return;

        showProgressWheel();
        // With no status chosen, an empty string is sent as the status id, so the search uses the
        // number alone.
        mGlobals.mSyncService.getProtocoloConsulta(Globals.hashLogin, statusGuia != null ? statusGuia.id : "", numProtocolo, new Callback<ProtocoloEntity>() {
            @Override
            public void success(ProtocoloEntity protocoloEntity, Response response) {
                hideProgressWheel();
                if (protocoloEntity.Result == 1) {

                    if (protocoloEntity.Data != null && protocoloEntity.Data.size() > 0) {

                        // A single section with no elements counts as an empty result. For
                        // example, Data holding one section with elementos empty clears the list
                        // and shows the server message, or the default text when that message is
                        // empty.
                        if(protocoloEntity.Data.size() == 1 && (protocoloEntity.Data.get(0).elementos == null || protocoloEntity.Data.get(0).elementos.size() == 0)) {
                            Globals.logEventAnalyticsSucess(getResources().getString(R.string.analytics_consulta_protocolo_visualizou), true,ProtocoloActivity.this);
                            mAdapter.setData(new ArrayList());
                            mRvSecao.setVisibility(View.GONE);

                            mAlertScreen.setVisibility(View.VISIBLE);
                            mAlertScreen.setText(!TextUtils.isEmpty(protocoloEntity.Message) ? protocoloEntity.Message : getString(R.string.nao_exitem_protocolos_disponiveis));
                        } else {
                            // Otherwise every returned section goes to the adapter, and the alert
                            // is hidden.
                            mAdapter.setData(protocoloEntity.Data);
                            mRvSecao.setVisibility(View.VISIBLE);
                            mAlertScreen.setVisibility(View.GONE);
                        }
                    } else {
                        // When Data is null or empty, the alert shows the server message as it is,
                        // with no default text.
                        mAdapter.setData(new ArrayList());
                        mRvSecao.setVisibility(View.GONE);
                        mAlertScreen.setVisibility(View.VISIBLE);
                        mAlertScreen.setText(protocoloEntity.Message);
                    }

                } else if (protocoloEntity.Result == 99) {
                    // Code 99 makes the dismissal go to onShowWarningMessage, which signs the user
                    // out.
                    new ShowWarningMessage(ProtocoloActivity.this, protocoloEntity.Message, 99, ProtocoloActivity.this);

                } else {
                    Globals.logEventAnalyticsError(getResources().getString(R.string.analytics_consulta_protocolo_visualizou), ProtocoloActivity.this);
                    // Code 0 is ignored by onShowWarningMessage, so this warning only informs.
                    new ShowWarningMessage(ProtocoloActivity.this, protocoloEntity.Message, 0, ProtocoloActivity.this);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Globals.logEventAnalyticsError(getResources().getString(R.string.analytics_consulta_protocolo_visualizou), ProtocoloActivity.this);
                hideProgressWheel();
                mGlobals.showMessageService(ProtocoloActivity.this, error);
            }
        });

    }

    private void loadProtocoloStatus() {
        showProgressWheel();
        mGlobals.mSyncService.getProtocoloStatus(Globals.hashLogin, new Callback<GuiaMedicoEntity>() {
            @Override
            public void success(GuiaMedicoEntity statusEntity, Response response) {
                hideProgressWheel();
                if (statusEntity.Result == 1) {


                    if (statusEntity.Data != null && statusEntity.Data.size() > 0) {
                        // The dialog adapter gets the status options before the first one is
                        // preselected.
                        mAdapterStatus.setData(statusEntity.Data);

                        // Calling onClick with index 0 runs setFiltro, which puts the first status
                        // in the field and its tag. A search without a tap then already uses it.
                        // With statuses A and B, the field shows A.
                        onClick(statusEntity.Data.get(0), "", 0);

                        // The first search runs automatically, with the first status and whatever
                        // number has been typed so far.
                        onClickBuscarProtocolo(statusEntity.Data.get(0), mNumProtocolo.getText());
                    } else {
                        mAdapterStatus.setData(new ArrayList());

                        // With no statuses, setFiltro's null branch clears the field text and
                        // tags.
                        onClick(null, "", 0);
                    }

                } else if (statusEntity.Result == 99) {

                    new ShowWarningMessage(ProtocoloActivity.this, statusEntity.Message, 99, ProtocoloActivity.this);

                } else if (statusEntity.Result == 0) {

                    // Results other than 1, 99 and 0 show nothing here.
                    new ShowWarningMessage(ProtocoloActivity.this, statusEntity.Message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgressWheel();
                mGlobals.showMessageService(ProtocoloActivity.this, error);
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }

    //---------------------------------------------------------
    // Methods
    //---------------------------------------------------------

    public EditTextCustom createEditFiltro(int idEdit, AbstractFiltroAdapter abstractFiltroAdapter) {
        EditTextCustom edit = (EditTextCustom) findViewById(idEdit);
        edit.setDown();
        edit.setEnable(false);
        edit.setClickable(true);
        edit.getDown().setTag(R.id.tag_guia_adapter, abstractFiltroAdapter);
        edit.getEditText().setTag(R.id.tag_guia_adapter, abstractFiltroAdapter);
        edit.getEditText().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                AbstractFiltroAdapter absFiltroAdapter = (AbstractFiltroAdapter) view.getTag(R.id.tag_guia_adapter);
                if (absFiltroAdapter != null) {
                    // The current selection and search text are read from the tapped EditText's
                    // own tags.
                    openFiltrosDialogFragment(absFiltroAdapter, absFiltroAdapter.getTitulo(), (GuiaMedicoEntity.Data) view.getTag(R.id.tag_abs_filtro), (String) view.getTag(R.id.tag_search_filtro));
                }
            }
        });
        edit.getDown().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                AbstractFiltroAdapter absFiltroAdapter = (AbstractFiltroAdapter) view.getTag(R.id.tag_guia_adapter);
                if (absFiltroAdapter != null) {
                    // The arrow view does not carry the selection tags, so they are read from the
                    // field's EditText.
                    openFiltrosDialogFragment(absFiltroAdapter, absFiltroAdapter.getTitulo(), (GuiaMedicoEntity.Data) edit.getEditText().getTag(R.id.tag_abs_filtro), (String) edit.getEditText().getTag(R.id.tag_search_filtro));
                }
            }
        });
        return edit;
    }

    public void openFiltrosDialogFragment(AbstractFiltroAdapter abstractFiltroAdapter, String mTituloNome, GuiaMedicoEntity.Data AbsFiltroSelecionado, String search) {
        // A selection with an empty name is treated as no selection when the dialog opens.
        if (AbsFiltroSelecionado != null && TextUtils.isEmpty(AbsFiltroSelecionado.nome))
            AbsFiltroSelecionado = null;

        // The dialog opens only when the adapter has items. Before the statuses load, or when none
        // exist, tapping the field does nothing.
        if (abstractFiltroAdapter != null && abstractFiltroAdapter.getCount() != 0) {
            mFiltrosFragment = new FiltrosDialogFragment();
            mFiltrosFragment.mAdapter = abstractFiltroAdapter;
            mFiltrosFragment.mFiltro = search;
            mFiltrosFragment.mTituloNome = mTituloNome;
            mFiltrosFragment.mAbsFiltroEntity = AbsFiltroSelecionado;
            // All fields are set before show so the dialog sees them when it is created. The
            // reference is kept for dismissal in onClick.
            mFiltrosFragment.show(getSupportFragmentManager(), "FiltrosFragment");
        }
    }

    /**
     * Writes the field text and both tags together, so the visible text and the status the search
     * will send stay in step.
     */
    public void setFiltro(EditTextCustom editTextCustom, GuiaMedicoEntity.Data absFiltro, String search) {
        if (absFiltro != null) {
            editTextCustom.setText(absFiltro.nome);
            editTextCustom.getEditText().setTag(R.id.tag_abs_filtro, absFiltro);
            editTextCustom.getEditText().setTag(R.id.tag_search_filtro, search);
        } else {
            // Clearing the tags makes onClickBuscarProtocolo see a null status.
            editTextCustom.setText("");
            editTextCustom.getEditText().setTag(R.id.tag_abs_filtro, null);
            editTextCustom.getEditText().setTag(R.id.tag_search_filtro, null);
        }
    }

    //---------------------------------------------------------
    // Events
    //---------------------------------------------------------

    @Override
    public void onClickList(List<GuiaMedicoEntity.Data> items, String filtro, int indexFiltro) {

    }

    @Override
    public void onClick(GuiaMedicoEntity.Data item, String filtro, int indexFiltro) {
        // Only the status filter uses index 0. Other indexes change no field but still close the
        // dialog.
        if (indexFiltro == 0) {
            setFiltro(mStatus, item, filtro);
        }

        // Null when onClick is called from loadProtocoloStatus before any dialog has opened.
        if (mFiltrosFragment != null)
            mFiltrosFragment.dismiss();
    }

    @Override
    public void onShowWarningMessage(int typewarning, Object data) {
        if (typewarning == 99) {
            // Code 99 is the only warning code that needs an action after dismissal.
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
        }
    }

    @Override
    public void onShowWarningCopy(int typewarning, Object data) {

    }

    @Override
    public void onShowWarningShare(int typewarning, Object data) {

    }

    @Override
    public void onClickSecao(Secao.Elemento item) {
        // The element's protocoloId is used to look up its details.
        loadProtocoloDetalhes(item.protocoloId);
    }

    private void loadProtocoloDetalhes(String protocoloId) {
        // An empty id sends no request and shows nothing.
        if (!TextUtils.isEmpty(protocoloId)) {
            showProgressWheel();
            mGlobals.mSyncService.getProtocoloDetalhes(Globals.hashLogin, protocoloId, new Callback<ProtocoloEntity>() {
                @Override
                public void success(ProtocoloEntity protocoloEntity, Response response) {
                    hideProgressWheel();
                    if (protocoloEntity.Result == 1) {
                        if (protocoloEntity.Data != null && protocoloEntity.Data.size() > 0) {
                            Intent intent = new Intent(ProtocoloActivity.this, ProtocoloDetalheActivity.class);
                            // The whole reply is passed under the key "protocolo", which
                            // ProtocoloDetalheActivity reads back with getSerializableExtra.
                            intent.putExtra("protocolo", protocoloEntity);
                            startActivity(intent);
                        } else {
                            new ShowWarningMessage(ProtocoloActivity.this, protocoloEntity.Message);
                        }
                    } else if (protocoloEntity.Result == 99) {
                        new ShowWarningMessage(ProtocoloActivity.this, protocoloEntity.Message, 99, ProtocoloActivity.this);
                    } else if (protocoloEntity.Result == 0) {
                        new ShowWarningMessage(ProtocoloActivity.this, protocoloEntity.Message);
                    }

                }

                @Override
                public void failure(RetrofitError error) {
                    hideProgressWheel();
                    mGlobals.showMessageService(ProtocoloActivity.this, error);
                }
            });
        }
    }
}
