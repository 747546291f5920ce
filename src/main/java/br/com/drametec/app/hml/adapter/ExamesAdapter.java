/*
 * Shows a list of exam groups in a ListView adapter. Each row gets the group's type as a title and
 * a nested vertical container that is rebuilt with one inflated line per exam. Rows are recycled
 * through a RecordHolder kept in the view tag. Each exam's details button carries its exam in its
 * own tag, so the click handler reads it back and hands it to the IExamesCaller supplied at
 * construction.
 */
package br.com.drametec.app.hml.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.entity.ExamesEntity;
import br.com.drametec.app.hml.fragment.ExamesFragment;

import java.util.List;

public class ExamesAdapter extends ArrayAdapter<ExamesFragment.ListExames> {

    private List<ExamesFragment.ListExames> mData;
    private IExamesCaller mCaller;
    private LayoutInflater mInflater;

    /**
     * mData is the list that getCount, getItem and setData work on. The layout id given to the
     * superclass is the same one getView inflates for new rows.
     */
    public ExamesAdapter(Context context, List<ExamesFragment.ListExames> data, IExamesCaller caller) {
        super(context, R.layout.layout_list_exames_tipo, data);
        this.mData = data;
        this.mCaller = caller;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public ExamesFragment.ListExames getItem(int position) {
        if (mData != null) {
            return mData.get(position);
        }

        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        RecordHolder holder;
        final ExamesFragment.ListExames item = getItem(position);

        // Only a fresh row inflates its layout and looks up its children. A recycled convertView
        // reuses the holder saved in its tag.
        if (view == null) {
            view = mInflater.inflate(R.layout.layout_list_exames_tipo, parent, false);
            holder = new RecordHolder();

            holder.tipo = (TextView) view.findViewById(R.id.tv_tipo);
            holder.ll_exames = (LinearLayout) view.findViewById(R.id.ll_exames);
            view.setTag(holder);
        } else {
            holder = (RecordHolder) view.getTag();
        }

        holder.tipo.setText(item.tipo);
        createLayoutExames(holder.ll_exames, item.exames);

        return view;
    }

    private void createLayoutExames(LinearLayout linearLayout, List<ExamesEntity.Data.Exames> lst) {

        // Clears the exam lines left over from the group this recycled row showed before. Without
        // this, lines would pile up on every rebind.
        linearLayout.removeAllViews();

        for (final ExamesEntity.Data.Exames item : lst) {
            View view = mInflater.inflate(R.layout.layout_list_exames, null, false);

            TextView tv_exame = (TextView) view.findViewById(R.id.tv_exame);
            tv_exame.setText(item.descricao);

            Button btn_detalhes = (Button) view.findViewById(R.id.btn_detalhes);
            // Tagging the button with its exam lets the shared listener read it from the clicked
            // view. A null tag is ignored.
            btn_detalhes.setTag(item);
            btn_detalhes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExamesEntity.Data.Exames item = (ExamesEntity.Data.Exames) v.getTag();

                    if (item != null) {
                        mCaller.onClick(item);
                    }
                }
            });

            linearLayout.addView(view);
        }
    }

    /**
     * A null argument is ignored and the current rows stay. Otherwise the contents are replaced
     * and the whole list is redrawn.
     */
    public void setData(List<ExamesFragment.ListExames> data) {
        if (data != null) {
            mData.clear();
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }

    /**
     * Holds the row's title and exam container so recycled rows skip findViewById.
     */
    static class RecordHolder {
        public TextView tipo;
        public LinearLayout ll_exames;
    }
}
