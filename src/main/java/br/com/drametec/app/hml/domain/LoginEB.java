/*
 * Carries a login outcome as a success flag plus the LoginEntity; setResult sets both together.
 */
package br.com.drametec.app.hml.domain;

import br.com.drametec.app.hml.entity.LoginEntity;

public class LoginEB {

    private boolean sucesso;
    private LoginEntity login;

    public boolean getSucesso() {
        return sucesso;
    }
    public LoginEntity getLogin() {
        return login;
    }

    /**
     * Reads Message from the stored entity, so it throws NullPointerException if setResult was
     * never called or was given a null login.
     */
    public String getMensagem() {
        return login.Message;
    }

    public void setResult(boolean sucesso, LoginEntity login) {
        this.sucesso = sucesso;
        this.login = login;
    }



}
