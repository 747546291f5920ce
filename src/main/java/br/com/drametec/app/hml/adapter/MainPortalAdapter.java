/*
 * Fills a list of menu entries, each with an optional green-tinted icon and a green label. A tap
 * on an entry is reported to an IDrawerLayoutAdapterCaller with that entry's row id. Rows reuse
 * their views through a ViewHolder kept in the view tag.
 */
package br.com.drametec.app.hml.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.entity.DrawerLayoutEntity;

import java.util.List;

public class MainPortalAdapter extends ArrayAdapter<DrawerLayoutEntity> {

    private Activity activity;
    /**
     * Same list that is given to the superclass, so setData's in-place refill is seen by both.
     */
    private List<DrawerLayoutEntity> data;
    private IDrawerLayoutAdapterCaller mCaller;

    public MainPortalAdapter(Activity activity, List<DrawerLayoutEntity> data, IDrawerLayoutAdapterCaller caller) {
        super(activity, R.layout.layout_list_main_portal, data);

        this.activity = activity;
        this.data = data;
        mCaller = caller;
    }

    private class ViewHolder {
        private ImageView img_icone;
        private TextView txt_nome;

        public ViewHolder(View view) {
            img_icone = (ImageView) view.findViewById(R.id.img_button);
            txt_nome = (TextView) view.findViewById(R.id.txt_button);
        }
    }

    public void setData (List<DrawerLayoutEntity> data) {

        if (data == null) return;

        this.data.clear();
        this.data.addAll(data);

        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        DrawerLayoutEntity item = data.get(position);
        LayoutInflater mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewHolder holder;
        // New views get a ViewHolder stored in their tag and recycled views reuse it; the click
        // listener also reads the holder back from this tag.
        if (convertView == null) {
            convertView = mInflater.inflate (R.layout.layout_list_main_portal, parent, false);
            holder = new ViewHolder (convertView);
            convertView.setTag (holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // icone is used as a drawable resource id. A zero or negative value hides the icon but
        // keeps its space (INVISIBLE), so the labels stay aligned.
        if (item.row.icone > 0) {
            holder.img_icone.setColorFilter(ContextCompat.getColor(activity, R.color.background_color_green), PorterDuff.Mode.SRC_IN);
            holder.img_icone.setImageDrawable(activity.getResources().getDrawable(item.row.icone));
            holder.img_icone.setVisibility(View.VISIBLE);
        } else {
            holder.img_icone.setVisibility(View.INVISIBLE);
        }

        holder.txt_nome.setTextColor(activity.getResources().getColor(R.color.background_color_green));
        holder.txt_nome.setText(item.row.texto);
        // The row id is stored on the label so the click listener can read it back through the
        // holder and unbox it as an Integer.
        holder.txt_nome.setTag(item.row.id);

        // Set on every call so that a recycled view reports the row it now shows, not the one it
        // was first made for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewHolder holder = (ViewHolder) v.getTag();
                if (holder != null) {
                    mCaller.onClickDrawerLayout((Integer) holder.txt_nome.getTag());
                }
            }
        });

        return convertView;
    }
}
