package br.com.drametec.app.hml.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Back of the virtual ID card (GET /Beneficiario/CarteiraVerso), cached per card number: the
 * operator's contacts, the waiting periods and a note. The dental card's back has the same shape.
 */
public class CarteiraVersoEntity implements Serializable {

    private static final long serialVersionUID = 1655239101734869384L;

    public int Result;
    public String Message;
    public Data Data;

    public static class Data implements Serializable {
        private static final long serialVersionUID = -4377420920569305357L;

        public String carteira;
        public String cooperativa;
        public String registroAnsOperadora;
        public String telefone;
        public String telefoneSOS;
        public String site;
        public List<Carencia> carencias;
        public String observacao;

        /**
         * Waiting period of a coverage module, e.g. "180 dias".
         */
        public static class Carencia implements Serializable {
            private static final long serialVersionUID = 6861254785214303627L;

            public String modulo;
            public String carencia;
        }
    }
}
