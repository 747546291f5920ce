/*
 * The same two callbacks as IAbstractFiltroCaller, with identical signatures, under a separate
 * type.
 */
package br.com.drametec.app.hml.adapter;

import br.com.drametec.app.hml.entity.GuiaMedicoEntity;

import java.util.List;

public interface IAbstractFiltroNewCaller {
	void onClick(GuiaMedicoEntity.Data data, String strValue, int viewId);
    void onClickList(List<GuiaMedicoEntity.Data> lData, String strValue, int viewId);
}
