/*
 * Response listing specialty ids and names that can be converted to GuiaMedicoEntity.Data items.
 */
package br.com.drametec.app.hml.entity;

import java.util.ArrayList;
import java.util.List;

public class AgendamentoEspecialidadeEntity {

    public int Result;
    public String Message;
    public List<Data> Data;

    public class Data {
        public String especialidadeId;
        public String nome;
    }

    /**
     * Maps each entry, in order, to a GuiaMedicoEntity.Data built from its id and name; a null
     * Data list yields an empty list, not null.
     */
    public List<GuiaMedicoEntity.Data> createGuiaMedico() {
        List<GuiaMedicoEntity.Data> datas = new ArrayList<>();
        if (this.Data != null) {
            for (Data data : this.Data) {
                datas.add(new GuiaMedicoEntity.Data(data.especialidadeId, data.nome));
            }
        }
        return datas;
    }

}
