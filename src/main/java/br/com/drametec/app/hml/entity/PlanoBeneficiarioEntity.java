/*
 * Holds a beneficiary's plans and converts them into GuiaMedicoEntity.Data lists keyed either by
 * plan or by carteira.
 */
package br.com.drametec.app.hml.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PlanoBeneficiarioEntity implements Serializable {
    public int Result;
    public String Message;
    public List<Data> Data;

    public static class Data implements Serializable {
        public String nomePlano;
        public String planoId;
        public String rede;
        public String redeId;
        public String nome;
        public String cdUnimed;
        public String carteira;
        public String linkGuiaPdf;
        public String cdCidadeUnimed;
        public String ufUnimed;
    }

    /**
     * Builds one entry per plan from planoId and nomePlano, in list order. A null or empty list
     * gives a new empty list, never null.
     */
    public static List<GuiaMedicoEntity.Data> createGuiaMedico(List<PlanoBeneficiarioEntity.Data> list) {

        List<GuiaMedicoEntity.Data> guias = new ArrayList<>();
        if (list != null && list.size() > 0) {

            for (PlanoBeneficiarioEntity.Data data : list) {
                guias.add(new GuiaMedicoEntity.Data(data.planoId, data.nomePlano));
            }
        }
        return guias;
    }

    /**
     * Works like createGuiaMedico but passes carteira as both constructor arguments, so two plans
     * sharing a carteira yield two identical entries.
     */
    public static List<GuiaMedicoEntity.Data> createGuiaMedicoCarteira(List<PlanoBeneficiarioEntity.Data> list) {

        List<GuiaMedicoEntity.Data> guias = new ArrayList<>();
        if (list != null && list.size() > 0) {

            for (PlanoBeneficiarioEntity.Data data : list) {
                guias.add(new GuiaMedicoEntity.Data(data.carteira, data.carteira));
            }
        }
        return guias;
    }
}
