/*
 * Adds a tap-to-toggle icon to a text field that switches it between hidden password text and
 * visible text. init shows ic_password_off on the right, stores INPUT_TYPE_PASSWORD in the view
 * tag, and installs a listener that passes the tag to setLocked when the right icon is tapped.
 * setLocked switches to the other mode and writes the new mode back to the tag, so the tag records
 * the current mode. onTouchEvent maps a press to one of the compound drawables kept by the
 * setCompoundDrawables override.
 */
package br.com.drametec.app.hml.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

import br.com.drametec.app.hml.R;

public class PasswordEditText extends androidx.appcompat.widget.AppCompatEditText {

    // region Constants
    public static final int INPUT_TYPE_NORMAL = 1;
    public static final int INPUT_TYPE_PASSWORD = 2;
    // endregion Constants

    // region Fields

    private Context mContext;
    private Drawable drawableRight;
    private Drawable drawableLeft;
    private Drawable drawableTop;
    private Drawable drawableBottom;

    /**
     * Coordinates of the latest press, relative to the view.
     */
    private int actionX, actionY;

    private DrawableClickListener clickListener;

    // endregion Fields

    // region Constructor

    public PasswordEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        this.init();
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        this.init();
    }
    // endregion Constructor

    // region Private/Public Methods

    private void init() {
        this.setTag(INPUT_TYPE_PASSWORD);
        this.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_password_off, 0);
        this.setDrawableClickListener(new DrawableClickListener() {
            @Override
            public void onClick(DrawablePosition target) {
                switch (target) {
                    case RIGHT:
                        // The tag holds the current mode: INPUT_TYPE_PASSWORD (2) makes setLocked
                        // switch to visible text and store INPUT_TYPE_NORMAL (1), and the next tap
                        // switches back.
                        int tipoLock = (int) PasswordEditText.this.getTag();
                        PasswordEditText.this.setLocked(tipoLock);
                        break;
                    default:
                        break;
                }
            }

        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * TextView's setCompoundDrawablesWithIntrinsicBounds calls this method, so the icon swaps in
     * setLocked update drawableRight; a null argument keeps the previously stored drawable for
     * that side.
     */
    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        if (left != null) {
            drawableLeft = left;
        }
        if (right != null) {
            drawableRight = right;
        }
        if (top != null) {
            drawableTop = top;
        }
        if (bottom != null) {
            drawableBottom = bottom;
        }
        super.setCompoundDrawables(left, top, right, bottom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a press is checked; moves and releases go straight to the text field.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            actionX = (int) event.getX();
            actionY = (int) event.getY();
            if (drawableBottom != null && drawableBottom.getBounds().contains(actionX, actionY)) {
                clickListener.onClick(DrawableClickListener.DrawablePosition.BOTTOM);
                return super.onTouchEvent(event);
            }

            if (drawableTop != null && drawableTop.getBounds().contains(actionX, actionY)) {
                clickListener.onClick(DrawableClickListener.DrawablePosition.TOP);
                return super.onTouchEvent(event);
            }

            // this works for left since container shares 0,0 origin with bounds
            if (drawableLeft != null) {
                Rect bounds = null;
                bounds = drawableLeft.getBounds();
                int x, y;
                // 13dp converted to pixels and rounded; for example, density 2 gives 26px.
                int extraTapArea = (int) (13 * getResources().getDisplayMetrics().density + 0.5);
                x = actionX;
                y = actionY;
                // A press just outside the icon is shifted back by the extra area: with bounds
                // 0..48, a press at (60,30) and 26px, the point becomes (34,4), which is inside. A
                // shifted coordinate that drops to zero or below keeps its original value, and y
                // is capped at x.
                if (!bounds.contains(actionX, actionY)) {
                    x = (actionX - extraTapArea);
                    y = (actionY - extraTapArea);
                    if (x <= 0) {
                        x = actionX;
                    }
                    if (y <= 0) {
                        y = actionY;
                    }
                    if (x < y) {
                        y = x;
                    }
                }
                if (bounds.contains(x, y) && clickListener != null) {
                    clickListener.onClick(DrawableClickListener.DrawablePosition.LEFT);
                    // The text field never sees this press, and returning false declines the rest
                    // of the gesture, so the field does not also handle this tap.
                    event.setAction(MotionEvent.ACTION_CANCEL);// dispatch
                    return false;
                }
            }

            if (drawableRight != null) {
                Rect bounds = drawableRight.getBounds();
                // Intrinsic bounds start at 0,0, so the press is converted to its distance from
                // the right edge minus 13px and tested against them. For example, width 600 and a
                // press at (570,40) give (17,27), which is inside a 48px icon. A press within 13px
                // of the right edge gets the 13px added back.
                int largura = 0;
                int y = 0;
                int extraTapArea = 13;
                largura = getWidth();
                largura -= (actionX + extraTapArea);
                y = actionY;
                y -= extraTapArea;
                if (largura <= 0) {
                    largura += extraTapArea;
                }
                if (y <= 0) {
                    y = actionY;
                }
                if (bounds.contains(largura, y) && clickListener != null) {
                    clickListener.onClick(DrawableClickListener.DrawablePosition.RIGHT);
                    event.setAction(MotionEvent.ACTION_CANCEL);// dispatch
                    return false;
                }
                return super.onTouchEvent(event);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void finalize() throws Throwable {
        drawableRight = null;
        drawableBottom = null;
        drawableLeft = null;
        drawableTop = null;
        super.finalize();
    }

    public void setDrawableClickListener(DrawableClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * INPUT_TYPE_NORMAL switches to hidden password text; any other value switches to visible text
     * with sentence capitalisation, each with its matching icon and tag.
     */
    public void setLocked(int inputType){
        if (inputType == INPUT_TYPE_NORMAL) {
            this.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_password_off, 0);
            this.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            this.setTag(INPUT_TYPE_PASSWORD);
        } else {
            this.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_password_on, 0);
            this.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            this.setTag(INPUT_TYPE_NORMAL);
        }
        // Puts the cursor after the last character once the input type has changed.
        int length = this.getText().length();
        this.setSelection(length);
    }

    // endregion
}
