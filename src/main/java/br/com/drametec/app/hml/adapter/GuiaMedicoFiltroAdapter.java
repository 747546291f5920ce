/*
 * Shows a flat list of GuiaMedicoList rows in a RecyclerView. Each row's header and separator
 * flags decide which of its three views appear. A tap on the suggestion text is mapped back
 * through the holder's current position to the row's nome. The adapter keeps and edits the list
 * object it was given, so setData changes the caller's list in place.
 */
package br.com.drametec.app.hml.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.entity.GuiaMedicoEntity;

import java.util.List;

/**
 * Autocomplete suggestions of the quick provider search: group headers, their suggestions and
 * separators between groups. A tap on a suggestion reports its text to the caller.
 */
public class GuiaMedicoFiltroAdapter extends RecyclerView.Adapter<GuiaMedicoFiltroAdapter.MyViewHolder> {

    public interface IGuiaMedicoFiltroAdapterCaller {
        void onGuiaMedicoFiltroAdapterClick(String text);
    }

    /**
     * Same list object the constructor received; setData clears and refills it rather than
     * replacing the reference.
     */
    private List<GuiaMedicoEntity.GuiaMedicoList> mData;
    private LayoutInflater mInflater;
    private IGuiaMedicoFiltroAdapterCaller mCaller;

    public GuiaMedicoFiltroAdapter(Context context, List<GuiaMedicoEntity.GuiaMedicoList> data, IGuiaMedicoFiltroAdapterCaller caller) {
        mData = data;
        mCaller = caller;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView txt_header, txt_nome;
        public View divider_list;

        public MyViewHolder(View view) {
            super(view);
            txt_header = (TextView) view.findViewById(R.id.txt_header);
            txt_nome = (TextView) view.findViewById(R.id.txt_nome);
            divider_list = view.findViewById(R.id.divider_list);
            // Only the suggestion text listens for taps, and header and separator rows hide it, so
            // only suggestions reach onClick.
            txt_nome.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns NO_POSITION while a row is being removed or before layout
            // catches up; the check keeps mData.get from receiving -1.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION && mCaller != null) {
                mCaller.onGuiaMedicoFiltroAdapterClick(mData.get(position).nome);
            }
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(mInflater.inflate(R.layout.layout_list_guia_medico_filtro, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        GuiaMedicoEntity.GuiaMedicoList item = mData.get(position);
        // A row is a header, a separator or a suggestion; only one part is shown.
        holder.txt_header.setVisibility(item.header ? View.VISIBLE : View.GONE);
        holder.divider_list.setVisibility(item.separator ? View.VISIBLE : View.GONE);
        holder.txt_nome.setVisibility(!item.header && !item.separator ? View.VISIBLE : View.GONE);
        // Both texts receive nome, and the visibility set above decides which of them is seen.
        holder.txt_header.setText(item.nome);
        holder.txt_nome.setText(item.nome);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setData(List<GuiaMedicoEntity.GuiaMedicoList> data) {
        // A null list leaves the current rows as they are; an empty list clears them.
        if (data == null) return;
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }
}
