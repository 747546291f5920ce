/*
 * Shows a single-choice ListView of reasons, each with an optional observation, and highlights the
 * selected one. The selection lives in each Data's selecionado flag, which getView turns into the
 * row background. A click goes from the row tag (the RecordHolder) to the motivo TextView's tag
 * (the current Data), marks that entry as the only one selected through onClickSeleciona, and then
 * notifies the caller.
 */
package br.com.drametec.app.hml.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.entity.SegundaViaMotivoEntity;

import java.util.List;

public class SegundaViaMotivosAdapter extends ArrayAdapter<SegundaViaMotivoEntity.Data> {

    private List<SegundaViaMotivoEntity.Data> mData;
    private LayoutInflater mInflater;
    private ISegundaViaMotivosCaller mCaller;

    public SegundaViaMotivosAdapter(Context context, List<SegundaViaMotivoEntity.Data> data, ISegundaViaMotivosCaller caller) {
        // The list goes to ArrayAdapter and is also kept in mData, which the other methods read
        // and change directly.
        super(context,R.layout.layout_list_segunda_via_motivos, data );
        mData = data;
        mCaller = caller;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return this.mData.size();
    }

    @Override
    public SegundaViaMotivoEntity.Data getItem(int position) {
        if(mData != null) {
            return mData.get(position);
        } else {
            return null;
        }
    }

    static class RecordHolder {
        public TextView segunda_via_list_motivos_motivo;
        public TextView segunda_via_list_motivos_observacao;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View vi = view;
        RecordHolder holder;
        SegundaViaMotivoEntity.Data data = getItem(position);

        if(view == null) {
            vi = mInflater.inflate(R.layout.layout_list_segunda_via_motivos, parent, false);

            holder = new RecordHolder();
            holder.segunda_via_list_motivos_motivo = vi.findViewById(R.id.segunda_via_list_motivos_motivo);
            holder.segunda_via_list_motivos_observacao = vi.findViewById(R.id.segunda_via_list_motivos_observacao);
            vi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                        // Two tag levels: the row holds the holder, and the holder's motivo view
                        // holds the Data bound last.
                        SegundaViaMotivosAdapter.RecordHolder holderOnClick = (SegundaViaMotivosAdapter.RecordHolder) view.getTag();
                        if (holderOnClick != null) {
                            SegundaViaMotivoEntity.Data dataOnClick = (SegundaViaMotivoEntity.Data) holderOnClick.segunda_via_list_motivos_motivo.getTag();
                            onClickSeleciona(dataOnClick);
                            // The caller is told after selection flags are updated and a redraw is
                            // requested; mCaller must be non-null.
                            mCaller.onClick(dataOnClick);
                        }
                }
            });
            vi.setTag(holder);
        } else {
            holder = (SegundaViaMotivosAdapter.RecordHolder) vi.getTag();
        }

        // Both backgrounds are set on each bind so a reused row does not keep an earlier
        // highlight.
        if (data.selecionado) {
            vi.setBackgroundResource(R.drawable.shape_list_item_background_pressed);
        } else {
            vi.setBackgroundResource(R.drawable.selector_list_item_background);
        }

        holder.segunda_via_list_motivos_motivo.setTag(data);
        holder.segunda_via_list_motivos_motivo.setText(data.motivo);

        // The observation is hidden when null or empty.
        if (data.obs != null && !data.obs.isEmpty()) {
            holder.segunda_via_list_motivos_observacao.setVisibility(View.VISIBLE);
            holder.segunda_via_list_motivos_observacao.setText(data.obs);
        } else {
            holder.segunda_via_list_motivos_observacao.setVisibility(View.GONE);
        }

        return vi;
    }

    /**
     * Copies into the existing list, which must be mutable; null is ignored.
     */
    public void setData(List<SegundaViaMotivoEntity.Data> motivos) {
        if (motivos != null) {
            mData.clear();
            mData.addAll(motivos);
            notifyDataSetChanged();
        }
    }

    /**
     * Matches by trimmed, case-insensitive motivo rather than by object, so " Perda " and "perda"
     * both become selected and every other entry is cleared. A null motivo on either side throws.
     */
    private void onClickSeleciona(SegundaViaMotivoEntity.Data dataOnClick) {
        int pos = 0;
        for (SegundaViaMotivoEntity.Data data : mData) {
            if( data.motivo.trim().equalsIgnoreCase(dataOnClick.motivo.trim()) ) {
                if(!data.selecionado) {
                    data.selecionado = true;
                    // Writes the same object back at its own position; the flag change itself
                    // already took effect.
                    update(data, pos);
                }
            } else {
                if( data.selecionado ) {
                    data.selecionado = false;
                    update(data, pos);
                }
            }
            pos ++;
        }

        // Redraws all rows so the new background applies.
        notifyDataSetChanged();
    }

    public void update(SegundaViaMotivoEntity.Data object, int position) {
        // An out-of-range position leaves the list unchanged.
        if ((mData != null) && (position >= 0 && position < mData.size())) {
            mData.set(position, object);
        }
    }
}
