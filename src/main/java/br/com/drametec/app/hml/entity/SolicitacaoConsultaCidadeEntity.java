package br.com.drametec.app.hml.entity;

/**
 * A city where a specialty is offered, as GET /prestadores/especialidades/cidades lists it.
 */
public class SolicitacaoConsultaCidadeEntity {

	public int id;
	public String nome;

}
