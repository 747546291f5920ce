/*
 * Defines the request that opens a solicitation with beneficiary contact, specialty, city, period
 * and notification key values, its status response, and a nested Avaliacao request and response
 * pair that points back to a solicitation by id.
 */
package br.com.drametec.app.hml.entity;

import java.util.List;

/**
 * Modelo referente a objetos passados na API de solicitação
 * 
 */
public class SolicitacaoConsultaEntity {

	public static class Request {

		public String nomeBeneficiario;
		public String cpfBeneficiario;
		public String celularBeneficiario;
		public String telefoneBeneficiario;
		public String emailBeneficiario;
		public String codigoCartaoSolicitante;
		public long codigoUnimed;
		public String nomeUnimed;
		public int codigoEspecialidade;
		public String nomeEspecialidade;
		public String nomeCidade;
		public int codigoCidade;
		public int periodoDesejado;
		public String publicNotificationUnimedKey;

	}

	// Estrutura do objeto Response indicando o status de resposta
	public static class Response {

		public int status;
		public String message;
		/**
		 * Declared without public, so only classes in this package can read or write it directly.
		 */
		List<Integer> idsEntidade;
		public int idEntidade;

	}

	public static class Avaliacao {

		public static class Request {

			public int pontuacao;
			public String observacao;
			/**
			 * Wraps the solicitation id in an object rather than sending a bare int.
			 */
			public Solicitacao solicitacao;

			public static class Solicitacao {

				public int id;

			}

		}

		public static class Response {

			public int status;
			public String message;

		}

	}

}
