/*
 * Shows the list of specialties available for a consultation request and sends a new request built
 * from one of them. onCreateView binds the views, sets up a two-column grid with an empty adapter
 * and, if the activity holds a non-empty access token, fetches the specialties. Tapping a
 * specialty fetches its cities and opens the city and period dialog, which hands the finished
 * request back through mCriarSolicitacao to criarSolicitacao. A post answered with status 201
 * reloads the specialties through iPostOK and asks the activity to reload its kanban.
 */
package br.com.drametec.app.hml.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.SolicitacaoConsultaActivity;
import br.com.drametec.app.hml.adapter.EspecialidadesAdapter;
import br.com.drametec.app.hml.dialog.SolicitacaoCidadePeriodoDialog;
import br.com.drametec.app.hml.entity.SolicitacaoConsultaCidadeEntity;
import br.com.drametec.app.hml.entity.SolicitacaoConsultaEntity;
import br.com.drametec.app.hml.entity.SolicitacaoConsultaEspecialidadeEntity;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.ShowWarningMessage;
import br.com.drametec.app.hml.layout.TextViewCustom;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Fragment que monta as solicitações da consulta especializada e as solicita
 */
public class SolicitacaoConsultaSolicitarFragment extends Fragment implements
        EspecialidadesAdapter.IEspecialidadeCaller {

    /** Callback do post */
    public IPostOK iPostOK;

    /** Widget of Layout */
    private TextViewCustom tvSemEspecialidade;
    private TextViewCustom tvTitulo;
    private TextViewCustom tvSubtitulo;
    private RecyclerView mRvEspecialidades;

    /** Adapter */
    private EspecialidadesAdapter mEspecialidadesAdapter;

    /** Dialog */
    private SolicitacaoCidadePeriodoDialog solicitacaoCidadePeriodoDialog;

    /** Globals */
    private Globals mGlobals;
    private ConstraintLayout mClBar;
    private FloatingActionButton mFabFiltro;

    /** Context */
    private SolicitacaoConsultaActivity mActivity;

    /** Construtor obrigatorio */
    public SolicitacaoConsultaSolicitarFragment() { }

    /** Criando um new instance */
    public static SolicitacaoConsultaSolicitarFragment newInstance() {
        SolicitacaoConsultaSolicitarFragment fragment = new SolicitacaoConsultaSolicitarFragment();
        // The Bundle is empty, so getArguments() is never null but holds no values.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_consulta_solicitar, container, false);

        // Kept so that getContext() below can return the application object instead of the
        // activity.
        mGlobals = (Globals) getActivity().getApplicationContext();
        mActivity = (SolicitacaoConsultaActivity) getActivity();
        mClBar = view.findViewById(R.id.cl_bar);
        mFabFiltro = view.findViewById(R.id.fab_filtro);
        tvTitulo = view.findViewById(R.id.tv_mensagem1);
        tvSubtitulo = view.findViewById(R.id.tv_mensagem2);
        tvSemEspecialidade = view.findViewById(R.id.tv_nao_ha_especialidade);

        mFabFiltro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The filter button does nothing itself; the activity decides how filtering is
                // shown.
                mActivity.setFiltro();
            }
        });

        NestedScrollView mNestedScrollView = view.findViewById(R.id.scrollView2);
        // The fade is 200 pixels, not dp, so it looks shorter on denser screens.
        mNestedScrollView.setFadingEdgeLength(200);

        /** Preparando o recyclerview do form */
        mRvEspecialidades = view.findViewById(R.id.rv_especialidades);
        // Definir a estrutura em Grade
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(mActivity, 2);
        // The adapter starts empty and gets this fragment as its IEspecialidadeCaller, so taps on
        // a card come back through onClickEspecialidade.
        mEspecialidadesAdapter = new EspecialidadesAdapter(mActivity, new ArrayList<SolicitacaoConsultaEspecialidadeEntity>(), this);
        mRvEspecialidades.setAdapter(mEspecialidadesAdapter);
        mRvEspecialidades.setLayoutManager(mLayoutManager);
        // The grid sits inside the NestedScrollView, so the scroll view does the scrolling and the
        // grid does not scroll on its own.
        mRvEspecialidades.setNestedScrollingEnabled(false);

        /* Quando fizer o post de uma solicitação o resultado virá por aqui */
        iPostOK = new IPostOK() {
            @Override
            public void postOk(boolean status) {
                // status is true only when criarSolicitacao got a 201, so the list is refetched
                // only after a request was actually created.
                if (status)
                    loadEspecialidades();
            }
        };

        // A city and period dialog rebuilt with the activity sends its request through this
        // fragment.
        Fragment dialogo = mActivity.getSupportFragmentManager().findFragmentByTag("CidadePeriodoDialog");
        // A dialog that survived recreation still points at the old fragment's callback; giving it
        // the current mCriarSolicitacao makes its result reach this instance.
        if (dialogo != null)
            ((SolicitacaoCidadePeriodoDialog) dialogo).mCaller = mCriarSolicitacao;

        // Carregando as especialidades iniciais sem filtro
        if (mActivity.accessToken != null && mActivity.accessToken.length() > 0) {
            loadEspecialidades();
        }

        return view;
    }

    /** Carrega as especialidades */
    private void loadEspecialidades() {
        // Every request here shows the wheel first, and both its success and failure callbacks
        // hide it again.
        mActivity.showProgressWheel();
        mGlobals.mSyncService.getEspecialidades(SolicitacaoConsultaActivity.accessToken, Globals.getCooperativaID(), new Callback<List<SolicitacaoConsultaEspecialidadeEntity>>() {
            @Override
            public void success(List<SolicitacaoConsultaEspecialidadeEntity> especialidades, Response response) {
                mActivity.hideProgressWheel();
                mEspecialidadesAdapter.setData(especialidades);
                // onFilter runs after setData so that an empty result shows the "no specialty"
                // message instead of a blank grid.
                onFilter();
            }

            @Override
            public void failure(RetrofitError error) {
                mActivity.hideProgressWheel();
                // On failure the adapter keeps whatever data it had before.
                mGlobals.showMessageService(mActivity, error);
            }
        });
    }

    /** Carrega as cidades da especialidade e abre a escolha da cidade e do período */
    private void loadCidades(final SolicitacaoConsultaEspecialidadeEntity especialidade) {
        mActivity.showProgressWheel();
        mGlobals.mSyncService.getCidadesEspecialidade(SolicitacaoConsultaActivity.accessToken, Globals.getCooperativaID(), especialidade.id, new Callback<List<SolicitacaoConsultaCidadeEntity>>() {
            @Override
            public void success(List<SolicitacaoConsultaCidadeEntity> cidades, Response response) {
                mActivity.hideProgressWheel();
                // The dialog gets the chosen specialty, its cities and the callback that will post
                // the request.
                solicitacaoCidadePeriodoDialog = SolicitacaoCidadePeriodoDialog.newInstance(especialidade, cidades, mCriarSolicitacao);
                // The callback can arrive after the activity has saved its state, when a plain
                // commit would throw; this commit goes through but may be lost if the state is
                // restored.
                mActivity.getSupportFragmentManager().beginTransaction()
                        .add(solicitacaoCidadePeriodoDialog, "CidadePeriodoDialog")
                        .commitAllowingStateLoss();
            }

            @Override
            public void failure(RetrofitError error) {
                mActivity.hideProgressWheel();
                mGlobals.showMessageService(mActivity, error);
            }
        });
    }

    /** Recebe do dialog a solicitação montada */
    private final ICriarSolicitacao mCriarSolicitacao = new ICriarSolicitacao() {
        @Override
        public void onCriarSolicitacao(SolicitacaoConsultaEntity.Request request) {
            // The dialog's result goes straight into the same post path used for every request.
            criarSolicitacao(request);
        }

        @Override
        public int describeContents() {
            // Parcelable comes with ICriarSolicitacao; these methods write nothing, so a rebuilt
            // dialog regains this caller only through the tag lookup in onCreateView.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }
    };

    @Override
    public Context getContext() {
        // Returns the application object set in onCreateView, not the activity; before
        // onCreateView runs it is null.
        return mGlobals;
    }

    @Override
    public void onClickEspecialidade(SolicitacaoConsultaEspecialidadeEntity especialidade) {
        // When the public app key is still empty the activity is asked to fetch it, but the cities
        // request below starts at once without waiting for it.
        if (Globals.publicAppKey.isEmpty())
            mActivity.getPublicAppKey();

        loadCidades(especialidade);
    }

    @Override
    public void onFilter() {
        // For example, after a filter leaves 0 items only the "no specialty" text is shown; with 1
        // or more, the titles and the grid are shown and the text is hidden.
        if (mEspecialidadesAdapter.getItemCount() <= 0) {
            tvSemEspecialidade.setVisibility(View.VISIBLE);
            tvTitulo.setVisibility(View.GONE);
            tvSubtitulo.setVisibility(View.GONE);
            mRvEspecialidades.setVisibility(View.GONE);
        } else {
            tvSemEspecialidade.setVisibility(View.GONE);
            tvTitulo.setVisibility(View.VISIBLE);
            tvSubtitulo.setVisibility(View.VISIBLE);
            mRvEspecialidades.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Exibe ou oculta o botão de filtro e a barra
     *
     * @param status true para exibir
     */
    public void setFiltro(boolean status) {
        // Both the button and the bar always change together.
        if (status) {
            mFabFiltro.setVisibility(View.VISIBLE);
            mClBar.setVisibility(View.VISIBLE);
        } else {
            mFabFiltro.setVisibility(View.GONE);
            mClBar.setVisibility(View.GONE);
        }
    }

    public void filter(String s) {
        // The text goes to the adapter's Filter; how items are matched is decided by the adapter.
        mEspecialidadesAdapter.getFilter().filter(s);
    }


    /** Interfaces */
    public interface IPostOK {
        /**
         * Called with true only when the post returned status 201.
         */
        void postOk(boolean status);
    }

    public interface ICriarSolicitacao extends Parcelable {
        /**
         * Parcelable so the object can be passed to the dialog along with its other data.
         */
        void onCriarSolicitacao(SolicitacaoConsultaEntity.Request request);
    }

    /** Envia a solicitação; criada (201), as abas de acompanhamento são recarregadas */
    private void criarSolicitacao(SolicitacaoConsultaEntity.Request request) {
        mActivity.showProgressWheel();
        mGlobals.mSyncService.postCriarSolicitacao(SolicitacaoConsultaActivity.accessToken, request, new Callback<SolicitacaoConsultaEntity.Response>() {
            @Override
            public void success(SolicitacaoConsultaEntity.Response response, Response response2) {
                mActivity.hideProgressWheel();
                // The server's message is shown for every answer that reaches success, whatever
                // its status.
                new ShowWarningMessage(mActivity, response.message);
                // Here iPostOK is the callback set in onCreateView, which refetches the
                // specialties when given true.
                iPostOK.postOk(response.status == 201);
                if (response.status == 201) {
                    // After a created request the activity reloads its tracking tabs as well.
                    mActivity.loadKanban(true);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                mActivity.hideProgressWheel();
                // Network and HTTP errors are reported by Globals; iPostOK is not called.
                mGlobals.showMessageService(mActivity, error);
            }
        });
    }

}
