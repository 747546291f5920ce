package br.com.drametec.app.hml.entity;

/**
 * Modelo base para erro que vem em todas as requisições
 * 
 */
public class SolicitacaoConsultaDefaultEntity {

	public String timestamp;
	/**
	 * status is an int, so it reads as 0 until it is set.
	 */
	public int status;
	public String error;
	public String path;
	public String message;

}
