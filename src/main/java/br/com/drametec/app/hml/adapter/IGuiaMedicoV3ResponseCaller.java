/*
 * Callbacks for Prestador records. onClickFavorito also receives a nested IGuiaMedicoReturnCaller
 * so the implementer can report the favorite state as a boolean. newPage and onClickVerTodos carry
 * an int index.
 */
package br.com.drametec.app.hml.adapter;

import br.com.drametec.app.hml.entity.GuiaMedicoV3Entity;

public interface IGuiaMedicoV3ResponseCaller {
	interface IGuiaMedicoReturnCaller {
		void onReturnFavorito(boolean favorito);
	}

	void onClick(GuiaMedicoV3Entity.ResponseV3Entity.Data.Prestador data);
	void onClickFavorito(GuiaMedicoV3Entity.ResponseV3Entity.Data.Prestador data, IGuiaMedicoReturnCaller callback);
	void newPage(int index);
    void onClickVerTodos(int index, GuiaMedicoV3Entity.ResponseV3Entity.Data.Prestador data);
}
