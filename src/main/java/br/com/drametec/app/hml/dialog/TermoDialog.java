/*
 * Shows a terms text chosen by term type and reports the user's choices through iResponse; its
 * title and HTML body come from Globals by service id and column name. The send button's
 * visibility follows the acceptance checkbox, a tap on the message calls verPolitica, and types 2
 * and 3 also get a close icon. The type must be read from the arguments before the title and body
 * are set, because getConfServicoTermoTitulo and getConfServicoTermoTexto read the mTipoTermo
 * field. setCaller must be called before the user taps the button or the message.
 */
package br.com.drametec.app.hml.dialog;

import android.app.Dialog;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.KeyboardHelper;
import br.com.drametec.app.hml.layout.ButtonCustom;
import br.com.drametec.app.hml.layout.CheckButtonCustom;

public class TermoDialog extends DialogFragment {
    private ButtonCustom mBtnVamosLa;
    private iResponse iResponse;
    private CheckButtonCustom mCkAceito;
    private int mTipoTermo = 1;

    public static TermoDialog newInstance(int tipoTermo) {
        TermoDialog termoDialog = new TermoDialog();

        Bundle bundle = new Bundle();
        bundle.putInt("tipoTermo", tipoTermo);
        termoDialog.setArguments(bundle);

        return termoDialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Back is swallowed here, and onViewCreated stops outside touches from cancelling, so
        // neither the Back key nor an outside touch closes the dialog.
        Dialog d = new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                // null,Do nothing
            }
        };
        return d;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // request a window without the title
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        View view = inflater.inflate(R.layout.fragment_dialog_termo, container, false);

        mBtnVamosLa = (ButtonCustom) view.findViewById(R.id.button_vamos_la);

        //Get param
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getInt yields 0 when the key is absent, so zero or negative types keep the default
            // 1, which the switches below handle through their default branch.
            if (bundle.getInt("tipoTermo") > 0)
                mTipoTermo = bundle.getInt("tipoTermo");
        }

        TextView tvTitulo = (TextView) view.findViewById(R.id.tv_titulo);
        if (tvTitulo != null)
            tvTitulo.setText(Globals.getConfigServicoString(getIdServicoTermo(mTipoTermo), getConfServicoTermoTitulo()));

        TextView tvMensagem = (TextView) view.findViewById(R.id.tv_mensagem);
        if (tvMensagem != null)
            tvMensagem.setText(Html.fromHtml(Globals.getConfigServicoString(getIdServicoTermo(mTipoTermo), getConfServicoTermoTexto())));

        if (mTipoTermo == 2 || mTipoTermo == 3) {
            ImageView imgClose = (ImageView) view.findViewById(R.id.img_close);
            imgClose.setVisibility(View.VISIBLE);
            imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (iResponse != null) iResponse.close();
                }
            });
        }else{
            view.findViewById(R.id.img_close).setVisibility(View.GONE);
        }

        mCkAceito = (CheckButtonCustom) view.findViewById(R.id.checked_termo);
        mCkAceito.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // INVISIBLE keeps the button's space in the layout, so checking and unchecking
                // does not shift the dialog's contents.
                if(b){
                    mBtnVamosLa.setVisibility(View.VISIBLE);
                }
                else{
                    mBtnVamosLa.setVisibility(View.INVISIBLE);
                }
            }
        });

        mBtnVamosLa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iResponse.vamosLa();
            }
        });

        // The whole message view acts as the trigger: a tap anywhere on it calls verPolitica.
        view.findViewById(R.id.tv_mensagem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iResponse.verPolitica();
            }
        });

        KeyboardHelper.hideKeyboardNew(getActivity());

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        Rect displayRectangle = new Rect();
        Window window = getDialog().getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        int width = displayRectangle.width();
        int height = displayRectangle.height();
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
    }

    public void setCaller(iResponse caller) {
        iResponse = caller;
    }

    /**
     * Picks the body column: type 2 gives texto_termo_consentimento, type 3 gives
     * texto_termo_consentimento_exames, and any other value, including 1, gives texto_termo_uso.
     */
    private String getConfServicoTermoTexto(){
        switch (mTipoTermo){
            default: return "texto_termo_uso";
            case 2: return "texto_termo_consentimento";
            case 3: return "texto_termo_consentimento_exames";
        }
    }

    /**
     * Follows the same mapping as getConfServicoTermoTexto, with titulo_ in place of texto_ in
     * each column name.
     */
    private String getConfServicoTermoTitulo(){
        switch (mTipoTermo){
            default: return "titulo_termo_uso";
            case 2: return "titulo_termo_consentimento";
            case 3: return "titulo_termo_consentimento_exames";
        }
    }

    /**
     * Being static, it needs no instance. Type 2 gives 2506, type 3 gives 2517, and any other
     * value, such as 1 or 0, gives 2515; the default label is placed first but still matches only
     * unlisted values.
     */
    public static int getIdServicoTermo(int tipoTermo){
        switch (tipoTermo){
            default: return 2515;
            case 2: return 2506;
            case 3: return 2517;
        }
    }

    /**
     * vamosLa fires from the send button, close from the close icon on types 2 and 3, and
     * verPolitica from a tap on the message.
     */
    public interface iResponse {
        void vamosLa();
        void close();
        void verPolitica();
    }
}
