// Stand-in for EasyDialog of the "com.michael.easydialog" library, which no registry serves:
// written from this app's calls only. A popup that shows a given view next to an anchor view,
// over a tinted screen, with show and dismiss animations.
package com.michael.easydialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class EasyDialog {

    /** The popup goes under the anchor. */
    public static final int GRAVITY_BOTTOM = 0;
    /** The popup goes over the anchor. */
    public static final int GRAVITY_TOP = 1;

    /** Direction of a translation animation: along y. */
    public static final int DIRECTION_Y = 0;
    /** Direction of a translation animation: along x. */
    public static final int DIRECTION_X = 1;

    private final Activity mActivity;
    private final Dialog mDialog;
    private final FrameLayout mFundo;
    private final FrameLayout mConteudo;
    private final GradientDrawable mFundoConteudo = new GradientDrawable();
    private View mAnchor;
    private int mGravity = GRAVITY_BOTTOM;
    private boolean mMatchParent = false;
    private int mMarginLeft = 0;
    private int mMarginRight = 0;
    private boolean mTouchOutsideDismiss = true;
    private final List<Animator> mAnimacoesShow = new ArrayList<>();
    private final List<Animator> mAnimacoesDismiss = new ArrayList<>();

    public EasyDialog(Activity activity) {
        mActivity = activity;
        mDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        mFundo = new FrameLayout(activity);
        // The content here is a plain rounded box; the library also draws a triangle tip pointing
        // at the anchor, which this stub leaves out.
        mConteudo = new FrameLayout(activity);
        mFundoConteudo.setCornerRadius(8 * activity.getResources().getDisplayMetrics().density);
        mFundoConteudo.setColor(Color.WHITE);
        mConteudo.setBackground(mFundoConteudo);
        mConteudo.setClickable(true);
        mFundo.addView(mConteudo, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mFundo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTouchOutsideDismiss) {
                    dismiss();
                }
            }
        });
        mDialog.setContentView(mFundo);
    }

    public EasyDialog setLayout(View layout) {
        mConteudo.removeAllViews();
        mConteudo.addView(layout);
        return this;
    }

    public EasyDialog setBackgroundColor(int color) {
        mFundoConteudo.setColor(color);
        return this;
    }

    public EasyDialog setOutsideColor(int color) {
        mFundo.setBackground(new ColorDrawable(color));
        return this;
    }

    public EasyDialog setLocationByAttachedView(View anchor) {
        mAnchor = anchor;
        return this;
    }

    public EasyDialog setGravity(int gravity) {
        mGravity = gravity;
        return this;
    }

    public EasyDialog setMatchParent(boolean matchParent) {
        mMatchParent = matchParent;
        return this;
    }

    /**
     * Margins in pixels between the popup and the screen's sides.
     */
    public EasyDialog setMarginLeftAndRight(int left, int right) {
        mMarginLeft = left;
        mMarginRight = right;
        return this;
    }

    public EasyDialog setTouchOutsideDismiss(boolean dismiss) {
        mTouchOutsideDismiss = dismiss;
        return this;
    }

    public EasyDialog setAnimationTranslationShow(int direction, int duration, float... values) {
        mAnimacoesShow.add(animacao(direction == DIRECTION_X ? "translationX" : "translationY", duration, values));
        return this;
    }

    public EasyDialog setAnimationAlphaShow(int duration, float... values) {
        mAnimacoesShow.add(animacao("alpha", duration, values));
        return this;
    }

    public EasyDialog setAnimationTranslationDismiss(int direction, int duration, float... values) {
        mAnimacoesDismiss.add(animacao(direction == DIRECTION_X ? "translationX" : "translationY", duration, values));
        return this;
    }

    public EasyDialog setAnimationAlphaDismiss(int duration, float... values) {
        mAnimacoesDismiss.add(animacao("alpha", duration, values));
        return this;
    }

    private Animator animacao(String propriedade, int duration, float... values) {
        return ObjectAnimator.ofFloat(mConteudo, propriedade, values).setDuration(duration);
    }

    /**
     * Places the popup beside the anchor (kept on screen) and plays the show animations.
     */
    public EasyDialog show() {
        int larguraTela = mActivity.getResources().getDisplayMetrics().widthPixels;
        int alturaTela = mActivity.getResources().getDisplayMetrics().heightPixels;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mConteudo.getLayoutParams();
        params.width = mMatchParent ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        params.leftMargin = mMarginLeft;
        params.rightMargin = mMarginRight;
        mConteudo.measure(View.MeasureSpec.makeMeasureSpec(larguraTela - mMarginLeft - mMarginRight,
                mMatchParent ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(alturaTela, View.MeasureSpec.AT_MOST));
        if (mAnchor != null) {
            int[] local = new int[2];
            mAnchor.getLocationOnScreen(local);
            int topo = mGravity == GRAVITY_TOP ? local[1] - mConteudo.getMeasuredHeight()
                    : local[1] + mAnchor.getHeight();
            params.topMargin = Math.max(0, Math.min(topo, alturaTela - mConteudo.getMeasuredHeight()));
            if (!mMatchParent) {
                int esquerda = local[0] + mAnchor.getWidth() / 2 - mConteudo.getMeasuredWidth() / 2;
                params.leftMargin = Math.max(mMarginLeft, Math.min(esquerda,
                        larguraTela - mMarginRight - mConteudo.getMeasuredWidth()));
            }
        }
        mConteudo.setLayoutParams(params);
        mDialog.show();
        if (!mAnimacoesShow.isEmpty()) {
            AnimatorSet set = new AnimatorSet();
            set.playTogether(mAnimacoesShow);
            set.start();
        }
        return this;
    }

    /**
     * Plays the dismiss animations, then closes the popup.
     */
    public void dismiss() {
        if (!mDialog.isShowing()) {
            return;
        }
        if (mAnimacoesDismiss.isEmpty()) {
            mDialog.dismiss();
            return;
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(mAnimacoesDismiss);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mDialog.dismiss();
            }
        });
        set.start();
    }
}
