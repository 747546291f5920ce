package br.com.drametec.app.hml.helper;

import org.json.JSONObject;

/**
 * Reads values of a JSON object without checked exceptions: a missing key gives null for text and
 * 0 for numbers.
 */
public class JsonHelper {

    private final JSONObject mJson;

    public JsonHelper(JSONObject json) {
        mJson = json;
    }

    public String getString(String chave) {
        return mJson.isNull(chave) ? null : mJson.optString(chave);
    }

    public int getInt(String chave) {
        return mJson.optInt(chave);
    }

    public long getLong(String chave) {
        return mJson.optLong(chave);
    }
}
