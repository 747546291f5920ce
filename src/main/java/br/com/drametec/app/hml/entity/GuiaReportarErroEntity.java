/*
 * Builds an error-report payload from a provider record of GuiaConsultaResponseEntity. The
 * constructor copies the name, origin code, CPF/CNPJ, provider type and address list, then starts
 * an empty list of InfoCorrecoes. Callers then add index/text pairs to that list.
 */
package br.com.drametec.app.hml.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GuiaReportarErroEntity implements Serializable {

    public String nomePrestador;
    public String cdUnimed;
    public String cnpj;
    public GuiaConsultaResponseEntity.InfoEntity tipoPrestador;
    public List<GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador
                .Prestador.Enderecos> enderecos;
    public List<InfoCorrecoes> infoCorrecoes;

    public GuiaReportarErroEntity(GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador.Prestador prestador){
        this.nomePrestador = prestador.nomePrestador;
        this.cdUnimed = prestador.codUnimedOrigem;
        this.cnpj = prestador.cpfCnpj;
        this.tipoPrestador = prestador.tipoPrestador;
        // The address list is shared by reference with the provider, so a change made through
        // either reference is seen by both.
        this.enderecos = prestador.enderecos;

        // Always a fresh, empty list after construction, never null.
        this.infoCorrecoes = new ArrayList<>();
    }

    public static class InfoCorrecoes implements Serializable {
        public int indice;
        public String itemCorrecao;

        public InfoCorrecoes(int i, String item){
            this.indice = i;
            this.itemCorrecao = item;
        }
    }
}
