/*
 * Callbacks for GuiaMedicoPrestador records. onClickFavorito also receives a nested
 * IGuiaConsultaReturnCaller so the implementer can report the resulting favorite state as a
 * boolean. newPage and onClickVerTodos carry an int index.
 */
package br.com.drametec.app.hml.adapter;

import br.com.drametec.app.hml.entity.GuiaConsultaResponseEntity;

public interface IGuiaConsultaResponseCaller {
	interface IGuiaConsultaReturnCaller {
		void onReturnFavorito(boolean favorito);
	}

	void onClick(GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador data);
	void onClickFavorito(GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador data, IGuiaConsultaReturnCaller callback);
	void newPage(int index);
    void onClickVerTodos(int index, GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador data);
}
