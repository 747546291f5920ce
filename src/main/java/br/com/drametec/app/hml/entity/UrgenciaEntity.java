/*
 * Holds an urgency response: a Result code and Message with a Data payload that carries, for SOS,
 * AloDr and SAMU, an enabled flag and a list of phone numbers, plus a list of provider records.
 * The int constants number the kinds of entry, and each Prestadores record starts with option set
 * to PRESTADOR. Data and Prestadores are static nested classes, so they can be created without an
 * outer UrgenciaEntity.
 */
package br.com.drametec.app.hml.entity;

import java.util.List;

public class UrgenciaEntity
{
    /**
     * Seven distinct codes, 0 through 6: four contact kinds followed by three label kinds;
     * Prestadores.option takes its default from PRESTADOR.
     */
    public static final int SOS = 0;
    public static final int ALO_DR = 1;
    public static final int PRESTADOR = 2;
    public static final int SAMU = 3;
    public static final int LABEL_PRESTADORES = 4;
    public static final int LABEL_GPS_DESATIVADO = 5;
    public static final int LABEL_NENHUM_PRESTADOR = 6;

    public int Result;
    public String Message;
    public Data Data;

    public UrgenciaEntity(int result, String message, UrgenciaEntity.Data data)
    {
        Result = result;
        Message = message;
        Data = data;
    }

    public static class Data
    {
        public boolean SOS;
        public boolean SOSForaAreaCobertura;
        public List<String> FonesSOS;
        public boolean AloDr;
        public List<String> FonesAloDr;
        public List<Prestadores> prestadores;
        public boolean SAMU;
        public List<String> FonesSAMU;

        /**
         * Assigns every field straight from its argument, so the lists are stored as the same
         * references and null lists pass through unchanged.
         */
        public Data(boolean vSOS, boolean vSOSForaAreaCobertura, List<String> vFonesSOS, boolean vAloDr, List<String> vFonesAloDr, List<Prestadores> vPrestadores, boolean vSAMU, List<String> vFonesSAMU)
        {
            SOS = vSOS;
            SOSForaAreaCobertura = vSOSForaAreaCobertura;
            FonesSOS = vFonesSOS;
            AloDr = vAloDr;
            FonesAloDr = vFonesAloDr;
            prestadores = vPrestadores;
            SAMU = vSAMU;
            FonesSAMU = vFonesSAMU;
        }

        public static class Prestadores
        {
            /**
             * Defaults to PRESTADOR (2), so a record built without setting option is already
             * marked as a provider.
             */
            public int option = UrgenciaEntity.PRESTADOR;
            public String tipoPrestador;
            public String nomePrestador;
            public String nomeFantasia;
            public String ddd;
            public String telefone;
            public List<String> fones;
            public String especialidades;
            public String logradouro;
            public String numero;
            public String complemento;
            public String bairro;
            public String municipio;
            public String uf;
            public String longitude;
            public String latitude;
            public String tipoRede;
            public Long id;
            public boolean foraArea;
            public String crm;
            public String favorito;
            public String areaAtuacao;
            public String urgenciaEmergencia;
            public float distancia;
            public String distanciaString;
        }
    }
}
