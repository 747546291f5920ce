/*
 * Binds login contracts into recycled rows, caching the three text views in a RecordHolder kept as
 * the row's tag. The count and the items come from the ArrayAdapter's own list, so getView shows
 * whatever that list holds. One click listener per inflated row finds the holder through the
 * tapped view's tag and the current contract through txt_plano's tag.
 */
package br.com.drametec.app.hml.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.entity.LoginEntity;

import java.util.List;

/**
 * Contracts of the login (plan, contracting party and card number); a tap reports the contract to
 * the caller.
 */
public class TrocaPlanoAdapter extends ArrayAdapter<LoginEntity.Contratos> {

    private LayoutInflater mInflater;
    private ITrocaPlanoCaller mCaller;

    public TrocaPlanoAdapter(Context context, List<LoginEntity.Contratos> data, ITrocaPlanoCaller caller) {
        super(context, R.layout.layout_list_troca_plano, data);
        mCaller = caller;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    static class RecordHolder {
        public TextView txt_plano;
        public TextView txt_contratante;
        public TextView txt_carteira;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        RecordHolder holder;
        if (view == null) {
            view = mInflater.inflate(R.layout.layout_list_troca_plano, parent, false);
            holder = new RecordHolder();
            holder.txt_plano = (TextView) view.findViewById(R.id.txt_plano);
            holder.txt_contratante = (TextView) view.findViewById(R.id.txt_contratante);
            holder.txt_carteira = (TextView) view.findViewById(R.id.txt_carteira);
            // The contract rides on the plan's tag, refreshed on every bind.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // v is the row itself, so its tag is the holder, not the contract.
                    RecordHolder h = (RecordHolder) v.getTag();
                    mCaller.onClick((LoginEntity.Contratos) h.txt_plano.getTag());
                }
            });
            view.setTag(holder);
        } else {
            holder = (RecordHolder) view.getTag();
        }

        LoginEntity.Contratos contrato = getItem(position);
        // Overwritten on every bind, so a reused row reports its new contract rather than the one
        // it was inflated for.
        holder.txt_plano.setTag(contrato);
        holder.txt_plano.setText(contrato.plano);
        holder.txt_contratante.setText(contrato.contratante);
        holder.txt_carteira.setText(contrato.carteira);
        return view;
    }
}
