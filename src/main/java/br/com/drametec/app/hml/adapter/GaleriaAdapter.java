/*
 * Shows gallery images through an ArrayAdapter, drawing each cell from the ImageGallery bitmap.
 * The list is shared with ArrayAdapter and refilled in place by setData.
 */
package br.com.drametec.app.hml.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import br.com.drametec.app.hml.R;

import java.util.List;

/**
 * Grid of the device's photos, each drawn from its thumbnail.
 */
public class GaleriaAdapter extends ArrayAdapter<GaleriaAdapter.ImageGallery> {

    /**
     * One photo: its thumbnail, file path and folder name.
     */
    public static class ImageGallery {
        /**
         * getView shows this bitmap as is; the adapter does no loading or scaling.
         */
        public Bitmap bm;
        public String path;
        public String directory;
    }

    private List<ImageGallery> mData;
    private LayoutInflater mInflater;

    public GaleriaAdapter(Context context, List<ImageGallery> data) {
        super(context, R.layout.layout_list_imagem, data);
        mData = data;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = mInflater.inflate(R.layout.layout_list_imagem, parent, false);
            // Every view this adapter inflates hides the delete mark at creation, so a recycled
            // view never needs it reset.
            view.findViewById(R.id.img_excluir).setVisibility(View.GONE);
        }
        ((ImageView) view.findViewById(R.id.img_foto)).setImageBitmap(getItem(position).bm);
        return view;
    }

    public void setData(List<ImageGallery> data) {
        if (data != null) {
            mData.clear();
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }
}
