/*
 * Shows one provider's detail built from either of two intent extras: a guide provider ("guia") or
 * a favourite entry ("detalhes"). "guia" wins when it carries a provider. onCreate reads the
 * extras and hands off to init, which fills the name and the field rows, adds one block per
 * address through addEndereco, and grows mShareText, which the share menu item sends. A favourite
 * is copied into a provider object built in mGuia, so the map screen and the menu receive the
 * guide shape in both flows. The star toggles through postFavorito, whose callback reaches
 * onFavoritoResult, which keeps mFavorito, the source entity and the star image in step.
 */
package br.com.drametec.app.hml;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.drametec.app.hml.entity.GuiaConsultaEntity;
import br.com.drametec.app.hml.entity.GuiaConsultaResponseEntity;
import br.com.drametec.app.hml.entity.PostOkEntity;
import br.com.drametec.app.hml.fragment.NavigationDrawerFragment;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.IShowWarningMessageCaller;
import br.com.drametec.app.hml.helper.Phone;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;
import br.com.drametec.app.hml.helper.ShareHelper;
import br.com.drametec.app.hml.helper.ShowWarningMessage;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Detail of a provider of the national guide ("guia", a GuiaMedicoPrestador) or of a favourite
 * doctor or network provider ("detalhes", with "tipoPrestador" 0 or "tipoConsulta" 1). It shows
 * the addresses with call and map, shares the data and marks or unmarks the favourite.
 */
public class GuiaDetalhesActivity extends ProgressAppCompatActivity implements IShowWarningMessageCaller {

    /**
     * Tag given to the warning shown for result 99; onShowWarningMessage matches it to log the
     * user out when the warning calls back.
     */
    private static final int TAG_TOKEN_INVALIDO = 99;

