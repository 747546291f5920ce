/*
 * A labelled input field: it inflates a layout holding an EditTextClear plus label, counter,
 * bottom label, progress bar, buttons and a clear link, then configures them from XML attributes.
 * The view's tag holds the current input mode, set from the XML attribute and toggled between 0
 * and 1 by the touch listener when the right compound icon is tapped. Clicks on the edit text, the
 * down button and three containers all go to one optional IEditTextCustomCaller with the same edit
 * text. init must run before applyXmlAttributes, because the latter writes to the views that init
 * looks up.
 */
package br.com.drametec.app.hml.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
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
import android.view.MotionEvent;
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
 * Seta o modo de digitação do edittext de acordo com o Input_Type
 * indicado no caso do INPUT_TYPE_NORMAL as letras aparecem ao serem digitadas
 * o INPUT_TYPE_PASSWORD aparecem somente * para senhas
 */
public class EditTextClearCustom extends LinearLayout {

    /**
     * These values are compared with the integer attribute at index 4 in applyXmlAttributes, and
     * most of them are also stored as the view's tag.
     */
    public static final int INPUT_TYPE_NORMAL = 0;
    public static final int INPUT_TYPE_PASSWORD = 1;
    public static final int INPUT_TYPE_NO_SUGGESTIONS = 2;
    public static final int INPUT_TYPE_NUMERICO = 3;
    public static final int INPUT_TYPE_EMAIL = 4;
    public static final int INPUT_TYPE_PHONE = 5;
    public static final int INPUT_TYPE_NUMBER_PASSWORD = 6;
    public static final int INPUT_TYPE_MULTI_LINE = 7;
    public static final int INPUT_TYPE_NUMBER_DECIMAL = 8;

    private Context context;
    private EditTextClear editText;
    private TextView textView;
    private TextView textViewRight;
    private TextView textViewBotton;
    private ProgressBar progressBar;
    private ImageButton btnPesquisar;
    private ImageButton btnDown;
    private LinearLayout mLlEditText;
    private RelativeLayout relativeLayout;
    private LinearLayout mLayout;
    private RelativeLayout mRlEdit;
    private TextViewCustom tvLimpar;

    /**
     * Stays null when the one-argument constructor is used, because only applyXmlAttributes
     * assigns it.
     */
    private Boolean limpar;

    /**
     * Also null without XML attributes; the text watcher tests it with Boolean.TRUE.equals, so
     * null counts as off.
     */
    private Boolean contador;
    /**
     * Zero means no length filter; the value is also the denominator of the counter text.
     */
    private int maxLen;

    /**
     * Null until setOnClickEditTextCustomListener is called; every click handler checks for null
     * before forwarding.
     */
    private IEditTextCustomCaller mCaller;

    public interface IEditTextCustomCaller {
        public void onClickEditTextCustom(EditText editText);
    }

    public EditTextClearCustom(final Context context, AttributeSet attrs) {
        super(context, attrs);

        // The context is stored before init, because init uses it to get the inflater.
        this.context = context;
        init();
        applyXmlAttributes(attrs);
    }

    public EditTextClearCustom(Context context) {
        // The code-only path skips applyXmlAttributes, so the counter, clear link and XML icons
        // stay unset and the labels keep their layout defaults.
        super(context);
        this.context = context;
        init();
    }

