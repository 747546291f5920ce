/*
 * Drives an ExpandableListView of operator contacts. Each ContatoEntity.Data is a group showing
 * its municipio with a plus or minus icon, and its CONTATOS list supplies the children. Child rows
 * show sector, address and phones, and hide the phone or map action when that field is empty. The
 * action clicks read the contact, and for the map also the city, from view tags set on every bind,
 * then pass them to IContatoAdapterCaller. Ids are plain positions and not stable, so after
 * setData rows are matched only by position.
 */
package br.com.drametec.app.hml.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.entity.ContatoEntity;

import java.util.List;

/**
 * Operator contacts grouped by city: a group row per city, a child row per sector with its
 * address and phones. The phone and map actions of a child go to the caller.
 */
public class ContatoExpanableAdapter extends BaseExpandableListAdapter {

    private List<ContatoEntity.Data> mData;
    private LayoutInflater mInflater;
    private IContatoAdapterCaller mCaller;

    public ContatoExpanableAdapter(Context context, List<ContatoEntity.Data> data, IContatoAdapterCaller caller) {
        mData = data;
        mCaller = caller;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Null is ignored; otherwise the shared list is refilled in place and all groups redraw.
     */
    public void setData(List<ContatoEntity.Data> data) {
        if (data != null) {
            mData.clear();
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getGroupCount() {
        return mData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null CONTATOS counts as zero children, so a city without contacts still shows as a
        // group that expands to nothing.
        List<ContatoEntity.Data.CONTATOS> contatos = mData.get(groupPosition).CONTATOS;
        return contatos == null ? 0 : contatos.size();
    }

    @Override
    public ContatoEntity.Data getGroup(int groupPosition) {
        return mData.get(groupPosition);
    }

    @Override
    public ContatoEntity.Data.CONTATOS getChild(int groupPosition, int childPosition) {
        return mData.get(groupPosition).CONTATOS.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Positions serve as ids. With hasStableIds false, the list does not rely on them across
        // data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        // Reused when possible; the city and the expand icon are reset on every bind.
        if (view == null) {
            view = mInflater.inflate(R.layout.layout_list_row_ouvidoria_saiba_mais, parent, false);
        }
        ((TextView) view.findViewById(R.id.contato_cidade)).setText(getGroup(groupPosition).municipio);
        ((ImageView) view.findViewById(R.id.open_contato)).setImageResource(isExpanded ? R.drawable.ic_content_remove : R.drawable.ic_content_add);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        if (view == null) {
            view = mInflater.inflate(R.layout.layout_list_contato, parent, false);
            // Both actions read the contact (and its city) from the tags set on every bind.
            view.findViewById(R.id.ll_telefone).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCaller.onClickPhone((ContatoEntity.Data.CONTATOS) v.getTag());
                }
            });
            view.findViewById(R.id.ll_mapa).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The city comes from a second tag keyed by contato_cidade because it belongs
                    // to the group, not to the contact.
                    mCaller.onClickMapa((ContatoEntity.Data.CONTATOS) v.getTag(), (String) v.getTag(R.id.contato_cidade));
                }
            });
        }
        ContatoEntity.Data.CONTATOS contato = getChild(groupPosition, childPosition);
        ((TextView) view.findViewById(R.id.txt_setor)).setText(contato.SETOR);
        ((TextView) view.findViewById(R.id.txt_endereco)).setText(contato.ENDERECO);
        ((TextView) view.findViewById(R.id.txt_telefone)).setText(contato.TELEFONES);
        View telefone = view.findViewById(R.id.ll_telefone);
        telefone.setTag(contato);
        // Visibility is reset on every bind. A reused row shows the phone action again when the
        // next contact has phones, and empty or null phones hide it.
        telefone.setVisibility(TextUtils.isEmpty(contato.TELEFONES) ? View.GONE : View.VISIBLE);
        View mapa = view.findViewById(R.id.ll_mapa);
        mapa.setTag(contato);
        // Keyed by a resource id so it does not replace the contact stored as the view's plain
        // tag.
        mapa.setTag(R.id.contato_cidade, getGroup(groupPosition).municipio);
        // Same rule for the address: an empty or null ENDERECO hides the map action.
        mapa.setVisibility(TextUtils.isEmpty(contato.ENDERECO) ? View.GONE : View.VISIBLE);
        return view;
    }
}
