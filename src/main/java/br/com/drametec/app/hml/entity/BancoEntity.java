/*
 * Response listing code and description pairs, with constructors for building the response and its
 * entries directly in code.
 */
package br.com.drametec.app.hml.entity;

import java.util.List;

public class BancoEntity {

    public int Result;
    public String Message;
    public List<Data> Data;

    public BancoEntity(int Result, String Message, List<Data> Data) {
        this.Result = Result;
        this.Message = Message;
        this.Data = Data;
    }

    /**
     * Static, so entries can be created without an enclosing BancoEntity.
     */
    public static class Data {

        public String codigo;
        public String descricao;

        public Data(String codigo, String descricao) {
            this.codigo = codigo;
            this.descricao = descricao;
        }

    }

}
