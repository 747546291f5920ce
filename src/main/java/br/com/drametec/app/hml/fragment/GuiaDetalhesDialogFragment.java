/*
 * Receives a provider through the arguments bundle built by newInstance and renders it in
 * onCreateView. It fills the name and type labels, then appends one TextView per address to a
 * LinearLayout. formataEndereco turns each address into display text. onResume sizes the window to
 * 90% of the visible width.
 */
package br.com.drametec.app.hml.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.entity.GuiaConsultaResponseEntity;

/**
 * "Ver todos" of a provider row: the provider's name and type and every one of its addresses,
 * each with its phones.
 */
public class GuiaDetalhesDialogFragment extends DialogFragment {

    public static GuiaDetalhesDialogFragment newInstance(int position, GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador guia) {
        GuiaDetalhesDialogFragment fragment = new GuiaDetalhesDialogFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        // The provider travels as a Serializable in the arguments, so it is still available when
        // the dialog is recreated.
        args.putSerializable("guia", guia);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Removes the title bar. requestFeature has to run before the dialog's content is set,
        // which is why it is called here.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_guia_detalhes_dialog, container, false);

        GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador guia = (GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador) getArguments().getSerializable("guia");
        // A null provider leaves the layout's own texts and adds no address rows.
        if (guia != null && guia.prestador != null) {
            GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador.Prestador prestador = guia.prestador;
            ((TextView) view.findViewById(R.id.tv_nome)).setText(prestador.nomePrestador);
            ((TextView) view.findViewById(R.id.tv_tipo)).setText(prestador.tipoPrestador != null ? prestador.tipoPrestador.nome : "");

            LinearLayout llEnderecos = view.findViewById(R.id.ll_enderecos);
            if (prestador.enderecos != null) {
                for (GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador.Prestador.Enderecos endereco : prestador.enderecos) {
                    TextView linha = new TextView(getActivity());
                    // The padding values are raw pixels, not dp.
                    linha.setPadding(0, 16, 0, 16);
                    linha.setTextColor(getResources().getColor(R.color.text_color_grey));
                    linha.setText(formataEndereco(endereco));
                    llEnderecos.addView(linha);
                }
            }
        }

        view.findViewById(R.id.iv_fechar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return view;
    }

    /**
     * The formatted address when the server gives one, else street, number, complement,
     * neighbourhood and city/state; the phones follow on their own line.
     */
    private String formataEndereco(GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador.Prestador.Enderecos endereco) {
        StringBuilder texto = new StringBuilder();
        // A non-empty server-formatted address is used as is, and the separate fields are then
        // ignored.
        if (!TextUtils.isEmpty(endereco.enderecoFormatado)) {
            texto.append(endereco.enderecoFormatado);
        } else {
            // Each optional part brings its own separator. For example, street "Rua A", number
            // "10", no complement, neighbourhood "Centro" and city "Cidade"/"XX" give "Rua A, 10 -
            // Centro - Cidade/XX".
            texto.append(endereco.descricaoEndereco != null ? endereco.descricaoEndereco : "");
            if (!TextUtils.isEmpty(endereco.numEndereco)) texto.append(", ").append(endereco.numEndereco);
            if (!TextUtils.isEmpty(endereco.complementoEndereco)) texto.append(" - ").append(endereco.complementoEndereco);
            if (!TextUtils.isEmpty(endereco.bairro)) texto.append(" - ").append(endereco.bairro);
            if (endereco.cidade != null) texto.append(" - ").append(endereco.cidade.nmCidade).append("/").append(endereco.cidade.sgUF);
        }
        // Only fonesWhatsApp is listed. A null or empty list adds no phone line.
        if (endereco.fonesWhatsApp != null && !endereco.fonesWhatsApp.isEmpty()) {
            StringBuilder fones = new StringBuilder();
            for (GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador.Prestador.Enderecos.Telefone fone : endereco.fonesWhatsApp) {
                // A comma goes before every number except the first, e.g. "1111, 2222".
                if (fones.length() > 0) fones.append(", ");
                fones.append(fone.numero);
            }
            texto.append("\n").append(getString(R.string.telefone_s)).append(" ").append(fones);
        }
        return texto.toString();
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        Rect rect = new Rect();
        window.getDecorView().getWindowVisibleDisplayFrame(rect);
        // The width is 90% of the visible frame, e.g. 1080 px becomes 972, with the height
        // wrapped. It is recomputed on every resume, so it follows the current frame.
        window.setLayout((int) (rect.width() * 0.9f), ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
