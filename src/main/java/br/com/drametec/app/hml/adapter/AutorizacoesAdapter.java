/*
 * Fills a ListView with one row per authorization, showing its guia, request date, doctor and
 * status. Rows are recycled through a RecordHolder kept in the row's tag. The current item is
 * stored in the guia TextView's tag on every bind, so the one click listener made with the row
 * reports the item the row shows now. setData refills in place the list that the ArrayAdapter
 * reads.
 */
package br.com.drametec.app.hml.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.entity.AutorizacaoEntity;

import java.util.List;

/**
 * Authorizations of a period: guia, request date, doctor and status. A tap reports the
 * authorization to the caller, which opens its details.
 */
public class AutorizacoesAdapter extends ArrayAdapter<AutorizacaoEntity.Data> {

    private List<AutorizacaoEntity.Data> mData;
    private LayoutInflater mInflater;
    private IAutorizacoesCaller mCaller;

    public AutorizacoesAdapter(Context context, List<AutorizacaoEntity.Data> data, IAutorizacoesCaller caller) {
        super(context, R.layout.layout_list_autorizacao, data);
        // This is the same list object ArrayAdapter uses for getItem and getCount, so refilling it
        // in setData changes what is shown.
        mData = data;
        mCaller = caller;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    static class RecordHolder {
        public TextView txt_guia, txt_data, txt_medico, txt_status;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        RecordHolder holder;
        AutorizacaoEntity.Data item = getItem(position);
        if (view == null) {
            view = mInflater.inflate(R.layout.layout_list_autorizacao, parent, false);
            holder = new RecordHolder();
            holder.txt_guia = (TextView) view.findViewById(R.id.txt_guia);
            holder.txt_data = (TextView) view.findViewById(R.id.txt_data);
            holder.txt_medico = (TextView) view.findViewById(R.id.txt_medico);
            holder.txt_status = (TextView) view.findViewById(R.id.txt_status);
            // Made once per inflated row. It looks the item up through the tags instead of
            // capturing item, because the row is later reused for other positions.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RecordHolder h = (RecordHolder) v.getTag();
                    mCaller.onClick((AutorizacaoEntity.Data) h.txt_guia.getTag());
                }
            });
            view.setTag(holder);
        } else {
            holder = (RecordHolder) view.getTag();
        }
        // Set on every bind, recycled rows included, so the listener never reports a stale
        // authorization.
        holder.txt_guia.setTag(item);
        holder.txt_guia.setText(item.guia);
        holder.txt_data.setText(item.dtSolicitacao);
        holder.txt_medico.setText(item.medico);
        holder.txt_status.setText(item.status);
        return view;
    }

    /**
     * Null leaves the list as it is; otherwise the shared list is emptied, refilled and the
     * ListView redraws.
     */
    public void setData(List<AutorizacaoEntity.Data> data) {
        if (data != null) {
            mData.clear();
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }
}
