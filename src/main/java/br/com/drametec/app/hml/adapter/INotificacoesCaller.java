/*
 * onClickLida and onClickNaoLida, each taking one NotificacoesEntity.Data record.
 */
package br.com.drametec.app.hml.adapter;

import br.com.drametec.app.hml.entity.NotificacoesEntity;

public interface INotificacoesCaller {
	void onClickLida(final NotificacoesEntity.Data data);
	void onClickNaoLida(final NotificacoesEntity.Data data);
}
