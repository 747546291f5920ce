/*
 * Shows and records one measurement whose service id, fallback title and recordability come from
 * the subclass constructor. onCreate shows the value from the extra, then loadHistorico fetches a
 * period that setHistorico turns into filter buttons and list rows. The filter, previous and next
 * buttons call loadHistorico again, with mTipo holding the chosen filter's type and the date taken
 * from the current filter's dtAnterior or dtProxima. Recording runs loadQuestionario,
 * setFormulario and postQuestionario in that order, because mSecao and mCampos only exist once the
 * form is built. Each service reply with Result 99 ends in a logout through showWarning.
 */
package br.com.drametec.app.hml;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import br.com.drametec.app.hml.adapter.IBiometriaHistoricoPeriodoAdapterCaller;
import br.com.drametec.app.hml.entity.AutocuidadoBiometricosEntity;
import br.com.drametec.app.hml.entity.FormularioDinamicoEntity;
import br.com.drametec.app.hml.entity.HistoricoBiometriaPeriodoEntity;
import br.com.drametec.app.hml.entity.PerfilSaudeEntity;
import br.com.drametec.app.hml.entity.PostQuestionarioBiometricoEntity;
import br.com.drametec.app.hml.fragment.NavigationDrawerFragment;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.IShowWarningMessageCaller;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;
import br.com.drametec.app.hml.helper.ShowWarningMessage;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * One self-care measurement opened from AutocuidadoActivity with its "biometria" entry (absent
 * while nothing was recorded): the latest value, its history per period and, unless the value is
 * computed (IMC), the form of its questionnaire to record a new one. A recorded value finishes the
 * screen with RESULT_OK and the server message in "texto", which AutocuidadoActivity shows.
 */
