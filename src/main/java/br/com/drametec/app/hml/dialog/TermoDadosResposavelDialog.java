/*
 * Collects a responsible person's name, CPF and birth date in a dialog that Back and outside
 * touches cannot close, and hands them to the caller through iResponse. newInstance stores the
 * term type in the arguments. onCreateView reads that type, picks the title, wires the three
 * fields and shows the close icon only for types 2 and 3. Every text change re-runs getBtnEnabled,
 * and a click on send checks the CPF, then the age, before calling enviar. setCaller must be
 * called before the send button is clicked.
 */
package br.com.drametec.app.hml.dialog;

import android.app.Dialog;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.KeyboardHelper;
import br.com.drametec.app.hml.helper.ShowWarningMessage;
import br.com.drametec.app.hml.helper.Validacao;
import br.com.drametec.app.hml.layout.ButtonCustom;
import br.com.drametec.app.hml.layout.CPFEditTextCustom;
import br.com.drametec.app.hml.layout.CheckButtonCustom;
import br.com.drametec.app.hml.layout.DataEditTextCustom;
import br.com.drametec.app.hml.layout.EditTextCustom;

public class TermoDadosResposavelDialog extends DialogFragment {
    private LinearLayout mLlDadosResponsavel;
    private EditTextCustom mEdtNome;
    private CPFEditTextCustom mEdtCpf;
    private DataEditTextCustom mEdtDtNascimento;
    private ButtonCustom mBtnVamosLa;
    private iResponse iResponse;
    private CheckButtonCustom mCkAceito;
    /**
     * Term type, kept at 1 unless the arguments hold a positive value; it decides the title, the
     * close icon and the enable rule.
     */
    private int mTipoTermo = 1;

    public static TermoDadosResposavelDialog newInstance(int tipoTermo) {
        TermoDadosResposavelDialog termoDialog = new TermoDadosResposavelDialog();

        Bundle bundle = new Bundle();
        bundle.putInt("tipoTermo", tipoTermo);
        termoDialog.setArguments(bundle);

        return termoDialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Overriding onBackPressed with an empty body stops the Back key from dismissing the
        // dialog, and onViewCreated also blocks outside touches.
        Dialog d = new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                // null,Do nothing
            }
        };
        // request a window without the title (before the fragment sets the view as its content)
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return d;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_termo_dados_responsavel, container, false);

        //Get param
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getInt returns 0 for a missing key, so only positive values replace the
            // default; newInstance(0) or newInstance(-4) keeps type 1.
            if (bundle.getInt("tipoTermo") > 0)
                mTipoTermo = bundle.getInt("tipoTermo");
        }

        TextView tvTitulo = (TextView) view.findViewById(R.id.tv_titulo);
        if (tvTitulo != null) {
            int idServico = 2515;
            String confCol = "titulo_termo_uso";
            // Only type 1 uses 2515 with titulo_termo_uso; every other type, including 3, takes
            // 2506 with titulo_termo_consentimento, so type 3 gets the same title as type 2 here.
            if (mTipoTermo == 1) {
                idServico = 2515;
                confCol = "titulo_termo_uso";
            }else{
                idServico = 2506;
                confCol = "titulo_termo_consentimento";
            }

            tvTitulo.setText(Globals.getConfigServicoString(idServico, confCol));
        }

        //DAdos do reponsavel

        mLlDadosResponsavel = (LinearLayout) view.findViewById(R.id.ll_dados_reponsavel);
        mLlDadosResponsavel.setVisibility(View.VISIBLE);

        mEdtNome = (EditTextCustom) view.findViewById(R.id.edt_nome);
        // Each custom field's inner EditText gets a watcher that recomputes the send button's
        // enabled state on every change.
        setEdtChange(mEdtNome.getEditText());
        mEdtCpf = (CPFEditTextCustom) view.findViewById(R.id.edt_cpf);
        setEdtChange(mEdtCpf.getEditText());
        mEdtDtNascimento = (DataEditTextCustom) view.findViewById(R.id.edt_data_nascimento);
        setEdtChange(mEdtDtNascimento.getEditText());

        mBtnVamosLa = (ButtonCustom) view.findViewById(R.id.button_vamos_la);
        mBtnVamosLa.setText(getString(R.string.enviar));
        // Sets the state before any typing: type 1 starts enabled, while types 2 and 3 start
        // disabled unless all three fields already hold text.
        mBtnVamosLa.setEnabled(getBtnEnabled());
        mBtnVamosLa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The CPF is checked first, and each failed check shows one warning and returns,
                // so enviar runs only when both checks pass; the name is not checked here beyond
                // the enable rule.
                if (!Validacao.isCPF(mEdtCpf.getText())) {
                    String msg = getString(R.string.cpf_invalido_);
                    new ShowWarningMessage(getActivity(), getString(R.string.atencao), msg);
                    return;
                }

                int idade = Validacao.getIdade(mEdtDtNascimento.getText());
                // Accepted ages run from 18 to 99 inclusive: an age of 17 or 100 shows the
                // birth-date warning, while 18 and 99 pass.
                if (idade < 18 || idade >= 100) {
                    String msg = getString(R.string.data_nascimento_invalida_);
                    new ShowWarningMessage(getActivity(), getString(R.string.atencao), msg);
                    return;
                }
                iResponse.enviar(mEdtNome.getText() , mEdtCpf.getText(), mEdtDtNascimento.getText());
            }
        });

        // Types 2 and 3 get a visible close icon that calls iResponse.close; any other type hides
        // it, so those dialogs offer no close icon.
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

        KeyboardHelper.hideKeyboardNew(getActivity());


        return view;
    }

    private void setEdtChange(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mBtnVamosLa.setEnabled(getBtnEnabled());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Asks for the soft keyboard to show with the window; onCreateView has already called
        // KeyboardHelper.hideKeyboardNew before this runs.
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
     * Returns true for any type other than 2 or 3. For those two, all three fields must be
     * non-empty after Validacao.removeCaracteresEspeciais, so a field holding only characters that
     * call removes counts as empty.
     */
    private boolean getBtnEnabled(){
        boolean retorno = true;
        if (mTipoTermo == 2 || mTipoTermo == 3) {
            retorno =  !TextUtils.isEmpty(Validacao.removeCaracteresEspeciais(mEdtCpf.getText()))
                    && !TextUtils.isEmpty(Validacao.removeCaracteresEspeciais(mEdtNome.getText()))
                    && !TextUtils.isEmpty(Validacao.removeCaracteresEspeciais(mEdtDtNascimento.getText()));
        }

        return retorno;
    }

    /**
     * Callbacks to the owner: enviar receives the three field texts after both checks pass, and
     * close is fired by the close icon.
     */
    public interface iResponse {
        void enviar(String nome, String cpf, String data_nasc);
        void close();
    }
}
