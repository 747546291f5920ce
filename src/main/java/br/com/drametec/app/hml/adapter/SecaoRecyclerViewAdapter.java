/*
 * Renders a RecyclerView list in which each row is a section made of a title and a stack of cards,
 * and builds those inner views at bind time instead of keeping fixed child views. onBindViewHolder
 * takes one Secao, replaces the title through insertTitulo and setTitulo, then clears the card
 * container and appends one card per Elemento through insertCard. insertCard in turn fills one
 * label/value line per Campo through insertItens. Each card carries its Elemento as its view tag,
 * so a tap can pass it to the caller callback. The screen id given to the constructor only decides
 * the fallback title for a section that has none.
 */
package br.com.drametec.app.hml.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.entity.Secao;
import br.com.drametec.app.hml.layout.ButtonCustom;
import br.com.drametec.app.hml.layout.TitleNewCustom;

import java.util.List;

public class SecaoRecyclerViewAdapter extends RecyclerView.Adapter<SecaoRecyclerViewAdapter.MyViewHolder> {

    /**
     * Keys compared case-insensitively in insertItens to find the item that colors the label or
     * value just before it; both contain "COR", so insertItens never prints them as text.
     */
    private static final String COR_TITULO = "COR_TEXTO_TITULO";
    private static final String COR_VALOR = "COR_TEXTO_VALOR";

    private Context mContext;
    private List<Secao> mData;
    private LayoutInflater mInflater;
    private ISecaoRecyclerViewCaller mCaller;
    /**
     * Screen id, read only by setTitulo to choose a fallback title.
     */
    private int mTela;

    /**
     * Receives the Elemento of a tapped card; when the caller is null, taps do nothing.
     */
    public interface ISecaoRecyclerViewCaller {
        public void onClickSecao(Secao.Elemento item);
    }

    public SecaoRecyclerViewAdapter(Context context, List<Secao> data, int tela, ISecaoRecyclerViewCaller caller) {
        mData = data;
        mCaller = caller;
        mContext = context;
        mTela = tela;
        mInflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
    }

