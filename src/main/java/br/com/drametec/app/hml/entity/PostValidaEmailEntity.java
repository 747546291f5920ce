/*
 * Email validation exchange: Request sends cartao and email, and Response returns a Data whose
 * status is a string.
 */
package br.com.drametec.app.hml.entity;

import java.io.Serializable;

public class PostValidaEmailEntity {

    /**
     * String codes "1" and "2", the same values as in PostCadastrarEntity, so comparing status
     * against them needs String.equals.
     */
    public static final String JA_CADASTRADO = "1";
    public static final String NAO_CADASTRADO = "2";

    public static class Request {

        public String cartao;
        public String email;
    }

    public static class Response implements Serializable {

        public int Result;

        public String Message;

        public String DebugMessage;

        public Data Data;

        public static class Data implements Serializable {
            public String status;
        }
    }
}
