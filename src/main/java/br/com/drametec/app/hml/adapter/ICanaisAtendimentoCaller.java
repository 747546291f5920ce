/*
 * Single onClick callback taking one CanaisAtendimentoEntity.Data record.
 */
package br.com.drametec.app.hml.adapter;

import br.com.drametec.app.hml.entity.CanaisAtendimentoEntity;

public interface ICanaisAtendimentoCaller {
    void onClick(CanaisAtendimentoEntity.Data data);
}
