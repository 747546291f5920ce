package br.com.drametec.app.hml;

import org.junit.Test;

/**
 * The start command (README): the backend replacement, then the launcher under Robolectric; prints
 * the texts of the visible views of the first screen once the backend has answered.
 */
public class Start extends JobTestBase {
    @Test
    public void start() {
        MainActivity main = abreApp(false);
        espera(() -> textos(main).contains("Guia"));
        System.out.println("=== " + main.getTitle() + " ===\n" + textos(main));
    }
}
