/*
 * Request and response shapes for a provider search, with no behaviour beyond building display
 * strings. Two request types carry the search filters as strings, with urgencia as a boolean.
 * ResponseV3Entity holds one page of Prestador records. ResponseV3DetalheEntity holds a list of
 * detail records. Both record types share the Servico, Flags and Enderecos types declared at the
 * bottom, and each builds comma-separated text for its services, specialties and areas. Enderecos
 * also formats a one-line address and a distance.
 */
package br.com.drametec.app.hml.entity;

import java.io.Serializable;
import java.util.List;

public class GuiaMedicoV3Entity implements Serializable {

    /**
     * Envelope for one page of results: a Result code, the two message strings and a single Data
     * object. The detail response below holds a list of Data instead.
     */
    public static class ResponseV3Entity implements Serializable {

        public int Result;
        public String Message;
        public String DebugMessage;
        public Data Data;

        public static class Data implements Serializable {
            public String idBusca;
            public int totalEncontrado;
            /**
             * Starts at 1 unless something assigns another value.
             */
            public int page = 1;
            /**
             * No default is given, so this stays null until assigned.
             */
            public List<Prestador> prestadores;


            /**
             * The only constructor takes the progress flag, so every instance is created with it
             * set explicitly.
             */
            public static class Prestador implements Serializable {
                public Double distance;
                public String instituicaoAcreditadora;
                public String cpfCnpj;
                public List<Servico> servicos;
                public String unimedCredenciada;
                public String cdArquivo;
                public String rceEspecPrim;
                public String cdUnimedOrigem;
                public String perfilAssistencial;
                public String titulacaoPrim;
                public String razaoSocial;
                public String tipoPrestadorNome;
                public String cdPrestador;
                public String nmFantasia;
                public List<Enderecos> enderecos;
                public String areaPrim;
                public String conselhoProf;
                public String rceAtuaPrim;
                public String rceEspecSec;
                public String observacao;
                public String titulacaoSec;
                public Flags flags;
                public String espSec;
                public String areaSec;
                public String nmPrestador;
                public String rceAtuaSec;
                public String idPrestador;
                public String espPrim;

                /**
                 * Set only through the constructor and not read anywhere in this class.
                 */
                public boolean progress;

                /**
                 * A Boolean wrapper, so it can be null as well as true or false.
                 */
                public Boolean status;

                public Prestador(boolean p){
                    this.progress = p;
                }

                /**
                 * Joins the nome of each service with ", " and returns "" when the list is null or
                 * empty. For services named A, B and C it returns "A, B, C". If the first nome is
                 * null, the StringBuilder(String) constructor throws NullPointerException. A null
                 * nome later in the list is appended as the text "null".
                 */
                public String getServicosFormatados() {
                    StringBuilder srv = new StringBuilder();
                    if (servicos != null && servicos.size() > 0) {
                        for (Servico s : servicos) {
                            if (srv.length() == 0) {
                                // Starts a new builder for the first name so that no leading
                                // separator is added. Because the check is on length, an empty
                                // nome leaves the builder empty, and the next name also starts
                                // without ", ".
                                srv = new StringBuilder(s.nome);
                            } else {
                                srv.append(", ").append(s.nome);
                            }
                        }
                    }
                    return srv.toString();
                }

                /**
                 * The primary specialty comes first, then the secondary one. Each is immediately
                 * followed by its rce suffix, with no separator, and a suffix is used only when
                 * its specialty is non-empty. With espPrim "A", rceEspecPrim "x", espSec "B" and
                 * rceEspecSec "y" the result is "Ax, By". If espPrim is empty, the result is "By".
                 * If both specialties are empty, the result is "".
                 */
                public String getEspecialidadesFormatadas() {
                    String esp = "";

                    if (espPrim != null && espPrim.length() > 0) {
                        esp = espPrim;
                        if (rceEspecPrim != null && rceEspecPrim.length() > 0) {
                            esp = esp + rceEspecPrim;
                        }
                    }

                    if (espSec != null && espSec.length() > 0) {
                        // Adds the separator only when a primary part already precedes, so there
                        // is never a leading ", ".
                        if (esp.length() > 0) {
                            esp = esp + ", " + espSec;
                        } else {
                            esp = espSec;
                        }
                        if (rceEspecSec != null && rceEspecSec.length() > 0) {
                            esp = esp + rceEspecSec;
                        }
                    }

                    return esp;
                }

