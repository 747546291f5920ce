package br.com.drametec.app.hml.helper;

import java.util.List;

import br.com.drametec.app.hml.entity.RESItemEntity;

/**
 * Receives the areas of the health record, or null with the server message.
 */
public interface IGetItensRES {
    void onGetItensRES(List<RESItemEntity> itens, String mensagem);
}
