/*
 * Terms acceptance. Request sends only an ip string, and Response returns a list of RESItemEntity
 * trees.
 */
package br.com.drametec.app.hml.entity;

import java.util.List;

public class RESTermoAceiteEntity {

    public static class Request {

        public Request(String ip) {
            this.ip = ip;
        }

        public String ip;
    }

    public class Response {

        public int Result;

        public String Message;

        public List<RESItemEntity> Data;

    }
}
