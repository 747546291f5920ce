package br.com.drametec.app.hml.entity;

import java.util.List;

/**
 * A search of the dental guide. It is a GuiaConsultaRequestEntity, since the result screens read
 * the "request" extra as one.
 */
public class GuiaDentalRequestEntity extends GuiaConsultaRequestEntity {

    private static final long serialVersionUID = 5127745092417985432L;

    public GuiaDentalRequestEntity(int page, List<Filters> filters, Geo geo, String tipoBusca, boolean favoritos, String ordenacao) {
        super(page, filters, geo, tipoBusca, favoritos, ordenacao);
    }
}
