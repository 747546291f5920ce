/*
 * Shows a searchable menu of collapsible cards. Each DrawerLayoutEntity becomes a card with a
 * title, a subtitle and a list of DrawerLayoutRow items that expands and collapses with a height
 * animation. Tapping a card or its header toggles it, and tapping an item reports its row to an
 * IMenuCaller. mClone keeps a full copy of the entries for searching. The filter sets mData to
 * either that copy or a single result card with row id 106, which binding opens at once, and
 * setData refreshes both lists.
 */
package br.com.drametec.app.hml.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.entity.DrawerLayoutEntity;
import br.com.drametec.app.hml.entity.DrawerLayoutEntity.DrawerLayoutRow;
import br.com.drametec.app.hml.helper.Validacao;

import java.util.ArrayList;
import java.util.List;

public class MenuRecyclerViewAdapter extends RecyclerView.Adapter<MenuRecyclerViewAdapter.ViewHolder> implements Filterable {

    private List<DrawerLayoutEntity> mData;
    /**
     * Shallow copy of the full entry list. It is the filter's source, so a search never loses
     * entries that mData no longer holds.
     */
    private List<DrawerLayoutEntity> mClone;
    private LayoutInflater mInflater;
    private IMenuCaller mCaller;
    private Context mContext;
    // data is passed into the constructor
    public MenuRecyclerViewAdapter(Context context, List<DrawerLayoutEntity> data, IMenuCaller caller) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.mContext = context;
        this.mCaller = caller;
        // The cast requires data to be a non-null ArrayList; clone copies the list but shares the
        // entries.
        this.mClone = (List<DrawerLayoutEntity>) ((ArrayList<DrawerLayoutEntity>) data).clone();
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.layout_list_menu, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    public static void expand(final View v){
        // Measures the wanted height before the view is shown, which gives the animation its
        // target.
        v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int targetHeight = v.getMeasuredHeight();

        // Starting at 1 px with the view already visible lets it grow from almost nothing instead
        // of flashing at full size.
        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        // The animation runs for the target height in dp as milliseconds; for example, 300 px at
        // density 2.0 gives 150 ms.
        Animation a = new Animation(){
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t){
                // Before the last frame the height is the linear fraction, for example 400 px at
                // time 0.5 gives 200 px. At the last frame it becomes WRAP_CONTENT so that later
                // content changes still resize the view.
                v.getLayoutParams().height =  interpolatedTime == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int)(targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds(){
                return true;
            }
        };

        // 1dp/ms
        a.setDuration((int)(targetHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    public static void collapse(final View v){
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation(){
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t){
                // On the final frame the view is hidden rather than sized to 0. Its height param
                // keeps its last value, which expand later resets to 1 px.
                if(interpolatedTime == 1f){
                    v.setVisibility(View.GONE);
                }else{
                    v.getLayoutParams().height = initialHeight - (int)(initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override public boolean willChangeBounds(){
                return true;
            }
        };

        // 1dp/ms
        a.setDuration((int)(initialHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        DrawerLayoutEntity row = mData.get(position);
        holder.titulo.setText(row.row.nome);
        holder.sub_titulo.setText(row.row.texto);
        // The entity is kept on the arrow image, the last link of the tag chain that
        // ViewHolder.onClick follows to find the row.
        holder.img_status.setTag(row);

        // The item list is rebuilt on every bind, because a recycled holder may still carry
        // another entry's items.
        fillLayout(holder.ll_menu_itens, row.listRow);

        // An entry with row id 106, such as the filter's result card, is opened on every bind.
        // Other entries are closed only if a recycled holder left them open, so no collapse runs
        // on a list that is already hidden.
        if (row.row.id == 106) {
            openCard(holder.ll_menu_itens, holder.img_status, holder.ll_status, row.row.id == 110);
        } else {
            if (holder.ll_menu_itens.getVisibility() == View.VISIBLE) {
                closeCard(holder.ll_menu_itens, holder.img_status, holder.ll_status);
            }
        }
        // The header tint is set on every bind, orange for row id 110 and green otherwise, so
        // recycled holders do not keep the wrong color.
        if (row.row.id == 110) {
            holder.ll_status.setBackgroundTintList(ColorStateList.valueOf(ResourcesCompat.getColor(mContext.getResources(), R.color.background_status_bar_orange, null)));
        } else {
            holder.ll_status.setBackgroundTintList(ColorStateList.valueOf(ResourcesCompat.getColor(mContext.getResources(), R.color.background_color_green, null)));
        }
    }

    /**
     * Expands the item list, tints the arrow orange when isOpcaoCritica is true and green
     * otherwise, and turns the arrow to 180 degrees.
     */
    private void openCard(LinearLayout ll_menu_itens, ImageView img_status, LinearLayout ll_status, boolean isOpcaoCritica) {
        expand(ll_menu_itens);

        if (isOpcaoCritica) {
            img_status.setColorFilter(ContextCompat.getColor(mContext, R.color.background_status_bar_orange), PorterDuff.Mode.SRC_IN);
        } else {
            img_status.setColorFilter(ContextCompat.getColor(mContext, R.color.background_color_green), PorterDuff.Mode.SRC_IN);
        }
        rotateImage(img_status, true);
        ll_status.setBackgroundResource(isOpcaoCritica ? R.drawable.background_box_green : R.drawable.background_box_green);
    }

    /**
     * Reverse of openCard: collapses the list, whitens the arrow, turns it back to 0 degrees and
     * restores the header's normal background.
     */
    private void closeCard(LinearLayout ll_menu_itens, ImageView img_status, LinearLayout ll_status) {
        collapse(ll_menu_itens);
        img_status.setColorFilter(ContextCompat.getColor(mContext, R.color.background_color_white), PorterDuff.Mode.SRC_IN);
        rotateImage(img_status, false);
        ll_status.setBackgroundResource(R.drawable.shape_button_green_normal);
    }

    private void setColorStatus(LinearLayout ll_status, int aColor) {
        GradientDrawable shape = (GradientDrawable) mContext.getResources().getDrawable(R.drawable.shape_button_green_normal);
        // mutate gives this drawable its own state, so changing its color does not alter other
        // views that use the same resource.
        shape.mutate();
        shape.setColor(aColor);
        ll_status.setBackgroundDrawable(shape);
    }

    /**
     * Shows the text when it is non-empty and hides the view otherwise, so a null or empty value
     * takes no space.
     */
    public void setText(TextView txt, String text) {
        if (!TextUtils.isEmpty(text)) {
            txt.setText(text);
            txt.setVisibility(View.VISIBLE);
        } else {
            txt.setVisibility(View.GONE);
        }
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView sub_titulo;
        TextView titulo;
        LinearLayout ll_menu_itens;
        ImageView img_status;
        CardView card_view_menu;
        LinearLayout ll_status;

        ViewHolder(View itemView) {
            super(itemView);
            ll_menu_itens = itemView.findViewById(R.id.ll_menu_itens);
            ll_status = itemView.findViewById(R.id.ll_status);
            // The tags form a chain from card to header to item list to arrow to entity, and the
            // entity is set in bind. One onClick can therefore reach every view of the row from
            // whichever view was tapped.
            ll_status.setTag(ll_menu_itens);
            card_view_menu = itemView.findViewById(R.id.card_view_menu);
            card_view_menu.setTag(ll_status);
            img_status = itemView.findViewById(R.id.img_status);
            ll_menu_itens.setTag(img_status);

            titulo = itemView.findViewById(R.id.txt_titulo);
            sub_titulo = itemView.findViewById(R.id.txt_sub_titulo);
            itemView.setOnClickListener(this);
            ll_status.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            LinearLayout ll_status = null;
            LinearLayout ll_menu_itens = null;
            // A tap on the card starts two links up the chain, while a tap on the header starts
            // from the header itself.
            if (view instanceof CardView) {
                ll_status = (LinearLayout) view.getTag();
                ll_menu_itens = (LinearLayout) ll_status.getTag();
            } else {
                ll_status = (LinearLayout) view;
                ll_menu_itens = (LinearLayout) view.getTag();
            }
            ImageView img_status = (ImageView) ll_menu_itens.getTag();
            DrawerLayoutEntity row = (DrawerLayoutEntity) img_status.getTag();

            // The item list's visibility is the open or closed state: visible means open, so this
            // tap closes it.
            if(ll_menu_itens.getVisibility() == View.VISIBLE) {
                closeCard(ll_menu_itens, img_status, ll_status);
            } else {
                openCard(ll_menu_itens, img_status, ll_status, row.row.id == 110);
            }
        }
    }

    // convenience method for getting data at click position
    public DrawerLayoutEntity getItem(int id) {
        return mData.get(id);
    }

    private void rotateImage(ImageView img_status, boolean rotar) {
        if (rotar) {
            // animate() turns the arrow to an absolute angle, so repeated opens stay at 180
            // degrees instead of adding up.
            img_status.animate().rotation(180f).start();
        } else {
            img_status.animate().rotation(0f).start();
        }
    }

    private void fillLayout(LinearLayout ll, List<DrawerLayoutRow> list) {
        ll.removeAllViews();
        for (DrawerLayoutRow row:list) {
            // Each item is inflated without a parent, and its tag carries the row to the click
            // listener.
            View v = mInflater.inflate(R.layout.layout_list_menu_item, null, false);
            v.setTag(row);
            ((TextView) v.findViewById(R.id.txt_item)).setText(row.nome);
            ImageView img = (ImageView) v.findViewById(R.id.img_icone);
            img.setColorFilter(ContextCompat.getColor(mContext, R.color.background_color_green), PorterDuff.Mode.SRC_IN);
            // A non-positive icone leaves the layout's own image in place, still tinted green.
            if (row.icone > 0) {
                img.setImageResource(row.icone);
            }
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DrawerLayoutRow row = (DrawerLayoutRow) view.getTag();
                    if (row != null) {
                        // mCaller has no null check here, so a caller must be given whenever items
                        // can be tapped.
                        mCaller.onClick(row);
                    }
                }
            });


            ll.addView(v);
        }
    }

    public interface IMenuCaller {
        public void onClick(DrawerLayoutRow row);
    }

    /**
     * Returns a new Filter on each call. Android's Filter runs performFiltering on a worker thread
     * and publishResults on the UI thread.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected void publishResults(CharSequence constraint, FilterResults filterResults) {
                if (filterResults.values != null) {
                    // mData now refers to the result list or to mClone itself, so later setData
                    // calls refill that list.
                    mData = (ArrayList<DrawerLayoutEntity>) filterResults.values;
                    notifyDataSetChanged();
                }
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String name;
                if (constraint == null) {
                    name = "";
                } else {
                    // The query is lower-cased; how it is matched against item names is left to
                    // Validacao.contains.
                    name = constraint.toString().toLowerCase();
                }

                FilterResults filterResults = new FilterResults();
                // A blank or whitespace-only query brings back the full copy. Otherwise every
                // matching item from every entry is gathered into one list, in entry order.
                if (!TextUtils.isEmpty(name.trim())) {
                    List<DrawerLayoutEntity> list = new ArrayList<>();
                    List<DrawerLayoutRow> listTemp = new ArrayList<>();
                    for (DrawerLayoutEntity row:mClone) {

                        for (DrawerLayoutRow itemRow:row.listRow) {
                            if (Validacao.contains(itemRow.nome, name)) {
                                listTemp.add(itemRow);
                            }
                        }
                    }

                    String texto = "Não encontramos resultados";
                    if (listTemp.size() == 0) {
                        texto = "Não encontramos resultados";
                    } else {
                        // The subtitle reports the count: 1 match gives the singular wording and 3
                        // matches give "Entramos 3 resultados". With no matches it keeps the
                        // no-results text.
                        texto = "Entramos " + listTemp.size() + (listTemp.size() == 1 ? " resultado" : " resultados");
                    }
                    // The single result card uses row id 106, so onBindViewHolder opens it as soon
                    // as it is bound.
                    list.add(new DrawerLayoutEntity(new DrawerLayoutRow(106, mContext.getString(R.string.resultado_busca), texto, -1),listTemp));

                    filterResults.values = list;
                    filterResults.count = list.size();
                } else {
                    filterResults.values = mClone;
                    filterResults.count = mClone.size();
                }

                return filterResults;
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // Converts a result back to its subtitle text.
                return ((DrawerLayoutEntity) resultValue).row.texto;
            }
        };
    }

    /**
     * Returns the live list and not a copy.
     */
    public List<DrawerLayoutEntity> getData() {
        return mData;
    }

    public void setData(List<DrawerLayoutEntity> data) {
        if (data != null) {
            mData.clear();
            mData.addAll(data);
            // The copy is taken again after the refill so later searches see the new entries; the
            // cast again requires mData to be an ArrayList.
            mClone = (List<DrawerLayoutEntity>) ((ArrayList<DrawerLayoutEntity>) mData).clone();
            notifyDataSetChanged();
        }
    }
}
