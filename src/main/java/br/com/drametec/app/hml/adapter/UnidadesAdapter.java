/*
 * Shows a list of LocaisAtendimentoEntity.Data as rows of layout_list_unidade, filling only the
 * nome text and hiding every other field of the row. Row views are reused through a RecordHolder
 * kept as the row's tag. The bound item rides on the nome view's tag, so a row click can read it
 * back and hand it to the IUnidadeCaller. setData refills the shared list in place and asks the
 * view to redraw.
 */
package br.com.drametec.app.hml.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.entity.LocaisAtendimentoEntity;

import java.util.List;

public class UnidadesAdapter extends ArrayAdapter<LocaisAtendimentoEntity.Data> {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * The same list is handed to super, so changes made through setData also change the contents
     * the base ArrayAdapter sees.
     */
    private List<LocaisAtendimentoEntity.Data> mData;
    private IUnidadeCaller mCaller;

    public UnidadesAdapter(Context context, List<LocaisAtendimentoEntity.Data> data, IUnidadeCaller caller) {
        super(context, R.layout.layout_list_unidade, data);
        this.mData = data;
        this.mCaller = caller;
        this.mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Counts the shared list directly, so it expects mData to be non-null.
        return this.mData.size();
    }

    @Override
    public LocaisAtendimentoEntity.Data getItem(int position) {
        if (this.mData != null) {
            // There is no range check here: a position outside 0 to size minus one throws
            // IndexOutOfBoundsException.
            return this.mData.get(position);
        } else {
            return null;
        }
    }

    /**
     * Holds the child views of one inflated row, found once, so a reused row skips findViewById.
     */
    static class RecordHolder {
        public TextView nome;
        public TextView especialidade;
        public TextView bairro;
        public TextView lbl_bairro;
        public TextView lbl_cidade;
        public ImageView emergencia;
        public TextView cidade_uf;
        public TextView crm;
        public LinearLayout containerQualificacao;
        public ImageView agenda;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final LocaisAtendimentoEntity.Data data = getItem(position);
        RecordHolder holder;
        // A null view means there is no row to reuse: inflate one, look up its children and attach
        // the click listener once.
        if (view == null) {
            holder = new RecordHolder();
            view = mInflater.inflate(R.layout.layout_list_unidade, parent, false);
            holder.nome = (TextView) view.findViewById(R.id.detalhes_nome);
            holder.especialidade = (TextView) view.findViewById(R.id.detalhes_especialidade);
            holder.bairro = (TextView) view.findViewById(R.id.detalhes_bairro);

            holder.lbl_bairro = (TextView) view.findViewById(R.id.lbl_detalhes_bairro);
            holder.lbl_cidade = (TextView) view.findViewById(R.id.lbl_detalhes_cidade_uf);

            holder.emergencia = (ImageView) view.findViewById(R.id.image_emergencia);
            holder.cidade_uf = (TextView) view.findViewById(R.id.detalhes_cidade_uf);
            holder.crm = (TextView) view.findViewById(R.id.detalhes_crm);
            holder.containerQualificacao = (LinearLayout) view.findViewById(R.id.container_qualificacao);
            holder.agenda = (ImageButton) view.findViewById(R.id.image_agenda);

            // The listener finds the item through tags at click time rather than capturing the
            // position, so it stays right after the row is rebound to another item.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RecordHolder holder = (RecordHolder) v.getTag();
                    if (holder != null) {
                        LocaisAtendimentoEntity.Data data = (LocaisAtendimentoEntity.Data) holder.nome.getTag();
                        mCaller.onClick(data);
                    }
                }
            });

            view.setTag(holder);
        } else {
            holder = (RecordHolder) view.getTag();
        }

        // This must be reset on every bind because the click listener reads this tag; otherwise a
        // reused row would report its earlier item.
        holder.nome.setTag(data);
        holder.nome.setText(data.nome);
        // Each bind hides these fields again, so a reused row never shows state left over from its
        // earlier item.
        holder.especialidade.setVisibility(View.GONE);
        holder.bairro.setVisibility(View.GONE);
        holder.cidade_uf.setVisibility(View.GONE);
        holder.lbl_bairro.setVisibility(View.GONE);
        holder.lbl_cidade.setVisibility(View.GONE);
        holder.crm.setVisibility(View.GONE);
        holder.crm.setText("crm");
        holder.emergencia.setVisibility(View.GONE);
        holder.agenda.setVisibility(View.GONE);
        holder.agenda.setTag(data);
        return view;
    }

    /**
     * A null list is ignored and the rows stay as they are. Because clear runs before addAll,
     * passing mData itself leaves the list empty.
     */
    public void setData(List<LocaisAtendimentoEntity.Data> data) {
        if (data != null) {
            this.mData.clear();
            this.mData.addAll(data);
            this.notifyDataSetChanged();
        }
    }
}
