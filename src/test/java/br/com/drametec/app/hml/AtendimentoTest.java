/*
 * End-to-end tests that drive whole user flows on a phone-sized screen against the BackendServer
 * test backend: the appointment list, booking and its error cases, a consultation request
 * surviving rotation, authorizations, a photo upload, guide validation by location and face,
 * protocol search, and a public service used without login. Most tests sign in through shared
 * helpers, open a service from the main menu by its number, and then tap views found by text or
 * id, waiting on the screen text that the server's replies produce. mAgenda keeps the appointment
 * list opened by escolheMedicoEUnidade, so e2_agendarConsulta can resume it after booking. The
 * private helpers at the end chain these common openings.
 */
package br.com.drametec.app.hml;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import br.com.drametec.app.hml.domain.CameraEventBus;
import br.com.drametec.app.hml.fragment.SolicitacaoConsultaAguardandoFragment;
import br.com.drametec.app.hml.fragment.SolicitacaoConsultaConcluidoFragment;
import br.com.drametec.app.hml.fragment.SolicitacaoConsultaConfirmadoFragment;
import br.com.drametec.app.hml.fragment.SolicitacaoConsultaSolicitarFragment;
import br.com.drametec.app.hml.helper.Globals;

import backend.BackendServer;

import de.greenrobot.event.EventBus;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Jobs E1-E8: appointments, authorizations, protocols; on a phone-sized screen. */
@Config(qualifiers = "w411dp-h891dp")
public class AtendimentoTest extends JobTestBase {

    /**
     * Set only by escolheMedicoEUnidade; it keeps the list screen that started the booking so a
     * test can bring it back to the foreground later.
     */
    private AgendamentosActivity mAgenda;

    @Test
    public void e1_meusAgendamentos() {
        AgendamentosActivity agenda = abreAgendamentos();
        // with the server down the confirmation fails: the warning shows and the wait ends
        BackendServer.foraDoAr(true);
        clica(agenda.getWindow().getDecorView(), "Agendado", 0);
        clica(dialogo(), null, R.id.btn_confirmar);
        espera(() -> ShadowDialog.getLatestDialog().findViewById(R.id.warning_ok) != null);
        // mProgressDialog must be null even though the request failed, so the failure path ends
        // the wait as the success path does.
        assertNull(app().mProgressDialog);
        okNoAviso();
        // The server comes back before the same steps are repeated, this time expecting success.
        BackendServer.foraDoAr(false);
        // confirm the scheduled one, then cancel it
        clica(agenda.getWindow().getDecorView(), "Agendado", 0);
        clica(dialogo(), null, R.id.btn_confirmar);
        // The time and the status are matched as one text, which ties the new status to the 09:00
        // row.
        espera(() -> textos(agenda).contains("09:00\nConfirmado"));
        clica(agenda.getWindow().getDecorView(), "Confirmado", 0);
        clica(dialogo(), null, R.id.btn_cancelar);
        espera(() -> textos(agenda).contains("09:00\nCancelado"));
    }

    @Test
    public void e2_agendarConsulta() {
        // Vale Verde is the unit with free slots, unlike Santa Clara in e2_horariosComErro.
        AddAgendamentosActivity add = escolheMedicoEUnidade("Centro Clínico Vale Verde");
        HorariosConsultaActivity horarios = segue(add, HorariosConsultaActivity.class);
        espera(() -> textos(horarios).contains("14:00"));
        // Taps the booking button on the 14:00 row, not the row itself.
        clica(horarios.getWindow().getDecorView(), "14:00", R.id.btn_agendar);
        assertTrue(textoDoDialogo().contains("Maria Helena Souza Andrade"));
        clica(dialogo(), null, R.id.btn_confirmar);
        // she already has a Clínica médica appointment: the app offers to replace it
        espera(() -> textoDoDialogo().contains("Consultório Moinhos de Vento"));
        clica(dialogo(), null, R.id.btn_substituir);
        // After the replacement the slots screen finishes; devolve hands its result back to the
        // booking screen, which is expected to finish as well.
        espera(horarios::isFinishing);
        devolve(add, horarios);
        assertTrue(add.isFinishing());
        // back on the list, which reloads when it shows again
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(mAgenda);
        espera(() -> textos(mAgenda).contains("14:00\nAgendado") && textos(mAgenda).contains("09:00\nCancelado"));
    }

