/*
 * Holds a publicPushKey inside Data, alongside Result and Message. Both classes are built through
 * constructors that set every field.
 */
package br.com.drametec.app.hml.entity;

public class PublicKeyEntity {
    public PublicKeyEntity(int result, String message, Data data) {
        Result = result;
        Message = message;
        Data = data;
    }

    public int Result;

    public String Message;

    public Data Data;

    public static class Data {

        public Data(String publicPushKey) {
            this.publicPushKey = publicPushKey;
        }

        public String publicPushKey;
    }
}
