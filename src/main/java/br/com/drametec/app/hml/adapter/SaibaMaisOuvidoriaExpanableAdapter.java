/*
 * Backs an ExpandableListView of titled groups, each expanding to a list of message rows.
 * getGroupView draws an add icon for collapsed groups and a remove icon for expanded ones, and
 * keeps each group's isExpanable flag in step with that state: collapsing clears it, while the
 * first draw after expanding sets it and calls the caller's onClickExpanable with the group
 * position. Because the flag is set before that call, later redraws of an expanded group do not
 * notify the caller again until the group has been collapsed. setData refills the constructor's
 * list in place.
 */
package br.com.drametec.app.hml.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.entity.OuvidoriaEntity;

import java.util.List;

public class SaibaMaisOuvidoriaExpanableAdapter extends BaseExpandableListAdapter {

    private List<OuvidoriaEntity.MaisInformacoes> mData;
    private Context mContext;
    private LayoutInflater mInflater;
    private IContatoAdapterCaller mCaller;

    public SaibaMaisOuvidoriaExpanableAdapter(Context context, List<OuvidoriaEntity.MaisInformacoes> data, IContatoAdapterCaller caller) {
        this.mContext = context;
        this.mCaller = caller;
        this.mData = data;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public Object getChild(int groupPosition, int childPosition) {
        // Children are read straight from the group's listaDescricao on each call; both positions
        // must be in range.
        return this.mData.get(groupPosition).listaDescricao.get(childPosition);
    }

    public long getChildId(int groupPosition, int childPosition) {
        // IDs are plain positions, in line with hasStableIds returning false.
        return childPosition;
    }

    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final OuvidoriaEntity.MaisInformacoes.Lista child = (OuvidoriaEntity.MaisInformacoes.Lista)getChild(groupPosition, childPosition);

        ChildHolder holder;
        View view = convertView;
        if (view == null) {
            view = mInflater.inflate(R.layout.layout_list_row_ouvidoria_saiba_mais_detalhes, parent, false);
            holder = new ChildHolder();
            view.setTag(holder);
        }
        else {
            holder = (ChildHolder) view.getTag();
        }

        // The message view is looked up on every bind rather than once at inflation, so the holder
        // only avoids creating a new holder object.
        holder.tv_mensagem = (TextView)view.findViewById(R.id.tv_mensagem);
        holder.tv_mensagem.setText(child.message);

        return view;
    }

    public int getChildrenCount(int groupPosition) {
        // An empty data list returns 0 without indexing; otherwise groupPosition must be in range.
        if (mData.size() > 0) {
            return this.mData.get(groupPosition).listaDescricao.size();
        }
        return 0;
    }

    public Object getGroup(int groupPosition) {
        return this.mData.get(groupPosition);
    }

    public int getGroupCount() {
        return this.mData.size();
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
        final OuvidoriaEntity.MaisInformacoes group = (OuvidoriaEntity.MaisInformacoes)getGroup(groupPosition);

        GroupHolder holder;
        View view = convertView;
        if (view == null) {
            view = mInflater.inflate(R.layout.layout_list_row_ouvidoria_saiba_mais, parent, false);
            holder = new GroupHolder();
            holder.cidade = (TextView)view.findViewById(R.id.contato_cidade);
            holder.open_contato = (ImageView)view.findViewById(R.id.open_contato);
            view.setTag(holder);
        }
        else {
            holder = (GroupHolder) view.getTag();
        }

        holder.cidade.setText(group.titulo);
        // A collapsed group has its flag cleared on every draw, which re-arms the notification for
        // its next expansion.
        if (!isExpanded) {
            update(group, false, groupPosition);
            holder.open_contato.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_content_add));
            return view;
        }

        holder.open_contato.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_content_remove));
        // isExpanable records that the caller was already told about this expansion; without the
        // check every redraw of an expanded group, such as while scrolling, would call
        // onClickExpanable again.
        if (!group.isExpanable) {
            update(group, true, groupPosition);
            mCaller.onClickExpanable(groupPosition);
        }
        return view;
    }

    public boolean hasStableIds() {
        return false;
    }

    public boolean isChildSelectable(int groupPosition, int child) {
        return true;
    }

    /**
     * Sets the flag on item and writes it back at groupPosition; positions outside 0 to size-1 are
     * ignored and nothing changes.
     */
    public void update(final OuvidoriaEntity.MaisInformacoes item, boolean isExpanable, int groupPosition) {
        if (mData != null && groupPosition >= 0 && groupPosition < mData.size()) {
            item.isExpanable = isExpanable;
            mData.set(groupPosition, item);
        }
    }

    /**
     * Redraws even when data is null, in which case the current groups stay as they are.
     */
    public void setData(List<OuvidoriaEntity.MaisInformacoes> data) {
        if (data != null) {
            mData.clear();
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    static class ChildHolder {
        public TextView tv_mensagem;
    }

    static class GroupHolder {
        public TextView cidade;
        public ImageView open_contato;
    }
}
