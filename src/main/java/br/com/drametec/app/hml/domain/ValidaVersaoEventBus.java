/*
 * Event pairing an update flag with an AlertData payload, both fixed at construction and read
 * through getters.
 */
package br.com.drametec.app.hml.domain;

import br.com.drametec.app.hml.entity.AbstractEntity.AlertData;

public class ValidaVersaoEventBus {

    private boolean atualizar;
    private AlertData alertData;

    /**
     * Takes the static nested AlertData from AbstractEntity, which can exist without an enclosing
     * response.
     */
    public ValidaVersaoEventBus(boolean atualizar, AlertData alertData) {
        this.atualizar = atualizar;
        this.alertData = alertData;
    }

    public boolean getAtualizar() {
        return atualizar;
    }

    public AlertData getAlertData() {
        return alertData;
    }
}
