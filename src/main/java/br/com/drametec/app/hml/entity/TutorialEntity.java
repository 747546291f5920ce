/*
 * Wraps Result and Message with a list of Data entries pairing a tutorialId with an int icone; the
 * constructor leaves url null, so readers must check it.
 */
package br.com.drametec.app.hml.entity;

import java.io.Serializable;
import java.util.List;

public class TutorialEntity {
	
	public int Result;
	public String Message;


    public List<TutorialEntity.Data> Data;
	
	public static class Data implements Serializable {
		
		public int tutorialId;
		public int icone;
		public String url;

		public Data(int tutorialId, int icone) {
			super();
			this.tutorialId = tutorialId;
			this.icone = icone;
			this.url = null;
		}
		
	}

}
