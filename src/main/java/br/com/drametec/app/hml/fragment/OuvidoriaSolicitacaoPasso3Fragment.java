/*
 * Finishes an ombudsman request with the user's contact details. onCreateView prefills the mobile
 * and e-mail fields when a login is loaded. onClickEnviar cleans both phones with
 * Validacao.removeCaracteresEspeciais and requires a mobile or an e-mail. It then validates each
 * field that is filled and splits each phone into area code and number. Finally it stores the
 * contact and the display authorization on the host's request and calls the host's enviar.
 */
package br.com.drametec.app.hml.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import br.com.drametec.app.hml.OuvidoriaSolicitacaoActivity;
import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.entity.OuvidoriaEntity;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.KeyboardHelper;
import br.com.drametec.app.hml.helper.ShowWarningMessage;
import br.com.drametec.app.hml.helper.Validacao;
import br.com.drametec.app.hml.layout.CheckButtonCustom;
import br.com.drametec.app.hml.layout.EditTextCustom;
import br.com.drametec.app.hml.layout.FoneEditTextCustom;

/**
 * Last step of an ombudsman request: how to reach the user (landline, mobile, e-mail, prefilled
 * from the login) and whether the user allows the data to be shown. A mobile or an e-mail is
 * required, and each one typed must be valid. Enviar writes them into the host's request and sends
 * it.
 */
public class OuvidoriaSolicitacaoPasso3Fragment extends Fragment {

    private OuvidoriaSolicitacaoActivity mActivity;
    private FoneEditTextCustom mTelefoneFixo;
    private FoneEditTextCustom mCelular;
    private EditTextCustom mEmail;
    private CheckButtonCustom mAutorizaExibicao;

    public static OuvidoriaSolicitacaoPasso3Fragment newInstance() {
        return new OuvidoriaSolicitacaoPasso3Fragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ouvidoria_solicitacao_passo_3, container, false);
        mActivity = (OuvidoriaSolicitacaoActivity) getActivity();

        mTelefoneFixo = view.findViewById(R.id.edt_telefone_fixo);
        mCelular = view.findViewById(R.id.edt_celular);
        mEmail = view.findViewById(R.id.edt_email);
        mAutorizaExibicao = view.findViewById(R.id.checked_autoriza_exibicao);

        // Without a loaded login the fields simply start empty.
        if (Globals.mLogin != null && Globals.mLogin.Data != null) {
            mCelular.setText(Globals.mLogin.Data.celular);
            mEmail.setText(Globals.mLogin.Data.email);
        }

        view.findViewById(R.id.button_enviar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickEnviar();
            }
        });

        return view;
    }

    private void onClickEnviar() {
        // The cleaned values are used both for the checks and for the area-code split in fone.
        String fixo = Validacao.removeCaracteresEspeciais(mTelefoneFixo.getText());
        String celular = Validacao.removeCaracteresEspeciais(mCelular.getText());
        String email = mEmail.getText().trim();

        // A landline alone is not enough; at least a mobile or an e-mail must be filled.
        if (TextUtils.isEmpty(celular) && TextUtils.isEmpty(email)) {
            new ShowWarningMessage(mActivity, getString(R.string.dlg_informe_celular_ou_email));
            return;
        }
        // An empty landline is skipped, and a typed one must pass validaTelefoneDDD. The first
        // failing check warns the user and stops the send.
        if (!TextUtils.isEmpty(fixo) && !Validacao.validaTelefoneDDD(fixo)) {
            new ShowWarningMessage(mActivity, getString(R.string.erro_telefone));
            return;
        }
        if (!TextUtils.isEmpty(celular) && !Validacao.validaCelularDDD(celular)) {
            new ShowWarningMessage(mActivity, getString(R.string.erro_celular));
            return;
        }
        if (!TextUtils.isEmpty(email) && !Validacao.isValidaEmail(email)) {
            new ShowWarningMessage(mActivity, getString(R.string.erro_email));
            return;
        }

        // A new Contato is built on each send, replacing any contact set on the request by an
        // earlier attempt.
        OuvidoriaEntity.Contato contato = new OuvidoriaEntity.Contato();
        contato.foneFixo = fone(fixo);
        contato.celular = fone(celular);
        contato.email = email;

        mActivity.solicitacao.contato = contato;
        // The request stores "S" when the box is checked and "N" when it is not.
        mActivity.solicitacao.autorizaExibicao = mAutorizaExibicao.isChecked() ? "S" : "N";

        KeyboardHelper.hideKeyboard(mActivity);
        mActivity.enviar();
    }

    /**
     * Splits the digits into the two-digit area code and the number; an empty phone stays empty.
     */
    private OuvidoriaEntity.Contato.Fone fone(String digitos) {
        OuvidoriaEntity.Contato.Fone fone = new OuvidoriaEntity.Contato.Fone();
        // "11987654321" gives ddd "11" and numero "987654321". Text of two characters or fewer,
        // such as "11", leaves both parts empty.
        fone.ddd = digitos.length() > 2 ? digitos.substring(0, 2) : "";
        fone.numero = digitos.length() > 2 ? digitos.substring(2) : "";
        return fone;
    }
}
