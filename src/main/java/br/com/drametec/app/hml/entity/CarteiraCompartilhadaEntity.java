package br.com.drametec.app.hml.entity;

/**
 * A card shared with the user (GET /Beneficiario/CarteiraCompartilhada?cpf&codigo): front, back and
 * token, or, when the cpf or the code do not match, the message for each field.
 */
public class CarteiraCompartilhadaEntity {

    public int Result;
    public String Message;
    public Data Data;

    public static class Data {
        public CarteiraEntity.Data frente;
        public CarteiraVersoEntity.Data verso;
        public CarteiraTokenEntity.Data token;
        public String mensagemErroCPF;
        public String mensagemErroCodigo;
    }
}
