/*
 * Drives a three-step selection whose answers chain through network callbacks. loadEspecialidades
 * fills the specialty list on start, and picking a specialty in onClick loads that specialty's
 * doctors. The slots button then loads the chosen doctor's units before onClickHorarios opens the
 * slot screen. Both filter lists share AbstractFiltroAdapter and FiltrosDialogFragment and are
 * told apart by their tag, while mEspecialidade, mMedicos and mMedico carry the choices between
 * the steps. Each service call stops its progress indicator first, then branches on Result: 1 is
 * success, 99 leads to a logout through showWarning, anything else shows the server message, and a
 * network failure goes to showMessageService.
 */
package br.com.drametec.app.hml;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import br.com.drametec.app.hml.adapter.AbstractFiltroAdapter;
import br.com.drametec.app.hml.adapter.IAbstractFiltroCaller;
import br.com.drametec.app.hml.adapter.IUnidadeCaller;
import br.com.drametec.app.hml.dialog.FiltrosDialogFragment;
import br.com.drametec.app.hml.dialog.UnidadesDialogFragment;
import br.com.drametec.app.hml.entity.AgendamentoEspecialidadeEntity;
import br.com.drametec.app.hml.entity.AgendamentoPrestador;
import br.com.drametec.app.hml.entity.GuiaMedicoEntity;
import br.com.drametec.app.hml.entity.LocaisAtendimentoEntity;
import br.com.drametec.app.hml.entity.LoginEntity;
import br.com.drametec.app.hml.fragment.NavigationDrawerFragment;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.IShowWarningMessageCaller;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;
import br.com.drametec.app.hml.helper.ShowWarningMessage;
import br.com.drametec.app.hml.layout.EditTextCustom;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Books an appointment for the "Dependente" extra: the user picks a specialty, then a doctor of
 * that specialty, then one of the doctor's units, and HorariosConsultaActivity lists that unit's
 * free slots. A booking there closes this screen too, so AgendamentosActivity reloads its list.
 */
