/*
 * Delete request carrying only an id, and a response with Result, Message and untyped Data.
 */
package br.com.drametec.app.hml.entity;

public class BiodocExcluirEntity {
    public static class Request {
        public String id;
    }

    public class Response {
        public int Result;
        public String Message;
        public Object Data;
    }
}
