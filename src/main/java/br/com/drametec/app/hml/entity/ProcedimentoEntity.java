/*
 * Response listing procedures, each with codigo, procedimento and valor. valor is a string and
 * must be parsed before arithmetic.
 */
package br.com.drametec.app.hml.entity;

import java.io.Serializable;
import java.util.List;

public class ProcedimentoEntity implements Serializable {
   public int Result;

   public String Message;

   public List<Data> Data;

    public static class Data implements Serializable {

        public String codigo;

        public String procedimento;

        public String valor;

    }
}
