/*
 * Single onClick callback taking one AutorizacaoEntity.Data record.
 */
package br.com.drametec.app.hml.adapter;

import br.com.drametec.app.hml.entity.AutorizacaoEntity;

public interface IAutorizacoesCaller {
    void onClick(AutorizacaoEntity.Data data);
}
