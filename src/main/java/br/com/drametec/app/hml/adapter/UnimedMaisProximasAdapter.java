/*
 * Shows UnimedMaisProximaEntity.Data items as rows of layout_list_unimed_mais_proxima with a name,
 * site, address, a bairro/cidade/uf line and a phone. Each tappable part carries its payload as a
 * view tag set at bind time. The map area holds the whole item, the phone area holds the phone
 * string and the site text holds the site string. The listeners are attached once per inflated
 * row; when tapped, they read those tags and forward them to the IUnimedMaisProximaCaller.
 */
package br.com.drametec.app.hml.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.entity.UnimedMaisProximaEntity;

import java.util.List;

public class UnimedMaisProximasAdapter extends ArrayAdapter<UnimedMaisProximaEntity.Data> {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<UnimedMaisProximaEntity.Data> mData;
	private IUnimedMaisProximaCaller mCaller;

	public UnimedMaisProximasAdapter(Context context, List<UnimedMaisProximaEntity.Data> data, IUnimedMaisProximaCaller caller) {
		super(context, R.layout.layout_list_unimed_mais_proxima, data);
		this.mData = data;
		this.mCaller = caller;
		this.mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return this.mData.size();
	}

	@Override
	public UnimedMaisProximaEntity.Data getItem(int position) {
		if (this.mData != null) {
			return this.mData.get(position);
		} else {
			return null;
		}
	}

	/**
	 * Child views of one inflated row, stored as the row's tag for reuse.
	 */
	static class RecordHolder {
		public TextView nome;
		public TextView site;
		public TextView endereco;
		public TextView bairro_cidade_uf;

		public LinearLayout ll_telefone;
		public TextView telefone;

		public LinearLayout ll_ver_mapa;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final UnimedMaisProximaEntity.Data data = getItem(position);
		RecordHolder holder;
		if (view == null) {
			holder = new RecordHolder();
			view = mInflater.inflate(R.layout.layout_list_unimed_mais_proxima, parent, false);

			holder.nome = (TextView) view.findViewById(R.id.txt_nome);
			holder.site = (TextView) view.findViewById(R.id.txt_site);
			holder.endereco = (TextView) view.findViewById(R.id.txt_endereco);
			holder.bairro_cidade_uf = (TextView) view.findViewById(R.id.txt_bairro_cidade_uf);
			holder.ll_telefone = (LinearLayout) view.findViewById(R.id.ll_telefone);
			holder.telefone = (TextView) view.findViewById(R.id.txt_telefone);
			holder.ll_ver_mapa = (LinearLayout) view.findViewById(R.id.ll_mapa);
			holder.ll_ver_mapa.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UnimedMaisProximaEntity.Data data = (UnimedMaisProximaEntity.Data) v.getTag();
					// A null tag means nothing was bound, so the tap is ignored; the phone and
					// site listeners below behave the same way.
					if(data != null) {
						mCaller.onClickMapa(data);
					}
				}
			});

			holder.ll_telefone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String phone = (String) v.getTag();
					if(phone != null) {
						mCaller.onClickTelefone(phone);
					}
				}
			});

			holder.site.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String site = (String) v.getTag();
					if(site != null) {
						mCaller.onClickSite(site);
					}
				}
			});

			view.setTag(holder);
		} else {
			holder = (RecordHolder) view.getTag();
		}

		holder.nome.setTag(data);
		holder.nome.setText(data.nmUnimed);
		holder.site.setText(data.site);
		holder.endereco.setText(data.endereco);
		// Joins the parts by string concatenation. For example, bairro "Centro", cidade "Santos"
		// and uf "SP" give "Centro - Santos / SP", and a null part prints as "null".
		holder.bairro_cidade_uf.setText(data.bairro+" - "+data.cidade+" / "+data.uf);
		holder.telefone.setText(data.telefone);

		// These tags are set on every bind, so a reused row forwards the item it now shows; a null
		// telefone or site leaves that tap doing nothing.
		holder.ll_ver_mapa.setTag(data);
		holder.ll_telefone.setTag(data.telefone);
		holder.site.setTag(data.site);

		return view;
	}

	/**
	 * Null input is ignored; otherwise the shared list is emptied and refilled, so passing mData
	 * itself leaves it empty.
	 */
	public void setData(List<UnimedMaisProximaEntity.Data> data) {
		if (data != null) {
			this.mData.clear();
			this.mData.addAll(data);
			this.notifyDataSetChanged();
		}
	}

}
