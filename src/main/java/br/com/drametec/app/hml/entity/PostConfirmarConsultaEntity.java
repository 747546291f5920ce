/*
 * Confirm request with carteira, dataTicks and agendaId. PostCancelarConsultaEntity extends it, so
 * any change to these fields affects both requests.
 */
package br.com.drametec.app.hml.entity;

public class PostConfirmarConsultaEntity {

    public PostConfirmarConsultaEntity(String carteira, String dataTicks, String agendaId) {
        this.carteira = carteira;
        this.dataTicks = dataTicks;
        this.agendaId = agendaId;
    }

    public String carteira;

    public String dataTicks;

    public String agendaId;
}
