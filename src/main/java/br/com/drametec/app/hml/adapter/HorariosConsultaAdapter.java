/*
 * Shows a doctor's available appointment slots, one row per slot. Each row shows the time, the
 * doctor's name and CRM from one shared medico record, the slot type, and a booking button that
 * passes the slot to an IHorariosConsultaAdapterCaller. On construction the slot list is sorted in
 * place by parsing each slot's text as a date-time. One SimpleDateFormat field serves both parsing
 * and formatting, and each helper applies the pattern it needs, so the pattern in effect depends
 * on which helper ran last.
 */
package br.com.drametec.app.hml.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Filterable;
import android.widget.TextView;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.entity.HorariosConsultaEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class HorariosConsultaAdapter extends ArrayAdapter<HorariosConsultaEntity.Data.Horarios> implements Filterable {
    private IHorariosConsultaAdapterCaller mCaller;
    private List<HorariosConsultaEntity.Data.Horarios> mData;
    private LayoutInflater mInflater;
    private HorariosConsultaEntity.Data mMedico;
    private Context mContext;
    /**
     * Shared mutable formatter. The constructor applies the 24-hour pattern that getData and the
     * sort rely on, and returnData replaces it.
     */
    private SimpleDateFormat mFormatDate = (SimpleDateFormat) SimpleDateFormat.getInstance();

    static class RecordHolder {
        public TextView hora;
        public TextView nome;
        public TextView crm;
        public TextView tipo;
        public Button agendar;
    }

    public HorariosConsultaAdapter(final Context context, final HorariosConsultaEntity.Data medico, List<HorariosConsultaEntity.Data.Horarios> objects, IHorariosConsultaAdapterCaller caller) {
        super(context, R.layout.layout_list_horarios_consulta, objects);
        mFormatDate.applyPattern("dd/MM/yyyy HH:mm");
        mData = objects;
        // Sorting happens only here, before any row is drawn. setData later replaces the contents
        // without sorting again.
        sort(mData);
        mCaller = caller;
        mMedico = medico;
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @SuppressLint("SimpleDateFormat")
    public long getData(final String strData) {
        try {
            Date data;
            data = mFormatDate.parse(strData);

            Calendar cal = Calendar.getInstance();
            cal.setTime(data);

            return cal.getTimeInMillis();
        } catch (ParseException e) {
            return 0;
        }
    }

    private void sort(final List<HorariosConsultaEntity.Data.Horarios> data) {
        Collections.sort(data, new Comparator<HorariosConsultaEntity.Data.Horarios>() {
            @Override
            public int compare(final HorariosConsultaEntity.Data.Horarios horario1, final HorariosConsultaEntity.Data.Horarios horario2) {
                long dataHora1 = getData(horario1.horarioDisponivelText);
                long dataHora2 = getData(horario2.horarioDisponivelText);

                // Compares explicitly instead of subtracting, because the difference of two long
                // millisecond values cast to int could overflow and flip the sign.
                if (dataHora1 > dataHora2) {
                    return 1;
                } else if (dataHora1 < dataHora2) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public HorariosConsultaEntity.Data.Horarios getItem(int position) {
        if (mData != null) {
            return mData.get(position);
        } else {
            return null;
        }
    }

    @Override
    public View getView(final int position, View view, final ViewGroup parent) {
        HorariosConsultaEntity.Data.Horarios item = getItem(position);
        RecordHolder holder;

        if (view == null) {
            view = mInflater.inflate(R.layout.layout_list_horarios_consulta, parent, false);
            holder = new RecordHolder();
            holder.hora = (TextView) view.findViewById(R.id.txt_hora);
            holder.nome = (TextView) view.findViewById(R.id.txt_nome);
            holder.crm = (TextView) view.findViewById(R.id.txt_crm);
            holder.tipo = (TextView) view.findViewById(R.id.txt_tipo);
            holder.agendar = (Button) view.findViewById(R.id.btn_agendar);
            // Attached once per inflated row. It reads the slot from the button tag set during
            // binding, so a recycled row books the slot it currently shows.
            holder.agendar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    HorariosConsultaEntity.Data.Horarios data = (HorariosConsultaEntity.Data.Horarios) v.getTag();
                    if (data != null) {
                        mCaller.onClick(data);
                    }
                }
            });

            view.setTag(holder);
        } else {
            holder = (RecordHolder) view.getTag();
        }

        // Takes the part after the first space as the time: for "dd/MM/yyyy 14:30", index 1 is
        // "14:30". The text must contain a space, or the index lookup throws.
        String[] horario = item.horarioDisponivelText.split(" ");
        holder.hora.setText(horario[1]);
        holder.nome.setText(mMedico.nomeMedico);
        holder.crm.setText(mContext.getString(R.string.crm) + " " + mMedico.crmMedico);
        holder.tipo.setText(item.tipoHorario);
        holder.agendar.setTag(item);

        return view;
    }

    @SuppressLint("SimpleDateFormat")
    public String returnData(final String strData) {
        // Parses with the 12-hour hh pattern, then formats with the date-only pattern, so for
        // "<date> 09:15" it returns just the date part. After this returns, the formatter keeps
        // the last pattern applied, and later getData calls use it.
        mFormatDate.applyPattern("dd/MM/yyyy hh:mm");

        try {
            Date data;
            data = mFormatDate.parse(strData);

            mFormatDate.applyPattern("dd/MM/yyyy");
            return mFormatDate.format(data);
        } catch (ParseException e) {
            return "";
        }
    }

    public String returnHora(final String horario) {
        String[] data = horario.split(" ");
        // Returns the second space-separated token, such as "14:30", or an empty string when there
        // is none.
        if ((data != null) && (data.length > 1)) {
            return data[1];
        } else {
            return "";
        }
    }

    /**
     * Exposes the live list, not a copy, so changes made through it affect what the adapter shows.
     */
    public List<HorariosConsultaEntity.Data.Horarios> getData() {
        return mData;
    }

    /**
     * Null is ignored. Otherwise the list is refilled in place in the given order and all rows
     * redraw.
     */
    public void setData(final List<HorariosConsultaEntity.Data.Horarios> data) {
        if (data != null) {
            mData.clear();
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }
}
