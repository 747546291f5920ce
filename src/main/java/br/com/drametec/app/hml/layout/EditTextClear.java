package br.com.drametec.app.hml.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;

import br.com.drametec.app.hml.R;

/**
 * Classe customizada para exibir o botão de limpar o edit text e a ação para limpar o texto
 */
public class EditTextClear extends androidx.appcompat.widget.AppCompatEditText {

    private Context mContext;

    private Drawable drawableRight;
    private Drawable drawableLeft;
    private Drawable drawableTop;
    private Drawable drawableBottom;

    private int actionX, actionY;

    private DrawableClickListener clickListener;

    /**
     * These values differ from EditTextClearCustom's constants of the same names, which are 0 and
     * 1.
     */
    public static final int INPUT_TYPE_NORMAL= 1;
    public static final int INPUT_TYPE_PASSWORD = INPUT_TYPE_NORMAL + 1;


    /**
     * Variável que exibe o ícone do lado esquerdo do texto do edit text
     */
    private int mDrawableLeft;

    public EditTextClear(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public EditTextClear(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    private void init() {

        /**
         * Tipo de inicialização: texto normal, com a primeira letra de cada frase em maiúscula
         */
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        // This runs inside the constructor, where mDrawableLeft is still 0, so no left icon or
        // padding is applied here. setImageCompoundDrawables sets them later.
        setCompoundDrawablesWithIntrinsicBounds(mDrawableLeft, 0, 0, 0);

        if (mDrawableLeft > 0) {
            setCompoundDrawablePadding(10);
        }

        // Only a tap on the right drawable acts. setText("") reaches onTextChanged with length 0,
        // so the clear icon is not shown again before setClear(false) removes it.
        this.setDrawableClickListener(new DrawableClickListener() {
            @Override
            public void onClick(DrawablePosition target) {
                switch (target) {
                    case RIGHT:
                        EditTextClear.this.setText("");
                        EditTextClear.this.setClear(false);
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
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
    }

    /**
     * Method that draws a compound image on the edittext, you must pass the resource
     *
     * @param drawableLeft
     */
    public void setImageCompoundDrawables(int drawableLeft) {
        mDrawableLeft = drawableLeft;
        setCompoundDrawablesWithIntrinsicBounds(mDrawableLeft, 0, 0, 0);
        if (mDrawableLeft > 0) {
            setCompoundDrawablePadding(10);
        }
    }

    /**
     * Overrides o setCompoundDrawables.
     * Guarda os Drawables não nulos (e sempre o da direita) para identificar os toques sobre eles
     * e repassa todos ao setCompoundDrawables original.
     *
     * @param left   Drawable da esquerda.
     * @param top    Drawable de cima.
     * @param right  Drawable da direita.
     * @param bottom Drawable de baixo.
     */
    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // Left, top and bottom are replaced only when non-null; a null argument keeps the previous
        // reference, and onTouchEvent still tests it. The right one is always replaced.
        if (left != null) {
            drawableLeft = left;

        }

        drawableRight = right;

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

        // Only ACTION_DOWN is examined. Checks run bottom, top, left, then right, and the first
        // hit wins.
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
                // This is 13dp in pixels, rounded. At density 3.0, 13 * 3 + 0.5 = 39.5, which
                // truncates to 39.
                int extraTapArea = (int) (13 * getResources().getDisplayMetrics().density + 0.5);

                x = actionX;
                y = actionY;

                // Bounds start at 0,0, so a touch inside the left icon matches directly. Otherwise
                // the point is pulled up and left by the extra area, and each axis falls back to
                // the raw value when the shift would reach 0 or less.
                if (!bounds.contains(actionX, actionY)) {
                    /** Gives the +13dp area for tapping. */
                    x = actionX - extraTapArea;
                    y = actionY - extraTapArea;

                    if (x <= 0) {
                        x = actionX;
                    }

                    if (y <= 0) {
                        y = actionY;
                    }

                    /** Creates square from the smallest value */
                    if (x < y) {
                        y = x;
                    }
                }

                if (bounds.contains(x, y) && clickListener != null) {
                    clickListener.onClick(DrawableClickListener.DrawablePosition.LEFT);
                    // The DOWN is turned into a cancel and is not consumed, so no click and no
                    // later events of this gesture reach the view.
                    event.setAction(MotionEvent.ACTION_CANCEL);

                    return false;
                }


            }

            if (drawableRight != null) {
                Rect bounds = null;
                bounds = drawableRight.getBounds();

                int x, y;
                // Here the extra area is 13 raw pixels, not dp.
                int extraTapArea = 13;

                x = actionX + extraTapArea;
                y = actionY - extraTapArea;

                // Converts the touch to a distance from the right edge so it can be tested against
                // the right drawable's bounds, which start at 0,0. Example: width 600 and touch at
                // x 580 give 600 - (580 + 13) = 7.
                x = getWidth() - x;
                if (x <= 0) {
                    x += extraTapArea;
                }
                if (y <= 0)
                    y = actionY;

                if (bounds.contains(x, y) && clickListener != null) {
                    clickListener.onClick(DrawableClickListener.DrawablePosition.RIGHT);
                    event.setAction(MotionEvent.ACTION_CANCEL);
                    return false;
                }
                return super.onTouchEvent(event);
            }
        }

        return super.onTouchEvent(event);
    }

    @Override
    protected void finalize() throws Throwable {
        drawableRight = drawableBottom = drawableLeft = drawableTop = null;
        super.finalize();
    }

    public void setDrawableClickListener(DrawableClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    protected void onTextChanged(CharSequence s, int start, int lengthBefore, int lengthAfter) {
        // Shows the clear icon when text is present and no right icon is shown yet. Within this
        // class only the right-drawable click hides it again.
        if (getText().length() >= 1 && drawableRight == null) {
            setClear(true);
        }
        super.onTextChanged(s, start, lengthBefore, lengthAfter);
    }

    public void setClear(boolean clear) {
        if (clear) {
            setCompoundDrawablesWithIntrinsicBounds(mDrawableLeft, 0, R.drawable.ic_cancel_round, 0);
        } else {
            setCompoundDrawablesWithIntrinsicBounds(mDrawableLeft, 0, 0, 0);
        }
        // Keeps the cursor at the end of the text after each change of icons.
        setSelection(getText().length());
    }
}
