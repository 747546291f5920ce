/*
 * Lists the history events of one authorization, one row per event with its date, status and
 * optional details. Recycled rows have their text views looked up again and overwritten on each
 * bind. setData refills in place the list the ArrayAdapter holds.
 */
package br.com.drametec.app.hml.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.entity.AutorizacaoEntity;

import java.util.List;

/**
 * History of an authorization: each event's date, status and details.
 */
public class AutorizacoesDetalhesAdapter extends ArrayAdapter<AutorizacaoEntity.Data.Historico> {

    private List<AutorizacaoEntity.Data.Historico> mData;
    private LayoutInflater mInflater;

    public AutorizacoesDetalhesAdapter(Context context, List<AutorizacaoEntity.Data.Historico> data) {
        super(context, R.layout.layout_list_autorizacao_historico, data);
        mData = data;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // Inflated only when the ListView has no row to reuse; otherwise every field below is
            // overwritten.
            view = mInflater.inflate(R.layout.layout_list_autorizacao_historico, parent, false);
        }
        AutorizacaoEntity.Data.Historico item = getItem(position);
        ((TextView) view.findViewById(R.id.txt_data)).setText(item.dtEvento);
        ((TextView) view.findViewById(R.id.txt_status)).setText(item.status);
        TextView detalhes = (TextView) view.findViewById(R.id.txt_detalhes);
        detalhes.setText(item.statusDetalhes);
        // Empty or null details hide the line. Because visibility is set on every bind, a reused
        // row shows the line again when the next event has details.
        detalhes.setVisibility(TextUtils.isEmpty(item.statusDetalhes) ? View.GONE : View.VISIBLE);
        return view;
    }

    /**
     * Null is ignored; otherwise the shared list is refilled in place and the ListView redraws.
     */
    public void setData(List<AutorizacaoEntity.Data.Historico> data) {
        if (data != null) {
            mData.clear();
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }
}
