package br.com.drametec.app.hml.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.entity.NotificacoesEntity;

import java.util.List;

/**
 * Notification list. Unread rows are bold and marked; a tap on a row reads it (onClickLida, which
 * also opens its target), and the mark of a read row turns it back to unread (onClickNaoLida).
 */
public class NotificacoesAdapter extends ArrayAdapter<NotificacoesEntity.Data> {

    private List<NotificacoesEntity.Data> mData;
    private LayoutInflater mInflater;
    private INotificacoesCaller mCaller;

    public NotificacoesAdapter(Context context, List<NotificacoesEntity.Data> data, INotificacoesCaller caller) {
        super(context, R.layout.layout_list_notificacao, data);
        mData = data;
        mCaller = caller;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public NotificacoesEntity.Data getItem(int position) {
        return mData.get(position);
    }

    static class RecordHolder {
        public TextView txt_titulo;
        public TextView txt_mensagem;
        public TextView txt_data;
        public ImageView img_lida;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        RecordHolder holder;
        NotificacoesEntity.Data data = getItem(position);

        if (view == null) {
            view = mInflater.inflate(R.layout.layout_list_notificacao, parent, false);
            holder = new RecordHolder();
            holder.txt_titulo = (TextView) view.findViewById(R.id.txt_titulo);
            holder.txt_mensagem = (TextView) view.findViewById(R.id.txt_mensagem);
            holder.txt_data = (TextView) view.findViewById(R.id.txt_data);
            holder.img_lida = (ImageView) view.findViewById(R.id.img_lida);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RecordHolder h = (RecordHolder) v.getTag();
                    mCaller.onClickLida((NotificacoesEntity.Data) h.img_lida.getTag());
                }
            });
            holder.img_lida.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NotificacoesEntity.Data item = (NotificacoesEntity.Data) v.getTag();
                    if (item.lido) {
                        mCaller.onClickNaoLida(item);
                    } else {
                        mCaller.onClickLida(item);
                    }
                }
            });
            view.setTag(holder);
        } else {
            holder = (RecordHolder) view.getTag();
        }

        holder.img_lida.setTag(data);
        holder.txt_titulo.setText(data.titulo);
        holder.txt_titulo.setTypeface(null, data.lido ? Typeface.NORMAL : Typeface.BOLD);
        holder.txt_mensagem.setText(data.mensagem);
        holder.txt_data.setText(data.data);
        holder.img_lida.setImageResource(data.lido ? R.drawable.adapter_ic_lida : R.drawable.adapter_ic_nao_lida);
        return view;
    }

    /**
     * Null is ignored. The list given to the constructor is refilled in place.
     */
    public void setData(List<NotificacoesEntity.Data> data) {
        if (data != null) {
            mData.clear();
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }

    public int getNotificacoesNaoLidas() {
        int naoLidas = 0;
        for (NotificacoesEntity.Data data : mData) {
            if (!data.lido) naoLidas++;
        }
        return naoLidas;
    }
}
