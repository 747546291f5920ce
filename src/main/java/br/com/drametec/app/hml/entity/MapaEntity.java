package br.com.drametec.app.hml.entity;

import java.io.Serializable;

/**
 * A place shown by MapaActivity (extra "extra_mapa"): its name, address, the marker icon and, when
 * known, its coordinates as decimal text.
 */
public class MapaEntity implements Serializable {

    private static final long serialVersionUID = -2402557447307218391L;

    public String nome;
    public String endereco;
    public String bairro;
    public String cidade;
    public String uf;
    public int icone;
    public String latitude;
    public String longitude;

    public MapaEntity(String nome, String endereco, String bairro, String cidade, String uf, int icone, String latitude, String longitude) {
        this.nome = nome;
        this.endereco = endereco;
        this.bairro = bairro;
        this.cidade = cidade;
        this.uf = uf;
        this.icone = icone;
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
