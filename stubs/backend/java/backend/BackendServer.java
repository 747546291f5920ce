// Replacement of the operator's REST backend, for tests and the start command (not part of the app).
// Start: backend.BackendServer.start(), or run backend.BackendServer.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Replacement of the operator's REST backend, for tests and the start command (it is not part of
 * the app). One HTTPS server on 127.0.0.1:443 answers every https host the app names (api.example,
 * app4.operadora.example, api.ipify.org, ident.me), and a plain HTTP server on 127.0.0.1:80 answers
 * maps.google.com. The JVM must run with -Djdk.net.hosts.file (those hosts to 127.0.0.1), the trust
 * store and -Dtest.tls.keystore=&lt;server.p12&gt; (password changeit), as build/test-tls.sh prepares.
 *
 * Start: {@code backend.BackendServer.start()} (once per JVM; later calls return at once), or run
 * this class (its main starts the servers and waits).
 * Answers are computed from resources/backend/cooperativa.json and from what earlier requests
 * stored; {@link #expireTokens()} makes every issued token expire (next call answers Result 99) and
 * {@link #reset()} reloads the data file and forgets sessions and stored requests.
 */
public final class BackendServer {

    /** Handler of one path: returns the JSON answer, or a {@link Binario} for files. */
    interface Rota {
        Object atende(Requisicao r) throws Exception;
    }

    /** A non-JSON answer (PDF downloads, images). */
    static final class Binario {
        final String mTipo;
        final byte[] mBytes;

        Binario(String tipo, byte[] bytes) {
            mTipo = tipo;
            mBytes = bytes;
        }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static final String[] PREFIXOS = {"/apps-new/proxy/api", "/apps-new/api"};
    private static final String CONTROLE = "/__backend/";
    private static final String PROPRIEDADE_INICIADO = "backend.server.started";
    /** Loopback address to serve on; the hosts file of build/test-tls.sh maps the app's hosts to it. */
    private static final String IP = System.getProperty("backend.ip", "127.0.0.1");

    private static final Map<String, Rota> mPrivadas = new HashMap<>();
    private static final Map<String, Rota> mPublicas = new HashMap<>();
    private static Dados mDados;
    private static volatile boolean mForaDoAr;
    private static HttpsServer mHttps;
    private static HttpServer mHttp;

    private BackendServer() {
    }

    /**
     * Starts both servers once per JVM. A second copy of this class (another Robolectric sandbox
     * class loader) finds the JVM-wide flag and leaves the running server alone.
     */
    public static synchronized void start() {
        if (mDados != null || System.getProperty(PROPRIEDADE_INICIADO) != null) {
            return;
        }
        try {
            registraRotas();
            mDados = new Dados();
            InetAddress local = InetAddress.getByName(IP);
            mHttps = HttpsServer.create(new InetSocketAddress(local, 443), 0);
            mHttps.setHttpsConfigurator(new HttpsConfigurator(contextoTls()));
            mHttp = HttpServer.create(new InetSocketAddress(local, 80), 0);
            for (HttpServer servidor : new HttpServer[]{mHttps, mHttp}) {
                servidor.createContext("/", BackendServer::atende);
                servidor.setExecutor(Executors.newCachedThreadPool(tarefa -> {
                    Thread t = new Thread(tarefa, "backend");
                    t.setDaemon(true);
                    return t;
                }));
                servidor.start();
            }
            System.setProperty(PROPRIEDADE_INICIADO, "1");
        } catch (BindException e) {
            throw new IllegalStateException("backend: ports 443/80 of " + IP + " are taken", e);
        } catch (Exception e) {
            throw new IllegalStateException("backend: could not start", e);
        }
    }

    /** Starts the servers and keeps the JVM running (the servers' threads are daemons). */
    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("backend: serving https://127.0.0.1:443 and http://127.0.0.1:80");
        Thread.currentThread().join();
    }

    /** Every token issued so far expires: the next call that carries one answers Result 99. */
    public static void expireTokens() {
        comando("expirar");
    }

    /** Reloads the data file and forgets sessions and everything stored by earlier requests. */
    public static void reset() {
        comando("reiniciar");
    }

    /** The server stops answering the app (HTTP 503, as when it is out of reach) or answers again. */
    public static void foraDoAr(boolean fora) {
        comando(fora ? "desligar" : "religar");
    }

    private static void comando(String nome) {
        start();
        if (mDados != null) {
            executa(nome);
            return;
        }
        // The server runs under another class loader of this JVM: ask it over plain http.
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://" + IP + CONTROLE + nome).openConnection();
            c.setRequestMethod("POST");
            c.getResponseCode();
            c.disconnect();
        } catch (IOException e) {
            throw new IllegalStateException("backend: " + nome, e);
        }
    }

    private static synchronized void executa(String nome) {
        if (nome.equals("expirar")) {
            mDados.expiraSessoes();
        } else if (nome.equals("reiniciar")) {
            mDados = new Dados();
            mForaDoAr = false;
        } else {
            mForaDoAr = nome.equals("desligar");
        }
    }

    private static SSLContext contextoTls() throws Exception {
        String arquivo = System.getProperty("test.tls.keystore");
        if (arquivo == null) {
            throw new IllegalStateException("-Dtest.tls.keystore is not set (see build/test-tls.sh)");
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(arquivo)) {
            ks.load(in, "changeit".toCharArray());
        }
        // The JDK's own provider serves, whatever Robolectric installed first.
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    static void privada(String metodoCaminho, Rota rota) {
        mPrivadas.put(metodoCaminho.toLowerCase(Locale.ROOT), rota);
    }

    static void publica(String metodoCaminho, Rota rota) {
        mPublicas.put(metodoCaminho.toLowerCase(Locale.ROOT), rota);
    }

    private static void registraRotas() {
        if (!mPublicas.isEmpty()) {
            return;
        }
        RotasSessao.registra();
        RotasCarteira.registra();
        RotasFinanceiro.registra();
        RotasGuia.registra();
        RotasAtendimento.registra();
        RotasSaude.registra();
        RotasContato.registra();
    }

    private static void atende(HttpExchange ex) throws IOException {
        Object resposta;
        int status = 200;
        try {
            Requisicao r = le(ex);
            if (mForaDoAr && !r.mCaminho.startsWith(CONTROLE)) {
                status = 503;
                resposta = Json.erro("Serviço indisponível.");
            } else {
                resposta = roteia(r);
                if (resposta == null) {
                    System.err.println("backend: no route for " + r.mMetodo + " " + r.mCaminho);
                    status = 404;
                    resposta = Json.erro("Serviço não encontrado: " + r.mCaminho);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            resposta = Json.erro("Erro interno: " + e);
        }
        byte[] corpo;
        String tipo;
        if (resposta instanceof Binario) {
            corpo = ((Binario) resposta).mBytes;
            tipo = ((Binario) resposta).mTipo;
        } else {
            corpo = GSON.toJson((JsonElement) resposta).getBytes(StandardCharsets.UTF_8);
            tipo = "application/json; charset=utf-8";
        }
        ex.getResponseHeaders().set("Content-Type", tipo);
        ex.sendResponseHeaders(status, corpo.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(corpo);
        }
    }

    private static Object roteia(Requisicao r) throws Exception {
        String host = r.header("Host").toLowerCase(Locale.ROOT);
        if (r.mCaminho.startsWith(CONTROLE)) {
            executa(r.mCaminho.substring(CONTROLE.length()));
            return Json.ok(null);
        }
        if (host.startsWith("api.ipify.org")) {
            return Json.obj("ip", r.mIp);
        }
        if (host.startsWith("ident.me")) {
            return Json.obj("address", r.mIp);
        }
        String chave = (r.mMetodo + " " + r.mCaminho).toLowerCase(Locale.ROOT);
        Rota rota = mPublicas.get(chave);
        if (rota == null) {
            rota = mPrivadas.get(chave);
            if (rota == null) {
                rota = rotaComParametro(r, chave);
                if (rota == null) {
                    return null;
                }
            } else if (r.mSessao == null) {
                return Json.sessaoExpirada();
            }
        }
        synchronized (BackendServer.class) {
            return rota.atende(r);
        }
    }

    /** Paths with a path parameter (GET /avaliacao/{idSolicitacao}): the last segment. */
    private static Rota rotaComParametro(Requisicao r, String chave) {
        int barra = chave.lastIndexOf('/');
        Rota rota = mPublicas.get(chave.substring(0, barra) + "/{}");
        if (rota != null) {
            r.mParametro = r.mCaminho.substring(r.mCaminho.lastIndexOf('/') + 1);
        }
        return rota;
    }

    private static Requisicao le(HttpExchange ex) throws IOException {
        Requisicao r = new Requisicao();
        r.mDados = mDados;
        r.mMetodo = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        r.mHeaders = ex.getRequestHeaders();
        r.mIp = "189.45.201." + (10 + (ex.getRemoteAddress().getPort() % 200));
        String caminho = ex.getRequestURI().getRawPath();
        String minusculo = caminho.toLowerCase(Locale.ROOT);
        for (String prefixo : PREFIXOS) {
            if (minusculo.startsWith(prefixo)) {
                caminho = caminho.substring(prefixo.length());
                break;
            }
        }
        r.mCaminho = URLDecoder.decode(caminho, StandardCharsets.UTF_8);
        r.mQuery = query(ex.getRequestURI().getRawQuery());
        try (InputStream in = ex.getRequestBody()) {
            r.mCorpo = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // A form body's fields are read as the query's.
        if (r.header("Content-Type").startsWith("application/x-www-form-urlencoded")) {
            r.mQuery.putAll(query(r.mCorpo));
        }
        r.mSessao = mDados.sessao(r.token());
        return r;
    }

    private static Map<String, String> query(String bruta) {
        Map<String, String> mapa = new LinkedHashMap<>();
        if (bruta != null) {
            for (String par : bruta.split("&")) {
                int igual = par.indexOf('=');
                String nome = igual < 0 ? par : par.substring(0, igual);
                String valor = igual < 0 ? "" : par.substring(igual + 1);
                mapa.put(URLDecoder.decode(nome, StandardCharsets.UTF_8), URLDecoder.decode(valor, StandardCharsets.UTF_8));
            }
        }
        return mapa;
    }

    /** Parses a request body; an empty or non-object body gives an empty object. */
    static JsonObject objeto(String corpo) {
        try {
            JsonElement e = JsonParser.parseString(corpo);
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }
}
