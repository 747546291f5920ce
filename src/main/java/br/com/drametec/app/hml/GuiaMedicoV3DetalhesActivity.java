/*
 * Builds the detail screen for one healthcare provider passed in as a serializable extra under
 * "guia", reading only the first entry of its Data list. onCreate reads the extra, logs an
 * analytics event, then calls init, which fills two containers: one with general fields and one
 * with a repeated block for each address. Every row is a small inflated layout appended in order,
 * and empty values are skipped, so each label appears only with its value. Each address block ends
 * with a button row: one button opens a phone/WhatsApp chooser and one opens a map screen, and
 * both find their address through the view tag. The options menu shares a text summary, opens the
 * accepted-plans screen or opens the error-report screen, all reading the same mGuia field set in
 * onCreate.
 */
package br.com.drametec.app.hml;

import android.Manifest;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.drametec.app.hml.dialog.RecursoProprioUnimedDialog;
import br.com.drametec.app.hml.dialog.UrgenciaEmergenciaDialog;
import br.com.drametec.app.hml.entity.GuiaConsultaResponseEntity;
import br.com.drametec.app.hml.entity.GuiaMedicoV3Entity;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.IShowDialogListCaller;
import br.com.drametec.app.hml.helper.Phone;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;
import br.com.drametec.app.hml.helper.ShareHelper;
import br.com.drametec.app.hml.helper.ShowDialogListIcon;
import br.com.drametec.app.hml.helper.ShowWarningMessage;

import com.devs.vectorchildfinder.VectorChildFinder;

import java.util.List;

public class GuiaMedicoV3DetalhesActivity extends ProgressAppCompatActivity{

