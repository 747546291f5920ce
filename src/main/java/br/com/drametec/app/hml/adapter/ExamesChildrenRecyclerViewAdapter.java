/*
 * Binds a list of child exam results into RecyclerView rows showing the prescription number,
 * formatted prescription date, exams text and attending doctor. Each row's view link carries its
 * item in the view tag. A click passes that item to the IExamesChildrenRecyclerViewAdapter
 * listener given at construction, but only when one was supplied. One SimpleDateFormat is kept per
 * adapter, and getDataFormat switches its pattern back and forth on every bind.
 */
package br.com.drametec.app.hml.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.entity.ResultadoExameEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class ExamesChildrenRecyclerViewAdapter extends RecyclerView.Adapter<ExamesChildrenRecyclerViewAdapter.MyViewHolder> {

    /**
     * Receives the child result whose view link was tapped.
     */
    public interface IExamesChildrenRecyclerViewAdapter {
        void onVisualizar(ResultadoExameEntity.Response.Data.Children item);
    }

    private Context mContext;
    private LayoutInflater mInflater;
    private List<ResultadoExameEntity.Response.Data.Children> mData;
    private SimpleDateFormat mFormatDate;
    private IExamesChildrenRecyclerViewAdapter mCaller;

    /**
     * Looks up the row's text views once per inflated row, so binding does no lookups.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_prescricao;
        public TextView tv_dt_prescricao;
        public TextView tv_exames;
        public TextView tv_medico;
        public TextView tv_visualizar;

        public MyViewHolder(View itemView) {
            super(itemView);

            tv_prescricao = (TextView) itemView.findViewById(R.id.tv_prescricao);
            tv_dt_prescricao = (TextView) itemView.findViewById(R.id.tv_data_prescricao);
            tv_exames = (TextView) itemView.findViewById(R.id.tv_exames);
            tv_medico = (TextView) itemView.findViewById(R.id.tv_medico);
            tv_visualizar = (TextView) itemView.findViewById(R.id.tv_visualizar);
        }
    }

    public ExamesChildrenRecyclerViewAdapter(Context context, List<ResultadoExameEntity.Response.Data.Children> data, IExamesChildrenRecyclerViewAdapter notifier) {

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
        View itemView = mInflater.inflate(R.layout.layout_list_resultado_exame_children, parent, false);

        return new MyViewHolder(itemView);
    }

    /**
     * Turns a timestamp in the input pattern into day/month/year. Null or empty input gives an
     * empty string. Text that does not match the pattern raises a RuntimeException wrapping the
     * ParseException. The quoted Z is a literal, so the time is read in the formatter's default
     * time zone.
     */
    private String getDataFormat(String data) {

        String sData = "";

        if (!TextUtils.isEmpty(data)) {
            try {

                // The input pattern must be set before parsing, because the previous call left the
                // shared formatter on the output pattern.
                mFormatDate.applyPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

                Calendar cal = Calendar.getInstance();
                cal.setTime(mFormatDate.parse(data));

                // The display pattern is applied only after parsing, and it drops the time of day.
                mFormatDate.applyPattern("dd/MM/yyyy");

                sData = mFormatDate.format(cal.getTime());
            } catch (ParseException e) {
                throw new RuntimeException(e);
            }
        }

        return sData;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        final ResultadoExameEntity.Response.Data.Children item = mData.get(position);

        holder.tv_prescricao.setTag(item);
        holder.tv_prescricao.setText(item.nr_prescricao);

        holder.tv_dt_prescricao.setText(getDataFormat(item.dt_prescricao));

        holder.tv_exames.setText(item.exames);

        holder.tv_medico.setText(item.nm_medico_atendimento);

        // The item is stored in the tag and read back in the listener, so a click always reports
        // the item this holder was last bound to.
        holder.tv_visualizar.setTag(item);
        holder.tv_visualizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ResultadoExameEntity.Response.Data.Children item = (ResultadoExameEntity.Response.Data.Children) v.getTag();

                if (item != null && mCaller != null) {
                    mCaller.onVisualizar(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Null is ignored. Otherwise the held list is emptied, refilled, and every row is redrawn.
     */
    public void setData(List<ResultadoExameEntity.Response.Data.Children> data) {
        if (data != null) {
            mData.clear();
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }
}
