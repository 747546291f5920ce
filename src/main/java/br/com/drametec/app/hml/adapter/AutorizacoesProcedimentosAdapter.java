/*
 * Lists the procedures of one authorization, each row with code and name, requested and authorized
 * quantities, and status. Both quantities go through one shared DecimalFormat. setData refills in
 * place the list the ArrayAdapter holds.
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

import java.text.DecimalFormat;
import java.util.List;

/**
 * Procedures of an authorization: code and name, requested and authorized quantities, status.
 */
public class AutorizacoesProcedimentosAdapter extends ArrayAdapter<AutorizacaoEntity.Data.Procedimentos> {

    /**
     * The pattern "0.##" drops trailing zeros and keeps at most two decimals, for example 3.0
     * shows as "3", 2.5 as "2.5" and 1.257 as "1.26". It is static, so every row of every instance
     * uses it.
     */
    private static final DecimalFormat QUANTIDADE = new DecimalFormat("0.##");
    private List<AutorizacaoEntity.Data.Procedimentos> mData;
    private LayoutInflater mInflater;

    public AutorizacoesProcedimentosAdapter(Context context, List<AutorizacaoEntity.Data.Procedimentos> data) {
        super(context, R.layout.layout_list_autorizacao_procedimento, data);
        // This is the same list ArrayAdapter reads, so setData's clear and refill change what
        // getItem returns.
        mData = data;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Inflated only when no row can be reused; all four texts are set on every bind.
        if (view == null) {
            view = mInflater.inflate(R.layout.layout_list_autorizacao_procedimento, parent, false);
        }
        AutorizacaoEntity.Data.Procedimentos item = getItem(position);
        ((TextView) view.findViewById(R.id.txt_nome)).setText(item.codigo + " - " + item.nome);
        ((TextView) view.findViewById(R.id.txt_qtd_solicitada)).setText(QUANTIDADE.format(item.qtdSolicitada));
        ((TextView) view.findViewById(R.id.txt_qtd_autorizada)).setText(QUANTIDADE.format(item.qtdAutorizada));
        ((TextView) view.findViewById(R.id.txt_status)).setText(item.status);
        return view;
    }

    public void setData(List<AutorizacaoEntity.Data.Procedimentos> data) {
        if (data != null) {
            mData.clear();
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }
}
