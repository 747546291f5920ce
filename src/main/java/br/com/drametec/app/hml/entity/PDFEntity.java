package br.com.drametec.app.hml.entity;

/**
 * A PDF document sent by the server: its file name and its content in Base64.
 */
public class PDFEntity {

    public int Result;
    public String Message;
    public Data Data;

    public static class Data {
        public String nome;
        public String file64;
    }
}
