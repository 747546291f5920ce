/*
 * Groups the sign-up request fields, its response and two status codes.
 */
package br.com.drametec.app.hml.entity;

import java.io.Serializable;

public class PostCadastrarEntity {

    /**
     * The status codes are strings, "1" and "2", so matching one needs String.equals rather than a
     * numeric test.
     */
    public static final String JA_CADASTRADO = "1";
    public static final String NAO_CADASTRADO = "2";

    public static class Request {

        public String login;
        public String senha;
        public String email;
        public String dataNascimento;
    }

    public static class Response implements Serializable {
        public String Data;
        public String DebugMessage;
        public int Result;
        public String Message;
    }
}
