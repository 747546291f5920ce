/*
 * Models a response whose Data holds tituloTotal and valorTotal as preformatted strings and a list
 * of Titulo records. Each Titulo carries due dates, a status id and text, numeric and formatted
 * amounts, a linhaDigitavel and optional Detalhamento lines.
 */
package br.com.drametec.app.hml.entity;

import java.io.Serializable;
import java.util.List;

public class TituloEntity implements Serializable {

	private static final long serialVersionUID = -6936284451288117254L;
	public int Result;
	public String Message;
	public Data Data;

	public TituloEntity(int result, String message, Data data) {
		super();
		Result = result;
		Message = message;
		Data = data;
	}

	
	public static class Data implements Serializable {

		private static final long serialVersionUID = 1109112500331344409L;

		public Data(String tituloTotal, String valorTotal,
				List<Titulo> titulos) {
			super();
			this.tituloTotal = tituloTotal;
			this.valorTotal = valorTotal;
			this.titulos = titulos;
		}
		
		public String tituloTotal;
		public String valorTotal;

		public static class Titulo implements Serializable {
			private static final long serialVersionUID = 3314995949305770313L;
			
			/**
			 * Sets ten fields; valorTotal, exibirBotaoSegundaVia, urlBoleto and detalhamento stay
			 * null or 0 until assigned separately. Each amount arrives twice, as a double and as a
			 * formatted String, and neither value is derived from the other here.
			 */
			public Titulo(String tituloId, String dtVencimento,
					String dtVencimentoAtualizado, int statusId, String status,
					double valor, String valorFormatado, double valorAtualizado,
					String valorAtualizadoFormatado, String linhaDigitavel) {
				super();
				this.tituloId = tituloId;
				this.dtVencimento = dtVencimento;
				this.dtVencimentoAtualizado = dtVencimentoAtualizado;
				this.statusId = statusId;
				this.status = status;
				this.valor = valor;
				this.valorFormatado = valorFormatado;
				this.valorAtualizado = valorAtualizado;
				this.valorAtualizadoFormatado = valorAtualizadoFormatado;
				this.linhaDigitavel = linhaDigitavel;
			}
			/**
			 * Leaves every field at its default value, to be filled by direct assignment.
			 */
			public Titulo() {
				super();
			}
			
			public String tituloId;
			public String dtVencimento;
			public String dtVencimentoAtualizado;
			public int statusId;
			public String status;
			public double valor;
			public String valorFormatado;
			public double valorAtualizado;
			public String valorAtualizadoFormatado;
			public String valorTotal;
			public String linhaDigitavel;
			public int exibirBotaoSegundaVia;
			public String urlBoleto;

			/**
			 * A non-static inner class of Titulo, so each Detalhamento needs an enclosing Titulo
			 * to be created in code.
			 */
			public class Detalhamento implements Serializable {
				
				public String descricao;
				public int quantidade;
				public String valorFormatado;

			}
			
			public List<Detalhamento> detalhamento;
		}

		public List<Titulo> titulos;

	}
}
