/*
 * Callback taking a BancoEntity.Data record, a string value and a view id.
 */
package br.com.drametec.app.hml.adapter;

import br.com.drametec.app.hml.entity.BancoEntity;

public interface IBancoFiltroCaller {
	void onClick(BancoEntity.Data data, String strValue, int viewId);
}
