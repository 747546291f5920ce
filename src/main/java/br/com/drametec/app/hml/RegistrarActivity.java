package br.com.drametec.app.hml;

import br.com.drametec.app.hml.entity.GetValidaCpfCarteiraEntity;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;

/**
 * Host of the old self-registration steps, of which only RegistrarCarteirinhasFragment remains:
 * it keeps the card chosen there. Nothing opens this screen; NovoCadastroActivity registers new
 * users.
 */
public class RegistrarActivity extends ProgressAppCompatActivity {

    private GetValidaCpfCarteiraEntity mCarteiraRetorno;

    public GetValidaCpfCarteiraEntity getmCarteiraRetorno() {
        return mCarteiraRetorno;
    }

    public void setmCarteiraRetorno(GetValidaCpfCarteiraEntity carteiraRetorno) {
        mCarteiraRetorno = carteiraRetorno;
    }

    /**
     * Closes the card step once a card is chosen, back to the step that opened it; the choice
     * stays in mCarteiraRetorno.
     */
    public void setBuscarCpfCarteirinha() {
        getSupportFragmentManager().popBackStack();
    }
}
