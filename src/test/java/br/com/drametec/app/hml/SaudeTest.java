/*
 * Drives the exam, prescription, health-record and biometrics services through the app's own
 * screens against the backend replacement. Each test logs in, opens a service by its number and
 * follows every activity that screen starts, reading what is shown through the base class helpers.
 * The private helpers at the end pick a row on the card selection screen and open biometrics once
 * that row shows the expected action. They also write the photo that CameraActivity would hand
 * back and post it over EventBus, and confirm the closing warning. Tests share only the state the
 * base class resets before each one.
 */
package br.com.drametec.app.hml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import br.com.drametec.app.hml.adapter.SelecaoCarteiraAdapter;
import br.com.drametec.app.hml.domain.CameraEventBus;
import br.com.drametec.app.hml.fragment.BiometriaAtualizarFragment;
import br.com.drametec.app.hml.fragment.BiometriaDocFrenteFragment;
import br.com.drametec.app.hml.fragment.BiometriaDocVersoFragment;
import br.com.drametec.app.hml.fragment.BiometriaExcluirFragment;
import br.com.drametec.app.hml.fragment.BiometriaRostoFragment;
import br.com.drametec.app.hml.fragment.ExamesFragment;
import br.com.drametec.app.hml.fragment.GuiasFragment;
import br.com.drametec.app.hml.fragment.NavigationDrawerFragment;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.layout.SpinnerCustom;

import backend.BackendServer;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Jobs F1-F7: exams and health record. */
public class SaudeTest extends JobTestBase {

    @Test
    public void f1_resultadosExamesComPdf() {
        // entra returns only after the session is the beneficiary's and MainActivity is resumed
        // again, so the service can be opened straight away.
        MainActivity main = entra(CPF_MARIA, SENHA_MARIA);
        SelecaoCarteiraActivity sc = abreServico(main, 2509, SelecaoCarteiraActivity.class);
        // Taps the button inside the row that shows the name, not the name itself, which is what
        // starts ExamesActivity.
        escolhe(sc, "Maria Helena Souza Andrade", R.id.button_exibir_extrato);
        ExamesActivity exames = segue(sc, ExamesActivity.class);
        // The list is filled from the backend's answer, so the exam number is waited for before
        // any text is read.
        espera(() -> textos(exames).contains("880431"));
        String t = textos(exames);
        assertTrue(t, t.contains("Maria Helena Souza Andrade") && t.contains("Dra. Fernanda Rocha Martins") && t.contains("Liberado"));
        // With both a text and an id, clica finds the row holding "880431" and taps the
        // tv_visualizar inside that same row.
        clica(exames.findViewById(R.id.rv_exames), "880431", R.id.tv_visualizar);
        // proxima waits until an intent is started; the PDF intent has no component, so segue
        // could not be used here.
        Intent pdf = proxima(exames);
        assertEquals(Intent.ACTION_VIEW, pdf.getAction());
        assertEquals("application/pdf", pdf.getType());
        assertTrue(pdf.getData().toString(), pdf.getData().toString().endsWith("880431.pdf"));
    }

    @Test
    public void f2_examesImagemImagensELaudo() {
        MainActivity main = entra(CPF_MARIA, SENHA_MARIA);
        SelecaoCarteiraActivity sc = abreServico(main, 2513, SelecaoCarteiraActivity.class);
        escolhe(sc, "Maria Helena Souza Andrade", R.id.button_exibir_extrato);
        ExamesImagemActivity exames = segue(sc, ExamesImagemActivity.class);
        espera(() -> textos(exames).contains("Ultrassonografia de abdome total"));
        String t = textos(exames);
        assertTrue(t, t.contains("880977") && t.contains("CRM 28431/RS"));
        clica(exames.findViewById(R.id.rv_exames), "Ultrassonografia de abdome total", R.id.tv_visualizar);
        espera(() -> shadowOf(exames).peekNextStartedActivity() != null);
        WebViewActivity web = segue(exames, WebViewActivity.class);
        // The shadow keeps the last URL given to the WebView, so the viewer address can be checked
        // without any page loading.
        String url = shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertTrue(url, url.contains("Visualizador?dicom=1.2.840.113619.2.55.3.2831.2025051201"));
        // Goes back to the exam list on the same activity; it was never paused, so its rows can
        // still be tapped.
        clica(exames.findViewById(R.id.rv_exames), "Ultrassonografia de abdome total", R.id.tv_abrir_laudo);
        Intent pdf = proxima(exames);
        assertEquals("application/pdf", pdf.getType());
        assertTrue(pdf.getData().toString(), pdf.getData().toString().endsWith("laudo-2025004188.pdf"));
    }

