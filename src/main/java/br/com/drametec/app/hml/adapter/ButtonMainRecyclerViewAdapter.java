/*
 * Shows the dashboard's menu services as a RecyclerView of buttons, each with an icon and a name
 * taken from the entry's row field. A tap on any button passes that entry to the IButonMainCaller.
 * setData refills the stored list in place and redraws all buttons.
 */
package br.com.drametec.app.hml.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.entity.DrawerLayoutEntity;

import java.util.List;

/**
 * Bottom bar of the dashboard: one button (icon and name) per menu service; a tap reports the
 * entry to the caller.
 */
public class ButtonMainRecyclerViewAdapter extends RecyclerView.Adapter<ButtonMainRecyclerViewAdapter.MyViewHolder> {

    public interface IButonMainCaller {
        void onClick(DrawerLayoutEntity model);
    }

    /**
     * The caller's list is kept as given, not copied, and setData clears and refills this same
     * object.
     */
    private List<DrawerLayoutEntity> mData;
    private LayoutInflater mInflater;
    private IButonMainCaller mCaller;

    public ButtonMainRecyclerViewAdapter(Context context, List<DrawerLayoutEntity> data, IButonMainCaller caller) {
        mData = data;
        mCaller = caller;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView image_button;
        public TextView text_button;

        public MyViewHolder(View view) {
            super(view);
            image_button = (ImageView) view.findViewById(R.id.image_button);
            text_button = (TextView) view.findViewById(R.id.text_button);
            // The listener is on the whole button view, so a tap anywhere on it counts.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time. NO_POSITION (button being removed or not laid
            // out yet) and a null caller both skip the callback.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION && mCaller != null) {
                mCaller.onClick(mData.get(position));
            }
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(mInflater.inflate(R.layout.layout_button_main, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        DrawerLayoutEntity item = mData.get(position);
        // An icon id of zero or less means no icon. The drawable is then cleared so a recycled
        // holder does not keep the previous entry's icon.
        if (item.row.icone > 0) {
            holder.image_button.setImageResource(item.row.icone);
        } else {
            holder.image_button.setImageDrawable(null);
        }
        holder.text_button.setText(item.row.nome);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setData(List<DrawerLayoutEntity> data) {
        // Null is ignored; otherwise the list is emptied, refilled and every button rebound.
        if (data == null) return;
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }
}
