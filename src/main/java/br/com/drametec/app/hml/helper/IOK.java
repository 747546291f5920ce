package br.com.drametec.app.hml.helper;

/**
 * Receives the outcome of a check: true when it passed.
 */
public interface IOK {
    void onOK(boolean ok);
}