    /**
     * Errors while the slots load, both of which crashed the screen: a unit with no agenda shows
     * the server's message; an expired session is told and the OK logs out.
     */
    @Test
    public void e2_horariosComErro() {
        // This unit has no agenda for the doctor, so the slots request brings back the server's
        // message.
        AddAgendamentosActivity add = escolheMedicoEUnidade("Ambulatório Hospital Santa Clara");
        segue(add, HorariosConsultaActivity.class);
        espera(() -> textoDoDialogo().contains("Este médico não atende no local escolhido."));
        clica(dialogo(), null, R.id.warning_ok);
        // The same doctor is then sent to the other unit but with the tokens expired, so this time
        // the error comes from the session and not from the unit.
        clica(add.getWindow().getDecorView(), null, R.id.btn_horarios);
        clica(dialogo(), "Centro Clínico Vale Verde", 0);
        BackendServer.expireTokens();
        HorariosConsultaActivity horarios = segue(add, HorariosConsultaActivity.class);
        espera(() -> textoDoDialogo().contains("sessão expirou"));
        clica(dialogo(), null, R.id.warning_ok);
        // The OK on the warning must both clear Globals.loggedIn and finish the slots screen; the
        // login screen is then expected to start.
        assertTrue(!Globals.loggedIn && horarios.isFinishing());
        segue(horarios, LoginActivity.class);
    }

    @Test
    public void e2_sessaoExpiradaNaBiometriaSegueParaOAgendamento() {
        AgendamentosActivity agenda = abreAgendamentos();
        // The tokens expire before action_add, yet the app is expected to go on to the booking
        // screen instead of stopping at the step that runs before it.
        BackendServer.expireTokens();
        shadowOf(agenda).clickMenuItem(R.id.action_add);
        segue(agenda, AddAgendamentosActivity.class);
    }

    @Test
    public void e3_solicitacaoConsulta() {
        MainActivity main = entra(CPF_MARIA, SENHA_MARIA);
        SolicitacaoConsultaActivity consulta = abreServico(main, 2025, SolicitacaoConsultaActivity.class);
        espera(() -> textos(fragmento(consulta, SolicitacaoConsultaSolicitarFragment.class)).contains("Pediatria"));
        // request: specialty, then city and period
        clica(fragmento(consulta, SolicitacaoConsultaSolicitarFragment.class).getView(), "Pediatria", 0);
        espera(() -> textoDoDialogo().contains("Canoas"));
        clica(dialogo(), "Manhã", 0);
        clica(dialogo(), null, R.id.btn_solicitar);
        espera(() -> textos(fragmento(consulta, SolicitacaoConsultaAguardandoFragment.class)).contains("Pediatria"));
        // its proposals: she accepts the one offered, without saving it in the calendar
        clica(fragmento(consulta, SolicitacaoConsultaAguardandoFragment.class).getView(), "Pediatria", R.id.btn_primeiro);
        SolicitacaoHorariosActivity propostas = segue(consulta, SolicitacaoHorariosActivity.class);
        espera(() -> textos(propostas).contains("Dra. Camila Bertolini"));
        clica(propostas.getWindow().getDecorView(), "Dra. Camila Bertolini", R.id.btn_segundo);
        espera(() -> textoDoDialogo().contains("agenda"));
        // button_pular skips the calendar, and the proposals screen is expected to finish at once.
        clica(dialogo(), null, R.id.button_pular);
        assertTrue(propostas.isFinishing());
        // The result goes back to the request screen, whose confirmed tab must then list the
        // accepted doctor.
        devolve(consulta, propostas);
        View confirmadas = fragmento(consulta, SolicitacaoConsultaConfirmadoFragment.class).getView();
        espera(() -> textosDe(confirmadas).contains("Dra. Camila Bertolini"));
        // rate the eye consultation she had
        View concluidas = fragmento(consulta, SolicitacaoConsultaConcluidoFragment.class).getView();
        clica(concluidas, "Oftalmologia", R.id.btn_primeiro);
        ((RatingBar) dialogo().findViewById(R.id.rating_bar)).setRating(4);
        clica(dialogo(), null, R.id.btn_avaliar);
        espera(() -> textosDe(concluidas).contains("Realizada - avaliação 4 de 5"));
        // cancel the confirmed one: it moves to the finished ones, last in that list
        clica(confirmadas, "Dra. Camila Bertolini", R.id.btn_primeiro);
        // btn_direita confirms the cancellation in the dialog.
        clica(dialogo(), null, R.id.btn_direita);
        espera(() -> textosDe(confirmadas).contains("Não há solicitações"));
        // The finished list now has two rows; it is scrolled to index 1 so the cancelled row is on
        // screen before its texts are read.
        rola(concluidas.findViewById(R.id.rv_confirmado), 1);
        espera(() -> textosDe(concluidas).contains("Pediatria") && textosDe(concluidas).contains("Cancelada") && textosDe(concluidas).contains("Dra. Camila Bertolini"));
    }

