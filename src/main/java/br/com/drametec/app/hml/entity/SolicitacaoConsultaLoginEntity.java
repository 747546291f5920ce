package br.com.drametec.app.hml.entity;

/**
 * Modelo tanto para o objeto de resposta como para
 * o objeto de solicitação
 * 
 */
public class SolicitacaoConsultaLoginEntity {

	// Estrutura do objeto Request, para enviar à API
	public static class Request {

		public String username;
		public String password;		

	}

	// Estrutura do objeto Response indicando o status de resposta
	public static class Response {

		/**
		 * These fields use snake_case, unlike the other entities. Keep the spelling if fields are
		 * mapped by name.
		 */
		public String access_token;
		public String token_type;

	}

}
