/*
 * Describes a response listing Data records, each with an optional list of Children that repeat
 * every parent field except key and add nr_sequencia. A Request carries only a carteira. Response,
 * Data and Children are static nested classes, so each can be created without an enclosing
 * instance.
 */
package br.com.drametec.app.hml.entity;

import java.io.Serializable;
import java.util.List;

public class ResultadoExameEntity implements Serializable {
	
	public static class Response {

		public int Result;
		public String Message;
		public List<Data> Data;
		
		public Response(int result, String message, List<Data> data) {
			super();
			Result = result;
			Message = message;
			Data = data;
		}

		public static class Data implements Serializable {

			public String key;
			public String nr_prescricao;
			public String nr_cpf;
			public String nm_pessoa_fisica;
			public String nr_atendimento;
			public String status;
			public String dt_prescricao;
			public String dt_liberacao;
			public String nm_medico_atendimento;
			public String exames;

			/**
			 * Starts false for every new Data and is reachable only through setExpandable and
			 * isExpandable, unlike the public fields around it.
			 */
			private boolean isExpandable = false;

			public List<Children> children;

			public void setExpandable(boolean isExpandable){
				this.isExpandable = isExpandable;
			}

			public boolean isExpandable(){
				return isExpandable;
			}

			public static class Children implements Serializable {

				private static final long serialVersionUID = 4274578714709020296L;

				public String nr_prescricao;
				public String nr_cpf;
				public String nm_pessoa_fisica;
				public String nr_atendimento;
				public String status;
				public String dt_prescricao;
				public String dt_liberacao;
				public String nm_medico_atendimento;
				public String exames;
				public String nr_sequencia;
			}

		}
	}
	
	public static class Request {
		public String carteira;
		
		public Request(String carteira) {
			this.carteira = carteira;
		}
	}
}
