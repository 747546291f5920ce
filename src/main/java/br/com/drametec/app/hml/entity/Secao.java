/*
 * Defines a titled section holding Elemento entries, each with Campo groups of chave/valor Item
 * pairs, forming the tree that RemocaoEntity responses carry.
 */
package br.com.drametec.app.hml.entity;

import java.io.Serializable;
import java.util.List;

public class Secao implements Serializable {

	public String titulo;
	public List<Elemento> elementos;
	
	/**
	 * Leaves elementos null rather than empty, so readers must null-check it before iterating.
	 */
	public Secao(String titulo) {
		this.titulo = titulo;
		this.elementos = null;
	}

	public Secao(String titulo, List<Elemento> elementos) {
		this.titulo = titulo;
		this.elementos = elementos;
	}

	public class Elemento implements Serializable {
		
		public String protocoloId; 		
		
		public String titulo;
		public String status;
		public String corStatus;
		public List<Campo> campos;
		public int separador;
		
	}
	
	public class Campo implements Serializable {
		
		public String tipo;
		public List<Item> itens; 		
		
	}

	public class Item implements Serializable {

		public String chave;
		public String valor;
		
		
	}

}