public abstract class AutocuidadoBiometriaActivity extends ProgressAppCompatActivity
        implements IBiometriaHistoricoPeriodoAdapterCaller, IShowWarningMessageCaller {

    /**
     * Result value that ends in a logout; it is also the warning's request code, checked in
     * onShowWarningMessage.
     */
    private static final int TAG_TOKEN_INVALIDO = 99;

    /**
     * Fixed per subclass through the constructor; mBiometriaId selects the history on every load.
     */
    private final long mBiometriaId;
    private final int mTitulo;
    private final boolean mRegistra;

    /**
     * Null when the screen is opened without the extra; the title then falls back to mTitulo, the
     * value views keep the layout's content and the questionnaire id becomes 0.
     */
    private AutocuidadoBiometricosEntity.Data mBiometria;
    /**
     * Last period received; getFiltro and onClickFiltros read its filters.
     */
    private HistoricoBiometriaPeriodoEntity.Data mHistorico;
    private ArrayAdapter<HistoricoBiometriaPeriodoEntity.Data.Historico> mAdapter;
    private ListView mListView;
    private TextView mInformacao;
    private TextView mTvPeriodo;
    private LinearLayout mLlFiltros;
    private LinearLayout mLlCampos;
    /**
     * Position of the chosen filter in mHistorico.filtros; it is 0 at start, so the first button
     * is disabled after the first load.
     */
    private int mIndexFiltro;
    /**
     * Type of the chosen filter, sent with every history load so that previous and next stay
     * within it.
     */
    private String mTipo = "";

    private PerfilSaudeEntity.Sections mSecao;
    /**
     * One field per attribute of mSecao, in attribute order and including hidden attributes, so
     * postQuestionario can pair fields and attributes by index.
     */
    private List<EditText> mCampos = new ArrayList<>();

    /**
     * biometriaId is AutocuidadoActivity's id of the measurement; titulo names it while the
     * service has no entry yet; registra is false for a value the user cannot record.
     */
    protected AutocuidadoBiometriaActivity(long biometriaId, int titulo, boolean registra) {
        mBiometriaId = biometriaId;
        mTitulo = titulo;
        mRegistra = registra;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_autocuidado_biometria, "");

        if (!mGlobals.validaLogin()) {
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
            return;
        }

        mBiometria = (AutocuidadoBiometricosEntity.Data) getIntent().getSerializableExtra("biometria");
        ((TextView) findViewById(R.id.txt_titulo)).setText(mBiometria != null && !TextUtils.isEmpty(mBiometria.nome) ? mBiometria.nome : getString(mTitulo));
        // Without a recorded value, the value and unit views keep what the layout sets.
        if (mBiometria != null && !TextUtils.isEmpty(mBiometria.valor)) {
            ((TextView) findViewById(R.id.tv_valor)).setText(mBiometria.valor);
            ((TextView) findViewById(R.id.tv_unidade)).setText(mBiometria.unidade);
        }

        mInformacao = findViewById(R.id.informacao);
        mTvPeriodo = findViewById(R.id.tv_periodo);
        mLlFiltros = findViewById(R.id.ll_filtros);
        mLlCampos = findViewById(R.id.ll_campos);
        mListView = findViewById(R.id.list_historico);
        // Two-line system rows: the first line shows the joined values, the second shows the date
        // with " - " and the subtitle appended when there is a subtitle.
        mAdapter = new ArrayAdapter<HistoricoBiometriaPeriodoEntity.Data.Historico>(this, android.R.layout.simple_list_item_2, android.R.id.text1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                HistoricoBiometriaPeriodoEntity.Data.Historico item = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(getTextoValores(item));
                ((TextView) view.findViewById(android.R.id.text2)).setText(TextUtils.isEmpty(item.subTitulo) ? item.data : item.data + " - " + item.subTitulo);
                return view;
            }
        };
        mListView.setAdapter(mAdapter);

        findViewById(R.id.btn_anterior).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getFiltro is null until a period with filters arrives; an empty date means there
                // is no neighbouring period, and the handler then ignores it.
                if (getFiltro() != null) onClickPrevious(getFiltro().dtAnterior);
            }
        });
        findViewById(R.id.btn_proximo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getFiltro() != null) onClickNext(getFiltro().dtProxima);
            }
        });

        View btnRegistrar = findViewById(R.id.btn_registrar);
        // Hidden for a value the user cannot record, such as the IMC.
        btnRegistrar.setVisibility(mRegistra ? View.VISIBLE : View.GONE);
        btnRegistrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadQuestionario();
            }
        });
        findViewById(R.id.btn_salvar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postQuestionario();
            }
        });

        // An empty tipo and base date let the service pick its first filter and the current period.
        loadHistorico("");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }

    /**
     * Each value with its unit, joined by " / " when there are several (a blood pressure).
     */
    private String getTextoValores(HistoricoBiometriaPeriodoEntity.Data.Historico item) {
        // For the values 120 and 80, both in mmHg, this gives "120 mmHg / 80 mmHg"; a value
        // without a unit is added bare, and no values give an empty string.
        List<String> valores = new ArrayList<>();
        if (item.valores != null) {
            for (HistoricoBiometriaPeriodoEntity.Data.Historico.Valores valor : item.valores) {
                valores.add(TextUtils.isEmpty(valor.unidade) ? valor.valor : valor.valor + " " + valor.unidade);
            }
        }
        return TextUtils.join(" / ", valores);
    }

    private HistoricoBiometriaPeriodoEntity.Data.Filtros getFiltro() {
        // The bounds check covers an index left over from an older period when the new period has
        // fewer filters.
        if (mHistorico != null && mIndexFiltro < mHistorico.filtros.size()) {
            return mHistorico.filtros.get(mIndexFiltro);
        }
        return null;
    }

    private void loadHistorico(String dataBase) {
        showProgressWheel();
        // mTipo stays as last chosen, while dataBase is either empty or a neighbouring period's
        // date.
        mGlobals.mSyncService.getAutocuidadoHistoricoBiometricos(Globals.hashLogin, mBiometriaId, mTipo, dataBase, new Callback<HistoricoBiometriaPeriodoEntity>() {
            @Override
            public void success(HistoricoBiometriaPeriodoEntity entity, Response response) {
                hideProgressWheel();
                // A success without Data takes the error path, which shows the server message or
                // the generic HTTP error.
                if (entity.Result == 1 && entity.Data != null) {
                    setHistorico(entity.Data, entity.Message);
                } else {
                    showWarning(entity.Result, entity.Message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgressWheel();
                mGlobals.showMessageService(AutocuidadoBiometriaActivity.this, error);
            }
        });
    }

    /**
     * One button per filter (the chosen one disabled), the period's title and its rows; a period
     * without rows shows the service message instead.
     */
    private void setHistorico(HistoricoBiometriaPeriodoEntity.Data historico, String mensagem) {
        mHistorico = historico;
        mTvPeriodo.setText(historico.titulo);

        // The buttons are rebuilt on every load, so the disabled one follows mIndexFiltro.
        mLlFiltros.removeAllViews();
        for (int i = 0; i < historico.filtros.size(); i++) {
            final int index = i;
            Button filtro = new Button(this);
            filtro.setText(historico.filtros.get(i).nome);
            filtro.setEnabled(i != mIndexFiltro);
            filtro.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickFiltros(index);
                }
            });
            // Zero width with weight 1 splits the row equally among the filter buttons.
            mLlFiltros.addView(filtro, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }

        // Cleared first so rows from the previous period never mix with the new ones.
        mAdapter.clear();
        if (historico.historico != null && historico.historico.size() > 0) {
            mAdapter.addAll(historico.historico);
            mListView.setVisibility(View.VISIBLE);
            mInformacao.setVisibility(View.GONE);
        } else {
            mInformacao.setText(!TextUtils.isEmpty(mensagem) ? mensagem : getString(R.string.nenhum_registro_encontrado));
            mInformacao.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClickFiltros(int index) {
        // The index is set before the request so the next setHistorico disables this filter's
        // button; the empty date drops any period reached with previous or next.
        mIndexFiltro = index;
        mTipo = String.valueOf(mHistorico.filtros.get(index).tipo);
        loadHistorico("");
    }

    @Override
    public void onClickNext(String data) {
        // An empty date does nothing, so the screen stays on the period it shows.
        if (!TextUtils.isEmpty(data)) loadHistorico(data);
    }

    @Override
    public void onClickPrevious(String data) {
        if (!TextUtils.isEmpty(data)) loadHistorico(data);
    }

    @Override
    public void onClick(int index, HistoricoBiometriaPeriodoEntity.Data.Historico data) {
    }

    @Override
    public void onClickDelete(HistoricoBiometriaPeriodoEntity.Data.Historico data) {
    }

    @Override
    public void onClickValorReferencia(HistoricoBiometriaPeriodoEntity.Data.Historico data) {
    }

    /**
     * Loads the first section of the measurement's questionnaire and shows one field per visible
     * attribute, filled with the value the service proposes.
     */
    private void loadQuestionario() {
        showProgressWheel();
        // Without the extra, the questionnaire id falls back to 0.
        long questionarioId = mBiometria != null ? mBiometria.questionarioId : 0;
        mGlobals.mSyncService.getAutocuidadoQuestionario(Globals.hashLogin, (int) questionarioId, 0, new Callback<PerfilSaudeEntity>() {
            @Override
            public void success(PerfilSaudeEntity entity, Response response) {
                hideProgressWheel();
                // Only the first section of the first questionnaire is used; if any of these
                // levels is missing, the reply goes down the warning path.
                if (entity.Result == 1 && entity.Data != null && entity.Data.size() > 0
                        && entity.Data.get(0).sections != null && entity.Data.get(0).sections.size() > 0) {
                    setFormulario(entity.Data.get(0).sections.get(0));
                } else {
                    showWarning(entity.Result, entity.Message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgressWheel();
                mGlobals.showMessageService(AutocuidadoBiometriaActivity.this, error);
            }
        });
    }

    private void setFormulario(PerfilSaudeEntity.Sections secao) {
        mSecao = secao;
        mCampos.clear();
        mLlCampos.removeAllViews();
        for (FormularioDinamicoEntity.Data.attrs attr : secao.attrs) {
            EditText campo = new EditText(this);
            campo.setText(attr.attrValue);
            campo.setHint(attr.attrHint);
            // Attributes with readOnly 1 show their value but cannot be edited.
            campo.setEnabled(attr.readOnly != 1);
            // Numeric text boxes get a number keyboard that accepts decimals.
            if (attr.screenComp == PerfilSaudeEntity.TEXTBOX_NUMERICO) {
                campo.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            }
            // Added before the hidden check, so hidden attributes keep their slot in mCampos.
            mCampos.add(campo);
            if (attr.hidden != 1) {
                TextView label = new TextView(this);
                label.setText(attr.attrName);
                mLlCampos.addView(label);
                mLlCampos.addView(campo);
            }
        }
        // The register button is hidden once the form is open, so it cannot be pressed again.
        findViewById(R.id.ll_formulario).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_registrar).setVisibility(View.GONE);
    }

    private void postQuestionario() {
        List<PostQuestionarioBiometricoEntity.atributos> atributos = new ArrayList<>();
        boolean valido = true;
        // Every field is checked before returning, so all empty required fields get their error at
        // once.
        for (int i = 0; i < mSecao.attrs.size(); i++) {
            FormularioDinamicoEntity.Data.attrs attr = mSecao.attrs.get(i);
            EditText campo = mCampos.get(i);
            // Values are trimmed, so a field holding only spaces counts as empty.
            String valor = campo.getText().toString().trim();
            if (attr.attrReq == 1 && TextUtils.isEmpty(valor)) {
                campo.setError(getString(R.string.preencha_campos_sinalizados_vermelho));
                valido = false;
            }
            // Hidden and read-only attributes are sent too, with the value their field holds.
            atributos.add(new PostQuestionarioBiometricoEntity.atributos(attr.attrId, valor, "", "", attr.attrCode));
        }
        if (!valido) {
            new ShowWarningMessage(this, getString(R.string.preencha_campos_sinalizados_vermelho));
            return;
        }

        showProgressWheel();
        long questionarioId = mBiometria != null ? mBiometria.questionarioId : 0;
        // Posts all answers with the section id and the questionnaire id, which is 0 without the
        // extra.
        PostQuestionarioBiometricoEntity request = new PostQuestionarioBiometricoEntity(Globals.hashLogin, atributos, mSecao.sectionId, questionarioId);
        mGlobals.mSyncService.postAutocuidadoQuestionario(Globals.hashLogin, request, new Callback<PerfilSaudeEntity>() {
            @Override
            public void success(PerfilSaudeEntity entity, Response response) {
                hideProgressWheel();
                if (entity.Result == 1) {
                    Intent data = new Intent();
                    data.putExtra("texto", !TextUtils.isEmpty(entity.Message) ? entity.Message : getString(R.string.registro_concluido_com_sucesso));
                    // The server message, or the default success text when the message is empty,
                    // goes back in "texto".
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    showWarning(entity.Result, entity.Message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgressWheel();
                mGlobals.showMessageService(AutocuidadoBiometriaActivity.this, error);
            }
        });
    }

    private void showWarning(int result, String message) {
        if (result == TAG_TOKEN_INVALIDO) {
            new ShowWarningMessage(this, message, TAG_TOKEN_INVALIDO, this);
        } else {
            new ShowWarningMessage(this, !TextUtils.isEmpty(message) ? message : getString(R.string.http_error));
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
