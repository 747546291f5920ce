/*
 * Pages search results into a ListView. mData accumulates every page delivered through setData,
 * and mDataFiltrada is what is shown. mTotal, mPagina and mCarregando drive a trailing loading
 * row: when that row is drawn, getView asks the caller once for page mPagina + 1. The next setData
 * clears the flag, advances mPagina and shows all loaded providers again. The Filter narrows
 * mDataFiltrada from mData and records the filter text, and while that text is set the loading row
 * is suppressed. Row callbacks, including the favourite toggle with its undo, go through
 * IGuiaConsultaResponseCaller.
 */
package br.com.drametec.app.hml.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.entity.GuiaConsultaResponseEntity;
import br.com.drametec.app.hml.entity.GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador;

import java.util.ArrayList;
import java.util.List;

/**
 * Providers found by a guide search, page after page: name, type, first address and phone. Each
 * setData adds the next page; while fewer providers than the total are loaded, a last row shows
 * the loading and asks for the next page (newPage) when it comes into view. The typed filter narrows the loaded providers by name, type or
 * address. In the dental guide (dental) each row has a favourite star: the adapter flips it at once
 * and flips it back if the caller reports a failure.
 */
public class GuiaConsultaResponseAdapter extends BaseAdapter implements Filterable {

    private LayoutInflater mInflater;
    private Context mContext;
    private List<GuiaMedicoPrestador> mData;
    private List<GuiaMedicoPrestador> mDataFiltrada;
    private boolean mDental;
    /**
     * Holds the total reported by the last page. It stays 0 until the first setData, so no loading
     * row appears before data arrives.
     */
    private int mTotal;
    /**
     * Stays -1 until the first page. setData then makes it 0, so the first request for more asks
     * for page 1.
     */
    private int mPagina = -1;
    /**
     * True from the moment a page is requested until setData delivers it, so redraws of the
     * loading row do not send the same request again.
     */
    private boolean mCarregando;
    /**
     * Holds the trimmed text of the last published filter; a non-empty value means a search is
     * active.
     */
    private String mFiltro = "";
    private IGuiaConsultaResponseCaller mCaller;
    private Filter mFilter;

