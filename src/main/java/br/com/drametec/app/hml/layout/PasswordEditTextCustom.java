/*
 * Wraps a labelled EditText with a progress spinner and an error line, inflated from
 * layout_password_edit_text_custom. The constructor inflates the children and then applies
 * R.styleable.EditTextCustom attributes: label, hint, text sizes, an input type code from the
 * constants below and a right-hand icon. Callers then drive the inner field through setText,
 * getText, setError, the progress methods and getEditText.
 */
package br.com.drametec.app.hml.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.drametec.app.hml.R;

public class PasswordEditTextCustom extends RelativeLayout {

    // region Constants
    public static final int INPUT_TYPE_NORMAL = 0;
    public static final int INPUT_TYPE_PASSWORD = 1;
    public static final int INPUT_TYPE_NO_SUGGESTIONS = 2;
    public static final int INPUT_TYPE_NUMERICO = 3;
    public static final int INPUT_TYPE_EMAIL = 4;
    public static final int INPUT_TYPE_PHONE = 5;
    public static final int INPUT_TYPE_NUMBER_PASSWORD = 6;
    public static final int INPUT_TYPE_MULTI_LINE = 7;
    // endregion Constants

    // region Fields
    private Context context;
    private TextView textView;
    private EditText editText;
    private ProgressBar progressBar;
    private RelativeLayout relativeLayout;
    private TextView tvErro;
    // endregion Fields

