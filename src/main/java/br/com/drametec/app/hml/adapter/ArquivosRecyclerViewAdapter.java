/*
 * Shows attached files in a RecyclerView, one row per file with its name and, when known, its
 * size. The excluir flag chosen at construction decides, once per holder, whether the delete mark
 * or the whole row takes clicks. Either click passes that row's ArquivoEntity to the one
 * IArquivosRecyclerViewAdapter callback. setData refills the adapter's own list and redraws every
 * row.
 */
package br.com.drametec.app.hml.adapter;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.entity.ArquivoEntity;

import java.util.List;

/**
 * Attached files (name and size). When deletable, each row has a delete mark that hands the file to
 * onExcluiArquivo; otherwise a tap on the row hands it over (the details screen opens it).
 */
public class ArquivosRecyclerViewAdapter extends RecyclerView.Adapter<ArquivosRecyclerViewAdapter.MyViewHolder> {

    public interface IArquivosRecyclerViewAdapter {
        void onExcluiArquivo(ArquivoEntity arquivo);
    }

    private Context mContext;
    private List<ArquivoEntity> mData;
    private LayoutInflater mInflater;
    /**
     * Read by each holder when it is built and never changed afterwards, so every row in one
     * adapter behaves the same way.
     */
    private boolean mExcluir;
    private IArquivosRecyclerViewAdapter mCaller;

    public ArquivosRecyclerViewAdapter(Context context, List<ArquivoEntity> data, boolean excluir, IArquivosRecyclerViewAdapter caller) {
        mContext = context;
        mData = data;
        mExcluir = excluir;
        mCaller = caller;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView txt_nome, txt_tamanho;
        public ImageView img_excluir;

        public MyViewHolder(View view) {
            super(view);
            txt_nome = (TextView) view.findViewById(R.id.txt_nome);
            txt_tamanho = (TextView) view.findViewById(R.id.txt_tamanho);
            img_excluir = (ImageView) view.findViewById(R.id.img_excluir);
            // Only one listener is set: on the mark in delete mode, on the row otherwise. A tap on
            // the row body in delete mode therefore does nothing.
            img_excluir.setVisibility(mExcluir ? View.VISIBLE : View.GONE);
            if (mExcluir) {
                img_excluir.setOnClickListener(this);
            } else {
                view.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time, so a row that moved after binding still reports
            // its current file. NO_POSITION (row being removed or not laid out yet) is skipped so
            // mData.get never sees -1.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION && mCaller != null) {
                mCaller.onExcluiArquivo(mData.get(position));
            }
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(mInflater.inflate(R.layout.layout_list_arquivo, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ArquivoEntity item = mData.get(position);
        holder.txt_nome.setText(item.nome);
        // A size of zero or less counts as unknown: the text is emptied and the view hidden. A
        // recycled row therefore never keeps the previous file's size.
        holder.txt_tamanho.setText(item.tamanho > 0 ? Formatter.formatShortFileSize(mContext, item.tamanho) : "");
        holder.txt_tamanho.setVisibility(item.tamanho > 0 ? View.VISIBLE : View.GONE);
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
        // The same list is skipped because clearing it first would empty the very list being
        // copied.
        if (data == null || data == mData) return;
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }
}
