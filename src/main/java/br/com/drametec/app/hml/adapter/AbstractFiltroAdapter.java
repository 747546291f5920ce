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
import br.com.drametec.app.hml.entity.GuiaMedicoEntity;
import br.com.drametec.app.hml.layout.EditTextCustomDropDown;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;

/**
 * List of a filter dialog (FiltrosDialogFragment and its twins). It keeps the whole list given by
 * the screen (mData, kept by reference) and the part that matches the text typed in the dialog
 * (getFilter). With selecaoUnica a tap reports the item to the caller with the typed text and the
 * adapter's tag; otherwise a tap only toggles the item's selecionado flag and confirmaSelecao()
 * reports the whole list through onClickList.
 */
public class AbstractFiltroAdapter extends BaseAdapter implements Filterable {

    protected Context mContext;
    protected LayoutInflater mInflater;
    protected List<GuiaMedicoEntity.Data> mData;
    protected List<GuiaMedicoEntity.Data> mDataFiltrada;
    protected int mTag;
    protected String mTitulo;
    protected String mFiltro = "";
    protected boolean mSelecaoUnica = true;
    protected GuiaMedicoEntity.Data mSelecionado;
    private IAbstractFiltroCaller mCaller;
    private EditTextCustomDropDown mEditTextCustomDropDown;
    private Filter mFilter;
    private int mObservadores;

    public AbstractFiltroAdapter(Context context, List<GuiaMedicoEntity.Data> data, int tag, String titulo, IAbstractFiltroCaller caller) {
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mData = data;
        mDataFiltrada = new ArrayList<>(data);
        mTag = tag;
        mTitulo = titulo;
        mCaller = caller;
    }

    /**
     * With selecaoUnica false the list is a multiple choice (see confirmaSelecao).
     */
    public AbstractFiltroAdapter(Context context, List<GuiaMedicoEntity.Data> data, int tag, boolean selecaoUnica, IAbstractFiltroCaller caller) {
        this(context, data, tag, "", caller);
        mSelecaoUnica = selecaoUnica;
    }

    /**
     * For a form's drop-down field: the field travels with the adapter (getEditTextCustomDropDown),
     * so the dialog can tell which field a pick belongs to.
     */
    public AbstractFiltroAdapter(Context context, List<GuiaMedicoEntity.Data> data, int tag, String titulo, EditTextCustomDropDown view, IAbstractFiltroCaller caller) {
        this(context, data, tag, titulo, caller);
        mEditTextCustomDropDown = view;
    }

    static class RecordHolder {
        public TextView txt_nome;
        public CheckBox chk_selecionado;
    }

    @Override
    public int getCount() {
        return mDataFiltrada.size();
    }

