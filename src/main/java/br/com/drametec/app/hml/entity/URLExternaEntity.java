/*
 * Wraps Result and Message with a Data object holding a url and its mimeType, both set by its
 * constructor.
 */
package br.com.drametec.app.hml.entity;

public class URLExternaEntity {

	public int Result;
	public String Message;
	
	public Data Data;
	
	public static class Data {
		
		public String url;
		public String mimeType;
		
		public Data(String url, String mimeType) {
			super();
			this.url = url;
			this.mimeType = mimeType;
		}		
		
	}
}
