package br.com.drametec.app.hml.entity;

import java.io.Serializable;

/**
 * A city where a specialty is offered, as GET /prestadores/especialidades/cidades lists it.
 */
public class SolicitacaoConsultaCidadeEntity implements Serializable {

	public int id;
	public String nome;

}
