// Replacement of the operator's REST backend, for tests and the start command (not part of the app).
// Start: backend.BackendServer.start(), or run backend.BackendServer.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend replacement: one request as the handlers read it. Query parameters, headers
 * and body values come back as "" when absent.
 */
final class Requisicao {

    String mMetodo;
    String mCaminho;
    String mParametro;
    String mIp;
    Map<String, String> mQuery;
    Headers mHeaders;
    String mCorpo;
    Dados mDados;
    Dados.Sessao mSessao;
    private JsonObject mJson;

    String q(String nome) {
        String valor = mQuery.get(nome);
        return valor == null || valor.equals("null") ? "" : valor.trim();
    }

    /** A numeric query parameter (0 when absent or not a number). */
    long qn(String nome) {
        String d = q(nome).replaceAll("[^0-9-]", "");
        try {
            return d.isEmpty() ? 0 : Long.parseLong(d);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    String header(String nome) {
        String valor = mHeaders.getFirst(nome);
        return valor == null ? "" : valor.trim();
    }

    /** The JSON body as an object (empty when the body is empty or not an object). */
    JsonObject corpo() {
        if (mJson == null) {
            mJson = BackendServer.objeto(mCorpo);
        }
        return mJson;
    }

    /** The JSON body as an array (POST bodies that are lists). */
    JsonArray corpoLista() {
        try {
            JsonElement e = JsonParser.parseString(mCorpo);
            return e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
        } catch (RuntimeException e) {
            return new JsonArray();
        }
    }

    String c(String nome) {
        return Json.texto(corpo(), nome);
    }

    /** The session token: the bearer, else a hashLogin / token in the query or in the body. */
    String token() {
        String auth = header("Authorization");
        if (auth.regionMatches(true, 0, "Bearer ", 0, 7)) {
            String t = auth.substring(7).trim();
            if (!t.isEmpty() && !t.equals("null")) {
                return t;
            }
        }
        boolean json = mCorpo != null && mCorpo.trim().startsWith("{");
        for (String nome : new String[]{"hashLogin", "token"}) {
            if (!q(nome).isEmpty()) {
                return q(nome);
            }
            if (json && !c(nome).isEmpty()) {
                return c(nome);
            }
        }
        return "";
    }

    /** The logged-in beneficiary's person record (null without a session). */
    JsonObject pessoa() {
        return mSessao == null ? null : mDados.pessoa(mSessao.mPessoaId);
    }

    /** The session's current card (contract) number. */
    String carteira() {
        return mSessao == null ? "" : mSessao.mCarteira;
    }

    /**
     * A card number sent by the app that must belong to the session's family (holder and
     * dependents of the current contract, or another contract of the same person). Empty means the
     * session's own card. Returns null when the card is not one the session may see.
     */
    String carteiraDaFamilia(String enviada) {
        String numero = Dados.digitos(enviada);
        if (numero.isEmpty()) {
            return carteira();
        }
        List<JsonObject> possiveis = new ArrayList<>(mDados.familia(mSessao));
        possiveis.addAll(mDados.carteirasDaPessoa(mSessao.mPessoaId));
        for (JsonObject c : possiveis) {
            String cpf = Json.texto(mDados.pessoa(Json.inteiro(c, "pessoaId")), "cpf");
            if (Dados.digitos(Json.texto(c, "carteira")).equals(numero) || Dados.digitos(cpf).equals(numero)) {
                return Json.texto(c, "carteira");
            }
        }
        return null;
    }
}
