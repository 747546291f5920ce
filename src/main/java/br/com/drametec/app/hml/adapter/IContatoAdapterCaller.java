/*
 * Contact callbacks. Phone and map take a CONTATOS record, and map also takes an address string.
 * Expand takes an index, and getContext supplies a Context.
 */
package br.com.drametec.app.hml.adapter;

import android.content.Context;

import br.com.drametec.app.hml.entity.ContatoEntity;

public interface IContatoAdapterCaller {
    void onClickPhone(final ContatoEntity.Data.CONTATOS data);
    void onClickMapa(final ContatoEntity.Data.CONTATOS data, final String endereco);
    void onClickExpanable(int index);
    public Context getContext();
}
