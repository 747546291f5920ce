package br.com.drametec.app.hml.layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that ignores swipes: pages change only through setCurrentItem, so each step can be
 * validated before the next one shows.
 */
public class NonSwipeableViewPager extends ViewPager {

    // region Constructor
    public NonSwipeableViewPager(Context context) {
        super(context);
    }

    public NonSwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    // endregion Constructor

    // region Private/Public Methods
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
    // endregion Private/Public Methods
}
