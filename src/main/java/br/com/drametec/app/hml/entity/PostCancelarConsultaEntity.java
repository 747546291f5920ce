/*
 * Cancel request with exactly the carteira, dataTicks and agendaId fields of the confirm request
 * it extends.
 */
package br.com.drametec.app.hml.entity;

public class PostCancelarConsultaEntity extends PostConfirmarConsultaEntity {

    public PostCancelarConsultaEntity(String carteira, String dataTicks, String agendaId) {
        super(carteira, dataTicks, agendaId);
    }
}
