/*
 * Installs a layout Toolbar as the support action bar of an activity, or of a fragment's host
 * activity. The title is hidden and, in most variants, a back icon is used as the up indicator. Up
 * to API 34 the status bar is colored with Window.setStatusBarColor. Above that, an insets
 * listener adds a tagged View of status-bar height to the decor view, and the tag lets later inset
 * passes recolor that one view.
 */
package br.com.drametec.app.hml.helper;

import android.graphics.Insets;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import br.com.drametec.app.hml.R;

public class ActionbarHelper {

    private static final String TAG_STATUS_BAR = "TAG_STATUS_BAR";

    public static void setCustomToolbar(AppCompatActivity activity, int idToolbar, String title) {

        activity.setSupportActionBar((Toolbar) activity.findViewById(idToolbar));
        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.ic_toolbar_back);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
    }

    public static void setCustomToolbar(AppCompatActivity activity, int idToolbar) {
        activity.setSupportActionBar((Toolbar) activity.findViewById(idToolbar));
        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
    }

    /**
     * colorToolbar is a color value (ARGB int) used as-is, unlike setColorStatusBar, which takes a
     * color resource id. setActionArrow true picks ic_toolbar_back and false the white variant,
     * and the up button shows in both cases.
     */
    public static void setCustomToolbar(AppCompatActivity activity, int idToolbar, String title, int colorToolbar, boolean setActionArrow) {

        activity.setSupportActionBar((Toolbar)activity.findViewById(idToolbar));
        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(colorToolbar));
        if(setActionArrow)
        {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_toolbar_back);
        }else{
            actionBar.setHomeAsUpIndicator(R.drawable.ic_toolbar_back_white);
        }
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
    }

    /**
     * The toolbar is looked up in the fragment's own view but installed on the host activity, so
     * the fragment must be attached to an AppCompatActivity when this runs.
     */
    public static void setCustomToolbar(Fragment fragment, View view, int idToolbar, String title) {
        Toolbar toolbar = (Toolbar) view.findViewById(idToolbar);

        ((AppCompatActivity)fragment.getActivity()).setSupportActionBar(toolbar);
        ActionBar actionBar = ((AppCompatActivity)fragment.getActivity()).getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.ic_toolbar_back);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
    }

    /**
     * color is a color resource id, resolved with getResources().getColor each time it is used.
     */
    public static void setColorStatusBar(final AppCompatActivity activity, final int color, final String subTitle) {

        final Window window = activity.getWindow();

        // UPSIDE_DOWN_CAKE is API 34, so the else branch covers API 35 and later.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.UPSIDE_DOWN_CAKE){
            window.setStatusBarColor(activity.getResources().getColor(color));
        }else if(Build.VERSION.SDK_INT > Build.VERSION_CODES.UPSIDE_DOWN_CAKE){
            // Newer versions draw edge-to-edge, so a colored view is placed behind the status bar
            window.getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
                    // The listener runs on every inset dispatch. The top status-bar inset, in
                    // pixels, gives the height of the colored view, and the insets are returned
                    // unchanged so children still receive them.
                    Insets insets = windowInsets.getInsets(WindowInsets.Type.statusBars());
                    int statusBarHeight = insets.top;
                    ActionbarHelper.applyStatusBarColor(window, activity.getResources().getColor(color), true, statusBarHeight);
                    return windowInsets;
                }
            });
        }
    }

    /**
     * Returns the colored view. An existing tagged view keeps the height it got when it was
     * created; only its color and visibility change on later passes.
     */
    private static View applyStatusBarColor(final Window window, int color, boolean set, int statusBarHeight) {

        ViewGroup contentView = set ? (ViewGroup)window.getDecorView() : null;
        View statusBarBackView = contentView.findViewWithTag(TAG_STATUS_BAR);
            if (statusBarBackView != null) {
                if (statusBarBackView.getVisibility() == View.GONE) {
                    statusBarBackView.setVisibility(View.VISIBLE);
                }
                statusBarBackView.setBackgroundColor(color);
                return statusBarBackView;
            }

        // On the first pass the view is added as the last child of the decor view, with full width
        // and the inset height, e.g. 63 px when insets.top is 63.
        statusBarBackView = createStatusBarView(window, color, statusBarHeight);
        contentView.addView(statusBarBackView);

        return statusBarBackView;
    }

    private static View createStatusBarView(Window window, int color, int statusBarHeight) {
        View statusBarView = new View(window.getContext());
            statusBarView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight));
            statusBarView.setBackgroundColor(color);
            statusBarView.setTag(TAG_STATUS_BAR);

        return statusBarView;
    }


}
