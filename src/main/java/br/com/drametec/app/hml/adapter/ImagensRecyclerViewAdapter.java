/*
 * A RecyclerView adapter over the list given to the constructor, loading each ArquivoEntity's file
 * path into a centre-cropped thumbnail with Glide. A tap on a thumbnail's delete mark is resolved
 * to the holder's current position and that item is passed to onExcluiImagem. The adapter itself
 * removes nothing; rows change only through setData.
 */
package br.com.drametec.app.hml.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.entity.ArquivoEntity;

import java.io.File;
import java.util.List;

/**
 * Thumbnails of the attached photos; the delete mark of each hands the photo to onExcluiImagem.
 */
public class ImagensRecyclerViewAdapter extends RecyclerView.Adapter<ImagensRecyclerViewAdapter.MyViewHolder> {

    public interface IImagensRecyclerViewAdapter {
        void onExcluiImagem(ArquivoEntity imagem);
    }

    private Context mContext;
    /**
     * The same list object the constructor received; setData empties and refills it.
     */
    private List<ArquivoEntity> mData;
    private LayoutInflater mInflater;
    private IImagensRecyclerViewAdapter mCaller;

    public ImagensRecyclerViewAdapter(Context context, List<ArquivoEntity> data, IImagensRecyclerViewAdapter caller) {
        mContext = context;
        mData = data;
        mCaller = caller;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView img_foto, img_excluir;

        public MyViewHolder(View view) {
            super(view);
            img_foto = (ImageView) view.findViewById(R.id.img_foto);
            img_excluir = (ImageView) view.findViewById(R.id.img_excluir);
            img_excluir.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION appears while a removal is pending, so a tap on a vanishing thumbnail is
            // ignored.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION && mCaller != null) {
                mCaller.onExcluiImagem(mData.get(position));
            }
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(mInflater.inflate(R.layout.layout_list_imagem, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ArquivoEntity item = mData.get(position);
        // item.path is read as a file on the device; Glide crops the image to fill the thumbnail.
        Glide.with(mContext).load(new File(item.path)).centerCrop().into(holder.img_foto);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Null is ignored. The list given to the constructor is refilled with a copy of data, so the
     * caller may keep changing its own list.
     */
    public void setData(List<ArquivoEntity> data) {
        // Passing the list already held is skipped, because clearing it first would also empty the
        // source that addAll copies from.
        if (data == null || data == mData) return;
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }
}
