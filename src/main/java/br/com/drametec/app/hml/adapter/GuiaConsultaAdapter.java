/*
 * Shows guide entries in a ListView. mTipo, chosen at construction, decides whether the specialty
 * line is shown. Both click listeners are attached once per inflated view, and each time a row is
 * drawn the bound item is stored on the star's tag. This way both the row tap and the star tap
 * reach the entry currently shown.
 */
package br.com.drametec.app.hml.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.entity.GuiaConsultaEntity;

import java.util.List;

/**
 * Favourite doctors (type 0) or network providers (type 1): name, specialty (doctors only),
 * address and phone. A tap opens the entry through onClick; the star toggles the favourite
 * through onClickFavorito.
 */
public class GuiaConsultaAdapter extends ArrayAdapter<GuiaConsultaEntity.Data> {

    private List<GuiaConsultaEntity.Data> mData;
    private LayoutInflater mInflater;
    /**
     * 0 shows the specialty; any other value hides it.
     */
    private int mTipo;
    private IGuiaConsultaCaller mCaller;

    public GuiaConsultaAdapter(Context context, int tipo, List<GuiaConsultaEntity.Data> data, IGuiaConsultaCaller caller) {
        super(context, R.layout.layout_list_guia_consulta, data);
        mData = data;
        mTipo = tipo;
        mCaller = caller;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = mInflater.inflate(R.layout.layout_list_guia_consulta, parent, false);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row keeps no tag of its own, so it reads the item from the star child,
                    // where getView stores it.
                    mCaller.onClick((GuiaConsultaEntity.Data) v.findViewById(R.id.img_favorito).getTag());
                }
            });
            view.findViewById(R.id.img_favorito).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCaller.onClickFavorito((GuiaConsultaEntity.Data) v.getTag());
                }
            });
        }
        GuiaConsultaEntity.Data item = getItem(position);
        ((TextView) view.findViewById(R.id.txt_nome)).setText(item.nome);
        setTexto((TextView) view.findViewById(R.id.txt_especialidade), mTipo == 0 ? item.especialidade : null);
        setTexto((TextView) view.findViewById(R.id.txt_endereco), item.endereco);
        setTexto((TextView) view.findViewById(R.id.txt_telefone), item.telefone);
        ImageView favorito = (ImageView) view.findViewById(R.id.img_favorito);
        favorito.setTag(item);
        // Only "S", in either case, marks a favourite; "N", null or any other value shows the
        // empty star.
        favorito.setImageResource("S".equalsIgnoreCase(item.favorito) ? R.drawable.adapter_ic_favorito : R.drawable.adapter_ic_nao_favorito);
        return view;
    }

    /**
     * Sets the text and hides the view when the text is null or empty, so a missing field leaves
     * no blank line. GuiaConsultaResponseAdapter uses it for its rows too.
     */
    static void setTexto(TextView view, String texto) {
        view.setText(texto);
        view.setVisibility(TextUtils.isEmpty(texto) ? View.GONE : View.VISIBLE);
    }

    public void setData(List<GuiaConsultaEntity.Data> data) {
        if (data != null) {
            mData.clear();
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }
}
