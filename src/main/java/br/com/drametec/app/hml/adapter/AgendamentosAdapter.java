/*
 * One flat list mixes day headers and appointments, told apart by type == SECTION. Every row
 * inflates the same layout, which holds both a day text and an appointment card, and getView shows
 * one and hides the other. The card's tag holds the appointment at the row's current position, or
 * null on a header, so the single click listener set at inflation reports the right item after a
 * row is recycled. setData refills the list given to the constructor in place.
 */
package br.com.drametec.app.hml.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.entity.HistoricoAgendamentoEntity;

import java.util.List;

/**
 * The beneficiary's appointments, grouped by day: a SECTION row shows the day, an ITEM row the
 * time, doctor, specialty and status. A tap on an appointment reports it to the caller.
 */
public class AgendamentosAdapter extends ArrayAdapter<HistoricoAgendamentoEntity.Data> {

    /**
     * This is the same list object handed to ArrayAdapter, so refilling it in setData keeps both
     * views of the data in agreement.
     */
    private List<HistoricoAgendamentoEntity.Data> mData;
    private LayoutInflater mInflater;
    private IHistoricoAgendamentoAdapterCaller mCaller;

    public AgendamentosAdapter(Context context, List<HistoricoAgendamentoEntity.Data> data, IHistoricoAgendamentoAdapterCaller caller) {
        super(context, R.layout.layout_list_agendamento, data);
        mData = data;
        mCaller = caller;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public HistoricoAgendamentoEntity.Data getItem(int position) {
        return mData.get(position);
    }

    static class RecordHolder {
        public TextView txt_dia;
        public View card_agendamento;
        public TextView txt_hora, txt_nome, txt_especialidade, txt_status;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        RecordHolder holder;
        HistoricoAgendamentoEntity.Data item = getItem(position);
        if (view == null) {
            view = mInflater.inflate(R.layout.layout_list_agendamento, parent, false);
            holder = new RecordHolder();
            holder.txt_dia = (TextView) view.findViewById(R.id.txt_dia);
            holder.card_agendamento = view.findViewById(R.id.card_agendamento);
            holder.txt_hora = (TextView) view.findViewById(R.id.txt_hora);
            holder.txt_nome = (TextView) view.findViewById(R.id.txt_nome);
            holder.txt_especialidade = (TextView) view.findViewById(R.id.txt_especialidade);
            holder.txt_status = (TextView) view.findViewById(R.id.txt_status);
            holder.card_agendamento.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HistoricoAgendamentoEntity.Data data = (HistoricoAgendamentoEntity.Data) v.getTag();
                    if (data != null) {
                        // Only appointment rows reach the caller, because header rows leave a null
                        // tag.
                        mCaller.onClick(data);
                    }
                }
            });
            view.setTag(holder);
        } else {
            holder = (RecordHolder) view.getTag();
        }

        boolean secao = item.type == HistoricoAgendamentoEntity.SECTION;
        holder.txt_dia.setVisibility(secao ? View.VISIBLE : View.GONE);
        holder.card_agendamento.setVisibility(secao ? View.GONE : View.VISIBLE);
        // Clearing the tag on header rows keeps a recycled row from reporting the appointment it
        // showed before.
        holder.card_agendamento.setTag(secao ? null : item);
        if (secao) {
            holder.txt_dia.setText(item.horarioAtendimentoText);
        } else {
            // The text is "day time"; the day already heads the section.
            String[] diaHora = item.horarioAtendimentoText.split(" ", 2);
            // The text is split at the first space only. For example "segunda 09:30" shows
            // "09:30", and text without a space is shown whole.
            holder.txt_hora.setText(diaHora.length > 1 ? diaHora[1] : diaHora[0]);
            holder.txt_nome.setText(item.nome);
            holder.txt_especialidade.setText(item.especialidadeNome);
            holder.txt_status.setText(item.statusTexto);
            // Grey is the default for every status other than the confirmed and canceled ids.
            int cor = R.color.text_color_grey;
            if (item.statusId == HistoricoAgendamentoEntity.CONFIRMADO_ID) {
                cor = R.color.text_color_green;
            } else if (item.statusId == HistoricoAgendamentoEntity.CANCELADO_ID) {
                cor = R.color.text_color_red;
            }
            holder.txt_status.setTextColor(getContext().getResources().getColor(cor));
        }
        return view;
    }

    public void setData(List<HistoricoAgendamentoEntity.Data> data) {
        // A null list is ignored and leaves the current rows on screen.
        if (data != null) {
            mData.clear();
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }
}
