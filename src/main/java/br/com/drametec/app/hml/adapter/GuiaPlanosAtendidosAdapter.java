/*
 * An ArrayAdapter over the caller's list, which setData edits in place. getView either binds a
 * plan or, for the progress row, sends a single newPage request that the mCarregando flag blocks
 * until the next setData. The end of paging is judged from the size of the last page, not from a
 * total count.
 */
package br.com.drametec.app.hml.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.entity.GuiaPlanosAtendidosEntity;

import java.util.List;

/**
 * Plans a provider attends, page by page (pages of 20): product, ANS registration, contracting
 * type and a link to the plan's PDF (onClickLink). A full page ends with a progress row
 * (Data(true)) that asks for the next page (newPage) when it comes into view.
 */
public class GuiaPlanosAtendidosAdapter extends ArrayAdapter<GuiaPlanosAtendidosEntity.Data> {

    /**
     * A page with fewer plans than this is taken as the last: 20 plans add a progress row, 7 add
     * none.
     */
    private static final int TAMANHO_PAGINA = 20;
    private List<GuiaPlanosAtendidosEntity.Data> mData;
    private LayoutInflater mInflater;
    private IGuiaPlanosAtendidosCaller mCaller;
    private int mPagina;
    private boolean mCarregando;

    public GuiaPlanosAtendidosAdapter(Context context, List<GuiaPlanosAtendidosEntity.Data> data, IGuiaPlanosAtendidosCaller caller) {
        super(context, R.layout.layout_list_plano_atendido, data);
        mData = data;
        mCaller = caller;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = mInflater.inflate(R.layout.layout_list_plano_atendido, parent, false);
            // The listener is attached once per inflated view and reads the plan from the view's
            // tag. Each bind rewrites that tag, so a recycled view reports the plan it currently
            // shows.
            view.findViewById(R.id.txt_link).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCaller.onClickLink((GuiaPlanosAtendidosEntity.Data) v.getTag());
                }
            });
        }
        GuiaPlanosAtendidosEntity.Data item = getItem(position);
        view.findViewById(R.id.ll_carregando).setVisibility(item.progress ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.cv_plano).setVisibility(item.progress ? View.GONE : View.VISIBLE);
        // Reaching the progress row asks for mPagina + 1 only once; setData resets mCarregando
        // when the page arrives.
        if (item.progress) {
            if (!mCarregando) {
                mCarregando = true;
                mCaller.newPage(mPagina + 1);
            }
            return view;
        }
        ((TextView) view.findViewById(R.id.txt_nome)).setText(item.nmProduto);
        ((TextView) view.findViewById(R.id.txt_registro)).setText(getContext().getString(R.string.adapter_registro_ans, item.regAns, item.sitAns));
        GuiaConsultaAdapter.setTexto((TextView) view.findViewById(R.id.txt_contratacao), item.tpContratacao);
        View link = view.findViewById(R.id.txt_link);
        link.setTag(item);
        // Plans without a PDF URL hide the link, so onClickLink is only reached for plans that
        // have one.
        link.setVisibility(TextUtils.isEmpty(item.urlPdf) ? View.GONE : View.VISIBLE);
        return view;
    }

    /**
     * Adds the plans of a page; page 1 or limpar starts the list again.
     */
    public void setData(int pagina, boolean limpar, List<GuiaPlanosAtendidosEntity.Data> data) {
        if (data == null) return;
        if (limpar || pagina <= 1) {
            mData.clear();
        } else if (!mData.isEmpty() && mData.get(mData.size() - 1).progress) {
            mData.remove(mData.size() - 1);
        }
        mData.addAll(data);
        // A full final page is followed by one more request; if that returns an empty page, no
        // progress row is added and paging stops.
        if (data.size() >= TAMANHO_PAGINA) {
            mData.add(new GuiaPlanosAtendidosEntity.Data(true));
        }
        mPagina = pagina;
        mCarregando = false;
        notifyDataSetChanged();
    }
}
