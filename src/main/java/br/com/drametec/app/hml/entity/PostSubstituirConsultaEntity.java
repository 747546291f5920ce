/*
 * Groups the replace-appointment request, which takes contact and schedule fields, with a response
 * that declares nothing beyond AbstractEntity.
 */
package br.com.drametec.app.hml.entity;

public class  PostSubstituirConsultaEntity  {

    public static class Request {

        public Request(String carteira, String especialidadeId , String agendaId, String celular, String email) {
            this.carteira = carteira;
            this.especialidadeId = especialidadeId;
            this.agendaId = agendaId;
            this.celular = celular;
            this.email = email;
            // Fixed to "APP" for every request; no constructor argument can change it.
            this.origemAgendamento = "APP";
        }

        public String carteira;

        public String especialidadeId;

        public String agendaId;

        public String celular;

        public String email;

        public String origemAgendamento;
    }

    public class Response extends AbstractEntity {
    }
}
