/*
 * Link callback taking a GuiaPlanosAtendidosEntity.Data record, plus newPage with an int index.
 */
package br.com.drametec.app.hml.adapter;

import br.com.drametec.app.hml.entity.GuiaPlanosAtendidosEntity;

public interface IGuiaPlanosAtendidosCaller {
	void onClickLink(GuiaPlanosAtendidosEntity.Data data);
	void newPage(int index);
}
