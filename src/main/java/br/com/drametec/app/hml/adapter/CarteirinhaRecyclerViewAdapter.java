/*
 * Lists the cards found at sign-up as radio rows in a ListView, with at most one checked. The
 * checked card is tracked only by its position in mCheckedPosition. Each row's position is stored
 * in its tag on every bind, so its click listener can check that position and report the card
 * there to the caller. Every check rebinds all rows, which clears the old radio.
 */
package br.com.drametec.app.hml.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.entity.GetValidaCpfCarteiraEntity;

import java.util.List;

/**
 * Cards found at sign-up, one radio row each (a list adapter, set on a ListView despite its name).
 * A tap checks the card and reports it to the caller; setCheckedPosition checks one beforehand.
 */
public class CarteirinhaRecyclerViewAdapter extends ArrayAdapter<GetValidaCpfCarteiraEntity.Cartao> {

    public interface iCarteirinhaCaller {
        void onClick(GetValidaCpfCarteiraEntity.Cartao card);
    }

    private LayoutInflater mInflater;
    private iCarteirinhaCaller mCaller;
    /**
     * -1 means nothing checked: no row position equals it, so every radio starts unchecked.
     */
    private int mCheckedPosition = -1;

    public CarteirinhaRecyclerViewAdapter(Context context, List<GetValidaCpfCarteiraEntity.Cartao> data, iCarteirinhaCaller caller) {
        super(context, R.layout.layout_list_carteirinha, data);
        mCaller = caller;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = mInflater.inflate(R.layout.layout_list_carteirinha, parent, false);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag holds the position of the row's latest bind, which is the card the
                    // row shows now.
                    int posicao = (Integer) v.getTag();
                    // The choice is recorded before the callback runs, so the caller sees it
                    // already checked.
                    setCheckedPosition(posicao);
                    mCaller.onClick(getItem(posicao));
                }
            });
        }
        GetValidaCpfCarteiraEntity.Cartao cartao = getItem(position);
        view.setTag(position);
        ((RadioButton) view.findViewById(R.id.rb_carteirinha)).setChecked(position == mCheckedPosition);
        ((TextView) view.findViewById(R.id.txt_carteirinha)).setText(cartao.carteirinha);
        ((TextView) view.findViewById(R.id.txt_nome)).setText(cartao.nomeBeneficiario);
        return view;
    }

    /**
     * Any value is accepted, and one outside the list leaves every radio unchecked.
     * notifyDataSetChanged rebinds every row so the previously checked radio is cleared.
     */
    public void setCheckedPosition(int position) {
        mCheckedPosition = position;
        notifyDataSetChanged();
    }
}
