/*
 * Request and response shapes for guia validation. ValidarRequest carries the card, guide, attempt
 * number and a base64 string. GeoRequest carries the card, guide and coordinates as strings. Each
 * of the two responses extends AbstractEntity and adds one Response.Data record. Response is an
 * envelope holding a list of Data. Each Data record holds beneficiary, provider, guide and status
 * text, its procedures, and a private expand flag.
 */
package br.com.drametec.app.hml.entity;

import java.io.Serializable;
import java.util.List;

public class GuiaValidacaoEntity implements Serializable {

    public static class ValidarRequest {
        public String guia;
        public String carteira;
        public int tentativa;
        public String base64;

        /**
         * The arguments come card first and guide second, the reverse of the field declaration
         * order. Both are Strings, so swapped arguments compile and silently exchange the two
         * values.
         */
        public ValidarRequest(String c, String g, int i, String b) {
            this.carteira = c;
            this.guia = g;
            this.tentativa = i;
            this.base64 = b;
        }
    }

    /**
     * Carries a single Data record, unlike Response, whose Data is a list.
     */
    public static class ValidarResponse extends AbstractEntity {
        public Response.Data Data;
    }

    public static class GeoRequest {
        public String carteira;
        public String guia;
        public String latitude;
        public String longitude;

        /**
         * Arguments are in the order card, guide, latitude, longitude, all Strings, so the
         * compiler cannot catch a wrong order.
         */
        public GeoRequest(String c, String g, String lat, String lng) {
            this.carteira = c;
            this.guia = g;
            this.latitude = lat;
            this.longitude = lng;
        }
    }

    public static class GeoResponse extends AbstractEntity {
        public Response.Data Data;
    }

    public static class Response {
        public int Result;
        public String Message;
        public List<Data> Data;

        public Response(int i, String m, List<Data> d) {
            this.Result = i;
            this.Message = m;
            this.Data = d;
        }

        public static class Data implements Serializable {

            /**
             * The only private field in Data, reached through the setter and getter below. It
             * starts as false.
             */
            private boolean isExpandable = false;

            public String beneficiario;
            public String nomePrestador;
            public String data;
            public String guia;
            public String seguradoSeq;
            public String validada;
            public String seqPrestador;
            public String status;

            public List<Procedimento> procedimentos;

            public void setExpandable(boolean expandable) {
                isExpandable = expandable;
            }

            public boolean isExpandable() {
                return isExpandable;
            }

            public static class Procedimento implements Serializable {
                /**
                 * A fixed serialVersionUID keeps Java serialization from deriving a new one when
                 * the class changes.
                 */
                private static final long serialVersionUID = 4274578714709020296L;

                public String cdProcedimento;
                public String descricao;
                /**
                 * A primitive int, so it is 0 when not set.
                 */
                public int qtAutorizada;
                public String proced;
            }
        }
    }
}
