/*
 * Event with one boolean close flag, fixed by the constructor and read through getClose.
 */
package br.com.drametec.app.hml.domain;

public class TutorialEventBus {
    private boolean close;

    public TutorialEventBus(boolean close) {
        this.close = close;
    }

    public boolean getClose() {
        return close;
    }
}
