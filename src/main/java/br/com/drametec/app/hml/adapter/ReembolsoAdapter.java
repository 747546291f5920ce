/*
 * Lists dependants by name and card number in a ListView, each row carrying an acompanhar and a
 * solicitar button. getView inflates a row once, caches its views in a RecordHolder stored as the
 * row's tag, and on every call re-tags both buttons with the current dependant, so the listeners
 * created at inflation forward the right item to the caller. Button visibility comes from
 * Globals.getConfigServico for service 2007 and is read only when a row is first inflated. setData
 * refills the constructor's list in place.
 */
package br.com.drametec.app.hml.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.entity.LoginEntity;
import br.com.drametec.app.hml.helper.Globals;

import java.util.List;

public class ReembolsoAdapter extends ArrayAdapter<LoginEntity.Dependentes> {
    private List<LoginEntity.Dependentes> mData;
    private LayoutInflater mInflater;
    /**
     * Receives acompanhar and solicitar taps together with the row's dependant.
     */
    private IReembolsoCaller mCaller;

    public ReembolsoAdapter(Context context, List<LoginEntity.Dependentes> data, IReembolsoCaller caller) {
        super(context, R.layout.layout_list_reembolso, data);

        this.mData = data;
        this.mCaller = caller;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Counts mData directly, so the size follows setData's in-place refills.
        return mData.size();
    }

    @Override
    public LoginEntity.Dependentes getItem(int position) {
        // Positions are not range-checked; an index outside the list throws from List.get.
        if (mData != null) {
            return mData.get(position);
        }
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LoginEntity.Dependentes mReembolso = getItem(position);

        RecordHolder holder;
        View view = convertView;
        // A null convertView means no recycled row is available, so a new row is built and its
        // holder and listeners are set up once.
        if (view == null) {
            view = mInflater.inflate(R.layout.layout_list_reembolso, parent, false);

            holder = new RecordHolder();
            holder.nome = (TextView)view.findViewById(R.id.list_nome);
            holder.carteira = (TextView)view.findViewById(R.id.list_carteira);
            holder.acompanhar = (Button)view.findViewById(R.id.button_acompanhar);
            holder.solicitar = (Button)view.findViewById(R.id.button_solicitar);

            // The flags are read per new row, not per bind, so a config change after rows exist
            // only shows in rows inflated later.
            if (Globals.getConfigServico(2007, "exibir_botao_acompanhar")) {
                holder.acompanhar.setVisibility(View.VISIBLE);

            } else {
                holder.acompanhar.setVisibility(View.GONE);
            }

            if (Globals.getConfigServico(2007, "exibir_botao_solicitar")) {
                holder.solicitar.setVisibility(View.VISIBLE);

            } else {
                holder.solicitar.setVisibility(View.GONE);
            }

            holder.acompanhar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tag is refreshed on each bind below, so this listener reports whichever
                    // dependant the row shows now.
                    LoginEntity.Dependentes mReembolso = (LoginEntity.Dependentes)view.getTag();
                    if (mReembolso != null) {
                        mCaller.onClickAcompanhar(mReembolso);
                    }
                }
            });

            holder.solicitar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginEntity.Dependentes mReembolso = (LoginEntity.Dependentes)view.getTag();
                    if (mReembolso != null) {
                        mCaller.onClickSolicitar(mReembolso);
                    }
                }
            });

            // The row view holds the holder while each button holds the dependant, so the two tags
            // never overwrite each other.
            view.setTag(holder);
        }
        else {
            holder = (RecordHolder) view.getTag();
        }

        // Runs for new and recycled rows alike; without it a recycled button would report the
        // previous item.
        holder.acompanhar.setTag(mReembolso);
        holder.solicitar.setTag(mReembolso);
        holder.nome.setText(mReembolso.nome);
        holder.carteira.setText(mReembolso.carteira);

        return view;
    }

    static class RecordHolder {
        public TextView nome;
        public TextView carteira;
        public Button acompanhar;
        public Button solicitar;
    }

    /**
     * Ignores null; otherwise replaces the contents and tells the ListView to redraw.
     */
    public void setData(List<LoginEntity.Dependentes> data) {
        if (data != null) {
            mData.clear();
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }
}
