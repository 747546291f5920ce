/*
 * A radio button that replaces its typeface with a UnimedSans font loaded from assets, chosen
 * either from its current style or from an explicit code. Every constructor ends in init, which
 * picks the regular, bold or italic file based on the typeface the button already has.
 */
package br.com.drametec.app.hml.layout;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

public class RadioButtonCustom extends androidx.appcompat.widget.AppCompatRadioButton {

    // region Fields
    private Context mContext;
    // endregion Fields

    // region Constructor
    public RadioButtonCustom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init(attrs);
    }

    public RadioButtonCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(attrs);
    }

    public RadioButtonCustom(Context context) {
        super(context);
        mContext = context;
        init(null);
    }

    /**
     * Sets the text before the font is applied.
     */
    public RadioButtonCustom(Context context, String text, int opcao){
        super(context);
        mContext = context;
        setText(text);
        init(null);
    }
    // endregion Constructor

    // region Private/Public Methods
    private void init(AttributeSet attrs) {
        this.setTypeface();
    }

    /**
     * 0 loads the regular font and 1 the bold one; any other code passes null to setTypeface.
     */
    public void setTypeface(int style){

        Typeface tp = null;
        if(style == 0){
            tp = Typeface.createFromAsset(mContext.getAssets(), "fonts/UnimedSans-Regular.otf");
        }else if(style == 1){
            tp = Typeface.createFromAsset(mContext.getAssets(), "fonts/UnimedSans-Bold.otf");
        }

        setTypeface(tp);
    }

    /**
     * Bold is checked before italic, so a bold italic face gets the bold file, and a null or plain
     * face gets the regular one. Each call loads a new Typeface from assets.
     */
    public void setTypeface(){
        Typeface tf = getTypeface();
        Typeface tp = null;
        if(tf == null) {
            tp = Typeface.createFromAsset(mContext.getAssets(), "fonts/UnimedSans-Regular.otf");
            setTypeface(tp);
        }else if(tf.isBold()) {
            tp = Typeface.createFromAsset(mContext.getAssets(), "fonts/UnimedSans-Bold.otf");
            setTypeface(tp);
        }else if(tf.isItalic()) {
            tp = Typeface.createFromAsset(mContext.getAssets(), "fonts/UnimedSans-RegularItalic.otf");
            setTypeface(tp);
        }else {
            tp = Typeface.createFromAsset(mContext.getAssets(), "fonts/UnimedSans-Regular.otf");
            setTypeface(tp);
        }
    }
    // endregion Private/Public Methods
}
