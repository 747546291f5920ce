/*
 * Backs a ListView of V3 search providers with two lists: mData holds every loaded provider plus
 * an optional trailing progress row, and mDataFiltrada holds the rows actually shown. getCount,
 * getItem and getView read only mDataFiltrada. setData rebuilds it as a full copy of mData, so a
 * new page replaces whatever subset the filter last published. getView binds provider rows and,
 * when it reaches the progress row, starts the next-page load; the mCarregando flag guards that
 * request until setData clears it.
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
import br.com.drametec.app.hml.entity.GuiaMedicoV3Entity;
import br.com.drametec.app.hml.entity.GuiaMedicoV3Entity.ResponseV3Entity.Data.Prestador;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Providers of the V3 guide search (twin of GuiaConsultaResponseAdapter): name, specialties, first
 * address, phone and distance. setData adds a page (page 1 or a new filter starts the list again);
 * while fewer providers than totalEncontrado are loaded, a progress row (Prestador(true)) closes
 * the list and asks for the next page (newPage) when it comes into view. The typed filter narrows
 * the loaded providers. With favorito, each row has a favourite star handled like the twin's.
 */
public class GuiaMedicoV3PrestadoresAdapter extends BaseAdapter implements Filterable {

    private LayoutInflater mInflater;
    private Context mContext;
    private List<Prestador> mData;
    /**
     * The rows on screen: the full list after setData, or the subset the filter last published.
     */
    private List<Prestador> mDataFiltrada;
    private boolean mFavorito;
    /**
     * Page number of the last setData; the progress row asks for mPagina + 1.
     */
    private int mPagina;
    /**
     * Set when newPage is called and cleared by setData, so repeated getView calls for the
     * progress row request the page only once.
     */
    private boolean mCarregando;
    private IGuiaMedicoV3ResponseCaller mCaller;
    private Filter mFilter;

    /**
     * tag is the caller's own code for this list; the rows do not use it.
     */
    public GuiaMedicoV3PrestadoresAdapter(Context context, int tag, List<Prestador> data, boolean favorito, IGuiaMedicoV3ResponseCaller caller) {
        mContext = context;
        mData = data;
        // Starts as a copy, so the list on screen changes only when setData or the filter replaces
        // this reference.
        mDataFiltrada = new ArrayList<>(data);
        mFavorito = favorito;
        mCaller = caller;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mDataFiltrada.size();
    }

