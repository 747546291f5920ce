/*
 * Feeds an AdapterView with Guias records, one row per entry showing number, attendance date and
 * requester, plus a details button that hands the row's record to an IGuiasCaller. Rows are
 * recycled through a RecordHolder stored in the row's tag, so the findViewById lookups run only
 * when a row is first inflated. The button's tag is rebound on every getView call, so a recycled
 * row always reports the record it currently shows.
 */
package br.com.drametec.app.hml.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.entity.ExamesEntity;

import java.util.List;

public class GuiasAdapter extends ArrayAdapter<ExamesEntity.Data.Guias> {
    private List<ExamesEntity.Data.Guias> mData;
    private IGuiasCaller mCaller;
    private LayoutInflater mInflater;

    static class RecordHolder {
        public TextView numero;
        public TextView data;
        public TextView nome;
        public Button detalhes;
    }

    public GuiasAdapter(final Context context, List<ExamesEntity.Data.Guias> objects, IGuiasCaller caller) {
        super(context, R.layout.layout_list_guias, objects);
        // The same list that is passed to super, so getCount, getItem and setData all act on one
        // shared list.
        mData = objects;
        mCaller = caller;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public ExamesEntity.Data.Guias getItem(int position) {
        if (mData != null) {
            return mData.get(position);
        } else {
            return null;
        }
    }

    @Override
    public View getView(final int position, View view, final ViewGroup parent) {
        ExamesEntity.Data.Guias item = getItem(position);
        RecordHolder holder;

        if (view == null) {
            view = mInflater.inflate(R.layout.layout_list_guias, parent, false);
            holder = new RecordHolder();
            holder.numero = (TextView) view.findViewById(R.id.numero_guia);
            holder.data = (TextView) view.findViewById(R.id.data_guia);
            holder.nome = (TextView) view.findViewById(R.id.txt_nome_medico);

            holder.detalhes = (Button) view.findViewById(R.id.button_detalhes);
            // The listener is attached once per inflated row and does not capture a position. It
            // reads the record from the button tag, which the binding below overwrites each time,
            // so a reused row dispatches the item it now displays.
            holder.detalhes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    ExamesEntity.Data.Guias data = (ExamesEntity.Data.Guias) v.getTag();
                    if (data != null) {
                        mCaller.onClick(data);
                    }
                }
            });

            view.setTag(holder);
        } else {
            holder = (RecordHolder) view.getTag();
        }

        holder.numero.setText(item.guia);
        holder.data.setText(item.dtAtendimento);
        holder.detalhes.setTag(item);
        holder.nome.setText(item.solicitante);

        return view;
    }

    /**
     * Null input is ignored. Otherwise the shared list is cleared and refilled in place, and the
     * view is told to redraw.
     */
    public void setData(final List<ExamesEntity.Data.Guias > data) {
        if (data != null) {
            mData.clear();
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }
}
