package br.com.drametec.app.hml.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Favourite doctors or providers of the beneficiary (GET /GuiaMedico/Favoritos and
 * /RedeCredenciada/Favoritos). favorito is "S" for a marked entry.
 */
public class GuiaConsultaEntity {

    public int Result;
    public String Message;
    public List<Data> Data;

    public static class Data implements Serializable {
        private static final long serialVersionUID = -6466185016802990311L;

        public String id;
        public String favorito;
        public String nome;
        public String especialidade;
        public String endereco;
        public String telefone;
    }
}
