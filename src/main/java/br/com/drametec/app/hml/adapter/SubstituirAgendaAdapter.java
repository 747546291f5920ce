/*
 * Shows a read-only list of earlier appointments. The beneficiary and the specialty come from the
 * constructor and are the same on every row, while the doctor, place and time come from each item.
 * Rows have no click handling, and there is no method to replace the list after construction.
 */
package br.com.drametec.app.hml.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.entity.AgendaAnteriorEntity;
import br.com.drametec.app.hml.entity.LoginEntity;

import java.util.List;

/**
 * The beneficiary's earlier appointments of the same specialty, which a new booking would replace:
 * beneficiary, specialty, doctor, place and time.
 */
public class SubstituirAgendaAdapter extends RecyclerView.Adapter<SubstituirAgendaAdapter.MyViewHolder> {

    private List<AgendaAnteriorEntity.Data> mData;
    private LayoutInflater mInflater;
    /**
     * The same beneficiary appears on every row; a null one shows an empty name.
     */
    private LoginEntity.Dependentes mBeneficiario;
    /**
     * Shown exactly as given, on every row.
     */
    private String mEspecialidade;

    public SubstituirAgendaAdapter(Context context, List<AgendaAnteriorEntity.Data> data, LoginEntity.Dependentes beneficiario, String especialidade) {
        mData = data;
        mBeneficiario = beneficiario;
        mEspecialidade = especialidade;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_beneficiario, txt_especialidade, txt_prestador, txt_local, txt_horario;

        public MyViewHolder(View view) {
            super(view);
            txt_beneficiario = (TextView) view.findViewById(R.id.txt_beneficiario);
            txt_especialidade = (TextView) view.findViewById(R.id.txt_especialidade);
            txt_prestador = (TextView) view.findViewById(R.id.txt_prestador);
            txt_local = (TextView) view.findViewById(R.id.txt_local);
            txt_horario = (TextView) view.findViewById(R.id.txt_horario);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(mInflater.inflate(R.layout.layout_list_substituir_agenda, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        AgendaAnteriorEntity.Data item = mData.get(position);
        holder.txt_beneficiario.setText(mBeneficiario != null ? mBeneficiario.nome : "");
        holder.txt_especialidade.setText(mEspecialidade);
        holder.txt_prestador.setText(item.prestador);
        holder.txt_local.setText(item.localAtendimento);
        // The time is shown as the ready-made text the entity carries; it is not formatted here.
        holder.txt_horario.setText(item.horarioAtendimentoText);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView binds no row and onBindViewHolder never
        // reads it.
        return mData == null ? 0 : mData.size();
    }
}
