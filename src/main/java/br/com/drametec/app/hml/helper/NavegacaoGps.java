package br.com.drametec.app.hml.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Starts turn-by-turn navigation to an address in the device's map app.
 */
public class NavegacaoGps {

    /**
     * Navigates to "endereco, bairro, cidade - uf[, pais]"; without a navigation app the address
     * is shown on a map instead.
     */
    public static void iniciarNavegacaoGps(Activity activity, String endereco, String bairro, String cidade, String uf, String pais) {
        StringBuilder destino = new StringBuilder();
        for (String parte : new String[]{endereco, bairro, cidade}) {
            if (!TextUtils.isEmpty(parte)) {
                if (destino.length() > 0)
                    destino.append(", ");
                destino.append(parte);
            }
        }
        if (!TextUtils.isEmpty(uf))
            destino.append(" - ").append(uf);
        if (!TextUtils.isEmpty(pais))
            destino.append(", ").append(pais);

        String query = Uri.encode(destino.toString());
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + query)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + query)));
        }
    }
}