    @Override
    public Prestador getItem(int position) {
        return mDataFiltrada.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list is filtered or reloaded.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // A recycled view still carries the listeners of its previous row; each one is set again
        // below so it captures this position and item.
        if (view == null) {
            view = mInflater.inflate(R.layout.layout_list_guia_prestador, parent, false);
        }
        final Prestador item = getItem(position);
        view.findViewById(R.id.ll_carregando).setVisibility(item.progress ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.cv_prestador).setVisibility(item.progress ? View.GONE : View.VISIBLE);
        // The progress row has no data of its own; binding it is what fetches the next page.
        if (item.progress) {
            if (!mCarregando) {
                mCarregando = true;
                mCaller.newPage(mPagina + 1);
            }
            return view;
        }

        ((TextView) view.findViewById(R.id.txt_nome)).setText(!TextUtils.isEmpty(item.nmPrestador) ? item.nmPrestador : item.nmFantasia);
        String especialidades = item.getEspecialidadesFormatadas();
        GuiaConsultaAdapter.setTexto((TextView) view.findViewById(R.id.txt_especialidade), !TextUtils.isEmpty(especialidades) ? especialidades : item.tipoPrestadorNome);
        // Only the first address is shown here; the count of all addresses feeds the "see all"
        // link below.
        GuiaMedicoV3Entity.Enderecos endereco = item.enderecos != null && !item.enderecos.isEmpty() ? item.enderecos.get(0) : null;
        GuiaConsultaAdapter.setTexto((TextView) view.findViewById(R.id.txt_endereco), endereco != null ? formataEndereco(endereco) : null);
        GuiaConsultaAdapter.setTexto((TextView) view.findViewById(R.id.txt_telefone), endereco != null ? endereco.fonePrincipal : null);
        // Example: a distance of 2.36 becomes "2.4 km", with a dot or comma depending on the
        // default locale.
        GuiaConsultaAdapter.setTexto((TextView) view.findViewById(R.id.txt_distancia), item.distance != null
                ? String.format(Locale.getDefault(), "%.1f km", item.distance) : null);

        TextView verTodos = (TextView) view.findViewById(R.id.txt_ver_todos);
        int enderecos = item.enderecos != null ? item.enderecos.size() : 0;
        // The link appears only for two or more addresses; with 3, the string is filled with 3.
        verTodos.setVisibility(enderecos > 1 ? View.VISIBLE : View.GONE);
        verTodos.setText(mContext.getString(R.string.adapter_ver_todos_enderecos, enderecos));
        verTodos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCaller.onClickVerTodos(position, item);
            }
        });

        ImageView favorito = (ImageView) view.findViewById(R.id.img_favorito);
        favorito.setVisibility(mFavorito ? View.VISIBLE : View.GONE);
        favorito.setImageResource(Boolean.TRUE.equals(item.status) ? R.drawable.adapter_ic_favorito : R.drawable.adapter_ic_nao_favorito);
        favorito.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The star flips at once. If the caller reports failure, the previous value is put
                // back, null included.
                final Boolean anterior = item.status;
                // A null or false status becomes true, and true becomes false.
                item.status = !Boolean.TRUE.equals(anterior);
                notifyDataSetChanged();
                mCaller.onClickFavorito(item, new IGuiaMedicoV3ResponseCaller.IGuiaMedicoReturnCaller() {
                    @Override
                    public void onReturnFavorito(boolean ok) {
                        if (!ok) {
                            item.status = anterior;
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

    static String formataEndereco(GuiaMedicoV3Entity.Enderecos e) {
        // Example: descricao "Rua A", num "10", complemento "ap 2", bairro "Centro", cidade "X",
        // sgEstado "SP" gives "Rua A, 10 ap 2 - Centro - X/SP"; with no num, complemento or bairro
        // it gives "Rua A - X/SP".
        StringBuilder sb = new StringBuilder(e.descricao != null ? e.descricao : "");
        if (!TextUtils.isEmpty(e.num)) sb.append(", ").append(e.num);
        if (!TextUtils.isEmpty(e.complemento)) sb.append(" ").append(e.complemento);
        if (!TextUtils.isEmpty(e.bairro)) sb.append(" - ").append(e.bairro);
        if (!TextUtils.isEmpty(e.cidade)) sb.append(" - ").append(e.cidade).append("/").append(e.sgEstado);
        return sb.toString();
    }

    /**
     * Adds the providers of response.page; page 1 or a new filter (filtro) replaces the list.
     */
    public void setData(GuiaMedicoV3Entity.ResponseV3Entity.Data response, List<Prestador> prestadores, boolean filtro) {
        if (prestadores == null) return;
        List<Prestador> lista = new ArrayList<>(prestadores);
        // A new filter or page 1 discards earlier pages. A later page first drops the old trailing
        // progress row, so that row does not end up in the middle of the list.
        if (filtro || response.page <= 1) {
            mData.clear();
        } else if (!mData.isEmpty() && mData.get(mData.size() - 1).progress) {
            mData.remove(mData.size() - 1);
        }
        mData.addAll(lista);
        // Example with 20 providers per page and totalEncontrado 45: after page 2 mData holds 40,
        // so a progress row is added; after page 3 it holds 45, so none is. An empty page adds
        // none, which ends paging.
        if (mData.size() < response.totalEncontrado && !lista.isEmpty()) {
            mData.add(new Prestador(true));
        }
        mPagina = response.page;
        mCarregando = false;
        // The shown list becomes a full copy again, so a filtered subset on screen gives way to
        // every loaded row.
        mDataFiltrada = new ArrayList<>(mData);
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        if (mFilter == null) {
            // Built once and reused. It searches mData, matches with aceita and hands its result
            // to publica.
            mFilter = new AbstractFiltroAdapter.FiltroTexto<Prestador>() {
                @Override
                protected List<Prestador> todos() {
                    return mData;
                }

                @Override
                protected boolean aceita(Prestador item, String busca) {
                    // While filtering, the progress row stays out: the next page is not asked for.
                    return !item.progress && AbstractFiltroAdapter.contem(textoBusca(item), busca);
                }

                @Override
                protected void publica(List<Prestador> lista, String filtro) {
                    // Only the shown list is replaced; mData keeps every loaded provider.
                    mDataFiltrada = lista;
                    notifyDataSetChanged();
                }
            };
        }
        return mFilter;
    }

    /**
     * Joins names, provider type, specialties and every address, not only the first, so a match on
     * any of them keeps the provider.
     */
    private static String textoBusca(Prestador item) {
        StringBuilder sb = new StringBuilder();
        sb.append(item.nmPrestador).append(' ').append(item.nmFantasia).append(' ')
                .append(item.tipoPrestadorNome).append(' ').append(item.getEspecialidadesFormatadas());
        if (item.enderecos != null) {
            for (GuiaMedicoV3Entity.Enderecos e : item.enderecos) sb.append(' ').append(formataEndereco(e));
        }
        return sb.toString();
    }
}
