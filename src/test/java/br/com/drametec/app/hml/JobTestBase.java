package br.com.drametec.app.hml;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.drametec.app.hml.fragment.MainPortalFragment;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.PushHelper;

import com.google.android.gms.common.GoogleApiAvailability;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;

/**
 * Runs the program as a user would: the backend replacement, MainActivity from the launcher, the
 * screens each action starts. Subclasses hold one short test per job.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {

    /** Beneficiaries of the backend replacement's data file. */
    static final String CPF_MARIA = "31847295673", SENHA_MARIA = "maria123";
    static final String CPF_JOAO = "40638512735", SENHA_JOAO = "joao1234";
    static final String CPF_CARLOS = "51264839006", SENHA_CARLOS = "carlos2024";

    private final List<ActivityController<?>> mControllers = new ArrayList<>();

    @Before
    public void iniciaPrograma() throws Exception {
        // Play services caches gms.version once per sandbox; reading it here keeps it right.
        GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(RuntimeEnvironment.getApplication());
        // FileProvider caches its roots per authority from the first app instance that used it
        setStatic(androidx.core.content.FileProvider.class, "sCache", new java.util.HashMap<>());
        BackendServer.start();
        BackendServer.reset();
        limpaEstadoDoProcesso();
    }

    /** Robolectric keeps the app's static state between tests: each one starts as a fresh process. */
    private static void limpaEstadoDoProcesso() throws Exception {
        Globals.mLogin = null;
        Globals.mDashboard = null;
        Globals.hashLogin = "";
        Globals.loggedIn = false;
        Globals.currentMatricula = "";
        Globals.currentSenha = "";
        Globals.mSouCliente = false;
        Globals.aceitouTermoRES = false;
        Globals.exibePesquisa = null;
        Globals.cadastro = false;
        Globals.exibirDialogValidarBiometria = false;
        Globals.notificacoesNaoLidas = 0;
        Globals.setCooperativaID(62);
        MainActivity.termoDialog = null;
        MainActivity.termoWebViewDialog = null;
        MainActivity.validarBiometriaDialog = null;
        MainActivity.termoRESDialog = null;
        PushHelper.pushes.clear();
        setStatic(MainPortalFragment.class, "uniqueInstace", null);
        setStatic(EventBus.class, "defaultInstance", null);
    }

    /** The process ends (the OS reclaims it) and the user opens the app again from the launcher. */
    MainActivity reabreApp() throws Exception {
        encerraPrograma();
        mControllers.clear();
        limpaEstadoDoProcesso();
        ((Globals) RuntimeEnvironment.getApplication()).LoadPrefs();
        return abreApp(false);
    }

    @After
    public void encerraPrograma() {
        for (int i = mControllers.size() - 1; i >= 0; i--) {
            try {
                mControllers.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished or destroyed by the app itself
            }
        }
    }

    static void setStatic(Class<?> c, String nome, Object valor) throws Exception {
        Field f = c.getDeclaredField(nome);
        f.setAccessible(true);
        f.set(null, valor);
    }

    /** The launcher, with the tutorial already seen unless the test wants the first run. */
    MainActivity abreApp(boolean primeiraExecucao) {
        if (!primeiraExecucao) {
            ((Globals) RuntimeEnvironment.getApplication()).saveTutorialExibido();
        }
        MainActivity main = abre(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        espera(() -> true);
        return main;
    }

    /**
     * Logs in as the user does: the user icon of the dashboard opens LoginActivity, the form is
     * filled in and sent; waits until the session and the dashboard are the beneficiary's.
     */
    MainActivity entra(String cpf, String senha) {
        return entra(abreApp(false), cpf, senha);
    }

    MainActivity entra(MainActivity main, String cpf, String senha) {
        main.findViewById(R.id.img_usuario).performClick();
        LoginActivity login = segue(main, LoginActivity.class);
        para(main);
        digita(login, R.id.edt_login, cpf);
        digita(login, R.id.edt_senha, senha);
        login.findViewById(R.id.btn_entrar).performClick();
        espera(() -> Globals.loggedIn && login.isFinishing());
        // Robolectric builds each activity as a task root, so LoginActivity also starts a new
        // MainActivity; the test goes on with the one it has.
        while (shadowOf(main).getNextStartedActivity() != null) {
            continue;
        }
        retoma(main);
        return main;
    }

    /** Types into an EditText, or into the EditText inside one of the app's custom fields. */
    static void digita(Activity a, int id, String texto) {
        View v = a.findViewById(id);
        android.widget.EditText e = v instanceof android.widget.EditText ? (android.widget.EditText) v : primeiroEditText(v);
        e.setText(texto);
    }

    private static android.widget.EditText primeiroEditText(View v) {
        if (v instanceof android.widget.EditText) {
            return (android.widget.EditText) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                android.widget.EditText e = primeiroEditText(((ViewGroup) v).getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }

    <T extends Activity> T abre(Class<T> classe, Intent intent) {
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            // a new task: the activities of the old one (stopped behind this screen) are destroyed
            encerraPrograma();
            mControllers.clear();
        }
        ActivityController<T> c = Robolectric.buildActivity(classe, intent).setup();
        mControllers.add(c);
        return c.get();
    }

    /** Builds the activity that {@code origem} started last (its intent as the app wrote it). */
    @SuppressWarnings("unchecked")
    <T extends Activity> T segue(Activity origem, Class<T> esperada) {
        // waits for the backend when the screen starts the next one from an answer; intents for
        // other apps (a PDF viewer, a browser, a share sheet) are not followed
        Intent[] proxima = {null};
        espera(() -> {
            Intent i = shadowOf(origem).peekNextStartedActivity();
            while (i != null && i.getComponent() == null) {
                shadowOf(origem).getNextStartedActivity();
                i = shadowOf(origem).peekNextStartedActivity();
            }
            proxima[0] = i;
            return i != null;
        });
        Intent intent = shadowOf(origem).getNextStartedActivity();
        assertTrue("started " + intent.getComponent(), intent.getComponent().getClassName().equals(esperada.getName()));
        return abre(esperada, intent);
    }

    /** Another screen covers this activity: it pauses and stops, as on a device. */
    void para(Activity a) {
        for (ActivityController<?> c : mControllers) {
            if (c.get() == a) {
                c.pause().stop();
            }
        }
    }

    /** The user comes back to this activity (the one on top of it is gone); stops it first if needed. */
    void retoma(Activity a) {
        for (ActivityController<?> c : mControllers) {
            if (c.get() == a) {
                if (((androidx.lifecycle.LifecycleOwner) a).getLifecycle().getCurrentState() == androidx.lifecycle.Lifecycle.State.RESUMED) {
                    c.pause().stop();
                }
                c.restart().start().resume();
            }
        }
        espera(() -> true);
    }

    /** Lets the backend answer: polls until the condition holds, running the main looper. */
    static void espera(BooleanSupplier condicao) {
        long fim = System.currentTimeMillis() + 15000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condicao.getAsBoolean()) {
                // one more round for the callbacks the answer posts
                esperaUmPouco();
                return;
            }
            esperaUmPouco();
        } while (System.currentTimeMillis() < fim);
        throw new AssertionError("timed out waiting for the program");
    }

    static void esperaUmPouco() {
        for (int i = 0; i < 5; i++) {
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The texts of the visible views of an activity, in layout order. */
    static String textos(Activity a) {
        StringBuilder sb = new StringBuilder();
        junta(a.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    static String textosDe(View v) {
        StringBuilder sb = new StringBuilder();
        junta(v, sb);
        return sb.toString();
    }

    static String textos(Fragment f) {
        StringBuilder sb = new StringBuilder();
        if (f.getView() != null) {
            junta(f.getView(), sb);
        }
        return sb.toString();
    }

    private static void junta(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                junta(g.getChildAt(i), sb);
            }
        }
    }
}
