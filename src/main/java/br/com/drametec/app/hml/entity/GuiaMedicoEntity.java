package br.com.drametec.app.hml.entity;

import java.io.Serializable;
import java.util.List;

/**
 * An id-name list of the provider guide (states, cities, plans, specialties …); its Data is also
 * the item every filter list and dropdown of the app picks from.
 */
public class GuiaMedicoEntity {

    public int Result;
    public String Message;
    public List<Data> Data;

    public static class Data implements Serializable {
        private static final long serialVersionUID = -2020787693233049806L;

        public String id;
        public String nome;
        public String idAux;
        public boolean msgAtencao;
        public boolean selecionado;
        public String latitude;
        public String longitude;
        public List<UnimedMaisProximaEntity.Data> unimeds;

        public Data(String id, String nome) {
            this.id = id;
            this.nome = nome;
        }

        public Data(String id, String nome, boolean selecionado) {
            this(id, nome);
            this.selecionado = selecionado;
        }

        public Data(String id, String nome, String latitude, String longitude) {
            this(id, nome);
            this.latitude = latitude;
            this.longitude = longitude;
        }

        public Data(String id, String nome, List<UnimedMaisProximaEntity.Data> unimeds) {
            this(id, nome);
            this.unimeds = unimeds;
        }
    }

    /**
     * Suggestions of GET /GuiaMedico/AutoComplete, in groups with a title each.
     */
    public static class AutoCompleteResponse {
        public int Result;
        public String Message;
        public List<AutoComplete> Data;

        public static class AutoComplete {
            public String titulo;
            public List<String> itens;
        }
    }

    /**
     * One row of the suggestion list: a group header, a suggestion or a separator.
     */
    public static class GuiaMedicoList {
        public String nome;
        public boolean header;
        public boolean separator;

        public GuiaMedicoList(String nome, boolean header, boolean separator) {
            this.nome = nome;
            this.header = header;
            this.separator = separator;
        }
    }
}
