/*
 * Push payload read from a JSONObject through JsonHelper into id, name and navId.
 */
package br.com.drametec.app.hml.entity;

import br.com.drametec.app.hml.helper.JsonHelper;

import java.io.Serializable;

import org.json.JSONObject;

public class PushDataEntity implements Serializable {

	private static final long serialVersionUID = 1L;
    public int id;
    public String name;
    public long navId;


	public PushDataEntity(JSONObject json) {
		// Defaults are applied first, so a null json leaves id -1, name empty and navId 0.
		this.initDefault();
        if(json != null) {
			JsonHelper data = new JsonHelper(json);
            this.id = data.getInt("id");
            this.name = data.getString("name");
            this.navId = data.getLong("navId");
		}
	}

	public PushDataEntity() {
        this.initDefault();
	}

	/**
	 * Shared by both constructors.
	 */
	private void initDefault() {
        this.id = -1; 
		this.name = "";
        this.navId = 0;
	}
}
