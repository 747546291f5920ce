/*
 * Device registration. Resquest carries a deviceToken and appToken set by its constructor, and
 * Response holds a string Data with Message and Result.
 */
package br.com.drametec.app.hml.entity;

public class PostRegistrarDeviceEntity {

    public static class Resquest {

        public Resquest(String deviceToken, String appToken) {
            this.deviceToken = deviceToken;
            this.appToken = appToken;
        }

        public String deviceToken;
        public String appToken;
    }

    public class Response {
        public String Data;
        public String Message;
        public int Result;
    }
}
