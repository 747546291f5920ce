package br.com.drametec.app.hml.layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that pages up and down: each page is moved from the horizontal slot to the vertical
 * one, and touches are handed to ViewPager with their axes swapped.
 */
public class VerticalViewPager extends ViewPager {

    // region Constructor
    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setPageTransformer(true, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // position is -1..1 across the visible move; outside it the page is off screen.
                page.setAlpha(position < -1 || position > 1 ? 0 : 1);
                page.setTranslationX(page.getWidth() * -position);
                page.setTranslationY(page.getHeight() * position);
            }
        });
    }
    // endregion Constructor

    // region Private/Public Methods
    private MotionEvent trocaEixos(MotionEvent event) {
        float largura = getWidth();
        float altura = getHeight();
        float x = (event.getY() / altura) * largura;
        float y = (event.getX() / largura) * altura;
        event.setLocation(x, y);
        return event;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean intercepta = super.onInterceptTouchEvent(trocaEixos(event));
        // The children get the event with its real coordinates.
        trocaEixos(event);
        return intercepta;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(trocaEixos(event));
    }
    // endregion Private/Public Methods
}
