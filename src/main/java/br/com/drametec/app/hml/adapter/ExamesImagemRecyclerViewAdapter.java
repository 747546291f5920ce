/*
 * Binds image exam results into RecyclerView rows with the report title, prescription, formatted
 * exam date and the medicoSolicCrm field. Each row has two tappable texts: one forwards the item
 * to onVisualizar and the other to onLaudo on the listener fixed at construction. Both read the
 * item back from their own view tag. Dates go through getDataFormat, which reuses one
 * SimpleDateFormat per adapter by switching its pattern on each call. getItem gives callers
 * bounds-checked access to the rows.
 */
package br.com.drametec.app.hml.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.entity.ResultadoExameImagemEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class ExamesImagemRecyclerViewAdapter extends RecyclerView.Adapter<ExamesImagemRecyclerViewAdapter.MyViewHolder> {

	/**
	 * These are the callbacks for the two row actions. Clicks check the listener for null, so when
	 * none was supplied they do nothing.
	 */
	public interface IExamesImagemRecyclerViewAdapter {
		void onVisualizar(ResultadoExameImagemEntity.Response.Data item);
		void onLaudo(ResultadoExameImagemEntity.Response.Data item);
	}

	private Context mContext;
	private LayoutInflater mInflater;
	private List<ResultadoExameImagemEntity.Response.Data> mData;
	private SimpleDateFormat mFormatDate;
	private final IExamesImagemRecyclerViewAdapter mCaller;

	public class MyViewHolder extends RecyclerView.ViewHolder {

		private final TextView tv_laudo;
		public TextView tv_prescricao;
		public TextView tv_dt_prescricao;
		public TextView tv_medico;
		public TextView tv_visualizar;
		public TextView tv_abrir_laudo;

		public MyViewHolder(View itemView) {
			super(itemView);
			tv_laudo = (TextView) itemView.findViewById(R.id.tv_laudo);
			tv_prescricao = (TextView) itemView.findViewById(R.id.tv_prescricao);
			tv_dt_prescricao = (TextView) itemView.findViewById(R.id.tv_data_prescricao);
			tv_medico = (TextView) itemView.findViewById(R.id.tv_medico);
			tv_visualizar = (TextView) itemView.findViewById(R.id.tv_visualizar);
			tv_abrir_laudo = (TextView) itemView.findViewById(R.id.tv_abrir_laudo);
		}
	}

	public ExamesImagemRecyclerViewAdapter(Context context, List<ResultadoExameImagemEntity.Response.Data> data, final IExamesImagemRecyclerViewAdapter notifier) {

		mData = data;
		mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The shared format instance is cast to SimpleDateFormat so its pattern can be swapped in
		// getDataFormat.
		mFormatDate = (SimpleDateFormat) SimpleDateFormat.getInstance();
		mCaller = notifier;
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = mInflater.inflate(R.layout.layout_list_resultado_exame_imagem, parent, false);

		return new MyViewHolder(itemView);
	}

	/**
	 * Converts a timestamp in the input pattern to day/month/year, returning an empty string for
	 * null or empty input. Non-matching text throws a RuntimeException around the ParseException.
	 * The trailing Z is matched as a literal, not as a zone.
	 */
	private String getDataFormat(String data) {

		String sData = "";

		if (!TextUtils.isEmpty(data)) {
			try {

				// The pattern is reset first, because the last call left the shared formatter on
				// the display pattern.
				mFormatDate.applyPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

				Calendar cal = Calendar.getInstance();
				cal.setTime(mFormatDate.parse(data));

				mFormatDate.applyPattern("dd/MM/yyyy");

				sData = mFormatDate.format(cal.getTime());
			} catch (ParseException e) {
				throw new RuntimeException(e);
			}
		}

		return sData;
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, final int position) {

		final ResultadoExameImagemEntity.Response.Data item = mData.get(position);

		holder.tv_laudo.setText(item.tituloLaudo);
		holder.tv_prescricao.setText(item.prescricao);

		// dtExame fills the date view. An unparsable value throws from getDataFormat and aborts
		// the bind.
		holder.tv_dt_prescricao.setText(getDataFormat(item.dtExame));

		holder.tv_medico.setText(item.medicoSolicCrm);

		// The item is read back from the tag at click time, so a recycled holder reports the item
		// it was last bound to.
		holder.tv_visualizar.setTag(item);
		holder.tv_visualizar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				ResultadoExameImagemEntity.Response.Data item = (ResultadoExameImagemEntity.Response.Data) v.getTag();

				if (item != null && mCaller != null) {
					mCaller.onVisualizar(item);
				}
			}
		});

		// The report link gets its own tag with the same item, so it works independently of the
		// view link.
		holder.tv_abrir_laudo.setTag(item);
		holder.tv_abrir_laudo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ResultadoExameImagemEntity.Response.Data item = (ResultadoExameImagemEntity.Response.Data) v.getTag();

				if (item != null && mCaller != null) {
					mCaller.onLaudo(item);
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return mData.size();
	}

	/**
	 * Null leaves the rows unchanged. Otherwise the list is replaced in place and every row is
	 * redrawn.
	 */
	public void setData(List<ResultadoExameImagemEntity.Response.Data> data) {
		if (data != null) {
			mData.clear();
			mData.addAll(data);
			notifyDataSetChanged();
		}
	}

	/**
	 * Returns null instead of throwing for a position outside 0 to size minus 1, for example -1 or
	 * size itself.
	 */
	public ResultadoExameImagemEntity.Response.Data getItem(int position) {
		ResultadoExameImagemEntity.Response.Data item = null;

		if (position >= 0 && position < mData.size()) {
			item = mData.get(position);
		}

		return item;
	}
}
