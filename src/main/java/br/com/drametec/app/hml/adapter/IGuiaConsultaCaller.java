/*
 * Click, agenda and favorite callbacks, each taking a GuiaConsultaEntity.Data record, plus newPage
 * with an int index.
 */
package br.com.drametec.app.hml.adapter;

import br.com.drametec.app.hml.entity.GuiaConsultaEntity;

public interface IGuiaConsultaCaller {
    void onClick(GuiaConsultaEntity.Data data);
    void onClickAgenda(GuiaConsultaEntity.Data data);
    void onClickFavorito(GuiaConsultaEntity.Data data);
	void newPage(int index);
}
