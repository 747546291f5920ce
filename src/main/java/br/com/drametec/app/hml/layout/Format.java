package br.com.drametec.app.hml.layout;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Number formats and input masks of the edit fields: digits go into the '#' places of a mask, money
 * is typed as cents and shown as 1.234,56.
 */
public class Format {

    // region Private/Public Methods

    /**
     * The number in a formatted text: "1.234,56" and "R$ 1.234,56" give 1234.56, "" gives 0.
     */
    public static double desformataNumero(String valor) {
        if (valor == null) {
            return 0;
        }
        String numero = valor.replaceAll("[^0-9,-]", "").replace(',', '.');
        if (numero.isEmpty() || numero.equals("-")) {
            return 0;
        }
        try {
            return Double.parseDouble(numero);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String formataMoeda(double valor) {
        DecimalFormat format = new DecimalFormat("#,##0.00", new DecimalFormatSymbols(new Locale("pt", "BR")));
        return format.format(valor);
    }

    public static String somenteNumeros(String texto) {
        return texto == null ? "" : texto.replaceAll("[^0-9]", "");
    }

    /**
     * Puts the digits into the '#' places of the mask and stops where the digits end:
     * "###.###.###-##" with "1114447" gives "111.444.7".
     */
    public static String aplicaMascara(String mascara, String digitos) {
        StringBuilder texto = new StringBuilder();
        int d = 0;
        for (int i = 0; i < mascara.length() && d < digitos.length(); i++) {
            char c = mascara.charAt(i);
            if (c == '#') {
                texto.append(digitos.charAt(d++));
            } else {
                texto.append(c);
            }
        }
        return texto.toString();
    }

    private static int lugares(String mascara) {
        return mascara.replaceAll("[^#]", "").length();
    }
    // endregion Private/Public Methods

    /**
     * Keeps an edit text in a mask while it is typed in. With several masks, the shortest one that
     * holds the digits is used, e.g. an 8-digit and a 9-digit phone. onCompleto runs each time the
     * longest mask is filled. The field's key listener must accept the mask's punctuation (the
     * phone input type does; the number one drops it).
     */
    public static class Mascara implements TextWatcher {

        private final EditText mEditText;
        private final String[] mMascaras;
        private boolean mEditando = false;

        public Mascara(EditText editText, String... mascaras) {
            mEditText = editText;
            mMascaras = mascaras;
        }

        protected void onCompleto(String texto) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (mEditando) {
                return;
            }
            String digitos = somenteNumeros(s.toString());
            String mascara = mMascaras[mMascaras.length - 1];
            for (String m : mMascaras) {
                if (digitos.length() <= lugares(m)) {
                    mascara = m;
                    break;
                }
            }
            if (digitos.length() > lugares(mascara)) {
                digitos = digitos.substring(0, lugares(mascara));
            }
            String texto = aplicaMascara(mascara, digitos);
            if (!texto.equals(s.toString())) {
                mEditando = true;
                s.replace(0, s.length(), texto);
                mEditText.setSelection(s.length());
                mEditando = false;
            }
            if (digitos.length() == lugares(mMascaras[mMascaras.length - 1])) {
                onCompleto(texto);
            }
        }
    }

    /**
     * Keeps an edit text as money while it is typed in: the digits are cents, so typing 1, 2, 3
     * shows 0,01, 0,12 and 1,23. An empty field stays empty.
     */
    public static class MascaraMoeda implements TextWatcher {

        private final EditText mEditText;
        private boolean mEditando = false;

        public MascaraMoeda(EditText editText) {
            mEditText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (mEditando) {
                return;
            }
            String digitos = somenteNumeros(s.toString()).replaceFirst("^0+", "");
            // Up to 13 digits, so the cents fit in a long.
            if (digitos.length() > 13) {
                digitos = digitos.substring(0, 13);
            }
            String texto = digitos.isEmpty() ? "" : formataMoeda(Long.parseLong(digitos) / 100.0);
            if (!texto.equals(s.toString())) {
                mEditando = true;
                s.replace(0, s.length(), texto);
                mEditText.setSelection(s.length());
                mEditando = false;
            }
        }
    }
}
