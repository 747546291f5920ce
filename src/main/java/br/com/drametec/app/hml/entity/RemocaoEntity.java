/*
 * Groups two response shapes that both deliver Secao lists: Cadastro wraps the list in a nested
 * Data object, while Atendimento puts it directly in Data.
 */
package br.com.drametec.app.hml.entity;

import java.io.Serializable;
import java.util.List;

public class RemocaoEntity implements Serializable {
	
	// Nomes das seções
	public static final String SECAO_BUSCAR = "secao_buscar";
	
	public class Cadastro implements Serializable {

		public int Result;
		public String Message;
		
		public Data Data;
		
		public class Data implements Serializable {
			
			public List<Secao> secoes;

		}
		
	}
	
	public class Atendimento implements Serializable {

		public int Result;
		public String Message;
		
		public List<Secao> Data;

	}
	
}
