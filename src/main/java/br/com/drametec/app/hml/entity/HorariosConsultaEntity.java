/*
 * Available consultation slots for one doctor, with helpers that regroup them by day.
 * createListHorarios uses the first token of each slot's text as the day key and gathers the slots
 * sharing a key into one Data per day, carrying the doctor fields over. It then sorts those days
 * with sort, which compares getData's parse of each dataAgenda using the caller's format.
 * Unparsable dates become 0 ms.
 */
package br.com.drametec.app.hml.entity;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class HorariosConsultaEntity implements Serializable {

    public int Result;
    public String Message;

    public List<Data> listData;

    public Data Data;

    public static class Data implements Serializable {

        public String crmMedico;
        public String nomeMedico;
        public String dataAgenda;

        public List<Horarios> horarios;

        public static class Horarios implements Serializable {

            public String agendaId;
            public String horarioDisponivelText;
            public String tipoHorario;
            public String horarioDisponivelTicks;
            public String codigoConsultorio;
        }
    }

    /**
     * Returns the epoch milliseconds for dt_agenda parsed with formatDate, or 0 when a
     * ParseException occurs. Going through Calendar gives the same value as the parsed Date's own
     * time.
     */
    public static long getData(SimpleDateFormat formatDate, String dt_agenda){
        long dt;
        try{
            Date dtDate = formatDate.parse(dt_agenda);
            Calendar c = Calendar.getInstance();
            c.setTime(dtDate);
            dt = c.getTimeInMillis();
        } catch(ParseException e){
            dt = 0;
        }
        return dt;
    }

    /**
     * Sorts the list in place, earliest date first. Collections.sort is stable, so days with equal
     * values, including all unparsable ones at 0, keep their relative order.
     */
    public static void sort(final SimpleDateFormat formatDate, List<Data> list){
        Collections.sort(list, new Comparator<Data>() {
            @Override
            public int compare(Data d1, Data d2) {
                int res;
                // Both dates are parsed again on every comparison; nothing is cached.
                long dt1 = getData(formatDate, d1.dataAgenda);
                long dt2 = getData(formatDate, d2.dataAgenda);
                if(dt1 > dt2){
                    res = 1;
                } else if(dt1 < dt2){
                    res = -1;
                } else{
                    res = 0;
                }
                return res;
            }
        });
    }

    /**
     * Groups d's slots by the text before the first space. For slot texts "dA 08", "dA 09" and "dB
     * 08" it builds two Data objects: dA with two slots in input order and dB with one. Each Data
     * copies crmMedico and nomeMedico from d. A null horarios list or a null slot text throws
     * NullPointerException.
     */
    public static List<Data> createListHorarios(SimpleDateFormat formatDate, Data d){
        HashMap<String, Data> list = new HashMap<>();
        for(Data.Horarios h : d.horarios){
            String[] ss = h.horarioDisponivelText.split(" ");
            // split never returns null. A text without a non-empty part after a space yields
            // length 1, and that slot is left out.
            if(ss != null && ss.length > 1){
                if(list.get(ss[0]) == null){
                    Data data = new Data();
                    data.crmMedico = d.crmMedico;
                    data.nomeMedico = d.nomeMedico;

                    // Splits the same text again, so s[0] equals the map key ss[0].
                    String[] s = h.horarioDisponivelText.split(" ");
                    data.dataAgenda = s[0];
                    data.horarios = new ArrayList<>();
                    data.horarios.add(h);

                    list.put(ss[0], data);
                } else{
                    Data data = list.get(ss[0]);
                    data.horarios.add(h);
                    list.put(ss[0], data);
                }
            }
        }

        // HashMap iteration order is arbitrary, so the sort is what puts the days in date order.
        List<Data> list2 = new ArrayList<>(list.values());
        sort(formatDate, list2);
        return list2;
    }
}