    @Test
    public void e3_cidadeEPeriodoDepoisDeGirar() {
        MainActivity main = entra(CPF_MARIA, SENHA_MARIA);
        SolicitacaoConsultaActivity antes = abreServico(main, 2025, SolicitacaoConsultaActivity.class);
        espera(() -> textos(fragmento(antes, SolicitacaoConsultaSolicitarFragment.class)).contains("Pediatria"));
        clica(fragmento(antes, SolicitacaoConsultaSolicitarFragment.class).getView(), "Pediatria", 0);
        espera(() -> textoDoDialogo().contains("Canoas"));
        // the device turns with the city and period open: the rebuilt dialog still sends
        SolicitacaoConsultaActivity consulta = recria(antes);
        espera(() -> textoDoDialogo().contains("Canoas"));
        clica(dialogo(), "Manhã", 0);
        clica(dialogo(), null, R.id.btn_solicitar);
        espera(() -> textos(fragmento(consulta, SolicitacaoConsultaAguardandoFragment.class)).contains("Pediatria"));
    }

    @Test
    public void e4_autorizacoes() {
        MainActivity main = entra(CPF_MARIA, SENHA_MARIA);
        AutorizacoesActivity autorizacoes = abreDoTitular(main, 2008, AutorizacoesActivity.class);
        // the last three months, the newest first: the oldest is her knee MRI
        ListView lista = autorizacoes.findViewById(R.id.list_autorizacoes);
        espera(() -> lista.getCount() > 0);
        rola(lista, lista.getCount() - 1);
        clica(autorizacoes.getWindow().getDecorView(), "2025004471", 0);
        AutorizacoesDetalhesActivity detalhes = segue(autorizacoes, AutorizacoesDetalhesActivity.class);
        espera(() -> textos(detalhes).contains("48213577") && textos(detalhes).contains("Ressonância magnética de joelho"));
        // its password expired this month: she renews it for 30 days
        clica(detalhes.getWindow().getDecorView(), null, R.id.btn_renova_senha);
        // The expected validity is computed from today in the same dd/MM/yyyy form, so the check
        // holds on whatever day the test runs.
        String validade = LocalDate.now().plusDays(30).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        espera(() -> textos(detalhes).contains(validade) && textoDoDialogo().contains("Senha prorrogada"));
    }

