/*
 * Logs in twice through SyncService against the backend replacement, once with Maria's right
 * password and once with a wrong one, and checks the LoginEntity each answer gives.
 */
package br.com.drametec.app.hml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import br.com.drametec.app.hml.entity.LoginEntity;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.sync.SyncService;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/** The data layer against the backend replacement: POST /Beneficiario/Logar. */
public class SyncServiceTest extends JobTestBase {

    @Test
    public void login_senhaCertaDaSessaoESenhaErradaDaMensagem() {
        // A right password gives Result 1, the person's full name and a non-empty hashLogin.
        LoginEntity certo = loga(CPF_MARIA, SENHA_MARIA);
        assertEquals(1, certo.Result);
        assertEquals("Maria Helena Souza Andrade", certo.Data.nome);
        assertFalse(certo.Data.hashLogin == null || certo.Data.hashLogin.isEmpty());

        // A wrong password still reaches success with Result 0, the error text in Message and no
        // Data.
        LoginEntity errado = loga(CPF_MARIA, "outra-senha");
        assertEquals(0, errado.Result);
        assertEquals("Senha inválida. Confira os dados e tente novamente.", errado.Message);
        assertNull(errado.Data);
    }

    /** Sends the login as Globals does and waits for the Callback's answer. */
    private static LoginEntity loga(String login, String senha) {
        LoginEntity.Request request = new LoginEntity.Request();
        request.coopId = 62L;
        request.login = login;
        request.senha = senha;
        request.deviceToken = "";
        // Holds either the LoginEntity or the RetrofitError, so one reference tells that an answer
        // came and which kind; its set and get stay visible across threads.
        AtomicReference<Object> resposta = new AtomicReference<>();
        new SyncService(app()).login(request.coopId, request, new Callback<LoginEntity>() {
            @Override
            public void success(LoginEntity loginEntity, Response response) {
                resposta.set(loginEntity);
            }

            @Override
            public void failure(RetrofitError error) {
                resposta.set(error);
            }
        });
        espera(() -> resposta.get() != null);
        // A failure becomes an AssertionError with the RetrofitError as its cause, so the test
        // shows the HTTP error instead of a ClassCastException on the cast below.
        if (resposta.get() instanceof RetrofitError) {
            throw new AssertionError("login failed", (RetrofitError) resposta.get());
        }
        return (LoginEntity) resposta.get();
    }
}
