/*
 * Wraps Result and Message with a Data holding pdf and versao strings.
 */
package br.com.drametec.app.hml.entity;

public class TermoAceitoEntity {

	public int Result;
	public String Message;
	
	public Data Data;
	
	public class Data {
		
		public String pdf;
		public String versao;
		
	}
	
}
