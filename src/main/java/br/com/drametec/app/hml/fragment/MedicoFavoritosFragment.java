/*
 * Lists the user's favorite doctors, reloading from the server each time the fragment resumes. A
 * tap opens the doctor's details, and toggling the favorite flag removes the row once the server
 * accepts it. Either the list or the mInformacao message is visible at a time, never both.
 */
package br.com.drametec.app.hml.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.drametec.app.hml.GuiaDetalhesActivity;
import br.com.drametec.app.hml.GuiaFavoritosActivity;
import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.adapter.GuiaConsultaAdapter;
import br.com.drametec.app.hml.adapter.IGuiaConsultaCaller;
import br.com.drametec.app.hml.entity.GuiaConsultaEntity;
import br.com.drametec.app.hml.entity.PostOkEntity;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.ShowWarningMessage;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MedicoFavoritosFragment extends Fragment  implements IGuiaConsultaCaller {

  private GuiaConsultaAdapter mAdapter;
  private ListView mListView;
  private GuiaFavoritosActivity mActivity;
  private Globals mGlobals;
  private TextView mInformacao;

  public static MedicoFavoritosFragment newInstance() {

    MedicoFavoritosFragment fragment = new MedicoFavoritosFragment();
    return fragment;

  }

  public MedicoFavoritosFragment(){
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

    View view = inflater.inflate(R.layout.fragment_favoritos, container, false);

    mGlobals = (Globals) getActivity().getApplicationContext();
    mActivity = (GuiaFavoritosActivity) getActivity();

    mInformacao = (TextView) view.findViewById(R.id.informacao);

    // Starts with an empty list so the view exists before loadFavoritos fills it.
    mAdapter = new GuiaConsultaAdapter(getActivity(), 0, new ArrayList<GuiaConsultaEntity.Data>(), this);
    mListView = (ListView) view.findViewById(R.id.list_favoritos);
    mListView.setAdapter(mAdapter);

    return view;

  }

  /**
   * Reloading on every resume also refreshes the list after returning from GuiaDetalhesActivity.
   */
  @Override
  public void onResume(){

    super.onResume();

    loadFavoritos();

  }

  /**
   * The progress indicator is hidden on every path, including a null body. Result 1 with Data
   * shows the list; Result 1 without Data, or any other result, shows the server message in place
   * of the list.
   */
  private void loadFavoritos(){

    mActivity.showProgress();

    // retorna apenas os favoritos dos medicos
    mGlobals.mSyncService.favoritos(0, Globals.hashLogin, "", new Callback<GuiaConsultaEntity>() {
      @Override
      public void success(GuiaConsultaEntity entity, Response response) {

        if (entity != null) {
          if (entity.Result == 1) {

            if (entity.Data != null) {

              Globals.logEventAnalyticsSucess(mActivity.getString(R.string.analytics_favorito_guia_medico_visualizou), false, mActivity);

              mAdapter.setData(entity.Data);
              mListView.setVisibility(View.VISIBLE);
              mInformacao.setVisibility(View.GONE);

            } else {

              mInformacao.setText(entity.Message);
              mInformacao.setVisibility(View.VISIBLE);
              mListView.setVisibility(View.GONE);
            }
          } else {

            Globals.logEventAnalyticsError(mActivity.getString(R.string.analytics_favorito_guia_medico_visualizou), mActivity);

            mInformacao.setText(entity.Message);
            mInformacao.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
          }
        }

        mActivity.hideProgress();
      }

      @Override
      public void failure(RetrofitError error) {

        Globals.logEventAnalyticsError(mActivity.getString(R.string.analytics_favorito_guia_medico_visualizou), mActivity);

        mActivity.hideProgress();
        // The message is shown only while the fragment is still attached, because the reply can
        // arrive after it is removed.
        if (isAdded()) {
          mGlobals.showMessageService(getActivity(), error);
        }
      }
    });
  }

  @Override
  public void onClick(GuiaConsultaEntity.Data data){

    Intent intent = new Intent(getActivity(), GuiaDetalhesActivity.class);

    // Provider type 0 matches the 0 passed to the favoritos and postFavorito calls.
    intent.putExtra("tipoPrestador", 0);
    intent.putExtra("detalhes", data);

    startActivity(intent);

  }

  @Override
  public void onClickAgenda(GuiaConsultaEntity.Data data) {

  }

  @Override
  public void onClickFavorito(final GuiaConsultaEntity.Data data){

    // Sends "E" when the item is marked "S" and "I" otherwise. For example, a favorite with
    // favorito "S" sends "E", and on Result 1 its row is removed from the adapter whichever action
    // was sent.
    mGlobals.mSyncService.postFavorito(0, Globals.hashLogin, data.id, data.favorito.equals("S") ? "E" : "I", new Callback<PostOkEntity>(){
      @Override
      public void success(PostOkEntity entity, Response response){

        if(entity.Result == 1){

          mAdapter.remove(data);
          mAdapter.notifyDataSetChanged();

        }else{

          new ShowWarningMessage(getActivity(), entity.Message);

        }

      }

      @Override
      public void failure(RetrofitError error){

        mGlobals.showMessageService(getActivity(), error);

      }
    });

  }

  /**
   * Does nothing; the whole list comes from a single favoritos call.
   */
  @Override
  public void newPage(int page){

  }

}
