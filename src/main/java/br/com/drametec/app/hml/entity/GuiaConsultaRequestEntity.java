package br.com.drametec.app.hml.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Body of POST /GuiaMedicoNacional/Prestadores (and of the dental search): the page wanted, the
 * filters as key-value pairs (SEARCH, NOME_PRESTADOR, ESTADO, CIDADE, BAIRRO, CD_UNIMED, PLANO,
 * REDE, ESPECIALIDADE, SERVICO, TIPO_RECURSO, QUALIFICACAO, URGENCIA_EMERGENCIA), the position the
 * results are ordered from, the kind of search ("SIMPLE" or "ADVANCED") and the order.
 */
public class GuiaConsultaRequestEntity implements Serializable {

    private static final long serialVersionUID = -3417806245338962541L;

    public int page;
    public List<Filters> filters;
    public Geo geo;
    public String tipoBusca;
    public boolean favoritos;
    public String ordenacao;

    public GuiaConsultaRequestEntity(int page, List<Filters> filters, Geo geo, String tipoBusca, boolean favoritos, String ordenacao) {
        this.page = page;
        this.filters = filters;
        this.geo = geo;
        this.tipoBusca = tipoBusca;
        this.favoritos = favoritos;
        this.ordenacao = ordenacao;
    }

    /**
     * Value of the first filter with the given key, or null when there is none.
     */
    public String getFilter(String key) {
        if (filters != null) {
            for (Filters filter : filters) {
                if (filter.key != null && filter.key.equals(key)) {
                    return filter.value;
                }
            }
        }
        return null;
    }

    public static class Filters implements Serializable {
        private static final long serialVersionUID = 1622451432659069815L;

        public String key;
        public String value;

        public Filters(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    public static class Geo implements Serializable {
        private static final long serialVersionUID = -1938035286787066106L;

        public String latitude;
        public String longitude;

        public Geo(String latitude, String longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }
}
