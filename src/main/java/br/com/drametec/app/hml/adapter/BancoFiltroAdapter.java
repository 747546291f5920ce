package br.com.drametec.app.hml.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.entity.BancoEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Bank list of BancoDialogFragment: the BancoEntity twin of AbstractFiltroAdapter. The typed text
 * filters by code or description; a tap reports the bank with that text and the adapter's tag.
 */
public class BancoFiltroAdapter extends BaseAdapter implements Filterable {

    private LayoutInflater mInflater;
    private List<BancoEntity.Data> mData;
    private List<BancoEntity.Data> mDataFiltrada;
    private int mTag;
    private String mFiltro = "";
    private BancoEntity.Data mSelecionado;
    private IBancoFiltroCaller mCaller;
    private Filter mFilter;
    private int mObservadores;

    public BancoFiltroAdapter(Context context, ArrayList<BancoEntity.Data> data, int tag, IBancoFiltroCaller caller) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mData = data;
        mDataFiltrada = new ArrayList<>(data);
        mTag = tag;
        mCaller = caller;
    }

    @Override
    public int getCount() {
        return mDataFiltrada.size();
    }

    @Override
    public BancoEntity.Data getItem(int position) {
        if (position < 0 || position >= mDataFiltrada.size()) return null;
        return mDataFiltrada.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = mInflater.inflate(R.layout.layout_list_filtro, parent, false);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BancoEntity.Data item = (BancoEntity.Data) v.findViewById(R.id.txt_nome).getTag();
                    if (item != null) {
                        mSelecionado = item;
                        mCaller.onClick(item, mFiltro, mTag);
                    }
                }
            });
        }
        BancoEntity.Data item = getItem(position);
        TextView nome = (TextView) view.findViewById(R.id.txt_nome);
        nome.setTag(item);
        nome.setText(TextUtils.isEmpty(item.codigo) ? item.descricao : item.codigo + " - " + item.descricao);
        CheckBox selecionado = (CheckBox) view.findViewById(R.id.chk_selecionado);
        selecionado.setChecked(true);
        selecionado.setVisibility(item == mSelecionado ? View.VISIBLE : View.GONE);
        return view;
    }

    /**
     * Marks the current pick (shown checked). Null clears it.
     */
    public void setSelecionado(BancoEntity.Data item) {
        mSelecionado = item;
        notifyDataSetChanged();
    }

    /**
     * The whole list, whatever the filter shows.
     */
    public List<BancoEntity.Data> getData() {
        return mData;
    }

    /**
     * Null is ignored. The list given to the constructor is refilled in place and the filter is
     * cleared.
     */
    public void setData(List<BancoEntity.Data> data) {
        if (data == null) return;
        if (data != mData) {
            mData.clear();
            mData.addAll(data);
        }
        resetFiltro();
    }

    /**
     * Shows the whole list again (the typed text is forgotten).
     */
    public void resetFiltro() {
        mFiltro = "";
        mDataFiltrada = new ArrayList<>(mData);
        notifyDataSetChanged();
    }

    /**
     * When the last list showing this adapter goes away (its dialog closed), the typed text is
     * forgotten, so a filter that matched nothing never leaves the screen with an empty adapter.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
        mObservadores++;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        super.unregisterDataSetObserver(observer);
        if (--mObservadores == 0) {
            mFiltro = "";
            mDataFiltrada = new ArrayList<>(mData);
        }
    }

    @Override
    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new AbstractFiltroAdapter.FiltroTexto<BancoEntity.Data>() {
                @Override
                protected List<BancoEntity.Data> todos() {
                    return mData;
                }

                @Override
                protected boolean aceita(BancoEntity.Data item, String busca) {
                    return AbstractFiltroAdapter.contem(item.codigo, busca) || AbstractFiltroAdapter.contem(item.descricao, busca);
                }

                @Override
                protected void publica(List<BancoEntity.Data> lista, String filtro) {
                    mFiltro = filtro;
                    mDataFiltrada = lista;
                    notifyDataSetChanged();
                }
            };
        }
        return mFilter;
    }
}
