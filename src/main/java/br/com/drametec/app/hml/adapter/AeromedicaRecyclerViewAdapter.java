/*
 * Adds a second view type to the section adapter for screen 2027. The Secao whose titulo equals
 * SECAO_BUSCAR gets its own layout, with two text fields and a button, and every other position is
 * created and bound by the superclass. mSecoes is the list handed to the superclass constructor,
 * so getItemViewType reads the same positions the superclass binds. The button reads both fields
 * at click time, trimmed, and hands them to the caller, empty strings when nothing was typed.
 */
package br.com.drametec.app.hml.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.entity.RemocaoEntity;
import br.com.drametec.app.hml.entity.Secao;

import java.util.List;

/**
 * The remoção sections (drawn as in SecaoRecyclerViewAdapter, screen 2027) followed by the search
 * row, the Secao titled RemocaoEntity.SECAO_BUSCAR: service number, access code and an
 * acompanhar button that hands both to the caller.
 */
public class AeromedicaRecyclerViewAdapter extends SecaoRecyclerViewAdapter {

    public interface IAeromedicaRecyclerViewCaller {
        void onClickAcompanhar(String numeroAtendimento, String codigoAcesso);
    }

    private static final int TIPO_BUSCAR = 1;
    private List<Secao> mSecoes;
    private LayoutInflater mInflater;
    private IAeromedicaRecyclerViewCaller mCaller;

    public AeromedicaRecyclerViewAdapter(Context context, List<Secao> data, IAeromedicaRecyclerViewCaller caller) {
        super(context, data, 2027, null);
        mSecoes = data;
        mCaller = caller;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemViewType(int position) {
        // The type is decided by the titulo at each position, so the search row can sit anywhere
        // in the list.
        return RemocaoEntity.SECAO_BUSCAR.equals(mSecoes.get(position).titulo) ? TIPO_BUSCAR : 0;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != TIPO_BUSCAR) {
            return super.onCreateViewHolder(parent, viewType);
        }
        // The click listener captures this view, so it always reads the fields of the row it was
        // created with.
        final View view = mInflater.inflate(R.layout.layout_list_aeromedica_buscar, parent, false);
        view.findViewById(R.id.btn_acompanhar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String numero = ((EditText) view.findViewById(R.id.edt_numero_atendimento)).getText().toString().trim();
                String codigo = ((EditText) view.findViewById(R.id.edt_codigo_acesso)).getText().toString().trim();
                mCaller.onClickAcompanhar(numero, codigo);
            }
        });
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The search row keeps what was typed; only the sections are bound.
        if (getItemViewType(position) != TIPO_BUSCAR) {
            super.onBindViewHolder(holder, position);
        }
    }
}
