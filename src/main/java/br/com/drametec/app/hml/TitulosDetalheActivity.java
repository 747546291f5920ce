package br.com.drametec.app.hml;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.drametec.app.hml.entity.TituloEntity;
import br.com.drametec.app.hml.fragment.NavigationDrawerFragment;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;
import br.com.drametec.app.hml.helper.Validacao;
import br.com.drametec.app.hml.layout.TitleCustom;

/**
 * Detail of one bill, from the open bills (2001) or the paid bills (2002) list. It shows the
 * dates, amounts, status and itemized charges, copies the barcode line on request and opens the
 * boleto PDF when the server allows a second copy.
 */
public class TitulosDetalheActivity extends ProgressAppCompatActivity {

    private TituloEntity.Data.Titulo mTitulo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_titulo_detalhe, "");

        if (!mGlobals.validaLogin()) {
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
            return;
        }

        // "idTela" is the service of the list that opened this screen and names the title.
        ((TitleCustom) findViewById(R.id.title_custom)).setTitle(Globals.getDescricaoServico(mGlobals, getIntent().getIntExtra("idTela", 2001)));

        mTitulo = (TituloEntity.Data.Titulo) getIntent().getSerializableExtra("Titulo");

        ((TextView) findViewById(R.id.txt_vencimento)).setText(mTitulo.dtVencimento);
        ((TextView) findViewById(R.id.txt_vencimento_atualizado)).setText(mTitulo.dtVencimentoAtualizado);
        ((TextView) findViewById(R.id.txt_status)).setText(mTitulo.status);
        ((TextView) findViewById(R.id.txt_valor)).setText(mTitulo.valorFormatado);
        ((TextView) findViewById(R.id.txt_valor_atualizado)).setText(mTitulo.valorAtualizadoFormatado);
        ((TextView) findViewById(R.id.txt_linha_digitavel)).setText(mTitulo.linhaDigitavel);

        // Without a barcode line there is nothing to copy.
        View buttonCopiar = findViewById(R.id.button_copiar);
        buttonCopiar.setVisibility(TextUtils.isEmpty(mTitulo.linhaDigitavel) ? View.GONE : View.VISIBLE);
        buttonCopiar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Validacao.copyText(TitulosDetalheActivity.this, mTitulo.linhaDigitavel);
            }
        });

        // One two-line row per charge: description, then quantity and amount.
        LinearLayout llDetalhamento = (LinearLayout) findViewById(R.id.ll_detalhamento);
        if (mTitulo.detalhamento != null) {
            for (TituloEntity.Data.Titulo.Detalhamento item : mTitulo.detalhamento) {
                View row = getLayoutInflater().inflate(android.R.layout.simple_list_item_2, llDetalhamento, false);
                ((TextView) row.findViewById(android.R.id.text1)).setText(item.descricao);
                ((TextView) row.findViewById(android.R.id.text2)).setText(getString(R.string.titulo_detalhamento_item, item.quantidade, item.valorFormatado));
                llDetalhamento.addView(row);
            }
        }

        // The boleto is offered only when the server flags the bill with 1. BoletoPDFActivity
        // downloads urlBoleto when present and otherwise asks the server for the bill's PDF.
        View buttonBoleto = findViewById(R.id.button_boleto);
        buttonBoleto.setVisibility(mTitulo.exibirBotaoSegundaVia == 1 ? View.VISIBLE : View.GONE);
        buttonBoleto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TitulosDetalheActivity.this, BoletoPDFActivity.class);
                intent.putExtra("NumTitulo", mTitulo.tituloId);
                intent.putExtra("link", mTitulo.urlBoleto);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }
}
