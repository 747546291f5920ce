/*
 * Lists the plan's waiting periods, one row per module with its days and description. The days
 * count is formatted through the adapter_dias string resource. setData refills in place the list
 * the ArrayAdapter holds.
 */
package br.com.drametec.app.hml.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.entity.PlanoEntity;

import java.util.List;

/**
 * Waiting periods of the plan: module, its days of waiting and their description.
 */
public class CarenciaAdapter extends ArrayAdapter<PlanoEntity.Data.Carencias> {

    private List<PlanoEntity.Data.Carencias> mData;
    private LayoutInflater mInflater;

    public CarenciaAdapter(Context context, List<PlanoEntity.Data.Carencias> data) {
        super(context, R.layout.layout_list_carencia, data);
        mData = data;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // Inflated only when no row can be reused; all three texts are set on every bind.
            view = mInflater.inflate(R.layout.layout_list_carencia, parent, false);
        }
        PlanoEntity.Data.Carencias item = getItem(position);
        ((TextView) view.findViewById(R.id.txt_modulo)).setText(item.modulo);
        ((TextView) view.findViewById(R.id.txt_dias)).setText(getContext().getString(R.string.adapter_dias, item.diasCarencia));
        ((TextView) view.findViewById(R.id.txt_descricao)).setText(item.descricaoCarencia);
        return view;
    }

    /**
     * Null is ignored; otherwise the shared list is refilled and the ListView redraws.
     */
    public void setData(List<PlanoEntity.Data.Carencias> data) {
        if (data != null) {
            mData.clear();
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }
}
