/*
 * An ArrayAdapter over the caller's list that draws one layout two ways, chosen by item.type. A
 * section row shows only its header text. Any other row shows its category, formatted value and
 * background colour, plus detail lines inflated anew on each bind. getItemViewType hands type to
 * the ListView, and isItemViewTypePinned lets PinnedSectionListView keep the current section
 * header stuck at the top.
 */
package br.com.drametec.app.hml.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.entity.IRPFEntity;

import de.halfbit.pinnedsection.PinnedSectionListView;

import java.util.List;

/**
 * Income-tax statement rows from IRPFEntity.createList(): a SECTION header per category (pinned
 * in a PinnedSectionListView), then its items with their amount and detail lines, on the
 * alternating background colour the list gave them.
 */
public class IRPFAdapter extends ArrayAdapter<IRPFEntity.Data.ItensEntity> implements PinnedSectionListView.PinnedSectionListAdapter {

    private List<IRPFEntity.Data.ItensEntity> mData;
    private LayoutInflater mInflater;

    public IRPFAdapter(Context context, List<IRPFEntity.Data.ItensEntity> data) {
        super(context, R.layout.layout_list_irpf, data);
        mData = data;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        IRPFEntity.Data.ItensEntity item = getItem(position);
        if (view == null) {
            view = mInflater.inflate(R.layout.layout_list_irpf, parent, false);
        }
        // Both parts have their visibility set on every bind, so a reused view never shows
        // leftovers of the other state.
        boolean secao = item.type == IRPFEntity.SECTION;
        TextView header = (TextView) view.findViewById(R.id.txt_header);
        LinearLayout ll_item = (LinearLayout) view.findViewById(R.id.ll_item);
        header.setVisibility(secao ? View.VISIBLE : View.GONE);
        ll_item.setVisibility(secao ? View.GONE : View.VISIBLE);
        if (secao) {
            header.setText(item.categoria);
            return view;
        }
        // color holds a resource id. A value of 0 means none was given, and white is used instead.
        ll_item.setBackgroundResource(item.color != 0 ? item.color : android.R.color.white);
        ((TextView) view.findViewById(R.id.txt_categoria)).setText(item.categoria);
        ((TextView) view.findViewById(R.id.txt_valor)).setText(item.valorFormatado);
        // Detail lines are rebuilt on every bind, so a recycled row keeps none of the old ones.
        LinearLayout ll_detalhes = (LinearLayout) view.findViewById(R.id.ll_detalhes);
        ll_detalhes.removeAllViews();
        if (item.detalhes != null) {
            for (IRPFEntity.Data.ItensEntity.DetalhesEntity detalhe : item.detalhes) {
                // Inflated with ll_detalhes as parent so the line gets that container's layout
                // params, but not attached (false); it is added explicitly below.
                View linha = mInflater.inflate(R.layout.layout_list_secao_itens, ll_detalhes, false);
                ((TextView) linha.findViewById(R.id.txt_label)).setText(detalhe.Titulo);
                ((TextView) linha.findViewById(R.id.txt_value)).setText(detalhe.Campo);
                // Detail lines sit together without dividers.
                linha.findViewById(R.id.divider_list).setVisibility(View.GONE);
                ll_detalhes.addView(linha);
            }
        }
        return view;
    }

    @Override
    public int getViewTypeCount() {
        // ListView needs every type returned by getItemViewType to lie in 0..1, since type is
        // passed on unchanged.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).type;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only section headers are pinned.
        return viewType == IRPFEntity.SECTION;
    }

    public void setData(List<IRPFEntity.Data.ItensEntity> data) {
        // Null is ignored. The constructor's list is cleared and refilled, so the caller's list
        // changes too.
        if (data != null) {
            mData.clear();
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }
}
