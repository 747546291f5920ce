/*
 * Describes one dataHorario entry linked by id, idPrestador, idEndereco and idSolicitacao, with
 * names, address text, and latitude and longitude as Strings, plus a selecao flag that starts
 * false.
 */
package br.com.drametec.app.hml.entity;

import java.io.Serializable;

/**
 * Modelo referente a objetos passados na API de horário
 * 
 */
public class SolicitacaoConsultaHorarioEntity implements Serializable {

	public int id;
	public int idPrestador;
	public int idEndereco;
	public int idSolicitacao;
	public int codigoEspecialidade;
	public String nomeEspecialidade;
	public String nomePrestador;
	public String nomeCooperado;
	public String descricaoEndereco;
	public String cidade;
	public String bairro;
	public String dataHorario;
	public String latitude;
	public String longitude;
	public boolean selecao = false;
	
}