    @Override
    public GuiaMedicoEntity.Data getItem(int position) {
        if (position < 0 || position >= mDataFiltrada.size()) return null;
        return mDataFiltrada.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        RecordHolder holder;
        if (view == null) {
            view = mInflater.inflate(R.layout.layout_list_filtro, parent, false);
            holder = new RecordHolder();
            holder.txt_nome = (TextView) view.findViewById(R.id.txt_nome);
            holder.chk_selecionado = (CheckBox) view.findViewById(R.id.chk_selecionado);
            // The item is read from the name's tag at click time, so a recycled row reports the
            // item it shows now.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RecordHolder h = (RecordHolder) v.getTag();
                    onClickItem((GuiaMedicoEntity.Data) h.txt_nome.getTag());
                }
            });
            view.setTag(holder);
        } else {
            holder = (RecordHolder) view.getTag();
        }

        GuiaMedicoEntity.Data item = getItem(position);
        holder.txt_nome.setTag(item);
        holder.txt_nome.setText(item.nome);
        if (mSelecaoUnica) {
            holder.chk_selecionado.setVisibility(isSelecionado(item) ? View.VISIBLE : View.GONE);
            holder.chk_selecionado.setChecked(true);
        } else {
            holder.chk_selecionado.setVisibility(View.VISIBLE);
            holder.chk_selecionado.setChecked(item.selecionado);
        }
        return view;
    }

    private boolean isSelecionado(GuiaMedicoEntity.Data item) {
        return mSelecionado != null && TextUtils.equals(mSelecionado.id, item.id)
                && TextUtils.equals(mSelecionado.nome, item.nome);
    }

    protected void onClickItem(GuiaMedicoEntity.Data item) {
        if (item == null) return;
        if (mSelecaoUnica) {
            mSelecionado = item;
            notificaClick(item);
        } else {
            item.selecionado = !item.selecionado;
            notifyDataSetChanged();
        }
    }

    protected void notificaClick(GuiaMedicoEntity.Data item) {
        if (mCaller != null) mCaller.onClick(item, mFiltro, mTag);
    }

    protected void notificaClickList(List<GuiaMedicoEntity.Data> lista) {
        if (mCaller != null) mCaller.onClickList(lista, mFiltro, mTag);
    }

    /**
     * Ends a multiple choice: the caller gets the whole list and keeps the items flagged
     * selecionado.
     */
    public void confirmaSelecao() {
        notificaClickList(mData);
    }

    /**
     * Marks the current pick of a single-choice list (shown checked). Null clears it.
     */
    public void setSelecionado(GuiaMedicoEntity.Data item) {
        mSelecionado = item;
        notifyDataSetChanged();
    }

    /**
     * Sets the selecionado flags of a multiple choice from ';'-joined idAux values ("1;4"); null
     * or "" clears them all.
     */
    public void setItensSelecionados(String itensSelecionados) {
        String[] ids = TextUtils.isEmpty(itensSelecionados) ? new String[0] : itensSelecionados.split(";");
        for (GuiaMedicoEntity.Data item : mData) {
            item.selecionado = false;
            for (String id : ids) {
                if (id.equals(item.idAux)) item.selecionado = true;
            }
        }
        notifyDataSetChanged();
    }

    public boolean isSelecaoUnica() {
        return mSelecaoUnica;
    }

    public String getTitulo() {
        return mTitulo;
    }

    public EditTextCustomDropDown getEditTextCustomDropDown() {
        return mEditTextCustomDropDown;
    }

    /**
     * The whole list, whatever the filter shows.
     */
    public List<GuiaMedicoEntity.Data> getData() {
        return mData;
    }

    /**
     * Null is ignored. The list given to the constructor is refilled in place and the filter is
     * cleared.
     */
    public void setData(List<GuiaMedicoEntity.Data> data) {
        if (data == null) return;
        if (data != mData) {
            mData.clear();
            mData.addAll(data);
        }
        resetFiltro();
    }

    public void clearData() {
        mData.clear();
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
     * Item at a position of the whole list, or null past its end.
     */
    public GuiaMedicoEntity.Data getItemPosition(int position) {
        if (position < 0 || position >= mData.size()) return null;
        return mData.get(position);
    }

    public GuiaMedicoEntity.Data getTag(int position) {
        return getItemPosition(position);
    }

    /**
     * First item whose nome matches, ignoring case and accents ("Sao Paulo" finds "São Paulo").
     */
    public GuiaMedicoEntity.Data getItemNome(String nome) {
        if (nome == null) return null;
        String busca = normaliza(nome);
        for (GuiaMedicoEntity.Data item : mData) {
            if (item.nome != null && normaliza(item.nome).equals(busca)) return item;
        }
        return null;
    }

    /**
     * First item whose id is equal, ignoring case (a state's id is its abbreviation).
     */
    public GuiaMedicoEntity.Data getItemId(String id) {
        if (id == null) return null;
        for (GuiaMedicoEntity.Data item : mData) {
            if (item.id != null && item.id.trim().equalsIgnoreCase(id.trim())) return item;
        }
        return null;
    }

    static String normaliza(String texto) {
        return Normalizer.normalize(texto, Normalizer.Form.NFD).replaceAll("\\p{M}", "").trim().toLowerCase();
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

    /**
     * Keeps the items whose nome contains the typed text, ignoring case and accents. The text is
     * kept and reported with the next pick.
     */
    @Override
    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new FiltroTexto<GuiaMedicoEntity.Data>() {
                @Override
                protected List<GuiaMedicoEntity.Data> todos() {
                    return mData;
                }

                @Override
                protected boolean aceita(GuiaMedicoEntity.Data item, String busca) {
                    return contem(item.nome, busca);
                }

                @Override
                protected void publica(List<GuiaMedicoEntity.Data> lista, String filtro) {
                    mFiltro = filtro;
                    mDataFiltrada = lista;
                    notifyDataSetChanged();
                }
            };
        }
        return mFilter;
    }

    static boolean contem(String texto, String busca) {
        return texto != null && normaliza(texto).contains(busca);
    }

    /**
     * The filter of the adapters of this package: keeps, from a copy of the whole list, the items
     * the typed text matches (aceita gets it without case and accents) and hands them to publica
     * with that text. An empty text keeps them all.
     */
    abstract static class FiltroTexto<T> extends Filter {
        protected abstract List<T> todos();

        protected abstract boolean aceita(T item, String busca);

        protected abstract void publica(List<T> lista, String filtro);

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            String busca = constraint == null ? "" : normaliza(constraint.toString());
            List<T> lista = new ArrayList<>();
            for (T item : new ArrayList<>(todos())) {
                if (busca.isEmpty() || aceita(item, busca)) {
                    lista.add(item);
                }
            }
            FilterResults results = new FilterResults();
            results.values = lista;
            results.count = lista.size();
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            publica((List<T>) results.values, constraint == null ? "" : constraint.toString());
        }
    }
}
