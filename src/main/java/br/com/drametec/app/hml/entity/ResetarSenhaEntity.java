/*
 * Holds a request with senha, senha2 and token strings and a response whose Data is a single
 * String.
 */
package br.com.drametec.app.hml.entity;

import java.io.Serializable;

public class ResetarSenhaEntity {

	public class Response {
		public int Result;
		public String Data;
		public String Message;
	}
	
	public static class Request implements Serializable {
		public String senha;
		public String senha2;
		public String token;
	}
	
}
