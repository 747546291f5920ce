package br.com.drametec.app.hml.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.drametec.app.hml.R;

/**
 * Title bar of a screen (or of a section, in TitleNewCustom): the title, taken from android:text in
 * the layout or set with setTitle.
 */
public class TitleCustom extends LinearLayout {

    // region Fields
    private TextView mTvTitulo;
    // endregion Fields

    // region Constructor
    public TitleCustom(Context context, AttributeSet attrs) {
        this(context, attrs, R.layout.layout_title_custom);
    }

    protected TitleCustom(Context context, AttributeSet attrs, int layout) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(layout, this, true);
        mTvTitulo = view.findViewById(R.id.tv_titulo);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleCustom);
        String titulo = typedArray.getString(R.styleable.TitleCustom_android_text);
        if (titulo != null) {
            mTvTitulo.setText(titulo);
        }
        typedArray.recycle();
    }
    // endregion Constructor

    // region Private/Public Methods
    public void setTitle(String titulo) {
        mTvTitulo.setText(titulo);
    }
    // endregion Private/Public Methods
}
