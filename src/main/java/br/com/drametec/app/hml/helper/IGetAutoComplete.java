package br.com.drametec.app.hml.helper;

import br.com.drametec.app.hml.entity.GuiaMedicoEntity;

/**
 * Receives the provider guide's search suggestions, or null when there are none or the call
 * failed.
 */
public interface IGetAutoComplete {
    void onGetAutoComplete(GuiaMedicoEntity.AutoCompleteResponse response);
}
