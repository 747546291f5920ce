/*
 * Biometric history request: a hashLogin plus a list of Biometria readings, each holding a valor,
 * a dicionarioId code and a dtRegistro string.
 */
package br.com.drametec.app.hml.entity;

import java.util.List;

public class PostHistoricoBiometricoEntity {

    /**
     * Code strings of the same type as Biometria.dicionarioId.
     */
    public static final String PESO = "1";
    public static final String ALTURA = "2";
    public static final String PASSOS = "5";
    public static final String CALORIA = "7";
    public static final String FREQUENCIA_CARDIACA = "8";

    public static class Biometria {
        public String valor;
        public String dicionarioId;
        public String dtRegistro;

        public Biometria(String valor, String dicionarioId, String dtRegistro) {
            // Replaces every dot with a comma, so "72.5" is stored as "72,5". valor must not be
            // null, since replace is called on it.
            this.valor = valor.replace(".",",");
            this.dicionarioId = dicionarioId;
            this.dtRegistro = dtRegistro;
        }
    }

    public PostHistoricoBiometricoEntity(String hashLogin, List<Biometria> biometrias) {
        this.hashLogin = hashLogin;
        this.biometrias = biometrias;
    }

    public String hashLogin;

    public List<Biometria> biometrias;
}
