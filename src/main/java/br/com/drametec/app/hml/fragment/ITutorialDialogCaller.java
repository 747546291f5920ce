package br.com.drametec.app.hml.fragment;

import android.os.Parcelable;

/**
 * Extends Parcelable so implementations can be passed inside fragment arguments.
 */
public interface ITutorialDialogCaller extends Parcelable {

    void pularTutorial();

    void movePageTutorial();

}
