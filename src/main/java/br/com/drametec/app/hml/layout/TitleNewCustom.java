package br.com.drametec.app.hml.layout;

import android.content.Context;
import android.util.AttributeSet;

import br.com.drametec.app.hml.R;

/**
 * The newer, light title, also used over the sections of a list; it works as TitleCustom.
 */
public class TitleNewCustom extends TitleCustom {

    // region Constructor
    public TitleNewCustom(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.layout_title_new_custom);
    }
    // endregion Constructor
}
