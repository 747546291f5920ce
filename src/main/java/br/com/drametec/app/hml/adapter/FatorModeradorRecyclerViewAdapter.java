/*
 * Lists procedures in a RecyclerView from two lists: mData, the caller's full list, and
 * mDataFiltrada, the subset on screen. filter rebuilds the subset from the full list each time and
 * notifies the view. setData refills the full list and then calls filter("") to show everything.
 */
package br.com.drametec.app.hml.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.entity.ProcedimentoEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Procedures with their co-payment value. filter(text) keeps the procedures whose code or name
 * contains the text (ignoring case and accents); "" shows them all.
 */
public class FatorModeradorRecyclerViewAdapter extends RecyclerView.Adapter<FatorModeradorRecyclerViewAdapter.MyViewHolder> {

    private List<ProcedimentoEntity.Data> mData;
    /**
     * Starts as a copy of all procedures; binding and the item count read only this list.
     */
    private List<ProcedimentoEntity.Data> mDataFiltrada;
    private LayoutInflater mInflater;

    public FatorModeradorRecyclerViewAdapter(Context context, List<ProcedimentoEntity.Data> data) {
        mData = data;
        mDataFiltrada = new ArrayList<>(data);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_codigo, txt_procedimento, txt_valor;

        public MyViewHolder(View view) {
            super(view);
            txt_codigo = (TextView) view.findViewById(R.id.txt_codigo);
            txt_procedimento = (TextView) view.findViewById(R.id.txt_procedimento);
            txt_valor = (TextView) view.findViewById(R.id.txt_valor);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(mInflater.inflate(R.layout.layout_list_fator_moderador, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ProcedimentoEntity.Data item = mDataFiltrada.get(position);
        holder.txt_codigo.setText(item.codigo);
        holder.txt_procedimento.setText(item.procedimento);
        holder.txt_valor.setText(item.valor);
    }

    @Override
    public int getItemCount() {
        return mDataFiltrada.size();
    }

    public void filter(String texto) {
        // The text is normalized once, and each code and name is compared with it through
        // AbstractFiltroAdapter.contem.
        String busca = AbstractFiltroAdapter.normaliza(texto);
        // A new list is built from mData every time. Widening a search, for example by deleting
        // characters, therefore brings back procedures that an earlier, narrower search dropped.
        mDataFiltrada = new ArrayList<>();
        for (ProcedimentoEntity.Data item : mData) {
            // An empty normalized search keeps every procedure, which is how filter("") restores
            // the full list.
            if (busca.isEmpty() || AbstractFiltroAdapter.contem(item.codigo, busca)
                    || AbstractFiltroAdapter.contem(item.procedimento, busca)) {
                mDataFiltrada.add(item);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Null is ignored. The whole list is shown again.
     */
    public void setData(List<ProcedimentoEntity.Data> data) {
        if (data == null) return;
        mData.clear();
        mData.addAll(data);
        filter("");
    }
}