public class AddAgendamentosActivity extends ProgressAppCompatActivity
        implements IAbstractFiltroCaller, IUnidadeCaller, IShowWarningMessageCaller {

    /**
     * onClick compares the tag it receives against these two values to tell the specialty list
     * from the doctor list.
     */
    private static final int TAG_ESPECIALIDADE = 1;
    private static final int TAG_MEDICO = 2;
    /**
     * Result value that ends in a logout; it is also the request code given to the warning, so
     * onShowWarningMessage can recognise it and log out.
     */
    private static final int TAG_TOKEN_INVALIDO = 99;
    /**
     * Request code of the slot screen, checked in onActivityResult together with RESULT_AGENDADO.
     */
    private static final int REQUEST_HORARIOS = 1;
    // HorariosConsultaActivity.onBackAgendar answers 5 once a slot is booked or replaced.
    private static final int RESULT_AGENDADO = 5;

    /**
     * Beneficiary read from the "Dependente" extra; its carteira goes into the doctor query and
     * the whole object is passed on to the slot screen.
     */
    private LoginEntity.Dependentes mBeneficiario;
    private AbstractFiltroAdapter mAdapterEspecialidade;
    private AbstractFiltroAdapter mAdapterMedico;
    private EditTextCustom mEdtEspecialidade;
    private EditTextCustom mEdtMedico;
    private FiltrosDialogFragment mFiltrosFragment;
    private UnidadesDialogFragment mUnidadesFragment;

    /**
     * Chosen specialty, null until the first pick; onClickHorarios reads its name and id for the
     * slot screen's extras.
     */
    private GuiaMedicoEntity.Data mEspecialidade;
    /**
     * Chosen doctor, null until picked and cleared whenever the specialty changes; the slots
     * button checks it before loading units.
     */
    private AgendamentoPrestador.Data mMedico;
    /**
     * Full records of the current specialty's doctors; the doctor adapter only holds id and name
     * pairs, so onClick looks the record up here by prestadorId.
     */
    private List<AgendamentoPrestador.Data> mMedicos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_agendamentos, "");

        if (!mGlobals.validaLogin()) {
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
            return;
        }

        mBeneficiario = (LoginEntity.Dependentes) getIntent().getSerializableExtra("Dependente");
        ((TextView) findViewById(R.id.tv_beneficiario)).setText(mBeneficiario.nome);

        // Both adapters start empty, and createEditFiltro opens no dialog until a load has filled
        // them.
        mAdapterEspecialidade = new AbstractFiltroAdapter(this, new ArrayList<>(), TAG_ESPECIALIDADE, getString(R.string.selecione_especialidade), this);
        mAdapterMedico = new AbstractFiltroAdapter(this, new ArrayList<>(), TAG_MEDICO, getString(R.string.lbl_selecione_medico), this);
        mEdtEspecialidade = createEditFiltro(R.id.edt_especialidade, mAdapterEspecialidade);
        mEdtMedico = createEditFiltro(R.id.edt_medico, mAdapterMedico);

        findViewById(R.id.btn_horarios).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMedico == null) {
                    // Without a doctor, the prompt names the first missing step: the specialty
                    // when none is chosen, otherwise the doctor.
                    new ShowWarningMessage(AddAgendamentosActivity.this, getString(mEspecialidade == null ? R.string.selecione_especialidade : R.string.lbl_selecione_medico));
                } else {
                    loadLocaisAtendimento();
                }
            }
        });

        loadEspecialidades();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }

    /**
     * The field only opens the list: typing is off, and both the field and its arrow open the
     * filter dialog of the given adapter.
     */
    private EditTextCustom createEditFiltro(int id, final AbstractFiltroAdapter adapter) {
        EditTextCustom editTextFiltro = findViewById(id);
        editTextFiltro.setDown();
        editTextFiltro.setEnable(false);

        View.OnClickListener abreFiltro = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty list (not loaded yet, or nothing found) opens no dialog.
                if (adapter.getCount() != 0) {
                    mFiltrosFragment = new FiltrosDialogFragment();
                    mFiltrosFragment.mAdapter = adapter;
                    mFiltrosFragment.mTituloNome = adapter.getTitulo();
                    mFiltrosFragment.show(getSupportFragmentManager(), "FiltrosFragment");
                }
            }
        };
        editTextFiltro.getEditText().setOnClickListener(abreFiltro);
        editTextFiltro.getDown().setOnClickListener(abreFiltro);
        return editTextFiltro;
    }

    private void loadEspecialidades() {
        mEdtEspecialidade.startProgressBar();
        // The request carries only the login hash, so the specialty list is not narrowed by
        // beneficiary.
        mGlobals.mSyncService.getAgendamentoEspecialidades(Globals.hashLogin, new Callback<AgendamentoEspecialidadeEntity>() {
            @Override
            public void success(AgendamentoEspecialidadeEntity entity, Response response) {
                mEdtEspecialidade.stopProgressBar();
                if (entity.Result == 1) {
                    // The adapter is replaced even on an empty answer, so the list never keeps
                    // stale entries while the warning shows.
                    mAdapterEspecialidade.setData(entity.createGuiaMedico());
                    if (entity.Data == null || entity.Data.isEmpty()) {
                        new ShowWarningMessage(AddAgendamentosActivity.this, !TextUtils.isEmpty(entity.Message) ? entity.Message : getString(R.string.nenhum_registro_encontrado));
                    }
                } else {
                    showWarning(entity.Result, entity.Message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                mEdtEspecialidade.stopProgressBar();
                mGlobals.showMessageService(AddAgendamentosActivity.this, error);
            }
        });
    }

    /**
     * The wrapper sends its nome argument as the carteira query and matricula as especialidadeId, so
     * the specialty goes second and the beneficiary's carteira third. No unit narrows the list.
     */
    private void loadMedicos(String especialidadeId) {
        mEdtMedico.startProgressBar();
        mGlobals.mSyncService.getAgendamentoPrestadores(Globals.hashLogin, especialidadeId, mBeneficiario.carteira, null, new Callback<AgendamentoPrestador>() {
            @Override
            public void success(AgendamentoPrestador entity, Response response) {
                mEdtMedico.stopProgressBar();
                if (entity.Result == 1) {
                    // A null Data is treated as an empty list, so both the loop and the empty-list
                    // warning below handle it.
                    mMedicos = entity.Data != null ? entity.Data : new ArrayList<AgendamentoPrestador.Data>();
                    List<GuiaMedicoEntity.Data> medicos = new ArrayList<>();
                    for (AgendamentoPrestador.Data medico : mMedicos) {
                        // Each doctor becomes an id and name pair with prestadorId as the id,
                        // which is the key onClick uses to find the full record again.
                        medicos.add(new GuiaMedicoEntity.Data(medico.prestadorId, medico.nome));
                    }
                    mAdapterMedico.setData(medicos);
                    if (medicos.isEmpty()) {
                        new ShowWarningMessage(AddAgendamentosActivity.this, !TextUtils.isEmpty(entity.Message) ? entity.Message : getString(R.string.nenhum_registro_encontrado));
                    }
                } else {
                    showWarning(entity.Result, entity.Message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                mEdtMedico.stopProgressBar();
                mGlobals.showMessageService(AddAgendamentosActivity.this, error);
            }
        });
    }

    /**
     * A doctor with a single unit goes straight to its slots; with several the user picks one in
     * UnidadesDialogFragment, which answers through onClickHorarios.
     */
    private void loadLocaisAtendimento() {
        showProgressWheel();
        mGlobals.mSyncService.getLocaisAtendimento(Globals.hashLogin, mMedico.prestadorId, new Callback<LocaisAtendimentoEntity>() {
            @Override
            public void success(LocaisAtendimentoEntity entity, Response response) {
                hideProgressWheel();
                if (entity.Result == 1) {
                    // Three cases by unit count: none warns that the doctor has no schedule,
                    // exactly one skips the dialog, and two or more open the unit dialog.
                    if (entity.Data == null || entity.Data.isEmpty()) {
                        new ShowWarningMessage(AddAgendamentosActivity.this, !TextUtils.isEmpty(entity.Message) ? entity.Message : getString(R.string.nao_existe_agenda_medico_selecionado));
                    } else if (entity.Data.size() == 1) {
                        onClickHorarios(mMedico, entity.Data.get(0));
                    } else {
                        mUnidadesFragment = new UnidadesDialogFragment();
                        mUnidadesFragment.mListUnidades = entity.Data;
                        mUnidadesFragment.mTitulo = getString(R.string.selecione_unidade);
                        // The dialog gets the doctor and this activity as caller, so its answer
                        // comes back through onClick or onClickHorarios.
                        mUnidadesFragment.mGuia = mMedico;
                        mUnidadesFragment.mCaller = AddAgendamentosActivity.this;
                        mUnidadesFragment.show(getSupportFragmentManager(), "UnidadesFragment");
                    }
                } else {
                    showWarning(entity.Result, entity.Message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgressWheel();
                mGlobals.showMessageService(AddAgendamentosActivity.this, error);
            }
        });
    }

    private void showWarning(int result, String message) {
        // Result 99 shows the message with this activity as callback so onShowWarningMessage can
        // log out; any other result shows the server message, or the generic HTTP error when the
        // message is empty.
        if (result == TAG_TOKEN_INVALIDO) {
            new ShowWarningMessage(this, message, TAG_TOKEN_INVALIDO, this);
        } else {
            new ShowWarningMessage(this, !TextUtils.isEmpty(message) ? message : getString(R.string.http_error));
        }
    }

    @Override
    public void onClick(GuiaMedicoEntity.Data item, String filtro, int tag) {
        if (tag == TAG_ESPECIALIDADE) {
            mEspecialidade = item;
            mEdtEspecialidade.setText(item.nome);
            // A new specialty drops the doctor picked for the previous one.
            mMedico = null;
            // The doctor list is emptied at once, so the old specialty's doctors cannot be opened
            // while the new ones load.
            mAdapterMedico.setData(new ArrayList<GuiaMedicoEntity.Data>());
            loadMedicos(item.id);
        } else if (tag == TAG_MEDICO) {
            // There is no break, so with a duplicate prestadorId the last match wins; if nothing
            // matches, mMedico keeps its value, which is null after a specialty change.
            for (AgendamentoPrestador.Data medico : mMedicos) {
                if (TextUtils.equals(medico.prestadorId, item.id)) {
                    mMedico = medico;
                }
            }
            mEdtMedico.setText(item.nome);
        }

        // Either pick closes the filter dialog, if one was opened.
        if (mFiltrosFragment != null) {
            mFiltrosFragment.dismiss();
        }
    }

    @Override
    public void onClickList(List<GuiaMedicoEntity.Data> lData, String strValue, int viewId) {
    }

    @Override
    public void onClick(LocaisAtendimentoEntity.Data data) {
        // A unit picked in the dialog is paired with the doctor stored in mMedico.
        onClickHorarios(mMedico, data);
    }

    @Override
    public void onClickHorarios(AgendamentoPrestador.Data guia, LocaisAtendimentoEntity.Data local) {
        // The dialog is set only when it was shown; clearing the field keeps a later single-unit
        // path from dismissing the old dialog again.
        if (mUnidadesFragment != null) {
            mUnidadesFragment.dismiss();
            mUnidadesFragment = null;
        }

        // The slot search starts today; HorariosConsultaActivity lets the user move the date.
        Intent intent = new Intent(this, HorariosConsultaActivity.class);
        intent.putExtra("Dependente", mBeneficiario);
        intent.putExtra("data", System.currentTimeMillis());
        intent.putExtra("prestadorId", guia.prestadorId);
        intent.putExtra("localId", local.localId);
        intent.putExtra("prestadorNome", guia.nome);
        // mEspecialidade is set by now, since a doctor can only be picked from the list loaded for
        // a chosen specialty.
        intent.putExtra("especialidadeNome", mEspecialidade.nome);
        intent.putExtra("especialidadeId", mEspecialidade.id);
        startActivityForResult(intent, REQUEST_HORARIOS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as going back without booking, keeps this screen open so the user
        // can choose another unit or doctor.
        if (requestCode == REQUEST_HORARIOS && resultCode == RESULT_AGENDADO) {
            finish();
        }
    }

    @Override
    public void onShowWarningMessage(int requestCode, Object object) {
        if (requestCode == TAG_TOKEN_INVALIDO) {
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
        }
    }

    @Override
    public void onShowWarningCopy(int requestCode, Object object) {
    }

    @Override
    public void onShowWarningShare(int requestCode, Object object) {
    }
}
