/*
 * Sends a plan's nroANS with qtdBeneficiarios and a list of idades, and receives a response
 * holding one valorPlano string.
 */
package br.com.drametec.app.hml.entity;

import java.io.Serializable;
import java.util.List;

public class SimuladorValorEntity {

	public static class Request {
		
		public String nroANS;
		/**
		 * Set independently of idades; nothing here keeps it equal to idades.size().
		 */
		public int qtdBeneficiarios;
		public List<Integer> idades;

	}

	public static class Response implements Serializable {
		
		public int Result;
		public String Message;
		
		public Data Data;
		
		public static class Data implements Serializable {
			public String valorPlano;
		}

	}
	
}