    /**
     * Provider detail read from the intent. It stays null when the intent has no extras, and init
     * then adds no content. The menu handlers and getShareText read Data.get(0) from it.
     */
    private GuiaMedicoV3Entity.ResponseV3DetalheEntity mGuia;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guia_medico_v3_detalhe, "");
        findViewById(R.id.image_favorito).setVisibility(View.GONE);
        if (getIntent() != null && getIntent().getExtras() != null){
            // A missing "guia" key yields null here rather than an exception.
            mGuia = (GuiaMedicoV3Entity.ResponseV3DetalheEntity) getIntent().getExtras().getSerializable("guia");
        }
        Globals.logEventAnalytics(getResources().getString(R.string.action_sucess),
                getResources().getString(R.string.action),
                getResources().getString(R.string.analytics_guia_medico_visualizou_detalhes), true, this);
        // Must run after mGuia is assigned, because init reads it.
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.guia_detalhes, menu);
        // The item at position 1 is hidden every time the menu is built. Which action sits there
        // depends on the order in the menu resource.
        menu.getItem(0);
        MenuItem planos = menu.getItem(1);
        if (planos != null) planos.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item){
        final int id = item.getItemId();

        if (id == R.id.action_share) {
            // The shared text is rebuilt from mGuia on each tap by getShareText.
            ShareHelper.share(this, getShareText(), getString(R.string.app_name));
            Globals.logEventAnalytics(getResources().getString(R.string.action_sucess),
                    getResources().getString(R.string.action),
                    getResources().getString(R.string.analytics_guia_medico_compartilhou_detalhes), false, this);
            return true;
        }
        if (id == R.id.action_planos) {
            Intent guiaPlanosAtendidosActivity = new Intent(this, GuiaPlanosAtendidosActivity.class);
            // Only the origin unit code and the provider id from the first Data entry are sent;
            // the plans screen works from these two keys.
            guiaPlanosAtendidosActivity.putExtra("unimedId", mGuia.Data.get(0).cdUnimedOrigem);
            guiaPlanosAtendidosActivity.putExtra("prestadorId", mGuia.Data.get(0).idPrestador);
            startActivity(guiaPlanosAtendidosActivity);
            return true;
        }
        if (id == R.id.action_erro) {
            Intent guiaReportarErroActivity = new Intent(this, GuiaReportarErroActivity.class);
            // The whole first Data entry goes as one extra, so its type must be storable in an
            // Intent.
            guiaReportarErroActivity.putExtra("data", mGuia.Data.get(0));
            startActivity(guiaReportarErroActivity);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    @Override
    public void onLowMemory(){
        super.onLowMemory();
    }

    /**
     * Fills the screen once from mGuia.Data.get(0): header and badges, then the general fields
     * into ll_campos, then one block per address into ll_enderecos. Views are appended, so the
     * order of the calls is the on-screen order.
     */
    private void init(){
        if (mGuia != null){
            LinearLayout llCampos = findViewById(R.id.ll_campos);
            LinearLayout llEnderecos = findViewById(R.id.ll_enderecos);

            ((TextView) findViewById(R.id.txt_nome)).setText(mGuia.Data.get(0).nmPrestador);
            ImageView imgUnimed = findViewById(R.id.img_unimed);
            ImageView imgUrgEmergencia = findViewById(R.id.img_urg_emergencia);
            // Both listeners are attached unconditionally; the visibility set below decides
            // whether the icons can be tapped.
            imgUnimed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RecursoProprioUnimedDialog.newInstance().show(getSupportFragmentManager(), "RecursoProprioUnimedDialog");
                }
            });
            imgUrgEmergencia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UrgenciaEmergenciaDialog.newInstance().show(getSupportFragmentManager(), "UrgenciaEmergenciaDialog");
                }
            });
            if (mGuia.Data.get(0).flags != null){
                if (mGuia.Data.get(0).flags.flRecursoUnimed){
                    imgUnimed.setVisibility(View.VISIBLE);
                }else{
                    imgUnimed.setVisibility(View.GONE);
                }
                // The vector's child named "path" is recoloured red before the icon is shown.
                // Visibility is set only after the recolour succeeds; if it throws, the icon keeps
                // the visibility the layout gave it.
                if (mGuia.Data.get(0).flags.flUrgEmerg){
                    try {
                        VectorChildFinder vector = new VectorChildFinder(this, R.drawable.ic_main_new_urgencia_emergencia, imgUrgEmergencia);
                        vector.findPathByName("path").setFillColor(getResources().getColor(R.color.background_color_red));
                        imgUrgEmergencia.setVisibility(View.VISIBLE);
                    } catch (Exception ignored) { }
                }else{
                    imgUrgEmergencia.setVisibility(View.GONE);
                }
            }
            else{
                imgUrgEmergencia.setVisibility(View.GONE);
                imgUnimed.setVisibility(View.GONE);
            }

            // Reuses the static badge builder, which clears ll_qualificacao and hides it when
            // there is nothing to show.
            GuiaMedicoV3DetalhesActivity.createListQualificacao(this, mGuia.Data.get(0).flags, findViewById(R.id.ll_qualificacao));

            // setTexto drops empty or null values, so a field without data adds neither label nor
            // value.
            setTexto(getString(R.string.razao_social), null, mGuia.Data.get(0).razaoSocial, llCampos, true);
            // The CNPJ row depends on razaoSocial being non-null, not non-empty; setTexto still
            // drops an empty cpfCnpj.
            if (mGuia.Data.get(0).razaoSocial != null) {
                setTexto(getString(R.string.cnpj_), null, mGuia.Data.get(0).cpfCnpj, llCampos, true);
            }
            // The council text is appended with no separator: "Ana" and "CRM 123" give "AnaCRM
            // 123".
            if (mGuia.Data.get(0).diretorTecnico != null && mGuia.Data.get(0).diretorTecnico.length() > 0){
                String diretorTecnico = mGuia.Data.get(0).diretorTecnico;
                if (mGuia.Data.get(0).conselhoProf != null && mGuia.Data.get(0).conselhoProf.length() > 0) {
                    diretorTecnico += mGuia.Data.get(0).conselhoProf;
                }
                setTexto(getString(R.string.diretor_tecnico), null, diretorTecnico, llCampos, true);
            }
            setTexto(getString(R.string.unimed_credenciada), null, mGuia.Data.get(0).unimedCredenciada, llCampos, true);
            setTexto(getString(R.string.dados_atualizados_em), null, mGuia.Data.get(0).dtUltimaAtualizacao, llCampos, true);
            // Replacing null with "" has the same effect as passing null, because setTexto skips
            // empty text.
            setTexto(getString(R.string.tipo_prestador), null, (mGuia.Data.get(0).tipoPrestadorNome != null ? mGuia.Data.get(0).tipoPrestadorNome : ""), llCampos, true);
            setTexto(getString(R.string.observacao), null, (!TextUtils.isEmpty(mGuia.Data.get(0).observacao) ? mGuia.Data.get(0).observacao : ""), llCampos, true);

            // enderecos is iterated without a null check, so it must be non-null. The network
            // title, establishment type, specialties and areas come from the provider, not the
            // address, so they repeat identically in every address block.
            for (GuiaMedicoV3Entity.Enderecos enderecos : mGuia.Data.get(0).enderecos){
                createListTitulo(mGuia.Data.get(0).tipoRede, llEnderecos);
                if (mGuia.Data.get(0).tipoPrestadorNome != null){
                    setTexto(getString(R.string.tipo_estabelecimento), null, mGuia.Data.get(0).tipoPrestadorNome, llEnderecos, true);
                }
                if (enderecos.getServicosFormatados() != null && enderecos.getServicosFormatados().length() > 0){
                    setTexto(getString(R.string.servicos_s), null, enderecos.getServicosFormatados(), llEnderecos, true);
                }
                // The result's length() is read directly, so getEspecialidadesFormatadas must
                // return a non-null string; the same holds for getAreasFormatadas below.
                if (mGuia.Data.get(0).getEspecialidadesFormatadas().length() > 0) {
                    setTexto(getString(R.string.especialidade_s), null, mGuia.Data.get(0).getEspecialidadesFormatadas(), llEnderecos, true);
                }
                if (mGuia.Data.get(0).getAreasFormatadas().length() > 0) {
                    setTexto(getString(R.string.area_s_atuacao), null, mGuia.Data.get(0).getAreasFormatadas(), llEnderecos, true);
                }
                setTexto(getString(R.string.endereco_s), null, enderecos.getEderecoFormatado(), llEnderecos, true);
                if (!TextUtils.isEmpty(enderecos.complemento)) {
                    setTexto(getString(R.string.complemento), null, enderecos.complemento, llEnderecos, true);
                }
                // The button row is appended last, so it closes each address block.
                createBotoes(enderecos, llEnderecos);
            }
        }
    }

    /**
     * Adds a label row followed by a value row, but only when texto is non-empty; otherwise it
     * adds nothing. Every caller in this class passes a null list, so the value comes from texto.
     */
    private void setTexto(final String label, final List<GuiaConsultaResponseEntity.InfoEntity> list, final String texto, final LinearLayout layout, final boolean padding) {
        if (!TextUtils.isEmpty(texto)) {
            createListLabel(label, layout, padding);
            createList(list, texto, layout, padding);
        }
    }

    /**
     * Adds value rows to layout. Non-empty texto gives a single row; otherwise one row is added
     * for each InfoEntity name in list. With padding, rows get 10 left and right and 5 bottom.
     */
    private void createList(final List<GuiaConsultaResponseEntity.InfoEntity> list, final String texto, final LinearLayout layout, final boolean padding) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (!TextUtils.isEmpty(texto)) {

            // Inflated with no parent, so the XML root's layout_ attributes are ignored and
            // addView applies default layout params.
            LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.layout_value, null, false);
            if (padding) {
                ll.setPadding(getResources().getDimensionPixelOffset(R.dimen.padding_10), 0, getResources().getDimensionPixelOffset(R.dimen.padding_10), getResources().getDimensionPixelOffset(R.dimen.padding_5));
            }
            TextView value = ll.findViewById(R.id.txt_value);
            RelativeLayout rlEndereco = ll.findViewById(R.id.rl_endereco);
            // The address part of the shared value layout is hidden because these rows show plain
            // text only.
            rlEndereco.setVisibility(View.GONE);

            value.setText(texto);
            value.setVisibility(View.VISIBLE);

            layout.addView(ll);

        } else if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                GuiaConsultaResponseEntity.InfoEntity info = list.get(i);

                LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.layout_value, null, false);
                if (padding) {
                    ll.setPadding(getResources().getDimensionPixelOffset(R.dimen.padding_10), 0, getResources().getDimensionPixelOffset(R.dimen.padding_10), getResources().getDimensionPixelOffset(R.dimen.padding_5));
                }
                TextView value = ll.findViewById(R.id.txt_value);
                RelativeLayout rlEndereco = ll.findViewById(R.id.rl_endereco);
                rlEndereco.setVisibility(View.GONE);

                value.setText(info.nome);
                value.setVisibility(View.VISIBLE);

                layout.addView(ll);

            }
        }
    }

    /**
     * Adds a label row for non-empty text. Its padding has no bottom, so the value row added next
     * sits directly under it.
     */
    private void createListLabel(final String texto, final LinearLayout layout, final boolean padding) {
        if (!TextUtils.isEmpty(texto)) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.layout_label, null, false);
            if (padding) {
                ll.setPadding(getResources().getDimensionPixelOffset(R.dimen.padding_10), 0, getResources().getDimensionPixelOffset(R.dimen.padding_10), 0);
            }
            TextView txt_label = ll.findViewById(R.id.txt_label);
            txt_label.setText(texto);
            layout.addView(ll);
        }
    }

    /**
     * Adds a section title row, always padded, and skips it when texto is empty. In init this is
     * the network name, so a provider without one gets no title per address.
     */
    private void createListTitulo(final String texto, final LinearLayout layout) {
        if (!TextUtils.isEmpty(texto)) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.layout_title, null, false);
            ll.setPadding(getResources().getDimensionPixelOffset(R.dimen.padding_10), 0, getResources().getDimensionPixelOffset(R.dimen.padding_10), getResources().getDimensionPixelOffset(R.dimen.padding_5));

            TextView txt_label = ll.findViewById(R.id.txt_titulo);
            txt_label.setText(texto);
            layout.addView(ll);
        }
    }

    /**
     * Adds the contact/map row for an address only when it has at least one of the three numbers.
     * The phone button shows the main number if present, else the secondary one; the WhatsApp
     * number is the fallback label and sets the WhatsApp icon.
     */
    private void createBotoes(final GuiaMedicoV3Entity.Enderecos enderecos, final LinearLayout layout) {

        if (enderecos != null && (!TextUtils.isEmpty(enderecos.fonePrincipal) || !TextUtils.isEmpty(enderecos.foneSecundario) || !TextUtils.isEmpty(enderecos.foneWhatsapp))) {

            String telefone = "";
            if (!TextUtils.isEmpty(enderecos.fonePrincipal)) {
                telefone = enderecos.fonePrincipal;
            } else if (!TextUtils.isEmpty(enderecos.foneSecundario)) {
                telefone = enderecos.foneSecundario;
            }

            String whatsApp = "";
            if (!TextUtils.isEmpty(enderecos.foneWhatsapp)) {
                whatsApp = enderecos.foneWhatsapp;
            }

            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.layout_guia_botoes, null, false);

            if (!TextUtils.isEmpty(telefone) || !TextUtils.isEmpty(whatsApp)) {
                ll.setPadding(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.padding_10));

                LinearLayout llTelefone = ll.findViewById(R.id.ll_telefone);
                // The tag carries the address so the shared-style listener can read it back from
                // the clicked view.
                llTelefone.setTag(enderecos);
                ((TextView) ll.findViewById(R.id.txt_telefone)).setText(!TextUtils.isEmpty(telefone) ? telefone : whatsApp);
                ((ImageView) ll.findViewById(R.id.img_telefone)).setImageResource((!TextUtils.isEmpty(telefone) ? R.drawable.ic_main_new_contatos_white : R.drawable.ic_whats_app));
                llTelefone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping opens the chooser or calls directly, depending on how many
                        // numbers the address has.
                        openSelecaoTelefones((GuiaMedicoV3Entity.Enderecos) v.getTag());
                    }
                });
            }

            LinearLayout llMapa = ll.findViewById(R.id.ll_mapa);
            llMapa.setTag(enderecos);
            // The map button is wired whenever the row is added. It sends both the full provider
            // and the tapped address, so the map screen receives them as separate extras.
            llMapa.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GuiaMedicoV3Entity.Enderecos enderecos = (GuiaMedicoV3Entity.Enderecos) v.getTag();
                    if (enderecos != null) {
                        Intent guiaMapa = new Intent(GuiaMedicoV3DetalhesActivity.this, GuiaMapaActivity.class);
                        guiaMapa.putExtra("guia", mGuia);
                        guiaMapa.putExtra("endereco", enderecos);
                        startActivity(guiaMapa);
                    }
                }
            });

            // The row is appended only inside the outer check; addresses without any number get no
            // map button either.
            layout.addView(ll);
        }
    }

    /**
     * Counts the non-empty numbers. With two or more, it builds the parallel arrays items, icons
     * and values in a fixed order (main, secondary, WhatsApp) and shows a chooser dialog. With
     * one, it acts on it directly. For example, main and WhatsApp only gives cont 2, items [main,
     * WhatsApp] and values ["t", "w"].
     */
    private void openSelecaoTelefones(final GuiaMedicoV3Entity.Enderecos enderecos){
        if (enderecos != null) {
            int cont = 0;
            cont += (!TextUtils.isEmpty(enderecos.fonePrincipal) ? 1:0);
            cont += (!TextUtils.isEmpty(enderecos.foneSecundario) ? 1:0);
            cont += (!TextUtils.isEmpty(enderecos.foneWhatsapp) ? 1:0);
            if (cont > 1){

                // All three arrays are sized to cont, and each filled slot advances pos, so pos
                // ends equal to cont and no slot stays null.
                CharSequence[] items = new CharSequence[cont];
                int[] icons = new int[cont];
                String[] values = new String[cont];
                int pos = 0;

                if (!TextUtils.isEmpty(enderecos.fonePrincipal)){
                    items[pos] = enderecos.fonePrincipal;
                    icons[pos] = R.drawable.ic_maps_local_phone;
                    values[pos] = "t";
                    pos++;
                }

                if (!TextUtils.isEmpty(enderecos.foneSecundario)){
                    items[pos] = enderecos.foneSecundario;
                    icons[pos] = R.drawable.ic_maps_local_phone;
                    values[pos] = "t";
                    pos++;
                }

                if (!TextUtils.isEmpty(enderecos.foneWhatsapp)){
                    items[pos] = enderecos.foneWhatsapp;
                    icons[pos] = R.drawable.ic_whats_app;
                    values[pos] = "w"; // whats
                    pos++;
                }

                // The values array is handed to the dialog and comes back as data1. The tag at the
                // chosen index picks WhatsApp for "w"; any other tag places a call with the
                // returned data string.
                new ShowDialogListIcon(this, getString(R.string.telefone_s), new IShowDialogListCaller() {
                    @Override
                    public void onShowSelectedIndex(int index, String data, Object data1, int data2) {
                        String[] values = (String[]) data1;
                        if (values != null &&  values[index].equals("w")){
                            Phone.openWhatsApp(GuiaMedicoV3DetalhesActivity.this, data);
                        } else{
                            startLigacao(data);
                        }
                    }
                    @Override
                    public Context getContext() {
                        return GuiaMedicoV3DetalhesActivity.this;
                    }
                }, items, icons, values, 0);

            } else {
                // With a single number, a voice number is dialed, preferring main over secondary;
                // otherwise the WhatsApp number is formatted and opened.
                if (!TextUtils.isEmpty(enderecos.fonePrincipal) || !TextUtils.isEmpty(enderecos.foneSecundario)) {
                    startLigacao(!TextUtils.isEmpty(enderecos.fonePrincipal) ? enderecos.fonePrincipal : enderecos.foneSecundario);
                }else  if (!TextUtils.isEmpty(enderecos.foneWhatsapp)){
                    Phone.openWhatsApp(GuiaMedicoV3DetalhesActivity.this, Phone.format(enderecos.foneWhatsapp));
                }
            }
        }
    }

    /**
     * Tries to dial the formatted number. On failure, if neither READ_PHONE_STATE nor
     * READ_PHONE_NUMBERS is granted, both are requested with request code 0; if at least one is
     * granted, a warning is shown instead. Only a successful open logs the call analytics event.
     */
    private void startLigacao(String telefone){
        if (!Phone.openPhone(this, Phone.format(telefone))) {
            if (!Globals.checkPermission(this, Manifest.permission.READ_PHONE_STATE) && !Globals.checkPermission(this, Manifest.permission.READ_PHONE_NUMBERS)) {
                Globals.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS}, 0);
            } else {
                new ShowWarningMessage(this, getString(R.string.falhar_ao_realizar_ligacao));
            }
        } else {
            Globals.logEventAnalytics(getResources().getString(R.string.action_sucess),
                    getResources().getString(R.string.action),
                    getResources().getString(R.string.analytics_guia_medico_ligou), false, this);
        }
    }

    /**
     * Builds the share text: a header, then blocks separated by a blank line. These are the
     * provider name with council text appended, the primary specialty with its registration text
     * appended, and each address numbered from cont with its phones. Two addresses give "… 1: …"
     * then "… 2: …".
     */
    private String getShareText() {
        int cont = 1;
        String str = getResources().getString(R.string.guia_medico_nacional_unimed);
        // The name block, and so its council suffix, is added only for a non-empty name.
        if (mGuia.Data.get(0).nmPrestador != null && mGuia.Data.get(0).nmPrestador.length() > 0) {
            str += "\n\n" + getResources().getString(R.string.prestador) + ": " + mGuia.Data.get(0).nmPrestador;
            if (mGuia.Data.get(0).conselhoProf != null && mGuia.Data.get(0).conselhoProf.length() > 0) {
                str += mGuia.Data.get(0).conselhoProf;
            }
        }
        if (mGuia.Data.get(0).espPrim != null && mGuia.Data.get(0).espPrim.length() > 0) {
            str += "\n\n" + getResources().getString(R.string.especialidade) + ": " + mGuia.Data.get(0).espPrim;
            if (mGuia.Data.get(0).rceEspecPrim != null && mGuia.Data.get(0).rceEspecPrim.length() > 0) {
                str += mGuia.Data.get(0).rceEspecPrim;
            }
        }
        // As in init, enderecos must be non-null for this loop.
        for (GuiaMedicoV3Entity.Enderecos endereco : mGuia.Data.get(0).enderecos){
            str += "\n\n" + getResources().getString(R.string.endereco_sem_dois_pontos) + " " + cont + ": " + endereco.getEderecoFormatado();
            if (!TextUtils.isEmpty(endereco.fonePrincipal)) {
                str += "\n\n" + getResources().getString(R.string.telefone) + ": " + endereco.fonePrincipal;
            }
            if (!TextUtils.isEmpty(endereco.foneSecundario)) {
                str += "\n\n" + getResources().getString(R.string.telefone) + ": " + endereco.foneSecundario;
            }
            if (!TextUtils.isEmpty(endereco.foneWhatsapp)) {
                str += "\n\n" + getResources().getString(R.string.whatsapp) + ": " + endereco.foneWhatsapp;
            }
            // Increments after each address so numbering starts at 1 and follows list order.
            cont++;
        }
        return str;
    }

    /**
     * Shows one badge for each true flag, in a fixed order, inside linearParent. Clearing the
     * container first keeps repeated calls from duplicating badges. The container is hidden when
     * flags is null or no flag is set. It is static and takes a Context, so it does not depend on
     * this activity's state.
     */
    public static void createListQualificacao(Context context, GuiaMedicoV3Entity.Flags flags, LinearLayout linearParent) {
        linearParent.removeAllViews();
        if (flags != null){
            // Made visible up front; show records whether any badge was added, and the check at
            // the end hides the container again if none was.
            linearParent.setVisibility(View.VISIBLE);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            boolean show = false;
            if (flags.flProgAcreditacao){
                // Each badge inflates its own layout instance, because one view cannot be added to
                // a parent twice.
                LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.layout_qualificacao, null, false);
                ((ImageView) ll.findViewById(R.id.img_qualificacao)).setImageResource(R.drawable.ic_qualificacao_a);
                linearParent.addView(ll);
                show = true;
            }
            if (flags.flDoutoradoPosDoutorado){
                LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.layout_qualificacao, null, false);
                ((ImageView) ll.findViewById(R.id.img_qualificacao)).setImageResource(R.drawable.ic_qualificacao_d);
                linearParent.addView(ll);
                show = true;
            }
            if (flags.flEspecialista){
                LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.layout_qualificacao, null, false);
                ((ImageView) ll.findViewById(R.id.img_qualificacao)).setImageResource(R.drawable.ic_qualificacao_e);
                linearParent.addView(ll);
                show = true;
            }
            if (flags.flCertEntidades){
                LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.layout_qualificacao, null, false);
                ((ImageView) ll.findViewById(R.id.img_qualificacao)).setImageResource(R.drawable.ic_qualificacao_g);
                linearParent.addView(ll);
                show = true;
            }
            if (flags.flCertIso){
                LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.layout_qualificacao, null, false);
                ((ImageView) ll.findViewById(R.id.img_qualificacao)).setImageResource(R.drawable.ic_qualificacao_i);
                linearParent.addView(ll);
                show = true;
            }
            if (flags.flComunicEventos){
                LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.layout_qualificacao, null, false);
                ((ImageView) ll.findViewById(R.id.img_qualificacao)).setImageResource(R.drawable.ic_qualificacao_n);
                linearParent.addView(ll);
                show = true;
            }
            if (flags.flPosGraduacao){
                LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.layout_qualificacao, null, false);
                ((ImageView) ll.findViewById(R.id.img_qualificacao)).setImageResource(R.drawable.ic_qualificacao_p);
                linearParent.addView(ll);
                show = true;
            }
            if (flags.flQualiMonitorada){
                LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.layout_qualificacao, null, false);
                ((ImageView) ll.findViewById(R.id.img_qualificacao)).setImageResource(R.drawable.ic_qualificacao_q);
                linearParent.addView(ll);
                show = true;
            }
            if (flags.flResidencia){
                LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.layout_qualificacao, null, false);
                ((ImageView) ll.findViewById(R.id.img_qualificacao)).setImageResource(R.drawable.ic_qualificacao_r);
                linearParent.addView(ll);
                show = true;
            }
            if (flags.flMestrado){
                LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.layout_qualificacao, null, false);
                ((ImageView) ll.findViewById(R.id.img_qualificacao)).setImageResource(R.drawable.ic_qualificacao_m);
                linearParent.addView(ll);
                show = true;
            }
            // Hides the container when all ten flags are false, so an empty badge strip takes no
            // space.
            if (!show){
                linearParent.setVisibility(View.GONE);
            }
        }else{
            linearParent.setVisibility(View.GONE);
        }
    }


}
