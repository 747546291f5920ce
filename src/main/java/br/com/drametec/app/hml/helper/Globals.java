/*
 * Acts as the Android application object and as a process-wide store: static fields hold the
 * current session (mLogin, hashLogin, credentials, device UUID), and instance methods persist
 * state in SharedPreferences and in Java-serialized cache files. onCreate builds Gson, analytics
 * and SyncService, restores the static fields through LoadPrefs, then asks for the FCM push token.
 * A login runs iniciaLogin, then startLogin, then setLogin, which fills the static session, starts
 * follow-up requests for plans and both sides of each carteira, saves preferences, registers push
 * and posts a LoginEB through retornoLogin. Several static getters read the logged-in dashboard
 * first, fall back to mDashboard, and some then fall back to the cached dashboard file. The other
 * network wrappers pass results to caller interfaces or the EventBus, and show a shared warning
 * dialog on failure.
 */
package br.com.drametec.app.hml.helper;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.multidex.MultiDexApplication;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.dialog.AlertFullScreen;
import br.com.drametec.app.hml.domain.LoginEB;
import br.com.drametec.app.hml.domain.ValidaBiometriaEB;
import br.com.drametec.app.hml.domain.ValidaVersaoEventBus;
import br.com.drametec.app.hml.entity.AbstractEntity;
import br.com.drametec.app.hml.entity.AceiteEntity;
import br.com.drametec.app.hml.entity.CEPAutocompletarEntity;
import br.com.drametec.app.hml.entity.CarteiraEntity;
import br.com.drametec.app.hml.entity.CarteiraTokenEntity;
import br.com.drametec.app.hml.entity.CarteiraVersoEntity;
import br.com.drametec.app.hml.entity.DadosHistoricoBiometricosEntity;
import br.com.drametec.app.hml.entity.FormularioDinamicoEntity;
import br.com.drametec.app.hml.entity.GuiaMedicoEntity;
import br.com.drametec.app.hml.entity.GuiaMedicoV3Entity;
import br.com.drametec.app.hml.entity.HorariosConsultaEntity;
import br.com.drametec.app.hml.entity.ImagemPrincipalEntity;
import br.com.drametec.app.hml.entity.LoginEntity;
import br.com.drametec.app.hml.entity.LogoutEntity;
import br.com.drametec.app.hml.entity.NoticiaEntity;
import br.com.drametec.app.hml.entity.PesquisaSatisfacaoEntity;
import br.com.drametec.app.hml.entity.PlanoBeneficiarioEntity;
import br.com.drametec.app.hml.entity.PlanoEntity;
import br.com.drametec.app.hml.entity.PostRegistrarDeviceEntity;
import br.com.drametec.app.hml.entity.PublicKeyEntity;
import br.com.drametec.app.hml.entity.PushEntity;
import br.com.drametec.app.hml.entity.RESDetalheItensEntity;
import br.com.drametec.app.hml.entity.RESValidarEntity;
import br.com.drametec.app.hml.entity.URLExternaEntity;
import br.com.drametec.app.hml.entity.ValidaCartaoCpfEntity;
import br.com.drametec.app.hml.entity.ValidaVersaoEntity;
import br.com.drametec.app.hml.fragment.NavigationDrawerFragment;
import br.com.drametec.app.hml.sync.SyncService;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * <p/>
 * Global informationen
 */
public class Globals extends MultiDexApplication {
    /**
     * Codes compared with the Result field of each server response. RESULT_TOKEN_INVALID also
     * serves as the request code of the warning dialog in loadConsultarHorarios, and
     * RESULT_NOVA_ATUALIZACAO as the request code of the update alert in onResultNovaAtualizacao.
     */
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_ERROR = 0;
    public static final int RESULT_TOKEN_INVALID = 99;
    public static final int RESULT_NOVA_ATUALIZACAO = 6;
    public static final int APP_ID = 2;
    /**
     * Sent as a string in the deviceType field of both login requests and as a number to the
     * version check in getValidaVersão.
     */
    public static final int DEVICE_TYPE = 3;
    /**
     * Name of the main preferences file: credentials, device UUID, cached plans, carteira caches,
     * news, forms and flags all live here. Each getSharedPreferences call in this class uses it
     * except the token files, which use PREFS_NAMES_CARTEIRA_TOKEN.
     */
    public static final String PREFS_NAMES = "UNIMED_PORTAL_SHARED_PREFS";
    public static final int TAKE_COUNT = 20;
    public static boolean isPrepared;

    /**
     * Set to true by setLogin and setUpdateLogin and to false by logout; nothing else here changes
     * it.
     */
    public static boolean loggedIn;
    /**
     * Response of the last successful login. Most static getters check it first, and it becomes
     * null after a failed login request or after logout(true).
     */
    public static LoginEntity mLogin;
    /**
     * Dashboard used as the fallback when there is no login data; nothing in this class assigns
     * it, but many getters read it.
     */
    public static LoginEntity.Dashboard mDashboard;
    // Guarda o ID da Cooperativa
    private static long mCooperativaID = 62;

    // Guarda o ID da Pessoa
    private static int mPessoaID;
    /**
     * Session hash sent with most SyncService calls. The instance validaLogin treats an empty
     * value as logged out, and logout and login failures reset it to "".
     */
    public static String hashLogin = "";
    public static String accessToken = "";
    /**
     * Random UUID created once by carregaDeviceUUID and persisted by savePrefs. registerPush and
     * unregisterPush do nothing while it is empty.
     */
    public static String deviceUUID = "";
    public static String GcmProjectNumber = "";
    public static int LastGcmNotificationId = 0;
    /**
     * Prefix only: salvaTokenCarteira and loadTokenCarteira append the carteira string, so each
     * carteira gets a preferences file of its own.
     */
    public static final String PREFS_NAMES_CARTEIRA_TOKEN = "CARTEIRA_TOKEN_SHARED_PREFS_";

    /**
     * Credentials of the last login, persisted by savePrefs. currentMatricula also forms the key
     * suffix of per-user caches and the name of the per-user cache files, so it must be set before
     * those are written or read.
     */
    public static String currentMatricula = "";
    public static String currentSenha = "";

    /**
     * Set to true on login and persisted; the static validaLogin(Globals) needs it as well as a
     * valid session.
     */
    public static boolean mSouCliente;
    /**
     * Persisted as DataHistBiometria and reset to 0 by every logout.
     */
    public static long mDataUtimoHistorico;

    public static DadosHistoricoBiometricosEntity mDadosHistoricoBiometricos;

    public static GoogleApiClient mClient;

    public static boolean IsListeningGcm = false;
    /**
     * Copied from dashboard.termoRES.termoAceito on login when that object is present; otherwise
     * it keeps its previous value.
     */
    public static boolean aceitouTermoRES = false;
    public static boolean atualizacao_cadastral = false;
    public String atualizacao_cadastral_texto = "";
    public static PesquisaSatisfacaoEntity.Get exibePesquisa;

    public static boolean cadastro = false;
    /**
     * Raised by validaBiometria when the logged-in user has no registered image, and cleared when
     * the image exists, when that request fails, or on logout(true).
     */
    public static boolean exibirDialogValidarBiometria = false;

    /**
     * Built in onCreate; every save and get method that converts JSON uses it, so they cannot run
     * before onCreate.
     */
    public Gson gson;
    /**
     * Static and null until onCreate; each analytics helper checks for null, so calls made before
     * then are ignored without error.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;

    /**
     * One dialog shared by all screens: openProgressDialog creates one only when this is null, and
     * closeProgressDialog always sets it back to null.
     */
    public ProgressDialog mProgressDialog;
    /**
     * Created in onCreate; every network wrapper in this class goes through it.
     */
    public SyncService mSyncService;

    /**
     * Only cancelled and cleared here, in stopReloginTimer.
     */
    private Timer timerRelogin = null;
    /**
     * The single warning dialog reused by showMessageService, so that a second error does not
     * stack another dialog over one still showing.
     */
    public ShowWarningMessage mWarningMessage = null;
    /**
     * Filled by getPublicAppKey when the server answers with success.
     */
    public static String publicAppKey = "";
    public static PushEntity push;
    /**
     * Recomputed from the dashboard notification count each time a login succeeds.
     */
    public static int notificacoesNaoLidas;

    // arquivos locais
    public static String localFileDashboard = "file_cache_uni_dashboard.json";
    /**
     * Name templates whose %s is replaced by currentMatricula; for matricula 123 the first becomes
     * file_cache_uni_em_123.json. logout(true) deletes these five files, while localFileDashboard
     * is read as the last fallback by getServicosMenu and isGuiaMedicoRapido.
     */
    public static String localFileExtratoMedico = "file_cache_uni_em_%s.json";
    public static String localFileExtratoPontos = "file_cache_uni_ep_%s.json";
    public static String localFilePesquisaProducao = "file_cache_uni_pp_%s.json";
    public static String localFileInterligando = "file_cache_uni_int_%s.json";
    public static String localFileNotificacoes = "file_cache_uni_not_%s.json";
    /**
     * Written by saveLogoUnimed in the cache directory; getLogoUnimed returns its full path.
     */
    public static String localFileLogo = "file_cache_logo_unimed.svg";

    /**
     * Persisted under imagePerfil and reset to 0 by logout(true).
     */
    public static int mImagePerfilDefault;//imagem default selecionada

    // TERMOS DE RESPONSABILIDADE
    public static final int TIPO_TERMO_USO = 1;
    /**
     * Sent as the tipo of an AceiteRequest; enviarTermoConsentimento always uses
     * TIPO_TERMO_COMPARTILHAMENTO, and postAceitarTermoConsentimento takes the type from its
     * caller.
     */
    public static final int TIPO_TERMO_CONSENTIMENTO_BIOMETRIA = 2;
    public static final int TIPO_TERMO_CONSENTIMENTO_EXAMES = 3;
    public static final int TIPO_TERMO_COMPARTILHAMENTO = 999;

    public static final String TEXTO_TERMO_USO = "texto_termo_uso";
    public static final String TEXTO_TERMO_CONSENTIMENTO = "texto_termo_consentimento";
    public static final String TEXTO_TERMO_CONSENTIMENTO_EXAMES = "texto_termo_consentimento_exames";
    public static final String TITULO_TERMO_USO = "titulo_termo_uso";
    public static final String TITULO_TERMO_CONSENTIMENTO = "titulo_termo_consentimento";
    public static final String TITULO_TERMO_CONSENTIMENTO_EXAMES = "titulo_termo_consentimento_exames";
    public static final String TEXTO_EXIBE_TERMO_BIOMETRIA = "exibe_termo_biometria";

    public final static String EXIBIR_BOTAO_ACOMPANHAR = "exibir_botao_acompanhar";
    public final static String EXIBIR_BOTAO_SOLLICITAR = "exibir_botao_solicitar";
    public final static String EXIBIR_TOKEN = "exibir_token";
    public final static String EXIBIR_ABA_QRCODE_TOKEN = "exibir_aba_qrcode_token";

    // CONFIGS
    public static final String VALIDAR_GUIA_COM_BIOMETRIA = "validar_guia_com_biometria";
    /**
     * Config names looked up through getConfigServico and its String and int variants;
     * IDADE_INICIO_BIOMETRIA and TEMPORIZADOR_BIOMETRIA are read under service id 2511.
     */
    public static final String OBRIGA_BIOMETRIA = "obriga_biometria";
    public static final String OBRIGA_BIOMETRIA_AGENDAMENTO = "obriga_biometria_agendamento";
    public static final String IDADE_INICIO_BIOMETRIA = "idade_inicio_biometria";
    public static final String TEMPORIZADOR_BIOMETRIA = "temporizador_cadastrar_depois";

    /**
     * Any exception from building or showing the toast, for example when called on a thread with
     * no Looper, is printed instead of reaching the caller, so a failed toast never breaks the
     * flow that reported the error.
     */
    public static void toastError(Context context, String message) {
        try {

            Toast.makeText(context, message, Toast.LENGTH_LONG).show();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Formats in the pt-BR currency style. A negative value is formatted from its absolute value
     * and "- " is put before the symbol: -12.5 formats 12.5, and the replace turns the leading
     * "R$" into "- R$ ". The replace adds one space after the symbol on top of whatever separator
     * the locale pattern already emits.
     */
    public static String formatValor(double valor) {
        Locale ptBr = new Locale("pt", "BR");
        NumberFormat formatador = NumberFormat.getCurrencyInstance(ptBr);

        String valorConvertido = "";
        if (valor < 0) {
            valorConvertido = formatador.format((valor * -1)).replace("R$", "- R$ ");
        } else {
            valorConvertido = formatador.format(valor).replace("R$", "R$ ");
        }

        return valorConvertido;
    }

    /**
     * Uses pt-BR grouping and decimal signs with at most two fraction digits, so 1234.567f becomes
     * "1.234,57" and 3f becomes "3".
     */
    public static String formatNumero(float valor) {
        Locale ptBr = new Locale("pt", "BR");
        NumberFormat formatador = NumberFormat.getInstance(ptBr);
        formatador.setMaximumFractionDigits(2);

        String number = formatador.format(valor);

        return number;
    }

    /**
     * Returns "" for null or empty input and the same string otherwise, so callers can concatenate
     * or compare the result without a null check.
     */
    public static String isEmpty(String field) {
        if (TextUtils.isEmpty(field)) {
            field = "";
        }

        return field;
    }

    /**
     * Registers this device for push only when both the stored FCM token and deviceUUID exist. It
     * sends the current hashLogin, which is still empty when called from updatePushTokenFireBase
     * before any login, and it ignores both the answer and any failure.
     */
    public void registerPush() {

        String tokenFireBase = getTokenFireBase();
        if (!TextUtils.isEmpty(tokenFireBase) && !TextUtils.isEmpty(deviceUUID)) {
            PostRegistrarDeviceEntity.Resquest resquest = new PostRegistrarDeviceEntity.Resquest(deviceUUID, tokenFireBase);
            mSyncService.postRegistrarDevice(hashLogin, resquest, new Callback<PostRegistrarDeviceEntity.Response>() {
                @Override
                public void success(PostRegistrarDeviceEntity.Response register, Response response) {

                }

                @Override
                public void failure(RetrofitError error) {

                }
            });

        }

    }

    /**
     * Tells the server to drop this device's registration. logout calls this before clearing
     * hashLogin, so the request still carries the session; the answer is ignored.
     */
    public void unregisterPush() {

        if (!TextUtils.isEmpty(deviceUUID)) {
            mSyncService.logout(hashLogin, deviceUUID, new Callback<LogoutEntity>() {
                @Override
                public void success(LogoutEntity logoutEntity, Response response) {
                }

                @Override
                public void failure(RetrofitError error) {

                }
            });
        }
    }

    /**
     * True only when the single permission is currently granted to this process.
     */
    public static boolean checkPermission(Context context, String permission) {
        boolean aceitar = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;

        return aceitar;
    }

    /**
     * Stops at the first permission that is not granted; an empty array returns true, since there
     * is nothing to check.
     */
    public static boolean checkPermission(Context context, String[] permissions) {

        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    /**
     * Wraps the single permission in an array; the answer arrives in the activity's
     * onRequestPermissionsResult under requestCode.
     */
    public static void requestPermissions(ProgressAppCompatActivity activity, String permission, int requestCode) {
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }

    public static void requestPermissions(ProgressAppCompatActivity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * From Android 11 (API R) on, it reports whether the app holds all-files access; below that,
     * it checks the WRITE_EXTERNAL_STORAGE grant.
     */
    public static boolean checkPermissionExternalStorage(ProgressAppCompatActivity activity) {
        boolean manage = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            manage = Environment.isExternalStorageManager();
        } else {
            manage = checkPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        return manage;
    }

    /**
     * Uses 98 as the request code when the caller gives none.
     */
    public static void requestPermissionExternalStorage(ProgressAppCompatActivity activity) {
        requestPermissionExternalStorage(activity, 98);
    }

    /**
     * From API R on, it opens a settings screen and the answer arrives in onActivityResult with
     * code 2296, while requestCode is passed on only below R, where the ordinary runtime
     * permission dialog is used.
     */
    public static void requestPermissionExternalStorage(ProgressAppCompatActivity activity, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

            // Tries first the screen for this package, addressed by a package: URI; if starting it
            // throws, for example when no activity handles it, the catch opens the general
            // all-files access list instead.
            try {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.addCategory("android.intent.category.DEFAULT");
                intent.setData(Uri.parse(String.format("package:%s", activity.getApplicationContext().getPackageName())));
                activity.startActivityForResult(intent, 2296);
            } catch (Exception e) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                activity.startActivityForResult(intent, 2296);
            }

        } else {
            requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
        }
    }

    /**
     * Also sets the CooperativaId user property once analytics exists; LoadPrefs calls this during
     * onCreate, after analytics has been created.
     */
    public static void setCooperativaID(long mCooperativaID) {
        Globals.mCooperativaID = mCooperativaID;

        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.setUserProperty("CooperativaId", String.valueOf(mCooperativaID));
        }
    }

    /**
     * The person id also becomes the analytics user id, so later events are tied to it.
     */
    public static void setPessoaID(int mPessoaID) {
        Globals.mPessoaID = mPessoaID;

        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.setUserId(String.valueOf(mPessoaID));
        }
    }

