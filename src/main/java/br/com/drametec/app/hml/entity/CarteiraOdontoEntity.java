/*
 * Dental card answer: Result and Message, then Data pairing a dental front with the medical card's
 * back type; every level is Serializable with its own serialVersionUID.
 */
package br.com.drametec.app.hml.entity;

import java.io.Serializable;

/**
 * Dental ID card (GET /UnimedRio/Beneficiario/Odonto/Carteira).
 */
public class CarteiraOdontoEntity implements Serializable {

    private static final long serialVersionUID = 3478452335530806614L;

    public int Result;
    public String Message;
    public Data Data;

    public static class Data implements Serializable {
        private static final long serialVersionUID = -8934416553497519370L;

        /**
         * The front has its own field set, unlike the back.
         */
        public Frente frente;
        /**
         * Reuses CarteiraVersoEntity.Data, so any change there also changes this back.
         */
        public CarteiraVersoEntity.Data verso;

        public static class Frente implements Serializable {
            private static final long serialVersionUID = 7765003372432307213L;

            public String carteira;
            public String nome;
            public String empresa;
            public String contrato;
            public String dtNascimento;
            public String dtVencimento;
            public String via;
            public String rede;
        }
    }
}
