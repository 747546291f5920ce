/*
 * Each constructor lets AppCompatCheckBox apply attributes and style, then swaps the typeface for
 * the one TextViewCustom.getTypefaceUnimed derives from the current typeface. CheckBoxGroupCustom
 * builds its options with the one-argument form.
 */
package br.com.drametec.app.hml.layout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

/**
 * Check box in the UnimedSans asset font that matches its style.
 */
public class CheckButtonCustom extends AppCompatCheckBox {

    // region Constructor
    public CheckButtonCustom(Context context) {
        super(context);
        // This runs after super, so the typeface passed in already carries the style from
        // attributes.
        setTypeface(TextViewCustom.getTypefaceUnimed(context, getTypeface()));
    }

    public CheckButtonCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(TextViewCustom.getTypefaceUnimed(context, getTypeface()));
    }

    public CheckButtonCustom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(TextViewCustom.getTypefaceUnimed(context, getTypeface()));
    }
    // endregion Constructor
}
