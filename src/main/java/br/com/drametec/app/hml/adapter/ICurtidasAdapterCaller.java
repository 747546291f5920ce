/*
 * Click and delete callbacks, each taking one NoticiaEntity.Data.Curtidas record.
 */
package br.com.drametec.app.hml.adapter;

import br.com.drametec.app.hml.entity.NoticiaEntity;

public interface ICurtidasAdapterCaller {
    void onClick(NoticiaEntity.Data.Curtidas data);
    void onClickDelete(NoticiaEntity.Data.Curtidas data);
}
