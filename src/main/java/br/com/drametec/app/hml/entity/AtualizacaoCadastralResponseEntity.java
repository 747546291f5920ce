/*
 * Payload made of a login hash, a list of attribute entries and a long section id.
 */
package br.com.drametec.app.hml.entity;

import java.util.List;

public class AtualizacaoCadastralResponseEntity {

    public String hashLogin;
    public List<atributos> atributos;
    public long sectionId;

    /**
     * The two-argument form sets sectionId to 0; use the three-argument form to send a specific
     * section.
     */
    public AtualizacaoCadastralResponseEntity(String hash, List<atributos> lista) {
        this.hashLogin = hash;
        this.atributos = lista;
        this.sectionId = 0;
    }

    public AtualizacaoCadastralResponseEntity(String hash, List<atributos> lista, long sectionIdLong) {
        this.hashLogin = hash;
        this.atributos = lista;
        this.sectionId = sectionIdLong;
    }

    /**
     * The lowercase class name is also the list's element type; it is static, so entries need no
     * enclosing payload.
     */
    public static class atributos {
        public long attrId;
        public String attrValue;
        public String optionId;
        public String attrCode;

        /**
         * The three-argument form sets attrCode to an empty string rather than leaving it null.
         */
        public atributos(long attrId, String attrValue, String optionId) {
            this.attrId = attrId;
            this.attrValue = attrValue;
            this.optionId = optionId;
            this.attrCode = "";
        }

        public atributos(long attrId, String attrValue, String optionId, String attrCode) {
            this.attrId = attrId;
            this.attrValue = attrValue;
            this.optionId = optionId;
            this.attrCode = attrCode;
        }
    }
}
