/*
 * Adapts a flat list of statement entries for a PinnedSectionListView. Entries with type 1 act as
 * section headers that stay pinned at the top while their section scrolls, and other entries are
 * procedure cards. Every row inflates the same layout, which holds both a header block and a card
 * block. getView shows one block and hides the other based on the entry's type. getItemViewType
 * and getViewTypeCount keep header and card rows in separate recycling pools.
 */
package br.com.drametec.app.hml.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.entity.ExtratoEntity;

import de.halfbit.pinnedsection.PinnedSectionListView;

import java.util.List;

public class ExtratoDetalhesAdapter extends ArrayAdapter<ExtratoEntity.Data.Procedimentos> implements PinnedSectionListView.PinnedSectionListAdapter {

	private List<ExtratoEntity.Data.Procedimentos> mData;
	private Context mContext;
	private LayoutInflater mInflater;
	private int colorList;

	public ExtratoDetalhesAdapter(Context context, List<ExtratoEntity.Data.Procedimentos> data) {
		super(context, R.layout.layout_list_extrato_detalhes, data);
		this.mData = data;
		this.mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public ExtratoEntity.Data.Procedimentos getItem(int position) {

		if (mData != null) {
			return mData.get(position);
		}

		return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;
		RecordHolder holder;
		final ExtratoEntity.Data.Procedimentos item = getItem(position);

		// Only a fresh row inflates and looks up its views. A recycled row reuses the holder
		// stored in its tag.
		if (view == null) {
			view = mInflater.inflate(R.layout.layout_list_extrato_detalhes, parent, false);

			holder = new RecordHolder();

			holder.rl_header = (RelativeLayout) view.findViewById(R.id.rl_header);
			holder.header = (TextView) view.findViewById(R.id.txt_header);
			holder.valor = (TextView) view.findViewById(R.id.txt_valor);

			holder.ll_campos = (LinearLayout) view.findViewById(R.id.ll_campos);

			holder.codigo = (TextView) view.findViewById(R.id.extrato_codigo);
			holder.descricao = (TextView) view.findViewById(R.id.extrato_descricao);
			holder.data = (TextView) view.findViewById(R.id.extrato_data);
			holder.nome = (TextView) view.findViewById(R.id.extrato_nome);

			holder.card = (CardView) view.findViewById(R.id.card);

			view.setTag(holder);
		} else {
			holder = (RecordHolder) view.getTag();
		}

		// type 1 is a section header row
		if (item.type == 1) {
			// Header rows hide the card and fields and show only the section name and its value.
			holder.ll_campos.setVisibility(View.GONE);
			holder.card.setVisibility(View.GONE);

			holder.rl_header.setVisibility(View.VISIBLE);
			holder.header.setText(item.nome);
			holder.valor.setText(item.valor);

			colorList = 0;
		} else {
			// Card rows hide the header. Every visibility is set explicitly because the recycled
			// view may last have shown the other kind of row.
			holder.ll_campos.setVisibility(View.VISIBLE);
			holder.card.setVisibility(View.VISIBLE);

			// Keeps the procedure on the fields container so it can be read back from that view.
			holder.ll_campos.setTag(item);
			holder.rl_header.setVisibility(View.GONE);

			holder.codigo.setText(item.procedimentoId);
			holder.descricao.setText(item.nomeProcedimento);
			holder.data.setText(item.dtRealizacao);
			holder.nome.setText(item.nomePrestador);
		}

		return view;
	}

	/**
	 * Returns the second space-separated token: "x y" gives "y", and text with no space gives an
	 * empty string. A null argument throws on split.
	 */
	private String getHora(String data) {
		String hora = "";
		String[] tokens = data.split(" ");
		if (tokens != null && tokens.length > 1) {
			hora = tokens[1];
		}
		return hora;
	}

	/**
	 * Returns the entry's own type. Types must be 0 or 1 to fit the two pools declared by
	 * getViewTypeCount, since ListView requires view types below that count.
	 */
	@Override
	public int getItemViewType(int position) {
		return getItem(position).type;
	}

	public List<ExtratoEntity.Data.Procedimentos> getData() {
		return mData;
	}

	public void setData(List<ExtratoEntity.Data.Procedimentos> data) {
		if (data != null) {
			mData.clear();
			mData.addAll(data);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Tells the pinned list that only header rows, type 1, float at the top.
	 */
	@Override
	public boolean isItemViewTypePinned(int viewType) {
		return viewType == 1;
	}

	/**
	 * Holds both the header and card views of a row so either block can be shown on a recycled
	 * view.
	 */
	static class RecordHolder {
		public RelativeLayout rl_header;
		public TextView header;
		public TextView valor;
		public LinearLayout ll_campos;
		public TextView codigo;
		public TextView descricao;
		public TextView data;
		public TextView nome;
		public CardView card;
	}
}
