/*
 * Inflates layout_edit_text_custom into itself and then styles it from XML; init has to run before
 * applyXmlAttributes, which writes into the views init looks up. A text watcher keeps the counter
 * at text length over maxLen. One shared listener forwards taps on the edit text, the arrow button
 * and three containers to the IEditTextCustomCaller given by setOnClickEditTextCustomListener.
 * Errors take two paths: setError puts the platform error on the edit text, while setErro swaps
 * the background of the edit row. Subclasses reach the inner field through getEditText to add
 * masks and filters.
 */
package br.com.drametec.app.hml.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import br.com.drametec.app.hml.R;

/**
 * A labelled edit field with an optional counter, bottom text, "limpar" link, drop-down arrow and
 * progress bar. Attributes are read by position in R.styleable.EditTextCustom, as in
 * EditTextClearCustom.
 */
public class EditTextCustom extends LinearLayout {

    /**
     * These codes are matched against the integer at attribute index 4 in applyXmlAttributes; 0 or
     * any other value leaves the input type from the inflated layout.
     */
    public static final int INPUT_TYPE_PASSWORD = 1;
    public static final int INPUT_TYPE_NO_SUGGESTIONS = 2;
    public static final int INPUT_TYPE_NUMERICO = 3;
    public static final int INPUT_TYPE_EMAIL = 4;
    public static final int INPUT_TYPE_PHONE = 5;
    public static final int INPUT_TYPE_NUMBER_PASSWORD = 6;
    public static final int INPUT_TYPE_MULTI_LINE = 7;
    public static final int INPUT_TYPE_NUMBER_DECIMAL = 8;

    // region Fields
    private Context context;
    private EditText editText;
    private TextView textView;
    private TextView textViewRight;
    private TextView textViewBotton;
    private ProgressBar progressBar;
    private ImageButton btnDown;
    private LinearLayout mLlEditText;
    private RelativeLayout relativeLayout;
    private LinearLayout mLayout;
    private RelativeLayout mRlEdit;
    private TextViewCustom tvLimpar;
    /**
     * Set from the boolean at attribute index 0; when false the counter view is hidden and the
     * watcher never writes to it.
     */
    private boolean contador;
    /**
     * Limit from attribute index 9; above 0 it installs a length filter, and it is always the
     * denominator of the counter text.
     */
    private int maxLen;
    /**
     * Null until setOnClickEditTextCustomListener is called; taps are dropped while it is null.
     */
    private IEditTextCustomCaller mCaller;
    // endregion Fields

    public interface IEditTextCustomCaller {
        void onClickEditTextCustom(EditText editText);
    }

