package br.com.drametec.app.hml.dialog;

import android.os.Parcelable;

/**
 * Receives the carteira of the contract picked in TrocaPlanoDialogFragment. Parcelable, so it
 * travels in the dialog's arguments.
 */
public interface ITrocaPlanoDialogCaller extends Parcelable {
    void onClickTrocarPlano(String carteira);
}
