/*
 * Shows a list of prescriptions in a RecyclerView, one row per prescription with prescriber
 * number, date, name, specialty and a link caption. Each bind stores the row's prescription as the
 * tag of its two clickable views, and the view holder reads that tag back on click to forward it
 * to the caller's onClick or onClickLink. The constructor keeps the list it is given, and setData
 * replaces that list's contents in place, so the list must be mutable.
 */
package br.com.drametec.app.hml.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.entity.PrescricaoEntity;

import java.util.List;

public class ReceitasRecyclerViewAdapter extends RecyclerView.Adapter<ReceitasRecyclerViewAdapter.MyViewHolder> {
    /**
     * Backing list shared with the caller; setData clears and refills this same object.
     */
    private List<PrescricaoEntity.Data.Prescription> mData;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Receiver of row clicks; when it is null, clicks are ignored.
     */
    private final IReceitasRecyclerViewAdapter mCaller;

    /**
     * Holds one row's text views and listens only on the PDF and link views, so taps elsewhere in
     * the row do nothing here.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tv_crm;
        public TextView tv_data;
        public TextView tv_pdf;
        public TextView tv_medico;
        public TextView tv_especialidade;
        public TextView tv_acessar_link;

        public MyViewHolder(View view) {
            super(view);
            tv_crm = (TextView)view.findViewById(R.id.tv_crm);
            tv_data = (TextView)view.findViewById(R.id.tv_data);
            tv_pdf = (TextView)view.findViewById(R.id.tv_pdf);
            tv_medico = (TextView)view.findViewById(R.id.tv_medico);
            tv_especialidade = (TextView)view.findViewById(R.id.tv_especialidade);
            tv_acessar_link = (TextView)view.findViewById(R.id.tv_acessar_link);

            // Both views share this holder as their listener; onClick tells them apart by view id.
            tv_pdf.setOnClickListener(this);
            tv_acessar_link.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The tag is set again in onBindViewHolder, so a reused holder reports the item it
            // currently shows, not the one it was created for.
            PrescricaoEntity.Data.Prescription mPrescricao = (PrescricaoEntity.Data.Prescription)v.getTag();

            if (v.getId() == R.id.tv_pdf) {
                if (mPrescricao != null && mCaller != null) {
                    mCaller.onClick(mPrescricao);
                }
            }
            else if (v.getId() == R.id.tv_acessar_link) {
                if (mPrescricao != null && mCaller != null) {
                    mCaller.onClickLink(mPrescricao);
                }
            }
        }
    }

    public ReceitasRecyclerViewAdapter(Context context, List<PrescricaoEntity.Data.Prescription> data, IReceitasRecyclerViewAdapter caller) {
        this.mData = data;
        this.mContext = context;
        this.mCaller = caller;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.layout_list_receita_digital, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        PrescricaoEntity.Data.Prescription mPrescricao = mData.get(position);

        holder.tv_pdf.setTag(mPrescricao);
        holder.tv_crm.setText(mPrescricao.prescriberNumber);
        holder.tv_data.setText(mPrescricao.creationDate);
        // Upper-cased with the default locale; the other fields go to setText unchanged.
        holder.tv_medico.setText(mPrescricao.prescriberName.toUpperCase());
        holder.tv_especialidade.setText(mPrescricao.prescriberSpecialty);
        holder.tv_acessar_link.setTag(mPrescricao);
        holder.tv_acessar_link.setText(mPrescricao.linkDescription);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * A null argument is ignored and the current rows stay; otherwise the contents are swapped and
     * the whole list is redrawn.
     */
    public void setData(List<PrescricaoEntity.Data.Prescription> data) {
        if (data != null) {
            mData.clear();
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns null instead of throwing for a position outside 0 to size-1, such as -1 or size.
     */
    public PrescricaoEntity.Data.Prescription getItem(int position) {
        if (position >= 0 && position < mData.size()) {
            return mData.get(position);
        }
        return null;
    }

    /**
     * onClick is called for taps on the PDF view and onClickLink for taps on the link view.
     */
    public interface IReceitasRecyclerViewAdapter {
        void onClick(PrescricaoEntity.Data.Prescription mPrescricao);
        void onClickLink(PrescricaoEntity.Data.Prescription mPrescricao);
    }
}
