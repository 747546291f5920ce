/*
 * Feeds a RecyclerView from a list the adapter keeps by reference. Each row inflates one layout,
 * and binding copies three text fields of the item at that position. A row tap is turned back into
 * that item and handed to the caller. setData refills that same list object and tells the
 * RecyclerView that all rows changed, so the list passed to the constructor is the one that
 * changes.
 */
package br.com.drametec.app.hml.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.entity.OuvidoriaEntity;

import java.util.List;

/**
 * Ombudsman request history: protocol, date and status; a tap reports the request to the caller,
 * which opens its details.
 */
public class OuvidoriaAdapter extends RecyclerView.Adapter<OuvidoriaAdapter.MyViewHolder> {

    public interface IOuvidoriaCaller {
        void onClickOuvidoria(OuvidoriaEntity.Lista.Data data);
    }

    /**
     * The caller's own list, assigned directly; setData clears and refills this same object.
     */
    private List<OuvidoriaEntity.Lista.Data> mData;
    private LayoutInflater mInflater;
    private IOuvidoriaCaller mCaller;

    public OuvidoriaAdapter(Context context, List<OuvidoriaEntity.Lista.Data> data, IOuvidoriaCaller caller) {
        mData = data;
        mCaller = caller;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView txt_protocolo, txt_data, txt_status;

        public MyViewHolder(View view) {
            super(view);
            txt_protocolo = (TextView) view.findViewById(R.id.txt_protocolo);
            txt_data = (TextView) view.findViewById(R.id.txt_data);
            txt_status = (TextView) view.findViewById(R.id.txt_status);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns NO_POSITION while the row is being removed or while a
            // data change waits for layout. The check keeps mData.get from being called with -1.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION && mCaller != null) {
                mCaller.onClickOuvidoria(mData.get(position));
            }
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(mInflater.inflate(R.layout.layout_list_ouvidoria, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        OuvidoriaEntity.Lista.Data item = mData.get(position);
        holder.txt_protocolo.setText(item.protocolo);
        holder.txt_data.setText(item.data);
        holder.txt_status.setText(item.status);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setData(List<OuvidoriaEntity.Lista.Data> data) {
        // Refilling the list with itself would clear it first and then add nothing, leaving it
        // empty, so the same object is ignored. A null list leaves the rows as they are.
        if (data == null || data == mData) return;
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }
}
