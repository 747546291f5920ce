/*
 * Password recovery. Request sends a login, and Response returns string Data with Message and
 * Result.
 */
package br.com.drametec.app.hml.entity;

import java.io.Serializable;

public class RecuperarSenhaEntity {

    public static class Request implements Serializable {
        public String login;
    }

    public class Response {
        public String Data;
        public String Message;
        public int Result;
    }
}
