package br.com.drametec.app.hml.helper;

import br.com.drametec.app.hml.entity.GuiaMedicoV3Entity;

/**
 * Receives a provider's details, or null with the error message.
 */
public interface IGetGuiaMedicoPrestadorV3Response {
    void onGetGuiaMedicoV3DetalheResponse(GuiaMedicoV3Entity.ResponseV3DetalheEntity response, String error);
}
