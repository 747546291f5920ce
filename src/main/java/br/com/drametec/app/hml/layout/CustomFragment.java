package br.com.drametec.app.hml.layout;

import androidx.fragment.app.Fragment;

/**
 * A page of a pager whose host saves, skips or refreshes it through these calls.
 */
public abstract class CustomFragment extends Fragment {

    /**
     * Refills the page's views from data the host has just loaded.
     */
    public abstract void loadView();

    /**
     * Writes the page's values back to the host, validating them first when valida is true.
     * Returns false when the page may not be left. A page without values has nothing to save.
     */
    public boolean salvarDados(boolean valida) {
        return true;
    }

    /**
     * True when the host should skip this page.
     */
    public boolean pularTela() {
        return false;
    }
}
