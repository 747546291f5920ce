/*
 * Models a health-profile response whose Data entries hold sections of dynamic-form attributes. It
 * also provides static helpers that move between an attribute's option ids, its checked option and
 * list positions. getIndexOptions and getIdOptions are inverse lookups over the same options list,
 * so a stored option id can become a position and back again. Every lookup returns -1, or the
 * string "-1", when the attribute, its options or a match is missing.
 */
package br.com.drametec.app.hml.entity;

import java.io.Serializable;
import java.util.List;

public class PerfilSaudeEntity implements Serializable {

    private static final long serialVersionUID = 8820432880087076724L;

    public static final String EXTRA_FORMULARIO_DINAMICO = "ex_formulario";
    public static final String EXTRA_SECTION_ID = "ex_selection_id";

    //Lista de Itens de input no Response do Perfil saude
    public static final int LABEL = 1;
    public static final int TEXTBOX = 2;
    public static final int DROPDOWN = 3;
    public static final int RADIOBUTTON = 4;
    public static final int DATE = 5;
    public static final int CEP = 6;
    public static final int CPF = 7;
    public static final int CNPJ = 8;
    public static final int EMAIL = 9;
    public static final int CHECKBOX = 10;
    public static final int MULTIPLECHECKBOX = 11;
    public static final int SINGLE_SELECTION_ICONIZED_BUTTONS = 12;
    public static final int SINGLE_SELECTION_BUTTONS = 13;
    public static final int RATING = 14;
    public static final int MULTIPLE_SELECTION_BUTTONS_TEXT = 15;
    public static final int TEXTBOX_NUMERICO = 16;
    public static final int TITULO = 17;
    public static final int LINHA = 18;

    /**
     * Returns the position of the first option whose optionId equals the argument. For example,
     * option ids 10, 20, 30 with optionId 20 give 1, while 40 gives -1.
     */
    public static int getIndexOptions(FormularioDinamicoEntity.Data.attrs atributo, long optionId) {
        if (atributo != null && atributo.options != null) {
            for (int i = 0; i < atributo.options.size(); i++) {
                if (atributo.options.get(i).optionId == optionId)
                    return i;
            }
        }
        return -1;
    }

    /**
     * Returns the position of the first option with optionChecked set, so when several options are
     * checked only the earliest counts.
     */
    public static int getIndexOptions(FormularioDinamicoEntity.Data.attrs atributo) {
        if (atributo != null && atributo.options != null) {
            for (int i = 0; i < atributo.options.size(); i++) {
                if (atributo.options.get(i).optionChecked)
                    return i;
            }
        }
        return -1;
    }

    /**
     * Returns the option id at index as a string. An index outside 0 to size minus one, such as 3
     * for three options, gives "-1".
     */
    public static String getIdOptions(FormularioDinamicoEntity.Data.attrs atributo, int index) {
        if (atributo != null && atributo.options != null && index >= 0 && index < atributo.options.size())
            return String.valueOf(atributo.options.get(index).optionId);
        else
            return String.valueOf(-1);

    }

    //Cadastro comunidade
    public static class Data implements Serializable {

        private static final long serialVersionUID = 4441824662384656942L;
        public long id;
        public String title;
        public double completedPct;
        public String code;
        public long lastSectionId;
        public List<Sections> sections;
    }

    public static class Sections implements Serializable {

        private static final long serialVersionUID = -5186252447838170480L;

        public long sectionId;
        public String sectionName;
        public List<FormularioDinamicoEntity.Data.attrs> attrs;

    }


    //Fim cadastro comunidade


    public int Result;

    public String Message;

    public List<Data> Data;

    /**
     * Looks only at the sections of the first Data entry and returns the position of the section
     * with the given id. Returns -1 when Data is null or no id matches.
     */
    public int getIndexCommunitiesRegisterFormModel(long idSection) {

        if (Data != null) {
            if (Data.get(0).sections.size() > 0) {
                for (int i = 0; i < PerfilSaudeEntity.this.Data.get(0).sections.size(); i++) {

                    if (PerfilSaudeEntity.this.Data.get(0).sections.get(i).sectionId == idSection) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }
}
