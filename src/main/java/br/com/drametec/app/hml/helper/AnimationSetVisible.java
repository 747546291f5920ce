package br.com.drametec.app.hml.helper;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;

/**
 * Toggles a view between GONE and VISIBLE with fade animations.
 */
public class AnimationSetVisible {

    /**
     * Any state other than GONE, including INVISIBLE, counts as shown and takes the hide path.
     */
    public void setVisibilidadeLinearLayout(final View linearLayout, final int fadeOutDuration)
    {
        /**
         * Prepara o tamanho da view associada principal.
         */
        linearLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        /**
         * Verifica se a view está visível. Se estiver visível, deve ocultar. Se não estiver visível, deve aparecer.
         */
        if(linearLayout.getVisibility() == View.GONE)
        {
            this.showLinearLayout(linearLayout, fadeOutDuration);
        }else
        {
            this.hideLinearLayout(linearLayout, fadeOutDuration);
        }
    }

    /**
     * Exibe o LinearLayout
     *
     * @param linearLayout View associada ao LinearLayout a ser exibida.
     */
    private void showLinearLayout (final View linearLayout, int fadeOutDuration)
    {
        this.startAnimationLinearLayout(linearLayout, fadeOutDuration, true);
    }

    /**
     * Oculta o LinearLayout
     *
     * @param linearLayout View associada ao LinearLayout a ser ocultada.
     */
    private void hideLinearLayout (final View linearLayout, int fadeOutDuration)
    {
        this.startAnimationLinearLayout(linearLayout, fadeOutDuration, false);
    }

    /**
     * Each path runs two 1000 ms fades, the second delayed by 1000 ms, so a set lasts 2000 ms.
     * The show path makes the view VISIBLE before starting; the hide path changes visibility only in onAnimationEnd.
     */
    private void startAnimationLinearLayout(final View linearLayout, int duration, boolean showLinearLayout)
    {
        Animation.AnimationListener animationListener;

        Animation fadeIn;

        Animation fadeOut;

        AnimationSet animationSet;

        if(showLinearLayout)
        {
            fadeIn = new AlphaAnimation(0.0F, 1.0F);
            fadeIn.setInterpolator(new DecelerateInterpolator());
            fadeIn.setDuration(1000L);

            fadeOut = new AlphaAnimation(1.0F, 0.0F);
            fadeOut.setInterpolator(new AccelerateInterpolator());
            fadeOut.setStartOffset(1000L);
            fadeOut.setDuration(1000L);

            // false lets each child keep its own interpolator instead of sharing the set's.
            animationSet = new AnimationSet(false);

            animationSet.addAnimation(fadeIn);
            animationSet.addAnimation(fadeOut);

            animationListener = new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    linearLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            };
            // The view is made VISIBLE first so that the set is drawn and runs.
            animationSet.setAnimationListener(animationListener);

            linearLayout.setVisibility(View.VISIBLE);
            linearLayout.startAnimation(animationSet);
        }else
        {
            // Hide path: alpha goes from 1 to 0 in the first second and back to 1 in the second.
            // The view is then set to GONE.
            fadeIn = new AlphaAnimation(1.0F, 0.0F);
            fadeIn.setInterpolator(new DecelerateInterpolator());
            fadeIn.setDuration(1000L);

            fadeOut = new AlphaAnimation(0.0F, 1.0F);
            fadeOut.setInterpolator(new AccelerateInterpolator());
            fadeOut.setStartOffset(1000L);
            fadeOut.setDuration(1000L);

            animationSet = new AnimationSet(false);

            // Adding fadeOut first does not make it run first. Its 1000 ms start offset still
            // places it second.
            animationSet.addAnimation(fadeOut);
            animationSet.addAnimation(fadeIn);

            animationListener = new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    linearLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            };
            animationSet.setAnimationListener(animationListener);

            linearLayout.startAnimation(animationSet);
        }
    }

}
