package br.com.drametec.app.hml.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Body of POST /GuiaMedico/ReportarErroPrestador: the provider and the items of its data the
 * beneficiary marked as wrong.
 */
public class GuiaMedicoReportarErroV3Entity {

    public int idPrestador;
    public String nomePrestador;
    public String cdUnimed;
    public List<EnderecosIncorretos> enderecosIncorretos = new ArrayList<>();

    public GuiaMedicoReportarErroV3Entity(GuiaMedicoV3Entity.ResponseV3DetalheEntity.Data prestador) {
        this.nomePrestador = prestador.nmPrestador;
        this.cdUnimed = prestador.cdUnimedOrigem;
    }

    public static class EnderecosIncorretos {
        public int indice;
        public String itemCorrecao;

        public EnderecosIncorretos(int indice, String itemCorrecao) {
            this.indice = indice;
            this.itemCorrecao = itemCorrecao;
        }
    }
}
