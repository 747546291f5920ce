/*
 * Models a request keyed by nrPrescricao and nrSequencia, the same pair that ResultadoExameEntity
 * children carry as nr_prescricao and nr_sequencia, and a response whose Data holds one base64
 * string.
 */
package br.com.drametec.app.hml.entity;

import java.io.Serializable;

public class ResultadoExamePDFEntity implements Serializable {

	public static class Response {
		
		public int Result;
		public String Message;
		public Data Data;

		public Response(int result, String message, Data data) {
			Result = result;
			Message = message;
			Data = data;
		}

		public static class Data implements Serializable {
			public String base64;
		}
		
	}
	
public static class Request {
		
		public String nrPrescricao;
		public String nrSequencia;
				
		public Request(String nrPrescricao, String nrSequencia) {
			this.nrPrescricao = nrPrescricao;
			this.nrSequencia = nrSequencia;
		}
	}
}
