/*
 * Tree node: each item has a titulo, descricao and subtitulo, a list of titulo and valor pairs,
 * and child items of the same type, so nesting depth is not fixed.
 */
package br.com.drametec.app.hml.entity;

import java.io.Serializable;
import java.util.List;

public class RESItemEntity implements Serializable {

    public String id;

    public String titulo;

    public String descricao;

    public String subtitulo;

    public List<RESValores> valores;

    public List<RESItemEntity> itens;


    public class RESValores implements Serializable {
        public String titulo;

        public String valor;
    }
}
