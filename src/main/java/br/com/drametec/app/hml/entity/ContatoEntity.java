package br.com.drametec.app.hml.entity;

import java.util.List;

/**
 * Contacts of the operator per city (GET /Beneficiario/Contato). Message carries the header phone
 * number; distancia is filled by the app from the device position.
 */
public class ContatoEntity {

    public int Result;
    public String Message;
    public List<Data> Data;

    public static class Data {
        public String municipio;
        public List<CONTATOS> CONTATOS;
        public int distancia;

        public static class CONTATOS {
            public String SETOR;
            public String ENDERECO;
            public String TELEFONES;
            public String latitude;
            public String longitude;
        }
    }
}
