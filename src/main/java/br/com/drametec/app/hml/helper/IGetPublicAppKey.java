package br.com.drametec.app.hml.helper;

/**
 * Receives the operator's public notification key, or null when the call failed.
 */
public interface IGetPublicAppKey {
    void onGetPublicAppKey(String publicKey);
}