    @Test
    public void f3_resultadosPorGuiaEHistorico() {
        MainActivity main = entra(CPF_MARIA, SENHA_MARIA);
        ResultadoExamesActivity res = abreServico(main, 2006, ResultadoExamesActivity.class);
        Fragment guias = fragmento(res, GuiasFragment.class);
        espera(() -> textos(guias).contains("2025004012"));
        assertTrue(textos(guias), textos(guias).contains("Dra. Fernanda Rocha Martins"));
        // The row's details button is tapped, not the guia number, and it starts the guia screen
        // from the results activity.
        clica(guias.getView(), "2025004012", R.id.button_detalhes);
        ResultadoExamesGuiaActivity guia = segue(res, ResultadoExamesGuiaActivity.class);
        espera(() -> textos(guia).contains("Glicose"));
        String t = textos(guia);
        assertTrue(t, t.contains("Laboratório Vida Análises Clínicas") && t.contains("Hemograma completo"));
        // With id 0 the text's own view is the target; as that TextView takes no clicks, clica
        // climbs to the ListView and sends an item click for the row.
        clica(guia.findViewById(R.id.list_exame_guias), "Glicose", 0);
        ResultadoExamesHistoricoActivity paginas = segue(guia, ResultadoExamesHistoricoActivity.class);
        assertTrue(textos(paginas), textos(paginas).contains("92 mg/dL"));

        // The second tab of the same results activity; res is still open behind the guia screens,
        // so its fragment can be looked up again.
        Fragment exames = fragmento(res, ExamesFragment.class);
        clica(exames.getView(), "Colesterol total", R.id.btn_detalhes);
        espera(() -> shadowOf(res).peekNextStartedActivity() != null);
        ResultadoExamesHistoricoActivity historico = segue(res, ResultadoExamesHistoricoActivity.class);
        t = textos(historico);
        assertTrue(t, t.contains("Colesterol total") && t.contains("Maria Helena Souza Andrade") && t.contains("186 mg/dL"));
    }

