package br.com.drametec.app.hml.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.SolicitacaoAutorizacaoActivity;

import java.io.File;
import java.util.List;

/**
 * Draws the photos of a request into a row (the container given), followed by an empty slot to
 * add one more. A tap on a photo or on the slot calls onClickFoto with its position (the slot's
 * is the photo count, with a null holder); a photo's delete mark calls onClickExcluir.
 */
public class FotoAdapter {

    private LayoutInflater mInflater;
    private Context mContext;
    private List<SolicitacaoAutorizacaoActivity.FotoHolder> mData;
    private LinearLayout mContainer;
    private IFotoCaller mCaller;

    public FotoAdapter(Context context, List<SolicitacaoAutorizacaoActivity.FotoHolder> data, LinearLayout container, IFotoCaller caller) {
        mContext = context;
        mData = data;
        mContainer = container;
        mCaller = caller;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Null is ignored; takes a copy of the photos. loadView() shows them.
     */
    public void setData(List<SolicitacaoAutorizacaoActivity.FotoHolder> data) {
        if (data == null || data == mData) return;
        mData.clear();
        mData.addAll(data);
    }

    /**
     * Redraws the row from the current photos.
     */
    public void loadView() {
        mContainer.removeAllViews();
        for (int i = 0; i <= mData.size(); i++) {
            final int index = i;
            final SolicitacaoAutorizacaoActivity.FotoHolder foto = i < mData.size() ? mData.get(i) : null;
            View view = mInflater.inflate(R.layout.layout_list_imagem, mContainer, false);
            ImageView img_foto = (ImageView) view.findViewById(R.id.img_foto);
            ImageView img_excluir = (ImageView) view.findViewById(R.id.img_excluir);
            if (foto != null) {
                Glide.with(mContext).load(new File(foto.pathFoto)).centerCrop().into(img_foto);
                img_excluir.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCaller.onClickExcluir(index, foto);
                    }
                });
            } else {
                img_foto.setScaleType(ImageView.ScaleType.CENTER);
                img_foto.setImageResource(R.drawable.ic_image_photo_camera);
                img_foto.setBackgroundResource(R.color.background_color_grey);
                img_excluir.setVisibility(View.GONE);
            }
            img_foto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCaller.onClickFoto(index, foto);
                }
            });
            mContainer.addView(view);
        }
    }
}
