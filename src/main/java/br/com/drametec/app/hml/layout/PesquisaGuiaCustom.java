/*
 * Builds a search box with a clear button, a microphone area and a vertical RecyclerView of filter
 * results, inflated from layout_guia_pesquisa. The adapter starts with an empty list and reports
 * item taps to this view, which forwards each id to the caller given to setCaller. setContext
 * sizes the result list to a quarter of the activity's visible window height.
 */
package br.com.drametec.app.hml.layout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.adapter.GuiaMedicoFiltroAdapter;

import java.util.ArrayList;

public class PesquisaGuiaCustom extends RelativeLayout implements GuiaMedicoFiltroAdapter.IGuiaMedicoFiltroAdapterCaller {

    // region Fields
    private Context context;
    private EditText edt_pesquisa;
    private ImageView img_microfone;
    private Button btnClear;
    private LinearLayout ll_microfone;
    private RecyclerView mListView;
    private ConstraintLayout mClLista;
    public GuiaMedicoFiltroAdapter mAdapter;
    public GuiaMedicoFiltroAdapter.IGuiaMedicoFiltroAdapterCaller mCaller;
    // endregion Fields

    //region Construtor
    public PesquisaGuiaCustom(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        init();
    }
    //endregion Construtor

    // region Private/Public Methods
    private void init() {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.layout_guia_pesquisa, this, true);

        this.edt_pesquisa = view.findViewById(R.id.edt_pesquisa);
        this.btnClear = view.findViewById(R.id.btn_clear);
        this.img_microfone = view.findViewById(R.id.img_microfone);
        this.ll_microfone = view.findViewById(R.id.ll_microfone);
        this.mClLista = view.findViewById(R.id.cl_list);

        // The view passes itself as the adapter's caller, so taps reach
        // onGuiaMedicoFiltroAdapterClick below.
        mAdapter = new GuiaMedicoFiltroAdapter(context, new ArrayList<>(), this);
        mListView = view.findViewById(R.id.abstract_filtro_list);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mListView.setLayoutManager(linearLayoutManager);
        mListView.setAdapter(mAdapter);

        this.btnClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears only the text; the adapter's items are not touched here.
                PesquisaGuiaCustom.this.edt_pesquisa.setText("");
            }
        });
    }

    public void setImage(int resId) {
        if (resId > 0) {
            // The id is kept in the tag because getImage reads it back from there; zero or
            // negative ids are ignored.
            this.img_microfone.setTag(resId);
            this.img_microfone.setImageResource(resId);
        }
    }

    /**
     * Requires an earlier setImage call with a positive id; otherwise unboxing the null tag throws
     * NullPointerException.
     */
    public int getImage() {
        return (int) this.img_microfone.getTag();
    }

    /**
     * Exposes the microphone container; this view sets no click handling on it.
     */
    public LinearLayout getMicrofone() {
        return ll_microfone;
    }

    public EditText getEditText() {
        return this.edt_pesquisa;
    }

    public RecyclerView getListView() {
        return this.mListView;
    }

    public ConstraintLayout getViewList() {
        return this.mClLista;
    }

    public GuiaMedicoFiltroAdapter getAdapter() {
        return mAdapter;
    }

    public Button getButton() {
        return btnClear;
    }

    /**
     * Must be set before any list item is tapped, because taps are forwarded to it without a null
     * check.
     */
    public void setCaller(GuiaMedicoFiltroAdapter.IGuiaMedicoFiltroAdapterCaller caller) {
        this.mCaller = caller;
    }

    @Override
    public void onGuiaMedicoFiltroAdapterClick(String idGuiaMedicoFiltroAdapterClick) {
        mCaller.onGuiaMedicoFiltroAdapterClick(idGuiaMedicoFiltroAdapterClick);
    }

    /**
     * The context must be an Activity. The list becomes 25% of the visible window height, so
     * 1600px gives 400px, and the stored context replaces the one from the constructor.
     */
    public void setContext(Context context) {
        this.context = context;
        Rect visibleRect = new Rect();
        ((Activity) this.context).getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleRect);

        ViewGroup.LayoutParams params = this.mListView.getLayoutParams();
        params.height = (int) (visibleRect.height() * 0.25);
        this.mListView.setLayoutParams(params);
    }
    // endregion Private/Public Methods
}
