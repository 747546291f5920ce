/*
 * Holds an id and nome pair set through the single constructor; there is no no-argument
 * constructor.
 */
package br.com.drametec.app.hml.entity;

import java.io.Serializable;

public class SolicitacaoConsultaEspecialidadeEntity implements Serializable {

	public int id;
	public String nome;

	public SolicitacaoConsultaEspecialidadeEntity(int id, String nome) {
		this.id = id;
		this.nome = nome;
	}

}
