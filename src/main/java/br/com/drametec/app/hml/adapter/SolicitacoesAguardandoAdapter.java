/*
 * Lists waiting requests with the row holder shared from SolicitacoesHorariosAdapter, relabelling
 * its first two buttons and hiding the third once per holder. Binding fills the texts and shows
 * "ver" only while proposals are waiting. A click on the row or on either button resolves the
 * position to the item and routes it by which view was clicked. setData refills the constructor's
 * list in place and tells the RecyclerView that all rows changed.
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
 * Consultation requests waiting for a slot: specialty, city, period, opening date and how many
 * proposals wait for an answer. A tap, "ver" (shown while proposals wait) and "cancelar" go to the
 * caller.
 */
public class SolicitacoesAguardandoAdapter extends RecyclerView.Adapter<SolicitacoesAguardandoAdapter.MyViewHolder> {

    public interface IAguardandoCaller {
        void onClickSolicitacaoAguardando(SolicitacaoConsultaKanbanEntity.Aguardando solicitacao);
        void onClickCancelar(SolicitacaoConsultaKanbanEntity.Aguardando solicitacao);
        void onClickVer(SolicitacaoConsultaKanbanEntity.Aguardando solicitacao);
    }

    /**
     * Needed for the formatted proposal count in onBindViewHolder.
     */
    private Context mContext;
    private List<SolicitacaoConsultaKanbanEntity.Aguardando> mData;
    private LayoutInflater mInflater;
    private IAguardandoCaller mCaller;

    public SolicitacoesAguardandoAdapter(Context context, List<SolicitacaoConsultaKanbanEntity.Aguardando> data, IAguardandoCaller caller) {
        mContext = context;
        mData = data;
        mCaller = caller;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public class MyViewHolder extends SolicitacoesHorariosAdapter.SolicitacaoHolder implements View.OnClickListener {

        public MyViewHolder(View view) {
            super(view);
            // Labels are set once per holder rather than per bind because they are the same for
            // every request. Only the visibility of btn_primeiro varies, and each bind resets it.
            btn_primeiro.setText(R.string.adapter_ver_propostas);
            btn_segundo.setText(R.string.cancelar);
            btn_terceiro.setVisibility(View.GONE);
            view.setOnClickListener(this);
            btn_primeiro.setOnClickListener(this);
            btn_segundo.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // A row that is being removed, or that waits for layout after a data change, has no
            // position, so its clicks are dropped before mData.get.
            if (position == RecyclerView.NO_POSITION) return;
            SolicitacaoConsultaKanbanEntity.Aguardando item = mData.get(position);
            if (v == btn_primeiro) {
                mCaller.onClickVer(item);
            } else if (v == btn_segundo) {
                mCaller.onClickCancelar(item);
            } else {
                mCaller.onClickSolicitacaoAguardando(item);
            }
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(mInflater.inflate(R.layout.layout_list_solicitacao_consulta, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        SolicitacaoConsultaKanbanEntity.Aguardando item = mData.get(position);
        holder.txt_especialidade.setText(item.especialidade);
        holder.txt_medico.setText(item.solicitante);
        holder.txt_data.setText(SolicitacoesHorariosAdapter.formataHorario(item.dataAbertura));
        // City and period are joined with a dash, and the requester goes in the slot the other
        // adapters use for the doctor.
        holder.txt_local.setText(item.cidade + " - " + item.periodo);
        holder.txt_info.setText(mContext.getString(R.string.adapter_propostas_aguardando, item.qtdePropostasAguardando));
        // With zero waiting proposals "ver" is hidden; with two it shows, and txt_info above puts
        // the count through the adapter_propostas_aguardando format string.
        holder.btn_primeiro.setVisibility(item.qtdePropostasAguardando > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setData(List<SolicitacaoConsultaKanbanEntity.Aguardando> data) {
        // Refilling the list with itself would clear it before addAll and empty it, so the same
        // object is ignored, as is null.
        if (data == null || data == mData) return;
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }
}
