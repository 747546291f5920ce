package br.com.drametec.app.hml.entity;

/**
 * POST /Beneficiario/CompartilharCarteira: shares a card with a person (cpf); the answer carries
 * the code that person types to see it.
 */
public class CompartilharCarteiraEntity {

    public static class Request {
        public String carteira;
        public String nome;
        public String cpf;
    }

    public static class Response {
        public int Result;
        public String Message;
        public String Data;
    }
}
