/*
 * Push message holder whose message and tag start as empty strings and whose notificationId starts
 * at 0.
 */
package br.com.drametec.app.hml.entity;

import java.io.Serializable;

public class PushEntity implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	public String message = "";
	public String tag ="";
	public int notificationId = 0;
}
