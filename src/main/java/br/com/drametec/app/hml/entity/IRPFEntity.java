/*
 * Income-tax report grouped by category, with createList flattening it for display. For each
 * category it emits a header row built with type SECTION, followed by that category's items marked
 * ITEM and given alternating background colours. The items are the response's own objects, changed
 * in place.
 */
package br.com.drametec.app.hml.entity;

import br.com.drametec.app.hml.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class IRPFEntity implements Serializable {
    private static final long serialVersionUID = 6540075396287074819L;

    /**
     * Row-kind values written into ItensEntity.type by createList.
     */
    public static final int SECTION = 1;
    public static final int ITEM = 0;

    public int Result;
    public String Message;
    public List<Data> Data;

    public static class Data implements Serializable {
        private static final long serialVersionUID = 3081617932062655797L;

        public String categoria;
        public double valor;
        public String valorFormatado;
        public List<ItensEntity> itens;

        public static class ItensEntity implements Serializable {
            public String categoria;
            public double valor;
            public String valorFormatado;
            public List<DetalhesEntity> detalhes;

            public String total;
            public int type;
            public int color;

            /**
             * Used by createList to build header rows. valor and detalhes keep their defaults of 0
             * and null.
             */
            public ItensEntity(String c, String t, int ty) {
                this.categoria = c;
                this.total = t;
                this.type = ty;
            }

            public class DetalhesEntity implements Serializable {
                public String Titulo;
                public String Campo;
            }
        }
    }

    /**
     * If Data is null the result is an empty list. For categories A with three items and B with
     * one item, the result is [A, white, background_main, white, B, white]. A null itens list in
     * any category throws NullPointerException.
     */
    public List<Data.ItensEntity> createList() {
        List<Data.ItensEntity> list = new ArrayList<>();

        if (Data != null) {
            for (Data data : Data) {
                Data.ItensEntity section = new Data.ItensEntity(data.categoria, null, SECTION);
                list.add(section);

                // The counter restarts for each category, so each category's first item is white.
                int c = 0;
                for (Data.ItensEntity item : data.itens) {
                    if (c % 2 == 0) {
                        // Stores a colour resource id, not a colour value.
                        item.color = android.R.color.white;
                    } else {
                        item.color = R.color.background_main;
                    }
                    // Overwrites whatever type the response item had.
                    item.type = ITEM;
                    list.add(item);
                    c++;
                }
            }
        }

        return list;
    }
}
