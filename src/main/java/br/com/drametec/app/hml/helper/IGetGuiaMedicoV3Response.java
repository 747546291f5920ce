package br.com.drametec.app.hml.helper;

import br.com.drametec.app.hml.entity.GuiaMedicoV3Entity;

/**
 * Receives the providers found by a search, or null with the error message.
 */
public interface IGetGuiaMedicoV3Response {
    void onGetGuiaMedicoV3Response(GuiaMedicoV3Entity.ResponseV3Entity response, String error);
}
