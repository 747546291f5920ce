/*
 * Holds an id and nome pair set through its single constructor.
 */
package br.com.drametec.app.hml.entity;

public class SolicitacaoPeriodoEntity {

	public int id;
	public String nome;

	public SolicitacaoPeriodoEntity(int id, String nome) {
		this.id = id;
		this.nome = nome;
	}

}
