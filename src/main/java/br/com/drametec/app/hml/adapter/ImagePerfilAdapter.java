/*
 * An ArrayAdapter of drawable resource ids, each shown in the img_perfil ImageView of the layout
 * the caller chooses. The click listener is set once per inflated view and reads the position from
 * the view's tag. Every bind rewrites that tag, so a recycled view reports the position it
 * currently shows.
 */
package br.com.drametec.app.hml.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import br.com.drametec.app.hml.R;

import java.util.List;

/**
 * Grid of profile pictures (drawable ids) drawn with the item layout given; a tap reports the
 * picture's position to the caller.
 */
public class ImagePerfilAdapter extends ArrayAdapter<Integer> {

    private int mLayout;
    private LayoutInflater mInflater;
    private IImagemPerfilCaller mCaller;

    public ImagePerfilAdapter(Context context, int layout, List<Integer> data, IImagemPerfilCaller caller) {
        super(context, layout, data);
        mLayout = layout;
        mCaller = caller;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = mInflater.inflate(mLayout, parent, false);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hands back the position, not the drawable id.
                    mCaller.onClickImage((Integer) v.getTag());
                }
            });
        }
        view.setTag(position);
        ((ImageView) view.findViewById(R.id.img_perfil)).setImageResource(getItem(position));
        return view;
    }
}
