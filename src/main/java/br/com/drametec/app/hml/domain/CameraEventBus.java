/*
 * Event holding a photo file path and an integer photo type, both set only by the constructor and
 * read through getters.
 */
package br.com.drametec.app.hml.domain;

public class CameraEventBus {
    private String pathFoto;
    private int tipoFoto;

    public CameraEventBus(int tipoFoto, String pathFoto) {
        this.tipoFoto = tipoFoto;
        this.pathFoto = pathFoto;
    }

    public String getPathFoto() {
        return pathFoto;
    }

    public int getTipoFoto() {
        return tipoFoto;
    }
}
