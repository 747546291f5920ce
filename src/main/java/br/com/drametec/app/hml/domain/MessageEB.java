/*
 * Holds a single android.location.Address, set and read through the ResultAddress accessors.
 */
package br.com.drametec.app.hml.domain;

import android.location.Address;

public class MessageEB {

    private Address resultMessage;

    public Address getResultAddress() {
        return resultMessage;
    }

    public void setResultAddress(final Address message) {
        this.resultMessage = message;
    }

}
