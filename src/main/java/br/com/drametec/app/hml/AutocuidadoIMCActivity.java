package br.com.drametec.app.hml;

/**
 * History of the body mass index (AutocuidadoActivity.BIOMETRIA_IMC); it is computed from weight
 * and height, so it is not recorded here.
 */
public class AutocuidadoIMCActivity extends AutocuidadoBiometriaActivity {

    public AutocuidadoIMCActivity() {
        super(AutocuidadoActivity.BIOMETRIA_IMC, R.string.lbl_imc, false);
    }
}
