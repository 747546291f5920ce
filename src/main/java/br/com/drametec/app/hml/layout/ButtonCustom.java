/*
 * Each constructor lets the AppCompatButton constructor apply the XML attributes and style first.
 * It then replaces the typeface with the one that TextViewCustom.getTypefaceUnimed derives from
 * the typeface the button already has.
 */
package br.com.drametec.app.hml.layout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * Button in the UnimedSans asset font that matches its style.
 */
public class ButtonCustom extends AppCompatButton {

    // region Constructor
    public ButtonCustom(Context context) {
        super(context);
        // This must follow super, because getTypeface reflects the style only after the superclass
        // has applied it.
        setTypeface(TextViewCustom.getTypefaceUnimed(context, getTypeface()));
    }

    public ButtonCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(TextViewCustom.getTypefaceUnimed(context, getTypeface()));
    }

    public ButtonCustom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(TextViewCustom.getTypefaceUnimed(context, getTypeface()));
    }
    // endregion Constructor
}
