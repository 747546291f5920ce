/*
 * Shows the available appointment slots for one beneficiary and books the slot the user picks.
 * Tapping a slot calls onClick, which opens a confirmation dialog. Confirming checks the
 * beneficiary's earlier bookings for the same specialty id. If any exist, the user is offered a
 * replacement; otherwise a new booking is posted. Each server call treats Result 1 as success and
 * Result 99 as an expired login: it asks the activity to refresh the login and then repeats itself
 * with the same arguments. Any other result shows the server's message.
 */
package br.com.drametec.app.hml.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import br.com.drametec.app.hml.HorariosConsultaActivity;
import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.adapter.HorariosConsultaAdapter;
import br.com.drametec.app.hml.adapter.IHorariosConsultaAdapterCaller;
import br.com.drametec.app.hml.dialog.AgendamentoConfirmacaoDialog;
import br.com.drametec.app.hml.dialog.SubstituirAgendaFullScreen;
import br.com.drametec.app.hml.entity.AgendaAnteriorEntity;
import br.com.drametec.app.hml.entity.HorariosConsultaEntity;
import br.com.drametec.app.hml.entity.LoginEntity;
import br.com.drametec.app.hml.entity.PostAgendarConsultaEntity;
import br.com.drametec.app.hml.entity.PostOkEntity;
import br.com.drametec.app.hml.entity.PostSubstituirConsultaEntity;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;
import br.com.drametec.app.hml.helper.ShowWarningMessage;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class HorariosFragment extends AppFragment implements IHorariosConsultaAdapterCaller {

  private ListView mListView;
  private HorariosConsultaAdapter mAdapter;
  private HorariosConsultaEntity.Data mHorarios;
  private String mMedico;
  private String mEspecialidade;
  private String mEspecialidadeId;
  private Globals mGlobals;
  private LoginEntity.Dependentes mBeneficiario;
  private HorariosConsultaActivity mActivity;
  private SubstituirAgendaFullScreen mSubstituirAgendaDialog;
  private AgendamentoConfirmacaoDialog agendamentoConfirmacaoDialog;

  /**
   * Packs the arguments into a Bundle that onCreateView reads back under the same keys.
   * especialidadeId is stored with putString but read with getSerializable, which works because
   * String is Serializable.
   */
  public static HorariosFragment newInstance(HorariosConsultaEntity.Data horarios, LoginEntity.Dependentes beneficiario, String medico,
                                             String especialidade, String especialidadeId){
    HorariosFragment fragment = new HorariosFragment();
    Bundle args = new Bundle();
    args.putSerializable("horarios", horarios);
    args.putSerializable("dependente", beneficiario);
    args.putSerializable("medico", medico);
    args.putSerializable("especialidade", especialidade);
    args.putString("especialidadeId", especialidadeId);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * The framework needs a public no-argument constructor to re-create fragments, so all data
   * travels through setArguments rather than constructor parameters.
   */
  public HorariosFragment(){
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ){

    View view = inflater.inflate(R.layout.fragment_horarios, container, false);

    // The casts need the application to be a Globals and the host to be a
    // HorariosConsultaActivity; any other host throws ClassCastException.
    mGlobals = (Globals) getActivity().getApplicationContext();
    mActivity = (HorariosConsultaActivity) getActivity();
    mHorarios = (HorariosConsultaEntity.Data) getArguments().getSerializable("horarios");
    mBeneficiario = (LoginEntity.Dependentes) getArguments().getSerializable("dependente");
    mMedico = (String) getArguments().getSerializable("medico");
    mEspecialidade = (String) getArguments().getSerializable("especialidade");
    mEspecialidadeId = (String) getArguments().getSerializable("especialidadeId");

    // Passing this as the caller routes taps on a slot back to onClick below.
    mAdapter = new HorariosConsultaAdapter(getActivity(), mHorarios, mHorarios.horarios, this);
    mListView = (ListView) view.findViewById(R.id.list_view);
    mListView.setAdapter(mAdapter);

    return view;

  }

  /**
   * Opens a blocking progress dialog and closes it in both callbacks before branching. A null body
   * therefore just closes the dialog and does nothing else.
   */
  private void postAgendarConsulta(final String carteira, final String agendaId, final String telefone, final String email) {

    mGlobals.openProgressDialog(getActivity(), null, getString(R.string.wait));

    PostAgendarConsultaEntity postAgendarConsultaEntity =
        new PostAgendarConsultaEntity(carteira, agendaId, telefone, email);

    mGlobals.mSyncService.postAgendarConsulta(Globals.hashLogin, postAgendarConsultaEntity,
        new Callback<PostOkEntity>() {
          @Override
          public void success(PostOkEntity postOkEntity, Response response) {
            mGlobals.closeProgressDialog();
            if (postOkEntity != null) {
              if (postOkEntity.Result == 1) {

                Globals.logEventAnalyticsSucess(getResources().getString(R.string.analytics_agendamento_agendou), true, mActivity);
                mActivity.onBackAgendar();
              }
              else {
                // Code 99 refreshes the login, then re-runs this method with the same four values.
                // The retry opens its own progress dialog because this one is already closed.
                if (postOkEntity.Result == 99) {
                  mActivity.atualizaLogin(true, new ProgressAppCompatActivity.IAtualizaLoginCaller() {
                    @Override
                    public void success() {
                      postAgendarConsulta(carteira, agendaId, telefone, email);
                    }
                  });
                } else {

                  Globals.logEventAnalyticsError(getResources().getString(R.string.analytics_agendamento_agendou), mActivity);
                  new ShowWarningMessage(getActivity(), postOkEntity.Message);

                }
              }
            }
          }

          @Override
          public void failure(RetrofitError error) {
            mGlobals.closeProgressDialog();

            Globals.logEventAnalyticsError(getResources().getString(R.string.analytics_agendamento_agendou), mActivity);
            mGlobals.showMessageService(getActivity(), error);

          }
        }
    );
  }

  /**
   * Fetches the beneficiary's earlier bookings for mEspecialidadeId before booking. The progress
   * wheel is hidden in every branch except code 99, where it stays up during the login refresh and
   * the retried call.
   */
  private void avaliaAgendamentosAnteriores(final String carteira, final String agendaId, final String celular, final String email) {

    mActivity.showProgressWheel();

    mGlobals.mSyncService.getAgendamentosAnteriores(Globals.hashLogin, carteira, mEspecialidadeId, new Callback<AgendaAnteriorEntity>() {
      @Override
      public void success(AgendaAnteriorEntity entity, Response response) {
        if (entity.Result == 1) {
          mActivity.hideProgressWheel();
          // A non-empty list leads to the replacement dialog; a null or empty list goes straight
          // to a normal booking with the same values.
          if (entity.Data != null && entity.Data.size() > 0) {
            openSubstituirAgendamento(entity.Data, agendaId, celular, email);
          } else {
            postAgendarConsulta(carteira, agendaId, celular, email);
          }
        }
        else {
          if (entity.Result == 99) {
            mActivity.atualizaLogin(true, new ProgressAppCompatActivity.IAtualizaLoginCaller() {
              @Override
              public void success() {
                avaliaAgendamentosAnteriores(carteira, agendaId, celular, email);
              }
            });
          } else {
            mActivity.hideProgressWheel();
            // Falls back to the generic http_error text when the server sends an empty or null
            // message.
            mGlobals.showMessageService(getActivity(), !TextUtils.isEmpty(entity.Message) ? entity.Message : getString(R.string.http_error));
          }
        }
      }

      @Override
      public void failure(RetrofitError error) {
        mActivity.hideProgressWheel();
        mGlobals.showMessageService(getActivity(), getString(R.string.http_error));
      }
    });

  }

  /**
   * Keeps the dialog in a field so its own callback can dismiss it before posting the replacement.
   * Choosing to keep the old booking returns to the previous screen without any request.
   */
  private void openSubstituirAgendamento(List<AgendaAnteriorEntity.Data> agendamentosAnteriores, final String agendaId, final String celular, final String email) {

    mSubstituirAgendaDialog = new SubstituirAgendaFullScreen (mActivity, agendamentosAnteriores, mBeneficiario, mEspecialidade, new
        SubstituirAgendaFullScreen.ISubstituirAgendaCaller() {
          @Override
          public void onClickSubstutir() {
            mSubstituirAgendaDialog.dismiss();
            postSubstituir(agendaId, celular, email);
          }

          @Override
          public void onClickManterAgendamento() {
            mActivity.onBackAgendar();
          }
        });

  }

  /**
   * Takes the card number from mBeneficiario and the specialty id from the fragment arguments
   * rather than from parameters. A retry after code 99 therefore rebuilds the same request.
   */
  private void postSubstituir(final String agendaId, final String celular, final String email) {
    mGlobals.openProgressDialog(getActivity(), null, getString(R.string.wait));

    PostSubstituirConsultaEntity.Request request = new PostSubstituirConsultaEntity.Request(mBeneficiario.carteira, mEspecialidadeId, agendaId, celular, email);

    mGlobals.mSyncService.postSubstituirConsulta(Globals.hashLogin, request, new Callback<PostSubstituirConsultaEntity.Response>() {
      @Override
      public void success(PostSubstituirConsultaEntity.Response response, Response response2) {
        mGlobals.closeProgressDialog();

        if (response.Result == 1) {

          Globals.logEventAnalyticsSucess(getResources().getString(R.string.analytics_agendamento_substituir), true, mActivity);
          mActivity.onBackAgendar();

        }
        else {

          if (response.Result == 99) {
            mActivity.atualizaLogin(true, new ProgressAppCompatActivity.IAtualizaLoginCaller() {
              @Override
              public void success() {
                postSubstituir(agendaId, celular, email);
              }
            });
          } else {

            Globals.logEventAnalyticsError(getResources().getString(R.string.analytics_agendamento_substituir), mActivity);
            new ShowWarningMessage(getActivity(), !TextUtils.isEmpty(response.Message) ? response.Message : getString(R.string.http_error));

          }
        }
      }

      @Override
      public void failure(RetrofitError error) {
        mGlobals.closeProgressDialog();

        Globals.logEventAnalyticsError(getResources().getString(R.string.analytics_agendamento_substituir), mActivity);
        mGlobals.showMessageService(getActivity(), getString(R.string.http_error));

      }
    });
  }

  @Override
  public boolean onBackPressed() {
    return false;
  }

  @Override
  public void onClick(final HorariosConsultaEntity.Data.Horarios horario) {

    // Does nothing unless a login with Data is held in Globals. A null or empty mobile number
    // becomes "" so the dialog's phone field starts blank.
    if (Globals.mLogin != null && Globals.mLogin.Data != null) {
      String telefone = TextUtils.isEmpty(Globals.mLogin.Data.celular) ? "" : Globals.mLogin.Data.celular;
      final String email = Globals.mLogin.Data.email;
      final String carteira = mBeneficiario.carteira;

      agendamentoConfirmacaoDialog = AgendamentoConfirmacaoDialog.newInstance(horario.horarioDisponivelText, mMedico, mEspecialidade, mBeneficiario.nome, telefone);
      agendamentoConfirmacaoDialog.setCaller(new AgendamentoConfirmacaoDialog.iResponse() {
        @Override
        public void confirmar(final String telefone) {
          agendamentoConfirmacaoDialog.dismiss();
          avaliaAgendamentosAnteriores(carteira, horario.agendaId, telefone, email);
        }
      });
      agendamentoConfirmacaoDialog.show(this.getActivity().getSupportFragmentManager(), "AlertDialog");
    }
  }
}