    /** The beneficiary picked on the spinner is the one whose guias show and open. */
    @Test
    public void f3_resultadosDoBeneficiarioEscolhido() {
        MainActivity main = entra(CPF_MARIA, SENHA_MARIA);
        ResultadoExamesActivity res = abreServico(main, 2006, ResultadoExamesActivity.class);
        Fragment guias = fragmento(res, GuiasFragment.class);
        espera(() -> textos(guias).contains("2025004012"));
        Spinner spinner = ((SpinnerCustom) res.findViewById(R.id.spinner_beneficiario)).getSpinner();
        // Every spinner item is checked and each match is selected in turn, so the last item
        // containing the name wins.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().contains("Ana Luiza")) {
                spinner.setSelection(i);
            }
        }
        // Selecting an item reloads the guias; waiting for the other beneficiary's number and then
        // checking the first one is gone proves that the list was replaced, not appended to.
        espera(() -> textos(guias).contains("2025003815"));
        assertTrue(textos(guias), !textos(guias).contains("2025004012"));
        clica(guias.getView(), "2025003815", R.id.button_detalhes);
        ResultadoExamesGuiaActivity guia = segue(res, ResultadoExamesGuiaActivity.class);
        espera(() -> textos(guia).contains("Hemograma completo"));
        assertTrue(textos(guia), textos(guia).contains("Ana Luiza Souza Andrade"));
    }

    @Test
    public void f4_receitasDigitais() {
        MainActivity main = entra(CPF_MARIA, SENHA_MARIA);
        SelecaoCarteiraActivity sc = abreServico(main, 2512, SelecaoCarteiraActivity.class);
        escolhe(sc, "Ana Luiza Souza Andrade", R.id.button_exibir_extrato);
        ReceitasDigitaisActivity receitas = segue(sc, ReceitasDigitaisActivity.class);
        espera(() -> textos(receitas).contains("DRA. CAMILA BERTOLINI"));
        String t = textos(receitas);
        // The prescription by another doctor must be absent for this dependent.
        assertTrue(t, t.contains("Pediatria") && t.contains("CRM 33210/RS") && !t.contains("FERNANDA"));
        clica(receitas.findViewById(R.id.rv_receitas), "CAMILA", R.id.tv_pdf);
        Intent pdf = proxima(receitas);
        assertEquals("application/pdf", pdf.getType());
        assertTrue(pdf.getData().toString(), pdf.getData().toString().endsWith("rx-20250522-5102.pdf"));
        // Opening the PDF also makes the pdf view visible on the screen itself, besides starting
        // the viewer intent.
        assertEquals(View.VISIBLE, receitas.findViewById(R.id.pdf).getVisibility());
        // Back is pressed while the pdf view shows, before the list is tapped again for the link.
        receitas.onBackPressed();
        clica(receitas.findViewById(R.id.rv_receitas), "CAMILA", R.id.tv_acessar_link);
        Intent link = proxima(receitas);
        assertEquals("https://api.example/apps-new/api/Download/Receita?id=rx-20250522-5102", link.getDataString());
    }

    @Test
    public void f5_registroEletronicoDeSaude() throws Exception {
        MainActivity main = entra(CPF_MARIA, SENHA_MARIA);
        // with the server out of reach, the term check ends its wait with a message
        BackendServer.foraDoAr(true);
        // Called directly rather than through abreServico because no activity is expected to
        // start; segue would wait for one and time out.
        NavigationDrawerFragment.onClickNavigation(2802, app(), main, "", null, 1, Globals.getFormularioDefault(2802, app()));
        esperaDialogo(main.getString(R.string.http_error));
        // After the failure the progress wheel must be hidden again, not left spinning.
        assertEquals(View.GONE, main.findViewById(R.id.progress_wheel).getVisibility());
        BackendServer.foraDoAr(false);
        RESTermoAceiteActivity termo = abreServico(main, 2802, RESTermoAceiteActivity.class);
        assertTrue(textos(termo), textos(termo).contains("Autorizo a Cooperativa de Saúde Vale Verde"));
        termo.findViewById(R.id.chk_aceito).performClick();
        // mIp is private, so it is read by reflection; campo wraps the checked exception so that
        // the read can run inside the espera lambda.
        Field ip = RESTermoAceiteActivity.class.getDeclaredField("mIp");
        ip.setAccessible(true);
        // Accept is tapped only after mIp holds a value, which the activity gets after the
        // checkbox is ticked.
        espera(() -> campo(ip, termo) != null);
        termo.findViewById(R.id.btn_aceitar).performClick();
        espera(() -> shadowOf(termo).peekNextStartedActivity() != null);
        RESMenuActivity menu = segue(termo, RESMenuActivity.class);
        menu.findViewById(R.id.button_dados_clinicos).performClick();
        espera(() -> shadowOf(menu).peekNextStartedActivity() != null);
        RESItensActivity itens = segue(menu, RESItensActivity.class);
        String t = textos(itens);
        assertTrue(t, t.contains("Alergias") && t.contains("Atendimentos"));
        // With id 0 the tap goes to the item labelled "Alergias" inside ll_itens, which expands
        // its details on the same screen.
        clica(itens.findViewById(R.id.ll_itens), "Alergias", 0);
        espera(() -> textos(itens).contains("Dipirona"));
        t = textos(itens);
        assertTrue(t, t.contains("Reação cutânea") && t.contains("Gravidade") && t.contains("Moderada"));

        // The accepted term is remembered: the record opens straight on its menu.
        abreServico(main, 2802, RESMenuActivity.class);
    }

    @Test
    public void f6_autocuidadoMedicoes() {
        MainActivity main = entra(CPF_CARLOS, SENHA_CARLOS);
        RESMenuActivity menu = abreServico(main, 2802, RESMenuActivity.class);
        menu.findViewById(R.id.cl_card_autocuidado).performClick();
        AutocuidadoActivity auto = segue(menu, AutocuidadoActivity.class);
        espera(() -> textos(auto).contains("88,4"));
        String t = textos(auto);
        // The figures agree: 88,4 kg over 1,78 m squared (3,1684) gives 27,9.
        assertTrue(t, t.contains("1,78") && t.contains("135/88") && t.contains("27,9") && t.contains("kg/m²"));

        auto.findViewById(R.id.button_peso).performClick();
        AutocuidadoPesoActivity peso = segue(auto, AutocuidadoPesoActivity.class);
        espera(() -> textos(peso).contains("88,4 kg"));
        peso.findViewById(R.id.btn_registrar).performClick();
        espera(() -> peso.findViewById(R.id.ll_formulario).getVisibility() == View.VISIBLE);
        // digita fills the first EditText inside ll_campos, so the new weight goes into the form's
        // first field.
        digita(peso, R.id.ll_campos, "86,9");
        peso.findViewById(R.id.btn_salvar).performClick();
        // The screen finishes itself after the save; devolve then hands its result code and intent
        // to AutocuidadoActivity, which refreshes its summary.
        espera(peso::isFinishing);
        devolve(auto, peso);
        espera(() -> textos(auto).contains("86,9"));
        assertTrue(textos(auto), textos(auto).contains("Peso registrado: 86,9 kg."));

        auto.findViewById(R.id.button_detalhes_imc).performClick();
        AutocuidadoIMCActivity imc = segue(auto, AutocuidadoIMCActivity.class);
        // With the new weight, 86,9 over 3,1684 gives 27,4, so the IMC page must show the updated
        // value.
        espera(() -> textos(imc).contains("IMC -") && textos(imc).contains("27,4"));
        // The IMC page hides the register button: it has no form of its own.
        assertEquals(View.GONE, imc.findViewById(R.id.btn_registrar).getVisibility());
    }

    @Test
    public void f7_biometriaCadastroAtualizacaoExclusao() throws Exception {
        // The fix is set before login so that BiometriaActivity finds a last known location;
        // abreBiometria waits for mLatLng.
        localizacao(-30.0466, -51.2177);
        MainActivity main = entra(CPF_MARIA, SENHA_MARIA);
        // Cadastrar only shows while the backend reports no photo, so the test relies on the reset
        // data having none for this beneficiary.
        BiometriaActivity bio = abreBiometria(main, "Maria Helena Souza Andrade", "Cadastrar");
        fotografa(bio, BiometriaRostoFragment.class, CameraActivity.TIPO_ROSTO);
        fragmento(bio, BiometriaRostoFragment.class).getView().findViewById(R.id.btn_salvar).performClick();
        fotografa(bio, BiometriaDocFrenteFragment.class, CameraActivity.TIPO_DOCUMENTO_FRENTE);
        fragmento(bio, BiometriaDocFrenteFragment.class).getView().findViewById(R.id.btn_salvar).performClick();
        fotografa(bio, BiometriaDocVersoFragment.class, CameraActivity.TIPO_DOCUMENTO_VERSO);
        fragmento(bio, BiometriaDocVersoFragment.class).getView().findViewById(R.id.btn_salvar).performClick();
        // Each page's save comes after its photo, since fotografa waits for the save button to
        // become enabled.
        confirma(bio, "Biometria cadastrada com sucesso.");

        // After a registration the same row must now offer Atualizar, which only uses the face
        // photo.
        bio = abreBiometria(main, "Maria Helena Souza Andrade", "Atualizar");
        fotografa(bio, BiometriaAtualizarFragment.class, CameraActivity.TIPO_ROSTO);
        fragmento(bio, BiometriaAtualizarFragment.class).getView().findViewById(R.id.btn_salvar).performClick();
        confirma(bio, "Biometria atualizada com sucesso.");

        // The list hides the second (delete) button, whose text the image check sets to ""; its
        // handler opens the delete page.
        SelecaoCarteiraActivity sc = abreServico(main, 2511, SelecaoCarteiraActivity.class);
        espera(() -> textos(sc).contains("Atualizar"));
        RecyclerView lista = sc.findViewById(R.id.list_carteiras);
        // Item 0 is taken to be this beneficiary's row, so this step depends on the list order.
        sc.onClickCompartilhar(((SelecaoCarteiraAdapter) lista.getAdapter()).getItem(0));
        BiometriaActivity excluir = segue(sc, BiometriaActivity.class);
        // The delete page also waits for the location before its save can be used.
        espera(() -> excluir.mLatLng != null);
        fragmento(excluir, BiometriaExcluirFragment.class).getView().findViewById(R.id.btn_salvar).performClick();
        confirma(excluir, "Biometria excluída.");
        // After the deletion the row offers Cadastrar again; abreBiometria fails on timeout if it
        // does not.
        abreBiometria(main, "Maria Helena Souza Andrade", "Cadastrar");
    }

    @Test
    public void f7_atualizacaoMostraAFotoGuardada() throws Exception {
        localizacao(-30.0466, -51.2177);
        MainActivity main = entra(CPF_CARLOS, SENHA_CARLOS);
        BiometriaActivity bio = abreBiometria(main, "Carlos Eduardo Lima", "Atualizar");
        // The update page first shows the photo already stored for this beneficiary.
        espera(() -> fragmento(bio, BiometriaAtualizarFragment.class).getView().findViewById(R.id.iv_foto_rosto).getVisibility() == View.VISIBLE);
        // a photo that came out empty is refused, and no update goes without it
        File vazia = new File(bio.getExternalFilesDir(null), "vazia.JPG");
        // createNewFile gives a zero-byte file and returns false if the name already exists, so
        // the check fails on a leftover file.
        assertTrue(vazia.createNewFile());
        EventBus.getDefault().post(new CameraEventBus(CameraActivity.TIPO_ROSTO, vazia.getAbsolutePath()));
        View salvar = fragmento(bio, BiometriaAtualizarFragment.class).getView().findViewById(R.id.btn_salvar);
        // The page enables save once it gets the photo event, even for the empty file.
        espera(salvar::isEnabled);
        salvar.performClick();
        // No condition is waited for: the looper runs a few rounds, then the dialog is read as it
        // stands.
        esperaUmPouco();
        assertTrue(textoDoDialogo(), textoDoDialogo().contains(bio.getString(R.string.foto_invalida)));
    }

    // ---- steps shared by the jobs

    /** Picks the holder or a dependent on SelecaoCarteiraActivity. */
    private static void escolhe(SelecaoCarteiraActivity sc, String nome, int botao) {
        // Waits for the name because the card list comes from the backend; clicking earlier would
        // find no row.
        espera(() -> textos(sc).contains(nome));
        clica(sc.findViewById(R.id.list_carteiras), nome, botao);
    }

    /**
     * Biometrics for a beneficiary: the list's first button shows, once the backend said whether
     * a photo exists, the action it opens.
     */
    private BiometriaActivity abreBiometria(MainActivity main, String nome, String acao) {
        // A new selection screen is opened on every call, so each action starts from the
        // dashboard's service 2511.
        SelecaoCarteiraActivity sc = abreServico(main, 2511, SelecaoCarteiraActivity.class);
        View lista = sc.findViewById(R.id.list_carteiras);
        espera(() -> {
            View b = naLinha(lista, nome, R.id.button_exibir_extrato);
            // The button's text must equal the action exactly and the button must be enabled; the
            // text is only set once the backend answered.
            return b != null && b.isEnabled() && ((TextView) b).getText().toString().equals(acao);
        });
        clica(lista, nome, R.id.button_exibir_extrato);
        BiometriaActivity bio = segue(sc, BiometriaActivity.class);
        // Returns only once the activity has a location, which the pages need before saving.
        espera(() -> bio.mLatLng != null);
        return bio;
    }

    /**
     * Takes a photo on a page: the page opens CameraActivity (documents after the camera/gallery
     * choice), which writes the JPEG under the app's files and hands it back by EventBus, as here.
     */
    private static void fotografa(BiometriaActivity bio, Class<? extends Fragment> classe, int tipo) throws Exception {
        Fragment pagina = fragmento(bio, classe);
        // Tapping the photo card starts CameraActivity directly for the face; documents first show
        // a choice dialog, whose first entry is tapped.
        pagina.getView().findViewById(R.id.cv_tirar_foto).performClick();
        if (tipo != CameraActivity.TIPO_ROSTO) {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        }
        // The camera screen is not built; its intent is only checked for the type and read for the
        // cpf.
        Intent camera = shadowOf(bio).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals(tipo, camera.getIntExtra("tipoDocumento", -1));
        // The prefix is picked by indexing with tipo, so the TIPO constants are used as indexes 0
        // to 2; the name ends with the cpf from the intent.
        File foto = new File(bio.getExternalFilesDir(null) + "/fotos", new String[]{"BIOMETRIA", "DOCFRETE", "DOCVERSO"}[tipo] + camera.getStringExtra("cpf") + ".JPG");
        foto.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(foto)) {
            // A blank 48×64 bitmap is written as JPEG so the file is not empty, unlike the refused
            // empty photo in the update test.
            Bitmap.createBitmap(48, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The page gets the path by this event, as it would from CameraActivity.
        EventBus.getDefault().post(new CameraEventBus(tipo, foto.getAbsolutePath()));
        // The save button is enabled only after the page accepted the photo.
        espera(() -> pagina.getView().findViewById(R.id.btn_salvar).isEnabled());
    }

    /** The warning the backend's answer shows; its OK leaves the screen. */
    private static void confirma(Activity a, String mensagem) {
        // Waits up to the base timeout for the backend's message, taps OK, then waits until the
        // activity finishes.
        esperaDialogo(mensagem);
        okNoAviso();
        espera(a::isFinishing);
    }

    /**
     * Reads a reflected field for use inside a BooleanSupplier, which cannot throw the checked
     * IllegalAccessException; a failed read fails the test.
     */
    private static Object campo(Field f, Object dono) {
        try {
            return f.get(dono);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }
}
