package br.com.drametec.app.hml.entity;

import java.util.List;

import br.com.drametec.app.hml.R;

/**
 * One entry of the menus: a row (a service, or a group header) and, for a group, its rows.
 */
public class DrawerLayoutEntity {

    public DrawerLayoutRow row;
    public List<DrawerLayoutRow> listRow;

    public DrawerLayoutEntity(DrawerLayoutRow row, List<DrawerLayoutRow> listRow) {
        this.row = row;
        this.listRow = listRow;
    }

    /**
     * A service row carries an icon; a group header carries a subtitle (texto) instead.
     */
    public static class DrawerLayoutRow {
        public int id;
        public String nome;
        public String texto;
        public int icone;
        public int formularioDefault;

        public DrawerLayoutRow(int id, String nome, int icone, int formularioDefault) {
            this.id = id;
            this.nome = nome;
            this.icone = icone;
            this.formularioDefault = formularioDefault;
        }

        public DrawerLayoutRow(int id, String nome, String texto, int formularioDefault) {
            this.id = id;
            this.nome = nome;
            this.texto = texto;
            this.formularioDefault = formularioDefault;
        }
    }

    /**
     * Icon of a service by its id, one per menu group. Style 1 is the side drawer's, style 2 the
     * dashboard's and menu page's; id 4 is the "mais" entry.
     */
    public static int getIconeServicos(int id, int estilo) {
        boolean drawer = estilo == 1;
        switch (id) {
            case 4:
                return drawer ? R.drawable.ic_servico_mais_drawer : R.drawable.ic_servico_mais;
            case 2001: case 2002: case 2007: case 2011: case 2014: case 2018: case 2021: case 2026: case 2029:
                return drawer ? R.drawable.ic_servico_financas_drawer : R.drawable.ic_servico_financas;
            case 19: case 2003: case 2004: case 2005: case 2020: case 2025: case 2800:
                return drawer ? R.drawable.ic_servico_guia_medico_drawer : R.drawable.ic_servico_guia_medico;
            case 2601: case 2602: case 2603:
                return drawer ? R.drawable.ic_servico_dental_drawer : R.drawable.ic_servico_dental;
            case 2006: case 2008: case 2022: case 2509: case 2512: case 2513: case 2516: case 2517: case 2802:
                return drawer ? R.drawable.ic_servico_exames_drawer : R.drawable.ic_servico_exames;
            case 2009: case 2010: case 2012: case 2013: case 2019: case 2028: case 2500: case 2502: case 2504: case 2508: case 2511:
                return drawer ? R.drawable.ic_servico_minha_unimed_drawer : R.drawable.ic_servico_minha_unimed;
            case 2017: case 2505: case 2801:
                return drawer ? R.drawable.ic_servico_noticias_drawer : R.drawable.ic_servico_noticias;
            case 2015: case 2016: case 2023: case 2024: case 2030:
                return drawer ? R.drawable.ic_servico_fale_conosco_drawer : R.drawable.ic_servico_fale_conosco;
            case 2514:
                return drawer ? R.drawable.ic_servico_uniclube_drawer : R.drawable.ic_servico_uniclube;
            default:
                return drawer ? R.drawable.ic_servico_outros_drawer : R.drawable.ic_servico_outros;
        }
    }
}
