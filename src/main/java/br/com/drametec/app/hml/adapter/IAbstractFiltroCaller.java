/*
 * Filter callbacks taking a string value and a view id, either for one GuiaMedicoEntity.Data
 * record or for a list of them.
 */
package br.com.drametec.app.hml.adapter;

import br.com.drametec.app.hml.entity.GuiaMedicoEntity;

import java.util.List;

public interface IAbstractFiltroCaller {
	void onClick(GuiaMedicoEntity.Data data, String strValue, int viewId);
    void onClickList(List<GuiaMedicoEntity.Data> lData, String strValue, int viewId);
}
