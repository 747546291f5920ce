/*
 * Builds the rows of a virtual card screen by inflating small row layouts and appending them to a
 * LinearLayout the caller passes in. onCreate caches the layout inflater, and every fill method
 * depends on it, so rows can only be added after onCreate has run. Each fill call inflates a fresh
 * row and adds it at the end, so the order of calls sets the order of rows on screen. The
 * label-only row reuses the one-column layout, hiding its value and enlarging its label.
 */
package br.com.drametec.app.hml.old;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;

public class CarteiraActivity extends ProgressAppCompatActivity {

    protected boolean mCarteiraCompartilhada;
    private LayoutInflater mInflater;
    final private int WRITE_REQUEST_CODE = 123;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cached once here; a fill method called before onCreate would find mInflater still null.
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void fillLayoutDuasColunas(final LinearLayout ll, final String strEsquerda, final String strLabelEsquerda, final String strDireita, final String strLabelDireita) {
        // With a null root the XML root's layout_ attributes are ignored, and addView later gives
        // the row the LinearLayout's default params.
        final View itemVirtualCard = this.mInflater.inflate(R.layout.layout_item_carteira_virtual_duas_colunas, null, false);
        final TextView txtValorEsquerda = (TextView) itemVirtualCard.findViewById(R.id.txt_valor_1);
        final TextView txtLabelEsquerda = (TextView) itemVirtualCard.findViewById(R.id.txt_lbl_1);
        final TextView txtValorDireita = (TextView) itemVirtualCard.findViewById(R.id.txt_valor_2);
        final TextView txtLabelDireita = (TextView) itemVirtualCard.findViewById(R.id.txt_lbl_2);
        txtValorEsquerda.setText(strEsquerda);
        txtLabelEsquerda.setText(strLabelEsquerda);
        txtValorDireita.setText(strDireita);
        txtLabelDireita.setText(strLabelDireita);
        // Each call appends a new row and never reuses one, so calling twice with the same texts
        // shows the row twice.
        ll.addView(itemVirtualCard);
    }

    public void fillLayoutUmaColuna(final LinearLayout ll, final String strValor, final String strLabel) {
        final View itemVirtualCard = this.mInflater.inflate(R.layout.layout_item_carteira_virtual_uma_coluna, null, false);
        final TextView txtValor = (TextView) itemVirtualCard.findViewById(R.id.txt_valor);
        final TextView txtLabel = (TextView) itemVirtualCard.findViewById(R.id.txt_lbl);
        txtValor.setText(strValor);
        txtLabel.setText(strLabel);
        ll.addView(itemVirtualCard);
    }

    public void fillLayoutLabel(final LinearLayout ll, final String strLabel) {
        final View itemVirtualCard = this.mInflater.inflate(R.layout.layout_item_carteira_virtual_uma_coluna, null, false);
        final TextView txtValor = (TextView) itemVirtualCard.findViewById(R.id.txt_valor);
        final TextView txtLabel = (TextView) itemVirtualCard.findViewById(R.id.txt_lbl);
        // GONE, unlike INVISIBLE, frees the value's space so the label alone fills the row.
        txtValor.setVisibility(View.GONE);
        // getDimension already returns pixels scaled for screen density, so the size is set in PX
        // to avoid scaling it a second time.
        txtLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.TEXT_SIZE_INFORMACAO));
        txtLabel.setText(strLabel);
        ll.addView(itemVirtualCard);
    }

    public void fillLayoutCarencia(final LinearLayout ll, final String strHeader, final String strBody) {
        final View itemVirtualCard = this.mInflater.inflate(R.layout.layout_item_carteira_virtual_carencia, null, false);
        // The carência layout uses the same ids as the one-column row, with txt_valor holding the
        // header and txt_lbl the body.
        final TextView txtHeader = (TextView) itemVirtualCard.findViewById(R.id.txt_valor);
        final TextView txtBody = (TextView) itemVirtualCard.findViewById(R.id.txt_lbl);
        txtHeader.setText(strHeader);
        txtBody.setText(strBody);
        ll.addView(itemVirtualCard);
    }

    public boolean getCarteiraCompartilhada() {
        return mCarteiraCompartilhada;
    }

    public int getHeight() {
        return 0;
    }

    public void setHeight(final int height) {
    }

}
