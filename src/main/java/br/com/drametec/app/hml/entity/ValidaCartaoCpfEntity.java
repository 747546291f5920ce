/*
 * Card and CPF validation response: Result, Message, DebugMessage and a Data payload with
 * beneficiary identity fields.
 */
package br.com.drametec.app.hml.entity;

public class ValidaCartaoCpfEntity {
    public int Result;
    public String Message;
    public String DebugMessage;
    public Data Data;

    public class Data {
        public String idBenef;
        public String nome;
        public Long nroANS;
        public String cdUnimed;
        public String cpf;
    }
}
