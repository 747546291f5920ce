/*
 * Models a list response of Data records whose string fields include dtExame, tituloLaudo and
 * dicom, plus an Endereco response whose Data is one String, and a Request carrying only a
 * carteira.
 */
package br.com.drametec.app.hml.entity;

import java.io.Serializable;
import java.util.List;

public class ResultadoExameImagemEntity implements Serializable {
	/**
	 * Response, its Data and Endereco are non-static inner classes, so a Data built in code needs
	 * a Response, which in turn needs an enclosing ResultadoExameImagemEntity.
	 */
	public class Response {
		public int Result;
		public String Message;
		
		public List<Data> Data;

		public Response(int result, String message, List<Data> data) {
			Result = result;
			Message = message;
			Data = data;
		}
		
		public class Data implements Serializable {
			
			public String dtExame;
			public String medicoSolicCrm;
			public String tituloLaudo;
			public String dicom;
			public String atendimento;
			public String prescricao;
			public String carteira;
			
		}
	}
	
	public class Endereco {
		public int Result;
		public String Message;
		
		public String Data;
	}
	
	public static class Request {
		public String carteira;
		
		public Request(String carteira) {
			this.carteira = carteira;
		}
	}
}
