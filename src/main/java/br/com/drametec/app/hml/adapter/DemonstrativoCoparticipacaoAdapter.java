/*
 * Shows a flat ListView list that mixes SECTION header items with procedure items. A single layout
 * serves both, and its header part and card part are switched on by item type. The list is the one
 * handed to ArrayAdapter, so setData refills it in place and ArrayAdapter sees the new rows.
 * PinnedSectionListView asks isItemViewTypePinned which type to hold at the top while scrolling.
 */
package br.com.drametec.app.hml.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.entity.CoparticipacaoEntity;

import de.halfbit.pinnedsection.PinnedSectionListView;

import java.util.List;

/**
 * Co-payment statement rows from CoparticipacaoEntity.createList(): a SECTION header per
 * beneficiary with his total (pinned in a PinnedSectionListView), then his procedures with date,
 * provider and amount.
 */
public class DemonstrativoCoparticipacaoAdapter extends ArrayAdapter<CoparticipacaoEntity.Data.Itens> implements PinnedSectionListView.PinnedSectionListAdapter {

    private List<CoparticipacaoEntity.Data.Itens> mData;
    private LayoutInflater mInflater;

    public DemonstrativoCoparticipacaoAdapter(Context context, List<CoparticipacaoEntity.Data.Itens> data) {
        super(context, R.layout.layout_list_coparticipacao, data);
        mData = data;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        CoparticipacaoEntity.Data.Itens item = getItem(position);
        if (view == null) {
            view = mInflater.inflate(R.layout.layout_list_coparticipacao, parent, false);
        }
        // Both parts are set on every call because a recycled view may last have shown the other
        // type.
        boolean secao = item.type == CoparticipacaoEntity.SECTION;
        view.findViewById(R.id.rl_header).setVisibility(secao ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.card).setVisibility(secao ? View.GONE : View.VISIBLE);
        if (secao) {
            ((TextView) view.findViewById(R.id.txt_header)).setText(item.nome);
            ((TextView) view.findViewById(R.id.txt_valor_total)).setText(item.valorFormatado);
        } else {
            ((TextView) view.findViewById(R.id.txt_nome)).setText(item.nome);
            ((TextView) view.findViewById(R.id.txt_data)).setText(item.dtRealizacao);
            ((TextView) view.findViewById(R.id.txt_prestador)).setText(item.nomePrestador);
            ((TextView) view.findViewById(R.id.txt_valor)).setText(item.valorFormatado);
        }
        return view;
    }

    @Override
    public int getViewTypeCount() {
        // ListView recycles views by type index, so every item's type must be 0 or 1 to stay below
        // this count.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).type;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == CoparticipacaoEntity.SECTION;
    }

    /**
     * Null is ignored; otherwise the rows are replaced and the list is redrawn.
     */
    public void setData(List<CoparticipacaoEntity.Data.Itens> data) {
        if (data != null) {
            mData.clear();
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }
}
