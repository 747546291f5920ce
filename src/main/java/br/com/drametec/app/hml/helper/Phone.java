package br.com.drametec.app.hml.helper;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Phone numbers: dialing and WhatsApp conversations.
 */
public class Phone {

    /**
     * The digits of the number, e.g. "(51) 3333-4444" gives "5133334444"; "" for null.
     */
    public static String format(String numero) {
        return numero == null ? "" : numero.replaceAll("\\D", "");
    }

    /**
     * Opens the dialer with the number; false when there is no number or no dialer.
     */
    public static boolean openPhone(Context context, String numero) {
        if (TextUtils.isEmpty(numero))
            return false;
        try {
            context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + numero)));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens a WhatsApp conversation with the number; a number without the country code (up to 11
     * digits) gets Brazil's 55.
     */
    public static boolean openWhatsApp(Context context, String numero) {
        String digitos = format(numero);
        if (TextUtils.isEmpty(digitos))
            return false;
        if (digitos.length() <= 11)
            digitos = "55" + digitos;
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("whatsapp://send?phone=" + digitos)));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
