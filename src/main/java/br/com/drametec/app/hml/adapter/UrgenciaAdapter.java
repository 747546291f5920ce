/*
 * Shows UrgenciaEntity.Data.Prestadores items in one row layout, layout_list_urgencia, where each
 * item's option picks which section of the row is visible. Each bind first hides every section,
 * then a switch on option reveals one of them. That is the sos, alo_dr or samu block, a provider
 * block with call, map and distance buttons, or a text label with one of three messages. The
 * adapter itself is the click listener of the sos, alo_dr, samu and ligar buttons and forwards the
 * tagged item to onClickPhone. The map and distance buttons have their own listeners, which call
 * onClickMapa and onClickDistancia.
 */
package br.com.drametec.app.hml.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.entity.UrgenciaEntity;

import java.util.List;

public class UrgenciaAdapter extends ArrayAdapter<UrgenciaEntity.Data.Prestadores> implements Filterable, View.OnClickListener {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<UrgenciaEntity.Data.Prestadores> mData;
	private IUrgenciaAdapterCaller mCaller;

	public UrgenciaAdapter(Context context, List<UrgenciaEntity.Data.Prestadores> data, IUrgenciaAdapterCaller caller) {
		super(context, R.layout.layout_list_urgencia, data);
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
	public UrgenciaEntity.Data.Prestadores getItem(int position) {
		if (this.mData != null) {
			return this.mData.get(position);
		} else {
			return null;
		}
	}

	/**
	 * Child views of every section of the row, looked up once per inflation and kept as the row's
	 * tag.
	 */
	static class RecordHolder {
		public LinearLayout container_prestadores;
		public TextView urgencia_nome_fantasia;
		public TextView urgencia_endereco;
		public TextView urgencia_endereco_complemento;
		public Button button_ligar;
		public Button button_ver_mapa;
		public Button button_distancia;

		public LinearLayout container_sos;
		public Button button_sos;
		public TextView fora_da_area_sos;

		public LinearLayout container_samu;
		public Button button_samu;

		public LinearLayout container_alo_dr;
		public Button button_alo_dr;

		public TextView label_locais_proximos;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final UrgenciaEntity.Data.Prestadores data = getItem(position);
		RecordHolder holder;
		if (view == null) {
			holder = new RecordHolder();
			view = mInflater.inflate(R.layout.layout_list_urgencia, parent, false);

			holder.container_sos = (LinearLayout) view.findViewById(R.id.container_sos);
			holder.button_sos = (Button) view.findViewById(R.id.button_sos);
			holder.fora_da_area_sos = (TextView) view.findViewById(R.id.label_sos);

			holder.container_alo_dr = (LinearLayout) view.findViewById(R.id.container_alo_dr);
			holder.button_alo_dr = (Button) view.findViewById(R.id.button_alo_dr);

			holder.container_samu = (LinearLayout) view.findViewById(R.id.container_samu);
			holder.button_samu = (Button) view.findViewById(R.id.button_samu);

			holder.label_locais_proximos = (TextView) view.findViewById(R.id.label_locais_proximos);

			holder.container_prestadores = (LinearLayout) view.findViewById(R.id.container_prestadores);
			holder.urgencia_nome_fantasia = (TextView) view.findViewById(R.id.urgencia_nome_fantasia);
			holder.urgencia_endereco = (TextView) view.findViewById(R.id.urgencia_endereco);
			holder.urgencia_endereco_complemento = (TextView) view.findViewById(R.id.urgencia_endereco_complemento);
			holder.button_ligar = (Button) view.findViewById(R.id.button_ligar);
			holder.button_ver_mapa = (Button) view.findViewById(R.id.button_ver_mapa);
			holder.button_distancia = (Button) view.findViewById(R.id.button_distancia);

			// These four buttons share this adapter's onClick, which gets only the tagged item,
			// not which button was tapped.
			holder.button_sos.setOnClickListener(this);
			holder.button_alo_dr.setOnClickListener(this);
			holder.button_samu.setOnClickListener(this);
			holder.button_ligar.setOnClickListener(this);

			// These listeners are attached only at inflation and read the item from the button's
			// tag at click time, so they follow rebinds.
			holder.button_ver_mapa.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UrgenciaEntity.Data.Prestadores item = (UrgenciaEntity.Data.Prestadores) v.getTag();
					if (item != null) {
						mCaller.onClickMapa(item);
					}
				}
			});

