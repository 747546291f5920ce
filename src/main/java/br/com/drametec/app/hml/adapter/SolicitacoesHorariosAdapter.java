/*
 * Shows the proposed slots and owns the row holder that the waiting, confirmed and finished
 * request adapters also extend. Each MyViewHolder labels its three buttons once; a click on the
 * checkbox or on a button then resolves the row position and calls the matching caller method.
 * Selection lives in each item's selecao flag: binding copies it into the checkbox, and
 * getIdSelecionados and getNumSelecionados read it. formataHorario is shared with the other
 * request adapters, and setData refills the list passed to the constructor in place.
 */
package br.com.drametec.app.hml.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.entity.SolicitacaoConsultaHorarioEntity;

import org.joda.time.DateTime;

import java.util.ArrayList;
import java.util.List;

/**
 * Slots proposed for a consultation request: doctor, specialty, date and place. Each can be
 * checked (onClickSelecao, the caller flips selecao), opened (onClickDetalhes), accepted or
 * rejected. getIdSelecionados/getIds give the proposal ids to reject.
 */
public class SolicitacoesHorariosAdapter extends RecyclerView.Adapter<SolicitacoesHorariosAdapter.MyViewHolder> {

    public interface IHorariosCaller {
        void onClickSelecao(int position);
        void onClickDetalhes(SolicitacaoConsultaHorarioEntity prestador, int position);
        void onClickAceitar(SolicitacaoConsultaHorarioEntity prestador, int position);
        void onClickRejeitar(SolicitacaoConsultaHorarioEntity prestador, int position);
    }

    private List<SolicitacaoConsultaHorarioEntity> mData;
    private LayoutInflater mInflater;
    private IHorariosCaller mCaller;

    public SolicitacoesHorariosAdapter(Context context, List<SolicitacaoConsultaHorarioEntity> data, IHorariosCaller caller) {
        mData = data;
        mCaller = caller;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The views of the row shared by the consultation-request adapters.
     */
    static class SolicitacaoHolder extends RecyclerView.ViewHolder {
        /**
         * Subclasses decide what each button says and which are visible; in this document only
         * this adapter shows and sets the checkbox.
         */
        public CheckBox chk_selecao;
        public TextView txt_especialidade, txt_medico, txt_data, txt_local, txt_info;
        public Button btn_primeiro, btn_segundo, btn_terceiro;

        SolicitacaoHolder(View view) {
            super(view);
            chk_selecao = (CheckBox) view.findViewById(R.id.chk_selecao);
            txt_especialidade = (TextView) view.findViewById(R.id.txt_especialidade);
            txt_medico = (TextView) view.findViewById(R.id.txt_medico);
            txt_data = (TextView) view.findViewById(R.id.txt_data);
            txt_local = (TextView) view.findViewById(R.id.txt_local);
            txt_info = (TextView) view.findViewById(R.id.txt_info);
            btn_primeiro = (Button) view.findViewById(R.id.btn_primeiro);
            btn_segundo = (Button) view.findViewById(R.id.btn_segundo);
            btn_terceiro = (Button) view.findViewById(R.id.btn_terceiro);
        }
    }

    public class MyViewHolder extends SolicitacaoHolder implements View.OnClickListener {

        public MyViewHolder(View view) {
            super(view);
            btn_primeiro.setText(R.string.adapter_detalhes);
            btn_segundo.setText(R.string.aceitar);
            btn_terceiro.setText(R.string.rejeitar);
            // The row itself gets no listener, so only the checkbox and the three buttons react to
            // taps.
            chk_selecao.setOnClickListener(this);
            btn_primeiro.setOnClickListener(this);
            btn_segundo.setOnClickListener(this);
            btn_terceiro.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // A row that is being removed or waits for layout has no position, so its click is
            // dropped before mData.get.
            if (position == RecyclerView.NO_POSITION) return;
            SolicitacaoConsultaHorarioEntity item = mData.get(position);
            // The adapter never flips selecao itself. If the caller leaves it unchanged, the
            // checkbox keeps its own toggled look only until the next bind resets it from the
            // item.
            if (v == chk_selecao) {
                mCaller.onClickSelecao(position);
            } else if (v == btn_primeiro) {
                mCaller.onClickDetalhes(item, position);
            } else if (v == btn_segundo) {
                mCaller.onClickAceitar(item, position);
            } else {
                mCaller.onClickRejeitar(item, position);
            }
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(mInflater.inflate(R.layout.layout_list_solicitacao_consulta, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        SolicitacaoConsultaHorarioEntity item = mData.get(position);
        // Visibility and checked state are set on every bind so that a recycled row shows this
        // item's selection rather than the previous one's.
        holder.chk_selecao.setVisibility(View.VISIBLE);
        holder.chk_selecao.setChecked(item.selecao);
        holder.txt_especialidade.setText(item.nomeEspecialidade);
        // The cooperated doctor's name is used when present; otherwise the provider's name fills
        // both this field and txt_info.
        holder.txt_medico.setText(item.nomeCooperado != null ? item.nomeCooperado : item.nomePrestador);
        holder.txt_data.setText(formataHorario(item.dataHorario));
        holder.txt_local.setText(item.descricaoEndereco + " - " + item.bairro + " - " + item.cidade);
        holder.txt_info.setText(item.nomePrestador);
    }

    /**
     * An ISO-8601 date and time as dd/MM/yyyy HH:mm; other text is shown as it came.
     */
    static String formataHorario(String horario) {
        // A null value gives an empty text rather than an exception.
        if (horario == null) return "";
        try {
            // Joda's DateTime string constructor parses ISO-8601 and throws
            // IllegalArgumentException on anything else, which the catch turns back into the raw
            // text. The parsed result is shown in the device's default time zone.
            return new DateTime(horario).toString("dd/MM/yyyy HH:mm");
        } catch (IllegalArgumentException e) {
            return horario;
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public SolicitacaoConsultaHorarioEntity getItem(int position) {
        // A position outside the list throws IndexOutOfBoundsException, as List.get does.
        return mData.get(position);
    }

    public void setData(List<SolicitacaoConsultaHorarioEntity> data) {
        // Refilling the list with itself would clear it before addAll and empty it, so the same
        // object is ignored, as is null.
        if (data == null || data == mData) return;
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public int getNumSelecionados() {
        // Counts by building the id list, so it makes one pass over all items; an empty adapter
        // gives 0.
        return getIdSelecionados().size();
    }

    public List<Integer> getIdSelecionados() {
        List<Integer> ids = new ArrayList<>();
        // Ids come in list order, and an item counts only while its selecao flag is true.
        for (SolicitacaoConsultaHorarioEntity item : mData) {
            if (item.selecao) ids.add(item.id);
        }
        return ids;
    }

    public List<Integer> getIds() {
        List<Integer> ids = new ArrayList<>();
        // Adds each item's id whether it is selected or not, in list order.
        for (SolicitacaoConsultaHorarioEntity item : mData) {
            ids.add(item.id);
        }
        return ids;
    }
}
