/*
 * Pairs a response envelope whose Data is untyped with a request carrying a carteira and a cpf.
 */
package br.com.drametec.app.hml.entity;

public class RemoveCompartilhamentoCarteiraEntity {

	public class Response {

		public int Result;
		public String Message;
		public Object Data;

	}

	public static class Request {

		public String cpf;
		public String carteira;

		/**
		 * Takes carteira first and cpf second; both are Strings, so reversed arguments still
		 * compile.
		 */
		public Request(String carteira, String cpf) {
			this.carteira = carteira;
			this.cpf = cpf;
		}

	}
}
