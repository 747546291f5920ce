/*
 * Serializable response listing biometric entries, each with biometry and questionnaire ids, a
 * name, an icon, a unit and a value stored as a string.
 */
package br.com.drametec.app.hml.entity;

import java.io.Serializable;
import java.util.List;

public class AutocuidadoBiometricosEntity implements Serializable {

    private static final long serialVersionUID = 8820432880087076724L;

    public int Result;
    public String Message;
    public List<Data> Data;

    public static class Data implements Serializable {

        private static final long serialVersionUID = 4441824662384656942L;

        public long biometriaId;
        public long questionarioId;
        public String nome;
        public String icone;
        public String valor;
        public String unidade;

    }

}
