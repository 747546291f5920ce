package br.com.drametec.app.hml.layout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.entity.CEPAutocompletarEntity;
import br.com.drametec.app.hml.entity.FormularioDinamicoEntity;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.IGetCEPAutocompletarEntity;
import br.com.drametec.app.hml.helper.Validacao;

/**
 * Address by CEP in a server-defined form. The CEP is typed as 00000-000; once complete it is
 * looked up (GET /Aplicativo/CEP) and the street, district, city and state are filled in, then the
 * caller gets the result. The field's value is the CEP; the address parts go as extra values.
 */
public class EditTextCEPAutocompletarCustom extends RelativeLayoutCustom {

    /**
     * One address part sent with the CEP: its code and the value typed or found.
     */
    public static class ValorExtra {
        public String code;
        public String resposta;

        public ValorExtra(String code, String resposta) {
            this.code = code;
            this.resposta = resposta;
        }
    }

    // region Fields
    private final IGetCEPAutocompletarEntity mCaller;
    private EditText mEdtCep;
    private EditText mEdtLogradouro;
    private EditText mEdtNumero;
    private EditText mEdtComplemento;
    private EditText mEdtBairro;
    private EditText mEdtCidade;
    private EditText mEdtUf;
    private ProgressBar mProgress;
    // endregion Fields

    // region Constructor

    /**
     * attributeSet is unused (the field is built in code); cont is the top margin in dp.
     */
    public EditTextCEPAutocompletarCustom(Context context, AttributeSet attributeSet, int cont,
                                          FormularioDinamicoEntity.Data.attrs attrs, IGetCEPAutocompletarEntity caller) {
        super(context, cont, attrs);
        mCaller = caller;
        View view = setConteudo(R.layout.layout_campo_cep);
        mEdtCep = view.findViewById(R.id.edt_cep);
        mEdtLogradouro = view.findViewById(R.id.edt_logradouro);
        mEdtNumero = view.findViewById(R.id.edt_numero);
        mEdtComplemento = view.findViewById(R.id.edt_complemento);
        mEdtBairro = view.findViewById(R.id.edt_bairro);
        mEdtCidade = view.findViewById(R.id.edt_cidade);
        mEdtUf = view.findViewById(R.id.edt_uf);
        mProgress = view.findViewById(R.id.progress);

        mEdtCep.addTextChangedListener(new Format.Mascara(mEdtCep, "#####-###") {
            @Override
            protected void onCompleto(String texto) {
                buscaCep(Format.somenteNumeros(texto));
            }
        });
        view.findViewById(R.id.tv_nao_sei_cep).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCaller != null) {
                    mCaller.onClickNaoSabeCEP();
                }
            }
        });
    }
    // endregion Constructor

    // region Private/Public Methods
    private void buscaCep(String cep) {
        mProgress.setVisibility(View.VISIBLE);
        ((Globals) getContext().getApplicationContext()).getDadosCEP(getContext(), cep, new IGetCEPAutocompletarEntity() {
            @Override
            public void onGetCEPEntity(CEPAutocompletarEntity cepEntity) {
                mProgress.setVisibility(View.GONE);
                if (cepEntity != null && cepEntity.Data != null) {
                    mEdtLogradouro.setText(cepEntity.Data.logradouro);
                    mEdtBairro.setText(cepEntity.Data.bairro);
                    mEdtCidade.setText(cepEntity.Data.cidade);
                    mEdtUf.setText(!TextUtils.isEmpty(cepEntity.Data.uf) ? cepEntity.Data.uf : cepEntity.Data.estado);
                    setErro(false, "");
                    mEdtNumero.requestFocus();
                } else {
                    mEdtLogradouro.setText("");
                    mEdtBairro.setText("");
                    mEdtCidade.setText("");
                    mEdtUf.setText("");
                    setErro(true, getContext().getString(R.string.cep_invalido));
                }
                if (mCaller != null) {
                    mCaller.onGetCEPEntity(cepEntity);
                }
            }

            @Override
            public void onClickNaoSabeCEP() {
                if (mCaller != null) {
                    mCaller.onClickNaoSabeCEP();
                }
            }
        });
    }

    public EditText getEditText() {
        return mEdtCep;
    }

    public String getDados() {
        return mEdtCep.getText().toString();
    }

    public void setEnable(boolean enable) {
        setEnabled(enable);
    }

    /**
     * True when the CEP is valid and street, number, district, city and state are filled; with
     * mostraErro a failure is shown under the field.
     */
    public boolean validaPreechimento(boolean mostraErro) {
        boolean valido = Validacao.validaCep(getDados());
        for (EditText campo : new EditText[]{mEdtLogradouro, mEdtNumero, mEdtBairro, mEdtCidade, mEdtUf}) {
            if (TextUtils.isEmpty(campo.getText().toString().trim())) {
                valido = false;
            }
        }
        if (mostraErro) {
            setErro(!valido, valido ? "" : getContext().getString(R.string.widgets_endereco_incompleto));
        }
        return valido;
    }

    /**
     * The address parts, in the order street, number, complement, district, city, state.
     */
    public List<ValorExtra> getDadosExtras() {
        List<ValorExtra> extras = new ArrayList<>();
        extras.add(new ValorExtra("LOGRADOURO", mEdtLogradouro.getText().toString()));
        extras.add(new ValorExtra("NUMERO", mEdtNumero.getText().toString()));
        extras.add(new ValorExtra("COMPLEMENTO", mEdtComplemento.getText().toString()));
        extras.add(new ValorExtra("BAIRRO", mEdtBairro.getText().toString()));
        extras.add(new ValorExtra("CIDADE", mEdtCidade.getText().toString()));
        extras.add(new ValorExtra("UF", mEdtUf.getText().toString()));
        return extras;
    }
    // endregion Private/Public Methods
}
