// Replacement of the operator's REST backend, for tests and the start command (not part of the app).
// Start: backend.BackendServer.start(), or run backend.BackendServer.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.NumberFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map.Entry;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the backend replacement: the cooperative's data, loaded from
 * resources/backend/cooperativa.json, plus the sessions and everything the requests store. Every
 * date of the file but birth dates is moved by whole months so that "dataReferencia" falls on the
 * current month (income-tax years by the whole years of it): open bills stay open, recent
 * authorizations stay recent.
 */
final class Dados {

    static final DateTimeFormatter DATA = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    static final DateTimeFormatter DATA_HORA = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm");
    static final Locale BRASIL = new Locale("pt", "BR");
    private static final Pattern DATA_TEXTO = Pattern.compile("^(\\d{2})/(\\d{2})/(\\d{4})(.*)$");
    private static final Pattern MES_ANO = Pattern.compile("^(\\d{2})/(\\d{4})$");

    /** One login: the person and the card (contract) chosen. */
    static final class Sessao {
        final String mToken;
        final long mPessoaId;
        String mCarteira;
        boolean mExpirada;

        Sessao(String token, long pessoaId, String carteira) {
            mToken = token;
            mPessoaId = pessoaId;
            mCarteira = carteira;
        }
    }

    final JsonObject mRaiz;
    private final Map<String, Sessao> mSessoes = new ConcurrentHashMap<>();
    private final SecureRandom mAleatorio = new SecureRandom();
    private long mSequencia = 1000;

    Dados() {
        try (InputStream in = Dados.class.getResourceAsStream("/backend/cooperativa.json")) {
            mRaiz = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("backend/cooperativa.json", e);
        }
        LocalDate referencia = LocalDate.parse(Json.texto(mRaiz, "dataReferencia"), DATA);
        long meses = ChronoUnit.MONTHS.between(referencia.withDayOfMonth(1), LocalDate.now().withDayOfMonth(1));
        desloca(mRaiz, meses);
    }

    // ---- dates and formats

