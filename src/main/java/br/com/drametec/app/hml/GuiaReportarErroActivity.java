/*
 * Lets the user mark a provider's phones and addresses as wrong and sends the selection to the
 * server. The screen works from one of two intent extras: guia (a GuiaConsultaResponseEntity
 * provider) or data (a GuiaMedicoV3Entity detail), and guia takes priority when both are present.
 * init adds one checkbox row per phone and per address to mLlCampos, each tagged with an
 * InfoCorrecoes holding an address index and a label. salvar then walks those rows and gathers the
 * tags of checked boxes into the request entity that matches the source before posting it. A
 * successful reply shows a warning whose confirmation closes the screen.
 */
package br.com.drametec.app.hml;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.core.widget.CompoundButtonCompat;

import br.com.drametec.app.hml.entity.GuiaConsultaResponseEntity;
import br.com.drametec.app.hml.entity.GuiaMedicoReportarErroV3Entity;
import br.com.drametec.app.hml.entity.GuiaMedicoV3Entity;
import br.com.drametec.app.hml.entity.GuiaReportarErroEntity;
import br.com.drametec.app.hml.entity.PostOkEntity;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.IShowWarningMessageCaller;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;
import br.com.drametec.app.hml.helper.ShowWarningMessage;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class GuiaReportarErroActivity extends ProgressAppCompatActivity implements IShowWarningMessageCaller {

    /**
     * Tag of the success warning; onShowWarningMessage closes the screen when it is confirmed.
     */
    private static final int TAG_END = 0;

    private GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador.Prestador mGuia;
    private GuiaMedicoV3Entity.ResponseV3DetalheEntity.Data mData;
    /**
     * Holds the checkbox rows. It stays null when neither extra was supplied, which makes salvar
     * return without doing anything.
     */
    private LinearLayout mLlCampos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guia_reportar_erro, "");

        if(getIntent() != null && getIntent().getExtras() != null){
            if(getIntent().getExtras().getSerializable("guia") != null){
                mGuia = (GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador.Prestador)getIntent().getExtras().getSerializable("guia");
            }
            if(getIntent().getExtras().getSerializable("data") != null){
                mData = (GuiaMedicoV3Entity.ResponseV3DetalheEntity.Data)getIntent().getExtras().getSerializable("data");
            }
        }

        Button buttonEnviar = (Button) findViewById(R.id.btn_enviar);
        buttonEnviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                salvar();
            }
        });

        init();
    }

    private void init(){
        if(mGuia != null){
            mLlCampos = (LinearLayout) findViewById(R.id.ll_reportar_erro);
            // indice is the address's position in mGuia.enderecos, so each phone row of an address
            // shares its index with that address's own row, e.g. 0 for the first address and 1 for
            // the second.
            int indice = 0;
            for (GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador.Prestador.Enderecos en : mGuia.enderecos){
                // Phone labels restart at 1 for each address.
                int z = 1;
                for (GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador.Prestador.Enderecos.Telefone t : en.fonesWhatsApp){
                    GuiaReportarErroEntity.InfoCorrecoes infoCorrecoes = new GuiaReportarErroEntity.InfoCorrecoes(indice, "Telefone atual "+z);
                    createReportarErro("Telefone incorreto: "+t.numero, infoCorrecoes, mLlCampos, false);
                    z++;
                }
                // The address row follows that address's phones and is the only row with its
                // bottom divider shown, which visually separates one address group from the next.
                GuiaReportarErroEntity.InfoCorrecoes infoCorrecoes = new GuiaReportarErroEntity.InfoCorrecoes(indice, "Endereco atual");
                createReportarErro("Endereço incorreto: "+en.enderecoFormatado, infoCorrecoes, mLlCampos, true);
                indice++;
            }
        } else if (mData != null) {
            mLlCampos = (LinearLayout) findViewById(R.id.ll_reportar_erro);
            for (GuiaMedicoV3Entity.Enderecos en : mData.enderecos){
                // z advances only when a phone is present, so labels stay consecutive. With no
                // main phone but a secondary and a WhatsApp number, the labels become Telefone
                // atual 1 and Telefone atual 2.
                int z = 1;
                if(en.fonePrincipal != null && !en.fonePrincipal.isEmpty()){
                    // In this branch the index is the address's own id parsed as an int, so a
                    // non-numeric id throws NumberFormatException.
                    GuiaReportarErroEntity.InfoCorrecoes infoCorrecoes = new GuiaReportarErroEntity.InfoCorrecoes(Integer.parseInt(en.id), "Telefone atual "+z);
                    createReportarErro("Telefone incorreto: " + en.fonePrincipal, infoCorrecoes, mLlCampos, false);
                    z++;
                }
                if(en.foneSecundario != null && !en.foneSecundario.isEmpty()){
                    GuiaReportarErroEntity.InfoCorrecoes infoCorrecoes = new GuiaReportarErroEntity.InfoCorrecoes(Integer.parseInt(en.id), "Telefone atual "+z);
                    createReportarErro("Telefone incorreto: " + en.foneSecundario, infoCorrecoes, mLlCampos, false);
                    z++;
                }
                // This is the last phone slot, so z needs no further increment.
                if(en.foneWhatsapp != null && !en.foneWhatsapp.isEmpty()){
                    GuiaReportarErroEntity.InfoCorrecoes infoCorrecoes = new GuiaReportarErroEntity.InfoCorrecoes(Integer.parseInt(en.id), "Telefone atual "+z);
                    createReportarErro("Telefone incorreto: " + en.foneWhatsapp, infoCorrecoes, mLlCampos, false);
                }

                GuiaReportarErroEntity.InfoCorrecoes infoCorrecoes = new GuiaReportarErroEntity.InfoCorrecoes(Integer.parseInt(en.id), "Endereco atual");
                createReportarErro("Endereço incorreto: "+en.getEderecoFormatado(), infoCorrecoes, mLlCampos, true);
            }
        }
    }

    public void setCheckBoxColor(CheckBox checkBox, int checkedColor, int unCheckedColor) {
        // ColorStateList picks the first state set that matches, and an empty set matches every
        // state. The checked entry must therefore come before the catch-all unchecked entry, or
        // checked boxes would get the unchecked colour.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_checked}, // checked
                new int[]{} // unchecked
        };

        int[] colors = new int[]{
                checkedColor,
                unCheckedColor
        };

        CompoundButtonCompat.setButtonTintList(checkBox, new ColorStateList(states, colors));

    }

    private void createReportarErro(String text, GuiaReportarErroEntity.InfoCorrecoes infoCorrecoes, LinearLayout linearLayout, boolean space){
        // Empty text produces no row.
        if(!TextUtils.isEmpty(text)){

            // Inflated without a parent; the row becomes part of the screen only through the
            // addView below.
            LinearLayout item = (LinearLayout)((LayoutInflater) getContext().
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                    inflate(R.layout.layout_reportar_erro, null, false);

            CheckBox checkBox = (CheckBox)item.findViewById(R.id.chk);
            // salvar reads this tag back to build the request, so every row it inspects depends on
            // carrying an InfoCorrecoes here.
            checkBox.setTag(infoCorrecoes);
            checkBox.setText(text);

            item.findViewById(R.id.divider_bottom).setVisibility(space?View.VISIBLE:View.GONE);

            linearLayout.addView(item);
        }
    }

    private void salvar(){
        // With no rows nothing can be selected, so no request is sent and no warning is shown.
        if(mLlCampos == null || mLlCampos.getChildCount() == 0)
            return;

        // Same precedence as init: guia wins when both sources are set.
        if(mGuia != null){
            GuiaReportarErroEntity entity = new GuiaReportarErroEntity(mGuia);
            for (int i = 0; i < mLlCampos.getChildCount() ; i++){
                View item = mLlCampos.getChildAt(i);
                CheckBox checkBox = (CheckBox) item.findViewById(R.id.chk);
                // Rows without a chk view are skipped, as are unchecked boxes.
                if(checkBox != null && checkBox.isChecked()){
                    entity.infoCorrecoes.add((GuiaReportarErroEntity.InfoCorrecoes)checkBox.getTag());
                }
            }

            // With no box checked, the user is asked to select an item and nothing is sent.
            if(entity.infoCorrecoes.size() > 0){
                mGlobals.openProgressDialog(this, null, getString(R.string.wait));
                // This endpoint also receives Globals.hashLogin alongside the entity.
                mGlobals.mSyncService.postGuiaMedicoNacionalReportarErroPrestador(Globals.hashLogin, entity, new Callback<PostOkEntity>() {
                    @Override
                    public void success(PostOkEntity entity, Response response) {
                        mGlobals.closeProgressDialog();
                        // Only Result 1 passes TAG_END and this activity as the caller, so only
                        // success closes the screen after the message. Any other result leaves the
                        // form open for another attempt.
                        if(entity.Result == 1){
                            new ShowWarningMessage(GuiaReportarErroActivity.this, entity.Message, TAG_END, GuiaReportarErroActivity.this);
                        }else{
                            new ShowWarningMessage(GuiaReportarErroActivity.this, entity.Message);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        mGlobals.closeProgressDialog();
                        // Request errors are reported through mGlobals, and the form stays open
                        // with its selections.
                        mGlobals.showMessageService(GuiaReportarErroActivity.this, error);
                    }
                });
            }else {
                new ShowWarningMessage(this, getString(R.string.selecione_um_item));
            }
        }else{
            // Reaching this branch means mData is set, because mLlCampos is assigned only when
            // mGuia or mData was present and the guia case is handled above.
            GuiaMedicoReportarErroV3Entity entityV3 = new GuiaMedicoReportarErroV3Entity(mData);
            // idPrestador arrives as a string and is parsed here, so a non-numeric value throws
            // NumberFormatException.
            entityV3.idPrestador = Integer.parseInt(mData.idPrestador);
            for (int i = 0; i < mLlCampos.getChildCount() ; i++){
                View item = mLlCampos.getChildAt(i);
                CheckBox checkBox = (CheckBox) item.findViewById(R.id.chk);
                if(checkBox != null && checkBox.isChecked()){
                    // Each checked row becomes one EnderecosIncorretos built from its tag's
                    // address id and label, e.g. a tag (15, Telefone atual 2) yields an entry with
                    // those two values.
                    entityV3.enderecosIncorretos.add(
                            new GuiaMedicoReportarErroV3Entity.EnderecosIncorretos(((GuiaReportarErroEntity.InfoCorrecoes)checkBox.getTag()).indice, ((GuiaReportarErroEntity.InfoCorrecoes) checkBox.getTag()).itemCorrecao)
                    );
                }
            }

            if(entityV3.enderecosIncorretos.size() > 0){
                mGlobals.openProgressDialog(this, null, getString(R.string.wait));
                // Unlike the guia branch, this endpoint is called without the login hash.
                mGlobals.mSyncService.postGuiaMedicoReportarErroPrestador(entityV3, new Callback<PostOkEntity>() {
                    @Override
                    public void success(PostOkEntity entity, Response response) {
                        mGlobals.closeProgressDialog();
                        // As in the guia branch, only Result 1 attaches TAG_END, so only success
                        // leads to the screen closing.
                        if(entity.Result == 1){
                            new ShowWarningMessage(GuiaReportarErroActivity.this, entity.Message, TAG_END, GuiaReportarErroActivity.this);
                        }else{
                            new ShowWarningMessage(GuiaReportarErroActivity.this, entity.Message);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        mGlobals.closeProgressDialog();
                        mGlobals.showMessageService(GuiaReportarErroActivity.this, error);
                    }
                });
            }else {
                new ShowWarningMessage(this, getString(R.string.selecione_um_item));
            }
        }
    }


    @Override
    public void onShowWarningMessage(int tag, Object object) {
        switch (tag){
            case TAG_END:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onShowWarningCopy(int tag, Object data) {

    }

    @Override
    public void onShowWarningShare(int tag, Object data) {

    }
}
