/*
 * Animates a view's height, or width, between 0 and an initial size in pixels, rewriting the
 * layout param and requesting layout on each frame. A collapse ends with the view GONE. The
 * constructor sets the starting size and makes the view VISIBLE right away, before the animation
 * is started.
 */
package br.com.drametec.app.hml.helper;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class DropdownAnimation extends Animation {
    private final int initial;
    private View view;
    private boolean vertical;
    private boolean expand;

    public DropdownAnimation(View view, boolean expand, int duration, int initial, boolean verticalExpansion) {
        this.view = view;
        this.expand = expand;
        this.initial = initial;
        this.vertical = verticalExpansion;

        if ( verticalExpansion ) {
            if ( expand ) {
                view.getLayoutParams().height = 0;
            } else {
                view.getLayoutParams().height = initial;
            }
        } else {
            if ( expand ) {
                view.getLayoutParams().width = 0;
            } else {
                view.getLayoutParams().width = initial;
            }
        }

        view.setVisibility(View.VISIBLE);
        setDuration(duration);
    }

    /**
     * Shortcut for a 1000 ms vertical animation.
     */
    public DropdownAnimation (View view, boolean expand, int initial) {
        this(view, expand, 1000, initial, true);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {

        if ( vertical ) {
            final int newHeight;

            // For initial 300 at interpolatedTime 0.25, expanding gives 75 and collapsing gives
            // 225; the int cast truncates.
            newHeight = expand ?  (int) (initial * interpolatedTime) : (int) (initial * (1 - interpolatedTime));

            view.getLayoutParams().height = newHeight;
        } else {
            final int newWidth;

            newWidth = expand ?  (int) (initial * interpolatedTime) : (int) (initial * (1 - interpolatedTime));

            view.getLayoutParams().width = newWidth;

        }
        view.requestLayout();

        // Visibility changes only on the exact final frame of a collapse; an expanded view keeps
        // its full size.
        if (interpolatedTime == 1 && !expand) {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }

}
