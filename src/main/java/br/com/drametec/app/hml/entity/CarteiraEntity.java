package br.com.drametec.app.hml.entity;

import java.io.Serializable;

/**
 * Front of the virtual ID card (GET /Beneficiario/Carteira). It is also cached per matricula, with
 * titularQrCode, key, titular and menor filled in by the app.
 */
public class CarteiraEntity implements Serializable {

    private static final long serialVersionUID = -7307568164128400286L;

    public int Result;
    public String Message;
    public Data Data;

    public static class Data implements Serializable {
        private static final long serialVersionUID = 6209836411380525447L;

        public String carteira;
        public String beneficiario;
        public String nomeSocial;
        public String cooperativa;
        public String plano;
        public String acomodacao;
        public String abrangencia;
        public String segmentacao;
        public String tipoContratacao;
        public String registroAns;
        public String contratante;
        public String dtNascimento;
        public String validade;
        public String cns;
        public String via;
        public String titularQrCode;
        public String key;
        public boolean titular;
        public boolean menor;
    }
}
