package br.com.drametec.app.hml.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Cards found for a card number or CPF at sign-up (GET
 * /Beneficiario/Cadastro/ValidarCartaoOuCPF). A new instance starts with an empty card list.
 */
public class GetValidaCpfCarteiraEntity implements Serializable {

    private static final long serialVersionUID = 3952127305957358035L;

    public int Result;
    public String Message;
    public Data Data = new Data();

    public static class Data implements Serializable {
        private static final long serialVersionUID = -2651880637557853612L;

        public List<Cartao> cartoes = new ArrayList<>();
    }

    public static class Cartao implements Serializable {
        private static final long serialVersionUID = 8108702474432045133L;

        public String carteirinha;
        public String nomeBeneficiario;
    }
}
