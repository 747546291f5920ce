package br.com.drametec.app.hml.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import br.com.drametec.app.hml.R;

/**
 * A bordered spinner with an arrow button beside it; callers open the list from the arrow.
 */
public class SpinnerCustom extends LinearLayout {

    // region Fields
    private Spinner mSpinner;
    private ImageButton mBtnDown;
    // endregion Fields

    // region Constructor
    public SpinnerCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_spinner_custom, this, true);
        mSpinner = view.findViewById(R.id.spinner);
        mBtnDown = view.findViewById(R.id.btn_down);
    }
    // endregion Constructor

    // region Private/Public Methods
    public void setAdapter(SpinnerAdapter adapter) {
        mSpinner.setAdapter(adapter);
    }

    public Spinner getSpinner() {
        return mSpinner;
    }

    public ImageButton getDown() {
        return mBtnDown;
    }
    // endregion Private/Public Methods
}