    /**
     * After init it holds the guide shape whenever a source exists: either the "guia" extra or the
     * provider init builds from a favourite. The dental subclass reads its prestador.id to post
     * its own favourite.
     */
    protected GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador mGuia;
    /**
     * Non-null marks the favourite flow. postFavorito, onFavoritoResult and the menu branch on it
     * rather than on mGuia, because mGuia is filled in both flows.
     */
    private GuiaConsultaEntity.Data mDetalhes;
    /**
     * 0 doctor, 1 network provider: the type SyncService.postFavorito takes.
     */
    private int mTipo;
    /**
     * "S" in any letter case means marked; any other value, null included, shows the empty star
     * and makes the next tap mark.
     */
    protected String mFavorito;
    private ImageView mImgFavorito;
    private LinearLayout mLlCampos;
    private LinearLayout mLlEnderecos;
    /**
     * Starts in init and is appended to by addEndereco, so it must be set before the first address
     * is added.
     */
    private String mShareText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guia_medico_v3_detalhe, "");

        mGuia = (GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador) getIntent().getSerializableExtra("guia");
        mDetalhes = (GuiaConsultaEntity.Data) getIntent().getSerializableExtra("detalhes");
        // "tipoPrestador" wins when present; otherwise "tipoConsulta" is used, and 0 when neither
        // extra was sent.
        mTipo = getIntent().getIntExtra("tipoPrestador", getIntent().getIntExtra("tipoConsulta", 0));

        mLlCampos = (LinearLayout) findViewById(R.id.ll_campos);
        mLlEnderecos = (LinearLayout) findViewById(R.id.ll_enderecos);
        mImgFavorito = (ImageView) findViewById(R.id.image_favorito);
        mImgFavorito.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a logged-in user's tap reaches the server. The progress wheel shown here is
                // hidden by onFavoritoResult or by the failure callback.
                if (mGlobals.validaLogin()) {
                    showProgressWheel();
                    // Inverts the current state: "S" sends false to unmark, and anything else
                    // sends true to mark.
                    postFavorito(!"S".equalsIgnoreCase(mFavorito));
                }
            }
        });

        Globals.logEventAnalytics(getResources().getString(R.string.action_sucess), getResources().getString(R.string.action),
                getResources().getString(R.string.analytics_guia_medico_visualizou_detalhes), true, this);
        init();
    }

    private void init() {
        String nome = "";
        // A guide provider takes priority. With neither extra present the screen keeps an empty
        // name and no rows, and mShareText stays null.
        if (mGuia != null && mGuia.prestador != null) {
            GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador.Prestador prestador = mGuia.prestador;
            nome = prestador.nomePrestador;
            mFavorito = prestador.favorito;
            if (prestador.flags != null) {
                // This icon's visibility is set both ways, while the emergency icon below is only
                // ever turned on and otherwise keeps the layout's setting.
                findViewById(R.id.img_unimed).setVisibility("S".equalsIgnoreCase(prestador.flags.iconeRecursoUnimed) ? View.VISIBLE : View.GONE);
                if ("S".equalsIgnoreCase(prestador.flags.iconeUrgenciaEmergencia)) {
                    ImageView imgUrgencia = (ImageView) findViewById(R.id.img_urg_emergencia);
                    imgUrgencia.setImageResource(R.drawable.ic_main_new_urgencia_emergencia);
                    imgUrgencia.setVisibility(View.VISIBLE);
                }
            }
            mShareText = getString(R.string.guia_medico_nacional_unimed) + "\n\n" + getString(R.string.prestador) + ": " + nome;
            // addCampo skips empty values, so a missing type or CNPJ leaves no row instead of an
            // empty label.
            addCampo(mLlCampos, getString(R.string.tipo_prestador), prestador.tipoPrestador != null ? prestador.tipoPrestador.nome : null);
            addCampo(mLlCampos, getString(R.string.cnpj_), prestador.cpfCnpj);
            if (prestador.enderecos != null) {
                for (GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador.Prestador.Enderecos endereco : prestador.enderecos) {
                    addEndereco(endereco);
                }
            }
        } else if (mDetalhes != null) {
            nome = mDetalhes.nome;
            mFavorito = mDetalhes.favorito;
            mShareText = getString(R.string.guia_medico_nacional_unimed) + "\n\n" + getString(R.string.prestador) + ": " + nome;
            addCampo(mLlCampos, getString(R.string.especialidade_s), mDetalhes.especialidade);
            // The speciality row and its share line are both skipped when the speciality is empty.
            if (!TextUtils.isEmpty(mDetalhes.especialidade)) {
                mShareText += "\n\n" + getString(R.string.especialidade) + ": " + mDetalhes.especialidade;
            }
            // The favourite carries one address and one phone; they go into the guide's shape,
            // which is what the map screen reads.
            mGuia = new GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador();
            mGuia.prestador = new GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador.Prestador();
            mGuia.prestador.nomePrestador = nome;
            GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador.Prestador.Enderecos endereco = new GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador.Prestador.Enderecos();
            endereco.descricaoEndereco = mDetalhes.endereco;
            endereco.fonesWhatsApp = new ArrayList<>();
            if (!TextUtils.isEmpty(mDetalhes.telefone)) {
                GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador.Prestador.Enderecos.Telefone telefone = new GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador.Prestador.Enderecos.Telefone();
                telefone.numero = mDetalhes.telefone;
                // An empty WhatsApp flag keeps GuiaMapaActivity from offering this number as a
                // WhatsApp contact, while it is still used as the phone.
                telefone.whatsApp = "";
                endereco.fonesWhatsApp.add(telefone);
            }
            addEndereco(endereco);
        }
        ((TextView) findViewById(R.id.txt_nome)).setText(nome);
        // Runs in both branches and also with no source, showing the empty star when mFavorito is
        // null.
        setImagemFavorito();
    }

    protected void setImagemFavorito() {
        mImgFavorito.setImageResource("S".equalsIgnoreCase(mFavorito) ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
    }

    /**
     * An empty value adds no row.
     */
    private void addCampo(LinearLayout layout, String label, String valor) {
        // Each field becomes two inflated rows, label then value. The value row's rl_endereco part
        // is hidden so only the text shows.
        if (!TextUtils.isEmpty(valor)) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout llLabel = (LinearLayout) inflater.inflate(R.layout.layout_label, null, false);
            llLabel.setPadding(getResources().getDimensionPixelOffset(R.dimen.padding_10), 0, getResources().getDimensionPixelOffset(R.dimen.padding_10), 0);
            ((TextView) llLabel.findViewById(R.id.txt_label)).setText(label);
            layout.addView(llLabel);

            LinearLayout llValor = (LinearLayout) inflater.inflate(R.layout.layout_value, null, false);
            llValor.setPadding(getResources().getDimensionPixelOffset(R.dimen.padding_10), 0, getResources().getDimensionPixelOffset(R.dimen.padding_10), getResources().getDimensionPixelOffset(R.dimen.padding_5));
            llValor.findViewById(R.id.rl_endereco).setVisibility(View.GONE);
            ((TextView) llValor.findViewById(R.id.txt_value)).setText(valor);
            layout.addView(llValor);
        }
    }

    /**
     * One address: its text, then a row with the first phone and the map.
     */
    private void addEndereco(final GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador.Prestador.Enderecos endereco) {
        // Example: with no formatted text, "Rua A", number "10", district "Centro" and city
        // "Natal"/"RN" give "Rua A, 10 - Centro - Natal/RN". A missing number drops ", 10", and a
        // missing district or city name drops its part.
        String texto = endereco.enderecoFormatado;
        if (TextUtils.isEmpty(texto)) {
            texto = TextUtils.isEmpty(endereco.numEndereco) ? endereco.descricaoEndereco : endereco.descricaoEndereco + ", " + endereco.numEndereco;
            if (!TextUtils.isEmpty(endereco.bairro)) {
                texto += " - " + endereco.bairro;
            }
            if (endereco.cidade != null && !TextUtils.isEmpty(endereco.cidade.nmCidade)) {
                texto += " - " + endereco.cidade.nmCidade + "/" + endereco.cidade.sgUF;
            }
        }
        // The address row and the share line use the same text, so what is shown is what is
        // shared.
        addCampo(mLlEnderecos, getString(R.string.endereco_s), texto);
        mShareText += "\n\n" + getString(R.string.endereco_sem_dois_pontos) + ": " + texto;

        String telefone = "";
        // Only the first number in the list is offered for calling; later numbers are neither
        // shown nor shared.
        if (endereco.fonesWhatsApp != null && endereco.fonesWhatsApp.size() > 0) {
            telefone = endereco.fonesWhatsApp.get(0).numero;
        }
        LinearLayout ll = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_guia_botoes, null, false);
        ll.setPadding(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.padding_10));
        View llTelefone = ll.findViewById(R.id.ll_telefone);
        if (!TextUtils.isEmpty(telefone)) {
            mShareText += "\n\n" + getString(R.string.telefone) + ": " + telefone;
            final String numero = telefone;
            ((TextView) ll.findViewById(R.id.txt_telefone)).setText(telefone);
            ((ImageView) ll.findViewById(R.id.img_telefone)).setImageResource(R.drawable.ic_main_new_contatos_white);
            llTelefone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When openPhone reports false, a warning about the failed call is shown.
                    if (!Phone.openPhone(GuiaDetalhesActivity.this, Phone.format(numero))) {
                        new ShowWarningMessage(GuiaDetalhesActivity.this, getString(R.string.falhar_ao_realizar_ligacao));
                    }
                }
            });
        } else {
            // With no number the phone button is hidden and only the map button stays.
            llTelefone.setVisibility(View.GONE);
        }
        ll.findViewById(R.id.ll_mapa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent guiaMapa = new Intent(GuiaDetalhesActivity.this, GuiaMapaActivity.class);
                // Sends the whole provider and this one address; GuiaMapaActivity identifies both
                // with instanceof against this GuiaConsultaResponseEntity shape.
                guiaMapa.putExtra("guia", mGuia);
                guiaMapa.putExtra("endereco", endereco);
                startActivity(guiaMapa);
            }
        });
        mLlEnderecos.addView(ll);
    }

    /**
     * Marks (operation "I") or unmarks ("E") the favourite of the doctor or network provider.
     */
    protected void postFavorito(final boolean marcar) {
        // In the favourite flow mGuia is the built object whose id is never set, so the id comes
        // from mDetalhes; otherwise the guide provider's numeric id is sent as text.
        String id = mDetalhes != null ? mDetalhes.id : String.valueOf(mGuia.prestador.id);
        // mTipo tells the service which favourite list, doctor or network provider, the id belongs
        // to.
        mGlobals.mSyncService.postFavorito(mTipo, Globals.hashLogin, id, marcar ? "I" : "E", new Callback<PostOkEntity>() {
            @Override
            public void success(PostOkEntity entity, Response response) {
                onFavoritoResult(entity, marcar);
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgressWheel();
                mGlobals.showMessageService(GuiaDetalhesActivity.this, error);
            }
        });
    }

    protected void onFavoritoResult(PostOkEntity entity, boolean marcar) {
        hideProgressWheel();
        // Only result 1 changes state. The new flag goes to mFavorito and to whichever entity
        // supplied it, so setImagemFavorito and the next tap see the same value.
        if (entity.Result == 1) {
            mFavorito = marcar ? "S" : "N";
            if (mDetalhes != null) {
                mDetalhes.favorito = mFavorito;
            } else {
                mGuia.prestador.favorito = mFavorito;
            }
            setImagemFavorito();
        } else if (entity.Result == 99) {
            new ShowWarningMessage(this, entity.Message, TAG_TOKEN_INVALIDO, this);
        } else {
            new ShowWarningMessage(this, entity.Message);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.guia_detalhes, menu);
        // Error reports take the guide's provider with its addresses, which a favourite does not
        // carry; the plans need only the provider's id.
        menu.findItem(R.id.action_erro).setVisible(mDetalhes == null && mGuia != null);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();
        if (id == R.id.action_share) {
            ShareHelper.share(this, mShareText, getString(R.string.app_name));
            return true;
        }
        if (id == R.id.action_planos) {
            Intent intent = new Intent(this, GuiaPlanosAtendidosActivity.class);
            // Passes mGuia.prestador.codUnimedOrigem together with the same id choice postFavorito
            // uses: the favourite's id, or else the guide id as text.
            intent.putExtra("unimedId", mGuia.prestador.codUnimedOrigem);
            intent.putExtra("prestadorId", mDetalhes != null ? mDetalhes.id : String.valueOf(mGuia.prestador.id));
            startActivity(intent);
            return true;
        }
        if (id == R.id.action_erro) {
            Intent intent = new Intent(this, GuiaReportarErroActivity.class);
            // Reached only while the item is visible, that is, in the guide flow, so this
            // prestador is the one that came in the intent.
            intent.putExtra("guia", mGuia.prestador);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }

    @Override
    public void onShowWarningMessage(int tag, Object object) {
        // Only the invalid-token tag acts, logging out through the drawer's exit routine; the copy
        // and share callbacks below do nothing on this screen.
        if (tag == TAG_TOKEN_INVALIDO) {
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
        }
    }

    @Override
    public void onShowWarningCopy(int tag, Object object) {

    }

    @Override
    public void onShowWarningShare(int tag, Object object) {

    }
}
