// Replacement of the operator's REST backend, for tests and the start command (not part of the app).
// Start: backend.BackendServer.start(), or run backend.BackendServer.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

/**
 * Part of the backend replacement: building and reading the JSON the app's entities map (Gson,
 * public fields named as in the JSON).
 */
final class Json {

    private Json() {
    }

    /** {"Result":1,"Message":"","Data":data} */
    static JsonObject ok(Object data) {
        return resultado(1, "", data);
    }

    static JsonObject ok(Object data, String mensagem) {
        return resultado(1, mensagem, data);
    }

    /** Result 0 with the message the app shows. */
    static JsonObject erro(String mensagem) {
        return resultado(0, mensagem, null);
    }

    /** Result 99: the token is unknown or expired. */
    static JsonObject sessaoExpirada() {
        return resultado(99, "Sua sessão expirou. Faça o login novamente.", null);
    }

    static JsonObject resultado(int result, String mensagem, Object data) {
        JsonObject o = obj("Result", result, "Message", mensagem);
        if (data != null) {
            o.add("Data", valor(data));
        }
        return o;
    }

    /** An object from name/value pairs. */
    static JsonObject obj(Object... pares) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < pares.length; i += 2) {
            o.add((String) pares[i], valor(pares[i + 1]));
        }
        return o;
    }

    static JsonArray arr(Collection<?> itens) {
        JsonArray a = new JsonArray();
        for (Object item : itens) {
            a.add(valor(item));
        }
        return a;
    }

    static JsonElement valor(Object v) {
        if (v == null) {
            return JsonNull.INSTANCE;
        } else if (v instanceof JsonElement) {
            return (JsonElement) v;
        } else if (v instanceof String) {
            return new JsonPrimitive((String) v);
        } else if (v instanceof Number) {
            return new JsonPrimitive((Number) v);
        } else if (v instanceof Boolean) {
            return new JsonPrimitive((Boolean) v);
        } else if (v instanceof Collection) {
            return arr((Collection<?>) v);
        }
        return BackendServer.GSON.toJsonTree(v);
    }

    static String texto(JsonObject o, String nome) {
        if (o == null) {
            return "";
        }
        JsonElement e = o.get(nome);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static long inteiro(JsonObject o, String nome) {
        String t = texto(o, nome);
        try {
            return t.isEmpty() ? 0 : Long.parseLong(t.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double numero(JsonObject o, String nome) {
        String t = texto(o, nome);
        return t.isEmpty() ? 0 : Double.parseDouble(t);
    }

    static boolean logico(JsonObject o, String nome) {
        String t = texto(o, nome);
        return t.equals("true") || t.equals("1") || t.equalsIgnoreCase("S");
    }

    static List<JsonObject> lista(JsonObject o, String nome) {
        List<JsonObject> l = new ArrayList<>();
        if (o != null && o.has(nome) && o.get(nome).isJsonArray()) {
            for (JsonElement e : o.getAsJsonArray(nome)) {
                l.add(e.getAsJsonObject());
            }
        }
        return l;
    }

    /** True when the array member holds the value (compared as text). */
    static boolean temValor(JsonObject o, String nome, String valor) {
        if (o != null && o.has(nome) && o.get(nome).isJsonArray()) {
            for (JsonElement e : o.getAsJsonArray(nome)) {
                if (e.isJsonPrimitive() && e.getAsString().equals(valor)) {
                    return true;
                }
            }
        }
        return false;
    }

    static List<JsonObject> filtra(List<JsonObject> l, Predicate<JsonObject> p) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject o : l) {
            if (p.test(o)) {
                r.add(o);
            }
        }
        return r;
    }

    static JsonObject primeiro(List<JsonObject> l, Predicate<JsonObject> p) {
        for (JsonObject o : l) {
            if (p.test(o)) {
                return o;
            }
        }
        return null;
    }

    /** A copy holding only the named members (as the entity declares them). */
    static JsonObject campos(JsonObject o, String... nomes) {
        JsonObject c = new JsonObject();
        for (String nome : nomes) {
            if (o.has(nome)) {
                c.add(nome, o.get(nome).deepCopy());
            }
        }
        return c;
    }

    /** A deep copy without the named members (links that only the data file uses). */
    static JsonObject sem(JsonObject o, String... nomes) {
        JsonObject c = o.deepCopy();
        for (String nome : nomes) {
            c.remove(nome);
        }
        return c;
    }

    /** True when the text contains the filter, ignoring case and accents (an empty filter matches). */
    static boolean contem(String texto, String filtro) {
        return filtro == null || filtro.isEmpty() || normaliza(texto).contains(normaliza(filtro));
    }

    static String normaliza(String s) {
        return Normalizer.normalize(s == null ? "" : s, Normalizer.Form.NFD)
                .replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT).trim();
    }
}
