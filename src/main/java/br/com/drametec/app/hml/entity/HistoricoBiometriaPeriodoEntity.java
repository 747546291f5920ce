/*
 * Chart data for a biometric history over a period. Every top-level field has a default, so a new
 * instance has Result 0, an empty message and a Data with four empty lists. Data groups filters,
 * history entries (with nested values and details), result series and labels. Historico, Valores,
 * Detalhes and Filtros are inner, non-static classes, so creating one needs an enclosing instance.
 * Resultados is static and is built through its constructor.
 */
package br.com.drametec.app.hml.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HistoricoBiometriaPeriodoEntity{

    public int Result = 0;
    public String Message = "";
    public Data Data = new Data();

    public static class Data{
        public int tipoGrafico = 0;
        public String titulo = "";
        public List<Filtros> filtros = new ArrayList<>();
        public List<Historico> historico = new ArrayList<>();
        public List<Resultados> resultados = new ArrayList<>();
        public List<String> rotulos = new ArrayList<>();

        /**
         * One history entry. valores has no default and stays null until assigned.
         */
        public class Historico implements Serializable{
            public long categoriaId;
            public long biometriaId;
            public int tipo;
            public String subTitulo;
            public String data;

            public List<Valores> valores;

            public class Valores{
                public String unidade;
                public String valor;

                public List<Detalhes> detalhes;

                public class Detalhes{
                    public int tipo;
                    public String titulo;
                    public String subTitulo;
                    public String data;

                    /**
                     * An untyped list, so elements can be of any type and must be cast by whoever
                     * reads them.
                     */
                    public List<Object> valores;
                }
            }
        }

        public class Filtros{
            public int tipo;
            public String nome;
            public String dtAnterior;
            public String dtProxima;
        }

        /**
         * One chart series: a colour string, a legend and its points. The constructor stores the
         * given list itself rather than a copy.
         */
        public static class Resultados{
            public String cor;
            public String legenda;
            public List<Float> pontos;

            public Resultados(String cor, String legenda, List<Float> pontos){
                this.cor = cor;
                this.legenda = legenda;
                this.pontos = pontos;
            }
        }
    }
}
