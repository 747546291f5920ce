package br.com.drametec.app.hml.adapter;

import br.com.drametec.app.hml.entity.UnimedMaisProximaEntity;

/**
 * Map, phone and site actions of a nearby operator unit.
 */
public interface IUnimedMaisProximaCaller {
    void onClickMapa(UnimedMaisProximaEntity.Data data);
    void onClickTelefone(String telefone);
    void onClickSite(String site);
}
