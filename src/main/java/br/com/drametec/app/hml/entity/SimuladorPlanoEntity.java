/*
 * Translates plan codes into localized labels through Android string resources, and defines a
 * Request of filter codes plus a Response listing plans with the same attributes, as Strings,
 * alongside nroANS, nomePlano, coparticipacao and valor. Each translator compares its code
 * case-sensitively and returns an empty string for any code it does not match. Each one needs a
 * non-null code, since equals is called on the argument and null throws NullPointerException.
 */
package br.com.drametec.app.hml.entity;

import android.content.Context;

import br.com.drametec.app.hml.R;

import java.io.Serializable;
import java.util.List;

public class SimuladorPlanoEntity {

	/**
	 * Maps E, A and I; for example "A" returns the coletivo_por_adesao resource text, while "a" or
	 * "X" returns "".
	 */
	public static String getTipoContratacao(Context context, String tipoContratacao) {
		if (tipoContratacao.equals("E")) {
			return context.getString(R.string.coletivo_empresarial);
		} else if (tipoContratacao.equals("A")) {
			return context.getString(R.string.coletivo_por_adesao);
		} else if (tipoContratacao.equals("I")) {
			return context.getString(R.string.individual_familiar);
		}
		
		return "";
	}

	/**
	 * Here the letter E yields estadual, not the coletivo_empresarial text it yields in
	 * getTipoContratacao, so each code set must be read only with its own field.
	 */
	public static String getAbrangencia(Context context, String abrangencia) {
		if (abrangencia.equals("N")) {
			return context.getString(R.string.nacional);
		} else if (abrangencia.equals("E")) {
			return context.getString(R.string.estadual);
		} else if (abrangencia.equals("M")) {
			return context.getString(R.string.municipal);
		}
		
		return "";
	}

	/**
	 * Accepts four codes, C, P, S and X, with X mapping to sem_acomodacao.
	 */
	public static String getAcomodacao(Context context, String acomodacao) {
		if (acomodacao.equals("C")) {
			return context.getString(R.string.coletivo);
		} else if (acomodacao.equals("P")) {
			return context.getString(R.string.privativo);
		} else if (acomodacao.equals("S")) {
			return context.getString(R.string.standart);
		} else if (acomodacao.equals("X")) {
			return context.getString(R.string.sem_acomodacao);
		}
		
		return "";
	}

	/**
	 * Matches two-letter codes only: "VD" gives pre_estabelecido, "CO" gives custo_operacional and
	 * a single letter such as "V" gives "".
	 */
	public static String getFormacaoPreco(Context context, String formacaoPreco) {
		if (formacaoPreco.equals("VD")) {
			return context.getString(R.string.pre_estabelecido);
		} else if (formacaoPreco.equals("CO")) {
			return context.getString(R.string.custo_operacional);
		}
		
		return "";
	}

	public static class Request implements Serializable {
		
		public String tipoContratacao;
		public String abrangencia;
		public String acomodacao;
		public String ambulatorial;
		public String hospitalarComObstetricia;
		public String hospitalarSemObstetricia;
		public String odontologia;
		public String formacaoPreco;
		public String tipoCoparticipacao;

	}

	public static class Response implements Serializable {
		
		public int Result;
		public String Message;
		
		public List<Data> Data;
		
		public static class Data implements Serializable {
			public String nroANS;
			public String nomePlano;
			public String formacaoPreco; //TIPO DE COBRANÇA?
			public String abrangencia;
			public String acomodacao;
			public String ambulatorial;
			public String hospitalarComObstetricia; //+obstetrica
			public String hospitalarSemObstetricia; //-obstetrica
			public String odontologia;
			public String coparticipacao;
			public String valor;
			public String tipoContratacao;
			public String tipoCoparticipacao;
		}

	}


}
