package br.com.drametec.app.hml.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.entity.ChatEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Posts of a support chat, oldest first: the attendant's on the left, the beneficiary's on the
 * right, each with its author, text, date and time. The caller's own callbacks are not needed by
 * these rows.
 */
public class ChatAdapter extends BaseAdapter {

    private List<ChatEntity.Data> mData;
    private LayoutInflater mInflater;

    public ChatAdapter(Context context, ArrayList<ChatEntity.Data> data, IChatAdapterCaller caller) {
        mData = data;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public ChatEntity.Data getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mData.get(position).postId;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = mInflater.inflate(R.layout.layout_list_chat, parent, false);
        }
        ChatEntity.Data post = getItem(position);
        LinearLayout balao = (LinearLayout) view.findViewById(R.id.ll_mensagem);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) balao.getLayoutParams();
        params.gravity = post.atendente ? Gravity.START : Gravity.END;
        balao.setLayoutParams(params);
        balao.setBackgroundResource(post.atendente ? R.color.background_color_grey : R.color.background_color_green_light);
        TextView nome = (TextView) view.findViewById(R.id.txt_nome);
        nome.setText(post.nome);
        nome.setVisibility(post.atendente ? View.VISIBLE : View.GONE);
        ((TextView) view.findViewById(R.id.txt_texto)).setText(post.texto);
        ((TextView) view.findViewById(R.id.txt_hora)).setText(post.data + " " + post.hora);
        return view;
    }

    /**
     * Replaces every post by the given ones; null is ignored.
     */
    public void setPosts(List<ChatEntity.Data> posts) {
        if (posts == null) return;
        mData.clear();
        mData.addAll(posts);
        notifyDataSetChanged();
    }

    /**
     * Replaces the posts only when the new list differs (in size or last post), and tells whether
     * it did.
     */
    public boolean setReloadPosts(List<ChatEntity.Data> posts) {
        if (posts == null || posts.isEmpty()) return false;
        if (posts.size() == mData.size()
                && posts.get(posts.size() - 1).postId == mData.get(mData.size() - 1).postId) {
            return false;
        }
        setPosts(posts);
        return true;
    }

    public void addPost(ChatEntity.Data post) {
        mData.add(post);
        notifyDataSetChanged();
    }

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }
}
