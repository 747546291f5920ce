package br.com.drametec.app.hml.entity;

import java.io.Serializable;

/**
 * Modelo referente a objetos passados na API de avaliação
 * 
 */
public class SolicitacaoConsultaAvaliacaoEntity implements Serializable {

	/**
	 * When these are never assigned, id and pontuacao stay at 0 and observacao stays null.
	 */
	public int id;
	public String observacao;
	public int pontuacao;

}
