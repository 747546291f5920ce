/*
 * Binds a list of Carteira entries to RecyclerView rows, each showing a name, a wallet number and
 * a button whose label is supplied by the caller. On screen id 2019 a row may also show a share
 * button, which appears only when the login's titular value is 1. It may also show a nested list
 * of the wallet's shares, each with an info icon and a remove icon. Every click goes to an
 * IListaCarteirasCaller. The row buttons find their Carteira through the view tag set while
 * binding, and the share icons carry the wallet number, the name and the share as keyed tags. The
 * data list is held by reference, and setData refills it in place.
 */
package br.com.drametec.app.hml.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.entity.ListaCarteirasEntity.Carteira;
import br.com.drametec.app.hml.entity.ListaCarteirasEntity.Compartilhamento;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.Validacao;

import java.util.List;

public class ListaCarteirasAdapter extends
        RecyclerView.Adapter<ListaCarteirasAdapter.MyViewHolder> {
    private final String mDescricaoBotao;
    /**
     * Screen id compared against 2019 in onBindViewHolder to switch on both the share button and
     * the nested share list.
     */
    private final int mTelaId;
    private LayoutInflater mInflater;
    /**
     * Held by reference and not copied: setData clears and refills this same list, so the list
     * passed to the constructor changes with it.
     */
    private List<Carteira> mData;
    private IListaCarteirasCaller mCaller;
    private Context mContext;

    public ListaCarteirasAdapter(Context context, List<Carteira> data,
            String descricao_botao, int tela_id, IListaCarteirasCaller caller) {
        mData = data;
        mCaller = caller;
        mContext = context;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mDescricaoBotao = descricao_botao;
        mTelaId = tela_id;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.layout_list_selecao_carteira, parent,
                false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Carteira item = mData.get(position);
        // 2019: screen that lists the shared wallets
        if (mTelaId == 2019 &&
                Globals.mLogin.Data.titular == 1) {
            // The tag lets MyViewHolder.onClick recover the Carteira without needing the adapter
            // position.
            holder.button_compartilhar.setTag(item);
            holder.button_compartilhar.setVisibility(View.VISIBLE);
        } else {
            holder.button_compartilhar.setVisibility(View.GONE);
        }
        holder.button_exibir_extrato.setTag(item);
        holder.button_exibir_extrato.setText(mDescricaoBotao);
        holder.extrato_list_nome.setText(item.nome);
        holder.extrato_list_carteira.setText(item.carteira);
        // Shares show only on screen 2019 and only for a non-null, non-empty list. Otherwise the
        // container is hidden so a recycled row does not keep another wallet's shares.
        if (mTelaId == 2019 && item.compartilhamentos != null &&
                item.compartilhamentos.size() > 0) {
            layoutCarteirasCompartilhadas(holder.ll_lista_carteira_compartilhada, item.nome,item.carteira, item.compartilhamentos);
            holder.ll_carteira_compartilhada.setVisibility(View.VISIBLE);
        } else {
            holder.ll_carteira_compartilhada.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the row's views and handles both row buttons. The item root also gets this listener,
     * but a click whose view id matches neither button does nothing.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        public TextView extrato_list_nome, extrato_list_carteira;
        public Button button_exibir_extrato, button_compartilhar;
        public LinearLayout ll_carteira_compartilhada;
        public LinearLayout ll_lista_carteira_compartilhada;

        public MyViewHolder(View view) {
            super(view);
            extrato_list_nome = (TextView) view.findViewById(R.id.extrato_list_nome);
            extrato_list_carteira = (TextView) view.findViewById(R.id.extrato_list_carteira);
            button_exibir_extrato = (Button) view.findViewById(R.id.button_exibir_extrato);
            button_compartilhar = (Button) view.findViewById(R.id.button_compartilhar);
            ll_carteira_compartilhada = (LinearLayout) view.findViewById(R.id.ll_carteira_compartilhada);
            ll_lista_carteira_compartilhada = (LinearLayout) view.findViewById(R.id.ll_lista_carteira_compartilhada);
            button_exibir_extrato.setOnClickListener(this);
            button_compartilhar.setOnClickListener(this);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The main button reports the item with a null name and number. Both branches return
            // quietly when no caller is set or the tag is missing.
            if (v.getId() == R.id.button_exibir_extrato) {
                if (mCaller == null) return;
                Carteira item = (Carteira) v.getTag();
                if (item == null) return;
                mCaller.onClick(item, null, null);
            } else if (v.getId() == R.id.button_compartilhar) {
                if (mCaller == null) return;
                Carteira item = (Carteira) v.getTag();
                if (item == null) return;
                mCaller.onClickCompartilhar(item);
            }
        }
    }


    /**
     * Receiver for every click from this adapter. The two share methods are called from the nested
     * share rows, with the wallet number taken from the parent Carteira.
     */
    public interface IListaCarteirasCaller {
        public void onClick(Carteira item, String nome, String carteira);

        public void onClickCompartilhar(Carteira item);

        public void onClickRemoverCompartilhamento(String numeroCarteira, Compartilhamento compartilhamento);

        public void onClickInfoCompartilhamento(String numeroCarteira, String nome, Compartilhamento compartilhamento);
    }


    /**
     * Rebuilds the nested share rows from scratch, because the container may still hold rows from
     * an earlier bind of a recycled holder.
     */
    private void layoutCarteirasCompartilhadas(LinearLayout ll, String nome, String numeroCarteira, List<Compartilhamento> compartilhamentos) {
        ll.removeAllViews();
        if (compartilhamentos != null && compartilhamentos.size() > 0) {
            for (Compartilhamento compartilhamento : compartilhamentos) {
                // Inflated without a parent, so the inflater does not apply the layout_ attributes
                // on the row's root.
                View v = mInflater.inflate(R.layout.layout_list_carteira_compartilhada, null, false);
                TextView tv_icone = ((TextView) v.findViewById(R.id.tv_icone));
                // The icon shows the first character of the share's name, so each name must be
                // non-empty or substring throws.
                tv_icone.setText(compartilhamento.nome.substring(0, 1));

                ((TextView) v.findViewById(R.id.tv_nome)).setText(compartilhamento.nome);
                ((TextView) v.findViewById(R.id.tv_cpf)).setText(Validacao.imprimeCPF(compartilhamento.cpf));
                ((TextView) v.findViewById(R.id.tv_token)).setText(TextUtils.isEmpty(compartilhamento.codigo) ? "" : compartilhamento.codigo);
                ImageView img_info = (ImageView) v.findViewById(R.id.img_info);
                // Keyed tags must use resource ids as keys, as View.setTag(int, Object) requires;
                // here the ids serve only as distinct keys.
                img_info.setTag(R.id.button_compartilhar, compartilhamento);
                img_info.setTag(R.id.tv_carteira, numeroCarteira);
                img_info.setTag(R.id.tv_nome, nome);
                img_info.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String carteira = (String) view.getTag(R.id.tv_carteira);
                        String nome = (String) view.getTag(R.id.tv_nome);
                        Compartilhamento compartilhamento = (Compartilhamento) view.getTag(R.id.button_compartilhar);
                        // mCaller is used here without a null check, so a caller must be set
                        // whenever shares are displayed.
                        mCaller.onClickInfoCompartilhamento(carteira, nome, compartilhamento);
                    }
                });
                ImageView img_excluir = (ImageView) v.findViewById(R.id.img_excluir);
                img_excluir.setTag(R.id.button_compartilhar, compartilhamento);
                img_excluir.setTag(R.id.tv_carteira, numeroCarteira);
                img_excluir.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String carteira = (String) view.getTag(R.id.tv_carteira);
                        Compartilhamento compartilhamento = (Compartilhamento) view.getTag(R.id.button_compartilhar);
                        mCaller.onClickRemoverCompartilhamento(carteira, compartilhamento);
                    }
                });
                ll.addView(v);
            }
            ll.setVisibility(View.VISIBLE);
        } else {
            ll.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * A null list is ignored, while an empty one clears every row.
     */
    public void setData(List<Carteira> data) {
        if (data == null) return;
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public Carteira getItem(int position) {
        // Out-of-range positions return null instead of throwing.
        if ((position < 0) || (position >= mData.size())) return null;
        return mData.get(position);
    }
}
