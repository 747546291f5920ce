// Stand-in for the ScaleRatingBar of the "com.willy.ratingbar" library, which no registry serves:
// written from this app's calls only. A row of stars that holds a whole-star rating, set by touch
// or by code.
package com.willy.ratingbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ScaleRatingBar extends View {

    private static final int NUM_STARS = 5;

    private final Paint mPaintCheia = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintVazia = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mEstrela = new Path();
    private final float mTamanho;
    private final float mEspaco;
    private float mRating = 0;

    public ScaleRatingBar(Context context) {
        this(context, null);
    }

    /**
     * The attribute set goes only to View, so star count, rating and step size given in XML are
     * ignored and five stars are always drawn, unlike the library, which reads them.
     */
    public ScaleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float densidade = getResources().getDisplayMetrics().density;
        mTamanho = 40 * densidade;
        mEspaco = 4 * densidade;
        mPaintCheia.setColor(Color.parseColor("#F47920"));
        mPaintVazia.setColor(Color.parseColor("#D8D8D8"));
    }

    public float getRating() {
        return mRating;
    }

    /**
     * Kept between 0 and the number of stars.
     */
    public void setRating(float rating) {
        mRating = Math.max(0, Math.min(NUM_STARS, rating));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int largura = (int) (NUM_STARS * mTamanho + (NUM_STARS - 1) * mEspaco) + getPaddingLeft() + getPaddingRight();
        int altura = (int) mTamanho + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(largura, widthMeasureSpec), resolveSize(altura, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float raio = mTamanho / 2;
        for (int i = 0; i < NUM_STARS; i++) {
            float cx = getPaddingLeft() + i * (mTamanho + mEspaco) + raio;
            float cy = getPaddingTop() + raio;
            mEstrela.reset();
            // Five outer and five inner points, starting at the top.
            for (int p = 0; p < 10; p++) {
                double angulo = Math.PI / 5 * p - Math.PI / 2;
                float r = p % 2 == 0 ? raio : raio * 0.45f;
                float x = cx + (float) (r * Math.cos(angulo));
                float y = cy + (float) (r * Math.sin(angulo));
                if (p == 0) {
                    mEstrela.moveTo(x, y);
                } else {
                    mEstrela.lineTo(x, y);
                }
            }
            mEstrela.close();
            canvas.drawPath(mEstrela, i < Math.round(mRating) ? mPaintCheia : mPaintVazia);
        }
    }

    /**
     * A touch sets the rating to the star under the finger; nothing happens while disabled.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            float x = event.getX() - getPaddingLeft();
            // A touch sets whole stars with no scaling animation, unlike the library, whose stars
            // scale when touched.
            setRating((float) Math.ceil(x / (mTamanho + mEspaco)));
            if (mRating < 1) {
                setRating(1);
            }
            if (action == MotionEvent.ACTION_UP) {
                performClick();
            }
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
