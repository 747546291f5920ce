/*
 * Click and delete callbacks, each taking one NoticiaEntity.Data.Comentarios record.
 */
package br.com.drametec.app.hml.adapter;

import br.com.drametec.app.hml.entity.NoticiaEntity;

public interface IComentarAdapterCaller {
    void onClick(NoticiaEntity.Data.Comentarios data);
    void onClickDelete(NoticiaEntity.Data.Comentarios data);
}
