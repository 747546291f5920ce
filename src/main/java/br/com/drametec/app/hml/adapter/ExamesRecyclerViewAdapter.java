/*
 * Binds prescription results into RecyclerView rows that can each expand a nested RecyclerView of
 * child exams. A row shows the number, formatted date, child count, doctor and a status button.
 * Its view link forwards the row to onVisualizar, and taps inside the nested list are relayed to
 * onVisualizarChildren on the same listener. Expansion state lives on each Data item, so it
 * survives recycling. The toggle flips that state and asks for the position to rebind, which
 * builds a fresh nested adapter. The list field keeps the children of the last toggled row.
 */
package br.com.drametec.app.hml.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.entity.ResultadoExameEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ExamesRecyclerViewAdapter extends RecyclerView.Adapter<ExamesRecyclerViewAdapter.MyViewHolder> {

    /**
     * The screen implements this. The second callback receives child results tapped inside an
     * expanded row.
     */
    public interface IExamesRecyclerViewAdapter {
        void onVisualizar(ResultadoExameEntity.Response.Data item);
        void onVisualizarChildren(ResultadoExameEntity.Response.Data.Children item);
    }

    private Context mContext;
    private LayoutInflater mInflater;
    private List<ResultadoExameEntity.Response.Data> mData;
    /**
     * Each expand or collapse tap overwrites this with the toggled row's children, or with an
     * empty list when those are null.
     */
    private List<ResultadoExameEntity.Response.Data.Children> list = new ArrayList<ResultadoExameEntity.Response.Data.Children>();
    private SimpleDateFormat mFormatDate;
    private final IExamesRecyclerViewAdapter mCaller;

    /**
     * Row views, including the nested rv_children list that onBindViewHolder fills with a new
     * child adapter on each bind.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_prescricao;
        public TextView tv_dt_prescricao;
        public TextView tv_exames;
        public TextView tv_medico;
        public TextView tv_visualizar;
        public Button btn_status;
        public TextView tv_ver_mais;
        public RecyclerView rv_children;

        public MyViewHolder(View view) {
            super(view);

            tv_prescricao = (TextView) view.findViewById(R.id.tv_prescricao);
            tv_dt_prescricao = (TextView) view.findViewById(R.id.tv_data_prescricao);
            tv_exames = (TextView) view.findViewById(R.id.tv_exames);
            tv_medico = (TextView) view.findViewById(R.id.tv_medico);
            tv_visualizar = (TextView) view.findViewById(R.id.tv_visualizar);
            tv_ver_mais = (TextView) view.findViewById(R.id.tv_ver_mais);
            btn_status = (Button) view.findViewById(R.id.btn_status);
            rv_children = (RecyclerView) view.findViewById(R.id.rv_children);
        }
    }

    public ExamesRecyclerViewAdapter(Context context, List<ResultadoExameEntity.Response.Data> data, final IExamesRecyclerViewAdapter notifier) {

        mData = data;
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The shared format instance is cast to SimpleDateFormat so getDataFormat can replace its
        // pattern.
        mFormatDate = (SimpleDateFormat) SimpleDateFormat.getInstance();
        mCaller = notifier;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(R.layout.layout_list_resultado_exame, parent, false);

        return new MyViewHolder(itemView);
    }

    /**
     * Converts a timestamp in the input pattern to day/month/year. Null or empty input gives an
     * empty string. A value that does not match throws a RuntimeException wrapping the
     * ParseException. The quoted Z is a literal, so no zone is applied.
     */
    private String getDataFormat(String data) {

        String sData = "";

        if (!TextUtils.isEmpty(data)) {
            try {

                // This must run before parse, since the previous call left the shared formatter on
                // the output pattern.
                mFormatDate.applyPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

                Calendar cal = Calendar.getInstance();
                cal.setTime(mFormatDate.parse(data));

                mFormatDate.applyPattern("dd/MM/yyyy");

                sData = mFormatDate.format(cal.getTime());
            } catch (ParseException e) {
                throw new RuntimeException(e);
            }
        }

        return sData;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        final ResultadoExameEntity.Response.Data item = mData.get(position);

        holder.tv_prescricao.setText(item.nr_prescricao);

        holder.tv_dt_prescricao.setText(getDataFormat(item.dt_prescricao));

        // Shows how many children the row has: three children show 3, and a null list shows 0.
        holder.tv_exames.setText(String.valueOf(item.children != null ? item.children.size() : 0));

        holder.tv_medico.setText(item.nm_medico_atendimento);

        // The status text is shown on a button view.
        holder.btn_status.setText(item.status);

        holder.tv_visualizar.setTag(item);
        holder.tv_visualizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ResultadoExameEntity.Response.Data item = (ResultadoExameEntity.Response.Data) v.getTag();

                if (item != null && mCaller != null) {
                    mCaller.onVisualizar(item);
                }
            }
        });

        // Visibility and link text both come from the item's flag, so a recycled holder never
        // keeps the previous row's expanded state.
        boolean isExpandable = item.isExpandable();

        holder.rv_children.setVisibility(isExpandable ? View.VISIBLE : View.GONE);
        holder.tv_ver_mais.setText(mContext.getText(isExpandable ? R.string.ver_menos_ : R.string.ver_mais_));

        holder.tv_ver_mais.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The flag is flipped on the item, then this position is asked to rebind, so
                // onBindViewHolder redraws the row in its new state. getAdapterPosition is used
                // instead of the bound position so the right row updates if items moved since
                // binding.
                item.setExpandable(!item.isExpandable());

                list = item.children != null ? item.children : new ArrayList<ResultadoExameEntity.Response.Data.Children>();

                notifyItemChanged(holder.getAdapterPosition());
            }
        });

        // each row shows its own children; the shared list is only a fallback when there are none
        ExamesChildrenRecyclerViewAdapter childrenRecyclerViewAdapter =
                new ExamesChildrenRecyclerViewAdapter(mContext, item.children != null ? item.children : list, new ExamesChildrenRecyclerViewAdapter.IExamesChildrenRecyclerViewAdapter() {
                    @Override
                    public void onVisualizar(ResultadoExameEntity.Response.Data.Children item) {

                        // A child tap is relayed only when a listener was supplied.
                        if (mCaller != null) {
                            mCaller.onVisualizarChildren(item);
                        }
                    }
                });

        // A new vertical layout manager and adapter are attached on every bind, so the nested list
        // always matches the current item.
        holder.rv_children.setLayoutManager(new LinearLayoutManager(mContext,RecyclerView.VERTICAL,false));
        holder.rv_children.setHasFixedSize(true);
        holder.rv_children.setAdapter(childrenRecyclerViewAdapter);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Null is ignored. Otherwise the held list is emptied, refilled, and all rows are redrawn.
     */
    public void setData(List<ResultadoExameEntity.Response.Data> data) {
        if (data != null) {
            mData.clear();
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns null for positions outside the list instead of throwing.
     */
    public ResultadoExameEntity.Response.Data getItem(int position) {
        ResultadoExameEntity.Response.Data item = null;

        if (position >= 0 && position < mData.size()) {
            item = mData.get(position);
        }

        return item;
    }
}