                /**
                 * Same construction as the specialties, using areaPrim/rceAtuaPrim and
                 * areaSec/rceAtuaSec. With areaPrim "A" and areaSec "B" and no suffixes, the
                 * result is "A, B".
                 */
                public String getAreasFormatadas() {
                    String areas = "";

                    if (areaPrim != null && areaPrim.length() > 0) {
                        areas = areaPrim;
                        if (rceAtuaPrim != null && rceAtuaPrim.length() > 0) {
                            areas = areas + rceAtuaPrim;
                        }
                    }

                    if (areaSec != null && areaSec.length() > 0) {
                        if (areas.length() > 0) {
                            areas = areas + ", " + areaSec;
                        } else {
                            areas = areaSec;
                        }
                        if (rceAtuaSec != null && rceAtuaSec.length() > 0) {
                            areas = areas + rceAtuaSec;
                        }
                    }

                    return areas;
                }
            }
        }
    }

    /**
     * Filters for the simple search, all as strings except urgencia, which defaults to false.
     */
    public static class RequestSimplesV3Entity implements Serializable {
        public boolean urgencia = false;
        public String filtro;
        public String cidade;
        public String carteirinha;
        public String plano;
        public String pagina;
        public String rede;
        public String qtdRegistros;
        public String latitude;
        public String estado;
        public String longitude;
        public String codUnimed;
        public String raio;

        /**
         * Overwrites this object's fields with those of rs. cidade and estado are not copied, so
         * they keep their current values. A null rs throws NullPointerException.
         */
        public void add(RequestSimplesV3Entity rs){
            this.latitude = rs.latitude;
            this.longitude = rs.longitude;
            this.filtro = rs.filtro;
            this.raio = rs.raio;
            this.pagina = rs.pagina;
            this.qtdRegistros = rs.qtdRegistros;
            this.plano = rs.plano;
            this.rede = rs.rede;
            this.codUnimed = rs.codUnimed;
            this.urgencia = rs.urgencia;
            this.carteirinha = rs.carteirinha;
        }
    }

    /**
     * Filters for the detailed search, all strings except urgencia, which defaults to false.
     */
    public static class RequestDetalhadoV3Entity implements Serializable {
        public boolean urgencia = false;
        public String filtro;
        public String bairro;
        public String plano;
        public String pagina;
        public String rede;
        public String qtdRegistros;
        public String qualificacao;
        public String carteirinha;
        public String latitude;
        public String estado;
        public String longitude;
        public String servico;
        public String codUnimed;
        public String tipo;
        public String raio;
        public String cidade;

        /**
         * Overwrites every one of the seventeen fields with the values from rd. A null rd throws
         * NullPointerException.
         */
        public void add(RequestDetalhadoV3Entity rd){
            this.latitude = rd.latitude;
            this.longitude = rd.longitude;
            this.filtro = rd.filtro;
            this.raio = rd.raio;
            this.pagina = rd.pagina;
            this.qtdRegistros = rd.qtdRegistros;
            this.estado = rd.estado;
            this.cidade = rd.cidade;
            this.bairro = rd.bairro;
            this.plano = rd.plano;
            this.rede = rd.rede;
            this.qualificacao = rd.qualificacao;
            this.servico = rd.servico;
            this.tipo = rd.tipo;
            this.codUnimed = rd.codUnimed;
            this.urgencia = rd.urgencia;
            this.carteirinha = rd.carteirinha;
        }
    }

    /**
     * Detail envelope. Unlike ResponseV3Entity, Data here is a list of records.
     */
    public static class ResponseV3DetalheEntity implements Serializable {

        public int Result;
        public String Message;
        public String DebugMessage;
        public List<Data> Data;

        /**
         * A single provider's detail record. It adds fields such as tipoRede, diretorTecnico and
         * dtUltimaAtualizacao but has no distance, status or progress fields.
         */
        public static class Data implements Serializable {

            public List<Servico> servicos;
            public String tipoRede;
            public String nmFantasia;
            public String espPrim;
            public String rceEspecPrim;
            public String idPrestador;
            public String dtUltimaAtualizacao;
            public String cdUnimedOrigem;
            public String perfilAssistencial;
            public String conselhoProf;
            public String unimedCredenciada;
            public String instituicaoAcreditadora;
            public String areaPrim;
            public String espSec;
            public String nmPrestador;
            public String mudancaRede;
            public String areaSec;
            public String rceEspecSec;
            public String titulacaoPrim;
            public String razaoSocial;
            public String titulacaoSec;
            public String diretorTecnico;
            public String rceAtuaPrim;
            public String rceAtuaSec;
            public Flags flags;
            public List<Enderecos> enderecos;
            public String tipoRedeDesc;
            public String observacao;
            public String tipoPrestadorNome;
            public String cpfCnpj;

