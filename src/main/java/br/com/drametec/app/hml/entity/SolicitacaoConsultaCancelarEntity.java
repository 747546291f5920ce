/*
 * The Request carries only an id; the nested Request and Response do not inherit the parent's
 * error fields.
 */
package br.com.drametec.app.hml.entity;

public class SolicitacaoConsultaCancelarEntity extends SolicitacaoConsultaDefaultEntity {

	public static class Request {

		public int id;

	}

	public static class Response {

		public int status;
		public String message;

	}

}
