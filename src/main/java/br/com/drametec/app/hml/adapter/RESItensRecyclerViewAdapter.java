/*
 * Lists health-record items from a list kept by reference. Binding fills the three texts, shows
 * the arrow only when the item has sub-items, and builds one label/value line inside the row's
 * container for each entry of valores. A tap maps the row back to its item for the caller. setData
 * refills the shared list in place and tells the RecyclerView that all rows changed.
 */
package br.com.drametec.app.hml.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.entity.RESItemEntity;

import java.util.List;

/**
 * Items of a health-record area: title, subtitle, description and their label/value lines; an
 * item with sub-items shows an arrow. A tap reports the item to the caller, which opens it.
 */
public class RESItensRecyclerViewAdapter extends RecyclerView.Adapter<RESItensRecyclerViewAdapter.MyViewHolder> {

    public interface IRESItensRecyclerViewCaller {
        void onClick(RESItemEntity data);
    }

    private List<RESItemEntity> mData;
    private LayoutInflater mInflater;
    private IRESItensRecyclerViewCaller mCaller;

    public RESItensRecyclerViewAdapter(Context context, List<RESItemEntity> data, IRESItensRecyclerViewCaller caller) {
        mData = data;
        mCaller = caller;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView txt_titulo, txt_subtitulo, txt_descricao;
        public LinearLayout ll_valores;
        public View img_abrir;

        public MyViewHolder(View view) {
            super(view);
            txt_titulo = (TextView) view.findViewById(R.id.txt_titulo);
            txt_subtitulo = (TextView) view.findViewById(R.id.txt_subtitulo);
            txt_descricao = (TextView) view.findViewById(R.id.txt_descricao);
            ll_valores = (LinearLayout) view.findViewById(R.id.ll_valores);
            img_abrir = view.findViewById(R.id.img_abrir);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION comes up for a row that is going away or waiting for layout after a data
            // change. Such taps are dropped, and so is every tap when no caller was given.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION && mCaller != null) {
                mCaller.onClick(mData.get(position));
            }
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(mInflater.inflate(R.layout.layout_list_res_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        RESItemEntity item = mData.get(position);
        holder.txt_titulo.setText(item.titulo);
        GuiaConsultaAdapter.setTexto(holder.txt_subtitulo, item.subtitulo);
        GuiaConsultaAdapter.setTexto(holder.txt_descricao, item.descricao);
        // A null or an empty itens both hide the arrow: three sub-items show it, zero hide it. It
        // is set on every bind because rows are recycled.
        holder.img_abrir.setVisibility(item.itens != null && !item.itens.isEmpty() ? View.VISIBLE : View.GONE);
        // The value lines are rebuilt on every bind, so a recycled row keeps none of the old ones.
        holder.ll_valores.removeAllViews();
        // With null valores the container stays empty after the clear above; two entries add two
        // lines, in list order.
        if (item.valores != null) {
            for (RESItemEntity.RESValores valor : item.valores) {
                // Inflating with the container as parent but without attaching gives the line the
                // container's layout parameters; addView below then attaches it once.
                View linha = mInflater.inflate(R.layout.layout_list_secao_itens, holder.ll_valores, false);
                ((TextView) linha.findViewById(R.id.txt_label)).setText(valor.titulo);
                ((TextView) linha.findViewById(R.id.txt_value)).setText(valor.valor);
                // The line layout carries a divider, which these lines hide.
                linha.findViewById(R.id.divider_list).setVisibility(View.GONE);
                holder.ll_valores.addView(linha);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setData(List<RESItemEntity> data) {
        // Passing the adapter's own list would clear it before addAll and leave it empty, hence
        // the identity check. A null list is ignored.
        if (data == null || data == mData) return;
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }
}
