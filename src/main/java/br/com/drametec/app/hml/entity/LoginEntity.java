/*
 * Login response model in which Result and Message wrap one Data. Data holds the session hash and
 * the person's fields, plus nested lists for dependents, contracts, authorization totals and the
 * dashboard. Request is the body sent to log in. The outer class and every nested type implement
 * Serializable, so the whole answer can be serialized as one object graph. Servicos, ConfigServico
 * and Config each base equality on a single id or key, so a probe built from that value alone can
 * find the matching entry in its list.
 */
package br.com.drametec.app.hml.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of POST /Beneficiario/Logar: the session (hashLogin), the beneficiary, his dependents and
 * contracts, and the dashboard (menus, cards, service settings) the app draws.
 */
public class LoginEntity implements Serializable {

    private static final long serialVersionUID = 2286416393532467714L;

    public int Result;
    public String Message;
    public Data Data;

    /**
     * coopId is a long here, as in Data. The app, device and OS fields describe the installation
     * that sends the login.
     */
    public static class Request implements Serializable {
        private static final long serialVersionUID = -2911426346049213411L;

        public long coopId;
        public String login;
        public String senha;
        public String appVersion;
        public String deviceToken;
        public String deviceType;
        public String osVersion;
    }

    public static class Data implements Serializable {
        private static final long serialVersionUID = 4723402935113367542L;

        /**
         * Session token sent with later calls, as NotificacaoResponseEntity does with its own
         * hashLogin.
         */
        public String hashLogin;
        public int pessoaId;
        public long coopId;
        public String carteira;
        public String titularQrCode;
        /**
         * An int here, whereas Dependentes.titular is a boolean.
         */
        public int titular;
        public String dtNasc;
        public String cpf;
        public String nome;
        public String celular;
        public String email;
        /**
         * Kept as text, as in Dependentes, rather than as a boolean.
         */
        public String isentoBiometria;
        public String logoUnimed;
        public String nomeFantasiaUnimed;
        public String nomeLogoUnimed;
        public String irpf;
        public List<Dependentes> dependentes;
        public List<Contratos> contratos;
        public Autorizacoes autorizacoes;
        public Dashboard dashboard;
    }

    public static class Autorizacoes implements Serializable {
        private static final long serialVersionUID = -1806606312286853347L;

        public List<Totais> totais;

        /**
         * One count (qtd) of authorizations for each status text.
         */
        public static class Totais implements Serializable {
            private static final long serialVersionUID = 6201986340335406633L;

            public String status;
            public int qtd;
        }
    }

    public static class Dashboard implements Serializable {
        private static final long serialVersionUID = -4130874367151484470L;

        public List<MenuHorizontal> menusHorizontais;
        public List<Servicos> servicosMenu;
        public List<ConfigServico> configServicos;
        public Notificacao notificacao;
        public boolean iconeNotificacao;
        /**
         * The terms are referenced by int id, while TermoRES below carries its text and flags
         * inline.
         */
        public int idTermoLGPD;
        public int idTermoExames;
        public TermoRES termoRES;
        public boolean unimedNaoIntegrada;
        public String msgSaudacao;

        public static class Notificacao implements Serializable {
            private static final long serialVersionUID = 3815370497046389870L;

            /**
             * The count arrives as a String and must be parsed before any arithmetic.
             */
            public String qtdNotificacoes;
        }

        public static class TermoRES implements Serializable {
            private static final long serialVersionUID = -8419223125634713004L;

            public boolean exibirTermo;
            public boolean termoAceito;
            public String termo;
        }
    }

    public static class MenuHorizontal implements Serializable {
        private static final long serialVersionUID = 5906734187326519087L;

        /**
         * The cards of one horizontal row of the dashboard.
         */
        public List<Card> cards;
    }

    /**
     * A dashboard card. Cards with carregar == 1 get their content from GET
     * /Beneficiario/Dashboard/cards; each Item carries one value under a key (COR, VALOR, DETALHE).
     */
    public static class Card implements Serializable {
        private static final long serialVersionUID = -2495683829536367360L;

        public int tipo;
        public String titulo;
        public int servicoId;
        public int carregar;
        public List<Item> itens;
        public int exigeLogin;
        public String extraName;
        public String extraObject;
        public int formularioDefault;

