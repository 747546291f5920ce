/*
 * Request body for booking an appointment. The constructor fills all four fields, carteira,
 * agendaId, celular and email, from its arguments.
 */
package br.com.drametec.app.hml.entity;

public class PostAgendarConsultaEntity {

    public PostAgendarConsultaEntity(String carteira, String agendaId, String celular, String email) {
        this.carteira = carteira;
        this.agendaId = agendaId;
        this.celular = celular;
        this.email = email;
    }

    public String carteira;

    public String agendaId;

    public String celular;

    public String email;
}