    private void init() {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true the inflated children are added to this LinearLayout, so the
        // lookups below search its own subtree.
        View convertView = inflater.inflate(R.layout.layout_edit_text_clear, this, true);
        mLlEditText = (LinearLayout)convertView.findViewById(R.id.ll_edt_text);
        textView = (TextView) convertView.findViewById(R.id.label);
        textViewRight = (TextView) convertView.findViewById(R.id.labelRight);
        textViewBotton = (TextView) convertView.findViewById(R.id.label_botton);
        // The cast requires R.id.edit in the layout to be an EditTextClear; any other view type
        // throws ClassCastException here.
        editText = (EditTextClear) convertView.findViewById(R.id.edit);
        progressBar = (ProgressBar) convertView.findViewById(R.id.progress);
        btnPesquisar = (ImageButton) convertView.findViewById(R.id.btn_pesquisa);
        btnDown = (ImageButton) convertView.findViewById(R.id.btn_down);
        relativeLayout = (RelativeLayout)convertView.findViewById(R.id.container_edit_text_custom);
        tvLimpar = (TextViewCustom)convertView.findViewById(R.id.tv_limpar);
        mRlEdit = (RelativeLayout)convertView.findViewById(R.id.rl_edit);
        mLayout = (LinearLayout)convertView.findViewById(R.id.layout);

        // Tag 0 is the starting mode. The touch listener casts the tag to Integer, so it must
        // always hold an Integer.
        setTag(0);

        /**
         * O metodo onTextChanged atualiza o contador de caracteres (ex.: 0/10) à medida
         * que o texto vai sendo digitado, quando o contador está ativo.*/
        editText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(Boolean.TRUE.equals(contador)){
                    // s is the whole current text, so with 3 characters and maxLen 10 the counter
                    // reads "3/10".
                    textViewRight.setText(String.valueOf(s.length()) + "/" + String.valueOf(maxLen));
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

        editText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of getCompoundDrawables is the right drawable. Returning false leaves
                // the touch to EditTextClear's own handling.
                if (getEditText().getCompoundDrawables()[2] == null) {
                    return false;
                }
                // The hit test takes the rightmost strip as wide as the icon: for a width of 400
                // and an icon 48 wide, an UP at x 352 or more counts.
                if (event.getAction() == MotionEvent.ACTION_UP
                        && event.getX() >= (getEditText().getWidth() - getEditText().getCompoundDrawables()[2].getBounds().width())) {
                    // Toque no ícone da direita: alterna entre ocultar e mostrar a senha
                    if ((Integer) getTag() == 0) {
                        // Passing 0 for the left slot removes any left icon while the password
                        // icon is swapped.
                        getEditText().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_password_off, 0);
                        getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        setTag(1);
                    } else if ((Integer) getTag() == 1) {
                        getEditText().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_password_on, 0);
                        getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                        setTag(0);
                    }
                    // The tap is consumed even when the tag is neither 0 nor 1, so the edit text's
                    // own touch handling, including its click, does not run for it.
                    return true;
                }
                return false;
            }
        });

        tvLimpar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires the watcher, so an active counter returns to
                // "0/maxLen".
                editText.setText("");
            }
        });

        //Setando o evento de click nos elementos da tela
        getEditText().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same null check and forwarding appear in every handler below, so any of
                // these areas gives the caller the same edit text.
                if (mCaller != null) {
                    mCaller.onClickEditTextCustom(getEditText());
                }
            }
        });

        getDown().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCaller != null) {
                    mCaller.onClickEditTextCustom(getEditText());
                }
            }
        });

        getLayout().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCaller != null) {
                    mCaller.onClickEditTextCustom(getEditText());
                }
            }
        });

        getEditLayout().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCaller != null) {
                    mCaller.onClickEditTextCustom(getEditText());
                }
            }
        });

        getRelativeLayout().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCaller != null) {
                    mCaller.onClickEditTextCustom(getEditText());
                }
            }
        });

    }

    private void applyXmlAttributes(AttributeSet attrs) {
        // The integer arguments below are positions within R.styleable.EditTextCustom and must
        // follow the order of that styleable's attributes.
        TypedArray typedArray = this.getContext()
                .obtainStyledAttributes(attrs, R.styleable.EditTextCustom);

        String labelEdit = typedArray
                .getString(5);
        // An empty or missing label hides the label view instead of leaving blank space.
        if(!TextUtils.isEmpty(labelEdit)){
            textView.setText(labelEdit);
        }else{
            textView.setVisibility(View.GONE);
        }

        String labelBotton = typedArray
                .getString(6);
        if(!TextUtils.isEmpty(labelBotton)){
            textViewBotton.setText(labelBotton);
        }else{
            textViewBotton.setVisibility(View.GONE);
        }

        String hint = typedArray
                .getString(3);
        if(!TextUtils.isEmpty(hint)){
            editText.setHint(hint);
        }

        String sizeTitulo = typedArray.getString(7);
        if(!TextUtils.isEmpty(sizeTitulo)){
            // The attribute must be integer text: a value such as "14.5" makes Integer.parseInt
            // throw NumberFormatException before the float parse runs.
            if (Integer.parseInt(sizeTitulo) > 0){
                float size = Float.parseFloat(sizeTitulo);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
            }
        }

        String sizeEditText = typedArray.getString(13);
        if(!TextUtils.isEmpty(sizeEditText)){
            if (Integer.parseInt(sizeEditText) > 0){
                float size = Float.parseFloat(sizeEditText);
                editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
            }
        }

        maxLen = typedArray
                .getInt(9, 0);
        // The new filter array replaces any filters already on the edit text.
        if(maxLen > 0){
            //Limita a quantidade de caracteres do EditText a maxLen
            editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxLen)});
        }

        contador = typedArray
                .getBoolean(0, false);

        if(contador){
            // The counter starts at "0/" plus the limit, for example "0/0" when no maximum is set.
            textViewRight.setText("0/" + maxLen);
        }else{
            textViewRight.setVisibility(View.GONE);
        }

        // Define o tipo de entrada do edittext conforme o modo informado no XML
        int inputMode = typedArray
                .getInt(4, 0);
        // A missing attribute or 0 leaves the text input type that EditTextClear.init set. Each
        // branch stores its mode in the tag, except the decimal branch, which leaves the tag
        // unchanged.
        if(inputMode > 0){
            if (inputMode == INPUT_TYPE_NORMAL) {
                setTag(0);
                editText
                        .setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            } else if (inputMode == INPUT_TYPE_PASSWORD) {
                // Starting at tag 1 means the first tap on the right icon takes the branch that
                // shows the text.
                setTag(1);
                editText
                        .setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }else if (inputMode == INPUT_TYPE_NUMBER_PASSWORD) {
                setTag(6);
                editText
                        .setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            } else if (inputMode == INPUT_TYPE_NO_SUGGESTIONS) {
                setTag(2);
                editText
                        .setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            } else if (inputMode == INPUT_TYPE_NUMERICO) {
                setTag(3);
                editText
                        .setInputType(InputType.TYPE_CLASS_NUMBER);
            } else if (inputMode == INPUT_TYPE_EMAIL) {
                setTag(4);
                editText
                        .setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            } else if (inputMode == INPUT_TYPE_PHONE) {
                setTag(5);
                editText
                        .setInputType(InputType.TYPE_CLASS_PHONE);
            } else if (inputMode == INPUT_TYPE_MULTI_LINE) {
                setTag(7);
                editText.setSingleLine(false);
                editText.setHorizontalScrollBarEnabled(false);
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                        | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                editText.setGravity(Gravity.TOP);
                // Attribute 10 (default 5) goes to setMaxLines. setLines then sets both the
                // minimum and maximum from attribute 11 (default 5), so attribute 11 decides the
                // height.
                int minLines = typedArray.getInt(10, 5);
                editText.setMaxLines(minLines);
                int maxLines = typedArray.getInt(11, 5);
                editText.setLines(maxLines);
            } else if(inputMode == INPUT_TYPE_NUMBER_DECIMAL){
                editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED
                        | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            }
        }
        // Runs after the input type is set and chooses the asset font from the edit text's
        // typeface at that moment.
        setTypeface();

        limpar = typedArray
                .getBoolean(8, false);

        // The clear link is shown only when attribute 8 is true; it empties the text by itself,
        // separately from EditTextClear's right-icon clear.
        if(limpar){
            tvLimpar.setVisibility(View.VISIBLE);
        }else{
            tvLimpar.setVisibility(View.GONE);
        }

        Drawable icon_right = typedArray.getDrawable(2);
        Drawable icon_left = typedArray.getDrawable(1);

        if(icon_right != null || icon_left != null){
            // Once text is typed, EditTextClear.onTextChanged replaces these with its own left
            // resource and the clear icon, unless a right icon is set here.
            editText.setCompoundDrawablesWithIntrinsicBounds(icon_left, null,
                    icon_right, null);
            // The 10 is in pixels and is applied only when a left icon exists, as in
            // EditTextClear.setImageCompoundDrawables.
            if(icon_left != null)
                editText.setCompoundDrawablePadding(10);
        }
        // Recycling returns the array to the system, so typedArray must not be read after this
        // line.
        typedArray.recycle();
    }

    public void setError(String msg) {
        editText.setError(msg);
    }

    /**
     * Returns the EditTextClear instance typed as EditText; callers need a cast to use setClear
     * directly.
     */
    public EditText getEditText() {
        return this.editText;
    }

    public String getText(){
        return this.editText.getText().toString();
    }

    public void setText(String text){
        editText.setText(text);
    }

    public void setTextSize(int size){
        // The single-argument setTextSize treats the value as scaled pixels (sp).
        editText.setTextSize(size);
    }

    //Por enquanto da forma que ficou desse jeito, ao definir essa imagem no edittext
    //a opção de limpar o edittext não vai funcionar.
    public void setImage(int image){
        // Every other compound slot is set to 0, so a left icon is dropped as well.
        editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, image, 0);
    }

    //Deixa o edittext bloqueado para ser usado para selecionar algum item do
    //openDialog por exemplo.
    public void setEditOpenDialog(){
        // With focus disabled, a tap triggers a click at once without focusing the field, so the
        // click handlers reach mCaller.
        if(editText != null){
            editText.setCursorVisible(false);
            editText.setFocusable(false);
            editText.setFocusableInTouchMode(false);
        }
    }


    public void setEnable(boolean enable) {
        if(editText != null){
            editText.setCursorVisible(enable);
            editText.setFocusable(enable);
            editText.setFocusableInTouchMode(enable);
        }
    }

    public void setEnable(boolean enable, int color){
        if(editText != null){
            setEnable(enable);
            // The color argument is a color resource id and is applied to both the edit text and
            // the label.
            editText.setTextColor(getResources().getColor(color));
            textView.setTextColor(getResources().getColor(color));
        }
    }

    public void setEnableBackground(boolean enable){
        if(enable)
            mLlEditText.setBackgroundResource(R.drawable.background_edit_text_custom_enable);
        else
            mLlEditText.setBackgroundResource(R.drawable.background_edit_text_custom);

        // Only the outer container's enabled state changes here; the edit text's focusability is
        // left as it is.
        relativeLayout.setEnabled(enable);
    }

    public void setImageDown(int id){
        btnDown.setImageResource(id);
        // SRC_IN tints the whole image with the grey resource color, whatever colors the icon has.
        btnDown.setColorFilter(ContextCompat.getColor(context,
                R.color.background_color_grey),
                PorterDuff.Mode.SRC_IN);
        btnDown.setVisibility(View.VISIBLE);
    }

    public void setDown(){
        btnDown.setVisibility(View.VISIBLE);
    }

    public void setPesquisar(){
        btnPesquisar.setVisibility(View.VISIBLE);
    }

    public ImageButton getDown(){
        return btnDown;
    }

    public void startProgressBar(){
        progressBar.setVisibility(View.VISIBLE);
        editText.setTextColor(context.getResources().getColor(R.color.text_color_grey_litle));
        // The wait message is written as real text, so getText returns it while loading and the
        // text listeners react to it.
        setText(context.getString(R.string.wait));
    }

    public void stopProgressBar(){
        progressBar.setVisibility(View.GONE);
        editText.setTextColor(context.getResources().getColor(android.R.color.black));
        // Clearing the text also removes the wait message; any text from before startProgressBar
        // is not restored.
        setText("");
    }

    public void setSaveEnabled_(boolean enabled){
        editText.setSaveEnabled(enabled);
    }

    public void setLabel(String hint){
        // A non-null label does not make the view visible again if XML or an earlier null call hid
        // it.
        if(hint != null){
            textView.setText(hint);
        }else{
            textView.setVisibility(View.GONE);
        }
    }

    public void setHint(String hint){
        // A null hint is ignored, keeping the current hint.
        if(hint != null){
            editText.setHint(hint);
        }
    }

    /**
     * Define a fonte do edittext de acordo com o estilo atual
     * (normal, negrito ou itálico).
     * */
    public void setTypeface(){
        Typeface typeface = editText.getTypeface();
        // Bold is checked before italic, so a bold italic typeface gets the bold font.
        // createFromAsset throws if the font file is missing from the assets.
        if(typeface == null){
            editText.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/UnimedSans-Regular.otf"));
        }else if(typeface.isBold()){
            editText.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/UnimedSans-Bold.otf"));
        }else if(typeface.isItalic()){
            editText.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/UnimedSans-RegularItalic.otf"));
        }else{
            editText.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/UnimedSans-Regular.otf"));
        }
    }

    public void setImeOptions(int imeOptions){
       editText.setImeOptions(imeOptions);
    }

    public ImageButton getBtnPesquisar(){
        return btnPesquisar;
    }

    public ImageButton getBtnDow(){
        return btnDown;
    }

    public LinearLayout getLayout(){
        return mLayout;
    }

    public RelativeLayout getEditLayout(){
        return mRlEdit;
    }

    public RelativeLayout getRelativeLayout(){
        return relativeLayout;
    }

    public void setErro(boolean result){
        // Only the mRlEdit background changes; the EditText error set by setError is separate.
        if(result)
            mRlEdit.setBackground(getResources().getDrawable(R.drawable.background_edit_text_custom_erro));
        else
            mRlEdit.setBackground(getResources().getDrawable(R.drawable.background_edit_text_custom));
    }

    public void setOnClickEditTextCustomListener(IEditTextCustomCaller listener) {
        // Only one listener is kept; a new call replaces the previous one, and null stops the
        // forwarding.
        mCaller = listener;
    }

    //Metodo setClear que usará imagem da classe EditTextClear para ser visualizado.
    public void setClear(boolean result){
        if(editText != null){
            // true shows EditTextClear's clear icon next to its left icon resource, false removes
            // it, and either way the cursor moves to the end of the text.
            editText.setClear(result);
        }
    }
}
