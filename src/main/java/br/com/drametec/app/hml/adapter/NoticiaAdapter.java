/*
 * A RecyclerView adapter whose holders route every tap by view id: the link, like and comment
 * texts each call their own caller method, and any other tap on the row opens the item. Binding
 * checks whether the first attached file is an image. An image is shown as the banner through
 * Glide; any other file with a URL is offered as a link. Like and comment counts come from list
 * sizes, and the global login decides between like and unlike wording.
 */
package br.com.drametec.app.hml.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.entity.NoticiaEntity;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.Validacao;

import java.util.ArrayList;
import java.util.List;

/**
 * News list: banner (the first file when it is an image), title, date and the start of the text,
 * with like and comment counts. A tap opens the news item; like, comment and a non-image file's
 * link go to the caller.
 */
public class NoticiaAdapter extends RecyclerView.Adapter<NoticiaAdapter.MyViewHolder> {

    private List<NoticiaEntity.Data> mData;
    private LayoutInflater mInflater;
    private Context mContext;
    private INoticiaAdapterCaller mCaller;

    public NoticiaAdapter(Context context, List<NoticiaEntity.Data> data, INoticiaAdapterCaller caller) {
        mContext = context;
        // A null list becomes an empty one, so getItemCount and setData can use mData without
        // checks.
        mData = data != null ? data : new ArrayList<NoticiaEntity.Data>();
        mCaller = caller;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView img_banner;
        public TextView txt_titulo, txt_data, txt_descricao, txt_link, txt_curtir, txt_comentar;

        public MyViewHolder(View view) {
            super(view);
            img_banner = (ImageView) view.findViewById(R.id.img_banner);
            txt_titulo = (TextView) view.findViewById(R.id.txt_titulo);
            txt_data = (TextView) view.findViewById(R.id.txt_data);
            txt_descricao = (TextView) view.findViewById(R.id.txt_descricao);
            txt_link = (TextView) view.findViewById(R.id.txt_link);
            txt_curtir = (TextView) view.findViewById(R.id.txt_curtir);
            txt_comentar = (TextView) view.findViewById(R.id.txt_comentar);
            // The row and three of its texts share this holder as listener; onClick tells them
            // apart by id.
            view.setOnClickListener(this);
            txt_link.setOnClickListener(this);
            txt_curtir.setOnClickListener(this);
            txt_comentar.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;
            NoticiaEntity.Data item = mData.get(position);
            if (v.getId() == R.id.txt_link) {
                // The link is visible only when a first file exists, is not an image and has a
                // URL, so get(0) has an element here.
                mCaller.onClickLink(item.arquivos.get(0).url);
            } else if (v.getId() == R.id.txt_curtir) {
                mCaller.onClickCurtir(item);
            } else if (v.getId() == R.id.txt_comentar) {
                mCaller.onClickComentar(item);
            } else {
                mCaller.onClickNoticia(item);
            }
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(mInflater.inflate(R.layout.layout_list_noticia, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        NoticiaEntity.Data item = mData.get(position);
        NoticiaEntity.Data.Arquivos arquivo = item.arquivos != null && !item.arquivos.isEmpty() ? item.arquivos.get(0) : null;
        // validaImagem decides from the MIME type; a file with no content type counts as not an
        // image.
        boolean imagem = arquivo != null && arquivo.contentType != null && Validacao.validaImagem(arquivo.contentType);
        if (imagem) {
            // ic_banner shows while the image loads.
            Glide.with(mContext).load(arquivo.url).placeholder(R.drawable.ic_banner).into(holder.img_banner);
        } else {
            // Rows without an image file get the default banner.
            holder.img_banner.setImageResource(R.drawable.ic_banner);
        }
        // A non-image first file with a URL shows the link; an image file, a missing URL or no
        // files hide it.
        holder.txt_link.setVisibility(arquivo != null && !imagem && !TextUtils.isEmpty(arquivo.url) ? View.VISIBLE : View.GONE);
        holder.txt_titulo.setText(item.titulo);
        holder.txt_data.setText(item.dtNoticia);
        // descricao holds HTML. It is parsed to plain text and trimmed, so "<p>Hi</p>", which
        // parses to "Hi" followed by line breaks, shows as "Hi".
        holder.txt_descricao.setText(item.descricao != null ? Html.fromHtml(item.descricao).toString().trim() : "");
        int curtidas = item.curtidas != null ? item.curtidas.size() : 0;
        // Example: 3 likes including the user's fill the unlike string with 3; without the user's
        // like, the like string is filled with 3.
        holder.txt_curtir.setText(mContext.getString(isMyCurtidas(item.curtidas) ? R.string.adapter_descurtir : R.string.adapter_curtir, curtidas));
        holder.txt_comentar.setText(mContext.getString(R.string.adapter_comentarios, item.comentarios != null ? item.comentarios.size() : 0));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setData(List<NoticiaEntity.Data> data) {
        if (data == null || data == mData) return;
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Whether the logged-in person is among those who liked the news item.
     */
    public boolean isMyCurtidas(List<NoticiaEntity.Data.Curtidas> curtidas) {
        // No list, or no logged-in data, means not liked.
        if (curtidas == null || Globals.mLogin == null || Globals.mLogin.Data == null) return false;
        for (NoticiaEntity.Data.Curtidas curtida : curtidas) {
            // A like belongs to the user when its pessoaId equals the login's; the first match
            // ends the scan.
            if (curtida.pessoaId == Globals.mLogin.Data.pessoaId) return true;
        }
        return false;
    }
}
