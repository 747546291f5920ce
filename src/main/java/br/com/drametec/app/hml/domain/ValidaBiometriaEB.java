/*
 * Mutable event with a flag for showing a dialog and a timer in seconds; the no-argument
 * constructor starts them at false and 0, and setters change them.
 */
package br.com.drametec.app.hml.domain;

public class ValidaBiometriaEB {
    private boolean exibirDialog;
    private int timerSegundos;

    public ValidaBiometriaEB() {
        this.exibirDialog = false;
        this.timerSegundos = 0;
    }

    public void setExibirDialog(boolean exibirDialog) {
        this.exibirDialog = exibirDialog;
    }

    public boolean isExibirDialog() {
        return exibirDialog;
    }

    public void setTimerSegundos(int timerSegundos) {
        this.timerSegundos = timerSegundos;
    }

    public int getTimerSegundos() {
        return timerSegundos;
    }
}
