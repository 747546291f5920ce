package br.com.drametec.app.hml.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Usage statement of a period (GET /Beneficiario/Extrato): per beneficiary, the procedures done.
 */
public class ExtratoEntity {

    public static final int SECTION = 1;
    public static final int ITEM = 0;

    public int Result;
    public String Message;
    public List<Data> Data;

    public static class Data {
        public String nome;
        public String valor;
        public List<Procedimentos> procedimentos;

        /**
         * One row of the statement list: a header (type SECTION: nome, valor) or a procedure
         * (type ITEM).
         */
        public static class Procedimentos {
            public int type;
            public String nome;
            public String valor;
            public String procedimentoId;
            public String nomeProcedimento;
            public String dtRealizacao;
            public String nomePrestador;
        }
    }

    /**
     * Flattens Data into display rows: a SECTION header per beneficiary, then his procedures
     * marked ITEM. A null Data or procedure list adds no rows.
     */
    public List<Data.Procedimentos> createList() {
        List<Data.Procedimentos> list = new ArrayList<>();
        if (Data != null) {
            for (Data data : Data) {
                Data.Procedimentos section = new Data.Procedimentos();
                section.type = SECTION;
                section.nome = data.nome;
                section.valor = data.valor;
                list.add(section);

                if (data.procedimentos != null) {
                    for (Data.Procedimentos item : data.procedimentos) {
                        item.type = ITEM;
                        list.add(item);
                    }
                }
            }
        }
        return list;
    }
}
