/*
 * Adapts specialties to a RecyclerView through two lists: mData holds every specialty and
 * mDataFiltrada holds the ones on screen. Binding, item count and taps all read mDataFiltrada, so
 * positions match what is shown. The Filter from getFilter tests mData and replaces mDataFiltrada.
 * setData resets mDataFiltrada to the whole of mData.
 */
package br.com.drametec.app.hml.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.entity.SolicitacaoConsultaEspecialidadeEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of specialties a consultation can be requested for. A tap reports the specialty; the typed
 * filter keeps the specialties whose name contains the text and then tells the caller (onFilter),
 * which shows the "none found" text when nothing is left.
 */
public class EspecialidadesAdapter extends RecyclerView.Adapter<EspecialidadesAdapter.MyViewHolder> implements Filterable {

    public interface IEspecialidadeCaller {
        void onClickEspecialidade(SolicitacaoConsultaEspecialidadeEntity especialidade);
        void onFilter();
    }

    private List<SolicitacaoConsultaEspecialidadeEntity> mData;
    /**
     * Starts as a copy of all specialties. It is only ever replaced as a whole, by the filter or
     * by setData, so filtering never alters mData.
     */
    private List<SolicitacaoConsultaEspecialidadeEntity> mDataFiltrada;
    private LayoutInflater mInflater;
    private IEspecialidadeCaller mCaller;
    private Filter mFilter;

    public EspecialidadesAdapter(Context context, List<SolicitacaoConsultaEspecialidadeEntity> data, IEspecialidadeCaller caller) {
        mData = data;
        mDataFiltrada = new ArrayList<>(data);
        mCaller = caller;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView txt_nome;

        public MyViewHolder(View view) {
            super(view);
            txt_nome = (TextView) view.findViewById(R.id.txt_nome);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION && mCaller != null) {
                // Reads the filtered list, since the adapter position indexes what is on screen.
                // After filtering to 3 of 40 specialties, position 0 is the first of those 3.
                mCaller.onClickEspecialidade(mDataFiltrada.get(position));
            }
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(mInflater.inflate(R.layout.layout_list_especialidade, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.txt_nome.setText(mDataFiltrada.get(position).nome);
    }

    @Override
    public int getItemCount() {
        return mDataFiltrada.size();
    }

    /**
     * Null is ignored; the whole list is shown again.
     */
    public void setData(List<SolicitacaoConsultaEspecialidadeEntity> data) {
        if (data == null) return;
        // When the adapter's own list is passed back, clearing it would empty the source before
        // addAll, so the refill is skipped.
        if (data != mData) {
            mData.clear();
            mData.addAll(data);
        }
        // Any earlier filter is dropped here, and the full list is shown again.
        mDataFiltrada = new ArrayList<>(mData);
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        // The filter is created on first use and reused, so repeated getFilter calls share one
        // filter object.
        if (mFilter == null) {
            mFilter = new AbstractFiltroAdapter.FiltroTexto<SolicitacaoConsultaEspecialidadeEntity>() {
                @Override
                protected List<SolicitacaoConsultaEspecialidadeEntity> todos() {
                    return mData;
                }

                @Override
                protected boolean aceita(SolicitacaoConsultaEspecialidadeEntity item, String busca) {
                    return AbstractFiltroAdapter.contem(item.nome, busca);
                }

                @Override
                protected void publica(List<SolicitacaoConsultaEspecialidadeEntity> lista, String filtro) {
                    // The shown list is replaced before onFilter is called, so the caller sees the
                    // new item count when it decides on the "none found" text.
                    mDataFiltrada = lista;
                    notifyDataSetChanged();
                    if (mCaller != null) mCaller.onFilter();
                }
            };
        }
        return mFilter;
    }
}