    private static void desloca(JsonElement e, long meses) {
        if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                if (a.get(i).isJsonPrimitive()) {
                    a.set(i, deslocaTexto(a.get(i).getAsJsonPrimitive(), meses));
                } else {
                    desloca(a.get(i), meses);
                }
            }
        } else if (e.isJsonObject()) {
            for (Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
                if (m.getKey().equals("dtNasc")) {
                    continue;
                }
                if (m.getKey().equals("ano") && m.getValue().getAsString().matches("\\d{4}")) {
                    m.setValue(new JsonPrimitive(String.valueOf(Integer.parseInt(m.getValue().getAsString()) + Math.floorDiv(meses, 12))));
                    continue;
                }
                if (m.getValue().isJsonPrimitive()) {
                    m.setValue(deslocaTexto(m.getValue().getAsJsonPrimitive(), meses));
                } else {
                    desloca(m.getValue(), meses);
                }
            }
        }
    }

    private static JsonPrimitive deslocaTexto(JsonPrimitive p, long meses) {
        if (!p.isString() || meses == 0) {
            return p;
        }
        String s = p.getAsString();
        Matcher m = DATA_TEXTO.matcher(s);
        if (m.matches()) {
            LocalDate d = LocalDate.of(Integer.parseInt(m.group(3)), Integer.parseInt(m.group(2)), 1).plusMonths(meses);
            int dia = Math.min(Integer.parseInt(m.group(1)), d.lengthOfMonth());
            return new JsonPrimitive(d.withDayOfMonth(dia).format(DATA) + m.group(4));
        }
        m = MES_ANO.matcher(s);
        if (m.matches()) {
            LocalDate d = LocalDate.of(Integer.parseInt(m.group(2)), Integer.parseInt(m.group(1)), 1).plusMonths(meses);
            return new JsonPrimitive(d.format(DateTimeFormatter.ofPattern("MM/yyyy")));
        }
        return p;
    }

    static LocalDate data(String texto) {
        try {
            return LocalDate.parse(texto.length() > 10 ? texto.substring(0, 10) : texto, DATA);
        } catch (RuntimeException e) {
            return null;
        }
    }

    static LocalDateTime dataHora(String texto) {
        try {
            return LocalDateTime.parse(texto, DATA_HORA);
        } catch (RuntimeException e) {
            LocalDate d = data(texto);
            return d == null ? null : d.atStartOfDay();
        }
    }

    /** True when the date lies within [inicio, fim]; an empty or unreadable bound is open. */
    static boolean noPeriodo(String texto, String inicio, String fim) {
        LocalDate d = data(texto);
        LocalDate i = data(inicio);
        LocalDate f = data(fim);
        return d != null && (i == null || !d.isBefore(i)) && (f == null || !d.isAfter(f));
    }

    static String hoje() {
        return LocalDate.now().format(DATA);
    }

    static String agora() {
        return LocalDateTime.now().format(DATA_HORA);
    }

    static String moeda(double valor) {
        return NumberFormat.getCurrencyInstance(BRASIL).format(valor).replace('\u00a0', ' ');
    }

    static String digitos(String s) {
        return s == null ? "" : s.replaceAll("\\D", "");
    }

    static int idade(String dtNasc) {
        LocalDate d = data(dtNasc);
        return d == null ? 0 : (int) ChronoUnit.YEARS.between(d, LocalDate.now());
    }

    synchronized long proximoId() {
        return ++mSequencia;
    }

    // ---- records

    JsonObject coop() {
        return mRaiz.getAsJsonObject("cooperativa");
    }

    List<JsonObject> lista(String nome) {
        return Json.lista(mRaiz, nome);
    }

    /** Adds a record to a list of the data (what a POST stores). */
    JsonObject adiciona(String nome, JsonObject registro) {
        if (!mRaiz.has(nome)) {
            mRaiz.add(nome, new JsonArray());
        }
        mRaiz.getAsJsonArray(nome).add(registro);
        return registro;
    }

    void remove(String nome, JsonObject registro) {
        mRaiz.getAsJsonArray(nome).remove(registro);
    }

    JsonObject pessoa(long pessoaId) {
        return Json.primeiro(lista("pessoas"), p -> Json.inteiro(p, "pessoaId") == pessoaId);
    }

    JsonObject pessoaPorCpf(String cpf) {
        String d = digitos(cpf);
        return Json.primeiro(lista("pessoas"), p -> digitos(Json.texto(p, "cpf")).equals(d));
    }

    JsonObject carteira(String numero) {
        String d = digitos(numero);
        return d.isEmpty() ? null : Json.primeiro(lista("carteiras"), c -> digitos(Json.texto(c, "carteira")).equals(d));
    }

    List<JsonObject> carteirasDaPessoa(long pessoaId) {
        return Json.filtra(lista("carteiras"), c -> Json.inteiro(c, "pessoaId") == pessoaId);
    }

    /** The person's card in the same contract as the given one, else the person's first card. */
    String carteiraDaPessoa(long pessoaId, String carteiraReferencia) {
        JsonObject ref = carteira(carteiraReferencia);
        List<JsonObject> cartoes = carteirasDaPessoa(pessoaId);
        for (JsonObject c : cartoes) {
            if (ref != null && Json.texto(c, "contrato").equals(Json.texto(ref, "contrato"))) {
                return Json.texto(c, "carteira");
            }
        }
        return cartoes.isEmpty() ? "" : Json.texto(cartoes.get(0), "carteira");
    }

    JsonObject contrato(String id) {
        return Json.primeiro(lista("contratos"), c -> Json.texto(c, "contrato").equals(id));
    }

    JsonObject plano(String planoId) {
        return Json.primeiro(lista("planos"), p -> Json.texto(p, "planoId").equals(planoId));
    }

    JsonObject planoDaCarteira(String carteira) {
        JsonObject c = carteira(carteira);
        JsonObject contrato = c == null ? null : contrato(Json.texto(c, "contrato"));
        return contrato == null ? null : plano(Json.texto(contrato, "planoId"));
    }

    /**
     * The cards the session may act for: holder and dependents of the current contract when the
     * person is its holder, else only the person's own card.
     */
    List<JsonObject> familia(Sessao s) {
        JsonObject propria = carteira(s.mCarteira);
        if (propria == null) {
            return new ArrayList<>();
        }
        if (!Json.logico(propria, "titular")) {
            List<JsonObject> so = new ArrayList<>();
            so.add(propria);
            return so;
        }
        String contrato = Json.texto(propria, "contrato");
        List<JsonObject> l = Json.filtra(lista("carteiras"), c -> Json.texto(c, "contrato").equals(contrato));
        l.sort((a, b) -> Boolean.compare(Json.logico(b, "titular"), Json.logico(a, "titular")));
        return l;
    }

    // ---- sessions

    String novaSessao(long pessoaId, String carteira) {
        byte[] b = new byte[24];
        mAleatorio.nextBytes(b);
        StringBuilder token = new StringBuilder();
        for (byte x : b) {
            token.append(String.format("%02x", x));
        }
        mSessoes.put(token.toString(), new Sessao(token.toString(), pessoaId, carteira));
        return token.toString();
    }

    Sessao sessao(String token) {
        Sessao s = token == null ? null : mSessoes.get(token);
        return s == null || s.mExpirada ? null : s;
    }

    void encerra(String token) {
        mSessoes.remove(token);
    }

    void expiraSessoes() {
        for (Sessao s : mSessoes.values()) {
            s.mExpirada = true;
        }
    }
}
