/*
 * Shows who liked one news item and lets the user like it or take the like back. The item comes
 * from the "Noticia" argument. setCurtidas fills CurtidasAdapter, toggles the empty message and
 * labels the button by whether the user's own like is in the list. Whether a tap likes or unlikes
 * is decided from the current mNoticia at tap time. curtir sends one of the two requests with one
 * shared callback, and on Result 1 recarregaNoticia replaces mNoticia and redraws. Ownership of a
 * like uses ComentariosFragment.isMeu.
 */
package br.com.drametec.app.hml.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.adapter.ICurtidasAdapterCaller;
import br.com.drametec.app.hml.entity.NoticiaEntity;
import br.com.drametec.app.hml.entity.PostOkEntity;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;
import br.com.drametec.app.hml.helper.ShowWarningMessage;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Likes tab of a news item: who liked it and a button to like it (GET /Beneficiario/CurtirNoticia)
 * or take the user's like back (GET /Beneficiario/DescurtirNoticia, also from the user's own row).
 * After each change the item is read again (GET /Beneficiario/Noticia).
 */
public class CurtidasFragment extends Fragment implements ICurtidasAdapterCaller {

    /**
     * Current copy of the item, replaced after every successful reload; the button's action is
     * decided from it.
     */
    private NoticiaEntity.Data mNoticia;
    private Globals mGlobals;
    private ProgressAppCompatActivity mActivity;
    private CurtidasAdapter mAdapter;
    private TextView mInformacao;
    private Button mBtnCurtir;

    public static CurtidasFragment newInstance(NoticiaEntity.Data noticia) {
        CurtidasFragment fragment = new CurtidasFragment();
        Bundle args = new Bundle();
        args.putSerializable("Noticia", noticia);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_curtidas, container, false);

        mActivity = (ProgressAppCompatActivity) getActivity();
        mGlobals = (Globals) mActivity.getApplicationContext();
        // The item is read from the Serializable argument written by newInstance.
        mNoticia = (NoticiaEntity.Data) getArguments().getSerializable("Noticia");

        mInformacao = view.findViewById(R.id.informacao);
        ListView listView = view.findViewById(R.id.list_view);
        mAdapter = new CurtidasAdapter(mActivity, this);
        listView.setAdapter(mAdapter);

        mBtnCurtir = view.findViewById(R.id.btn_curtir);
        mBtnCurtir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inverts the current state. If the list holds a like with the user's pessoaId,
                // isMinhaCurtida is true, curtir(false) runs and the like is taken back; otherwise
                // the item is liked.
                curtir(!isMinhaCurtida(mNoticia.curtidas));
            }
        });

        setCurtidas(mNoticia.curtidas);

        return view;
    }

    private void setCurtidas(List<NoticiaEntity.Data.Curtidas> curtidas) {
        mAdapter.setData(curtidas);
        mInformacao.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
        // The label follows the same test as the tap, so it always names the action the button
        // will take.
        mBtnCurtir.setText(isMinhaCurtida(curtidas) ? R.string.dlg_descurtir : R.string.dlg_curtir);
    }

    private boolean isMinhaCurtida(List<NoticiaEntity.Data.Curtidas> curtidas) {
        // A null list counts as not liked, and the scan stops at the first like by the user.
        if (curtidas != null) {
            for (NoticiaEntity.Data.Curtidas curtida : curtidas) {
                if (ComentariosFragment.isMeu(curtida.pessoaId)) return true;
            }
        }
        return false;
    }

    private void curtir(boolean curtir) {
        // The wheel stays up until the callback's failure path or recarregaNoticia's reply hides
        // it.
        mActivity.showProgressWheel();
        // One callback serves both requests, since both return PostOkEntity and need the same
        // handling.
        Callback<PostOkEntity> callback = new Callback<PostOkEntity>() {
            @Override
            public void success(PostOkEntity retorno, Response response) {
                if (!isAdded()) return;
                if (retorno.Result == 1) {
                    recarregaNoticia();
                } else {
                    mActivity.hideProgressWheel();
                    new ShowWarningMessage(mActivity, retorno.Message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (!isAdded()) return;
                mActivity.hideProgressWheel();
                mGlobals.showMessageService(mActivity, error);
            }
        };
        if (curtir) {
            mGlobals.mSyncService.curtir(Globals.hashLogin, mNoticia.noticiaId, callback);
        } else {
            mGlobals.mSyncService.descurtir(Globals.hashLogin, mNoticia.noticiaId, callback);
        }
    }

    private void recarregaNoticia() {
        // The id is sent as a string. The wheel is hidden on every reply, but the likes and the
        // button label change only for Result 1 with data.
        mGlobals.mSyncService.getNoticia(Globals.hashLogin, String.valueOf(mNoticia.noticiaId), new Callback<NoticiaEntity.Noticia>() {
            @Override
            public void success(NoticiaEntity.Noticia retorno, Response response) {
                if (!isAdded()) return;
                mActivity.hideProgressWheel();
                if (retorno != null && retorno.Result == 1 && retorno.Data != null) {
                    mNoticia = retorno.Data;
                    setCurtidas(mNoticia.curtidas);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (!isAdded()) return;
                mActivity.hideProgressWheel();
                mGlobals.showMessageService(mActivity, error);
            }
        });
    }

    @Override
    public void onClick(NoticiaEntity.Data.Curtidas data) {
    }

    @Override
    public void onClickDelete(NoticiaEntity.Data.Curtidas data) {
        // The row's data is not used: removing a like always means unliking the item for the
        // logged-in user, and the delete icon is visible only on that user's row.
        curtir(false);
    }

    /**
     * Like rows (layout_list_comentario with the name only); the user's own row can be removed.
     */
    private static class CurtidasAdapter extends BaseAdapter {

        private final LayoutInflater mInflater;
        private final ICurtidasAdapterCaller mCaller;
        /**
         * The adapter keeps its own copy of the likes, refilled by setData; a null list leaves it
         * empty.
         */
        private final List<NoticiaEntity.Data.Curtidas> mData = new ArrayList<>();

        CurtidasAdapter(Context context, ICurtidasAdapterCaller caller) {
            mInflater = LayoutInflater.from(context);
            mCaller = caller;
        }

        void setData(List<NoticiaEntity.Data.Curtidas> data) {
            mData.clear();
            if (data != null) {
                mData.addAll(data);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public NoticiaEntity.Data.Curtidas getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids are not stable across calls to setData.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // The comment row layout is reused with only the name. Date and description are hidden
            // once, when the row is inflated, and rows recycled by this list already have them
            // hidden.
            if (view == null) {
                view = mInflater.inflate(R.layout.layout_list_comentario, parent, false);
                view.findViewById(R.id.tv_data).setVisibility(View.GONE);
                view.findViewById(R.id.tv_descricao).setVisibility(View.GONE);
            }
            final NoticiaEntity.Data.Curtidas item = getItem(position);
            ((TextView) view.findViewById(R.id.tv_nome)).setText(item.nome);

            View excluir = view.findViewById(R.id.iv_excluir);
            // The delete icon shows only on the logged-in person's like.
            excluir.setVisibility(ComentariosFragment.isMeu(item.pessoaId) ? View.VISIBLE : View.GONE);
            // The listeners are set again on each bind, so a recycled row acts on the like it
            // currently shows.
            excluir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCaller.onClickDelete(item);
                }
            });
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCaller.onClick(item);
                }
            });
            return view;
        }
    }
}
