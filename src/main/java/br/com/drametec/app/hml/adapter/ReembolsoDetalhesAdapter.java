/*
 * Shows reimbursement data grouped into sections in a ListView: each row is a section title
 * colored by sectionId, followed by one inflated sub-view per protocol in that section. getView
 * reuses rows through a RecordHolder, then fillLayout empties the section's LinearLayout and
 * rebuilds all protocol sub-views on every bind. Each protocol's status text picks a background
 * drawable through getCorStatus, which normalizes the text and compares it with fixed status
 * words. Sections with no protocols are hidden rather than removed, so they still count in
 * getCount.
 */
package br.com.drametec.app.hml.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.entity.ReembolsoEntity;
import br.com.drametec.app.hml.helper.Validacao;
import br.com.drametec.app.hml.layout.ButtonCustom;

import java.util.List;

public class ReembolsoDetalhesAdapter extends ArrayAdapter<ReembolsoEntity.Data> {
    private List<ReembolsoEntity.Data> mData;
    private LayoutInflater mInflater;
    private Context mContext;

    public ReembolsoDetalhesAdapter(Context context, List<ReembolsoEntity.Data> data) {
        super(context, R.layout.layout_list_reembolso_detalhe, data);

        this.mData = data;
        this.mContext = context;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public ReembolsoEntity.Data getItem(int position) {
        if (mData != null) {
            return mData.get(position);
        }
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReembolsoEntity.Data mReembolso = getItem(position);

        RecordHolder holder;
        View view = convertView;
        if (view == null) {
            view = mInflater.inflate(R.layout.layout_list_reembolso_detalhe, parent, false);

            holder = new RecordHolder();
            holder.extrato_nome = (TextView)view.findViewById(R.id.reembolso_nome);
            holder.eventos = (LinearLayout)view.findViewById(R.id.reembolso_itens);

            view.setTag(holder);
        }
        else {
            holder = (RecordHolder) view.getTag();
        }

        // sectionId 1 gives red, 2 gives green, and any other value, such as 0 or 3, keeps grey.
        int color = R.color.text_color_grey;
        if (mReembolso.sectionId == 1) {
            color = R.color.text_color_red;
        }
        else if (mReembolso.sectionId == 2) {
            color = R.color.text_color_green;
        }
        // Color is set on every bind because a recycled row would otherwise keep the previous
        // section's color.
        holder.extrato_nome.setTextColor(mContext.getResources().getColor(color));
        holder.extrato_nome.setText(mReembolso.sectionName);
        holder.extrato_nome.setTag(mReembolso);

        // Requires a non-null protocolos list; an empty one sets the whole row to GONE.
        if (mReembolso.protocolos.size() >= 1) {
            view.setVisibility(View.VISIBLE);
            fillLayout(holder.eventos, mReembolso.protocolos);
        }
        else {
            // Visibility is set in both branches, so a row hidden for an empty section becomes
            // visible again when reused for a non-empty one.
            view.setVisibility(View.GONE);
        }

        return view;
    }

    private void fillLayout(LinearLayout parent, List<ReembolsoEntity.Data.Protocolos> data) {
        // Clears the sub-views from the row's previous use; without this a recycled row would pile
        // up protocols from earlier sections.
        parent.removeAllViews();

        for (ReembolsoEntity.Data.Protocolos mProtocolo : data) {
            // Inflated with no parent, so the item root's layout attributes are not applied;
            // addView then gives it default LinearLayout parameters.
            View subView = mInflater.inflate(R.layout.layout_list_reembolso_detalhe_item, null, false);
            TextView protocolo = (TextView)subView.findViewById(R.id.protocolo);
            ButtonCustom status = (ButtonCustom)subView.findViewById(R.id.status);
            // The background depends only on the status text; for example a status equal to
            // APROVADO after normalization gets the green background.
            status.setBackground(mContext.getResources().getDrawable(getCorStatus(mProtocolo.status)));
            TextView solicitado = (TextView)subView.findViewById(R.id.solicitado_em);
            TextView solicitado_valor = (TextView)subView.findViewById(R.id.valor_solicitado);
            TextView autorizado_valor = (TextView)subView.findViewById(R.id.valor_autorizado);
            TextView previsao = (TextView)subView.findViewById(R.id.previsao);
            TextView lbl_informacoes = (TextView)subView.findViewById(R.id.lbl_informacoes);
            TextView informacoes = (TextView)subView.findViewById(R.id.valor_informacoes);

            protocolo.setText(mProtocolo.protocolo);
            status.setText(mProtocolo.status);
            solicitado.setText(mProtocolo.dtSolicitacao);
            solicitado_valor.setText(mProtocolo.valorSolicitado);
            autorizado_valor.setText(mProtocolo.valorAutorizado);
            previsao.setText(mProtocolo.dtPrevisaoPagto);
            // The same emptiness test drives text and both visibilities: null or empty informacoes
            // hides the label and the value, and null becomes "" for setText.
            informacoes.setText(!TextUtils.isEmpty(mProtocolo.informacoes) ? mProtocolo.informacoes : "");
            informacoes.setVisibility(!TextUtils.isEmpty(mProtocolo.informacoes) ? View.VISIBLE : View.GONE);
            lbl_informacoes.setVisibility(!TextUtils.isEmpty(mProtocolo.informacoes) ? View.VISIBLE : View.GONE);

            parent.addView(subView);
        }
    }

    static class RecordHolder {
        public TextView extrato_nome;
        public LinearLayout eventos;
    }

    /**
     * Null is ignored; otherwise contents are replaced in place and the list is redrawn.
     */
    public void setData(List<ReembolsoEntity.Data> data) {
        if (data != null) {
            mData.clear();
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }

    /**
     * Maps a status to a background: the CANCELADA/O, NEGADA/O and ENCERRADO forms to red,
     * APROVADA/O, AUTORIZADA/O, RECEBIDO and LIBERADO PARA PAGAMENTO to green, EM ESTUDO and EM
     * ANALISE to orange, and any other text to grey. Matching ignores case and runs on the output
     * of Validacao.normalizeString, which must not be null.
     */
    private int getCorStatus(String status) {
        status = Validacao.normalizeString(status);
        if (status.equalsIgnoreCase("CANCELADA") || status.equalsIgnoreCase("CANCELADO")) {
            return R.drawable.background_button_red;
        }
        else if (status.equalsIgnoreCase("NEGADA") || status.equalsIgnoreCase("NEGADO")) {
            return R.drawable.background_button_red;
        }
        else if (status.equalsIgnoreCase("ENCERRADO") || status.equalsIgnoreCase("ENCERRADO SEM PAGAMENTO")) {
            return R.drawable.background_button_red;
        }
        else if (status.equalsIgnoreCase("APROVADA") || status.equalsIgnoreCase("APROVADO")) {
            return R.drawable.background_button_green;
        }
        else if (status.equalsIgnoreCase("AUTORIZADA") || status.equalsIgnoreCase("AUTORIZADO")) {
            return R.drawable.background_button_green;
        }
        else if (status.equalsIgnoreCase("RECEBIDO") || status.equalsIgnoreCase("LIBERADO PARA PAGAMENTO")) {
            return R.drawable.background_button_green;
        }
        else if (status.equalsIgnoreCase("EM ESTUDO") || status.equalsIgnoreCase("EM ANALISE") || status.equalsIgnoreCase("EM ANÁLISE")) {
            return R.drawable.background_button_orange;
        }
        else {
            return R.drawable.background_button_grey;
        }
    }
}
