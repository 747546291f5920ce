/*
 * Draws a rim circle, then, while spinning, a 90-degree bar arc on the same bounds, then an
 * optional centred text. The angle is shared state: onDraw advances it and schedules the next
 * frame, so the bar turns only while mSpinning holds. spin and stopSpinning start and end that
 * loop, and each setter requests a redraw so a change shows at once.
 */
package br.com.drametec.app.hml.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import br.com.drametec.app.hml.R;

/**
 * Busy indicator: a rim circle with a bar arc that turns while spinning, and an optional text in
 * the middle.
 */
public class ProgressWheel extends View {

    // region Fields
    private final Paint mRimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();
    private String mText = "";
    private boolean mSpinning = false;
    private float mAngulo = 0;
    // endregion Fields

    // region Constructor
    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        float densidade = getResources().getDisplayMetrics().density;
        mRimPaint.setStyle(Paint.Style.STROKE);
        mRimPaint.setStrokeWidth(4 * densidade);
        mRimPaint.setColor(ContextCompat.getColor(context, R.color.text_color_grey_light));
        mBarPaint.setStyle(Paint.Style.STROKE);
        mBarPaint.setStrokeWidth(4 * densidade);
        mBarPaint.setStrokeCap(Paint.Cap.ROUND);
        mBarPaint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        mTextPaint.setColor(ContextCompat.getColor(context, R.color.text_color_grey));
    }
    // endregion Constructor

    // region Private/Public Methods
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The square is inset by half the stroke so the outer edge of the ring is not clipped. For
        // example, with a 200x100 view and an 8 px stroke, lado is 100 and meio is 4, so the
        // bounds are 54,4 to 146,96, a square centred in the view.
        float meio = mRimPaint.getStrokeWidth() / 2;
        float lado = Math.min(getWidth(), getHeight());
        mBounds.set(meio + (getWidth() - lado) / 2, meio + (getHeight() - lado) / 2,
                (getWidth() + lado) / 2 - meio, (getHeight() + lado) / 2 - meio);
        canvas.drawArc(mBounds, 0, 360, false, mRimPaint);
        if (mSpinning) {
            // Angle 0 of drawArc points to three o'clock, so subtracting 90 starts the bar at
            // twelve o'clock when mAngulo is 0.
            canvas.drawArc(mBounds, mAngulo - 90, 90, false, mBarPaint);
            // 8 degrees per frame gives one full turn every 45 frames; the modulo keeps the angle
            // within 0 to 359.
            mAngulo = (mAngulo + 8) % 360;
            // One step per frame while the wheel spins.
            postInvalidateOnAnimation();
        }
        if (mText.length() > 0) {
            // ascent is negative, so subtracting half of descent plus ascent moves the baseline
            // down far enough to centre the glyphs vertically on the circle.
            canvas.drawText(mText, mBounds.centerX(),
                    mBounds.centerY() - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
        }
    }

    public void spin() {
        mSpinning = true;
        invalidate();
    }

    public void stopSpinning() {
        mSpinning = false;
        // Resetting the angle makes the next spin start again from the top.
        mAngulo = 0;
        invalidate();
    }

    public boolean isSpinning() {
        return mSpinning;
    }

    public void setText(String text) {
        // Null becomes "" so the length check in onDraw needs no null test.
        mText = text == null ? "" : text;
        invalidate();
    }

    public void setTextColor(int color) {
        mTextPaint.setColor(color);
        invalidate();
    }

    public void setRimColor(int color) {
        mRimPaint.setColor(color);
        invalidate();
    }

    public void setBarColor(int color) {
        mBarPaint.setColor(color);
        invalidate();
    }
    // endregion Private/Public Methods
}
