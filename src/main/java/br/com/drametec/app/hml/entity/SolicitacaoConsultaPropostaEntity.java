/*
 * Groups the Aceitar, Rejeitar and Cancelar actions, each with its own Request and a Response of
 * status and message; Aceitar names one solicitation and one proposal, while Rejeitar sends a list
 * of proposal ids.
 */
package br.com.drametec.app.hml.entity;

import java.util.List;

/**
 * Modelo referente a objetos passados na API de proposta
 * 
 */
public class SolicitacaoConsultaPropostaEntity {

	public static class Aceitar {

		public static class Request {

			public int idSolicitacao;
			public int idProposta;

		}

		public static class Response {

			public int status;
			public String message;

		}

	}

	public static class Rejeitar {

		public static class Request {

			public List<Integer> listaIdPropostas;

		}

		public static class Response {

			public int status;
			public String message;

		}

	}

	public static class Cancelar {

		public static class Request {

			/**
			 * A boxed Integer, unlike the int ids in Aceitar, so it can stay null.
			 */
			public Integer idProposta;

		}

		public static class Response {

			public int status;
			public String message;

		}

	}

}
