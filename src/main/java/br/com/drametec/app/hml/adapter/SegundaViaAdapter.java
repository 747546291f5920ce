/*
 * Shows one ListView row per dependent with its name, its carteira and a request button that
 * reports that dependent to the caller. getView reuses the recycled row and its RecordHolder,
 * found in the row's tag, inflating and wiring a row only when none is given. The button listener
 * is created once per inflated row, but the button's tag is reset to the current dependent on
 * every bind, so a tap always reports the dependent now shown.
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

import java.util.List;

public class SegundaViaAdapter extends ArrayAdapter<LoginEntity.Dependentes> {

    private List<LoginEntity.Dependentes> mData;
    private LayoutInflater mInflater;
    private ISegundaViaCaller mCaller;

    public SegundaViaAdapter(Context context, List<LoginEntity.Dependentes> data, ISegundaViaCaller caller) {
        // The list goes to ArrayAdapter and is also kept in mData, which getCount, getItem and
        // setData use directly.
        super(context, R.layout.layout_list_segunda_via, data );
        mData = data;
        mCaller = caller;
        mInflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
    }

    @Override
    public int getCount() {
        return this.mData.size();
    }

    @Override
    public LoginEntity.Dependentes getItem(int position) {
        if(mData != null) {
            return mData.get(position);
        } else {
            return null;
        }
    }

    /**
     * Cached in the row's tag so that reused rows skip findViewById.
     */
    static class RecordHolder {
        public TextView segunda_via_list_nome;
        public TextView segunda_via_list_carteira;
        public Button button_solicitar;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View vi = view;
        RecordHolder holder;
        LoginEntity.Dependentes dependente = getItem(position);

        if(view == null) {
            vi = mInflater.inflate(R.layout.layout_list_segunda_via, parent, false);

            holder = new RecordHolder();
            holder.segunda_via_list_nome = vi.findViewById(R.id.segunda_via_list_nome);
            holder.segunda_via_list_carteira = vi.findViewById(R.id.segunda_via_list_carteira);
            holder.button_solicitar = vi.findViewById(R.id.button_solicitar);
            // Reads the dependent from the button tag at click time, so it stays correct after the
            // row is reused; mCaller must be non-null here.
            holder.button_solicitar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginEntity.Dependentes dependentes = (LoginEntity.Dependentes) view.getTag();
                    if (dependentes != null) {
                        mCaller.onClick(dependentes);
                    }
                }
            });
            vi.setTag(holder);
        } else {
            holder = (RecordHolder) vi.getTag();
        }


        // Set on every bind, not only on inflation, because the listener relies on this tag.
        holder.button_solicitar.setTag(dependente);
        holder.segunda_via_list_nome.setText(dependente.nome);
        holder.segunda_via_list_carteira.setText(dependente.carteira);

        return vi;
    }

    /**
     * Copies into the existing list, which must be mutable; null is ignored.
     */
    public void setData(List<LoginEntity.Dependentes> dependentes) {
        if (dependentes != null) {
            mData.clear();
            mData.addAll(dependentes);
            notifyDataSetChanged();
        }
    }
}