            /**
             * Works exactly like Prestador.getServicosFormatados: names are joined by ", ", and
             * the result is "" for a null or empty list.
             */
            public String getServicosFormatados() {
                StringBuilder srv = new StringBuilder();
                if (servicos != null && servicos.size() > 0) {
                    for (Servico s : servicos) {
                        if (srv.length() == 0) {
                            srv = new StringBuilder(s.nome);
                        } else {
                            srv.append(", ").append(s.nome);
                        }
                    }
                }
                return srv.toString();
            }

            /**
             * Same rules as Prestador.getEspecialidadesFormatadas: primary then secondary, each
             * with its rce suffix attached directly.
             */
            public String getEspecialidadesFormatadas() {
                String esp = "";

                if (espPrim != null && espPrim.length() > 0) {
                    esp = espPrim;
                    if (rceEspecPrim != null && rceEspecPrim.length() > 0) {
                        esp = esp + rceEspecPrim;
                    }
                }

                if (espSec != null && espSec.length() > 0) {
                    if (esp.length() > 0) {
                        esp = esp + ", " + espSec;
                    } else {
                        esp = espSec;
                    }
                    if (rceEspecSec != null && rceEspecSec.length() > 0) {
                        esp = esp + rceEspecSec;
                    }
                }

                return esp;
            }

            /**
             * Same rules as Prestador.getAreasFormatadas, using the area fields and their rceAtua
             * suffixes.
             */
            public String getAreasFormatadas() {
                String areas = "";

                if (areaPrim != null && areaPrim.length() > 0) {
                    areas = areaPrim;
                    if (rceAtuaPrim != null && rceAtuaPrim.length() > 0) {
                        areas = areas + rceAtuaPrim;
                    }
                }

                if (areaSec != null && areaSec.length() > 0) {
                    if (areas.length() > 0) {
                        areas = areas + ", " + areaSec;
                    } else {
                        areas = areaSec;
                    }
                    if (rceAtuaSec != null && rceAtuaSec.length() > 0) {
                        areas = areas + rceAtuaSec;
                    }
                }

                return areas;
            }
        }
    }

    /**
     * A single service entry. Only nome is read by the formatting methods.
     */
    public static class Servico implements Serializable {

        public String descricao;
        public String icone;
        public String id;
        public String nome;
    }

    /**
     * Each flag is a Boolean wrapper, so an unset flag is null rather than false.
     */
    public static class Flags implements Serializable {

        public Boolean flPosGraduacao;
        public Boolean flCertIso;
        public Boolean flEspecialista;
        public Boolean flQualiMonitorada;
        public Boolean flComunicEventos;
        public Boolean flRecursoUnimed;
        public Boolean flProgAcreditacao;
        public Boolean flMestrado;
        public Boolean flExclusaoSubst;
        public Boolean flUrgEmerg;
        public Boolean flCertEntidades;
        public Boolean flDoutoradoPosDoutorado;
        public Boolean flResidencia;
        public Boolean flPossuiExcecao;
    }

    /**
     * Coordinates are Double wrappers and can be null. distancia is a primitive double and
     * defaults to 0.0.
     */
    public static class Enderecos implements Serializable {

        public Double longitude;
        public String foneSecundario;
        public String emailSecundario;
        public String foneWhatsapp;
        public String cidade;
        public Double latitude;
        public String cep;
        public String bairro;
        public List<Servico> servicos;
        public String fonePrincipal;
        public String emailPrincipal;
        public String sgEstado;
        public String descricao;
        public String estado;
        public String site;
        public String complemento;
        public String num;
        public String id;
        public double distancia;

        /**
         * Same joining rule as the other getServicosFormatados methods, applied to this address's
         * own services.
         */
        public String getServicosFormatados() {
            StringBuilder srv = new StringBuilder();
            if (servicos != null && servicos.size() > 0) {
                for (Servico s : servicos) {
                    if (srv.length() == 0) {
                        srv = new StringBuilder(s.nome);
                    } else {
                        srv.append(", ").append(s.nome);
                    }
                }
            }
            return srv.toString();
        }

        /**
         * Plain concatenation with no null checks, so any missing part shows as "null". Descricao
         * "R", num "1", bairro "B", cep "C", cidade "X" and sgEstado "Y" give "R, 1, B - C - X/Y".
         */
        public String getEderecoFormatado() {
            return descricao + ", " + num + ", " + bairro
                    + " - " + cep + " - " + cidade + "/" + sgEstado;
        }

        /**
         * Uses Java's default double-to-text conversion without rounding: 2.5 gives "2.5km",
         * 1.234567 gives "1.234567km" and an unset distance gives "0.0km".
         */
        public String getDistanciaFormatada() {
            return distancia + "km";
        }
    }
}
