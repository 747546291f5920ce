/*
 * Lists confirmed consultations with the shared request row holder, turning btn_primeiro into a
 * cancel button and hiding the other two. Binding copies the specialty, doctor, formatted time,
 * place and requester. A click resolves the row position and goes to the cancel callback or to the
 * open-request callback, depending on the view. setData refills the list passed to the constructor
 * in place and tells the RecyclerView that all rows changed.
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
 * Confirmed consultations: specialty, doctor, date and place. A tap and "cancelar" go to the
 * caller.
 */
public class SolicitacoesConfirmadoAdapter extends RecyclerView.Adapter<SolicitacoesConfirmadoAdapter.MyViewHolder> {

    public interface IConfirmadoCaller {
        void onClickSolicitacaoConfirmado(SolicitacaoConsultaKanbanEntity.Confirmada solicitacao);
        void onClickCancelar(SolicitacaoConsultaKanbanEntity.Confirmada solicitacao);
    }

    private List<SolicitacaoConsultaKanbanEntity.Confirmada> mData;
    private LayoutInflater mInflater;
    private IConfirmadoCaller mCaller;

    public SolicitacoesConfirmadoAdapter(Context context, List<SolicitacaoConsultaKanbanEntity.Confirmada> data, IConfirmadoCaller caller) {
        mData = data;
        mCaller = caller;
        // The Context is used only to get the inflater; no field keeps it.
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public class MyViewHolder extends SolicitacoesHorariosAdapter.SolicitacaoHolder implements View.OnClickListener {

        public MyViewHolder(View view) {
            super(view);
            // Set once per holder, since the cancel label and the hidden buttons do not change
            // from one item to another.
            btn_primeiro.setText(R.string.cancelar);
            btn_segundo.setVisibility(View.GONE);
            btn_terceiro.setVisibility(View.GONE);
            view.setOnClickListener(this);
            btn_primeiro.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // Clicks on a row that is going away or waiting for layout are dropped before
            // mData.get.
            if (position == RecyclerView.NO_POSITION) return;
            if (v == btn_primeiro) {
                mCaller.onClickCancelar(mData.get(position));
            } else {
                // The other registered view is the row itself.
                mCaller.onClickSolicitacaoConfirmado(mData.get(position));
            }
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(mInflater.inflate(R.layout.layout_list_solicitacao_consulta, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        SolicitacaoConsultaKanbanEntity.Confirmada item = mData.get(position);
        holder.txt_especialidade.setText(item.especialidade);
        holder.txt_medico.setText(item.medico);
        holder.txt_data.setText(SolicitacoesHorariosAdapter.formataHorario(item.horario));
        holder.txt_local.setText(item.bairro + " - " + item.cidade);
        // Here txt_info holds the requester rather than a status.
        holder.txt_info.setText(item.solicitante);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setData(List<SolicitacaoConsultaKanbanEntity.Confirmada> data) {
        // Refilling the list with itself would clear it before addAll and empty it, so the same
        // object is ignored, as is null.
        if (data == null || data == mData) return;
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }
}
