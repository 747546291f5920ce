package br.com.drametec.app.hml.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Co-payment statement of a period (GET /Beneficiario/DemonstrativoCoparticipacao): per
 * beneficiary, his co-paid amount and the procedures it comes from.
 */
public class CoparticipacaoEntity {

    public static final int SECTION = 1;
    public static final int ITEM = 0;

    public int Result;
    public String Message;
    public List<Data> Data;

    public static class Data {
        public String nome;
        public double valor;
        public String valorFormatado;
        public List<Itens> itens;

        /**
         * One row of the statement list: a header (type SECTION: nome, valorFormatado) or a
         * procedure (type ITEM).
         */
        public static class Itens {
            public int type;
            public String nome;
            public String dtRealizacao;
            public String nomePrestador;
            public String valorFormatado;
        }
    }

    /**
     * Flattens Data into display rows: a SECTION header per beneficiary with his total, then his
     * procedures marked ITEM. A null Data or item list adds no rows.
     */
    public List<Data.Itens> createList() {
        List<Data.Itens> list = new ArrayList<>();
        if (Data != null) {
            for (Data data : Data) {
                Data.Itens section = new Data.Itens();
                section.type = SECTION;
                section.nome = data.nome;
                section.valorFormatado = data.valorFormatado;
                list.add(section);

                if (data.itens != null) {
                    for (Data.Itens item : data.itens) {
                        item.type = ITEM;
                        list.add(item);
                    }
                }
            }
        }
        return list;
    }
}
