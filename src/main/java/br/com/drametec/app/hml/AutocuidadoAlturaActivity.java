package br.com.drametec.app.hml;

/**
 * History and new values of the height (AutocuidadoActivity.BIOMETRIA_ALTURA).
 */
public class AutocuidadoAlturaActivity extends AutocuidadoBiometriaActivity {

    public AutocuidadoAlturaActivity() {
        super(AutocuidadoActivity.BIOMETRIA_ALTURA, R.string.lbl_altura, true);
    }
}
