/*
 * Copies a text to the system clipboard as a plain-text clip labelled with the app's name, which
 * replaces the current primary clip.
 */
package br.com.drametec.app.hml.helper;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import br.com.drametec.app.hml.R;

/**
 * Puts a text on the device's clipboard.
 */
public class CopyHelper {

    public static void copy(Context context, String texto) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(context.getString(R.string.app_name), texto));
    }
}
