/*
 * Update request with an id, a description and an image string; the response carries Result,
 * Message and an untyped Object Data.
 */
package br.com.drametec.app.hml.entity;

public class BiodocAtualizarEntity {
    public static class Request {
        public String id;
        public String desc;
        public String image;
    }

    public class Response {
        public int Result;
        public String Message;
        public Object Data;
    }
}
