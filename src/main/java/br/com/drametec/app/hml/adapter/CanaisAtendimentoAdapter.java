/*
 * Lists support channels in a ListView, each with name, description and an online or offline label
 * coloured green or light grey. The channel is stored in the name view's tag on every bind. The
 * one listener created for each inflated row reads it back from there, so reused rows report the
 * channel they show. setData refills the list the ArrayAdapter holds.
 */
package br.com.drametec.app.hml.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.entity.CanaisAtendimentoEntity;

import java.util.List;

/**
 * Support channels: name, description and whether an attendant is online. A tap reports the
 * channel to the caller (chat when online, message form otherwise).
 */
public class CanaisAtendimentoAdapter extends ArrayAdapter<CanaisAtendimentoEntity.Data> {

    private List<CanaisAtendimentoEntity.Data> mData;
    private LayoutInflater mInflater;
    private ICanaisAtendimentoCaller mCaller;

    public CanaisAtendimentoAdapter(Context context, List<CanaisAtendimentoEntity.Data> data, ICanaisAtendimentoCaller caller) {
        super(context, R.layout.layout_list_canal_atendimento, data);
        mData = data;
        mCaller = caller;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = mInflater.inflate(R.layout.layout_list_canal_atendimento, parent, false);
            // Created only for newly inflated rows; the channel comes from the tag at click time,
            // not from the item of the first bind.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCaller.onClick((CanaisAtendimentoEntity.Data) v.findViewById(R.id.txt_nome).getTag());
                }
            });
        }
        CanaisAtendimentoEntity.Data item = getItem(position);
        TextView nome = (TextView) view.findViewById(R.id.txt_nome);
        nome.setTag(item);
        nome.setText(item.nome);
        ((TextView) view.findViewById(R.id.txt_descricao)).setText(item.descricao);
        TextView status = (TextView) view.findViewById(R.id.txt_status);
        // Text and colour are both set from online on each bind, so a reused row never keeps the
        // other state.
        status.setText(item.online ? R.string.adapter_online : R.string.adapter_offline);
        status.setTextColor(getContext().getResources().getColor(item.online ? R.color.text_color_green : R.color.text_color_grey_light));
        return view;
    }

    /**
     * Null is ignored; otherwise the shared list is refilled in place and the ListView redraws.
     */
    public void setData(List<CanaisAtendimentoEntity.Data> data) {
        if (data != null) {
            mData.clear();
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }
}
