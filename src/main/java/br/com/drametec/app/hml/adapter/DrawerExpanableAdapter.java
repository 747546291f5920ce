/*
 * Feeds an ExpandableListView from DrawerLayoutEntity entries: each entry's row is drawn as a
 * group, and its listRow entries are drawn as that group's children. Groups and children go
 * through the same bind method and layout, differing only in left padding. Each bound view carries
 * its row id as a tag, so the one click listener per view reports the row it currently shows.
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
import br.com.drametec.app.hml.entity.DrawerLayoutEntity;

import java.util.List;

/**
 * Side drawer: each entry is a group (its row) with its rows as children, if any. A tap on any
 * row reports that row's service id to the caller.
 */
public class DrawerExpanableAdapter extends BaseExpandableListAdapter {

    private List<DrawerLayoutEntity> mData;
    private LayoutInflater mInflater;
    private IDrawerLayoutAdapterCaller mCaller;

    public DrawerExpanableAdapter(Context context, List<DrawerLayoutEntity> data, IDrawerLayoutAdapterCaller caller) {
        mData = data;
        mCaller = caller;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setData(List<DrawerLayoutEntity> data) {
        if (data == null) return;
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return mData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null listRow counts as zero children. This keeps getChild, which reads listRow
        // directly, from being reached for that group.
        List<DrawerLayoutEntity.DrawerLayoutRow> filhos = mData.get(groupPosition).listRow;
        return filhos == null ? 0 : filhos.size();
    }

    @Override
    public DrawerLayoutEntity getGroup(int groupPosition) {
        return mData.get(groupPosition);
    }

    @Override
    public DrawerLayoutEntity.DrawerLayoutRow getChild(int groupPosition, int childPosition) {
        return mData.get(groupPosition).listRow.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are the positions themselves and hasStableIds is false, so no row identity is
        // carried across setData.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        return bind(getGroup(groupPosition).row, view, parent, false);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        return bind(getChild(groupPosition, childPosition), view, parent, true);
    }

    private View bind(DrawerLayoutEntity.DrawerLayoutRow row, View view, ViewGroup parent, boolean filho) {
        if (view == null) {
            view = mInflater.inflate(R.layout.layout_list_drawer, parent, false);
            // The listener is attached once, at inflation. Because it reads the tag, a recycled
            // view reports the row bound last, not the first one.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCaller.onClickDrawerLayout((Integer) v.getTag());
                }
            });
        }
        ImageView img_icone = (ImageView) view.findViewById(R.id.img_icone);
        // A positive icone is used as a drawable resource id. Otherwise the icon is made INVISIBLE
        // rather than GONE, so it keeps its space and names stay aligned.
        if (row.icone > 0) {
            img_icone.setImageResource(row.icone);
            img_icone.setVisibility(View.VISIBLE);
        } else {
            img_icone.setVisibility(View.INVISIBLE);
        }
        ((TextView) view.findViewById(R.id.txt_nome)).setText(row.nome);
        // Children are indented under their group.
        int padding = view.getResources().getDimensionPixelSize(R.dimen.padding_10);
        // If padding_10 resolves to 10 px, a child starts 40 px in and a group starts 10 px in.
        view.setPadding(filho ? padding * 4 : padding, padding, padding, padding);
        // The tag must hold the row id as an Integer, since the click listener casts it back with
        // (Integer).
        view.setTag(row.id);
        return view;
    }
}
