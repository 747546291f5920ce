/*
 * Holds a list of Data records with codes, names, city and state text and coordinates, and turns
 * such a list into GuiaMedicoEntity.Data items.
 */
package br.com.drametec.app.hml.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UnimedEntity implements Serializable {

    public int Result;
    public String Message;

    public List<Data> Data;

    public static class Data implements Serializable {

		public String cdUnimed;
		public String nomeUnimed;
		public String nomeUnimedCombo;
		public String cidadeId;
		public String latitude;
		public String longitude;

		public String complemento;
		public String nomeCidade;
		public String nomeEstado;
		public String uf;

	}
	
	/**
	 * Static, so it works on the list passed in; null or empty input returns an empty list, and
	 * each entry contributes cdUnimed with nomeUnimedCombo, not nomeUnimed.
	 */
	public static List<GuiaMedicoEntity.Data> createGuiaMedico(final List<Data> data) {
		List<GuiaMedicoEntity.Data> list = new ArrayList<GuiaMedicoEntity.Data>();
		
		if (data != null && data.size() > 0) {
			for (Data d : data) {
				GuiaMedicoEntity.Data g = new GuiaMedicoEntity.Data(d.cdUnimed, d.nomeUnimedCombo);
				
				list.add(g);
			}
		}
		
		return list;
	}

}
