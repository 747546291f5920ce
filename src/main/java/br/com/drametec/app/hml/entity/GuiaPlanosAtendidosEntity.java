/*
 * Envelope listing plans, each entry giving plan, network and registration fields and a PDF link.
 * Each entry also carries a progress flag.
 */
package br.com.drametec.app.hml.entity;

import java.io.Serializable;
import java.util.List;

public class GuiaPlanosAtendidosEntity implements Serializable {

    public int Result;
    public String Message;
    public List<Data> Data;

    public static class Data implements Serializable{

        public int codUnimed;
        public String regAns;
        public String fgPdf;
        public String nmProduto;
        public String nmUnimed;
        public String codRede;
        public String tpContratacao;
        public String urlPdf;
        public String sitAns;

        public boolean progress;

        /**
         * The only constructor, so every entry is created with progress set explicitly.
         */
        public Data(boolean p){
            this.progress = p;
        }
    }
}
