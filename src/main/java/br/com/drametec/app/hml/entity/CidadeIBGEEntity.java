package br.com.drametec.app.hml.entity;

import java.util.List;

/**
 * Cities matching a name or a position (GET /Beneficiario/CidadesIBGE).
 */
public class CidadeIBGEEntity {

    public int Result;
    public String Message;
    public List<Data> Data;

    public static class Data {
        public String codigoIBGE;
        public String nome;
        public String uf;
    }
}
