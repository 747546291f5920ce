package br.com.drametec.app.hml.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Kinds of manifestation a message to the operator can be (GET
 * /Beneficiario/FaleConosco/TiposManifestacao).
 */
public class FaleConoscoTipoEntity {

    public int Result;
    public String Message;
    public List<Data> Data;

    public static class Data {
        public int tipoManifestacaoId;
        public String nome;
    }

    /**
     * Maps each kind to a GuiaMedicoEntity.Data built from its id and name, keeping the order. A
     * null Data gives an empty list, never null.
     */
    public List<GuiaMedicoEntity.Data> createGuiaMedico() {
        List<GuiaMedicoEntity.Data> datas = new ArrayList<>();
        if (this.Data != null) {
            for (Data data : this.Data) {
                datas.add(new GuiaMedicoEntity.Data(String.valueOf(data.tipoManifestacaoId), data.nome));
            }
        }
        return datas;
    }
}
