package br.com.drametec.app.hml.dialog;

import android.view.View;

import br.com.drametec.app.hml.entity.CidadeIBGEEntity;
import br.com.drametec.app.hml.entity.GuiaMedicoEntity;
import br.com.drametec.app.hml.helper.Globals;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * City picker whose list comes from the backend: from the third typed letter on, the cities whose
 * name matches are fetched (GET /Beneficiario/CidadesIBGE) and shown as "nome - uf" with the IBGE
 * code as id and the uf as idAux. A tap reports the city to the screen that owns mAdapter.
 */
public class CidadeIBGEDialogFragment extends FiltrosDialogFragment {

    private static final int MINIMO_LETRAS = 3;

    @Override
    protected void onTextoFiltro(final String texto) {
        if (texto.trim().length() < MINIMO_LETRAS) {
            return;
        }

        Globals globals = (Globals) getActivity().getApplicationContext();
        mProgressWheel.setVisibility(View.VISIBLE);
        mProgressWheel.spin();

        globals.mSyncService.getCidadesIBGE(Globals.hashLogin, texto.trim(), "", "", new Callback<CidadeIBGEEntity>() {
            @Override
            public void success(CidadeIBGEEntity cidadeIBGEEntity, Response response) {
                // An answer to an older text is dropped, so the list always matches the box.
                if (!isAdded()) {
                    return;
                }
                if (!texto.equals(mEdtFiltro.getText().toString())) {
                    if (mEdtFiltro.getText().toString().trim().length() < MINIMO_LETRAS) {
                        paraProgresso();
                    }
                    return;
                }
                paraProgresso();

                List<GuiaMedicoEntity.Data> cidades = new ArrayList<>();
                if (cidadeIBGEEntity != null && cidadeIBGEEntity.Result == 1 && cidadeIBGEEntity.Data != null) {
                    for (CidadeIBGEEntity.Data cidade : cidadeIBGEEntity.Data) {
                        GuiaMedicoEntity.Data data = new GuiaMedicoEntity.Data(cidade.codigoIBGE, cidade.nome + " - " + cidade.uf);
                        data.idAux = cidade.uf;
                        cidades.add(data);
                    }
                }
                if (mAdapter != null) {
                    mAdapter.setData(cidades);
                }
                mTvVazio.setVisibility(cidades.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void failure(RetrofitError error) {
                if (isAdded()) {
                    paraProgresso();
                    ((Globals) getActivity().getApplicationContext()).showMessageService(getActivity(), error);
                }
            }
        });
    }

    private void paraProgresso() {
        mProgressWheel.stopSpinning();
        mProgressWheel.setVisibility(View.GONE);
    }
}
