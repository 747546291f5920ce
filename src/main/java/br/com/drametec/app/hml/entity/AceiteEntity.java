/*
 * Response whose Data holds one aceiteId, plus an AceiteRequest shape with person, type, guardian
 * and card fields; revogado defaults to 0.
 */
package br.com.drametec.app.hml.entity;

public class AceiteEntity {
    public int Result;
    public String Message;
    public Data data;

    public class Data{
        /**
         * Has no access modifier, so only code in this package can read it directly.
         */
        String aceiteId;
    }

    public class AceiteRequest {
        public int pessoaId;
        public int tipo;
        public int revogado = 0;
        public String nomeResp;
        public String cpfResp;
        public String carteira;
        public String data;
        public String detalhe;
        public String dataNascimentoResp;
    }
}
