package br.com.drametec.app.hml;

/**
 * History and new values of the blood pressure (AutocuidadoActivity.BIOMETRIA_PRESSAO).
 */
public class AutocuidadoPressaoActivity extends AutocuidadoBiometriaActivity {

    public AutocuidadoPressaoActivity() {
        super(AutocuidadoActivity.BIOMETRIA_PRESSAO, R.string.lbl_pressao, true);
    }
}
