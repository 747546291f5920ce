/*
 * Lists finished consultations with the shared request row holder, which keeps only btn_primeiro,
 * labelled "avaliar". Binding chooses the info text and the button's visibility from the status
 * and rating. A click resolves the row position and goes either to the rating callback or to the
 * open-request callback. setData refills the list given to the constructor in place and tells the
 * RecyclerView that all rows changed.
 */
package br.com.drametec.app.hml.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.entity.SolicitacaoConsultaKanbanEntity;

import java.util.List;

/**
 * Finished consultations: specialty, doctor, date, place and status; those that took place and are
 * not rated yet have an "avaliar" button. A tap and "avaliar" go to the caller.
 */
public class SolicitacoesConcluidoAdapter extends RecyclerView.Adapter<SolicitacoesConcluidoAdapter.MyViewHolder> {

    public interface IConcluidoCaller {
        void onClickSolicitacaoConcluido(SolicitacaoConsultaKanbanEntity.Concluida solicitacao);
        void onClickAvaliar(SolicitacaoConsultaKanbanEntity.Concluida solicitacao);
    }

    /**
     * Needed for the adapter_avaliado format string in onBindViewHolder.
     */
    private Context mContext;
    private List<SolicitacaoConsultaKanbanEntity.Concluida> mData;
    private LayoutInflater mInflater;
    private IConcluidoCaller mCaller;

    public SolicitacoesConcluidoAdapter(Context context, List<SolicitacaoConsultaKanbanEntity.Concluida> data, IConcluidoCaller caller) {
        mContext = context;
        mData = data;
        mCaller = caller;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public class MyViewHolder extends SolicitacoesHorariosAdapter.SolicitacaoHolder implements View.OnClickListener {

        public MyViewHolder(View view) {
            super(view);
            // The label and the hidden buttons are fixed once per holder; only the visibility of
            // btn_primeiro varies per item, and each bind sets it.
            btn_primeiro.setText(R.string.adapter_avaliar);
            btn_segundo.setVisibility(View.GONE);
            btn_terceiro.setVisibility(View.GONE);
            view.setOnClickListener(this);
            btn_primeiro.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // A row that is going away or waiting for layout has no position, so its click is
            // dropped before mData.get.
            if (position == RecyclerView.NO_POSITION) return;
            if (v == btn_primeiro) {
                mCaller.onClickAvaliar(mData.get(position));
            } else {
                // The other registered view is the row itself.
                mCaller.onClickSolicitacaoConcluido(mData.get(position));
            }
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(mInflater.inflate(R.layout.layout_list_solicitacao_consulta, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        SolicitacaoConsultaKanbanEntity.Concluida item = mData.get(position);
        holder.txt_especialidade.setText(item.especialidade);
        holder.txt_medico.setText(item.medico);
        holder.txt_data.setText(SolicitacoesHorariosAdapter.formataHorario(item.horario));
        // The place reads neighbourhood first, then city.
        holder.txt_local.setText(item.bairro + " - " + item.cidade);
        // An unrated consultation shows its status alone; a rated one goes through
        // adapter_avaliado with the status and the rating as its two arguments.
        holder.txt_info.setText(item.avaliacao == null ? item.status
                : mContext.getString(R.string.adapter_avaliado, item.status, item.avaliacao));
        // Calling equalsIgnoreCase on the literal is null-safe, so a missing status just hides the
        // button. An unrated "REALIZADA" shows it; a rated one, or any other status, hides it.
        holder.btn_primeiro.setVisibility(item.avaliacao == null && "Realizada".equalsIgnoreCase(item.status) ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setData(List<SolicitacaoConsultaKanbanEntity.Concluida> data) {
        // Refilling the list with itself would clear it before addAll and empty it, so the same
        // object is ignored, as is null.
        if (data == null || data == mData) return;
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }
}