    /**
     * Reports the screen name for the given activity; ignored while analytics is not ready.
     */
    public static void logGoogleAnalyticsScreenView(AppCompatActivity activity, String screenName) {

        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.setCurrentScreen(activity, screenName, null);
        }

    }

    /**
     * Builds a bundle with one string parameter and logs it under the given event name.
     */
    private static void logEventAnalytics(String name, String paramName, String paramValue, ProgressAppCompatActivity activity) {

        if (mFirebaseAnalytics != null) {
            Bundle params = new Bundle();
            params.putString(paramName, paramValue);
            mFirebaseAnalytics.logEvent(name, params);
        }

    }


    /**
     * Logs only when paramValue is not empty, and asks the activity for the satisfaction survey
     * whenever the flag is set, even if nothing was logged.
     */
    public static void logEventAnalytics(String name, String paramName, String paramValue, boolean exibePesquisaSatisfacao, ProgressAppCompatActivity activity) {

        if (!TextUtils.isEmpty(paramValue)) {
            logEventAnalytics(name, paramName, paramValue, activity);
        }

        if (exibePesquisaSatisfacao) {
            activity.getPesquisaSatisfacao(activity);
        }

    }

    /**
     * The event name and parameter name come from the string resources action_sucess and action,
     * so every success event shares one name and differs only by value.
     */
    public static void logEventAnalyticsSucess(String paramValue, boolean exibePesquisaSatisfacao, ProgressAppCompatActivity activity) {

        if (!TextUtils.isEmpty(paramValue)) {
            logEventAnalytics(activity.getString(R.string.action_sucess), activity.getString(R.string.action), paramValue, activity);
        }

        if (exibePesquisaSatisfacao) {
            activity.getPesquisaSatisfacao(activity);
        }

    }

    /**
     * Same as the success variant with the action_error event name; it never asks for the survey.
     */
    public static void logEventAnalyticsError(String paramValue, ProgressAppCompatActivity activity) {

        if (!TextUtils.isEmpty(paramValue)) {
            logEventAnalytics(activity.getString(R.string.action_error), activity.getString(R.string.action), paramValue, activity);
        }

    }

    /**
     * Holds the value last given to setPessoaID, from LoadPrefs or a login.
     */
    public static int getPessoaID() {
        return mPessoaID;
    }

    /**
     * Holds 62 until LoadPrefs or a login sets another value.
     */
    public static long getCooperativaID() {
        return mCooperativaID;
    }

    /**
     * While logged in, it returns the login dashboard's horizontal menus when that list has items,
     * and an empty list otherwise, without looking at mDashboard. With no login, mDashboard is
     * used only when the rule in the comment below allows it: no login, mDashboard present, a
     * cached carteira for currentMatricula and a stored password give an empty list.
     */
    public static List<LoginEntity.MenuHorizontal> getDashboardMenusHorizontal(Globals global) {
        List<LoginEntity.MenuHorizontal> menusHorizontais = new ArrayList<LoginEntity.MenuHorizontal>();
        if (mLogin != null && mLogin.Data != null) {

            if (mLogin.Data.dashboard != null && mLogin.Data.dashboard.menusHorizontais != null && mLogin.Data.dashboard.menusHorizontais.size() > 0) {
                menusHorizontais = mLogin.Data.dashboard.menusHorizontais;
            }

        } else if (mDashboard != null && (!global.isCacheCarteira(currentMatricula) || TextUtils.isEmpty(currentSenha))) {
            // A cached wallet holds the public cards back only while the stored login is to
            // replace them. After a logout there is no password, and they show.
            menusHorizontais = getMenuDashboard(global);
        }
        return menusHorizontais;
    }

    /**
     * Changes only the logged-in dashboard: in each horizontal menu the first card with this
     * servicoId is replaced by card, or removed when card is null. The break right after the
     * change means the index shift caused by remove is never iterated over.
     */
    public static void updateDashboardMenusHorizontal(int servicoID, LoginEntity.Card card) {

        if (mLogin != null && mLogin.Data != null) {

            if (mLogin.Data.dashboard != null && mLogin.Data.dashboard.menusHorizontais != null && mLogin.Data.dashboard.menusHorizontais.size() > 0) {
                for (LoginEntity.MenuHorizontal menuHorizontal : mLogin.Data.dashboard.menusHorizontais) {
                    for (int i = 0; i < menuHorizontal.cards.size(); i++) {
                        if (menuHorizontal.cards.get(i).servicoId == servicoID) {
                            if (card != null) {
                                menuHorizontal.cards.set(i, card);
                            } else {
                                menuHorizontal.cards.remove(i);
                            }
                            break;
                        }
                    }
                }
            }

        }

    }

    /**
     * Returns mDashboard's own list when it has items, not a copy, so callers that change it
     * change mDashboard; otherwise it returns a new empty list.
     */
    public static List<LoginEntity.MenuHorizontal> getMenuDashboard(Globals global) {
        List<LoginEntity.MenuHorizontal> menusHorizontais = new ArrayList<LoginEntity.MenuHorizontal>();

        if (mDashboard != null && mDashboard.menusHorizontais != null && mDashboard.menusHorizontais.size() > 0) {
            menusHorizontais = mDashboard.menusHorizontais;
        }

        return menusHorizontais;
    }

    /**
     * Returns the formularioDefault of the first service with this id, or -1 when no service in
     * the menu list matches.
     */
    public static int getFormularioDefault(int servico_id, Globals globals) {
        int formularioID = -1;

        List<LoginEntity.Servicos> menus = getServicosMenu(globals);
        for (LoginEntity.Servicos view : menus) {
            if (servico_id == view.id) {
                formularioID = view.formularioDefault;
                break;
            }
        }

        return formularioID;
    }

    /**
     * Picks the source in order: the login dashboard's servicosMenu when it has items, then
     * mDashboard.servicosMenu, then the dashboard cached in localFileDashboard. With none of them
     * it returns a new empty list.
     */
    public static List<LoginEntity.Servicos> getServicosMenu(Globals globals) {
        List<LoginEntity.Servicos> menus = new ArrayList<>();

        if (mLogin != null && mLogin.Data != null && mLogin.Data.dashboard.servicosMenu != null && mLogin.Data.dashboard.servicosMenu.size() > 0) {

            menus = mLogin.Data.dashboard.servicosMenu;

        } else if (mDashboard != null) {
            menus = mDashboard.servicosMenu;
        } else {

            // Pegar os menus do arquivo local
            JSONObject localFileDashboard = globals.loadJSONObject(Globals.localFileDashboard);
            // The cached file is null when missing or unreadable; otherwise its JSON text is
            // mapped onto a Dashboard to reach its service list.
            if (localFileDashboard != null) {
                LoginEntity.Dashboard dashboard = globals.gson.fromJson(localFileDashboard.toString(), LoginEntity.Dashboard.class);
                menus = dashboard.servicosMenu;
            }
        }

        return menus;
    }

    /**
     * Ids 4 and 2500 always count as menu services, and 2505 counts only while the notification
     * icon is enabled; any other id, including 2505 with the icon hidden, is searched in
     * getServicosMenu.
     */
    public static boolean isServicoMenu(int servico_id, Globals globals) {
        boolean isServicoMenu = false;

        if (servico_id == 4 || servico_id == 2500) {
            isServicoMenu = true;
        } else if (servico_id == 2505 && isExibirIconeNotificacao(globals)) {
            isServicoMenu = true;
        } else {
            List<LoginEntity.Servicos> menus = getServicosMenu(globals);

            for (LoginEntity.Servicos view : menus) {
                if (servico_id == view.id) {
                    isServicoMenu = true;
                    break;
                }
            }
        }

        // Applied after all the branches above, so 2510 counts as a menu service whatever the menu
        // lists hold.
        if (servico_id == 2510) {
            isServicoMenu = true;
        }

        return isServicoMenu;
    }

    /**
     * Parses qtdNotificacoes from the login dashboard when present, else from mDashboard; it stays
     * 0 only when neither dashboard exists.
     */
    public static int getQuatidadeNotificacao() {
        int quantidade = 0;

        if (mLogin != null && mLogin.Data != null && mLogin.Data.dashboard != null && mLogin.Data.dashboard.notificacao != null) {
            quantidade = Integer.valueOf(mLogin.Data.dashboard.notificacao.qtdNotificacoes);

        } else if (mDashboard != null) {
            quantidade = Integer.valueOf(mDashboard.notificacao.qtdNotificacoes);
        }

        return quantidade;
    }

    /**
     * Needs both the persisted mSouCliente flag and a live session from the instance validaLogin.
     */
    public static boolean validaLogin(Globals globals) {
        boolean isSouClienteAndLogin = mSouCliente;

        return (isSouClienteAndLogin && globals.validaLogin());
    }

    /**
     * Starts from true and changes only when exigeMenu is 1 and the service is found with
     * exigeLogin 1; then the result is whether the user is logged in. For example, exigeMenu 0
     * gives true, and exigeMenu 1 with such a service while logged out gives false.
     */
    public static boolean getExigeLogin(Globals globals, int servicoId, int exigeMenu) {
        boolean exigeLogin = true;

        if (exigeMenu == 1) {
            List<LoginEntity.Servicos> servicos = getServicosMenu(globals);

            for (LoginEntity.Servicos servico : servicos) {
                if (servicoId == servico.id) {
                    if (servico.exigeLogin == 1) {
                        exigeLogin = validaLogin(globals);
                    }
                    break;
                }
            }
        }

        return exigeLogin;
    }

    /**
     * Has no break, so when several services share the id the last one's nome wins; it returns ""
     * when none matches.
     */
    public static String getDescricaoServico(Globals globals, int servicoId) {
        String descricao = "";

        List<LoginEntity.Servicos> menus = getServicosMenu(globals);
        for (LoginEntity.Servicos view : menus) {
            if (servicoId == view.id) {
                descricao = view.nome;
            }
        }

        return descricao;
    }

    /**
     * The order matters: Gson and analytics come first, because LoadPrefs calls setPessoaID and
     * setCooperativaID, which write to analytics; SyncService must exist before the token callback
     * can reach registerPush.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        gson = new Gson();

        if (mFirebaseAnalytics == null) {
            // Obtain the FirebaseAnalytics instance.
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            // The ambiente_app user property is taken from the producao string resource and set
            // once per process.
            if (mFirebaseAnalytics != null) {
                mFirebaseAnalytics.setUserProperty("ambiente_app", getString(R.string.producao));
            }
        }

        mSyncService = new SyncService(this);

        PrepareApp();

        // Pegando o token para registrar o Push
        getPushTokenFireBase();

    }

    /**
     * Asks for the plan only with login data, and checks mLogin again in the callback because a
     * logout may have cleared it while the request was in flight; the plan is saved under the
     * carteira of the current login.
     */
    public void loadPlano() {
        if (mLogin != null && mLogin.Data != null) {
            mSyncService.plano(hashLogin, new Callback<PlanoEntity>() {
                @Override
                public void success(PlanoEntity planoEntity, Response response) {
                    if (planoEntity.Result == Globals.RESULT_SUCCESS) {

                        if (planoEntity.Data != null && mLogin != null && mLogin.Data != null) {
                            savePlano(planoEntity.Data, mLogin.Data.carteira);
                        }

                    }
                }

                @Override
                public void failure(RetrofitError error) {

                }
            });

        }

    }

    /**
     * Skips the request for an empty carteira; a successful answer with data is saved under that
     * carteira, and any other answer or a failure is ignored.
     */
    public void loadPlanoBeneficiario(final String carteira) {
        if (!TextUtils.isEmpty(carteira)) {
            mSyncService.getGuiaMedicoNacionalPlanosBeneficiario(hashLogin, carteira, new Callback<PlanoBeneficiarioEntity>() {
                @Override
                public void success(PlanoBeneficiarioEntity planoBeneficiarioEntity, Response response) {
                    if (planoBeneficiarioEntity.Result == Globals.RESULT_SUCCESS) {

                        if (planoBeneficiarioEntity.Data != null) {
                            savePlanoBeneficiario(planoBeneficiarioEntity.Data, carteira);
                        }

                    }
                }

                @Override
                public void failure(RetrofitError error) {

                }
            });

        }

    }

    /**
     * Stores the list as a JSON array under PlanoBen_ plus carteira; apply writes asynchronously,
     * but later reads in this process already see the value.
     */
    public void savePlanoBeneficiario(List<PlanoBeneficiarioEntity.Data> data, String carteira) {
        SharedPreferences sharedPreferences = this.getSharedPreferences(PREFS_NAMES, Context.MODE_PRIVATE);

        SharedPreferences.Editor prefsPrivateEditor = sharedPreferences.edit();
        PlanoBeneficiarioEntity.Data[] arrayList = data.toArray(new PlanoBeneficiarioEntity.Data[data.size()]);

        String codeTo = gson.toJson(arrayList);
        prefsPrivateEditor.putString("PlanoBen_" + carteira, codeTo);
        prefsPrivateEditor.apply();
    }

    /**
     * Returns null, not an empty list, when nothing is stored or parsing fails, and the list from
     * Arrays.asList has a fixed size, so callers must check for null and must not add or remove
     * items.
     */
    public List<PlanoBeneficiarioEntity.Data> getPlanoBeneficiario(String carteira) {
        List<PlanoBeneficiarioEntity.Data> planoEntitiesReturn = null;
        try {
            SharedPreferences sharedPreferences = this.getSharedPreferences(PREFS_NAMES, Context.MODE_PRIVATE);
            String json = sharedPreferences.getString("PlanoBen_" + carteira, null);
            if (json != null && !json.equals("")) {
                PlanoBeneficiarioEntity.Data[] codeLst = gson.fromJson(json, PlanoBeneficiarioEntity.Data[].class);
                List<PlanoBeneficiarioEntity.Data> planos = Arrays.asList(codeLst);
                planoEntitiesReturn = planos;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return planoEntitiesReturn;
    }

    /**
     * Only restores preferences; called from onCreate.
     */
    public void PrepareApp() {
        LoadPrefs();
    }

    /**
     * Writes every persisted session field at once with a synchronous commit, so the values are on
     * disk when this returns; a field left at its default in memory overwrites the stored value.
     */
    public void savePrefs() {
        SharedPreferences sharedPreferences = this.getSharedPreferences(PREFS_NAMES, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsPrivateEditor = sharedPreferences.edit();

        prefsPrivateEditor.putString("lastMatricula", currentMatricula);
        prefsPrivateEditor.putString("lastSenha", currentSenha);
        prefsPrivateEditor.putString("deviceUUID", deviceUUID);
        prefsPrivateEditor.putInt("LastGcmNotificationId", LastGcmNotificationId);
        prefsPrivateEditor.putString("GcmProjectNumber", GcmProjectNumber);
        prefsPrivateEditor.putInt("pessoaId", getPessoaID());
        prefsPrivateEditor.putBoolean("SouCliente", mSouCliente);
        prefsPrivateEditor.putLong("DataHistBiometria", mDataUtimoHistorico);
        prefsPrivateEditor.putInt("imagePerfil", mImagePerfilDefault);
        prefsPrivateEditor.putLong("cooperativaID", mCooperativaID);

        prefsPrivateEditor.commit();
    }

    /**
     * Restores the session fields with their defaults; 62 for the cooperative matches the field's
     * own initial value. setPessoaID and setCooperativaID are used instead of plain assignment so
     * analytics gets the restored ids.
     */
    public void LoadPrefs() {
        SharedPreferences sharedPreferences = this.getSharedPreferences(PREFS_NAMES, Context.MODE_PRIVATE);

        currentMatricula = sharedPreferences.getString("lastMatricula", "");
        currentSenha = sharedPreferences.getString("lastSenha", "");
        deviceUUID = sharedPreferences.getString("deviceUUID", "");
        LastGcmNotificationId = sharedPreferences.getInt("LastGcmNotificationId", 0);
        GcmProjectNumber = sharedPreferences.getString("GcmProjectNumber", "");
        setPessoaID(sharedPreferences.getInt("pessoaId", 0));
        mSouCliente = sharedPreferences.getBoolean("SouCliente", false);
        mDataUtimoHistorico = sharedPreferences.getLong("DataHistBiometria", 0);
        mImagePerfilDefault = sharedPreferences.getInt("imagePerfil", 0);
        setCooperativaID(sharedPreferences.getLong("cooperativaID", 62));

        // Runs after all fields are loaded because it may call savePrefs, which writes every
        // field; if it ran first, the defaults would overwrite what was stored.
        carregaDeviceUUID();
    }

    public void carregaDeviceUUID() {
        if (TextUtils.isEmpty(deviceUUID)) {
            deviceUUID = UUID.randomUUID().toString();
            savePrefs();
        }
    }

    /**
     * @return a data atual em formato texto 20140821 yyyyMMdd
     */
    public String getDataYYYYMMDD() {

        // The cast works because the default DateFormat instance is a SimpleDateFormat; the
        // pattern then yields eight digits in the device's time zone, and the starting "0" is
        // always overwritten.
        String dataTime = "0";
        SimpleDateFormat dateFormat = (SimpleDateFormat) SimpleDateFormat.getInstance();
        dateFormat.applyPattern("yyyyMMdd");
        dataTime = dateFormat.format(new Date());

        return dataTime;
    }

    /**
     * Stores "0" when zeratar is true, which logout(true) uses as a reset, and today's date as
     * yyyyMMdd otherwise; commit is synchronous.
     */
    public void salvaDataAreaCobertura(boolean zeratar) {
        String data = "0";
        if (!zeratar) {

            SimpleDateFormat dateFormat = (SimpleDateFormat) SimpleDateFormat.getInstance();
            dateFormat.applyPattern("yyyyMMdd");
            data = dateFormat.format(new Date());

        }

        SharedPreferences sharedPreferences = this.getSharedPreferences(PREFS_NAMES, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsPrivateEditor = sharedPreferences.edit();
        prefsPrivateEditor.putString("dataAreaCobertura", data);
        prefsPrivateEditor.commit();
    }

    /**
     * Parses the stored yyyyMMdd text as a number, so a later day compares greater than an earlier
     * one; with nothing stored, or after a reset, it returns 0.
     */
    public long loadDataAreaCobertura() {
        SharedPreferences sharedPreferences = this.getSharedPreferences(PREFS_NAMES, Context.MODE_PRIVATE);
        long dataArea = Long.valueOf(sharedPreferences.getString("dataAreaCobertura", "0"));
        return dataArea;
    }

    /**
     * Returns 0 when the package cannot be found, with the exception printed.
     */
    public int getAppVersionCode() {
        int code = 0;

        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            code = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return code;
    }

    /**
     * Returns "" when the package info cannot be read; the name is also sent as appVersion in
     * login requests and to the version check.
     */
    public String getAppVersionName() {
        String nome = "";

        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            nome = pInfo.versionName;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return nome;
    }

    /**
     * Deletes any old file, then writes the JSON text as one serialized Java String in the cache
     * directory, so the file is not plain JSON and must be read back with loadJSONObject. Errors
     * are printed and never thrown.
     */
    public void saveJSONObject(String nome, JSONObject jsonObject) {
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;

        try {
            File file = new File(getCacheDir(), nome);
            if (file.exists()) {
                file.delete();
            }

            fos = new FileOutputStream(file);
            oos = new ObjectOutputStream(fos);

            oos.writeObject(jsonObject.toString());

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (oos != null) {
                    oos.close();
                }

                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Reads back the serialized String written by saveJSONObject and parses it; it returns null
     * when the file is missing, corrupt or not valid JSON.
     */
    public JSONObject loadJSONObject(String nome) {
        JSONObject jsonObject = null;
        FileInputStream fis = null;
        ObjectInputStream ois = null;

        try {
            File file = new File(getCacheDir(), nome);
            if (file.exists()) {
                fis = new FileInputStream(file);
                ois = new ObjectInputStream(fis);

                String value = (String) ois.readObject();
                jsonObject = new JSONObject(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (ois != null) {
                    ois.close();
                }

                if (fis != null) {
                    fis.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return jsonObject;
    }

    /**
     * Deleting a missing file is a no-op, and errors are printed, not thrown.
     */
    public void deleteJSONObject(String nome) {
        try {
            File file = new File(getCacheDir(), nome);
            if (file.exists()) {
                file.delete();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // JSONArray
    public void saveJSONArray(String nome, JSONArray jsonObject) {
        // Same format as saveJSONObject: the array's JSON text stored as one serialized Java
        // String.
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;

        try {
            File file = new File(getCacheDir(), nome);
            if (file.exists()) {
                file.delete();
            }

            fos = new FileOutputStream(file);
            oos = new ObjectOutputStream(fos);

            oos.writeObject(jsonObject.toString());

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (oos != null) {
                    oos.close();
                }

                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Returns null when the file is missing or unreadable, as loadJSONObject does.
     */
    public JSONArray loadJSONArray(String nome) {
        JSONArray jsonArray = null;
        FileInputStream fis = null;
        ObjectInputStream ois = null;

        try {
            File file = new File(getCacheDir(), nome);
            if (file.exists()) {
                fis = new FileInputStream(file);
                ois = new ObjectInputStream(fis);

                String value = (String) ois.readObject();
                jsonArray = new JSONArray(value);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (ois != null) {
                    ois.close();
                }

                if (fis != null) {
                    fis.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return jsonArray;
    }

    /**
     * Deletes by name only, so logout also uses it for the per-user cache files whatever they
     * hold.
     */
    public void deleteJSONArray(String nome) {
        try {
            File file = new File(getCacheDir(), nome);
            if (file.exists()) {
                file.delete();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the application context so the toast does not depend on any activity.
     */
    public void toastError(String message) {
        toastError(getApplicationContext(), message);
    }

    /**
     * Shows nothing for a null exception or one without a message.
     */
    public void toastError(Exception e) {

        if (e != null) {
            if (!TextUtils.isEmpty(e.getMessage())) {
                toastError(getApplicationContext(), e.getMessage());
            }
        }

    }

    /**
     * When a dialog is already referenced this is a no-op, so a second call keeps the first dialog
     * and its text.
     */
    public void openProgressDialog(Context context, String title, String content) {
        if (mProgressDialog == null) {
            mProgressDialog = ProgressDialog.show(context, title, content);
        }
    }

    /**
     * A dismiss that throws, for example after the window is gone, is swallowed, and the finally
     * block always clears the reference so the next openProgressDialog creates a new dialog.
     */
    public void closeProgressDialog() {
        try {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        } catch (Exception ex) {
        } finally {
            mProgressDialog = null;
        }
    }

    /**
     * Returns the titular's carteira only with a valid session, and "" otherwise.
     */
    public String getCarteiraTitular() {
        String carteiraTitular = "";
        // Pegar a carteira do titular
        if (validaLogin()) {
            carteiraTitular = mLogin.Data.carteira;
        }

        return carteiraTitular;
    }

    /**
     * A session counts as valid only with a non-empty hashLogin and login data; unlike the static
     * variant it ignores mSouCliente.
     */
    public boolean validaLogin() {
        boolean validado = false;
        if (!TextUtils.isEmpty(hashLogin) && mLogin != null && mLogin.Data != null) {
            validado = true;
        } else {
            validado = false;
        }

        return validado;
    }

    /**
     * Wraps the single plan in a one-element array under Plano_ plus carteira, which getPlano
     * unwraps by taking the first element.
     */
    public void savePlano(PlanoEntity.Data data, String carteira) {
        List<PlanoEntity.Data> planos = new ArrayList<PlanoEntity.Data>();
        planos.add(data);

        SharedPreferences sharedPreferences = this.getSharedPreferences(PREFS_NAMES, Context.MODE_PRIVATE);

        SharedPreferences.Editor prefsPrivateEditor = sharedPreferences.edit();
        PlanoEntity.Data[] arrayList = planos.toArray(new PlanoEntity.Data[planos.size()]);

        String json = gson.toJson(arrayList);
        prefsPrivateEditor.putString("Plano_" + carteira, json);
        prefsPrivateEditor.apply();
    }

    /**
     * Returns the first stored plan, or null when nothing is stored or parsing fails.
     */
    public PlanoEntity.Data getPlano(String carteira) {
        PlanoEntity.Data data = null;
        List<PlanoEntity.Data> planoEntitiesReturn = null;
        try {
            SharedPreferences sharedPreferences = this.getSharedPreferences(PREFS_NAMES, Context.MODE_PRIVATE);
            String json = sharedPreferences.getString("Plano_" + carteira, null);
            if (json != null && !json.equals("")) {
                PlanoEntity.Data[] codeLst = gson.fromJson(json, PlanoEntity.Data[].class);
                List<PlanoEntity.Data> planos = Arrays.asList(codeLst);
                planoEntitiesReturn = planos;

                data = planoEntitiesReturn.get(0);

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return data;
    }

    /**
     * Every logout unregisters push while hashLogin is still set, then clears the session. Only
     * invalidarHash also drops the login data, the stored password in memory, the coverage date,
     * the profile image and the per-user cache files; currentMatricula is kept, which is what lets
     * the file names below be rebuilt.
     */
    public void logout(boolean invalidarHash) {
        unregisterPush();
        loggedIn = false;
        hashLogin = "";

        mDataUtimoHistorico = 0;

        if (invalidarHash) {
            mLogin = null;
            exibirDialogValidarBiometria = false;
            GcmProjectNumber = "";
            currentSenha = "";

            salvaDataAreaCobertura(true);

            mImagePerfilDefault = 0;

            // Each template gets the current matricula, so matricula 123 deletes
            // file_cache_uni_em_123.json and its four siblings.
            deleteJSONArray(String.format(localFileExtratoMedico, currentMatricula));
            deleteJSONArray(String.format(localFileExtratoPontos, currentMatricula));
            deleteJSONArray(String.format(localFilePesquisaProducao, currentMatricula));
            deleteJSONArray(String.format(localFileInterligando, currentMatricula));
            deleteJSONArray(String.format(localFileNotificacoes, currentMatricula));

            Globals.this.saveUnimedNaoIntegradaExibido(false);
        }
    }

    /**
     * Reports through one callback: code 1 with the terms text when termoAceito is "N", 0 with ""
     * otherwise, and -1 with the server message when Result is not success or with a
     * connectivity-based text on failure.
     */
    public void getExibeTermo(final IGetTermoRES iGetTermoRES) {
        RESValidarEntity.Request request = new RESValidarEntity.Request("");
        mSyncService.RESPostValidar(hashLogin, request, new Callback<RESValidarEntity.Response>() {
            @Override
            public void success(RESValidarEntity.Response validarEntity, Response response) {

                if (validarEntity.Result == Globals.RESULT_SUCCESS) {

                    if (validarEntity.Data.termoAceito.equals("N")) {
                        iGetTermoRES.onGetTermoRES(1, validarEntity.Data.termo);
                    } else {
                        iGetTermoRES.onGetTermoRES(0, "");
                    }

                } else {
                    iGetTermoRES.onGetTermoRES(-1, validarEntity.Message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // The caller hides its wheel and shows the message on its own screen.
                iGetTermoRES.onGetTermoRES(-1, getString(isOnline() ? R.string.http_error : R.string.erro_sem_acesso_internet));
            }
        });

    }

    /**
     * A successful answer hands over the data, and any other Result passes null with the message;
     * a request failure only shows the shared warning and does not call the callback.
     */
    public void getItensRES(Context context, final IGetItensRES iGetItensRES) {
        mSyncService.RESOpcoes(hashLogin, new Callback<RESDetalheItensEntity>() {
            @Override
            public void success(RESDetalheItensEntity detalheItensEntity, Response response) {
                if (detalheItensEntity.Result == Globals.RESULT_SUCCESS) {
                    iGetItensRES.onGetItensRES(detalheItensEntity.Data, detalheItensEntity.Message);
                } else {
                    iGetItensRES.onGetItensRES(null, detalheItensEntity.Message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                showMessageService(context, error);
            }

        });
    }

    /**
     * Safe to call when no timer runs; the reference is cleared either way.
     */
    public void stopReloginTimer() {
        if (timerRelogin != null) {
            timerRelogin.cancel();
        }
        timerRelogin = null;
    }

    /**
     * Ignores empty messages, and while the shared dialog is showing the new message is dropped
     * rather than stacked; a dismissed dialog is replaced.
     */
    public void showMessageService(Context context, String mensagem) {
        if (!TextUtils.isEmpty(mensagem)) {
            if (mWarningMessage == null || !mWarningMessage.mAlertDialog.isShowing()) {
                if (mWarningMessage != null && !mWarningMessage.mAlertDialog.isShowing()) {
                    mWarningMessage = null;
                }

                mWarningMessage = new ShowWarningMessage(context, mensagem);
            }
        }
    }

    /**
     * Leaves any dialog that is showing alone; otherwise it picks the no-internet text or the
     * generic HTTP error text from current connectivity, without looking at the exception itself.
     */
    public void showMessageService(Context context, Exception e) {
        if (mWarningMessage != null && mWarningMessage.mAlertDialog.isShowing()) {
            return;
        }

        if (mWarningMessage != null && !mWarningMessage.mAlertDialog.isShowing()) {
            mWarningMessage = null;
        }

        if (!isOnline()) {
            mWarningMessage = new ShowWarningMessage(context, getString(R.string.erro_sem_acesso_internet));
        } else {
            mWarningMessage = new ShowWarningMessage(context, getString(R.string.http_error));
        }

    }

    /**
     * Same choice as showMessageService, shown as a toast instead of a dialog.
     */
    public void toastMessageService() {
        if (isOnline()) {
            toastError(getString(R.string.http_error));
        } else {
            toastError(getString(R.string.erro_sem_acesso_internet));
        }
    }

    /**
     * True only when an active network exists and reports itself connected.
     */
    public boolean isOnline() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Every helper that uses this reads and writes the same main preferences file.
     */
    private SharedPreferences getSharedPrefs() {
        return this.getSharedPreferences(Globals.PREFS_NAMES, Context.MODE_PRIVATE);
    }

    /**
     * Keyed by Noticias_ plus currentMatricula, so each matricula keeps its own list and the
     * matricula must be set first.
     */
    public void saveNoticia(List<NoticiaEntity.Data> data) {
        SharedPreferences.Editor prefsPrivateEditor = getSharedPrefs().edit();
        NoticiaEntity.Data[] arrayList = data.toArray(new NoticiaEntity.Data[data.size()]);
        String codeTo = gson.toJson(arrayList);
        prefsPrivateEditor.putString("Noticias_" + currentMatricula, codeTo);
        prefsPrivateEditor.apply();
    }

    /**
     * Returns a mutable ArrayList, and an empty one when nothing is stored or the JSON cannot be
     * parsed.
     */
    public List<NoticiaEntity.Data> getNoticia() {
        List<NoticiaEntity.Data> NoticiaEntitiesReturn = null;
        try {
            String json = getSharedPrefs().getString("Noticias_" + currentMatricula, null);
            if (json != null && !json.equals("")) {
                NoticiaEntity.Data[] codeLst = gson.fromJson(json, NoticiaEntity.Data[].class);
                List<NoticiaEntity.Data> noticias = new ArrayList<NoticiaEntity.Data>(Arrays.asList(codeLst));
                NoticiaEntitiesReturn = noticias;
            } else {
                NoticiaEntitiesReturn = new ArrayList<NoticiaEntity.Data>();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            NoticiaEntitiesReturn = new ArrayList<NoticiaEntity.Data>();
        }
        return NoticiaEntitiesReturn;
    }

    /**
     * Same scheme as saveNoticia, under Formulario_ plus currentMatricula.
     */
    public void saveFormulario(List<FormularioDinamicoEntity.Data> data) {
        SharedPreferences.Editor prefsPrivateEditor = getSharedPrefs().edit();
        FormularioDinamicoEntity.Data[] arrayList = data.toArray(new FormularioDinamicoEntity.Data[data.size()]);
        String codeTo = gson.toJson(arrayList);
        prefsPrivateEditor.putString("Formulario_" + currentMatricula, codeTo);
        prefsPrivateEditor.apply();
    }

    /**
     * Returns a mutable list, empty when nothing is stored or parsing fails.
     */
    public List<FormularioDinamicoEntity.Data> getFormulario() {
        List<FormularioDinamicoEntity.Data> FormularioEntitiesReturn = null;
        try {
            String json = getSharedPrefs().getString("Formulario_" + currentMatricula, null);
            if (json != null && !json.equals("")) {
                FormularioDinamicoEntity.Data[] codeLst = gson.fromJson(json, FormularioDinamicoEntity.Data[].class);
                List<FormularioDinamicoEntity.Data> formularios = new ArrayList<FormularioDinamicoEntity.Data>(Arrays.asList(codeLst));
                FormularioEntitiesReturn = formularios;
            } else {
                FormularioEntitiesReturn = new ArrayList<FormularioDinamicoEntity.Data>();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            FormularioEntitiesReturn = new ArrayList<FormularioDinamicoEntity.Data>();
        }
        return FormularioEntitiesReturn;
    }

    /**
     * Preferences key holding the last FCM token, read by registerPush through getTokenFireBase.
     */
    public static final String TOKEN_FIREBASE = "tokenFireBase";

    /**
     * An empty token is not stored, so the previous token stays in place.
     */
    public void saveTokenFireBase(String tokenFireBase) {

        if (!TextUtils.isEmpty(tokenFireBase)) {

            SharedPreferences.Editor prefsPrivateEditor = getSharedPrefs().edit();
            prefsPrivateEditor.putString(TOKEN_FIREBASE, tokenFireBase);
            prefsPrivateEditor.apply();

        }

    }

    /**
     * Returns "" when no token has been stored yet, which makes registerPush skip.
     */
    public String getTokenFireBase() {
        String tokenFireBase = "";
        try {
            tokenFireBase = getSharedPrefs().getString(TOKEN_FIREBASE, "");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return tokenFireBase;
    }

    /**
     * Builds the versao resource label, a space, the version name and a trailing space.
     */
    public String getVersaoFormatada() {
        String versao = "";

        versao = getString(R.string.versao) + " " + getAppVersionName() + " ";

        return versao;
    }

    /**
     * Preferences key that marks a login as in progress while it holds a non-empty value.
     */
    private static final String LOGIN_INICIADO = "iniciaLogin";

    /**
     * Null is stored as "", which isLoginIniciado reads as not started; commit makes the mark
     * visible on disk at once.
     */
    public void setLoginIniciado(String value) {
        SharedPreferences.Editor prefsPrivateEditor = getSharedPrefs().edit();
        value = TextUtils.isEmpty(value) ? "" : value;
        prefsPrivateEditor.putString(LOGIN_INICIADO, value);
        prefsPrivateEditor.commit();
    }

    /**
     * The local named hashLogin holds the stored LOGIN_INICIADO value, not the session field; any
     * non-empty value means a login was started and has not yet reported back.
     */
    public boolean isLoginIniciado() {
        boolean isLoginIniciado = false;

        String hashLogin = getSharedPrefs().getString(LOGIN_INICIADO, "");
        isLoginIniciado = TextUtils.isEmpty(hashLogin) ? false : true;

        return isLoginIniciado;
    }

    /**
     * Runs when either login or senha is present, unlike iniciaLogin, which needs both, and it
     * does not set the LOGIN_INICIADO mark.
     */
    public void updateLogin(ProgressAppCompatActivity context, final String login, final String senha, boolean mostraMsg) {

        if (!TextUtils.isEmpty(login) || !TextUtils.isEmpty(senha)) {

            startUpdateLogin(login, senha, context, mostraMsg);

        }

    }

    /**
     * Sends the current hashLogin with the request, and the cooperative id is the fixed value 62,
     * not mCooperativaID. The progress wheel is shown and hidden only when mostraMsg is set.
     */
    private void startUpdateLogin(final String login, final String senha, final ProgressAppCompatActivity activity, final boolean mostraMsg) {

        if (mostraMsg) {
            activity.showProgressWheel();
        }

        LoginEntity.Request loginEntity = new LoginEntity.Request();
        loginEntity.coopId = 62L;
        loginEntity.login = login;
        loginEntity.senha = senha;
        loginEntity.appVersion = getAppVersionName();
        loginEntity.deviceToken = "";
        loginEntity.deviceType = String.valueOf(Globals.DEVICE_TYPE);
        loginEntity.osVersion = Build.VERSION.RELEASE;

        mSyncService.updateLogin(hashLogin, loginEntity.coopId, loginEntity, new Callback<LoginEntity>() {
            @Override
            public void success(final LoginEntity loginEntity, Response response) {

                if (mostraMsg) {
                    activity.hideProgressWheel();
                }

                if (loginEntity != null) {
                    if (loginEntity.Result == Globals.RESULT_SUCCESS) {

                        // Refreshes the session without touching currentMatricula or currentSenha.
                        setUpdateLogin(loginEntity);

                    } else if (loginEntity.Result == 97) {
                        // Result 97 reports failure through LoginEB without showing the alert used
                        // for the other error codes.
                        retornoLogin(false, loginEntity);

                    } else {

                        setLoginIniciado("");
                        retornoLogin(false, loginEntity);

                        // This dialog is not stored in mWarningMessage, so the single-dialog check
                        // in showMessageService does not see it.
                        ShowWarningMessage alert = new ShowWarningMessage(activity, getString(R.string.alerta), getString(R.string.ok), R.drawable.ic_alert_warning, loginEntity.Message);
                    }

                } else {
                    // With a null body only the in-progress mark is cleared; no LoginEB is posted.
                    setLoginIniciado("");
                }

            }

            @Override
            public void failure(RetrofitError error) {

                if (mostraMsg) {
                    activity.hideProgressWheel();
                }

                // A failed request drops the session. The warning is shown when no carteira is
                // cached for currentMatricula or when the call was interactive, so a silent
                // background relogin with cached cards stays quiet.
                mLogin = null;
                Globals.hashLogin = "";

                if (!isCacheCarteira(currentMatricula) || mostraMsg) {
                    showMessageService(activity, error);
                }
                retornoLogin(false, null);

            }
        });
    }

    /**
     * Same steps as setLogin except that it keeps the stored credentials and skips the biometric
     * check.
     */
    public void setUpdateLogin(LoginEntity loginEntity) {

        Globals.mLogin = loginEntity;
        setPessoaID(loginEntity.Data.pessoaId);

        // Must come after mLogin is set, since getQuatidadeNotificacao reads mLogin first.
        notificacoesNaoLidas = getQuatidadeNotificacao();

        hashLogin = TextUtils.isEmpty(loginEntity.Data.hashLogin) ? "" : loginEntity.Data.hashLogin;
        Globals.mSouCliente = true;
        loggedIn = true;
        setCooperativaID(loginEntity.Data.coopId);

        if (loginEntity.Data != null && loginEntity.Data.dashboard != null && loginEntity.Data.dashboard.termoRES != null) {
            aceitouTermoRES = loginEntity.Data.dashboard.termoRES.termoAceito;
        }

        // The requests below send hashLogin, so they are started only after it was set above; they
        // finish later, through their own callbacks.
        loadPlano();

        saveLogoUnimed(loginEntity.Data.logoUnimed);

        // Both sides of each carteira are cached under currentMatricula, the key that
        // isCacheCarteira and the dashboard fallbacks read.
        carregaFrenteCarteira(Globals.currentMatricula, mLogin.Data.carteira, mLogin.Data.titularQrCode, mLogin.Data.titular == 1, Validacao.isMenorIdade(mLogin.Data.dtNasc));
        carregaVersoCarteira_(Globals.currentMatricula, mLogin.Data.carteira);

        loadPlanoBeneficiario(loginEntity.Data.carteira);

        // Persists pessoaId, cooperativaID and the SouCliente flag just set.
        savePrefs();

        registerPush();

        String carteira = isTermoCompartilhamentoNaoEnviado(loginEntity.Data.carteira);
        if (!TextUtils.isEmpty(carteira)) {
            enviarTermoConsentimento(carteira);
        }

        // Posted after all in-memory state is set; the plan and carteira requests started above
        // may still be in flight.
        retornoLogin(true, loginEntity);

    }

    /**
     * Needs both values. The login is recorded as in progress before the request so
     * isLoginIniciado is true while it runs; with either value empty a failed LoginEB is posted at
     * once and no request is made.
     */
    public void iniciaLogin(ProgressAppCompatActivity context, final String login, final String senha, boolean mostraMsg) {

        if (!TextUtils.isEmpty(login) && !TextUtils.isEmpty(senha)) {

            setLoginIniciado(login);

            startLogin(login, senha, context, mostraMsg);

        } else {
            retornoLogin(false, null);
        }

    }

    /**
     * Unlike startUpdateLogin, no session hash is sent and no progress wheel is shown; the
     * cooperative id is again the fixed value 62.
     */
    private void startLogin(final String login, final String senha, final ProgressAppCompatActivity activity, final boolean mostraMsg) {

        LoginEntity.Request loginEntity = new LoginEntity.Request();
        loginEntity.coopId = 62L;
        loginEntity.login = login;
        loginEntity.senha = senha;
        loginEntity.appVersion = getAppVersionName();
        loginEntity.deviceToken = "";
        loginEntity.deviceType = String.valueOf(Globals.DEVICE_TYPE);
        loginEntity.osVersion = Build.VERSION.RELEASE;

        mSyncService.login(loginEntity.coopId, loginEntity, new Callback<LoginEntity>() {
            @Override
            public void success(final LoginEntity loginEntity, Response response) {

                if (loginEntity != null) {
                    if (loginEntity.Result == Globals.RESULT_SUCCESS) {

                        // The analytics value tells a manual login, where mostraMsg is true, from
                        // an automatic one.
                        logEventAnalyticsSucess(activity.getString(mostraMsg ? R.string.analytics_login_realizou_login : R.string.analytics_login_realizou_login_automatico), false, activity);

                        setLogin(loginEntity, login, senha);

                    } else if (loginEntity.Result == 97) {

                        // As in startUpdateLogin, Result 97 posts the failure with no alert and no
                        // analytics event.
                        retornoLogin(false, loginEntity);

                    } else {

                        logEventAnalyticsError(activity.getString(mostraMsg ? R.string.analytics_login_realizou_login : R.string.analytics_login_realizou_login_automatico), activity);

                        setLoginIniciado("");
                        retornoLogin(false, loginEntity);

                        ShowWarningMessage alert = new ShowWarningMessage(activity, getString(R.string.alerta), getString(R.string.ok), R.drawable.ic_alert_warning, loginEntity.Message);
                    }

                } else {
                    setLoginIniciado("");
                }

            }

            @Override
            public void failure(RetrofitError error) {

                // Logs the failure before clearing the session, then applies the same
                // quiet-when-cached rule as startUpdateLogin.
                logEventAnalyticsError(activity.getString(mostraMsg ? R.string.analytics_login_realizou_login : R.string.analytics_login_realizou_login_automatico), activity);

                mLogin = null;
                Globals.hashLogin = "";

                if (!isCacheCarteira(currentMatricula) || mostraMsg) {
                    showMessageService(activity, error);
                }
                retornoLogin(false, null);

            }
        });
    }

    /**
     * Stores the credentials before anything that keys by currentMatricula, such as the carteira
     * caches, and so makes them the ones savePrefs persists.
     */
    public void setLogin(LoginEntity loginEntity, String matricula, String senha) {
        Globals.mLogin = loginEntity;
        currentMatricula = matricula;
        currentSenha = senha;

        setPessoaID(loginEntity.Data.pessoaId);

        notificacoesNaoLidas = getQuatidadeNotificacao();

        hashLogin = TextUtils.isEmpty(loginEntity.Data.hashLogin) ? "" : loginEntity.Data.hashLogin;
        Globals.mSouCliente = true;
        loggedIn = true;
        setCooperativaID(loginEntity.Data.coopId);

        if (loginEntity.Data != null && loginEntity.Data.dashboard != null && loginEntity.Data.dashboard.termoRES != null) {
            aceitouTermoRES = loginEntity.Data.dashboard.termoRES.termoAceito;
        }

        loadPlano();

        saveLogoUnimed(loginEntity.Data.logoUnimed);

        carregaFrenteCarteira(Globals.currentMatricula, mLogin.Data.carteira, mLogin.Data.titularQrCode, mLogin.Data.titular == 1, Validacao.isMenorIdade(mLogin.Data.dtNasc));
        carregaVersoCarteira_(Globals.currentMatricula, mLogin.Data.carteira);

        // The biometric check runs only with a CPF, an age at or above the configured start age
        // (service 2511) and no exemption. With no configured age the limit is 0, so every age
        // passes; with "18" configured, age 17 skips the check.
        String cpf = loginEntity.Data.cpf;
        if (cpf != null && !cpf.isEmpty()) {
            boolean idadeInicio = isIdadeInicioBiometria(loginEntity.Data.dtNasc);
            boolean naoIsento = isNaoIsentoBiometria(loginEntity.Data.isentoBiometria);
            int segundosTemporizador = isTemporizadorBiometria();
            if (idadeInicio && naoIsento) {
                validaBiometria(loginEntity.Data.cpf, segundosTemporizador, null);
            }
        }

        loadPlanoBeneficiario(loginEntity.Data.carteira);

        savePrefs();

        registerPush();

        String carteira = isTermoCompartilhamentoNaoEnviado(loginEntity.Data.carteira);
        if (!TextUtils.isEmpty(carteira)) {
            enviarTermoConsentimento(carteira);
        }

        retornoLogin(true, loginEntity);
    }

    /**
     * Posts the result on the default EventBus and then clears the in-progress mark. Every path of
     * startLogin ends here except a null body, so listeners hear about each other outcome.
     */
    public void retornoLogin(boolean isLogado, LoginEntity loginEntity) {

        LoginEB loginEB = new LoginEB();
        loginEB.setResult(isLogado, loginEntity);
        EventBus.getDefault().post(loginEB);

        setLoginIniciado("");
    }

    /**
     * Keyed by the caller's key, an underscore and currentMatricula, so the same key is kept apart
     * per matricula.
     */
    public void saveGuiaMedico(String key, List<GuiaMedicoEntity.Data> data) {
        SharedPreferences.Editor prefsPrivateEditor = getSharedPrefs().edit();
        GuiaMedicoEntity.Data[] arrayList = data.toArray(new GuiaMedicoEntity.Data[data.size()]);
        String codeTo = gson.toJson(arrayList);
        prefsPrivateEditor.putString(key + "_" + currentMatricula, codeTo);
        prefsPrivateEditor.apply();
    }

    /**
     * Returns a mutable list, empty when nothing is stored or parsing fails.
     */
    public List<GuiaMedicoEntity.Data> getGuiaMedico(String key) {
        List<GuiaMedicoEntity.Data> guiaMedicoPositionEntitiesReturn = null;
        try {
            String json = getSharedPrefs().getString(key + "_" + currentMatricula, null);
            if (json != null && !json.equals("")) {
                GuiaMedicoEntity.Data[] codeLst = gson.fromJson(json, GuiaMedicoEntity.Data[].class);
                List<GuiaMedicoEntity.Data> guiaMedicos = new ArrayList<>(Arrays.asList(codeLst));
                guiaMedicoPositionEntitiesReturn = guiaMedicos;
            } else {
                guiaMedicoPositionEntitiesReturn = new ArrayList<>();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            guiaMedicoPositionEntitiesReturn = new ArrayList<>();
        }

        return guiaMedicoPositionEntitiesReturn;
    }

    /**
     * The tutorial mark is stored as the int 500.
     */
    private final static String TUTORIAL = "TUTORIAL";

    /**
     * Writes the marker value that isTutorialExibido looks for.
     */
    public void saveTutorialExibido() {
        SharedPreferences.Editor prefsPrivateEditor = getSharedPrefs().edit();
        prefsPrivateEditor.putInt(TUTORIAL, 500);
        prefsPrivateEditor.apply();
    }

    /**
     * True only when the stored int is exactly 500; a missing key reads as 0 and gives false.
     */
    public boolean isTutorialExibido() {
        boolean isTutorialExibido = false;
        int isExibido = 0;
        try {
            isExibido = getSharedPrefs().getInt(TUTORIAL, 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        isTutorialExibido = (500 == isExibido);

        return isTutorialExibido;
    }

    private final static String UNIMED_NAO_INTEGRADA = "unimed_nao_integrada";

    /**
     * Stored as a plain boolean; logout(true) writes false.
     */
    public void saveUnimedNaoIntegradaExibido(boolean value) {
        SharedPreferences.Editor prefsPrivateEditor = getSharedPrefs().edit();
        prefsPrivateEditor.putBoolean(UNIMED_NAO_INTEGRADA, value);
        prefsPrivateEditor.apply();
    }

    /**
     * Defaults to false when the key is missing or unreadable.
     */
    public boolean isUnimedNaoIntegradaExibido() {
        boolean isTutorialExibido = false;
        try {
            isTutorialExibido = getSharedPrefs().getBoolean(UNIMED_NAO_INTEGRADA, false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return isTutorialExibido;
    }

    /**
     * Decodes the Base64 SVG and stores it as a serialized UTF-8 String. The old file is deleted
     * first, so if decoding throws, including for null input, the new file keeps only the stream
     * header and no logo string; errors are printed, not thrown.
     */
    public void saveLogoUnimed(String svg) {
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;

        try {
            File file = new File(getCacheDir(), localFileLogo);
            if (file.exists()) {
                file.delete();
            }

            fos = new FileOutputStream(file);
            oos = new ObjectOutputStream(fos);

            byte[] decodedString = Base64.decode(svg, Base64.DEFAULT);
            oos.writeObject(new String(decodedString, "UTF-8"));

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (oos != null) {
                    oos.close();
                }

                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Returns the path whether or not the file exists; callers must check for it themselves.
     */
    public String getLogoUnimed() {
        String caminho = getCacheDir().getAbsolutePath() + "/" + localFileLogo;
        return caminho;
    }

    /**
     * Stores the list of ages as a JSON array under Idades_Simuladore_ plus currentMatricula.
     */
    public void saveDadosSimuladorPlanos(List<Integer> data) {
        SharedPreferences.Editor prefsPrivateEditor = getSharedPrefs().edit();
        Integer[] arrayList = data.toArray(new Integer[data.size()]);
        String codeTo = gson.toJson(arrayList);
        prefsPrivateEditor.putString("Idades_Simuladore_" + currentMatricula, codeTo);
        prefsPrivateEditor.apply();
    }

    /**
     * Returns a mutable list, empty when nothing is stored or parsing fails.
     */
    public List<Integer> getDadosSimuladorPlanos() {
        List<Integer> idadesReturn = null;
        try {
            String json = getSharedPrefs().getString("Idades_Simuladore_" + currentMatricula, null);
            if (json != null && !json.equals("")) {
                Integer[] codeLst = gson.fromJson(json, Integer[].class);
                List<Integer> idades = new ArrayList<Integer>(Arrays.asList(codeLst));
                idadesReturn = idades;
            } else {
                idadesReturn = new ArrayList<Integer>();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            idadesReturn = new ArrayList<Integer>();
        }
        return idadesReturn;
    }

    /**
     * Takes the icon flag from the login dashboard when validaLogin(globals) holds, else from
     * mDashboard, else false.
     */
    public static boolean isExibirIconeNotificacao(Globals globals) {
        boolean isExibir = false;

        if (validaLogin(globals)) {

            isExibir = mLogin.Data.dashboard.iconeNotificacao;

        } else if (mDashboard != null) {

            isExibir = mDashboard.iconeNotificacao;
        }

        return isExibir;
    }

    /**
     * Each carteira has its own preferences file. The save time in milliseconds is stored next to
     * the lifetime in seconds so that loadTokenCarteira can compute how much life is left.
     */
    public void salvaTokenCarteira(String carteira, CarteiraTokenEntity.Data token) {

        SharedPreferences sharedPreferences = this.getSharedPreferences(PREFS_NAMES_CARTEIRA_TOKEN + carteira, Context.MODE_PRIVATE);
        SharedPreferences.Editor salvavel = sharedPreferences.edit();
        salvavel.putString("tokenCarteira", token.token);
        salvavel.putString("qrcodeCarteira", token.qrcode);
        salvavel.putInt("expiraCarteira", token.expira);
        salvavel.putLong("dateTimeInicialCarteira", new Date().getTime());
        salvavel.commit();

    }

    /**
     * Always returns an object. It carries the token and QR code only while some life remains,
     * with expira reduced by the seconds elapsed; otherwise expira keeps the stored lifetime and
     * the token fields keep their defaults.
     */
    public CarteiraTokenEntity.Data loadTokenCarteira(String carteira) {

        SharedPreferences sharedPreferences = this.getSharedPreferences(PREFS_NAMES_CARTEIRA_TOKEN + carteira, Context.MODE_PRIVATE);
        CarteiraTokenEntity.Data tokenEntity = new CarteiraTokenEntity.Data();
        Date dateTimeInicial = new Date(sharedPreferences.getLong("dateTimeInicialCarteira", 0L));
        // Integer division drops partial seconds; for example, a token saved 120.9 s ago counts as
        // 120 s.
        long diffEmSegundos = (new Date().getTime() - dateTimeInicial.getTime()) / 1000;
        tokenEntity.expira = sharedPreferences.getInt("expiraCarteira", 0);

        // Verificando se o token é válido
        boolean valido = (tokenEntity.expira - diffEmSegundos) > 0;
        // With expira 300 and 120 s elapsed, 180 s remain and the token is returned with expira
        // 180; at 300 s or more, or when nothing was ever stored (expira 0), it is treated as
        // expired.
        if (valido) {
            tokenEntity.token = sharedPreferences.getString("tokenCarteira", "");
            tokenEntity.qrcode = sharedPreferences.getString("qrcodeCarteira", "");
            tokenEntity.expira = tokenEntity.expira - (int) diffEmSegundos;
        }

        return tokenEntity;

    }

    /**
     * Hands over the URL and MIME type only for a success with a non-empty URL; other successes,
     * RESULT_TOKEN_INVALID and RESULT_ERROR pass the server message; any other Result code calls
     * nothing, and a failure passes the exception message.
     */
    public void loadURLExterna(final String sistema, final IURLExternaCaller iURLExternaCaller) {
        mSyncService.getURLExterna(hashLogin, sistema, new Callback<URLExternaEntity>() {

            @Override
            public void success(URLExternaEntity data, Response response) {

                if (data.Result == Globals.RESULT_SUCCESS) {

                    if (data.Data != null && data.Data.url != null && data.Data.url.length() > 0) {

                        iURLExternaCaller.onURLExterna(data.Data.url, data.Data.mimeType, null);

                    } else {

                        iURLExternaCaller.onURLExterna(null, null, data.Message);

                    }

                } else if (data.Result == Globals.RESULT_TOKEN_INVALID) {

                    iURLExternaCaller.onURLExterna(null, null, data.Message);

                } else if (data.Result == Globals.RESULT_ERROR) {

                    iURLExternaCaller.onURLExterna(null, null, data.Message);
                }

            }

            @Override
            public void failure(RetrofitError error) {
                iURLExternaCaller.onURLExterna(null, null, error.getMessage());
            }
        });
    }

    /**
     * Defaults to true when the login, the service or the config is missing, and reads only the
     * login dashboard. A match relies on the equals of ConfigServico and Config, since contains
     * and indexOf search with probe objects built from the id or name alone; a found value gives
     * true only for "1", in any case.
     */
    public static boolean getConfigServico(int servico_id, String config) {
        boolean value = true;

        if (mLogin != null && mLogin.Data != null && mLogin.Data.dashboard.configServicos != null && mLogin.Data.dashboard.configServicos.contains(new LoginEntity().new ConfigServico(servico_id))) {

            LoginEntity.ConfigServico configServico = mLogin.Data.dashboard.configServicos.get(mLogin.Data.dashboard.configServicos.indexOf(new LoginEntity().new ConfigServico(servico_id)));
            if (configServico.config != null && configServico.config.contains(new LoginEntity().new Config(config))) {
                config = configServico.config.get(configServico.config.indexOf(new LoginEntity().new Config(config))).valor;
                value = config.equalsIgnoreCase("1");
            }

        }

        return value;
    }

    /**
     * Looks in the login dashboard first and in mDashboard second, with the same probe lookups as
     * getConfigServico; it returns "" when either the service or the config is missing.
     */
    public static String getConfigServicoString(int servico_id, String config) {
        String value = "";

        LoginEntity.ConfigServico configServico = null;
        if (mLogin != null && mLogin.Data != null && mLogin.Data.dashboard.configServicos != null && mLogin.Data.dashboard.configServicos.contains(new LoginEntity().new ConfigServico(servico_id))) {

            configServico = mLogin.Data.dashboard.configServicos.get(mLogin.Data.dashboard.configServicos.indexOf(new LoginEntity().new ConfigServico(servico_id)));

        } else if (mDashboard != null && mDashboard.configServicos != null && mDashboard.configServicos.contains(new LoginEntity().new ConfigServico(servico_id))) {
            configServico = mDashboard.configServicos.get(mDashboard.configServicos.indexOf(new LoginEntity().new ConfigServico(servico_id)));
        }

        if (configServico != null) {
            if (configServico.config != null && configServico.config.contains(new LoginEntity().new Config(config))) {
                value = configServico.config.get(configServico.config.indexOf(new LoginEntity().new Config(config))).valor;
            }
        }

        return value;
    }

    /**
     * Starts the titular request with its QR code, then one request per dependent whose carteira
     * differs from the titular's, each with an empty QR code. All answers go into the one list
     * stored under key.
     */
    public void carregaFrenteCarteira(String key, String carteiraTitular, String titularQrCode, boolean titular, boolean menor) {

        loadCarteiraFrente(key, carteiraTitular, titularQrCode, titular, menor);

        if (mLogin.Data != null && mLogin.Data.dependentes != null) {
            for (LoginEntity.Dependentes dependentes : mLogin.Data.dependentes) {
                if (!dependentes.carteira.equals(mLogin.Data.carteira)) {
                    loadCarteiraFrente(key, dependentes.carteira, "", dependentes.titular, dependentes.menor);
                }
            }
        }

    }

    /**
     * Only an entry loaded with a QR code gets key stored inside its data; the others get "".
     * getCarteirasFrente_ uses this to put that entry first when reading.
     */
    public void loadCarteiraFrente(final String key, String carteiraTitular, final String titularQrCode, final boolean titular, final boolean menor) {

        mSyncService.carteira(hashLogin, carteiraTitular, new Callback<CarteiraEntity>() {
            @Override
            public void success(CarteiraEntity carteiraEntity, Response response) {
                if (carteiraEntity.Result == Globals.RESULT_SUCCESS) {

                    if (!TextUtils.isEmpty(titularQrCode)) {
                        carteiraEntity.Data.titularQrCode = titularQrCode;
                        carteiraEntity.Data.key = key;
                    } else {
                        carteiraEntity.Data.titularQrCode = "";
                        carteiraEntity.Data.key = "";
                    }

                    carteiraEntity.Data.titular = titular;
                    carteiraEntity.Data.menor = menor;

                    saveCarteiraFrente_(carteiraEntity, key);

                }
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });

    }

    /**
     * Read, modify, write: it removes the stored entry whose carteira matches once whitespace is
     * removed, appends the new one and writes the whole list back, so each carteira appears at
     * most once.
     */
    public void saveCarteiraFrente_(CarteiraEntity data, final String key) {

        List<CarteiraEntity> carteiras = getCarteirasFrente_(key);

        for (int i = 0; i < carteiras.size(); i++) {
            if (carteiras.get(i).Data.carteira.replaceAll("\\s", "").equals(data.Data.carteira.replaceAll("\\s", ""))) {
                carteiras.remove(i);
                break;
            }
        }

        carteiras.add(data);

        SharedPreferences sharedPreferences = this.getSharedPreferences(Globals.PREFS_NAMES, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsPrivateEditor = sharedPreferences.edit();
        CarteiraEntity[] arrayList = carteiras.toArray(new CarteiraEntity[carteiras.size()]);
        String codeTo = gson.toJson(arrayList);
        prefsPrivateEditor.putString("CarteiraFrente_" + key, codeTo);
        prefsPrivateEditor.apply();

    }

    /**
     * After parsing, the sort moves the entry whose data key equals the list key, the one saved
     * with the titular QR code, ahead of the others. Collections.sort is stable, so the remaining
     * entries keep their stored order; the method returns a mutable list, empty when nothing is
     * stored or parsing fails.
     */
    public List<CarteiraEntity> getCarteirasFrente_(final String key) {
        List<CarteiraEntity> lst = null;

        try {
            SharedPreferences sharedPreferences = this.getSharedPreferences(Globals.PREFS_NAMES, Context.MODE_PRIVATE);
            String json = sharedPreferences.getString("CarteiraFrente_" + key, null);
            if (json != null && !json.equals("")) {
                CarteiraEntity[] codeLst = gson.fromJson(json, CarteiraEntity[].class);
                List<CarteiraEntity> carteiraFrenteEntities = Arrays.asList(codeLst);

                Collections.sort(carteiraFrenteEntities, new Comparator<CarteiraEntity>() {

                    @Override
                    public int compare(CarteiraEntity carteiraEntity, CarteiraEntity t1) {
                        if (carteiraEntity.Data.key.equals(key)) {
                            return -1;
                        } else {
                            return 0;
                        }
                    }
                });

                lst = new ArrayList<>(carteiraFrenteEntities);
            } else {
                lst = new ArrayList<>();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            lst = new ArrayList<>();
        }

        return lst;
    }

    /**
     * True only when a non-empty list of carteira fronts is stored under key; read errors give
     * false.
     */
    public boolean isCacheCarteira(String key) {
        boolean isCache = false;

        try {
            SharedPreferences sharedPreferences = this.getSharedPreferences(Globals.PREFS_NAMES, Context.MODE_PRIVATE);
            String json = sharedPreferences.getString("CarteiraFrente_" + key, null);
            if (json != null && !json.equals("")) {
                CarteiraEntity[] codeLst = gson.fromJson(json, CarteiraEntity[].class);
                List<CarteiraEntity> carteiraFrenteEntities = Arrays.asList(codeLst);
                if (carteiraFrenteEntities != null && carteiraFrenteEntities.size() > 0) {
                    isCache = true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            isCache = false;
        }

        return isCache;
    }

    /**
     * Compares with all whitespace removed on both sides, so "1 23" finds an entry stored as
     * "123"; it returns null when none matches or reading fails.
     */
    public CarteiraEntity getCarteiraFrente_(String key, String carteiraStrip) {
        CarteiraEntity data = null;
        try {

            String carteiraStr = carteiraStrip.replaceAll("\\s", "");

            SharedPreferences sharedPreferences = this.getSharedPreferences(Globals.PREFS_NAMES, Context.MODE_PRIVATE);
            String json = sharedPreferences.getString("CarteiraFrente_" + key, null);
            if (json != null && !json.equals("")) {
                CarteiraEntity[] codeLst = gson.fromJson(json, CarteiraEntity[].class);
                List<CarteiraEntity> carteiraFrenteEntities = Arrays.asList(codeLst);

                for (CarteiraEntity carteiraFrente : carteiraFrenteEntities) {
                    if (carteiraFrente.Data.carteira.replaceAll("\\s", "").equals(carteiraStr)) {
                        data = carteiraFrente;
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return data;
    }

    /**
     * Removes the whole list for key, not one carteira.
     */
    public void removeCarteiraFrente_(final String key) {
        SharedPreferences sharedPreferences = this.getSharedPreferences(Globals.PREFS_NAMES, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsPrivateEditor = sharedPreferences.edit();
        prefsPrivateEditor.remove("CarteiraFrente_" + key);
        prefsPrivateEditor.apply();
    }

    /**
     * Same fan-out as carregaFrenteCarteira: the titular first, then each dependent with a
     * different carteira, all under one key.
     */
    public void carregaVersoCarteira_(String key, String carteiraTitular) {

        loadCarteiraVerso_(key, carteiraTitular);

        if (mLogin.Data != null && mLogin.Data.dependentes != null) {
            for (LoginEntity.Dependentes dependentes : mLogin.Data.dependentes) {
                if (!dependentes.carteira.equals(mLogin.Data.carteira)) {
                    loadCarteiraVerso_(key, dependentes.carteira);
                }
            }
        }

    }

    /**
     * Stores the carteira with whitespace removed on the result, so that later matches in
     * saveCarteiraVerso_ and getCarteiraVerso_ compare equal forms.
     */
    public void loadCarteiraVerso_(final String key, final String carteira) {

        mSyncService.carteiraVerso(hashLogin, carteira, new Callback<CarteiraVersoEntity>() {
            @Override
            public void success(CarteiraVersoEntity carteiraVersoEntity, Response response) {
                if (carteiraVersoEntity.Result == Globals.RESULT_SUCCESS) {
                    carteiraVersoEntity.Data.carteira = carteira.replaceAll("\\s", "");
                    saveCarteiraVerso_(carteiraVersoEntity, key);
                }
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });

    }

    /**
     * Same read-modify-write as saveCarteiraFrente_: one entry per carteira, with the newest
     * appended last.
     */
    public void saveCarteiraVerso_(CarteiraVersoEntity data, final String key) {

        List<CarteiraVersoEntity> carteiras = getCarteirasVerso_(key);

        for (int i = 0; i < carteiras.size(); i++) {
            if (carteiras.get(i).Data.carteira.replaceAll("\\s", "").equals(data.Data.carteira.replaceAll("\\s", ""))) {
                carteiras.remove(i);
                break;
            }
        }

        carteiras.add(data);

        SharedPreferences sharedPreferences = this.getSharedPreferences(Globals.PREFS_NAMES, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsPrivateEditor = sharedPreferences.edit();
        CarteiraVersoEntity[] arrayList = carteiras.toArray(new CarteiraVersoEntity[carteiras.size()]);
        String codeTo = gson.toJson(arrayList);
        prefsPrivateEditor.putString("CarteiraVerso_" + key, codeTo);
        prefsPrivateEditor.apply();

    }

    /**
     * Returns a mutable list in stored order, empty when nothing is stored or parsing fails.
     */
    public List<CarteiraVersoEntity> getCarteirasVerso_(final String key) {
        List<CarteiraVersoEntity> lst = null;

        try {
            SharedPreferences sharedPreferences = this.getSharedPreferences(Globals.PREFS_NAMES, Context.MODE_PRIVATE);
            String json = sharedPreferences.getString("CarteiraVerso_" + key, null);
            if (json != null && !json.equals("")) {
                CarteiraVersoEntity[] codeLst = gson.fromJson(json, CarteiraVersoEntity[].class);
                List<CarteiraVersoEntity> arquivos = new ArrayList<>(Arrays.asList(codeLst));
                lst = arquivos;
            } else {
                lst = new ArrayList<>();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            lst = new ArrayList<>();
        }

        return lst;
    }

    /**
     * Whitespace-insensitive lookup as in getCarteiraFrente_; null when not found.
     */
    public CarteiraVersoEntity getCarteiraVerso_(String key, String carteiraStrip) {
        CarteiraVersoEntity data = null;

        try {

            String carteiraStr = carteiraStrip.replaceAll("\\s", "");

            SharedPreferences sharedPreferences = this.getSharedPreferences(Globals.PREFS_NAMES, Context.MODE_PRIVATE);
            String json = sharedPreferences.getString("CarteiraVerso_" + key, null);
            if (json != null && !json.equals("")) {
                CarteiraVersoEntity[] codeLst = gson.fromJson(json, CarteiraVersoEntity[].class);
                List<CarteiraVersoEntity> carteiraVersoEntities = Arrays.asList(codeLst);

                for (CarteiraVersoEntity carteiraVerso : carteiraVersoEntities) {
                    if (carteiraVerso.Data.carteira.replaceAll("\\s", "").equals(carteiraStr)) {
                        data = carteiraVerso;
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return data;
    }

    /**
     * Drops every stored back side for this key at once.
     */
    public void removeCarteiraVerso_(final String key) {
        SharedPreferences sharedPreferences = this.getSharedPreferences(Globals.PREFS_NAMES, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsPrivateEditor = sharedPreferences.edit();
        prefsPrivateEditor.remove("CarteiraVerso_" + key);
        prefsPrivateEditor.apply();
    }

    /**
     * Passes the survey on success and null on RESULT_TOKEN_INVALID or failure; any other Result
     * code calls nothing.
     */
    public void getPesquisaSatisfacao(final IGetPesquisaSatisfacao mCall) {

        mSyncService.getPesquisaSatisfacao(hashLogin, new Callback<PesquisaSatisfacaoEntity.Get>() {
            @Override
            public void success(PesquisaSatisfacaoEntity.Get get, Response response) {
                if (get.Result == Globals.RESULT_SUCCESS) {
                    mCall.onGetPesquisaSatisfacao(get);
                } else if (get.Result == Globals.RESULT_TOKEN_INVALID) {
                    mCall.onGetPesquisaSatisfacao(null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                mCall.onGetPesquisaSatisfacao(null);
            }
        });
    }

    /**
     * Whatever the answer, the callback receives null; it only signals that the post finished.
     */
    public void postPesquisaSatisfacao(PesquisaSatisfacaoEntity.Post data, final IGetPesquisaSatisfacao mCall) {
        mSyncService.postPesquisaSatisfacao(hashLogin, data, new Callback<PesquisaSatisfacaoEntity>() {
            @Override
            public void success(PesquisaSatisfacaoEntity pesquisaSatisfacaoEntity, Response response) {
                if (pesquisaSatisfacaoEntity != null && pesquisaSatisfacaoEntity.Result == Globals.RESULT_SUCCESS) {
                    mCall.onGetPesquisaSatisfacao(null);
                } else {
                    mCall.onGetPesquisaSatisfacao(null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                mCall.onGetPesquisaSatisfacao(null);
            }
        });
    }

    /**
     * Prefix of the per-carteira key that marks a pending sharing-terms acceptance.
     */
    private static final String TERMO_COMPARTILHAMENTO = "TERMO_COMPARTILHAMENTO_";

    /**
     * Spaces are removed from the carteira so the key matches the one
     * removeTermoCompartilhamentoNaoEnviado builds.
     */
    public void saveTermoCompartilhamentoNaoEnviado(String carteira, String dataAceite) {
        carteira = carteira.replace(" ", "");
        SharedPreferences.Editor prefsPrivateEditor = getSharedPrefs().edit();
        prefsPrivateEditor.putString(TERMO_COMPARTILHAMENTO + carteira, dataAceite);
        prefsPrivateEditor.apply();
    }

    public String isTermoCompartilhamentoNaoEnviado(String carteira) {
        return null;
    }

    /**
     * Builds the same space-free key as the save method and removes it.
     */
    public void removeTermoCompartilhamentoNaoEnviado(String carteira) {
        carteira = carteira.replace(" ", "");
        SharedPreferences sharedPreferences = this.getSharedPreferences(Globals.PREFS_NAMES, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsPrivateEditor = sharedPreferences.edit();
        prefsPrivateEditor.remove(TERMO_COMPARTILHAMENTO + carteira);
        prefsPrivateEditor.apply();
    }

    /**
     * Needs a valid session; it posts a sharing acceptance for the logged-in person and carteira
     * with the given date, and clears the pending mark only when the server reports success, so a
     * failure leaves the mark in place.
     */
    private void enviarTermoConsentimento(String dataAceite) {

        if (validaLogin()) {
            AceiteEntity.AceiteRequest aceiteRequest = new AceiteEntity().new AceiteRequest();
            aceiteRequest.tipo = TIPO_TERMO_COMPARTILHAMENTO;
            aceiteRequest.pessoaId = Globals.mLogin.Data.pessoaId;
            aceiteRequest.detalhe = Globals.mLogin.Data.carteira;
            aceiteRequest.data = dataAceite;
            mSyncService.postAceiteTermo(hashLogin, aceiteRequest, new Callback<AceiteEntity>() {
                @Override
                public void success(AceiteEntity aceiteEntity, Response response) {
                    if (aceiteEntity != null && aceiteEntity.Result == Globals.RESULT_SUCCESS) {
                        removeTermoCompartilhamentoNaoEnviado(Globals.mLogin.Data.carteira);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                }
            });
        }

    }

    /**
     * Passes the data only on success, and null on any other Result or on failure.
     */
    public void getAutoComplete(String texto, final IGetAutoComplete iGetAutoComplete) {
        mSyncService.getAutoComplete(texto, new Callback<GuiaMedicoEntity.AutoCompleteResponse>() {
            @Override
            public void success(GuiaMedicoEntity.AutoCompleteResponse data, Response response) {

                if (data.Result == Globals.RESULT_SUCCESS) {
                    iGetAutoComplete.onGetAutoComplete(data);
                } else {
                    iGetAutoComplete.onGetAutoComplete(null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                iGetAutoComplete.onGetAutoComplete(null);
            }
        });
    }

    /**
     * Treats a success with no providers as a miss: the callback gets null and the server message.
     * A request failure passes null with "" and also shows the shared warning.
     */
    public void getGuiaMedicoBuscaSimples(final Context context, GuiaMedicoV3Entity.RequestSimplesV3Entity requestSimplesV2Entity, final IGetGuiaMedicoV3Response iGetGuiaMedicoV3Response) {

        mSyncService.getGuiaMedicoBuscaSimples(requestSimplesV2Entity, new Callback<GuiaMedicoV3Entity.ResponseV3Entity>() {

            @Override
            public void success(GuiaMedicoV3Entity.ResponseV3Entity responseV2Entity, Response response) {
                if (responseV2Entity.Result == Globals.RESULT_SUCCESS) {
                    if (responseV2Entity.Data != null && responseV2Entity.Data.prestadores != null && responseV2Entity.Data.prestadores.size() >= 1) {
                        iGetGuiaMedicoV3Response.onGetGuiaMedicoV3Response(responseV2Entity, "");
                    } else {
                        iGetGuiaMedicoV3Response.onGetGuiaMedicoV3Response(null, responseV2Entity.Message);
                    }
                } else {
                    iGetGuiaMedicoV3Response.onGetGuiaMedicoV3Response(null, responseV2Entity.Message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                iGetGuiaMedicoV3Response.onGetGuiaMedicoV3Response(null, "");
                showMessageService(context, error);
            }
        });
    }

    /**
     * Same rules as the simple search: data only with at least one provider, and a warning on
     * request failure.
     */
    public void getGuiaMedicoBuscaDetalhada(final Context context, GuiaMedicoV3Entity.RequestDetalhadoV3Entity requestDetalhadoV2Entity, final IGetGuiaMedicoV3Response iGetGuiaMedicoV3Response) {
        mSyncService.getGuiaMedicoBuscaDetalhada(requestDetalhadoV2Entity, new Callback<GuiaMedicoV3Entity.ResponseV3Entity>() {
            @Override
            public void success(GuiaMedicoV3Entity.ResponseV3Entity responseV2Entity, Response response) {
                if (responseV2Entity.Result == Globals.RESULT_SUCCESS) {
                    if (responseV2Entity.Data != null && responseV2Entity.Data.prestadores != null && responseV2Entity.Data.prestadores.size() >= 1) {
                        iGetGuiaMedicoV3Response.onGetGuiaMedicoV3Response(responseV2Entity, "");
                    } else {
                        iGetGuiaMedicoV3Response.onGetGuiaMedicoV3Response(null, responseV2Entity.Message);
                    }
                } else {
                    iGetGuiaMedicoV3Response.onGetGuiaMedicoV3Response(null, responseV2Entity.Message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                iGetGuiaMedicoV3Response.onGetGuiaMedicoV3Response(null, "");
                showMessageService(context, error);
            }
        });

    }

    /**
     * Passes the detail on success and null with the server message otherwise; a failure passes ""
     * and shows the shared warning.
     */
    public void getGuiaMedicoPrestador(final Context context, String prestadorId, final IGetGuiaMedicoPrestadorV3Response iGetGuiaMedicoPrestadorV3Response) {

        mSyncService.getGuiaMedicoPrestador(prestadorId, new Callback<GuiaMedicoV3Entity.ResponseV3DetalheEntity>() {
            @Override
            public void success(GuiaMedicoV3Entity.ResponseV3DetalheEntity responseV2Entity, Response response) {

                if (responseV2Entity.Result == Globals.RESULT_SUCCESS) {
                    iGetGuiaMedicoPrestadorV3Response.onGetGuiaMedicoV3DetalheResponse(responseV2Entity, "");
                } else {
                    iGetGuiaMedicoPrestadorV3Response.onGetGuiaMedicoV3DetalheResponse(null, responseV2Entity.Message);
                }

            }

            @Override
            public void failure(RetrofitError error) {
                iGetGuiaMedicoPrestadorV3Response.onGetGuiaMedicoV3DetalheResponse(null, "");
                showMessageService(context, error);
            }
        });

    }

    /**
     * Keeps the key in the static publicAppKey before handing it to the caller; any non-success or
     * failure passes null and leaves the stored key unchanged.
     */
    public void getPublicAppKey(final Context context, final IGetPublicAppKey iGetPublicAppKey) {

        mSyncService.getPublicKey(new Callback<PublicKeyEntity>() {

            @Override
            public void success(PublicKeyEntity data, Response response) {
                if (data.Result == Globals.RESULT_SUCCESS) {

                    Globals.publicAppKey = data.Data.publicPushKey;
                    iGetPublicAppKey.onGetPublicAppKey(data.Data.publicPushKey);
                } else {
                    iGetPublicAppKey.onGetPublicAppKey(null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                iGetPublicAppKey.onGetPublicAppKey(null);
            }
        });

    }

    /**
     * Stores a one-element array under a fixed key, so each call replaces the previous shared
     * carteira front.
     */
    public void saveCarteiraFrenteCompartilhada(CarteiraEntity.Data data) {
        List<CarteiraEntity.Data> carteiras = new ArrayList<>();
        carteiras.add(data);

        SharedPreferences sharedPreferences = this.getSharedPreferences(Globals.PREFS_NAMES, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsPrivateEditor = sharedPreferences.edit();
        CarteiraEntity.Data[] arrayList = carteiras.toArray(new CarteiraEntity.Data[carteiras.size()]);
        String codeTo = gson.toJson(arrayList);
        prefsPrivateEditor.putString("CarteiraCompartilhada", codeTo);
        prefsPrivateEditor.apply();
    }

    /**
     * Passes the CEP data only on success, and null on any other Result or on failure.
     */
    public void getDadosCEP(Context context, String cep, final IGetCEPAutocompletarEntity iGetCEPAutocompletarEntity) {
        mSyncService.getDadosCEP(cep, new Callback<CEPAutocompletarEntity>() {
            @Override
            public void success(CEPAutocompletarEntity cEPAutocompletarEntity, Response response) {
                if (cEPAutocompletarEntity.Result == Globals.RESULT_SUCCESS) {
                    iGetCEPAutocompletarEntity.onGetCEPEntity(cEPAutocompletarEntity);
                } else {
                    iGetCEPAutocompletarEntity.onGetCEPEntity(null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                iGetCEPAutocompletarEntity.onGetCEPEntity(null);
            }
        });
    }

    /**
     * Returns the first stored element, or null when nothing is stored or parsing fails.
     */
    public CarteiraEntity.Data getCarteiraFrenteCompartilhada() {
        CarteiraEntity.Data data = null;
        try {
            SharedPreferences sharedPreferences = this.getSharedPreferences(Globals.PREFS_NAMES, Context.MODE_PRIVATE);
            String json = sharedPreferences.getString("CarteiraCompartilhada", null);
            if (json != null && !json.equals("")) {
                CarteiraEntity.Data[] codeLst = gson.fromJson(json, CarteiraEntity.Data[].class);
                List<CarteiraEntity.Data> carteiraFrenteEntities = Arrays.asList(codeLst);

                for (CarteiraEntity.Data carteiraCompartilhada : carteiraFrenteEntities) {
                    data = carteiraCompartilhada;
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return data;
    }

    /**
     * Same single-slot scheme as the front, under CarteiraVersoCompartilhada.
     */
    public void saveCarteiraVersoCompartilhada(CarteiraVersoEntity.Data data) {
        List<CarteiraVersoEntity.Data> carteiras = new ArrayList<>();
        carteiras.add(data);

        SharedPreferences sharedPreferences = this.getSharedPreferences(Globals.PREFS_NAMES, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsPrivateEditor = sharedPreferences.edit();
        CarteiraVersoEntity.Data[] arrayList = carteiras.toArray(new CarteiraVersoEntity.Data[carteiras.size()]);
        String codeTo = gson.toJson(arrayList);
        prefsPrivateEditor.putString("CarteiraVersoCompartilhada", codeTo);
        prefsPrivateEditor.apply();
    }

    /**
     * Returns the first stored element, or null.
     */
    public CarteiraVersoEntity.Data getCarteiraVersoCompartilhada() {
        CarteiraVersoEntity.Data data = null;
        try {
            SharedPreferences sharedPreferences = this.getSharedPreferences(Globals.PREFS_NAMES, Context.MODE_PRIVATE);
            String json = sharedPreferences.getString("CarteiraVersoCompartilhada", null);
            if (json != null && !json.equals("")) {
                CarteiraVersoEntity.Data[] codeLst = gson.fromJson(json, CarteiraVersoEntity.Data[].class);
                List<CarteiraVersoEntity.Data> carteiraVersoEntities = Arrays.asList(codeLst);

                for (CarteiraVersoEntity.Data carteiraVersoCompartilhada : carteiraVersoEntities) {
                    data = carteiraVersoCompartilhada;
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return data;
    }

    /**
     * Same single-slot scheme, under CarteiraTokenCompartilhada; the stored copy carries no save
     * time, unlike salvaTokenCarteira.
     */
    public void saveCarteiraTokenCompartilhada(CarteiraTokenEntity.Data data) {
        List<CarteiraTokenEntity.Data> carteiras = new ArrayList<>();
        carteiras.add(data);

        SharedPreferences sharedPreferences = this.getSharedPreferences(Globals.PREFS_NAMES, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsPrivateEditor = sharedPreferences.edit();
        CarteiraTokenEntity.Data[] arrayList = carteiras.toArray(new CarteiraTokenEntity.Data[carteiras.size()]);
        String codeTo = gson.toJson(arrayList);
        prefsPrivateEditor.putString("CarteiraTokenCompartilhada", codeTo);
        prefsPrivateEditor.apply();
    }

    /**
     * Returns the first stored element, or null.
     */
    public CarteiraTokenEntity.Data getCarteiraTokenCompartilhada() {
        CarteiraTokenEntity.Data data = null;
        try {
            SharedPreferences sharedPreferences = this.getSharedPreferences(Globals.PREFS_NAMES, Context.MODE_PRIVATE);
            String json = sharedPreferences.getString("CarteiraTokenCompartilhada", null);
            if (json != null && !json.equals("")) {
                CarteiraTokenEntity.Data[] codeLst = gson.fromJson(json, CarteiraTokenEntity.Data[].class);
                List<CarteiraTokenEntity.Data> carteiraVersoEntities = Arrays.asList(codeLst);

                for (CarteiraTokenEntity.Data carteiraTokenCompartilhada : carteiraVersoEntities) {
                    data = carteiraTokenCompartilhada;
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return data;
    }

    /**
     * Passes any non-null body to the caller, whatever its Result; a null body calls nothing and a
     * failure passes null.
     */
    public void getValidaCartaoCpf(final IGetValidaCartaoCpf iGetValidaCartaoCpf) {
        mSyncService.getValidaCartaoCpf(new Callback<ValidaCartaoCpfEntity>() {
            @Override
            public void success(ValidaCartaoCpfEntity validaCartaoCpfEntity, Response response) {
                if (validaCartaoCpfEntity != null) {
                    iGetValidaCartaoCpf.onGetValidaCartaoCpf(validaCartaoCpfEntity);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                iGetValidaCartaoCpf.onGetValidaCartaoCpf(null);
            }
        });
    }

    /**
     * Hands over the body whatever its Result, so the caller checks Result itself; a failure shows
     * the shared warning and then passes null.
     */
    public void getDadosClinicos(final Context context, final IGetDadosClinicos iGetDadosClinicos) {
        mSyncService.RESItens(hashLogin, new Callback<RESDetalheItensEntity>() {
            @Override
            public void success(RESDetalheItensEntity detalheItensEntity, Response response) {
                iGetDadosClinicos.onGetDadosClinicos(detalheItensEntity);
            }

            @Override
            public void failure(RetrofitError error) {
                showMessageService(context, error);
                iGetDadosClinicos.onGetDadosClinicos(null);
            }
        });
    }

    /**
     * Opens the shared progress dialog before the request, and each answer path below closes it.
     * The activity must implement IShowWarningMessageCaller, since the token-invalid path casts it
     * to that type.
     */
    public void loadConsultarHorarios(final ProgressAppCompatActivity mActivity, String data, String codDivisao, String crm, final IGetHorarios iGetHorarios) {

        openProgressDialog(mActivity, null, getString(R.string.consultando_agenda));

        mSyncService.consultarHorarios(hashLogin, codDivisao, data, crm, new Callback<HorariosConsultaEntity>() {

            @Override
            public void success(HorariosConsultaEntity horariosConsultaEntity, Response response) {

                if (horariosConsultaEntity != null) {

                    // An expired session shows a warning that carries RESULT_TOKEN_INVALID as its
                    // request code and returns without calling iGetHorarios.
                    if (horariosConsultaEntity.Result == Globals.RESULT_TOKEN_INVALID) {
                        closeProgressDialog();
                        new ShowWarningMessage(mActivity, horariosConsultaEntity.Message, Globals.RESULT_TOKEN_INVALID, ((IShowWarningMessageCaller) mActivity));
                        return;
                    }

                    if (horariosConsultaEntity.Result == Globals.RESULT_SUCCESS) {

                        // With data the caller gets the result before the dialog closes. Without
                        // data, a server message is passed to the caller to show, and only when
                        // there is none is the fixed no-schedule warning shown.
                        if (horariosConsultaEntity.Data != null) {

                            iGetHorarios.onGetHorarios(horariosConsultaEntity);

                            closeProgressDialog();


                        } else {

                            closeProgressDialog();

                            String message = getString(R.string.nao_existe_agenda_medico_selecionado);
                            if (!TextUtils.isEmpty(horariosConsultaEntity.Message)) {
                                iGetHorarios.onGetHorarios(horariosConsultaEntity);
                                return;
                            }

                            new ShowWarningMessage(mActivity, message);

                        }
                    } else {

                        // Any other Result gives the caller null and shows the server message, or
                        // the fixed no-schedule text when the message is empty.
                        String message = getString(R.string.nao_existe_agenda_medico_selecionado);
                        if (horariosConsultaEntity.Message != null && !horariosConsultaEntity.Message.isEmpty()) {
                            message = horariosConsultaEntity.Message;
                        }

                        closeProgressDialog();
                        iGetHorarios.onGetHorarios(null);
                        new ShowWarningMessage(mActivity, message);

                    }


                } else {
                    closeProgressDialog();
                }

            }

            @Override
            public void failure(RetrofitError error) {
                closeProgressDialog();
                showMessageService(mActivity, error);
            }
        });

    }

    /**
     * Runs asynchronously: a failure shows a toast, and a token is passed on with forceRegister
     * false.
     */
    public void getPushTokenFireBase() {

        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {

                if (!task.isSuccessful()) {
                    toastError(getApplicationContext(), "Fetching FCM registration token failed");
                    return;
                }

                // Get new FCM registration token
                String token = task.getResult();

                updatePushTokenFireBase(token, false);
            }
        });

    }

    /**
     * Always stores a non-empty token. It registers at once only when no credentials are stored or
     * when forced; otherwise the next setLogin or setUpdateLogin calls registerPush itself and
     * reads the token saved here.
     */
    public void updatePushTokenFireBase(String token, boolean forceRegister) {
        if (!TextUtils.isEmpty(token)) {

            saveTokenFireBase(token);

            if (TextUtils.isEmpty(currentMatricula) || TextUtils.isEmpty(currentSenha) || forceRegister) {
                registerPush();
            }
        }
    }

    /**
     * Always posts one ValidaVersaoEventBus: the flag is false with AlertData on success, true
     * with any available AlertData on another Result or a null body, and false with no data when
     * the request fails.
     */
    public void getValidaVersão(Context context) {

        mSyncService.getValidaVersao(hashLogin, getAppVersionName(), DEVICE_TYPE, new Callback<ValidaVersaoEntity>() {
            @Override
            public void success(ValidaVersaoEntity validaVersaoEntity, Response response) {

                if (validaVersaoEntity != null && validaVersaoEntity.Result == Globals.RESULT_SUCCESS) {

                    ValidaVersaoEventBus eridicado = new ValidaVersaoEventBus(false, validaVersaoEntity.AlertData);
                    EventBus.getDefault().post(eridicado);

                } else {

                    ValidaVersaoEventBus eridicado = new ValidaVersaoEventBus(true, validaVersaoEntity != null ? validaVersaoEntity.AlertData : null);
                    EventBus.getDefault().post(eridicado);

                }

            }

            @Override
            public void failure(RetrofitError error) {

                ValidaVersaoEventBus eridicado = new ValidaVersaoEventBus(false, null);
                EventBus.getDefault().post(eridicado);

            }
        });

    }

    /**
     * Expects data.fullScreenData to be present. The alert is built with RESULT_NOVA_ATUALIZACAO
     * as its request code, and on confirmation it navigates to the navigation target carried in
     * the alert data, if there is one.
     */
    public static void onResultNovaAtualizacao(final ProgressAppCompatActivity activity, final AbstractEntity.AlertData data) {

        AlertFullScreen alertFullScreen = new AlertFullScreen(activity, data.fullScreenData.title, data.fullScreenData.message, data.fullScreenData.okTitle, data.fullScreenData.image, Globals.RESULT_NOVA_ATUALIZACAO, data, true, new AlertFullScreen.IAlertFullScreenCaller() {
            @Override
            public void onDialogSuccessMessage(int requestCode, Object object) {
                if (requestCode == Globals.RESULT_NOVA_ATUALIZACAO) {
                    AbstractEntity.AlertData objectAlertData = (AbstractEntity.AlertData) object;

                    if (objectAlertData != null && objectAlertData.fullScreenData != null && objectAlertData.fullScreenData.navigation != null) {
                        NavigationDrawerFragment.onClickNavigation(objectAlertData.fullScreenData.navigation.id, activity.mGlobals, activity, "link", objectAlertData.fullScreenData.navigation.navId, 1, -1);
                    }

                }
            }
        });

    }

    /**
     * Sends the CPF without special characters. A registered image clears the flag and reports
     * true. A missing image reports false and, when the raw CPF equals the logged-in user's CPF,
     * posts the dialog event with the timer in seconds and raises the flag. Any other Result or a
     * failure reports true.
     */
    public void validaBiometria(final String cpf, final int segundosTemporizador, final IOK iok) {

        mSyncService.getVerificarImagemPrincipal(Validacao.removeCaracteresEspeciais(cpf), new Callback<ImagemPrincipalEntity.Verificar>() {
            @Override
            public void success(ImagemPrincipalEntity.Verificar verificar, Response response) {
                if (verificar.Result == Globals.RESULT_SUCCESS) {

                    if (verificar.Data != null && verificar.Data.cadastrado) {
                        exibirDialogValidarBiometria = false;
                        if (iok != null) {
                            iok.onOK(true);
                        }
                        return;
                    } else {
                        if (cpf.equals(mLogin.Data.cpf)) {
                            ValidaBiometriaEB validaBiometriaEB = new ValidaBiometriaEB();
                            validaBiometriaEB.setExibirDialog(true);
                            validaBiometriaEB.setTimerSegundos(segundosTemporizador);
                            EventBus.getDefault().post(validaBiometriaEB);

                            exibirDialogValidarBiometria = true;
                        }

                        if (iok != null) {
                            iok.onOK(false);
                        }

                    }

                } else if (iok != null) {
                    // As on failure: the caller goes on, and its next request meets the same
                    // answer (an expired session renews the login there).
                    iok.onOK(true);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                exibirDialogValidarBiometria = false;
                if (iok != null) {
                    iok.onOK(true);
                }
            }
        });

    }

    /**
     * Returns the first service with this id from getServicosMenu, or null.
     */
    public static LoginEntity.Servicos getServicoMenu(int servico_id, Globals globals) {
        LoginEntity.Servicos menu = null;

        List<LoginEntity.Servicos> menus = getServicosMenu(globals);

        for (LoginEntity.Servicos view : menus) {
            if (servico_id == view.id) {
                menu = view;
                break;
            }
        }

        return menu;
    }

    /**
     * Uses the same source order as getServicosMenu, but the login source needs
     * validaLogin(globals), which includes mSouCliente. It is true when navId is the id of any
     * service found.
     */
    public static boolean isGuiaMedicoRapido(int navId, Globals globals) {
        boolean isGuiaMedicoRapido = false;

        List<LoginEntity.Servicos> servicos = null;

        if (Globals.validaLogin(globals) && mLogin.Data.dashboard != null && mLogin.Data.dashboard.servicosMenu != null) {

            servicos = mLogin.Data.dashboard.servicosMenu;

        } else if (mDashboard != null && mDashboard.servicosMenu != null) {

            servicos = mDashboard.servicosMenu;

        } else {

            JSONObject localFileDashboard = globals.loadJSONObject(Globals.localFileDashboard);

            if (localFileDashboard != null) {
                LoginEntity.Dashboard dashboardAux = globals.gson.fromJson(localFileDashboard.toString(), LoginEntity.Dashboard.class);
                servicos = dashboardAux.servicosMenu;
            }
        }

        if (servicos != null && servicos.size() > 0) {
            for (LoginEntity.Servicos servico : servicos) {
                if (navId == servico.id) {
                    isGuiaMedicoRapido = true;
                    break;
                }
            }
        }

        return isGuiaMedicoRapido;
    }

    /**
     * Formats the current time as dd/MM/yyyy HH:mm in the device's time zone.
     */
    public static String getDataHora() {
        String dataTime = "0";
        SimpleDateFormat dateFormat = (SimpleDateFormat) SimpleDateFormat.getInstance();
        dateFormat.applyPattern("dd/MM/yyyy HH:mm");
        dataTime = dateFormat.format(new Date());

        return dataTime;
    }

    /**
     * Returns 0 when the config is missing or not numeric, so "15" gives 15 and "abc" gives 0.
     */
    public static int getConfigServicoInt(int servico_id, String config) {
        int value = 0;

        String valor = getConfigServicoString(servico_id, config);
        if (!TextUtils.isEmpty(valor) && Validacao.isNumeric(valor)) {
            value = Integer.valueOf(valor);
        }

        return value;
    }

    /**
     * Compares the beneficiary's age with the configured start age; with "16" configured, age 15
     * gives false and age 16 gives true.
     */
    public static boolean isIdadeInicioBiometria(String dtBeneficiario) {

        int valor = getConfigServicoInt(2511, Globals.IDADE_INICIO_BIOMETRIA);

        int idade = Validacao.getIdade(dtBeneficiario);
        return (idade >= valor);
    }

    /**
     * Returns the configured timer in seconds, 0 when absent.
     */
    public static int isTemporizadorBiometria() {

        return getConfigServicoInt(2511, Globals.TEMPORIZADOR_BIOMETRIA);
    }

    /**
     * True for an empty value or exactly "NAO"; the comparison is case-sensitive, so "nao" gives
     * false.
     */
    public boolean isNaoIsentoBiometria(String isentoBiometria) {
        return (TextUtils.isEmpty(isentoBiometria) || isentoBiometria.equals("NAO"));
    }

    /**
     * Does nothing, and calls no callback, when carteira is empty. On RESULT_TOKEN_INVALID it
     * renews the login through the activity and then sends the same request again with the same
     * arguments; RESULT_ERROR and success report the server message or a default text, and a null
     * callback is allowed.
     */
    public void postAceitarTermoConsentimento(final ProgressAppCompatActivity activity, final int tipoTermo, final String carteira, final int revogar, final String nome, final String cpf, final String dtNascimento, final IPostAceitarTermoConsentimento postAceitarTermoConsentimento) {
        if (!TextUtils.isEmpty(carteira)) {

            AceiteEntity.AceiteRequest aceiteRequest = new AceiteEntity().new AceiteRequest();
            aceiteRequest.carteira = carteira;
            aceiteRequest.nomeResp = nome;
            aceiteRequest.cpfResp = Validacao.removeCaracteresEspeciais(cpf);
            aceiteRequest.dataNascimentoResp = dtNascimento;
            aceiteRequest.tipo = tipoTermo;
            aceiteRequest.revogado = revogar;

            mSyncService.postAceitarTermoConsentimento(hashLogin, aceiteRequest, new Callback<AceiteEntity>() {
                @Override
                public void success(AceiteEntity aceiteEntity, Response response) {
                    if (aceiteEntity.Result == Globals.RESULT_TOKEN_INVALID) {

                        activity.atualizaLogin(true, new ProgressAppCompatActivity.IAtualizaLoginCaller() {
                            @Override
                            public void success() {
                                postAceitarTermoConsentimento(activity, tipoTermo, carteira, revogar, nome, cpf, dtNascimento, postAceitarTermoConsentimento);

                            }
                        });

                    } else if (aceiteEntity.Result == Globals.RESULT_ERROR) {

                        if (postAceitarTermoConsentimento != null) {
                            postAceitarTermoConsentimento.onFailure(!TextUtils.isEmpty(aceiteEntity.Message) ? aceiteEntity.Message : getString(R.string.http_error));
                        }

                    } else if (aceiteEntity.Result == Globals.RESULT_SUCCESS) {

                        if (postAceitarTermoConsentimento != null) {
                            postAceitarTermoConsentimento.onSucess(!TextUtils.isEmpty(aceiteEntity.Message) ? aceiteEntity.Message : getString(R.string.registro_concluido_com_sucesso));
                        }

                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    if (postAceitarTermoConsentimento != null) {
                        postAceitarTermoConsentimento.onFailure(getString(R.string.http_error));
                    }
                }
            });

        }
    }

}
