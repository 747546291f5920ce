package br.com.drametec.app.hml.layout;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view in the UnimedSans asset font that matches its style (regular, bold or italic).
 */
public class TextViewCustom extends AppCompatTextView {

    // region Constructor
    public TextViewCustom(Context context) {
        super(context);
        setTypeface(getTypefaceUnimed(context, getTypeface()));
    }

    public TextViewCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(getTypefaceUnimed(context, getTypeface()));
    }

    public TextViewCustom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(getTypefaceUnimed(context, getTypeface()));
    }
    // endregion Constructor

    // region Private/Public Methods

    /**
     * The asset font for the style of the given typeface; bold wins over italic.
     */
    static Typeface getTypefaceUnimed(Context context, Typeface atual) {
        String fonte = "fonts/UnimedSans-Regular.otf";
        if (atual != null && atual.isBold()) {
            fonte = "fonts/UnimedSans-Bold.otf";
        } else if (atual != null && atual.isItalic()) {
            fonte = "fonts/UnimedSans-RegularItalic.otf";
        }
        return Typeface.createFromAsset(context.getAssets(), fonte);
    }
    // endregion Private/Public Methods
}
