/*
 * Models a response with a Result code, a Message and a list of Data sections, each with a
 * sectionId, a sectionName and a list of Protocolos records, plus a Request that bundles the
 * values of one submission. Every date and amount in Protocolos and Request is kept as a String,
 * so any parsing or formatting happens outside these classes. ReembolsoEntity and Request are
 * built through constructors, while Data, Protocolos and Response have none and hold default
 * values until their public fields are assigned.
 */
package br.com.drametec.app.hml.entity;

import java.io.Serializable;
import java.util.List;

public class ReembolsoEntity implements Serializable {

	/**
	 * A fixed serialVersionUID: Java serialization rejects a stream whose stored value differs, so
	 * changing it stops previously serialized instances from being read.
	 */
	private static final long serialVersionUID = -6936284451288117254L;
	public int Result;
	public String Message;
	public List<Data> Data;

	public ReembolsoEntity(int result, String message, List<Data> data) {
		super();
		Result = result;
		Message = message;
		Data = data;
	}

	/**
	 * A non-static inner class, so creating one in code needs an enclosing ReembolsoEntity
	 * instance; it repeats only the Result and Message pair.
	 */
	public class Response {
		public int Result;
		public String Message;
	}
		
	public static class Data implements Serializable {

		private static final long serialVersionUID = 1109112500331344409L;
		
		public long sectionId;
		public String sectionName;
		public List<Protocolos> protocolos;
		
		public static class Protocolos implements Serializable{

			private static final long serialVersionUID = 3314995949305770313L;

			public String protocolo;
			public String dtSolicitacao;
			public String dtPagto;
			public String dtPrevisaoPagto;
			public String status;
			public String informacoes;
			public String valorAutorizado;
			public String valorSolicitado;
		}
	}
	
	public static class Request {
		
		public String hashLogin;
		public String carteira;
		public String nome;
		public String nomeTitularBancario;
		public String dtNascimento;
		public String cpfCnpj;
		public String banco;
		public String agencia;
		public String agenciaDigito;
		public String conta;
		public String contaDigito;
		public String celular;
		public String email;
		public String dtAtendimento;
		public String valorAtendimento;
		public String motivo;
		public String local;
		public String fileStr64;
				
		/**
		 * All eighteen parameters are Strings assigned in field order, so swapping two arguments
		 * still compiles and quietly stores the values in the wrong fields.
		 */
		public Request(String hashLogin, String carteira, String nome, String nomeTitularBancario, String dtNascimento, String cpfCnpj, String banco, String agencia, String agenciaDigito, String conta, 
				String contaDigito, String celular, String email, String dtAtendimento, String valorAtendimento, String motivo, String local, String fileStr64) {
			this.hashLogin = hashLogin;
			this.carteira = carteira;
			this.nome = nome;
			this.nomeTitularBancario = nomeTitularBancario;
			this.dtNascimento = dtNascimento;
			this.cpfCnpj = cpfCnpj;
			this.banco = banco;
			this.agencia = agencia;
			this.agenciaDigito = agenciaDigito;
			this.conta = conta;
			this.contaDigito = contaDigito;
			this.celular = celular;
			this.email = email;
			this.dtAtendimento = dtAtendimento;
			this.valorAtendimento = valorAtendimento;
			this.motivo = motivo;
			this.local = local;
			this.fileStr64 = fileStr64;
		}
	}
}
