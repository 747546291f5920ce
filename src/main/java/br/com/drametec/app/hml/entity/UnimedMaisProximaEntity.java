/*
 * Holds a list of Data records with codes, name, contact, address and coordinates as Strings, and
 * converts the instance's own list into GuiaMedicoEntity.Data items.
 */
package br.com.drametec.app.hml.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UnimedMaisProximaEntity implements Serializable {

    public int Result;
    public String Message;

    public List<Data> Data;

    public static class Data implements Serializable {

		public String dsTipoPrestador;
        public String nroANS;
        public String cdCidade;
        public String cdUnimed;
        public String nmUnimed;
        public String site;
		public String telefone;
		public String bairro;
		public String cidade;

		public String cep;
		public String endereco;
        public String uf;
        public String longitude;
        public String latitude;

	}

	/**
	 * Builds one item per entry from cdUnimed and nmUnimed and hands every item the same this.Data
	 * list reference; a null or empty Data returns an empty list.
	 */
	public List<GuiaMedicoEntity.Data> createGuiaMedico() {
		List<GuiaMedicoEntity.Data> list = new ArrayList<GuiaMedicoEntity.Data>();

		if (this.Data != null && this.Data.size() > 0) {
			for (Data d : this.Data) {
				GuiaMedicoEntity.Data g = new GuiaMedicoEntity.Data(d.cdUnimed, d.nmUnimed, this.Data);

				list.add(g);
			}
		}

		return list;
	}

}
