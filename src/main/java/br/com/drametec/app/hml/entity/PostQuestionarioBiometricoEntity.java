/*
 * Questionnaire answer request: a hashLogin, a list of attribute answers, and a sectionId and
 * questionarioId. The two-argument constructor sets both ids to 0.
 */
package br.com.drametec.app.hml.entity;

import java.util.List;

public class PostQuestionarioBiometricoEntity {

    public String hashLogin;

    public List<atributos> atributos;

    public long sectionId;

    /**
     * Private; it is set only by the two constructors.
     */
    private long questionarioId;

    public PostQuestionarioBiometricoEntity(String hashLogin, List<atributos> atributos) {
        this.hashLogin = hashLogin;
        this.atributos = atributos;
        this.sectionId = 0;
        this.questionarioId = 0;
    }

    public PostQuestionarioBiometricoEntity(String hashLogin, List<atributos> atributos, long sectionId, long questionarioId) {
        this.hashLogin = hashLogin;
        this.atributos = atributos;
        this.sectionId = sectionId;
        this.questionarioId = questionarioId;
    }

    /**
     * One answer. All three constructors fill the same five fields. Any categoriaId or attrCode a
     * constructor does not take is set to the empty string rather than left null, so both are
     * non-null unless a caller passes null.
     */
    public static class atributos {

        public atributos(long attrId, String attrValue, String optionId) {
            this.attrId = attrId;
            this.attrValue = attrValue;
            this.optionId = optionId;
            this.categoriaId = "";
            this.attrCode = "";
        }

        public atributos(long attrId, String attrValue, String optionId, String categoriaId) {
            this.attrId = attrId;
            this.attrValue = attrValue;
            this.optionId = optionId;
            this.categoriaId = categoriaId;
            this.attrCode = "";
        }

        public atributos(long attrId, String attrValue, String optionId, String categoriaId, String attrCode) {
            this.attrId = attrId;
            this.attrValue = attrValue;
            this.optionId = optionId;
            this.categoriaId = categoriaId;
            this.attrCode = attrCode;
        }

        public long attrId;
        public String attrValue;
        public String optionId;
        public String categoriaId;
        public String attrCode;
    }
}
