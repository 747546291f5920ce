/*
 * Serializable response listing authorizations. Each Data entry holds a guide, a request date, a
 * status, a password and its validity date, an int flag for an extend-password button, and lists
 * of history events and procedures. ResponseProrrogaSenha is a separate reply shape whose Data is
 * a single string.
 */
package br.com.drametec.app.hml.entity;

import java.io.Serializable;
import java.util.List;

public class AutorizacaoEntity implements Serializable {

    /**
     * Public int constant 1 that callers can compare int flag fields against.
     */
    public static final int SIM = 1;

    private static final long serialVersionUID = -6936284451288117254L;

    public int Result;
    public String Message;
    public List<Data> Data;

    public static class Data implements Serializable {

        private static final long serialVersionUID = 1109112500331344409L;

        public long autorizacaoId;
        public String guia;
        public String dtSolicitacao;
        public String status;
        public String medico;
        public String especialidade;
        public String senha;
        public int exibirBotaoProrrogarSenha;
        public String parecer;
        public String tipo;
        public String dtValidadeSenha;
        public List<Historico> historico;
        public List<Procedimentos> procedimentos;

        /**
         * Leaves medico, especialidade, parecer and tipo null and exibirBotaoProrrogarSenha at 0;
         * only the eight listed fields are set.
         */
        public Data(long autorizacaoId, String guia, String dtSolicitacao, String status, String senha, String dtValidadeSenha, List<Historico> historico, List<Procedimentos> procedimentos) {
            this.autorizacaoId = autorizacaoId;
            this.guia = guia;
            this.dtSolicitacao = dtSolicitacao;
            this.status = status;
            this.senha = senha;
            this.dtValidadeSenha = dtValidadeSenha;
            this.historico = historico;
            this.procedimentos = procedimentos;
        }

        /**
         * Leaves every field at its default, for code that fills the fields one by one.
         */
        public Data() {
        }

        public static class Procedimentos implements Serializable {

            private static final long serialVersionUID = 3314995949305770313L;

            public String codigo;
            public String nome;
            /**
             * The quantities are doubles, so fractional authorized and requested amounts can be
             * represented.
             */
            public double qtdAutorizada;
            public double qtdSolicitada;
            public String status;

        }

        public static class Historico implements Serializable {

            /**
             * Historico and Procedimentos declare the same serialVersionUID value; each class is
             * versioned on its own, so the two values do not interact.
             */
            private static final long serialVersionUID = 3314995949305770313L;

            public String status;
            public String dtEvento;
            public String statusDetalhes;

            /**
             * Parameters run status, statusDetalhes, dtEvento, which differs from the field order,
             * so callers must pass the details second and the date third.
             */
            public Historico(String status, String statusDetalhes, String dtEvento) {
                this.status = status;
                this.dtEvento = dtEvento;
                this.statusDetalhes = statusDetalhes;
            }

            public Historico() {
            }
        }

    }

    /**
     * An inner class, so creating one in code requires an enclosing AutorizacaoEntity instance.
     */
    public class ResponseProrrogaSenha {
        public int Result;
        public String Message;
        public String Data;
    }

    public AutorizacaoEntity(int Result, String Message, List<Data> Data) {
        this.Result = Result;
        this.Message = Message;
        this.Data = Data;
    }

}
