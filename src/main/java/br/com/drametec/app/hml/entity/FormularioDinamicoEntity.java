package br.com.drametec.app.hml.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A server-defined form (GET /Beneficiario/AtualizacaoCadastral, /DebitoConta): its sections, each
 * with its attributes. screenComp tells the widget of an attribute (see the PerfilSaudeEntity
 * constants); resposta and respostaExtra hold the answer the app collects.
 */
public class FormularioDinamicoEntity implements Serializable {

    private static final long serialVersionUID = -1290307839766216131L;

    public int Result;
    public String Message;
    public List<Data> Data;

    public static class Data implements Serializable {
        private static final long serialVersionUID = 3339622853566659497L;

        public long sectionId;
        public String sectionName;
        public List<attrs> attrs;

        public static class attrs implements Serializable {
            private static final long serialVersionUID = -4925420315565802707L;

            public long attrId;
            public String attrCode;
            public String attrName;
            public String attrHint;
            public int screenComp;
            public int readOnly;
            public int hidden;
            public int attrReq;
            public String attrValue;
            public List<options> options;

            public String resposta;
            public String respostaExtra = "";

            public static class options implements Serializable {
                private static final long serialVersionUID = 4146436575437611593L;

                public long optionId;
                public String optionName;
                public boolean optionChecked;
            }
        }
    }

    /**
     * An option of a dropdown answer: its position in the options (index) and its optionId (id).
     */
    public static class OptionID {
        public String index;
        public String id;

        public OptionID(String index, String id) {
            this.index = index;
            this.id = id;
        }
    }

    public static int getIndexOptions(Data.attrs atributo) {
        return PerfilSaudeEntity.getIndexOptions(atributo);
    }

    public static int getIndexOptions(Data.attrs atributo, long optionId) {
        return PerfilSaudeEntity.getIndexOptions(atributo, optionId);
    }

    /**
     * Positions of all checked options joined by ";", e.g. "0;2"; "" when none is checked.
     */
    public static String getIndexOptionsMultiple(Data.attrs atributo) {
        StringBuilder indices = new StringBuilder();
        if (atributo != null && atributo.options != null) {
            for (int i = 0; i < atributo.options.size(); i++) {
                if (atributo.options.get(i).optionChecked) {
                    if (indices.length() > 0)
                        indices.append(";");
                    indices.append(i);
                }
            }
        }
        return indices.toString();
    }

    /**
     * The option at the position given as text in resposta; both values are "" when resposta is
     * not a valid position.
     */
    public static OptionID getIdOptions(Data.attrs atributo, String resposta) {
        try {
            int index = Integer.parseInt(resposta);
            if (atributo != null && atributo.options != null && index >= 0 && index < atributo.options.size())
                return new OptionID(resposta, String.valueOf(atributo.options.get(index).optionId));
        } catch (NumberFormatException e) {
        }
        return new OptionID("", "");
    }

    /**
     * Option id sent with an attached file: "2" for a PDF, "1" for an image.
     */
    public static String getOptionIdAnexo(String mimeType) {
        return "application/pdf".equals(mimeType) ? "2" : "1";
    }

    /**
     * Position of the section with the given id in Data, or -1 when there is none.
     */
    public int getIndexCommunitiesRegisterFormModel(long idSection) {
        if (Data != null) {
            for (int i = 0; i < Data.size(); i++) {
                if (Data.get(i).sectionId == idSection)
                    return i;
            }
        }
        return -1;
    }
}
