/*
 * Plan detail response whose single Data object holds attribute sections, which reuse the
 * dynamic-form attribute type, and a list of carencia entries.
 */
package br.com.drametec.app.hml.entity;

import java.io.Serializable;
import java.util.List;

public class PlanoEntity implements Serializable {

    private static final long serialVersionUID = 8820432880087076724L;

    public int Result;

    public String Message;

    public Data Data ;

    public static class Data implements Serializable {
        private static final long serialVersionUID = -5186252447838170480L;

        public List<atributos> atributos ;
        public List<Carencias> carencias;


        /**
         * One section of attributes, shaped like PerfilSaudeEntity.Sections, so the
         * getIndexOptions and getIdOptions helpers accept its attrs entries.
         */
        public static class atributos implements Serializable{

            private static final long serialVersionUID = -6378525189699950837L;

            public long sectionId;
            public String sectionName;
            public List<FormularioDinamicoEntity.Data.attrs> attrs;

        }

        /**
         * diasCarencia is held as a string and must be parsed before any day arithmetic.
         */
        public static class Carencias implements Serializable{

            private static final long serialVersionUID = 3126329508585802302L;

            public String moduloId;
            public String modulo;
            public String diasCarencia;
            public String descricaoCarencia;

        }
    }
}