    @Test
    public void e5_solicitarAutorizacao() throws Exception {
        MainActivity main = entra(CPF_MARIA, SENHA_MARIA);
        SolicitacaoAutorizacaoActivity pedido = abreDoTitular(main, 2022, SolicitacaoAutorizacaoActivity.class);
        digita(pedido, R.id.edt_local, "Hospital Santa Clara");
        digita(pedido, R.id.edt_medico, "Dr. André Luiz Ferreira");
        digita(pedido, R.id.edt_crm, "31245");
        digita(pedido, R.id.edt_contato, "(51) 99812-3344");
        // a photo of the medical order, picked from the gallery
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        clica(pedido.findViewById(R.id.container_fotos), null, R.id.img_foto);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        File foto = new File(app().getCacheDir(), "pedido_medico.jpg");
        // A real small JPEG is written so the app has an image file to read when it receives the
        // picked Uri.
        ImageIO.write(new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB), "jpg", foto);
        Intent galeria = shadowOf(pedido).getNextStartedActivity();
        shadowOf(pedido).receiveResult(galeria, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(foto)));
        clica(pedido.getWindow().getDecorView(), null, R.id.button_enviar);
        espera(() -> textoDoDialogo().contains("Solicitação enviada! Acompanhe pela guia"));
        clica(dialogo(), null, R.id.warning_ok);
        // The OK on the success warning is expected to close the request screen.
        assertTrue(pedido.isFinishing());
    }

    @Test
    public void e6_validarGuia() throws Exception {
        // Carlos is at the laboratory that will run his guia's exam
        localizacao(-30.0312, -51.2302);
        MainActivity main = entra(CPF_CARLOS, SENHA_CARLOS);
        ValidarGuiasActivity validar = abreDoTitular(main, 2516, ValidarGuiasActivity.class);
        espera(() -> textos(validar).contains("2025005120"));
        // Before validation the row shows Pendente and the 07:40 time.
        assertTrue(textos(validar).contains("2025005120\nPendente") && textos(validar).contains("Hora\n07:40"));
        clica(validar.getWindow().getDecorView(), "2025005120", R.id.btn_validar);
        // the location is accepted; the camera takes his face, which CameraActivity hands on
        assertTrue(proxima(validar).getComponent().getClassName().equals(CameraActivity.class.getName()));
        File rosto = new File(app().getCacheDir(), "rosto.jpg");
        ImageIO.write(new BufferedImage(120, 160, BufferedImage.TYPE_INT_RGB), "jpg", rosto);
        // Posting the same CameraEventBus event with TIPO_ROSTO and the file path stands in for
        // the camera, so the validation continues without it.
        EventBus.getDefault().post(new CameraEventBus(CameraActivity.TIPO_ROSTO, rosto.getPath()));
        espera(() -> textoDoDialogo().contains("Guia validada com biometria facial."));
        assertTrue(textos(validar).contains("2025005120\nValidada"));
    }

    @Test
    public void e7_protocolos() {
        MainActivity main = entra(CPF_MARIA, SENHA_MARIA);
        ProtocoloActivity protocolos = abreServico(main, 2028, ProtocoloActivity.class);
        // the screen opens on the first status, all of them
        espera(() -> textos(protocolos).contains("20250528000877") && textos(protocolos).contains("20250512000341"));
        // With the status set to Em andamento and the search run again, the older protocol must
        // drop out of the list.
        escolhe(protocolos, R.id.edt_status, "Em andamento");
        clica(protocolos.getWindow().getDecorView(), null, R.id.button_buscar);
        espera(() -> !textos(protocolos).contains("20250512000341"));
        clica(protocolos.getWindow().getDecorView(), "Reembolso - consulta particular", 0);
        ProtocoloDetalheActivity detalhe = segue(protocolos, ProtocoloDetalheActivity.class);
        assertTrue(textos(detalhe).contains("Andamento") && textos(detalhe).contains("Documentos encaminhados para análise"));
    }

    @Test
    public void e8_remocaoAeromedica() {
        // public service: no login
        MainActivity main = abreApp(false);
        AeromedicaActivity remocao = abreServico(main, 2027, AeromedicaActivity.class);
        espera(() -> textos(remocao).contains("Remoção aeromédica e terrestre"));
        RecyclerView secoes = remocao.findViewById(R.id.rv_secoes);
        // Scrolls to the last section before typing into the tracking fields.
        rola(secoes, secoes.getAdapter().getItemCount() - 1);
        digita(remocao, R.id.edt_numero_atendimento, "R-58231");
        digita(remocao, R.id.edt_codigo_acesso, "7741");
        clica(remocao.getWindow().getDecorView(), null, R.id.btn_acompanhar);
        // The details screen starts only after the server replies, so the test waits for a started
        // activity before following it.
        espera(() -> shadowOf(remocao).peekNextStartedActivity() != null);
        AeromedicaDetalhesActivity detalhes = segue(remocao, AeromedicaDetalhesActivity.class);
        assertTrue(textos(detalhes).contains("Em deslocamento") && textos(detalhes).contains("Paciente embarcado na origem"));
    }

    /** E2 up to the doctor's unit: the slots screen is started, not yet built. */
    private AddAgendamentosActivity escolheMedicoEUnidade(String unidade) {
        // Kept in mAgenda so e2_agendarConsulta can resume this list after the booking.
        mAgenda = abreAgendamentos();
        shadowOf(mAgenda).clickMenuItem(R.id.action_add);
        // Maria has no face biometrics: the app offers to register it, she does it later
        espera(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        clica(dialogo(), null, R.id.tv_cadastrar_depois);
        AddAgendamentosActivity add = segue(mAgenda, AddAgendamentosActivity.class);
        escolhe(add, R.id.edt_especialidade, "Clínica médica");
        escolhe(add, R.id.edt_medico, "Dra. Fernanda Rocha Martins");
        clica(add.getWindow().getDecorView(), null, R.id.btn_horarios);
        // the doctor has several units: she picks one
        clica(dialogo(), unidade, 0);
        return add;
    }

    /**
     * Signs in as Maria, opens the appointments service for her, and waits until her existing
     * appointment with Dra. Fernanda is listed, so callers start from a loaded list.
     */
    private AgendamentosActivity abreAgendamentos() {
        MainActivity main = entra(CPF_MARIA, SENHA_MARIA);
        AgendamentosActivity agenda = abreDoTitular(main, 2020, AgendamentosActivity.class);
        espera(() -> textos(agenda).contains("Dra. Fernanda Rocha Martins"));
        return agenda;
    }

    /** Opens a per-person service from the menu and picks the holder on SelecaoCarteiraActivity. */
    private <T extends Activity> T abreDoTitular(MainActivity main, int servico, Class<T> tela) {
        // The service first opens the holder picker; the button on the first card chooses that
        // holder, and the requested screen follows.
        SelecaoCarteiraActivity selecao = abreServico(main, servico, SelecaoCarteiraActivity.class);
        RecyclerView lista = selecao.findViewById(R.id.list_carteiras);
        // The card list loads after the screen opens, so the test waits until at least one card is
        // bound before it reads child 0.
        espera(() -> lista.getChildCount() > 0);
        lista.getChildAt(0).findViewById(R.id.button_exibir_extrato).performClick();
        return segue(selecao, tela);
    }

    /** Scrolls a list to the row, as the user does. */
    private static void rola(View lista, int posicao) {
        // A RecyclerView scrolls by adapter position, while a ListView is moved with setSelection;
        // any other view type fails the cast.
        if (lista instanceof RecyclerView) {
            ((RecyclerView) lista).scrollToPosition(posicao);
        } else {
            ((ListView) lista).setSelection(posicao);
        }
        // espera is given a condition that is always true, so it is passed nothing to wait for and
        // is called only right after the scroll.
        espera(() -> true);
    }
}
