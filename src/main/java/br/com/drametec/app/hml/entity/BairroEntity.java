/*
 * Response carrying a list of plain name strings that can be turned into GuiaMedicoEntity.Data
 * items.
 */
package br.com.drametec.app.hml.entity;

import java.util.ArrayList;
import java.util.List;

public class BairroEntity {

    public int Result;
    public String Message;
    public List<String> Data;

    /**
     * Gives each name a 1-based id from its position, so ["A","B"] becomes ids "1" and "2", each
     * with the flag false; a null Data list yields an empty list.
     */
    public List<GuiaMedicoEntity.Data> createGuiaMedico() {
        List<GuiaMedicoEntity.Data> datas = new ArrayList<>();
        if (this.Data != null) {
            for (int i = 0; i < this.Data.size(); i++) {
                String d = this.Data.get(i);
                datas.add(new GuiaMedicoEntity.Data(String.valueOf(i + 1), d, false));
            }
        }
        return datas;
    }

}
