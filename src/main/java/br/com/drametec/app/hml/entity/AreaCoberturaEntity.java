/*
 * Response whose Data entries each carry a local-guide flag and a national-guide flag.
 */
package br.com.drametec.app.hml.entity;

import java.io.Serializable;
import java.util.List;

public class AreaCoberturaEntity implements Serializable {

    public int Result;
    public String Message;
    public List<Data> Data;

    public class Data {
        public boolean guiaLocal;
        public boolean guiaNacional;
    }


}
