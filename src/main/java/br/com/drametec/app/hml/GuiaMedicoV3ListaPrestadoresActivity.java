/*
 * Shows a paged list of healthcare providers found by either a simple or a detailed search, and
 * lets the user narrow it with a text filter or change urgency and radius through a filter dialog.
 * The search request arrives in the launching Intent and is kept in one of two request fields;
 * whichever has a non-null raio picks the mode for the first load, the filter dialog and page
 * changes. Each load goes through mGlobals, and its callback either feeds the adapter or shows a
 * message. An empty result or a load error raises a warning whose dismissal leaves the screen.
 * Tapping a provider opens a detail screen built from that list entry.
 */
package br.com.drametec.app.hml;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.drametec.app.hml.adapter.GuiaMedicoV3PrestadoresAdapter;
import br.com.drametec.app.hml.adapter.IGuiaMedicoV3ResponseCaller;
import br.com.drametec.app.hml.dialog.GuiaMedicoFiltroDialog;
import br.com.drametec.app.hml.entity.GuiaMedicoV3Entity;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.IGetGuiaMedicoV3Response;
import br.com.drametec.app.hml.helper.IShowWarningMessageCaller;
import br.com.drametec.app.hml.helper.KeyboardHelper;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;
import br.com.drametec.app.hml.helper.ShowWarningMessage;
import br.com.drametec.app.hml.layout.EditTextCustom;
import br.com.drametec.app.hml.layout.TextViewCustom;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class GuiaMedicoV3ListaPrestadoresActivity extends ProgressAppCompatActivity implements IGuiaMedicoV3ResponseCaller, IShowWarningMessageCaller {

    /**
     * Request for the simple search. onCreate, the filter button and newPage all test its raio
     * first, so this mode wins whenever its raio is set, even if the detailed request also has
     * one.
     */
    private GuiaMedicoV3Entity.RequestSimplesV3Entity mGuiaSimplesRequest = new GuiaMedicoV3Entity.RequestSimplesV3Entity();
    /**
     * Request for the detailed search, used only when the simple request's raio is null.
     */
    private GuiaMedicoV3Entity.RequestDetalhadoV3Entity mGuiaDetalhadoRequest = new GuiaMedicoV3Entity.RequestDetalhadoV3Entity();

    private GuiaMedicoV3PrestadoresAdapter mAdapter;
    private ListView mListView;
    private TextViewCustom mSubtitle;

    /**
     * When true the subtitle is hidden; read from the "identificado" extra.
     */
    private boolean identificado = false;
    /**
     * From the "dashboard" extra. When true, going back or asking for a detailed search restarts
     * GuiaMedicoV3Activity with CLEAR_TOP instead of simply returning to the caller.
     */
    private boolean dashboard = false;

    /**
     * Tag handed to ShowWarningMessage for empty results and load errors; onShowWarningMessage
     * reacts to it by going back.
     */
    private static final int TAG_RESULTADO_VAZIO = 1;

    private EditTextCustom mSearch;
    private ConstraintLayout clFiltrar;

    public int page = 1;
    private TextView mInformacao;
    private SimpleDateFormat mFormatDate;

    @Override
        protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guia_medico_lista_prestadores,"");
        // getInstance returns a DateFormat, so it is cast to SimpleDateFormat to allow
        // applyPattern.
        mFormatDate = (SimpleDateFormat) SimpleDateFormat.getInstance();
        mFormatDate.applyPattern("dd/MM/yyyy");
        if (getIntent() != null && getIntent().getExtras() != null) {
            // Only one extra is taken: "requestDetalhado" is read only when "request" is absent.
            // Both are passed to add on the instances created at declaration, so the fields are
            // never null even without extras.
            if (((GuiaMedicoV3Entity.RequestSimplesV3Entity) getIntent().getSerializableExtra("request")) != null) {
                mGuiaSimplesRequest.add((GuiaMedicoV3Entity.RequestSimplesV3Entity) getIntent().getSerializableExtra("request"));
            } else {
                if (((GuiaMedicoV3Entity.RequestDetalhadoV3Entity) getIntent().getSerializableExtra("requestDetalhado")) != null) {
                    mGuiaDetalhadoRequest.add((GuiaMedicoV3Entity.RequestDetalhadoV3Entity) getIntent().getSerializableExtra("requestDetalhado"));
                }
            }
            identificado = getIntent().getBooleanExtra("identificado", false);
            dashboard = getIntent().getBooleanExtra("dashboard", false);
        }
        clFiltrar = findViewById(R.id.cl_filtrar);

        mInformacao = findViewById(R.id.informacao);
        mSubtitle = findViewById(R.id.txt_sub_titulo);
        // The subtitle shows only for users who are not identified, and tapping it behaves like
        // the back key.
        if (!identificado)
            mSubtitle.setVisibility(View.VISIBLE);
        else
            mSubtitle.setVisibility(View.GONE);

        mSubtitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // Starts empty; the activity is passed as the IGuiaMedicoV3ResponseCaller whose methods
        // below answer provider taps and page requests.
        mAdapter = new GuiaMedicoV3PrestadoresAdapter(this, 1, new ArrayList<>(), false, this);
        mListView = findViewById(R.id.list_guia_consulta);
        mListView.setAdapter(mAdapter);


        mSearch = findViewById(R.id.edt_filtro);
        // The tag holds the current filter text. It starts as "" because each successful load
        // casts it to String and, when it is not empty, writes it back with setText so the new
        // data is filtered again.
        mSearch.setTag("");
        mSearch.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key filters explicitly as well. The text is stored on the inner
                // EditText's tag; mSearch's tag is kept current by the TextWatcher.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String filter = v.getText().toString();
                    v.setTag(filter);
                    mAdapter.getFilter().filter(filter == null ? "" : filter);

                    return true;
                }
                return false;
            }
        });
        mSearch.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change filters the list at once and records the text, so the filter
                // survives later page loads.
                mSearch.setTag((s!=null)?s.toString():"");
                mAdapter.getFilter().filter(s == null ? "" : s);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        ImageButton imgClear = findViewById(R.id.clear_filtro);
        imgClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The explicit filter("") resets the list whether or not setText reaches the
                // TextWatcher.
                mSearch.setText("");
                mAdapter.getFilter().filter("");
            }
        });

        clFiltrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GuiaMedicoFiltroDialog dialog = null;
                // The dialog is built from whichever request is active, with the same priority as
                // the initial load.
                if (mGuiaSimplesRequest.raio != null) {
                    dialog = GuiaMedicoFiltroDialog.newInstance(mGuiaSimplesRequest);
                } else if (mGuiaDetalhadoRequest.raio != null) {
                    dialog = GuiaMedicoFiltroDialog.newInstance(mGuiaDetalhadoRequest);
                }
                dialog.show(getSupportFragmentManager(), "GuiaMedicoFiltro");
                // Applying the dialog copies urgencia and raio back into the active request,
                // resets pagina to "1" and reloads with filtro true. The list is hidden until the
                // response arrives.
                dialog.setCaller(new GuiaMedicoFiltroDialog.iResponse() {
                    @Override
                    public void resposta(GuiaMedicoV3Entity.RequestSimplesV3Entity requestSimplesV3Entity, GuiaMedicoV3Entity.RequestDetalhadoV3Entity requestDetalhadoV3Entity) {
                        if (requestSimplesV3Entity != null) {
                            mGuiaSimplesRequest.urgencia = requestSimplesV3Entity.urgencia;
                            mGuiaSimplesRequest.raio = requestSimplesV3Entity.raio;
                            mGuiaSimplesRequest.pagina = "1";
                            mListView.setVisibility(View.GONE);
                            loadGuiaMedicoSimples(mGuiaSimplesRequest, true);
                        } else if (requestDetalhadoV3Entity != null) {
                            mGuiaDetalhadoRequest.urgencia = requestDetalhadoV3Entity.urgencia;
                            mGuiaDetalhadoRequest.raio = requestDetalhadoV3Entity.raio;
                            mGuiaDetalhadoRequest.pagina = "1";
                            mListView.setVisibility(View.GONE);
                            loadGuiaMedicoDetalhada(mGuiaDetalhadoRequest, true);
                        }
                    }

                    @Override
                    public void goBuscaDetalhada() {
                        if (!dashboard) {
                            Intent return_intent = new Intent();
                           setResult(RESULT_OK, return_intent);
                        }
                        else{
                            Intent intent = new Intent(GuiaMedicoV3ListaPrestadoresActivity.this, GuiaMedicoV3Activity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("detalhado",true);
                            startActivity(intent);
                        }
                        finish();
                    }
                });
            }
        });

        // First load, with filtro false. If neither request has a raio, nothing is loaded and the
        // list stays empty.
        if (mGuiaSimplesRequest.raio != null) {
            loadGuiaMedicoSimples(mGuiaSimplesRequest, false);
        } else if (mGuiaDetalhadoRequest.raio != null) {
            loadGuiaMedicoDetalhada(mGuiaDetalhadoRequest, false);
        }

        KeyboardHelper.hideKeyboard(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Shows the progress wheel and handles the asynchronous simple-search reply. A Result other
     * than 1 logs an analytics error and shows the server message instead of the list. A success
     * with a providers list hides the filter button even when the list is empty.
     */
    private void loadGuiaMedicoSimples(final GuiaMedicoV3Entity.RequestSimplesV3Entity request, boolean filtro) {
        showProgressWheel();
        mGlobals.getGuiaMedicoBuscaSimples(this, request, new IGetGuiaMedicoV3Response() {
            @Override
            public void onGetGuiaMedicoV3Response(GuiaMedicoV3Entity.ResponseV3Entity response, String error) {
                hideProgressWheel();
                if (response != null) {
                    if (response.Result != 1) {
                        Globals.logEventAnalyticsError(getString(R.string.analytics_guia_medico_visualizou), GuiaMedicoV3ListaPrestadoresActivity.this);
                        mInformacao.setText(response.Message);
                        mInformacao.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    } else {
                        // A success without Data or providers still shows the server message and
                        // hides the list.
                        if ((response.Data != null) && (response.Data.prestadores != null)) {
                            clFiltrar.setVisibility(View.GONE);
                            if (response.Data.prestadores.size() <= 0) {
                                String message = getString(R.string.busca_sem_resultado);
                                // An empty list raises a warning tagged TAG_RESULTADO_VAZIO, and
                                // dismissing it leaves the screen.
                                new ShowWarningMessage(GuiaMedicoV3ListaPrestadoresActivity.this, message, TAG_RESULTADO_VAZIO, GuiaMedicoV3ListaPrestadoresActivity.this);
                            } else {
                                Globals.logEventAnalyticsSucess(getString(R.string.analytics_guia_medico_visualizou), false, GuiaMedicoV3ListaPrestadoresActivity.this);
                                // The page number comes from the request, not the response. For
                                // example, after newPage(3) pagina is "3", so Data.page becomes 3
                                // before the adapter receives it.
                                response.Data.page = Integer.parseInt(request.pagina);
                                mAdapter.setData(response.Data, response.Data.prestadores, filtro);
                                mListView.setVisibility(View.VISIBLE);
                                mInformacao.setVisibility(View.GONE);
                                // Reapplies the filter typed before this load so the new page is
                                // filtered the same way.
                                String text = (String) mSearch.getTag();
                                if (!TextUtils.isEmpty(text)) {
                                    mSearch.setText(text);
                                }
                            }
                        } else {
                            mInformacao.setText(response.Message);
                            mInformacao.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // With no response, the error text is shown only if it is not empty, and it
                    // uses the same tag, so dismissing it also leaves the screen.
                    Globals.logEventAnalyticsError(getString(R.string.analytics_guia_medico_visualizou), GuiaMedicoV3ListaPrestadoresActivity.this);
                    if (!error.isEmpty())
                        new ShowWarningMessage(GuiaMedicoV3ListaPrestadoresActivity.this, error, TAG_RESULTADO_VAZIO, GuiaMedicoV3ListaPrestadoresActivity.this);
                }
            }
        });
    }


    /**
     * Same flow as the simple search, with three differences. Data.page is set before Result is
     * checked, no analytics event is logged, and the filter button is hidden only when providers
     * were found.
     */
    private void loadGuiaMedicoDetalhada(final GuiaMedicoV3Entity.RequestDetalhadoV3Entity request, boolean filtro) {
        showProgressWheel();
        mGlobals.getGuiaMedicoBuscaDetalhada(this,request,new IGetGuiaMedicoV3Response() {
            @Override
            public void onGetGuiaMedicoV3Response(GuiaMedicoV3Entity.ResponseV3Entity response, String error) {
                hideProgressWheel();
                if (response != null) {
                    if (response.Data != null) {
                        response.Data.page = Integer.parseInt(request.pagina);
                    }
                    if (response.Result != 1) {
                        mInformacao.setText(response.Message);
                        mInformacao.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    } else {
                        if ((response.Data != null) && (response.Data.prestadores != null)) {
                            if (response.Data.prestadores.size() <= 0) {
                                String message = getString(R.string.busca_sem_resultado);
                                new ShowWarningMessage(GuiaMedicoV3ListaPrestadoresActivity.this, message, TAG_RESULTADO_VAZIO, GuiaMedicoV3ListaPrestadoresActivity.this);
                            } else {
                                clFiltrar.setVisibility(View.GONE);
                                mAdapter.setData(response.Data, response.Data.prestadores, filtro);
                                mListView.setVisibility(View.VISIBLE);
                                mInformacao.setVisibility(View.GONE);
                                String text = (String) mSearch.getTag();
                                if (!TextUtils.isEmpty(text)) {
                                    mSearch.setText(text);
                                }
                            }
                        } else {
                            mInformacao.setText(response.Message);
                            mInformacao.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    if (!error.isEmpty())
                        new ShowWarningMessage(GuiaMedicoV3ListaPrestadoresActivity.this, error, TAG_RESULTADO_VAZIO, GuiaMedicoV3ListaPrestadoresActivity.this);
                }
            }
        });
    }


    @Override
    public void onBackPressed() {
        // In dashboard mode, going back also reopens GuiaMedicoV3Activity with CLEAR_TOP. It
        // passes the simple request's filtro in either search mode.
        super.onBackPressed(true);
        if (dashboard) {

            Intent intent = new Intent(GuiaMedicoV3ListaPrestadoresActivity.this, GuiaMedicoV3Activity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("filtro", mGuiaSimplesRequest.filtro);
            startActivity(intent);
        }
    }

    /**
     * Favorite taps have no effect on this screen.
     */
    @Override
    public void onClickFavorito(GuiaMedicoV3Entity.ResponseV3Entity.Data.Prestador prestador, IGuiaMedicoV3ResponseCaller.IGuiaMedicoReturnCaller caller) {

    }

    @Override
    public void onClick(GuiaMedicoV3Entity.ResponseV3Entity.Data.Prestador prestador) {
        loadGuiaMedicoPrestador(prestador);
    }

    @Override
    public void onClickVerTodos(int pos, GuiaMedicoV3Entity.ResponseV3Entity.Data.Prestador prestador) {

    }

    @Override
    public void onShowWarningCopy(int copy, Object item) {

    }

    /**
     * Only the tag used for empty results and load errors is handled here, and it closes the
     * screen.
     */
    @Override
    public void onShowWarningMessage(int tag, Object item) {
        if (tag == TAG_RESULTADO_VAZIO) {
            onBackPressed();
        }
    }

    @Override
    public void onShowWarningShare(int share, Object item) {

    }

    /**
     * Stores the page number as text on the active request and reloads with filtro false. For
     * example, pagina 2 becomes "2", which the load later parses back to 2 for Data.page.
     */
    @Override
    public void newPage(int pagina) {
        if (mGuiaSimplesRequest.raio != null) {
            mGuiaSimplesRequest.pagina = String.valueOf(pagina);
            loadGuiaMedicoSimples(mGuiaSimplesRequest, false);
        } else if (mGuiaDetalhadoRequest.raio != null) {
            mGuiaDetalhadoRequest.pagina = String.valueOf(pagina);
            loadGuiaMedicoDetalhada(mGuiaDetalhadoRequest, false);
        }
    }


    /**
     * Wraps the tapped list entry as a one-item ResponseV3DetalheEntity and passes it as the
     * "guia" extra to GuiaMedicoV3DetalhesActivity.
     */
    private void loadGuiaMedicoPrestador(GuiaMedicoV3Entity.ResponseV3Entity.Data.Prestador item) {
        GuiaMedicoV3Entity.ResponseV3DetalheEntity guia = new GuiaMedicoV3Entity.ResponseV3DetalheEntity();
        guia.Data = new ArrayList<>();
        GuiaMedicoV3Entity.ResponseV3DetalheEntity.Data data = new GuiaMedicoV3Entity.ResponseV3DetalheEntity.Data();
        data.idPrestador = item.idPrestador;
        // The list entry has no origin code, network type, technical director, last update or
        // network change, so these are set to "" instead of being left null.
        data.cdUnimedOrigem = "";
        data.unimedCredenciada = item.unimedCredenciada;
        data.nmPrestador = item.nmPrestador;
        data.razaoSocial = item.razaoSocial;
        data.nmFantasia = item.nmFantasia;
        data.cpfCnpj = item.cpfCnpj;
        data.enderecos = item.enderecos;
        data.tipoPrestadorNome = item.tipoPrestadorNome;
        data.servicos = item.servicos;
        data.espPrim = item.espPrim;
        data.espSec = item.espSec;
        data.areaPrim = item.areaPrim;
        data.areaSec = item.areaSec;
        data.rceEspecPrim = item.rceEspecPrim;
        data.rceEspecSec = item.rceEspecSec;
        data.rceAtuaPrim = item.rceAtuaPrim;
        data.rceAtuaSec = item.rceAtuaSec;
        data.titulacaoPrim = item.titulacaoPrim;
        data.titulacaoSec = item.titulacaoSec;
        data.observacao = item.observacao;
        data.perfilAssistencial = item.perfilAssistencial;
        data.conselhoProf = item.conselhoProf;
        data.instituicaoAcreditadora = item.instituicaoAcreditadora;
        data.flags = item.flags;
        data.tipoRede = "";
        data.tipoRedeDesc = "";
        data.diretorTecnico = "";
        data.dtUltimaAtualizacao = "";
        data.mudancaRede = "";
        guia.Data.add(data);


        Intent intent = new Intent(GuiaMedicoV3ListaPrestadoresActivity.this, GuiaMedicoV3DetalhesActivity.class);
        intent.putExtra("guia", guia);
        startActivity(intent);
    }
}
