/*
 * Binds bills into recycled rows of one layout, keeping each row's views in a RecordHolder stored
 * as the row's tag. setData swaps the contents and the total, and notifyDataSetChanged makes the
 * list call getView again. getView reads the bill from mData, shows or hides the total block and
 * fills the date, amount and status. The click listener is created once per inflated row and reads
 * the bill from ll_titulo's tag, which every bind overwrites, so a reused row reports the bill it
 * currently shows.
 */
package br.com.drametec.app.hml.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.entity.TituloEntity;

import java.util.List;

/**
 * Open (or paid) bills: each row shows due date, amount and status, and the first row also
 * carries the total of the list. A tap reports the bill to the caller.
 */
public class TitulosAdapter extends ArrayAdapter<TituloEntity.Data.Titulo> {

    /**
     * Same list object handed to the superclass; getCount and getItem read it directly, and
     * setData changes it in place rather than replacing it.
     */
    private List<TituloEntity.Data.Titulo> mData;
    private LayoutInflater mInflater;
    private ITitulosCaller mCaller;
    /**
     * Null until setData runs, so the total block stays hidden before the first load.
     */
    private String mValorTotal;

    public TitulosAdapter(Context context, List<TituloEntity.Data.Titulo> data, ITitulosCaller caller) {
        super(context, R.layout.layout_list_titulo, data);
        mData = data;
        mCaller = caller;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public TituloEntity.Data.Titulo getItem(int position) {
        return mData.get(position);
    }

    static class RecordHolder {
        public LinearLayout ll_total;
        public TextView txt_valor_total;
        public LinearLayout ll_titulo;
        public TextView txt_vencimento;
        public TextView txt_valor;
        public TextView txt_status;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        RecordHolder holder;
        // Fetched before the view is reused so that the same bill fills the texts and the tag
        // below.
        TituloEntity.Data.Titulo titulo = getItem(position);

        if (view == null) {
            view = mInflater.inflate(R.layout.layout_list_titulo, parent, false);
            holder = new RecordHolder();
            holder.ll_total = (LinearLayout) view.findViewById(R.id.ll_total);
            holder.txt_valor_total = (TextView) view.findViewById(R.id.txt_valor_total);
            holder.ll_titulo = (LinearLayout) view.findViewById(R.id.ll_titulo);
            holder.txt_vencimento = (TextView) view.findViewById(R.id.txt_vencimento);
            holder.txt_valor = (TextView) view.findViewById(R.id.txt_valor);
            holder.txt_status = (TextView) view.findViewById(R.id.txt_status);
            holder.ll_titulo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TituloEntity.Data.Titulo item = (TituloEntity.Data.Titulo) v.getTag();
                    if (item != null) {
                        mCaller.onClick(item);
                    }
                }
            });
            view.setTag(holder);
        } else {
            holder = (RecordHolder) view.getTag();
        }

        // The total heads the first row only.
        if (position == 0 && !TextUtils.isEmpty(mValorTotal)) {
            holder.ll_total.setVisibility(View.VISIBLE);
            holder.txt_valor_total.setText(mValorTotal);
        } else {
            // Needed because a recycled row that once was row 0 would otherwise keep its total
            // visible further down the list.
            holder.ll_total.setVisibility(View.GONE);
        }

        // Must run on every bind, because the listener set at inflation reads the bill from this
        // tag.
        holder.ll_titulo.setTag(titulo);
        // The updated due date and amount (with interest) win over the original ones.
        holder.txt_vencimento.setText(TextUtils.isEmpty(titulo.dtVencimentoAtualizado) ? titulo.dtVencimento : titulo.dtVencimentoAtualizado);
        holder.txt_valor.setText(TextUtils.isEmpty(titulo.valorAtualizadoFormatado) ? titulo.valorFormatado : titulo.valorAtualizadoFormatado);
        holder.txt_status.setText(titulo.status);

        return view;
    }

    /**
     * Null is ignored. The list given to the constructor is refilled in place.
     */
    public void setData(List<TituloEntity.Data.Titulo> titulos, String valorTotal) {
        // On null, neither the rows nor the previous total change; an empty list clears the rows
        // but still stores the new total.
        if (titulos != null) {
            // Stored before notifyDataSetChanged so the rebuilt first row already sees the new
            // total; a null or empty total hides the block.
            mValorTotal = valorTotal;
            mData.clear();
            mData.addAll(titulos);
            notifyDataSetChanged();
        }
    }
}