        /**
         * formularioDefault is not a parameter, so it stays 0 unless it is set separately.
         */
        public Card(int tipo, String titulo, int servicoId, int carregar, List<Item> itens, int exigeLogin, String extraName, String extraObject) {
            this.tipo = tipo;
            this.titulo = titulo;
            this.servicoId = servicoId;
            this.carregar = carregar;
            this.itens = itens;
            this.exigeLogin = exigeLogin;
            this.extraName = extraName;
            this.extraObject = extraObject;
        }
    }

    /**
     * Both key and value are strings, so colors and numbers arrive as text and the reader must
     * parse them.
     */
    public static class Item implements Serializable {
        private static final long serialVersionUID = 1436337010893870416L;

        public String chave;
        public String valor;

        public Item(String chave, String valor) {
            this.chave = chave;
            this.valor = valor;
        }
    }

    public static class Servicos implements Serializable {
        private static final long serialVersionUID = -6093651716606286624L;

        public int id;
        public String nome;
        public int formularioDefault;
        public int exigeLogin;

        /**
         * Sets only id, which is all that equals and hashCode read, so new Servicos(id) can serve
         * as a lookup probe in servicosMenu.
         */
        public Servicos(int id) {
            this.id = id;
        }

        @Override
        public boolean equals(Object o) {
            // Ignores nome and the flags, so two entries with the same id are equal. instanceof
            // makes null and other types unequal.
            return o instanceof Servicos && ((Servicos) o).id == id;
        }

        @Override
        public int hashCode() {
            // Returns the id itself, which keeps it consistent with equals.
            return id;
        }
    }

    /**
     * The settings of one service; found in Dashboard.configServicos by servicoId.
     */
    public class ConfigServico implements Serializable {
        private static final long serialVersionUID = 7392563386453470125L;

        public int servicoId;
        public List<Config> config;

        /**
         * This is a non-static inner class, so creating one needs an enclosing LoginEntity
         * (login.new ConfigServico(id)). Serializing it also writes that enclosing instance.
         */
        public ConfigServico(int servicoId) {
            this.servicoId = servicoId;
        }

        @Override
        public boolean equals(Object o) {
            // Equality uses servicoId only, so configServicos.indexOf(probe) returns the settings
            // stored for that service.
            return o instanceof ConfigServico && ((ConfigServico) o).servicoId == servicoId;
        }

        @Override
        public int hashCode() {
            return servicoId;
        }
    }

    /**
     * One setting of a service, found in ConfigServico.config by its key.
     */
    public class Config implements Serializable {
        private static final long serialVersionUID = -4468766335573311498L;

        public String chave;
        public String valor;

        /**
         * Sets only chave; valor stays null, which does not matter because equals ignores it.
         */
        public Config(String chave) {
            this.chave = chave;
        }

        @Override
        public boolean equals(Object o) {
            // Returns false whenever this chave is null, even against another null key. Otherwise
            // it compares the keys case-sensitively with String.equals.
            return o instanceof Config && chave != null && chave.equals(((Config) o).chave);
        }

        @Override
        public int hashCode() {
            // Returning 0 for a null key avoids a NullPointerException, and equal keys still give
            // equal hashes.
            return chave == null ? 0 : chave.hashCode();
        }
    }

    public static class Dependentes implements Serializable {
        private static final long serialVersionUID = -3016546440735853437L;

        public String carteira;
        public String nome;
        public String cpf;
        public String dtNascimento;
        public boolean menor;
        public boolean titular;
        public String isentoBiometria;
        public String txtBtnPrimeiro;
        public String txtBtnSegundo;
        public boolean enablePrimeiro;
        public boolean enableSegundo;

        /**
         * Neither constructor sets the button texts or the enable flags. They stay null and false
         * until they are assigned.
         */
        public Dependentes(String carteira, String nome, String cpf, String dtNascimento, boolean menor, boolean titular, String isentoBiometria) {
            this.carteira = carteira;
            this.nome = nome;
            this.cpf = cpf;
            this.dtNascimento = dtNascimento;
            this.menor = menor;
            this.titular = titular;
            this.isentoBiometria = isentoBiometria;
        }

        /**
         * Short form: cpf, dtNascimento and isentoBiometria stay null, and titular stays false.
         */
        public Dependentes(String carteira, String nome, boolean menor) {
            this.carteira = carteira;
            this.nome = nome;
            this.menor = menor;
        }
    }

    public static class Contratos implements Serializable {
        private static final long serialVersionUID = 1870395612938911802L;

        /**
         * Each contract pairs a card number with its contracting party and plan name.
         */
        public String carteira;
        public String contratante;
        public String plano;
    }
}
