package br.com.drametec.app.hml.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Ombudsman requests: the history (GET /Beneficiario/Ouvidoria/Historico), one request's details
 * (GET …/Protocolo), the kinds of request, an attachment's download and a new request (POST
 * …/Solicitacao).
 */
public class OuvidoriaEntity {

    public static class Lista {
        public int Result;
        public String Message;
        public List<Data> Data;

        public static class Data implements Serializable {
            private static final long serialVersionUID = 6807436617442735315L;

            public String protocolo;
            public String data;
            public String status;
        }
    }

    public static class SolicitacaoDetalhe implements Serializable {
        private static final long serialVersionUID = -4893532413683315785L;

        public int Result;
        public String Message;
        public Data Data;

        /**
         * The fields of a request; protocolo is the earlier protocol it refers to, if any.
         * contatoAnterior and autorizaExibicao are "S" or "N".
         */
        public static class Data implements Serializable {
            private static final long serialVersionUID = -2440405325101860806L;

            public String tipoSolicitacaoId;
            public String tipoSolicitacaoDescicao;
            public String contatoAnterior;
            public String protocolo;
            public String carteira;
            public String interlocutor;
            public String descricao;
            public Contato contato;
            public String autorizaExibicao;
            public List<ArquivoEntity> arquivos;
        }
    }

    public static class Contato implements Serializable {
        private static final long serialVersionUID = 2375386618457227796L;

        public Fone foneFixo;
        public Fone celular;
        public String email;

        public static class Fone implements Serializable {
            private static final long serialVersionUID = -8151587245924637474L;

            public String ddd;
            public String numero;
        }
    }

    /**
     * Body of a new request: the same fields as a request's details, the attachments carrying
     * their content in file64.
     */
    public static class Solicitacao extends SolicitacaoDetalhe.Data {
        private static final long serialVersionUID = 1790911306004521913L;
    }

    public static class SolicitacaoResponse {
        public int Result;
        public String Message;
        public Data Data;

        public static class Data {
            public String protocolo;
        }
    }

    public static class TipoSolicitacao {
        public int Result;
        public String Message;
        public List<Data> Data;

        public static class Data implements Serializable {
            private static final long serialVersionUID = -6962287745627958373L;

            public String tipoSolicitacaoId;
            public String descricao;
        }
    }

    public static class ArquivoResponse {
        public int Result;
        public String Message;
        public Data Data;

        public static class Data {
            public String nome;
            public String file64;
        }
    }

    /**
     * A help section of the ombudsman screen; isExpanable marks it as already expanded once.
     */
    public static class MaisInformacoes {
        public String titulo;
        public List<Lista> listaDescricao;
        public boolean isExpanable;

        public static class Lista {
            public String message;
        }
    }
}
