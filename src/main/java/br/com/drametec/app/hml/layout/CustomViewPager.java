package br.com.drametec.app.hml.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that, when its height is not fixed (wrap_content), takes the height of its tallest
 * page, so it can sit inside a scrolling screen.
 */
public class CustomViewPager extends ViewPager {

    // region Constructor
    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    // endregion Constructor

    // region Private/Public Methods
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int altura = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                altura = Math.max(altura, child.getMeasuredHeight());
            }
            if (altura > 0) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(altura, MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    // endregion Private/Public Methods
}