    // region Constructor
    public EditTextCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
        applyXmlAttributes(attrs);
    }
    // endregion Constructor

    // region Private/Public Methods
    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_edit_text_custom, this, true);
        mLlEditText = view.findViewById(R.id.ll_edt_text);
        textView = view.findViewById(R.id.label);
        textViewRight = view.findViewById(R.id.labelRight);
        textViewBotton = view.findViewById(R.id.label_botton);
        editText = view.findViewById(R.id.edit);
        progressBar = view.findViewById(R.id.progress);
        btnDown = view.findViewById(R.id.btn_down);
        relativeLayout = view.findViewById(R.id.container_edit_text_custom);
        tvLimpar = view.findViewById(R.id.tv_limpar);
        mRlEdit = view.findViewById(R.id.rl_edit);
        mLayout = view.findViewById(R.id.layout);

        editText.addTextChangedListener(new TextWatcher() {
            // s is the whole text after the change, so with maxLen 140 and three characters typed
            // the counter reads 3/140. Text set in code, such as the wait text, is counted too.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (contador) {
                    textViewRight.setText(s.length() + "/" + maxLen);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

        tvLimpar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires the watcher, which resets the counter to 0/maxLen.
                editText.setText("");
            }
        });

        // Every part of the field reports a tap to the caller with the inner edit text.
        OnClickListener clique = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCaller != null) {
                    mCaller.onClickEditTextCustom(editText);
                }
            }
        };
        editText.setOnClickListener(clique);
        btnDown.setOnClickListener(clique);
        mLayout.setOnClickListener(clique);
        mRlEdit.setOnClickListener(clique);
        relativeLayout.setOnClickListener(clique);
    }

    private void applyXmlAttributes(AttributeSet attrs) {
        // The indices below are positions in R.styleable.EditTextCustom. The array is recycled at
        // the end, so every read must happen before that.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EditTextCustom);

        String label = typedArray.getString(5);
        if (!TextUtils.isEmpty(label)) {
            textView.setText(label);
        } else {
            textView.setVisibility(View.GONE);
        }

        String labelBotton = typedArray.getString(6);
        if (!TextUtils.isEmpty(labelBotton)) {
            textViewBotton.setText(labelBotton);
        } else {
            textViewBotton.setVisibility(View.GONE);
        }

        String hint = typedArray.getString(3);
        if (!TextUtils.isEmpty(hint)) {
            editText.setHint(hint);
        }

        int sizeLabel = typedArray.getInt(7, 0);
        if (sizeLabel > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeLabel);
        }

        int sizeEditText = typedArray.getInt(13, 0);
        if (sizeEditText > 0) {
            editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeEditText);
        }

        // The length filter replaces any filters from the layout. Mask subclasses such as
        // CPFEditTextCustom clear it again after this constructor, because their masks add
        // punctuation.
        maxLen = typedArray.getInt(9, 0);
        if (maxLen > 0) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLen)});
        }

        contador = typedArray.getBoolean(0, false);
        if (contador) {
            // The counter starts at 0 even if the layout supplied text, since the watcher was
            // added after inflation; it updates on the first change.
            textViewRight.setText("0/" + maxLen);
        } else {
            textViewRight.setVisibility(View.GONE);
        }

        int inputMode = typedArray.getInt(4, 0);
        // Both password codes pick a variation that masks the characters; a value of 0 falls
        // through every branch.
        if (inputMode == INPUT_TYPE_PASSWORD) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else if (inputMode == INPUT_TYPE_NUMBER_PASSWORD) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        } else if (inputMode == INPUT_TYPE_NO_SUGGESTIONS) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        } else if (inputMode == INPUT_TYPE_NUMERICO) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (inputMode == INPUT_TYPE_EMAIL) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                    | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        } else if (inputMode == INPUT_TYPE_PHONE) {
            editText.setInputType(InputType.TYPE_CLASS_PHONE);
        } else if (inputMode == INPUT_TYPE_MULTI_LINE) {
            // Single-line mode is turned off before the multi-line type is set. Max lines and
            // lines come from indices 10 and 11, each 5 when absent.
            editText.setSingleLine(false);
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                    | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            editText.setGravity(Gravity.TOP);
            editText.setMaxLines(typedArray.getInt(10, 5));
            editText.setLines(typedArray.getInt(11, 5));
        } else if (inputMode == INPUT_TYPE_NUMBER_DECIMAL) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED
                    | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }
        // Runs after the input type is chosen, so the font applied here is the last one set on the
        // field.
        editText.setTypeface(TextViewCustom.getTypefaceUnimed(context, editText.getTypeface()));

        // The limpar link is shown only when the boolean at index 8 is true.
        tvLimpar.setVisibility(typedArray.getBoolean(8, false) ? View.VISIBLE : View.GONE);

        // Index 12 true shows the drop-down arrow from the start; setDown does the same later on.
        if (typedArray.getBoolean(12, false)) {
            setDown();
        }

        Drawable iconLeft = typedArray.getDrawable(1);
        Drawable iconRight = typedArray.getDrawable(2);
        // Icons at indices 1 and 2 go on the left and right of the text; the padding of 10 is in
        // pixels.
        if (iconLeft != null || iconRight != null) {
            editText.setCompoundDrawablesWithIntrinsicBounds(iconLeft, null, iconRight, null);
            editText.setCompoundDrawablePadding(10);
        }
        typedArray.recycle();
    }

    /**
     * Shows the platform error on the inner edit text; null removes it, which is how the mask
     * subclasses clear a passed check.
     */
    public void setError(String msg) {
        editText.setError(msg);
    }

    public EditText getEditText() {
        return editText;
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setText(String text) {
        editText.setText(text);
    }

    /**
     * Only focus and cursor change, so a disabled field still passes taps to the caller.
     */
    public void setEnable(boolean enable) {
        editText.setCursorVisible(enable);
        editText.setFocusable(enable);
        editText.setFocusableInTouchMode(enable);
    }

    /**
     * color is a colour resource id, applied to the field and its label.
     */
    public void setEnable(boolean enable, int color) {
        // The colour is set for both states, so re-enabling needs the normal colour passed again.
        setEnable(enable);
        editText.setTextColor(ContextCompat.getColor(context, color));
        textView.setTextColor(ContextCompat.getColor(context, color));
    }

    public void setEnableBackground(boolean enable) {
        // True selects the _enable background and enables the outer container; false restores the
        // default background.
        mLlEditText.setBackgroundResource(enable ? R.drawable.background_edit_text_custom_enable
                : R.drawable.background_edit_text_custom);
        relativeLayout.setEnabled(enable);
    }

    public void setImageDown(int id) {
        btnDown.setImageResource(id);
        // SRC_IN keeps only the image's shape, painted in background_color_grey.
        btnDown.setColorFilter(ContextCompat.getColor(context, R.color.background_color_grey), PorterDuff.Mode.SRC_IN);
        btnDown.setVisibility(View.VISIBLE);
    }

    public void setDown() {
        btnDown.setVisibility(View.VISIBLE);
    }

    /**
     * getDown and getBtnDow return the same button.
     */
    public ImageButton getDown() {
        return btnDown;
    }

    public ImageButton getBtnDow() {
        return btnDown;
    }

    /**
     * Shows the wait text in grey; stopProgressBar clears the field.
     */
    public void startProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
        editText.setTextColor(ContextCompat.getColor(context, R.color.text_color_grey_litle));
        // The wait text passes through the text watcher, so a visible counter shows its length
        // while loading.
        setText(context.getString(R.string.wait));
    }

    public void stopProgressBar() {
        progressBar.setVisibility(View.GONE);
        // Resets the colour to black, replacing any colour set through setEnable(boolean, int),
        // and empties the field.
        editText.setTextColor(ContextCompat.getColor(context, android.R.color.black));
        setText("");
    }

    public void setImeOptions(int imeOptions) {
        editText.setImeOptions(imeOptions);
    }

    public LinearLayout getLayout() {
        return mLayout;
    }

    public RelativeLayout getEditLayout() {
        return mRlEdit;
    }

    public RelativeLayout getRelativeLayout() {
        return relativeLayout;
    }

    /**
     * Only the edit row's background changes; the message from setError is separate and is not
     * cleared here.
     */
    public void setErro(boolean erro) {
        mRlEdit.setBackgroundResource(erro ? R.drawable.background_edit_text_custom_erro
                : R.drawable.background_edit_text_custom);
    }

    public void setOnClickEditTextCustomListener(IEditTextCustomCaller listener) {
        // Replaces any earlier listener; null stops taps being forwarded.
        mCaller = listener;
    }
    // endregion Private/Public Methods
}
