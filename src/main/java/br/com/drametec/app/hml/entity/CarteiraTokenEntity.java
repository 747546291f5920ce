package br.com.drametec.app.hml.entity;

import java.io.Serializable;

/**
 * Care token of a card (GET /Beneficiario/CarteiraToken): the token, its QR code text and how many
 * seconds it stays valid. For a shared card it also keeps the cpf and code it was opened with.
 */
public class CarteiraTokenEntity implements Serializable {

    private static final long serialVersionUID = -1119166410848036893L;

    public int Result;
    public String Message;
    public Data Data;

    public static class Data implements Serializable {
        private static final long serialVersionUID = 2949587838470372924L;

        public String token;
        public String qrcode;
        public int expira;
        public String cpf;
        public String codigo;
    }
}
