/*
 * Shows exams in a ListView through an ArrayAdapter that shares the caller's list, so getCount,
 * getItem and setData all see the same entries. Each row keeps its position in its tag. The click
 * listener set at inflation reads that tag and reports the exam and its index through
 * IExameGuiaCaller.
 */
package br.com.drametec.app.hml.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.entity.ExamesGuiaEntity;

import java.util.List;

/**
 * Exams of one guia (name and date); a tap reports the exam and its position, which the caller
 * opens as the first page of the results.
 */
public class ExameGuiaAdapter extends ArrayAdapter<ExamesGuiaEntity.Data.Exames> {

    public interface IExameGuiaCaller {
        void onClick(ExamesGuiaEntity.Data.Exames item, int index);
    }

    private List<ExamesGuiaEntity.Data.Exames> mData;
    private LayoutInflater mInflater;
    private IExameGuiaCaller mCaller;

    public ExameGuiaAdapter(Context context, List<ExamesGuiaEntity.Data.Exames> data, IExameGuiaCaller caller) {
        super(context, R.layout.layout_list_exame_guia, data);
        mData = data;
        mCaller = caller;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Counts the shared list directly; it holds the same entries that ArrayAdapter reads.
        return mData.size();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = mInflater.inflate(R.layout.layout_list_exame_guia, parent, false);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (Integer) v.getTag();
                    mCaller.onClick(getItem(index), index);
                }
            });
        }
        ExamesGuiaEntity.Data.Exames item = getItem(position);
        // Updated on every bind because the view may be recycled: a view that showed row 0 and now
        // shows row 7 must report 7 when tapped.
        view.setTag(position);
        ((TextView) view.findViewById(R.id.txt_exame)).setText(item.exame);
        ((TextView) view.findViewById(R.id.txt_data)).setText(item.data);
        return view;
    }

    /**
     * Null is ignored; otherwise the exams are replaced and the list is redrawn.
     */
    public void setData(List<ExamesGuiaEntity.Data.Exames> data) {
        if (data != null) {
            mData.clear();
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }
}
