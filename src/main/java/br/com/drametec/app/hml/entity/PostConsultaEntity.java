/*
 * Appointment query request whose constructor sets hashLogin, crm, carteira, dataTicks and data.
 * Each is a string stored exactly as passed.
 */
package br.com.drametec.app.hml.entity;

public class PostConsultaEntity {

    public PostConsultaEntity(String hashLogin, String crm, String carteira, String dataTicks, String data) {
        this.hashLogin = hashLogin;
        this.crm = crm;
        this.carteira = carteira;
        this.dataTicks = dataTicks;
        this.data = data;
    }

    public String hashLogin;

    public String crm;

    public String carteira;

    public String dataTicks;

    public String data;
}
