/*
 * Exercises the care-finding services: quick and detailed provider search, provider contact and
 * sharing, error reports, served plans, favourites, the dental guide, nearest unit, urgency and
 * contacts. Most tests set the device position with localizacao before the screen that reads it
 * opens, then open a service by number and follow the activities it starts. The mFavoritos field
 * carries the favourites screen from favorito into d6 so it can be resumed after the details
 * screen closes. GeocoderDoAparelho replaces the geocoder only in the test whose Config names it,
 * returning whatever address that test stored in its static field.
 */
package br.com.drametec.app.hml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.drametec.app.hml.fragment.GuiaDentalFragment;
import br.com.drametec.app.hml.fragment.GuiaMedicoV3DetalhadoFragment;
import br.com.drametec.app.hml.helper.FileUtilsHelper;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.layout.EditTextCustom;
import br.com.drametec.app.hml.layout.PesquisaGuiaCustom;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

/** Jobs D1-D10: finding care. */
public class GuiaTest extends JobTestBase {

    /**
     * Set by favorito and read only by d6, which resumes this screen after closing the details.
     */
    private GuiaFavoritosActivity mFavoritos;

    @Test
    public void d1_buscaRapida() {
        MainActivity main = entra(CPF_MARIA, SENHA_MARIA);
        // The dashboard's search box: the microphone while empty, suggestions, then the search.
        PesquisaGuiaCustom painel = main.findViewById(R.id.pesq_guia_medico);
        // While the box is empty its button starts speech recognition.
        painel.getMicrofone().performClick();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, shadowOf(main).getNextStartedActivity().getAction());
        // Typed text brings up suggestions grouped under headings such as "Especialidades".
        painel.getEditText().setText("Cardio");
        espera(() -> textos(main).contains("Especialidades"));
        clica(main, "Cardiologia");
        // With a suggestion chosen, the same button runs the search and opens the providers list.
        painel.getMicrofone().performClick();
        GuiaMedicoV3ListaPrestadoresActivity lista = segue(main, GuiaMedicoV3ListaPrestadoresActivity.class);
        espera(() -> textos(lista).contains("Dr. Ricardo Tavares Nunes"));
        // The specialty limits the results: the providers shown are the two cardiologists, and
        // Camila is not among them.
        assertTrue(textos(lista), textos(lista).contains("Dra. Fernanda Rocha Martins") && !textos(lista).contains("Camila"));

