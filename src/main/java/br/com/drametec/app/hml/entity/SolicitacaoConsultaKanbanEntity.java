/*
 * Splits solicitations into three lists, aguardando, confirmadas and concluidas, each with its own
 * record type. Confirmada and Concluida add idProposta, medico and horario, while Aguardando
 * carries status and qtdePropostasAguardando.
 */
package br.com.drametec.app.hml.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Modelo referente a objetos passados na API de kanban (Lista)
 * 
 */
public class SolicitacaoConsultaKanbanEntity implements Serializable {

	public List<Aguardando> aguardando;
	public List<Confirmada> confirmadas;
	public List<Concluida> concluidas;

	public static class Aguardando implements Serializable {

		public int idSolicitacao;
		public int status;
		public String especialidade;
		public String cidade;
		public String solicitante;
		public String dataAbertura;
		public String periodo;
		public int qtdePropostasAguardando;

	}

	/**
	 * Confirmada and Concluida are non-static inner classes, so unlike Aguardando they need an
	 * enclosing SolicitacaoConsultaKanbanEntity to be created in code.
	 */
	public class Confirmada implements Serializable {

		public int idSolicitacao;
		public int idProposta;
		public String especialidade;
		public String bairro;
		public String cidade;
		public String solicitante;
		public String medico;
		public String horario;

	}

	public class Concluida implements Serializable {

		public int idSolicitacao;
		public int idProposta;
		public String especialidade;
		public String bairro;
		public String cidade;
		public String medico;
		public String horario;
		public String status;
		public String solicitante;
		/**
		 * A boxed Integer, so it can be null, unlike the int fields that default to 0.
		 */
		public Integer avaliacao;

	}

}
