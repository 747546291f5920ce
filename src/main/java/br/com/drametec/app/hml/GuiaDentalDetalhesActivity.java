package br.com.drametec.app.hml;

import android.view.Menu;

import br.com.drametec.app.hml.entity.GuiaConsultaResponseEntity;
import br.com.drametec.app.hml.entity.PostOkEntity;
import br.com.drametec.app.hml.helper.Globals;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Detail of a dental provider ("guia", a GuiaMedicoPrestador from GuiaDentalConsultaActivity). It
 * shows the provider like GuiaDetalhesActivity; the favourite goes to the dental favourites.
 */
public class GuiaDentalDetalhesActivity extends GuiaDetalhesActivity {

    @Override
    protected void postFavorito(final boolean marcar) {
        GuiaConsultaResponseEntity.FavoritoRequest request = new GuiaConsultaResponseEntity().new FavoritoRequest();
        request.idPrestador = mGuia.prestador.id;
        Callback<PostOkEntity> callback = new Callback<PostOkEntity>() {
            @Override
            public void success(PostOkEntity entity, Response response) {
                onFavoritoResult(entity, marcar);
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgressWheel();
                mGlobals.showMessageService(GuiaDentalDetalhesActivity.this, error);
            }
        };
        if (marcar) {
            mGlobals.mSyncService.postDentalAdicionarFavorito(Globals.hashLogin, request, callback);
        } else {
            mGlobals.mSyncService.postDentalRemoverFavorito(Globals.hashLogin, request, callback);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The plan list and the error report belong to the medical guide.
        menu.findItem(R.id.action_planos).setVisible(false);
        menu.findItem(R.id.action_erro).setVisible(false);
        return true;
    }
}
