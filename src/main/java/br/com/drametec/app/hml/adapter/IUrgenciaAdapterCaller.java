package br.com.drametec.app.hml.adapter;

import android.content.Context;

import br.com.drametec.app.hml.entity.UrgenciaEntity;

/**
 * Map, phone and distance actions of an emergency provider. The owner also supplies the Context.
 */
public interface IUrgenciaAdapterCaller {
    void onClickMapa(UrgenciaEntity.Data.Prestadores prestador);
    void onClickPhone(UrgenciaEntity.Data.Prestadores prestador);
    void onClickDistancia(UrgenciaEntity.Data.Prestadores prestador);
    Context getContext();
}
