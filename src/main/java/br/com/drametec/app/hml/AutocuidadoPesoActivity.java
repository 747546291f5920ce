package br.com.drametec.app.hml;

/**
 * History and new values of the weight (AutocuidadoActivity.BIOMETRIA_PESO).
 */
public class AutocuidadoPesoActivity extends AutocuidadoBiometriaActivity {

    public AutocuidadoPesoActivity() {
        super(AutocuidadoActivity.BIOMETRIA_PESO, R.string.lbl_peso, true);
    }
}
