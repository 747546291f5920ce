/*
 * Holds a list of tipoId and nomeTipo pairs and converts them into GuiaMedicoEntity.Data items.
 */
package br.com.drametec.app.hml.entity;

import java.util.ArrayList;
import java.util.List;

public class TipoPrestadorEntity {

    public int Result;
    public String Message;

    public ArrayList<TipoPrestadorEntity.Data> Data;

    public static class Data {

        public String tipoId;
        public String nomeTipo;
        
        public Data(String tipoId, String nomeTipo) {
			super();
			this.tipoId = tipoId;
			this.nomeTipo = nomeTipo;
		}

    }
    
    
    /**
     * Walks Data by index and builds one GuiaMedicoEntity.Data per entry from tipoId, nomeTipo and
     * false, then copies tipoId into idAux. A null Data yields an empty list, and two entries
     * yield two items in the same order.
     */
    public List<GuiaMedicoEntity.Data> createGuiaMedico() {
    	List<GuiaMedicoEntity.Data> list = new ArrayList<GuiaMedicoEntity.Data>();
    	
    	if (this.Data != null) {
	    	for (int i = 0;i < this.Data.size();i++) {
	    		TipoPrestadorEntity.Data d = this.Data.get(i);
	    		
	    		GuiaMedicoEntity.Data g = new GuiaMedicoEntity.Data(d.tipoId, d.nomeTipo, false);
	    		g.idAux = d.tipoId;
	    		
	    		list.add(g);
	    	}
    	}
    	
    	return list;
    }
    
}
