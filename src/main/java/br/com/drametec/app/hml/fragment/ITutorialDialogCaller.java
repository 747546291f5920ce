package br.com.drametec.app.hml.fragment;

import android.os.Parcelable;

/**
 * Extends Parcelable, though the tutorial pages reach their caller as their parent fragment: a
 * parcel cannot carry the live dialog.
 */
public interface ITutorialDialogCaller extends Parcelable {

    void pularTutorial();

    void movePageTutorial();

}
