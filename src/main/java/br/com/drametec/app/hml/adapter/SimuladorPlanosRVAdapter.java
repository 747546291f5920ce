/*
 * Shows simulated plans, read only: no listener is set on any row. Binding copies the name and ANS
 * number and turns four coded fields into labels through SimuladorPlanoEntity lookups, which take
 * the Context kept here. The value is left to GuiaConsultaAdapter.setTexto. setData refills the
 * list given to the constructor and tells the RecyclerView that all rows changed.
 */
package br.com.drametec.app.hml.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.entity.SimuladorPlanoEntity;

import java.util.List;

/**
 * Plans found by the price simulation: name, ANS number, contracting type, coverage, room type,
 * price formation and the value for the beneficiaries' ages.
 */
public class SimuladorPlanosRVAdapter extends RecyclerView.Adapter<SimuladorPlanosRVAdapter.MyViewHolder> {

    /**
     * Kept only for the label lookups in onBindViewHolder, which take it as their first argument.
     */
    private Context mContext;
    private List<SimuladorPlanoEntity.Response.Data> mData;
    private LayoutInflater mInflater;

    public SimuladorPlanosRVAdapter(Context context, List<SimuladorPlanoEntity.Response.Data> data) {
        mContext = context;
        mData = data;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Finds the seven text views once per inflated row; binding only sets their text.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_nome, txt_ans, txt_contratacao, txt_abrangencia, txt_acomodacao, txt_formacao_preco, txt_valor;

        public MyViewHolder(View view) {
            super(view);
            txt_nome = (TextView) view.findViewById(R.id.txt_nome);
            txt_ans = (TextView) view.findViewById(R.id.txt_ans);
            txt_contratacao = (TextView) view.findViewById(R.id.txt_contratacao);
            txt_abrangencia = (TextView) view.findViewById(R.id.txt_abrangencia);
            txt_acomodacao = (TextView) view.findViewById(R.id.txt_acomodacao);
            txt_formacao_preco = (TextView) view.findViewById(R.id.txt_formacao_preco);
            txt_valor = (TextView) view.findViewById(R.id.txt_valor);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(mInflater.inflate(R.layout.layout_list_simulador_plano, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The position is within mData because getItemCount reports mData.size().
        SimuladorPlanoEntity.Response.Data plano = mData.get(position);
        holder.txt_nome.setText(plano.nomePlano);
        holder.txt_ans.setText(plano.nroANS);
        // The labels come from the entity's code tables; a missing code shows nothing.
        holder.txt_contratacao.setText(plano.tipoContratacao == null ? "" : SimuladorPlanoEntity.getTipoContratacao(mContext, plano.tipoContratacao));
        // Each coded field is checked for null on its own, so one missing code blanks only its own
        // text while the other labels still resolve.
        holder.txt_abrangencia.setText(plano.abrangencia == null ? "" : SimuladorPlanoEntity.getAbrangencia(mContext, plano.abrangencia));
        holder.txt_acomodacao.setText(plano.acomodacao == null ? "" : SimuladorPlanoEntity.getAcomodacao(mContext, plano.acomodacao));
        holder.txt_formacao_preco.setText(plano.formacaoPreco == null ? "" : SimuladorPlanoEntity.getFormacaoPreco(mContext, plano.formacaoPreco));
        GuiaConsultaAdapter.setTexto(holder.txt_valor, plano.valor);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setData(List<SimuladorPlanoEntity.Response.Data> data) {
        // Passing the adapter's own list would clear it before addAll and empty it, hence the
        // identity check. A null list leaves the rows unchanged.
        if (data == null || data == mData) return;
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }
}
