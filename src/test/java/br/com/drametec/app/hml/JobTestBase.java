package br.com.drametec.app.hml;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import br.com.drametec.app.hml.fragment.MainPortalFragment;
import br.com.drametec.app.hml.fragment.NavigationDrawerFragment;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.PushHelper;
import br.com.drametec.app.hml.layout.EditTextCustom;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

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
        app().LoadPrefs();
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
            app().saveTutorialExibido();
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
        LoginActivity login = abreLogin(main);
        para(main);
        enviaLogin(login, cpf, senha);
        espera(() -> Globals.loggedIn && login.isFinishing());
        // Robolectric builds each activity as a task root, so LoginActivity also starts a new
        // MainActivity; the test goes on with the one it has.
        while (shadowOf(main).getNextStartedActivity() != null) {
            continue;
        }
        retoma(main);
        return main;
    }

    /** The dashboard's user icon opens the login form. */
    LoginActivity abreLogin(MainActivity main) {
        main.findViewById(R.id.img_usuario).performClick();
        return segue(main, LoginActivity.class);
    }

    /** Fills in the login form and sends it. */
    static void enviaLogin(LoginActivity login, String cpf, String senha) {
        digita(login, R.id.edt_login, cpf);
        digita(login, R.id.edt_senha, senha);
        login.findViewById(R.id.btn_entrar).performClick();
    }

    /** Types into an EditText, or into the EditText inside one of the app's custom fields. */
    static void digita(Activity a, int id, String texto) {
        digita(a.getWindow().getDecorView(), id, texto);
    }

    /** Types into the field {@code id} inside a view (a dialog, a fragment). */
    static void digita(View raiz, int id, String texto) {
        primeiro(raiz.findViewById(id), EditText.class).setText(texto);
    }

    /** The view itself or its first descendant of the type, in layout order; null when none. */
    static <T extends View> T primeiro(View v, Class<T> tipo) {
        if (tipo.isInstance(v)) {
            return tipo.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T achado = primeiro(((ViewGroup) v).getChildAt(i), tipo);
            if (achado != null) {
                return achado;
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

    /** Opens a service as the dashboard does, with its formularioDefault, and builds the screen it starts. */
    <T extends Activity> T abreServico(MainActivity main, int servico, Class<T> tela) {
        NavigationDrawerFragment.onClickNavigation(servico, app(), main, "", null, 1, Globals.getFormularioDefault(servico, app()));
        return segue(main, tela);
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

    /** The device turns: the activity is rebuilt from its saved state; gives the new one. */
    @SuppressWarnings("unchecked")
    <T extends Activity> T recria(T a) {
        for (ActivityController<?> c : mControllers) {
            if (c.get() == a) {
                c.recreate();
                espera(() -> true);
                return (T) c.get();
            }
        }
        throw new AssertionError("not open: " + a);
    }

    /** Hands the result of a finished screen to the one that started it for a result. */
    static void devolve(Activity origem, Activity filha) {
        shadowOf(origem).receiveResult(filha.getIntent(), shadowOf(filha).getResultCode(), shadowOf(filha).getResultIntent());
    }

    /** The intent that an activity starts next, once the backend answered. */
    static Intent proxima(Activity a) {
        espera(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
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

    /** The texts of the visible views under a view, in layout order. */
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

    /** Waits until the activity shows the text; a timeout says what it shows instead. */
    static void esperaTexto(Activity a, String texto) {
        try {
            espera(() -> textos(a).contains(texto));
        } catch (AssertionError e) {
            throw new AssertionError("\"" + texto + "\" not shown by " + a.getClass().getSimpleName() + ":\n" + textos(a));
        }
    }

    /** The window of the dialog shown last, which must be showing. */
    static View dialogo() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue("no dialog is showing", d != null && d.isShowing());
        return d.getWindow().getDecorView();
    }

    /** The texts of the dialog shown last (a warning, a question, a list), while it shows; else "". */
    static String textoDoDialogo() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? textosDe(d.getWindow().getDecorView()) : "";
    }

    /** Waits until the dialog shown last holds the text, and gives its texts. */
    static String esperaDialogo(String texto) {
        try {
            espera(() -> textoDoDialogo().contains(texto));
        } catch (AssertionError e) {
            throw new AssertionError("\"" + texto + "\" not in the dialog:\n" + textoDoDialogo());
        }
        return textoDoDialogo();
    }

    /** Taps OK on the warning (ShowWarningMessage) shown last. */
    static void okNoAviso() {
        dialogo().findViewById(R.id.warning_ok).performClick();
        espera(() -> true);
    }

    /** Taps the positive button of the AlertDialog shown last. */
    static void simNaPergunta() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        espera(() -> true);
    }

    /** The first visible TextView (not an EditText) that shows the text; ListView rows are laid out first. */
    static View comTexto(View v, String texto) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && !(v instanceof EditText) && ((TextView) v).getText().toString().contains(texto)) {
            return v;
        }
        if (v instanceof ListView) {
            shadowOf((ListView) v).populateItems();
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View achado = comTexto(((ViewGroup) v).getChildAt(i), texto);
            if (achado != null) {
                return achado;
            }
        }
        return null;
    }

    /** The view {@code id} of the row (nearest ancestor) around the view that shows the text; null when none. */
    static View naLinha(View raiz, String texto, int id) {
        for (View v = comTexto(raiz, texto); v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.findViewById(id) != null) {
                return v.findViewById(id);
            }
        }
        return null;
    }

    /** Taps the view that shows the text in the activity, as {@link #clica(View, String, int)}. */
    static void clica(Activity a, String texto) {
        clica(a.getWindow().getDecorView(), texto, 0);
    }

    /** Taps the view that shows the text, as {@link #clica(View, String, int)}. */
    static void clica(View raiz, String texto) {
        clica(raiz, texto, 0);
    }

    /**
     * Taps as the user does: the view showing {@code texto}, the view {@code id} when no text is
     * given, or with both the view {@code id} in the row showing the text. A view that takes no
     * clicks passes them to its nearest ancestor that does, a ListView row as an item click.
     */
    static void clica(View raiz, String texto, int id) {
        View v = texto == null ? raiz.findViewById(id) : id == 0 ? comTexto(raiz, texto) : naLinha(raiz, texto, id);
        assertTrue("nothing shows " + (texto == null ? "id " + id : texto), v != null);
        while (!v.hasOnClickListeners() && !v.isClickable() && v.getParent() instanceof View) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> lista = (AdapterView<?>) v.getParent();
                int posicao = lista.getPositionForView(v);
                lista.performItemClick(v, posicao, lista.getItemIdAtPosition(posicao));
                espera(() -> true);
                return;
            }
            v = (View) v.getParent();
        }
        v.performClick();
        espera(() -> true);
    }

    /** Opens the list of one of the app's custom fields, waits for the item and taps it. */
    static void escolhe(Activity a, int campo, String item) {
        int antes = ShadowDialog.getShownDialogs().size();
        espera(() -> {
            if (ShadowDialog.getShownDialogs().size() == antes) {
                ((EditTextCustom) a.findViewById(campo)).getEditText().performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
            return ShadowDialog.getShownDialogs().size() > antes && comTexto(dialogo(), item) != null;
        });
        clica(dialogo(), item);
    }

    /** The fragment of the class that the activity holds, once it has its view. */
    static <F extends Fragment> F fragmento(FragmentActivity a, Class<F> classe) {
        List<F> achado = new ArrayList<>();
        try {
            espera(() -> {
                for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                    if (classe.isInstance(f) && f.getView() != null) {
                        return achado.add(classe.cast(f));
                    }
                }
                return false;
            });
        } catch (AssertionError e) {
            throw new AssertionError("no " + classe.getSimpleName() + " shown");
        }
        return achado.get(0);
    }

    /** The device's position: location permission granted and a last known GPS fix. */
    static void localizacao(double lat, double lng) {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = app().getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
    }

    /** The program's application object. */
    static Globals app() {
        return (Globals) RuntimeEnvironment.getApplication();
    }
}
