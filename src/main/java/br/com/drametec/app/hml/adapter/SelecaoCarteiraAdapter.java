/*
 * Lists dependents in a RecyclerView, each with two buttons whose labels and enabled state can
 * vary per dependent. On bind, the first button uses txtBtnPrimeiro or falls back to the
 * description given to the constructor, and the second uses txtBtnSegundo or, on screen 2019 for a
 * logged-in titular, a share label. Each button carries its dependent as tag, and the holder,
 * which is the listener for both, tells them apart by view id. updateButton writes button texts
 * onto dependents with a matching CPF and rebinds the list.
 */
package br.com.drametec.app.hml.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.entity.LoginEntity;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.Validacao;

import java.util.ArrayList;
import java.util.List;

public class SelecaoCarteiraAdapter extends RecyclerView.Adapter<SelecaoCarteiraAdapter.MyViewHolder> {

    private Context mContext;
    private List<LoginEntity.Dependentes> mData;
    private LayoutInflater mInflater;
    private ISelecaoCarteiraCaller mCaller;
    private final String mDescricaoBotao;
    private final int mTelaId;

    public SelecaoCarteiraAdapter(Context context, List<LoginEntity.Dependentes> data, String descricao, int telaId, ISelecaoCarteiraCaller caller) {
        mData = data;
        mCaller = caller;
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        mDescricaoBotao = descricao;
        mTelaId = telaId;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView extrato_list_nome;
        public TextView extrato_list_carteira;
        public Button button_exibir_extrato;
        public Button button_compartilhar;

        public MyViewHolder(View itemView) {
            super(itemView);
            extrato_list_nome = (TextView) itemView.findViewById(R.id.extrato_list_nome);
            extrato_list_carteira = (TextView) itemView.findViewById(R.id.extrato_list_carteira);
            button_exibir_extrato = (Button) itemView.findViewById(R.id.button_exibir_extrato);
            button_compartilhar = (Button) itemView.findViewById(R.id.button_compartilhar);
            button_exibir_extrato.setOnClickListener(this);
            button_compartilhar.setOnClickListener(this);
            // Row taps also reach onClick, but the row id matches neither button branch, so they
            // pass no event to the caller.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.button_exibir_extrato) {
                if (mCaller != null) {
                    LoginEntity.Dependentes dependentes = (LoginEntity.Dependentes) view.getTag();
                    if (dependentes != null) {
                        // The last two arguments are always null from this button.
                        mCaller.onClick(dependentes, null, null);
                    }
                }
            } else if (view.getId() == R.id.button_compartilhar) {
                if (mCaller != null) {
                    LoginEntity.Dependentes dependentes = (LoginEntity.Dependentes) view.getTag();
                    if (dependentes != null) {
                        mCaller.onClickCompartilhar(dependentes);
                    }
                }
            }
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        view = mInflater.inflate(R.layout.layout_list_selecao_carteira, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        LoginEntity.Dependentes dependente = mData.get(position);
        // Per-dependent text takes precedence over the constructor description.
        if (!TextUtils.isEmpty(dependente.txtBtnPrimeiro)) {
            holder.button_exibir_extrato.setTag(dependente);
            holder.button_exibir_extrato.setText(dependente.txtBtnPrimeiro);
            holder.button_exibir_extrato.setVisibility(View.VISIBLE);
            // Enabled state comes from the dependent here, while the fallback below is always
            // enabled.
            holder.button_exibir_extrato.setEnabled(dependente.enablePrimeiro);
        } else {
            if (!TextUtils.isEmpty(mDescricaoBotao)) {
                holder.button_exibir_extrato.setTag(dependente);
                holder.button_exibir_extrato.setText(mDescricaoBotao);
                holder.button_exibir_extrato.setVisibility(View.VISIBLE);
                holder.button_exibir_extrato.setEnabled(true);
            } else {
                // With neither text the button is hidden.
                holder.button_exibir_extrato.setVisibility(View.GONE);
            }
        }

        if (!TextUtils.isEmpty(dependente.txtBtnSegundo)) {
            holder.button_compartilhar.setTag(dependente);
            holder.button_compartilhar.setText(dependente.txtBtnSegundo);
            holder.button_compartilhar.setVisibility(View.VISIBLE);
            holder.button_compartilhar.setEnabled(dependente.enableSegundo);
        } else {
            // Screen 2019 shows the share button only to the holder
            if (mTelaId == 2019 && Globals.mLogin.Data.titular == 1) {
                // Reads the global login, so Globals.mLogin and its Data must be non-null whenever
                // a dependent has no txtBtnSegundo on screen 2019.
                holder.button_compartilhar.setTag(dependente);
                holder.button_compartilhar.setText(R.string.adapter_compartilhar);
                holder.button_compartilhar.setVisibility(View.VISIBLE);
                holder.button_compartilhar.setEnabled(true);
            } else {
                holder.button_compartilhar.setVisibility(View.GONE);
            }
        }
        holder.extrato_list_nome.setText(dependente.nome);
        holder.extrato_list_carteira.setText(dependente.carteira);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Returns the live list, not a copy, so changes through it reach the adapter without a notify.
     */
    public List<LoginEntity.Dependentes> getData() {
        if (mData != null) {
            return mData;
        }
        return new ArrayList<LoginEntity.Dependentes>();
    }

    public void setData(List<LoginEntity.Dependentes> dependentes) {
        if (dependentes != null) {
            mData.clear();
            mData.addAll(dependentes);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns null for an out-of-range position instead of throwing.
     */
    public LoginEntity.Dependentes getItem(int position) {
        if (position >=0 && position < mData.size()) {
            return mData.get(position);
        }
        return null;
    }

    /**
     * Both CPFs pass through Validacao.removeCaracteresEspeciais before comparing, and empty
     * results never match. Every matching dependent gets both texts and both buttons enabled. If
     * text1 is empty, bind still falls back to the constructor description for that dependent,
     * since only non-empty texts take precedence.
     */
    public void updateButton(String cpf, String text1, String text2) {
        String _cpf = Validacao.removeCaracteresEspeciais(cpf);
        for (LoginEntity.Dependentes dependente : mData) {
            String _dependenteCpf = Validacao.removeCaracteresEspeciais(dependente.cpf);
            if (!TextUtils.isEmpty(_cpf) &&
                    !TextUtils.isEmpty(_dependenteCpf) &&
                     _dependenteCpf.equals(_cpf))  {
                dependente.txtBtnPrimeiro = text1;
                dependente.enablePrimeiro = true;
                dependente.txtBtnSegundo = text2;
                dependente.enableSegundo = true;
            }
        }
        // Redraws all rows even when no dependent matched.
        notifyDataSetChanged();
    }
}
