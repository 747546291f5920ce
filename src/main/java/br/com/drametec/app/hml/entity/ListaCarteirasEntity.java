/*
 * Plain response holder in which a Result code and a Message wrap a list of Carteira, each with
 * its own list of Compartilhamento. Only the two nested types implement Serializable, not the
 * outer wrapper.
 */
package br.com.drametec.app.hml.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The cards of the logged-in beneficiary and whom each is shared with (GET
 * /Beneficiario/ListaCarteiras).
 */
public class ListaCarteirasEntity {

    public int Result;
    public String Message;
    public List<Carteira> Data;

    public static class Carteira implements Serializable {
        private static final long serialVersionUID = 1404946372071946593L;

        public String carteira;
        public String nome;
        /**
         * No default is assigned, so this stays null unless the response fills it.
         */
        public List<Compartilhamento> compartilhamentos;
    }

    public static class Compartilhamento implements Serializable {
        private static final long serialVersionUID = -7474216838101917007L;

        public String nome;
        public String cpf;
        public String codigo;
    }
}
