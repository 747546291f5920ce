// Stand-in for ShimmerRecyclerViewX of the "com.mikelau.views.shimmer" library, which no registry
// serves: written from this app's calls only. A RecyclerView that can show grey placeholder items
// while its content loads, and then its own adapter again.
package com.mikelau.views.shimmer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ShimmerRecyclerViewX extends RecyclerView {

    private Adapter mAdapter;
    private boolean mShimmer = false;
    /**
     * Placeholders in this stub are static grey boxes, as many as the grid's span count or else
     * three; the library inflates a demo item layout and animates a shimmer across it.
     */
    private final Adapter<ViewHolder> mShimmerAdapter = new Adapter<ViewHolder>() {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(criaPlaceholder()) {
            };
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            LayoutManager layoutManager = getLayoutManager();
            return layoutManager instanceof GridLayoutManager ? ((GridLayoutManager) layoutManager).getSpanCount() : 3;
        }
    };

    public ShimmerRecyclerViewX(Context context) {
        super(context);
    }

    public ShimmerRecyclerViewX(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShimmerRecyclerViewX(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * While the placeholders show, the adapter is kept and put in place by hideShimmerAdapter.
     */
    @Override
    public void setAdapter(Adapter adapter) {
        mAdapter = adapter;
        if (!mShimmer) {
            super.setAdapter(adapter);
        }
    }

    public void showShimmerAdapter() {
        mShimmer = true;
        super.setAdapter(mShimmerAdapter);
    }

    public void hideShimmerAdapter() {
        mShimmer = false;
        super.setAdapter(mAdapter);
    }

    private View criaPlaceholder() {
        float densidade = getResources().getDisplayMetrics().density;
        boolean horizontal = getLayoutManager() instanceof LinearLayoutManager
                && !(getLayoutManager() instanceof GridLayoutManager)
                && ((LinearLayoutManager) getLayoutManager()).getOrientation() == HORIZONTAL;
        View view = new View(getContext());
        GradientDrawable fundo = new GradientDrawable();
        fundo.setColor(Color.parseColor("#E6E6E6"));
        fundo.setCornerRadius(8 * densidade);
        view.setBackground(fundo);
        MarginLayoutParams params = new MarginLayoutParams(
                horizontal ? (int) (120 * densidade) : ViewGroup.LayoutParams.MATCH_PARENT, (int) (80 * densidade));
        int margem = (int) (4 * densidade);
        params.setMargins(margem, margem, margem, margem);
        view.setLayoutParams(new RecyclerView.LayoutParams(params));
        return view;
    }
}