        // Service 2003: the quick tab, at the device's position.
        GuiaMedicoV3DetalhesActivity detalhes = detalhePrestador(main, "Cardiologia", "Dr. Ricardo Tavares Nunes");
        assertTrue(textos(detalhes), textos(detalhes).contains("Ecocardiografia") && textos(detalhes).contains("(51) 3233-9080"));
        // The provider's marker image opens a dialog fragment, found below by its tag.
        detalhes.findViewById(R.id.img_unimed).performClick();
        esperaUmPouco();
        // isAdded shows the dialog fragment was attached to the details screen.
        assertTrue(detalhes.getSupportFragmentManager().findFragmentByTag("RecursoProprioUnimedDialog").isAdded());
    }

    @Test
    public void d2_buscaDetalhada() {
        MainActivity main = abreApp(false);
        GuiaMedicoV3Activity guia = abreServico(main, 2003, GuiaMedicoV3Activity.class);
        // The detailed search is a separate tab, its form in GuiaMedicoV3DetaladoFragment.
        clica(guia, "Busca detalhada");
        View form = fragmento(guia, GuiaMedicoV3DetalhadoFragment.class).getView();
        // Identification by CPF: two contracts, the user picks one.
        ((EditTextCustom) form.findViewById(R.id.edt_cpf)).getEditText().setText(CPF_CARLOS);
        // A CPF with two contracts makes the screen ask which one; the wait is for the dialog
        // listing them.
        espera(() -> textoDoDialogo().contains("Vale Verde Nacional Apartamento + Odonto"));
        // The chosen contract decides the network choices offered further on.
        clica(dialogo(), "Vale Verde Individual Enfermaria");
        escolhe(form, R.id.edt_estado, "Rio Grande do Sul");
        escolhe(form, R.id.edt_cidade, "Canoas");
        escolhe(form, R.id.edt_especialidade, "Pediatria");
        // The city reloads the networks of the client's operator.
        form.findViewById(R.id.tv_ver).performClick();
        // The network list is read after the city is chosen, so the network field is picked last.
        escolhe(form, R.id.edt_rede_referenciada, "Rede Essencial");
        form.findViewById(R.id.button_buscar).performClick();
        GuiaMedicoV3ListaPrestadoresActivity lista = segue(guia, GuiaMedicoV3ListaPrestadoresActivity.class);
        // The list shows the provider with the address in street, complement, district and
        // city/state form.
        esperaTexto(lista, "Dra. Camila Bertolini");
        assertTrue(textos(lista), textos(lista).contains("Rua Tiradentes, 310 sala 12 - Centro - Canoas/RS"));
    }

    @Test
    public void d3_contatoPrestador() {
        MainActivity main = abreApp(false);
        GuiaMedicoV3DetalhesActivity detalhes = detalhePrestador(main, "Fernanda", "Dra. Fernanda Rocha Martins");
        // A phone and a WhatsApp number: the user picks one.
        clica(detalhes, "(51) 3222-4410");
        // The dialog lists the landline and the mobile; the landline opens a tel link with its
        // digits only.
        clica(dialogo(), "(51) 3222-4410");
        assertEquals("tel:5132224410", shadowOf(detalhes).getNextStartedActivity().getDataString());
        clica(detalhes, "(51) 3222-4410");
        // The mobile opens a send link instead, with 55 added before the area code and number.
        clica(dialogo(), "(51) 99123-4410");
        assertEquals("whatsapp://send?phone=5551991234410", shadowOf(detalhes).getNextStartedActivity().getDataString());
        // Sharing wraps a text intent in a chooser; the text must carry the provider's address.
        shadowOf(detalhes).clickMenuItem(R.id.action_share);
        Intent share = shadowOf(detalhes).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT).contains("Rua Padre Chagas"));

        // Tapping "Mapa" starts the map screen, which repeats the full address and keeps the
        // mobile's send button.
        clica(detalhes, "Mapa");
        GuiaMapaActivity mapa = segue(detalhes, GuiaMapaActivity.class);
        assertTrue(textos(mapa), textos(mapa).contains("Rua Padre Chagas, 185, sala 402, Moinhos de Vento"));
        mapa.findViewById(R.id.btn_whatsapp).performClick();
        assertEquals("whatsapp://send?phone=5551991234410", shadowOf(mapa).getNextStartedActivity().getDataString());
    }

    @Test
    public void d4_reportarErro() {
        MainActivity main = entra(CPF_MARIA, SENHA_MARIA);
        GuiaMedicoV3DetalhesActivity detalhes = detalhePrestador(main, "Fernanda", "Dra. Fernanda Rocha Martins");
        // The error report is a menu item on the details screen.
        shadowOf(detalhes).clickMenuItem(R.id.action_erro);
        GuiaReportarErroActivity reportar = segue(detalhes, GuiaReportarErroActivity.class);
        // Each reportable item is shown as its label and current value; one must be ticked before
        // sending.
        clica(reportar, "Telefone incorreto: (51) 99123-4410");
        reportar.findViewById(R.id.btn_enviar).performClick();
        // The thanks dialog appears after the send; confirming it must end the report screen.
        espera(() -> textoDoDialogo().contains("Obrigado"));
        okNoAviso();
        assertTrue(reportar.isFinishing());
    }

    @Test
    public void d5_planosAtendidos() throws Exception {
        MainActivity main = entra(CPF_MARIA, SENHA_MARIA);
        GuiaDetalhesActivity detalhes = favorito(main, "Dra. Fernanda Rocha Martins");
        shadowOf(detalhes).clickMenuItem(R.id.action_planos);
        GuiaPlanosAtendidosActivity planos = segue(detalhes, GuiaPlanosAtendidosActivity.class);
        // Served plans come from the provider's details, each with its registration and status.
        esperaTexto(planos, "Vale Verde Empresarial Apartamento");
        assertTrue(textos(planos), textos(planos).contains("Registro ANS 478912/17-1 - Ativo"));
        clica(planos, "Ver PDF do plano");
        GuiaPlanosAtendidosPdfActivity pdf = segue(planos, GuiaPlanosAtendidosPdfActivity.class);
        Intent visualizador = proxima(pdf);
        assertEquals("application/pdf", visualizador.getType());
        // The plan's registration, slash included, is the file name, so the slash makes it a
        // subfolder under Download.
        assertTrue(visualizador.getDataString(), visualizador.getDataString().endsWith("/Download/478912/17-1"));
        // ISO-8859-1 maps each byte to one character, so the PDF's binary content can be searched
        // for "%PDF" and the embedded provider name without decoding errors.
        String conteudo = new String(Files.readAllBytes(Paths.get(FileUtilsHelper.getPathTo("478912/17-1"))), StandardCharsets.ISO_8859_1);
        assertTrue(conteudo.startsWith("%PDF") && conteudo.contains("Dra. Camila Bertolini"));
    }

    @Test
    public void d6_favoritos() {
        MainActivity main = entra(CPF_MARIA, SENHA_MARIA);
        GuiaDetalhesActivity detalhes = favorito(main, "Dra. Fernanda Rocha Martins");
        assertTrue(textos(detalhes), textos(detalhes).contains("Clínica médica") && textos(detalhes).contains("(51) 3222-4410"));
        // The star unmarks the favourite: back on the list, it is gone; the network tab keeps its own.
        detalhes.findViewById(R.id.image_favorito).performClick();
        // The star's drawable changes only after the unmark is applied, so the wait is on the
        // resource id it was built from.
        espera(() -> estrela(detalhes) == android.R.drawable.btn_star_big_off);
        // Finishing the details and resuming the favourites makes that screen reload its list.
        detalhes.finish();
        retoma(mFavoritos);
        espera(() -> !textos(mFavoritos).contains("Dra. Fernanda Rocha Martins"));
        clica(mFavoritos, "Rede credenciada");
        // The other tab keeps its own favourites, unaffected by the unmark.
        esperaTexto(mFavoritos, "Laboratório Vida Análises Clínicas");
    }

    @Test
    public void d7_guiaDental() {
        MainActivity main = entra(CPF_CARLOS, SENHA_CARLOS);
        // The dental services belong to the contract with dental cover.
        main.findViewById(R.id.tv_trocar_plano).performClick();
        // Switching contracts goes through the same dialog as login with two contracts.
        espera(() -> textoDoDialogo().contains("Vale Verde Nacional Apartamento + Odonto"));
        clica(dialogo(), "Vale Verde Nacional Apartamento + Odonto");
        // The switch is finished once the global login holds the card of the chosen contract.
        espera(() -> "0062300000056014".equals(Globals.mLogin.Data.carteira));

        // The dental guide is opened only after the switch, so it reads the contract with dental
        // cover.
        GuiaDentalActivity guia = abreServico(main, 2601, GuiaDentalActivity.class);
        View form = fragmento(guia, GuiaDentalFragment.class).getView();
        escolhe(form, R.id.edt_cidade, "Porto Alegre");
        form.findViewById(R.id.button_buscar).performClick();
        GuiaDentalConsultaActivity lista = segue(guia, GuiaDentalConsultaActivity.class);
        esperaTexto(lista, "Dr. Gustavo Henrique Prado");
        clica(lista, "Dr. Gustavo Henrique Prado");
        GuiaDentalDetalhesActivity detalhes = segue(lista, GuiaDentalDetalhesActivity.class);
        assertTrue(textos(detalhes), textos(detalhes).contains("Rua Dona Laura, 320"));
        detalhes.findViewById(R.id.image_favorito).performClick();
        // Marking on the details screen turns the star on.
        espera(() -> estrela(detalhes) == android.R.drawable.btn_star_big_on);

        // Service 2603: the dental favourites, the new one with the one the user had.
        GuiaDentalConsultaActivity favoritos = abreServico(main, 2603, GuiaDentalConsultaActivity.class);
        // The dental favourites list shows the newly marked dentist alongside the one saved
        // before.
        esperaTexto(favoritos, "Dr. Gustavo Henrique Prado");
        assertTrue(textos(favoritos), textos(favoritos).contains("Odonto Sorriso Canoas") && textos(favoritos).contains("Favoritos"));
    }

    @Test
    public void d8_unidadeMaisProxima() {
        // The position is set before the app opens, so the first screen that reads it already
        // finds it.
        localizacao(-29.9178, -51.1839);
        MainActivity main = abreApp(false);
        UnimedMaisProximaActivity unidades = abreServico(main, 2023, UnimedMaisProximaActivity.class);
        // The city at the device's position, then another one through the field's arrow.
        esperaTexto(unidades, "Vale Verde Saúde - Canoas");
        // The arrow control is used instead of the text field; the filter text "Caxias" differs
        // from the option picked.
        escolhe(((EditTextCustom) unidades.findViewById(R.id.edt_cidade)).getDown(), "Caxias", "Caxias do Sul - RS");
        esperaTexto(unidades, "Vale Verde Saúde - Caxias do Sul");
        // The unit's phone opens a tel link with its digits only.
        clica(unidades, "(54) 3210-6250");
        assertEquals("tel:5432106250", shadowOf(unidades).getNextStartedActivity().getDataString());
        clica(unidades, "Ver no mapa");
        GuiaMapaActivity mapa = segue(unidades, GuiaMapaActivity.class);
        assertTrue(textos(mapa), textos(mapa).contains("Rua Os Dezoito do Forte, 1500, São Pelegrino") && textos(mapa).contains("Caxias do Sul / RS"));
    }

    @Test
    @Config(shadows = GeocoderDoAparelho.class)
    public void d9_urgencia() {
        // Logged in before the position is set; the urgency screen, opened afterwards, is what
        // reads it.
        MainActivity main = entra(CPF_MARIA, SENHA_MARIA);
        localizacao(-30.0346, -51.2177);
        // The static address is what the shadow's getFromLocation returns to the urgency screen,
        // whatever coordinates it asks about.
        GeocoderDoAparelho.sEndereco = new Address(new Locale("pt", "BR"));
        GeocoderDoAparelho.sEndereco.setLocality("Porto Alegre");
        GeocoderDoAparelho.sEndereco.setAdminArea("Rio Grande do Sul");
        GeocoderDoAparelho.sEndereco.setLatitude(-30.0346);
        GeocoderDoAparelho.sEndereco.setLongitude(-51.2177);
        // The urgency screen is opened after position and address are set.
        UrgenciaActivity urgencia = abreServico(main, 2004, UrgenciaActivity.class);
        // SOS within the coverage area, then the 24h providers nearest first.
        esperaTexto(urgencia, "Hospital Santa Clara");
        // The emergency phone entry opens a tel link to the number asserted below.
        clica(urgencia, "SOS Unimed");
        assertEquals("tel:08005126262", shadowOf(urgencia).getNextStartedActivity().getDataString());
        clica(urgencia, "Ver no mapa");
        MapaActivity mapa = segue(urgencia, MapaActivity.class);
        assertTrue(textos(mapa), textos(mapa).contains("Hospital Santa Clara") && textos(mapa).contains("Avenida Independência 75"));
    }

    @Test
    public void d10_contatos() {
        MainActivity main = entra(CPF_MARIA, SENHA_MARIA);
        // The position decides which city's contacts come first.
        localizacao(-29.1678, -51.1794);
        ContatoActivity contato = abreServico(main, 2015, ContatoActivity.class);
        // The operator's phone, then the contacts of the city nearest to the device first.
        esperaTexto(contato, "Rua Os Dezoito do Forte, 1500 - São Pelegrino");
        // The operator's phone opens the screen, then the nearest city and its first contact type.
        assertTrue(textos(contato), textos(contato).startsWith("0800 512 6200\nCaxias do Sul\nAtendimento presencial\n"));
        clica(contato, "(54) 3210-6250");
        assertEquals("tel:5432106250", shadowOf(contato).getNextStartedActivity().getDataString());
        clica(contato, "Ver no mapa");
        MapaActivity mapa = segue(contato, MapaActivity.class);
        assertTrue(textos(mapa), textos(mapa).contains("Atendimento presencial") && textos(mapa).contains("Caxias do Sul / RS"));
    }

    // ---- shared steps

    /** The device's geocoder: Robolectric's answers per instance, this one the address a test sets. */
    @Implements(Geocoder.class)
    public static class GeocoderDoAparelho {
        /**
         * Static so a test can set the answer before the screen creates its Geocoder; it is not
         * reset afterwards.
         */
        static Address sEndereco;

        @Implementation
        protected static boolean isPresent() {
            // Reports a geocoder as present, so the screen goes on to call getFromLocation.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            // At most one address, the stored one, whatever coordinates and maximum are asked;
            // none when no address was set.
            return sEndereco == null ? List.of() : List.of(sEndereco);
        }
    }

    /** Service 2005: the favourite doctors' tab, then one doctor's details. */
    private GuiaDetalhesActivity favorito(MainActivity main, String nome) {
        // Kept in the field so d6 can resume this same screen later.
        mFavoritos = abreServico(main, 2005, GuiaFavoritosActivity.class);
        esperaTexto(mFavoritos, nome);
        clica(mFavoritos, nome);
        return segue(mFavoritos, GuiaDetalhesActivity.class);
    }

    /** The favourite star's drawable on a details screen. */
    private static int estrela(Activity detalhes) {
        // The shadow records which resource the drawable was built from, so the star's state is
        // read as a resource id.
        return shadowOf(((ImageView) detalhes.findViewById(R.id.image_favorito)).getDrawable()).getCreatedFromResId();
    }

    /** Picks an option of a guide form's drop-down field, in the dialog it opens. */
    private static void escolhe(View form, int campo, String opcao) {
        // The field's inner EditText opens the options dialog, and the option's own text is used
        // as the filter.
        escolhe(((EditTextCustom) form.findViewById(campo)).getEditText(), opcao, opcao);
    }

    /** Taps a drop-down control, types into the dialog's filter and picks the option. */
    private static void escolhe(View controle, String busca, String opcao) {
        // espera is called with a condition already met before the tap.
        espera(() -> true);
        controle.performClick();
        // The tap's dialog opens after a delay, so the wait is for the latest dialog to be
        // showing.
        espera(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((TextView) dialogo().findViewById(R.id.edt_filtro)).setText(busca);
        // The filtered list updates after the text changes, so the option is waited for before it
        // is clicked.
        esperaDialogo(opcao);
        clica(dialogo(), opcao);
    }

    /** The quick search (service 2003) at the device's position, then one provider's details. */
    private GuiaMedicoV3DetalhesActivity detalhePrestador(MainActivity main, String busca, String nome) {
        // The position is set before the guide opens, so the quick search runs at this point.
        localizacao(-30.0346, -51.2177);
        GuiaMedicoV3Activity guia = abreServico(main, 2003, GuiaMedicoV3Activity.class);
        // The search field belongs to a part of the screen that appears after the activity starts,
        // so it is waited for.
        espera(() -> guia.findViewById(R.id.pesq_guia_medico) != null);
        // busca may be a part of the name, such as "Fernanda", while nome is the exact text
        // clicked on the list.
        digita(guia, R.id.pesq_guia_medico, busca);
        guia.findViewById(R.id.button_buscar).performClick();
        GuiaMedicoV3ListaPrestadoresActivity lista = segue(guia, GuiaMedicoV3ListaPrestadoresActivity.class);
        esperaTexto(lista, nome);
        clica(lista, nome);
        return segue(lista, GuiaMedicoV3DetalhesActivity.class);
    }
}
