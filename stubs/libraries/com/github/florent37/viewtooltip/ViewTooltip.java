// Stand-in for ViewTooltip of the "com.github.florent37.viewtooltip" library, which no registry
// serves: written from this app's calls only. A rounded text bubble shown beside a view, which can
// hide itself after a while.
package com.github.florent37.viewtooltip;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public class ViewTooltip {

    public enum Position { LEFT, RIGHT, TOP, BOTTOM }

    private final View mView;
    private final TextView mTexto;
    private final GradientDrawable mFundo = new GradientDrawable();
    private Position mPosition = Position.BOTTOM;
    private boolean mAutoHide = false;
    private long mDuracao = 0;

    private ViewTooltip(View view) {
        mView = view;
        mTexto = new TextView(view.getContext());
        int margem = (int) (8 * view.getResources().getDisplayMetrics().density);
        mTexto.setPadding(margem * 2, margem, margem * 2, margem);
        mFundo.setColor(Color.BLACK);
        mTexto.setTextColor(Color.WHITE);
        mTexto.setBackground(mFundo);
    }

    public static ViewTooltip on(View view) {
        return new ViewTooltip(view);
    }

    public ViewTooltip autoHide(boolean autoHide, long duracao) {
        mAutoHide = autoHide;
        mDuracao = duracao;
        return this;
    }

    public ViewTooltip corner(int raio) {
        mFundo.setCornerRadius(raio);
        return this;
    }

    public ViewTooltip position(Position position) {
        mPosition = position;
        return this;
    }

    public ViewTooltip text(String texto) {
        mTexto.setText(texto);
        return this;
    }

    public ViewTooltip textColor(int color) {
        mTexto.setTextColor(color);
        return this;
    }

    public ViewTooltip color(int color) {
        mFundo.setColor(color);
        return this;
    }

    /**
     * Shows the bubble on the chosen side of the view, kept inside the screen; a tap outside it
     * closes it.
     */
    public void show() {
        int larguraTela = mView.getResources().getDisplayMetrics().widthPixels;
        mTexto.measure(View.MeasureSpec.makeMeasureSpec(larguraTela, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int largura = mTexto.getMeasuredWidth();
        int altura = mTexto.getMeasuredHeight();
        int[] local = new int[2];
        mView.getLocationOnScreen(local);
        int x = local[0] + mView.getWidth() / 2 - largura / 2;
        int y = local[1] + mView.getHeight() / 2 - altura / 2;
        if (mPosition == Position.TOP) {
            y = local[1] - altura;
        } else if (mPosition == Position.BOTTOM) {
            y = local[1] + mView.getHeight();
        } else if (mPosition == Position.LEFT) {
            x = local[0] - largura;
        } else {
            x = local[0] + mView.getWidth();
        }
        x = Math.max(0, Math.min(x, larguraTela - largura));

        // This stub shows a plain bubble in a PopupWindow with no arrow, unlike the library, whose
        // tooltip points an arrow at the view.
        final PopupWindow popup = new PopupWindow(mTexto, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setOutsideTouchable(true);
        popup.showAtLocation(mView, Gravity.NO_GRAVITY, x, Math.max(0, y));
        if (mAutoHide) {
            mView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    popup.dismiss();
                }
            }, mDuracao);
        }
    }
}
