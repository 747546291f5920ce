/*
 * Validation exchange. Request carries senha, and Response's Data returns termoAceito and termo as
 * strings plus a list of RESItemEntity items.
 */
package br.com.drametec.app.hml.entity;

import java.io.Serializable;
import java.util.List;

public class RESValidarEntity {

    public static class Request {

        public Request(String senha) {
            this.senha = senha;
        }

        public String senha;
    }

    public class Response {

        public int Result;

        public String Message;

        public Data Data;

        public class Data implements Serializable {

            public String termoAceito;

            public String termo;

            public List<RESItemEntity> itens;
        }
    }
}
