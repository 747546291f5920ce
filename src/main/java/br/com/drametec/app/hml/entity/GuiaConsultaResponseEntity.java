/*
 * Describes the provider search answer: a Result and Message envelope, then Data with the Page
 * total and the provider list, each provider carrying its type, icon flags and addresses with city
 * and phones. Every nested class but FavoritoRequest is Serializable with its own
 * serialVersionUID. Cidade, Flags and InfoEntity are declared at the outer level yet used inside
 * Prestador and Enderecos.
 */
package br.com.drametec.app.hml.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A page of providers found by POST /GuiaMedicoNacional/Prestadores (or the dental search), with
 * the total count.
 */
public class GuiaConsultaResponseEntity implements Serializable {

    /**
     * Changing this or any nested serialVersionUID makes objects serialized before the change fail
     * to read back.
     */
    private static final long serialVersionUID = -5106633591216452807L;

    public int Result;
    public String Message;
    public Data Data;

    public static class Data implements Serializable {
        private static final long serialVersionUID = 3002990564216216785L;

        public Page page;
        public List<GuiaMedicoPrestador> guiaMedicoPrestador;

        public static class Page implements Serializable {
            private static final long serialVersionUID = 3787301001347290836L;

            /**
             * Count of all matching providers, while guiaMedicoPrestador holds just this page's
             * entries.
             */
            public int total;
        }

        public static class GuiaMedicoPrestador implements Serializable {
            private static final long serialVersionUID = 2587236447262404411L;

            /**
             * Each list entry wraps exactly one provider under this field.
             */
            public Prestador prestador;

            public static class Prestador implements Serializable {
                private static final long serialVersionUID = -3197434547662713002L;

                public String id;
                public String nomePrestador;
                public String codUnimedOrigem;
                public String cpfCnpj;
                /**
                 * "S" when the provider is a favourite of the beneficiary.
                 */
                public String favorito;
                /**
                 * Holds only the type's name, through InfoEntity.
                 */
                public InfoEntity tipoPrestador;
                public Flags flags;
                /**
                 * A provider may list several addresses, each with its own coordinates, city and
                 * phones.
                 */
                public List<Enderecos> enderecos;

                public static class Enderecos implements Serializable {
                    private static final long serialVersionUID = 8262651659106707208L;

                    public String enderecoFormatado;
                    public String descricaoEndereco;
                    public String numEndereco;
                    public String complementoEndereco;
                    public String bairro;
                    public Cidade cidade;
                    /**
                     * Coordinates come as text, as in GuiaConsultaRequestEntity.Geo, so a caller
                     * must parse them to numbers.
                     */
                    public String latitude;
                    public String longitude;
                    public List<Telefone> fonesWhatsApp;

                    /**
                     * A phone number; whatsApp is "S" when it also takes WhatsApp messages.
                     */
                    public static class Telefone implements Serializable {
                        private static final long serialVersionUID = -6405338566939711302L;

                        public String numero;
                        public String whatsApp;
                    }
                }
            }
        }
    }

    /**
     * Body of the add and remove favourite calls.
     */
    public class FavoritoRequest {
        public String idPrestador;
    }

    /**
     * Used through Enderecos.cidade: the city name and its state code.
     */
    public static class Cidade implements Serializable {
        private static final long serialVersionUID = -4564212683618287931L;

        public String nmCidade;
        public String sgUF;
    }

    /**
     * Icons a provider shows, each "S" or "N".
     */
    public static class Flags implements Serializable {
        private static final long serialVersionUID = 7591045391219131460L;

        public String iconeRecursoUnimed;
        public String iconeUrgenciaEmergencia;
        public String iconeExclusaoSubstituicao;
    }

    public static class InfoEntity implements Serializable {
        private static final long serialVersionUID = 5616766413245151697L;

        public String nome;
    }
}
