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
 * Notice shown in place of a screen's content (empty list, failed load): an alert icon over a
 * message, taken from android:text in the layout or set with setText.
 */
public class AlertScreenCustom extends LinearLayout {

    // region Fields
    private TextView mTvMensagem;
    // endregion Fields

    // region Constructor
    public AlertScreenCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_alert_screen_custom, this, true);
        mTvMensagem = view.findViewById(R.id.tv_mensagem);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AlertScreenCustom);
        String mensagem = typedArray.getString(R.styleable.AlertScreenCustom_android_text);
        if (mensagem != null) {
            mTvMensagem.setText(mensagem);
        }
        typedArray.recycle();
    }
    // endregion Constructor

    // region Private/Public Methods
    public void setText(String mensagem) {
        mTvMensagem.setText(mensagem);
    }
    // endregion Private/Public Methods
}