			holder.button_distancia.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UrgenciaEntity.Data.Prestadores item = (UrgenciaEntity.Data.Prestadores) v.getTag();
					if (item != null) {
						mCaller.onClickDistancia(item);
					}
				}
			});

			view.setTag(holder);
		} else {
			holder = (RecordHolder) view.getTag();
		}

		// Rows are reused across items with different option values, so every section is hidden
		// first; without this, a reused row could show two sections at once.
		holder.container_sos.setVisibility(View.GONE);
		holder.container_alo_dr.setVisibility(View.GONE);
		holder.container_samu.setVisibility(View.GONE);
		holder.container_prestadores.setVisibility(View.GONE);
		holder.label_locais_proximos.setVisibility(View.GONE);
		holder.fora_da_area_sos.setVisibility(View.GONE);

		// Option 0 shows the sos block, 1 the alo_dr block and 3 the samu block. Option 2 shows
		// the provider block, and 4, 5 and 6 show the label with different strings. Any other
		// value leaves the row with everything hidden.
		switch (data.option) {
			case 0:
				holder.container_sos.setVisibility(View.VISIBLE);
				holder.button_sos.setTag(data);
				// The out-of-area text is shown only when foraArea is true.
				holder.fora_da_area_sos.setVisibility(data.foraArea ? View.VISIBLE : View.GONE);
				break;

			case 1:
				holder.container_alo_dr.setVisibility(View.VISIBLE);
				holder.button_alo_dr.setTag(data);
				break;

			case 3:
				holder.container_samu.setVisibility(View.VISIBLE);
				holder.button_samu.setTag(data);
				break;

			case 4:
				holder.label_locais_proximos.setVisibility(View.VISIBLE);
				holder.label_locais_proximos.setText(mContext.getString(R.string.locais_proximos));
				break;

			case 2:
				holder.container_prestadores.setVisibility(View.VISIBLE);
				holder.container_prestadores.setTag(data);

				holder.urgencia_nome_fantasia.setText(data.nomeFantasia);
				// For example, logradouro "Rua A" and numero "10" give "Rua A, 10"; null parts
				// print as "null".
				holder.urgencia_endereco.setText(data.logradouro+", "+data.numero);
				holder.urgencia_endereco_complemento.setText(data.bairro+" - "+data.municipio+" / "+data.uf);

				holder.button_ligar.setTag(data);
				holder.button_ver_mapa.setTag(data);
				holder.button_distancia.setTag(data);

				// TextUtils.isEmpty treats null and "" alike, so the distance button is hidden in
				// both cases and shown with its text otherwise.
				if (!TextUtils.isEmpty(data.distanciaString)) {
					holder.button_distancia.setVisibility(View.VISIBLE);
					holder.button_distancia.setText(data.distanciaString);
				} else {
					holder.button_distancia.setVisibility(View.GONE);
				}
				break;

			case 5:
				holder.label_locais_proximos.setVisibility(View.VISIBLE);
				holder.label_locais_proximos.setText(mContext.getString(R.string.msg_gps));
				break;

			case 6:
				holder.label_locais_proximos.setVisibility(View.VISIBLE);
				holder.label_locais_proximos.setText(mContext.getString(R.string.nenhum_local_proximos));
				break;

			default:
				break;
		}

		return view;
	}

	/**
	 * Null is ignored; otherwise the shared list is emptied and refilled, so passing mData itself
	 * leaves it empty.
	 */
	public void setData(List<UrgenciaEntity.Data.Prestadores> data) {
		if (data != null) {
			this.mData.clear();
			this.mData.addAll(data);
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Shared handler for the sos, alo_dr, samu and ligar buttons; a button that has no tag yet
	 * does nothing.
	 */
	@Override
	public void onClick(View v) {
		UrgenciaEntity.Data.Prestadores item = (UrgenciaEntity.Data.Prestadores) v.getTag();
		if (item != null) {
			mCaller.onClickPhone(item);
		}
	}

}
