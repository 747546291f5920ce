/*
 * Feeds a RecyclerView from a list of LoginEntity.Card that it shares with the caller.
 * onCreateViewHolder inflates a card view, onBindViewHolder fills it by looking up keyed items on
 * the card, and each holder forwards taps through IDashboardCaller. setData and updateCard change
 * that same list in place and then notify the RecyclerView. Changes made to the list elsewhere are
 * not shown until a notify call.
 */
package br.com.drametec.app.hml.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.entity.LoginEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * One horizontal row of dashboard cards. A card shows its title and the items COR (stripe colour),
 * VALOR and DETALHE; a tap reports the card to the caller.
 */
public class DashboardRecyclerViewAdapter extends RecyclerView.Adapter<DashboardRecyclerViewAdapter.MyViewHolder> {

    public interface IDashboardCaller {
        void onClickCard(LoginEntity.Card card);
    }

    /**
     * This is the caller's list itself, not a copy; every read and write below goes to it.
     */
    private List<LoginEntity.Card> mData;
    private LayoutInflater mInflater;
    private IDashboardCaller mCaller;

    public DashboardRecyclerViewAdapter(Context context, List<LoginEntity.Card> data, IDashboardCaller caller) {
        mData = data;
        mCaller = caller;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View view_cor;
        public TextView txt_titulo, txt_valor, txt_detalhe;

        public MyViewHolder(View view) {
            super(view);
            view_cor = view.findViewById(R.id.view_cor);
            txt_titulo = (TextView) view.findViewById(R.id.txt_titulo);
            txt_valor = (TextView) view.findViewById(R.id.txt_valor);
            txt_detalhe = (TextView) view.findViewById(R.id.txt_detalhe);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is NO_POSITION while the holder is leaving or the data has just
            // changed, for example after updateCard removes a card. The tap is then dropped rather
            // than reading a wrong index.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION && mCaller != null) {
                mCaller.onClickCard(mData.get(position));
            }
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(mInflater.inflate(R.layout.layout_list_dashboard_card, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        LoginEntity.Card card = mData.get(position);
        holder.txt_titulo.setText(card.titulo);
        holder.txt_valor.setText(getItem(card, "VALOR"));
        String detalhe = getItem(card, "DETALHE");
        holder.txt_detalhe.setText(detalhe);
        // A card with no DETALHE item gets "" from getItem, so the detail line is hidden instead
        // of leaving an empty gap.
        holder.txt_detalhe.setVisibility(TextUtils.isEmpty(detalhe) ? View.GONE : View.VISIBLE);
        String cor = getItem(card, "COR");
        // Green is the fallback. It stays when COR is missing or when Color.parseColor rejects the
        // text: "#FF0000" gives red, while "abc" throws and keeps green.
        int color = holder.itemView.getResources().getColor(R.color.background_color_green);
        if (!TextUtils.isEmpty(cor)) {
            try {
                color = Color.parseColor(cor);
            } catch (IllegalArgumentException e) {
                // An unknown colour keeps the default one.
            }
        }
        holder.view_cor.setBackgroundColor(color);
    }

    /**
     * Returns the valor of the first item whose chave equals the key exactly. A card with null
     * itens or no matching item yields "", never null.
     */
    private static String getItem(LoginEntity.Card card, String chave) {
        if (card.itens != null) {
            for (LoginEntity.Item item : card.itens) {
                if (chave.equals(item.chave)) return item.valor;
            }
        }
        return "";
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Null is ignored. The list given to the constructor is refilled with a copy of the cards.
     */
    public void setData(List<LoginEntity.Card> data) {
        if (data == null) return;
        // The copy is taken before clearing, so passing the adapter's own list does not empty it
        // before addAll reads it.
        List<LoginEntity.Card> copia = new ArrayList<>(data);
        mData.clear();
        mData.addAll(copia);
        notifyDataSetChanged();
    }

    /**
     * Replaces the card of a service by its loaded content; null removes it.
     */
    public void updateCard(int servicoId, LoginEntity.Card card) {
        // Only the first card with a matching servicoId is touched; if none matches, nothing
        // changes and no notify is sent. The single-position notify calls let the RecyclerView
        // update just that row.
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).servicoId == servicoId) {
                if (card != null) {
                    mData.set(i, card);
                    notifyItemChanged(i);
                } else {
                    mData.remove(i);
                    notifyItemRemoved(i);
                }
                return;
            }
        }
    }
}
