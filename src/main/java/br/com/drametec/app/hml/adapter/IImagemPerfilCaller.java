/*
 * Image callback by int index. Extending Parcelable lets an implementation be placed in an Intent
 * or Bundle.
 */
package br.com.drametec.app.hml.adapter;

import android.os.Parcelable;

public interface IImagemPerfilCaller extends Parcelable {
    void onClickImage(int index);
}
