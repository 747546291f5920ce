/*
 * Lists guias to validate. Each row shows the guia, a date and a time cut from the same data
 * string, the provider, a status badge and a validar button that is shown only for "Pendente"
 * items. A row can expand to show its procedimentos in a nested RecyclerView fed by
 * GuiaValidacaoProcedimentosRecyclerViewAdapter. The expand flag is stored on the item, so it
 * survives view recycling. mLocationOk, set through setData or setLocationOk, chooses the validar
 * button's drawable, and changing it redraws all rows. Taps reach
 * IValidarGuiasRecyclerViewAdapter: onValidar comes from the button, and onVisualizarChildren is
 * passed up from the nested adapter.
 */
package br.com.drametec.app.hml.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.entity.GuiaValidacaoEntity;

import java.text.SimpleDateFormat;
import java.util.List;

public class ValidarGuiasRecyclerViewAdapter extends RecyclerView.Adapter<ValidarGuiasRecyclerViewAdapter.MyViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<GuiaValidacaoEntity.Response.Data> mData;
    private SimpleDateFormat mFormatDate;
    /**
     * Starts false; when true, a pending row's validar button gets the red selector, otherwise the
     * grey one.
     */
    private boolean mLocationOk;
    private final IValidarGuiasRecyclerViewAdapter mCaller;

    /**
     * Callbacks for the host; both calls are skipped when the caller passed to the constructor is
     * null.
     */
    public interface IValidarGuiasRecyclerViewAdapter {
        void onValidar(GuiaValidacaoEntity.Response.Data item);
        void onVisualizarChildren(GuiaValidacaoEntity.Response.Data.Procedimento procedimento);
    }

    /**
     * Looks up the row's child views once, when onCreateViewHolder inflates a row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_guia;
        public TextView tv_dt;
        public TextView tv_hs;
        public TextView tv_prestador;
        public Button btn_status;
        public Button btn_validar;
        public TextView tv_ver_mais;
        public CardView cv_children;
        public RecyclerView rv_children;

        public MyViewHolder(View view) {
            super(view);
            tv_guia = view.findViewById(R.id.tv_guia);
            tv_dt = view.findViewById(R.id.tv_data);
            tv_hs = view.findViewById(R.id.tv_hora);
            tv_prestador = view.findViewById(R.id.tv_prestador);
            btn_validar = view.findViewById(R.id.btn_validar);
            tv_ver_mais = view.findViewById(R.id.tv_ver_mais);
            btn_status = view.findViewById(R.id.btn_status);
            cv_children = view.findViewById(R.id.cv_procedimentos);
            rv_children = view.findViewById(R.id.rv_children);
        }
    }

    public ValidarGuiasRecyclerViewAdapter(Context context, List<GuiaValidacaoEntity.Response.Data> data, IValidarGuiasRecyclerViewAdapter caller) {
        this.mData = data;
        this.mContext = context;
        this.mLocationOk = false;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mFormatDate = (SimpleDateFormat) SimpleDateFormat.getInstance();
        this.mCaller = caller;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.layout_list_guia_validacao, viewGroup, false);
        return new ValidarGuiasRecyclerViewAdapter.MyViewHolder(view);
    }

    /**
     * Returns the first ten characters only when the string is longer than ten, so a string of
     * exactly ten characters gives "". For a 19-character value, characters 0 to 9 are returned.
     */
    private String getDataFormat(String data) {
    	if(!TextUtils.isEmpty(data) && data.length() > 10) {
    		return data.substring(0, 10);
		}
		return "";
	}

	/**
	 * Reads the same item.data as getDataFormat, so a value is taken as a date at 0 to 9 and a
	 * time at 11 to 15.
	 */
	private String getHoraFormat(String hora) {
    	// Returns the five characters at indexes 11 to 15. It requires a length of at least 16,
    	// so a shorter string gives "".
    	if(!TextUtils.isEmpty(hora) && hora.length() >= 16) {
    		return hora.substring(11, 16);
		}
		return "";
	}

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Final so that the listeners below can capture it.
        final GuiaValidacaoEntity.Response.Data item = mData.get(position);

        holder.tv_guia.setText(item.guia);
        holder.tv_dt.setText(getDataFormat(item.data));
        holder.tv_hs.setText(getHoraFormat(item.data));
        holder.tv_prestador.setText(item.nomePrestador);

        setStatus(holder.btn_status, item.status);
        setStatusBtnValidar(holder.btn_validar, item.status);

        // The tag is refreshed on each bind and read at click time, so the listener sends the item
        // the row now shows.
        holder.btn_validar.setTag(item);
        // A new listener is set on every bind and replaces the previous one on this button.
        holder.btn_validar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GuiaValidacaoEntity.Response.Data data = (GuiaValidacaoEntity.Response.Data) v.getTag();

                if (data != null && ValidarGuiasRecyclerViewAdapter.this.mCaller != null) {
                    ValidarGuiasRecyclerViewAdapter.this.mCaller.onValidar(data);
                }
            }
        });

        // The item's flag drives both visibility and the toggle text: an expanded row shows
        // ver_menos_, a collapsed one ver_mais_.
        final boolean expandable = item.isExpandable();
        holder.cv_children.setVisibility(expandable ? View.VISIBLE : View.GONE);
        holder.rv_children.setVisibility(expandable ? View.VISIBLE : View.GONE);
        holder.tv_ver_mais.setText(mContext.getText(expandable ? R.string.ver_menos_ : R.string.ver_mais_));

        holder.tv_ver_mais.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flip the flag, then rebind only this row so its card and child list follow it.
                item.setExpandable(!item.isExpandable());
                notifyItemChanged(holder.getAdapterPosition());
            }
        });

        // A new nested adapter is built on every bind from item.procedimentos, so a rebound row
        // always lists its own item's procedures.
        GuiaValidacaoProcedimentosRecyclerViewAdapter mAdapter = new GuiaValidacaoProcedimentosRecyclerViewAdapter(mContext, item.procedimentos, new GuiaValidacaoProcedimentosRecyclerViewAdapter.IGuiaValidacaoProcedimentoRecyclerViewAdapter() {
            @Override
            public void onVisualizar(GuiaValidacaoEntity.Response.Data.Procedimento item) {
                if(ValidarGuiasRecyclerViewAdapter.this.mCaller != null) {
                    ValidarGuiasRecyclerViewAdapter.this.mCaller.onVisualizarChildren(item);
                }
            }
        });

        holder.rv_children.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        // The holder's RecyclerView lives across binds, so without this check every rebind would
        // add one more divider.
        if (holder.rv_children.getItemDecorationCount() == 0) {
            holder.rv_children.addItemDecoration(new DividerItemDecoration(holder.rv_children.getContext(), DividerItemDecoration.VERTICAL));
        }
        holder.rv_children.setHasFixedSize(true);
        holder.rv_children.setAdapter(mAdapter);
    }

    private void setStatus(Button status, String data) {
        if(!TextUtils.isEmpty(data)) {
            // "Pendente" in any letter case gets the red background, and any other non-empty
            // status gets the green one.
            status.setBackground(mContext.getResources().getDrawable(data.equalsIgnoreCase("Pendente") ? R.drawable.background_button_red : R.drawable.background_button_green));
            status.setText(data);
            status.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the button's space in the layout, unlike GONE.
            status.setVisibility(View.INVISIBLE);
        }
    }

    private void setStatusBtnValidar(Button btnValidar, String data) {
        // The grey look does not remove the click listener, so a visible grey button still reaches
        // onValidar.
        if(!TextUtils.isEmpty(data) && data.equalsIgnoreCase("Pendente")) {
            btnValidar.setBackground(mContext.getResources().getDrawable(mLocationOk ? R.drawable.selector_button_red : R.drawable.selector_button_grey));
            btnValidar.setVisibility(View.VISIBLE);
        } else {
            btnValidar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setData(List<GuiaValidacaoEntity.Response.Data> data, boolean locationOk) {
        if (data != null) {
            // Stored before notifyDataSetChanged so the redraw uses the new flag; a null list
            // leaves both the flag and the rows unchanged.
            this.mLocationOk = locationOk;
            this.mData.clear();
            this.mData.addAll(data);
            this.notifyDataSetChanged();
        }
    }

    public void setLocationOk(boolean locationOk) {
        // Redraws only when the value actually changes.
        if(this.mLocationOk != locationOk) {
            this.mLocationOk = locationOk;
            this.notifyDataSetChanged();
        }
    }

    public GuiaValidacaoEntity.Response.Data getItem(int position) {
        // Unlike mData.get, an out-of-range position returns null instead of throwing.
        if(position >= 0 && position < mData.size()) {
            return mData.get(position);
        }
        return null;
    }

    /**
     * Copies the status to the first row whose guia equals item.guia, then redraws all rows even
     * if none matched.
     */
    public void setStatusGuia(GuiaValidacaoEntity.Response.Data item) {
        if(item != null) {
            for(GuiaValidacaoEntity.Response.Data data : mData) {
                if(data.guia.equals(item.guia)) {
                    data.status = item.status;
                    break;
                }
            }

            this.notifyDataSetChanged();
        }
    }
}
