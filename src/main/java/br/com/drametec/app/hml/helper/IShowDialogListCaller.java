package br.com.drametec.app.hml.helper;

import android.content.Context;

/**
 * Receives the option picked in ShowDialogListIcon with the data and tag it was opened with.
 */
public interface IShowDialogListCaller {
    void onShowSelectedIndex(int index, String value, Object data, int tag);
    Context getContext();
}
