/*
 * Binds a list of Procedimento records into a RecyclerView, inflating one row layout per holder
 * and writing each record's descricao into that row's single TextView. The adapter keeps the exact
 * list it was constructed with and reads it directly for counts and binding, so setData refills
 * that same list object and then redraws everything.
 */
package br.com.drametec.app.hml.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.entity.GuiaValidacaoEntity;

import java.util.List;

public class GuiaValidacaoProcedimentosRecyclerViewAdapter extends RecyclerView.Adapter<GuiaValidacaoProcedimentosRecyclerViewAdapter.MyViewHolder> {

    private IGuiaValidacaoProcedimentoRecyclerViewAdapter mCaller;
    /**
     * Same list object the constructor received. getItemCount and onBindViewHolder index straight
     * into it, so it must be non-null and every bound position must be within its size.
     */
    private List<GuiaValidacaoEntity.Response.Data.Procedimento> mData;
    private LayoutInflater mInflater;
    private Context mContext;

    public interface IGuiaValidacaoProcedimentoRecyclerViewAdapter {
        void onVisualizar(GuiaValidacaoEntity.Response.Data.Procedimento data);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_descricao;

        public MyViewHolder(View view) {
            super(view);
            tv_descricao = view.findViewById(R.id.tv_descricao);

        }
    }

    public GuiaValidacaoProcedimentosRecyclerViewAdapter(final Context context, final List<GuiaValidacaoEntity.Response.Data.Procedimento> data, final IGuiaValidacaoProcedimentoRecyclerViewAdapter caller) {
        mData = data;
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mCaller = caller;
    }

    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View itemView = mInflater.inflate(R.layout.layout_list_guia_validacao_procedimento, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        GuiaValidacaoEntity.Response.Data.Procedimento data = mData.get(position);

        holder.tv_descricao.setText(data.descricao);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * A null argument is ignored and the current rows stay. Otherwise the held list is emptied and
     * refilled in order, which also changes the list the caller originally passed in.
     * notifyDataSetChanged then rebinds every visible row.
     */
    public void setData(final List<GuiaValidacaoEntity.Response.Data.Procedimento> data) {
        if (data != null) {
            mData.clear();
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }
}
