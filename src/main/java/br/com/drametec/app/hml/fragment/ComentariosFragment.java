/*
 * Shows the comments of one news item and lets the logged-in user add and delete comments. The
 * item comes from the "Noticia" argument, and its comment list fills ComentariosAdapter through
 * setComentarios. Sending and deleting each show the host's progress wheel. On Result 1 they call
 * recarregaNoticia, which hides the wheel and replaces mNoticia with the server's copy. On any
 * other result, or on an error, the wheel is hidden at once and a message is shown. isMeu, shared
 * with CurtidasFragment, decides which rows offer delete.
 */
package br.com.drametec.app.hml.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.adapter.IComentarAdapterCaller;
import br.com.drametec.app.hml.entity.NoticiaEntity;
import br.com.drametec.app.hml.entity.PostOkEntity;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.KeyboardHelper;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;
import br.com.drametec.app.hml.helper.ShowWarningMessage;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Comments tab of a news item: the comments, a box to add one (GET /Beneficiario/ComentarNoticia)
 * and, on the user's own comments, delete (GET /Beneficiario/DeleteComentarioNoticia). After each
 * change the item is read again (GET /Beneficiario/Noticia) so the list shows what the server
 * keeps.
 */
public class ComentariosFragment extends Fragment implements IComentarAdapterCaller {

    /**
     * Current copy of the item. It is replaced after every successful reload, so later sends and
     * reloads use the server's version.
     */
    private NoticiaEntity.Data mNoticia;
    private Globals mGlobals;
    /**
     * The host must be a ProgressAppCompatActivity; it provides the progress wheel and is the
     * context for messages and the keyboard.
     */
    private ProgressAppCompatActivity mActivity;
    private ComentariosAdapter mAdapter;
    private ListView mListView;
    private TextView mInformacao;
    private EditText mEdtComentario;

    public static ComentariosFragment newInstance(NoticiaEntity.Data noticia) {
        ComentariosFragment fragment = new ComentariosFragment();
        Bundle args = new Bundle();
        // The item travels as a Serializable argument, so NoticiaEntity.Data has to be
        // Serializable.
        args.putSerializable("Noticia", noticia);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comentarios, container, false);

        mActivity = (ProgressAppCompatActivity) getActivity();
        mGlobals = (Globals) mActivity.getApplicationContext();
        mNoticia = (NoticiaEntity.Data) getArguments().getSerializable("Noticia");

        mInformacao = view.findViewById(R.id.informacao);
        mListView = view.findViewById(R.id.list_view);
        // The fragment is the adapter's caller, so taps on a row and on its delete icon come back
        // to onClick and onClickDelete.
        mAdapter = new ComentariosAdapter(mActivity, this);
        mListView.setAdapter(mAdapter);
        mEdtComentario = view.findViewById(R.id.edt_comentario);

        view.findViewById(R.id.btn_enviar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                comentar();
            }
        });

        // The first display uses the comments that came with the item, with no network call.
        setComentarios(mNoticia.comentarios);

        return view;
    }

    private void setComentarios(List<NoticiaEntity.Data.Comentarios> comentarios) {
        mAdapter.setData(comentarios);
        // The empty message shows exactly when the adapter has no rows, which includes a null
        // comment list.
        mInformacao.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    private void comentar() {
        // The text is trimmed, so input made only of spaces counts as empty and nothing is sent.
        final String texto = mEdtComentario.getText().toString().trim();
        if (TextUtils.isEmpty(texto)) {
            return;
        }
        KeyboardHelper.hideKeyboard(mActivity);
        mActivity.showProgressWheel();
        mGlobals.mSyncService.comentar(Globals.hashLogin, mNoticia.noticiaId, texto, new Callback<PostOkEntity>() {
            @Override
            public void success(PostOkEntity retorno, Response response) {
                if (!isAdded()) return;
                // The box is cleared only on success, so text that failed to send stays for
                // another try. The wheel stays up until recarregaNoticia's reply hides it.
                if (retorno.Result == 1) {
                    mEdtComentario.setText("");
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
        });
    }

    @Override
    public void onClick(NoticiaEntity.Data.Comentarios data) {
    }

    @Override
    public void onClickDelete(NoticiaEntity.Data.Comentarios data) {
        // The delete icon sends the request at once with the comment's id; no confirmation is
        // asked.
        mActivity.showProgressWheel();
        mGlobals.mSyncService.deleteComentario(Globals.hashLogin, data.comentarioId, new Callback<PostOkEntity>() {
            @Override
            public void success(PostOkEntity retorno, Response response) {
                if (!isAdded()) return;
                // On success the wheel is left up for the reload, which hides it; any other result
                // hides it here and shows the server's message.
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
        });
    }

    private void recarregaNoticia() {
        // The item id is sent as a string. The wheel is hidden on every reply, but the list is
        // replaced only for Result 1 with data; otherwise the old list stays and no message is
        // shown.
        mGlobals.mSyncService.getNoticia(Globals.hashLogin, String.valueOf(mNoticia.noticiaId), new Callback<NoticiaEntity.Noticia>() {
            @Override
            public void success(NoticiaEntity.Noticia retorno, Response response) {
                if (!isAdded()) return;
                mActivity.hideProgressWheel();
                if (retorno != null && retorno.Result == 1 && retorno.Data != null) {
                    mNoticia = retorno.Data;
                    setComentarios(mNoticia.comentarios);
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

    /**
     * True for what the logged-in person did.
     */
    static boolean isMeu(int pessoaId) {
        // Compares with the logged-in person's id. Without login data it returns false, so no row
        // shows delete.
        return Globals.mLogin != null && Globals.mLogin.Data != null && Globals.mLogin.Data.pessoaId == pessoaId;
    }

    /**
     * Comment rows (layout_list_comentario): name, date, text and, on the user's own comments,
     * delete.
     */
    private static class ComentariosAdapter extends BaseAdapter {

        private final LayoutInflater mInflater;
        private final IComentarAdapterCaller mCaller;
        /**
         * The adapter keeps its own list. setData copies the given items into it, so the adapter
         * only sees changes to the caller's list when setData runs again.
         */
        private final List<NoticiaEntity.Data.Comentarios> mData = new ArrayList<>();

        ComentariosAdapter(Context context, IComentarAdapterCaller caller) {
            mInflater = LayoutInflater.from(context);
            mCaller = caller;
        }

        void setData(List<NoticiaEntity.Data.Comentarios> data) {
            // A null list leaves the adapter empty, and notifyDataSetChanged redraws the rows in
            // both cases.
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
        public NoticiaEntity.Data.Comentarios getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids are not stable across calls to setData.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Recycled rows are reused. Every text, the icon's visibility and both listeners are
            // set again below, so a reused row keeps nothing of its previous comment.
            if (view == null) {
                view = mInflater.inflate(R.layout.layout_list_comentario, parent, false);
            }
            final NoticiaEntity.Data.Comentarios item = getItem(position);
            ((TextView) view.findViewById(R.id.tv_nome)).setText(item.nome);
            ((TextView) view.findViewById(R.id.tv_data)).setText(item.dtComentario);
            ((TextView) view.findViewById(R.id.tv_descricao)).setText(item.descricao);

            View excluir = view.findViewById(R.id.iv_excluir);
            // The delete icon shows only on comments by the logged-in person.
            excluir.setVisibility(isMeu(item.pessoaId) ? View.VISIBLE : View.GONE);
            // Each listener captures this bind's item, so a tap always acts on the comment the row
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