    /**
     * tag is the caller's own code for this list; the rows do not use it.
     */
    public GuiaConsultaResponseAdapter(Context context, int tag, List<GuiaMedicoPrestador> data, boolean dental, IGuiaConsultaResponseCaller caller) {
        mContext = context;
        mData = data;
        mDataFiltrada = new ArrayList<>(data);
        mDental = dental;
        mCaller = caller;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    private boolean temMais() {
        // More rows exist only when no filter is active and fewer providers are loaded than the
        // total. With 20 of 45 loaded and no filter this is true, so getCount returns 21.
        return mFiltro.isEmpty() && mData.size() < mTotal;
    }

    @Override
    public int getCount() {
        return mDataFiltrada.size() + (temMais() ? 1 : 0);
    }

    @Override
    public GuiaMedicoPrestador getItem(int position) {
        // Positions past the shown providers belong to the loading row and return null; getView
        // uses that null to tell the row apart.
        return position < mDataFiltrada.size() ? mDataFiltrada.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            view = mInflater.inflate(R.layout.layout_list_guia_prestador, parent, false);
        }
        final GuiaMedicoPrestador item = getItem(position);
        View carregando = view.findViewById(R.id.ll_carregando);
        View prestador = view.findViewById(R.id.cv_prestador);
        // The same layout serves both kinds of row, so both parts are set each time to undo
        // whatever a recycled view showed.
        carregando.setVisibility(item == null ? View.VISIBLE : View.GONE);
        prestador.setVisibility(item == null ? View.GONE : View.VISIBLE);
        if (item == null) {
            // The last row comes into view: the next page is asked for once.
            if (!mCarregando) {
                // The flag is set before newPage so that any redraw during the request, even one
                // made synchronously inside newPage, finds it already set.
                mCarregando = true;
                mCaller.newPage(mPagina + 1);
            }
            return view;
        }

        GuiaMedicoPrestador.Prestador p = item.prestador;
        ((TextView) view.findViewById(R.id.txt_nome)).setText(p.nomePrestador);
        GuiaConsultaAdapter.setTexto((TextView) view.findViewById(R.id.txt_especialidade), p.tipoPrestador != null ? p.tipoPrestador.nome : null);
        // Only the first address is shown, with its first WhatsApp phone. Missing lists give null,
        // which setTexto hides.
        GuiaMedicoPrestador.Prestador.Enderecos endereco = p.enderecos != null && !p.enderecos.isEmpty() ? p.enderecos.get(0) : null;
        GuiaConsultaAdapter.setTexto((TextView) view.findViewById(R.id.txt_endereco), endereco != null ? formataEndereco(endereco) : null);
        GuiaConsultaAdapter.setTexto((TextView) view.findViewById(R.id.txt_telefone), endereco != null && endereco.fonesWhatsApp != null
                && !endereco.fonesWhatsApp.isEmpty() ? endereco.fonesWhatsApp.get(0).numero : null);
        view.findViewById(R.id.txt_distancia).setVisibility(View.GONE);

        TextView verTodos = (TextView) view.findViewById(R.id.txt_ver_todos);
        int enderecos = p.enderecos != null ? p.enderecos.size() : 0;
        // The link appears only when there are two or more addresses, and its text carries the
        // count, such as 3.
        verTodos.setVisibility(enderecos > 1 ? View.VISIBLE : View.GONE);
        verTodos.setText(mContext.getString(R.string.adapter_ver_todos_enderecos, enderecos));
        verTodos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCaller.onClickVerTodos(position, item);
            }
        });

        final ImageView favorito = (ImageView) view.findViewById(R.id.img_favorito);
        favorito.setVisibility(mDental ? View.VISIBLE : View.GONE);
        favorito.setImageResource("S".equalsIgnoreCase(p.favorito) ? R.drawable.adapter_ic_favorito : R.drawable.adapter_ic_nao_favorito);
        favorito.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final GuiaMedicoPrestador.Prestador prestador = item.prestador;
                // The old value is kept so the failure callback can restore it. The star flips
                // before the caller answers, so the tap shows at once.
                final String anterior = prestador.favorito;
                // Any value other than "S" or "s", null included, becomes "S"; "S" or "s" becomes
                // "N".
                prestador.favorito = "S".equalsIgnoreCase(anterior) ? "N" : "S";
                notifyDataSetChanged();
                mCaller.onClickFavorito(item, new IGuiaConsultaResponseCaller.IGuiaConsultaReturnCaller() {
                    @Override
                    public void onReturnFavorito(boolean ok) {
                        if (!ok) {
                            // Only a failure reverts; on success the flipped value stays. The
                            // change is made on the shared provider object, so it holds across
                            // redraws and filtering.
                            prestador.favorito = anterior;
                            notifyDataSetChanged();
                        }
                    }
                });
            }
        });

        view.findViewById(R.id.cv_prestador).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCaller.onClick(item);
            }
        });
        return view;
    }

    static String formataEndereco(GuiaMedicoPrestador.Prestador.Enderecos e) {
        // A ready-made enderecoFormatado is used first. Otherwise the parts are joined: "Rua A",
        // "10", "Centro" and a city give "Rua A, 10 - Centro - Cidade/UF", and a missing number or
        // district just drops its piece.
        if (!TextUtils.isEmpty(e.enderecoFormatado)) return e.enderecoFormatado;
        StringBuilder sb = new StringBuilder(e.descricaoEndereco != null ? e.descricaoEndereco : "");
        if (!TextUtils.isEmpty(e.numEndereco)) sb.append(", ").append(e.numEndereco);
        if (!TextUtils.isEmpty(e.bairro)) sb.append(" - ").append(e.bairro);
        if (e.cidade != null) sb.append(" - ").append(e.cidade.nmCidade).append("/").append(e.cidade.sgUF);
        return sb.toString();
    }

    /**
     * Adds one more page of providers; the page's total says whether more pages remain.
     */
    public void setData(GuiaConsultaResponseEntity.Data.Page page, List<GuiaMedicoPrestador> data) {
        if (data == null) return;
        // Each accepted call counts as the next page, whether or not newPage asked for it.
        mPagina++;
        mCarregando = false;
        // A null page sets the total to 0, which hides the loading row, so no further page is
        // requested.
        mTotal = page != null ? page.total : 0;
        // If the caller passes the adapter's own list, it already holds these providers, and
        // adding it again would duplicate them.
        if (data != mData) {
            mData.addAll(data);
        }
        // Loading a page clears any active filter and shows every provider loaded so far.
        mFiltro = "";
        mDataFiltrada = new ArrayList<>(mData);
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new AbstractFiltroAdapter.FiltroTexto<GuiaMedicoPrestador>() {
                @Override
                protected List<GuiaMedicoPrestador> todos() {
                    return mData;
                }

                @Override
                protected boolean aceita(GuiaMedicoPrestador item, String busca) {
                    return AbstractFiltroAdapter.contem(textoBusca(item), busca);
                }

                @Override
                protected void publica(List<GuiaMedicoPrestador> lista, String filtro) {
                    // The filter text is stored trimmed, so a blank search counts as no search and
                    // lets the loading row come back.
                    mFiltro = filtro.trim();
                    mDataFiltrada = lista;
                    notifyDataSetChanged();
                }
            };
        }
        return mFilter;
    }

    /**
     * Joins the name, the type name and every formatted address with spaces, so a single contains
     * test can match any of them.
     */
    private static String textoBusca(GuiaMedicoPrestador item) {
        GuiaMedicoPrestador.Prestador p = item.prestador;
        StringBuilder sb = new StringBuilder();
        sb.append(p.nomePrestador).append(' ');
        if (p.tipoPrestador != null) sb.append(p.tipoPrestador.nome).append(' ');
        if (p.enderecos != null) {
            for (GuiaMedicoPrestador.Prestador.Enderecos e : p.enderecos) sb.append(formataEndereco(e)).append(' ');
        }
        return sb.toString();
    }
}