    /**
     * Holds the two containers whose children are rebuilt on every bind; card taps are wired per
     * card in insertCard, not through this holder.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public LinearLayout ll_titulo;
        public LinearLayout ll_card;

        public MyViewHolder(View itemView) {
            super(itemView);
            ll_titulo = (LinearLayout) itemView.findViewById(R.id.ll_titulo);
            ll_card = (LinearLayout) itemView.findViewById(R.id.ll_card);
        }

        @Override
        public void onClick(View view) {
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // Passing the parent with attach false lets layout params resolve against the
        // RecyclerView, which adds the view itself.
        view = mInflater.inflate(R.layout.layout_list_secao, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final Secao secao = mData.get(position);
        insertTitulo(holder.ll_titulo, secao.titulo);
        // A recycled holder still holds the previous section's cards, so they are removed before
        // appending; insertTitulo clears the title container itself.
        holder.ll_card.removeAllViews();
        // An empty elementos list leaves the card container empty; a null list throws here.
        for (Secao.Elemento elemento : secao.elementos) {
            insertCard(holder.ll_card, elemento);
        }
    }

    private void insertTitulo(LinearLayout layout_titulo, String texto) {
        layout_titulo.removeAllViews();
        View card = null;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the layout root's own layout params are dropped and
        // addView applies LinearLayout defaults.
        card = inflater.inflate(R.layout.layout_list_secao_titulo, null, false);
        TitleNewCustom titleNewCustom = ((TitleNewCustom)card.findViewById(R.id.titleCustom));
        setTitulo(titleNewCustom , texto);
        layout_titulo.addView(card);
    }

    /**
     * Non-empty section text always wins; otherwise, for example, an empty title on screen 2028
     * shows the protocolo string, and on any screen other than 2027 or 2028 the title is hidden.
     * GONE does not carry over to other rows because the title view is inflated anew on each bind.
     */
    private void setTitulo(TitleNewCustom title,String texto) {
        if (!TextUtils.isEmpty(texto)) {
            title.setTitle(texto);
            return;
        }

        // Default titles by screen id when the section has none
        if (mTela == 2027) {
            title.setTitle(mContext.getString(R.string.remocao));
        } else if (mTela == 2028) {
            title.setTitle(mContext.getString(R.string.protocolo));
        } else {
            title.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates one card; the status button and card title are only filled when status is
     * non-empty, otherwise they keep what the card layout declares.
     */
    private void insertCard(LinearLayout layout_card, Secao.Elemento elemento) {
        View card = null;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        card = inflater.inflate(R.layout.layout_list_secao_card, null, false);

        if (!TextUtils.isEmpty(elemento.status)) {
            ButtonCustom btn_status = (ButtonCustom)card.findViewById(R.id.btn_status);
            TextView txt_titulo = (TextView)card.findViewById(R.id.txt_titulo);

            if (elemento.titulo != null && elemento.titulo.length() > 0) {
                txt_titulo.setText(elemento.titulo);
                txt_titulo.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE, so the empty title still takes its space in the
                // card.
                txt_titulo.setVisibility(View.INVISIBLE);
            }

            if (!TextUtils.isEmpty(elemento.corStatus)) {
                // corStatus must be a string Color.parseColor accepts, such as "#RRGGBB"; anything
                // else throws IllegalArgumentException and the bind fails. Grey is used only when
                // it is empty.
                setColorStatus(btn_status, Color.parseColor(elemento.corStatus), R.drawable.shape_round_left_corners);
            } else {
                setColorStatus(btn_status, mContext.getResources().getColor(R.color.background_color_grey), R.drawable.shape_round_left_corners);
            }
            btn_status.setText(elemento.status);
            btn_status.setVisibility(View.VISIBLE);
        }

        LinearLayout layout = (LinearLayout) card.findViewById(R.id.ll_card_itens);
        insertItens(layout, elemento);
        // The click listener reads the element back from the clicked view's tag.
        card.setTag(elemento);
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCaller != null) {
                    mCaller.onClickSecao((Secao.Elemento) v.getTag());
                }
            }
        });

        layout_card.addView(card);
    }

    private void setColorStatus(ButtonCustom btn_status, int color, int shape) {
        // The cast requires the shape resource to be a GradientDrawable; mutate() must come before
        // setColor so this button gets its own drawable state and the color does not spread to
        // other users of the same resource.
        GradientDrawable drawable = (GradientDrawable)mContext.getResources().getDrawable(shape);
        drawable.mutate();
        drawable.setColor(color);
        btn_status.setBackgroundDrawable( drawable);
    }

    /**
     * Each Campo becomes one inflated line; count is its 1-based index, used to leave the divider
     * off the last line.
     */
    private void insertItens(LinearLayout layout_itens, Secao.Elemento elemento) {
        int count = 0;
        boolean semTitulo = true;
        for (Secao.Campo campo : elemento.campos) {
            // Reset for each Campo so that its first non-color item becomes the label.
            semTitulo = true;
            count++;

            View linesItens = null;
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            linesItens = inflater.inflate(R.layout.layout_list_secao_itens, null, false);
            TextView txt_label = linesItens.findViewById(R.id.txt_label);
            TextView txt_value = linesItens.findViewById(R.id.txt_value);
            View dividerList   = linesItens.findViewById(R.id.divider_list);

            if (elemento.separador == 1 && count < elemento.campos.size()) {
                dividerList.setVisibility(View.VISIBLE);
            }

            // With separador 0 the value gets no top padding and 8 px bottom padding; any other
            // separador value changes neither divider nor padding.
            if (elemento.separador == 0) {
                txt_value.setPadding(txt_value.getPaddingStart(), 0, txt_value.getPaddingEnd(), 8);
            }

            // First non-color item is the label, the rest fill the value; a following color item tints it
            for (int pos = 0; pos < campo.itens.size(); pos++) {
                Secao.Item item = campo.itens.get(pos);
                // contains is case-sensitive, so any key holding uppercase "COR" anywhere is
                // skipped, not only the two constants.
                if (item.chave.contains("COR")) {
                    continue;
                }

                if (semTitulo) {
                    if (!TextUtils.isEmpty(item.valor)) {
                        txt_label.setText( item.valor);
                        txt_label.setVisibility(View.VISIBLE);
                    } else {
                        txt_label.setVisibility(View.GONE);
                    }
                    // Only the item right after the label is checked for a color. For items [label
                    // "Nome", COR_TEXTO_TITULO "#FF0000", value "Ana"] the label is red; a color
                    // two positions later is ignored.
                    if ( pos+1 < campo.itens.size()) {
                        if (campo.itens.get(pos+1) != null) {
                            if (campo.itens.get(pos+1).chave.equalsIgnoreCase(COR_TITULO)) {
                                txt_label.setTextColor(Color.parseColor(campo.itens.get(pos+1).valor));
                            }
                        }
                    }
                    semTitulo = false;
                } else {
                    // Every later non-color item overwrites the value, so for items [A, B, C] the
                    // label is A and the value is C.
                    if (!TextUtils.isEmpty(item.valor)) {
                        txt_value.setText( item.valor);
                        txt_value.setVisibility(View.VISIBLE);
                    } else {
                        txt_value.setVisibility(View.GONE);
                    }
                    if ( pos+1 < campo.itens.size()) {
                        if (campo.itens.get(pos+1) != null) {
                            if (campo.itens.get(pos+1).chave.equalsIgnoreCase(COR_VALOR)) {
                                txt_value.setTextColor(Color.parseColor(campo.itens.get(pos+1).valor));
                            }
                        }
                    }
                }
            }
            layout_itens.addView(linesItens);
        }

        layout_itens.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Copies into the existing list, so mData must be mutable; a null argument leaves the data
     * unchanged.
     */
    public void setData(List<Secao> secoes) {
        if (secoes != null) {
            mData.clear();
            mData.addAll(secoes);
            notifyDataSetChanged();
        }
    }
}