    // region Constructor
    public PasswordEditTextCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
        applyXmlAttributes(attrs);
    }
    // endregion Constructor

    // region Private/Public Methods
    private void init() {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.layout_password_edit_text_custom, this, true);
        this.textView = view.findViewById(R.id.label);
        this.editText = view.findViewById(R.id.edit);
        this.progressBar = view.findViewById(R.id.progress);
        this.relativeLayout = view.findViewById(R.id.container_edit_text_custom);
        this.tvErro = view.findViewById(R.id.tv_erro);
    }

    private void applyXmlAttributes(AttributeSet attributeSet) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, R.styleable.EditTextCustom);

        String hint;
        // Positions within R.styleable.EditTextCustom: 5 is the label, 3 the hint, 7 and 13 the
        // text sizes, 4 the input type and 2 the right icon.
        String label = typedArray.getString(5);
        if (!TextUtils.isEmpty(label)){
            this.textView.setText(label);
        }

        hint = typedArray.getString(3);
        if (!TextUtils.isEmpty(hint)){
            this.editText.setHint(hint);
        }

        //TextSize
        String textSize = typedArray.getString(7);
        // The size string must be a whole number of sp: "16" sets the label to 16sp, zero or a
        // negative number leaves the layout's size, and a string such as "16.5" makes
        // Integer.parseInt throw NumberFormatException.
        if (!TextUtils.isEmpty(textSize) && Integer.parseInt(textSize) > 0) {
            this.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.parseFloat(textSize));
        }

        String valueSizeText = typedArray.getString(13);
        if (!TextUtils.isEmpty(valueSizeText) && Integer.parseInt(valueSizeText) > 0) {
            this.editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.parseFloat(valueSizeText));
        }

        // The default 0 leaves the layout's input type unchanged; codes 1 to 7 map to the branches
        // below, so 4 gives an email keyboard without suggestions, and any other code changes
        // nothing.
        int inputType = typedArray.getInt(4, 0);
        if (inputType > 0) {
            if (inputType == INPUT_TYPE_NORMAL) {
                this.editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            } else if (inputType == INPUT_TYPE_PASSWORD) {
                this.editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else if (inputType == INPUT_TYPE_NUMBER_PASSWORD) {
                this.editText.setInputType(InputType.TYPE_NUMBER_VARIATION_PASSWORD | InputType.TYPE_CLASS_NUMBER);
            } else if (inputType == INPUT_TYPE_NO_SUGGESTIONS) {
                this.editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            } else if (inputType == INPUT_TYPE_NUMERICO) {
                this.editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else if (inputType == INPUT_TYPE_EMAIL) {
                this.editText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS |
                        InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT);
            } else if (inputType == INPUT_TYPE_PHONE) {
                this.editText.setInputType(InputType.TYPE_CLASS_PHONE);
            } else if (inputType == INPUT_TYPE_MULTI_LINE) {
                // Multi-line fields are fixed at five lines, with text starting at the top.
                this.editText.setSingleLine(false);
                this.editText.setHorizontalScrollBarEnabled(false);
                this.editText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES |
                        InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_CLASS_TEXT);
                this.editText.setGravity(Gravity.TOP);
                this.editText.setMaxLines(5);
                this.editText.setLines(5);
            }
        }

        // Runs after the input type is set, so it works on the typeface that setInputType left.
        setTypeface();

        Drawable drawable = typedArray.getDrawable(2);
        if (drawable != null) {
            // Replaces all of the field's compound drawables with this single icon on the right.
            this.editText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        }

        typedArray.recycle();
    }

    /**
     * Null or empty clears the message and removes its space with GONE.
     */
    public void setError(String erro) {
        if (!TextUtils.isEmpty(erro)) {
            this.tvErro.setText(erro);
            this.tvErro.setVisibility(View.VISIBLE);
        } else {
            this.tvErro.setText("");
            this.tvErro.setVisibility(View.GONE);
        }
    }

    public EditText getEditText() {
        return this.editText;
    }

    public String getText() {
        return this.editText.getText().toString();
    }

    public void setText(String text) {
        this.editText.setText(text);
    }

    /**
     * Only the cursor and focus are toggled; the field stays enabled, so setText still changes its
     * text while the user cannot focus it.
     */
    public void setEnable(boolean enable){

        if ( this.editText != null ){
            this.editText.setCursorVisible(enable);
            this.editText.setFocusable(enable);
            this.editText.setFocusableInTouchMode(enable);
        }
    }

    /**
     * Changes only the container's enabled state; the inner field's focus and cursor are
     * untouched.
     */
    public void setEnableBackground(boolean enable){
        this.relativeLayout.setEnabled(enable);
    }

    /**
     * Puts the wait string into the field as grey text, replacing any text the user typed.
     */
    public void startProgressBar() {
        this.progressBar.setVisibility(View.VISIBLE);
        this.editText.setTextColor(this.context.getResources().getColor(R.color.text_color_grey_litle));
        this.setText(context.getString(R.string.wait));
    }

    /**
     * Empties the field rather than restoring the earlier text, and sets the text color to black.
     */
    public void stopProgressBar() {
        this.progressBar.setVisibility(View.GONE);
        this.editText.setTextColor(this.context.getResources().getColor(android.R.color.black));
        this.setText("");
    }

    /**
     * Affects only the inner EditText's state saving; the trailing underscore keeps the method
     * from overriding View.setSaveEnabled, so this layout's own flag is left as it is.
     */
    public void setSaveEnabled_(boolean value) {
        this.editText.setSaveEnabled(value);
    }

    /**
     * Null is ignored, but an empty string clears the label.
     */
    public void setLabel(String label){
        if(label != null){
            this.textView.setText(label);
        }
    }

    /**
     * Null is ignored; an empty string clears the hint.
     */
    public void setHint(String hint) {
        if (hint != null) {
            this.editText.setHint(hint);
        }
    }

    /**
     * Also clears the left, top and bottom icons; passing 0 removes the right one too.
     */
    public void setImage(int value) {
        this.editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, value, 0);
    }

    /**
     * Rebuilds the current typeface with its style reduced to bold, italic or normal; bold is
     * checked first, so a bold italic face becomes plain bold.
     */
    public void setTypeface(){
        Typeface tf = this.editText.getTypeface();

        Typeface typeface;

        if(tf == null) {
            typeface = Typeface.create(this.editText.getTypeface(), Typeface.NORMAL);
        }else if(tf.isBold()) {
            typeface = Typeface.create(this.editText.getTypeface(), Typeface.BOLD);
        }else if(tf.isItalic()) {
            typeface = Typeface.create(this.editText.getTypeface(), Typeface.ITALIC);
        }else {
            typeface = Typeface.create(this.editText.getTypeface(), Typeface.NORMAL);
        }

        this.editText.setTypeface(typeface);
    }
    // endregion Private/Public Methods
}
