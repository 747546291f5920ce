/*
 * Wraps a Result, a Message and a list of Data entries, each holding a motivo, an obs and a
 * selecionado flag that starts false.
 */
package br.com.drametec.app.hml.entity;

import java.io.Serializable;
import java.util.List;

public class SegundaViaMotivoEntity implements Serializable {

	private static final long serialVersionUID = -6936284451288117254L;
	public int Result;
	public String Message;
	public List<Data> Data;

	/**
	 * Stores the list reference directly, so later changes to the caller's list show through Data.
	 */
	public SegundaViaMotivoEntity(int result, String message, List<Data> data) {
		super();
		Result = result;
		Message = message;
		Data = data;
	}

	
	public static class Data implements Serializable {

		private static final long serialVersionUID = 1109112500331344409L;
		
		public String motivo;
		public String obs;
		public boolean selecionado;
	}
	
}
