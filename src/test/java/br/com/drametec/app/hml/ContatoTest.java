/*
 * Drives the contact services end to end through the base class: log in, open a service by its
 * code, then tap and type on the screens and check the texts that come back. Activities started by
 * a screen are followed with segue. Picker results and menu clicks go through Robolectric shadows.
 * One request test turns the test backend off and on to cover a failed send and its retry. passo
 * finds the view of a step of the ombudsman request by its fragment tag.
 */
package br.com.drametec.app.hml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.layout.EditTextCustom;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.BackendServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Jobs G1-G8: talking to the operator. */
public class ContatoTest extends JobTestBase {

    @Test
    public void g1_noticias() {
        MainActivity main = entra(CPF_MARIA, SENHA_MARIA);
        NoticiaActivity noticias = abreServico(main, 2017, NoticiaActivity.class);
        esperaTexto(noticias, "Novo pronto atendimento em Canoas");
        // Before any action, the first item shows one like and one comment, so the like below must
        // raise the count to two and change the label to Curtido.
        assertTrue(textos(noticias).contains("Curtir (1)\nComentários (1)"));

        // like the first news item: João liked it already
        View card = (View) comTexto(noticias.getWindow().getDecorView(), "Novo pronto atendimento em Canoas").getParent();
        card.findViewById(R.id.txt_curtir).performClick();
        esperaTexto(noticias, "Curtido (2)");

        // comment on it
        card.findViewById(R.id.txt_comentar).performClick();
        ComentariosCurtidasActivity comentarios = segue(noticias, ComentariosCurtidasActivity.class);
        assertTrue(textos(comentarios), textos(comentarios).contains("Curtidas (2)"));
        assertTrue(textos(comentarios).contains("Ótima notícia, fica perto de casa!"));
        digita(comentarios, R.id.edt_comentario, "Já me vacinei na unidade central.");
        comentarios.findViewById(R.id.btn_enviar).performClick();
        // The sent comment must appear in the list on the same screen.
        esperaTexto(comentarios, "Já me vacinei na unidade central.");

        // open the detail
        card = (View) comTexto(noticias.getWindow().getDecorView(), "Novo pronto atendimento em Canoas").getParent().getParent();
        // The date is read from the list card so the detail screen can be checked for the same
        // value.
        String data = ((TextView) card.findViewById(R.id.txt_data)).getText().toString();
        card.performClick();
        NoticiaDetalheActivity detalhe = segue(noticias, NoticiaDetalheActivity.class);
        assertTrue(textos(detalhe), textos(detalhe).contains(data));
        assertNotNull(((ImageView) detalhe.findViewById(R.id.img_banner)).getDrawable());

        // share it as an image
        shadowOf(detalhe).clickMenuItem(R.id.action_share);
        // Share starts a chooser; the intent inside its EXTRA_INTENT must be a PNG image with a
        // stream attached.
        Intent escolha = shadowOf(detalhe).getNextStartedActivity();
        Intent envio = escolha.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", envio.getType());
        assertNotNull(envio.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void g2_viverBem() {
        // Opens the app through abreApp instead of logging in with entra.
        MainActivity main = abreApp(false);
        ViverBemActivity artigos = abreServico(main, 2801, ViverBemActivity.class);
        esperaTexto(artigos, "Cinco hábitos para um coração saudável");
        clica(artigos, "Cinco hábitos para um coração saudável");
        esperaTexto(artigos, "Dr. Ricardo Tavares Nunes");
    }

    @Test
    public void g3_chat() {
        MainActivity main = entra(CPF_MARIA, SENHA_MARIA);
        CanaisAtendimentoActivity canais = abreServico(main, 2016, CanaisAtendimentoActivity.class);
        esperaTexto(canais, "Atendimento geral");

        // an online channel: the queue, then the attendant
        clica(canais, "Atendimento geral");
        // The tap on an online channel does not start the chat at once, so the test waits until
        // some activity is queued before following it.
        espera(() -> shadowOf(canais).peekNextStartedActivity() != null);
        ChatActivity chat = segue(canais, ChatActivity.class);
        // The queue position shows first. The attendant's greeting comes later, so it is waited
        // for.
        assertTrue(textos(chat), textos(chat).contains("Você é o 2º da fila"));
        esperaTexto(chat, "Olá, Maria! Sou a Luana. Como posso ajudar?");
        digita(chat, R.id.message_send_text, "Como pego a segunda via do boleto?");
        chat.findViewById(R.id.message_send_button).performClick();
        esperaTexto(chat, "A segunda via do boleto está em Boletos em aberto");

        // leaving ends the chat and asks for a rating
        chat.onBackPressed();
        simNaPergunta();
        assertTrue(chat.isFinishing());
        // Returns from the finished chat to the channel list, which must then start the rating
        // screen.
        devolve(canais, chat);
        EncerrarChatActivity encerrar = segue(canais, EncerrarChatActivity.class);
        ((RatingBar) encerrar.findViewById(R.id.rating_bar)).setRating(4);
        assertTrue(textos(encerrar).contains("Bom"));
        encerrar.findViewById(R.id.enviar).performClick();
        espera(encerrar::isFinishing);

        // an offline channel takes a message
        clica(canais, "Autorizações");
        // An offline channel opens its message form straight away, with no wait.
        ChatOfflineActivity offline = segue(canais, ChatOfflineActivity.class);
        digita(offline, R.id.edt_contato, "51998123344");
        digita(offline, R.id.edt_solicitacao, "Autorização de exame");
        digita(offline, R.id.edt_mensagem, "Quando sai a autorização da ressonância?");
        offline.findViewById(R.id.enviar).performClick();
        esperaDialogo("Mensagem enviada");
    }

    @Test
    public void g4_faleComUnimed() {
        MainActivity main = entra(CPF_MARIA, SENHA_MARIA);
        FaleComUnimedActivity fale = abreServico(main, 2024, FaleComUnimedActivity.class);
        // The type is picked from the field's choice list and the message is sent; the dialog must
        // cite a protocol.
        escolhe(fale, R.id.edt_tipo_manifestacao, "Sugestão");
        digita(fale, R.id.edt_mensagem, "Sugiro aumentar o horário de atendimento da unidade central.");
        fale.findViewById(R.id.btn_enviar).performClick();
        esperaDialogo("Protocolo");
    }

    @Test
    public void g5_ouvidoria() throws Exception {
        MainActivity main = entra(CPF_MARIA, SENHA_MARIA);
        OuvidoriaActivity ouvidoria = abreServico(main, 2030, OuvidoriaActivity.class);
        esperaTexto(ouvidoria, "OUV-2025-00193");
        clica(ouvidoria, "OUV-2025-00193");
        espera(() -> shadowOf(ouvidoria).peekNextStartedActivity() != null);
        OuvidoriaDetalheActivity detalhe = segue(ouvidoria, OuvidoriaDetalheActivity.class);
        String tela = textos(detalhe);
        assertTrue(tela, tela.contains("Pedido de reanálise"));
        // The detail's labels and values come out as lines, so the earlier contact reads Sim
        // followed by its protocol.
        assertTrue(tela, tela.contains("Contato anterior\nSim\nProtocolo\n20250328000512"));
        assertTrue(tela, tela.contains("João Carlos Andrade - 0062100000012026"));

        // the attachment is downloaded to the app's folder and opened; a file of the same name that
        // the user keeps in Download stays as it was
        File meu = new File(Environment.getExternalStoragePublicDirectory("download"), "relatorio-medico.pdf");
        // Creates the public Download folder when it is missing; the assert fails the test if the
        // folder can neither be found nor made.
        assertTrue(meu.getParentFile().isDirectory() || meu.getParentFile().mkdirs());
        Files.write(meu.toPath(), "meu".getBytes(StandardCharsets.UTF_8));
        clica(detalhe, "relatorio-medico.pdf");
        // Tapping the attachment must start a PDF intent, and the user's own file must still read
        // meu after returning.
        Intent abre = proxima(detalhe);
        assertEquals("application/pdf", abre.getType());
        detalhe.onBackPressed();
        assertEquals("meu", new String(Files.readAllBytes(meu.toPath()), StandardCharsets.UTF_8));

        // the FAQ
        ouvidoria.findViewById(R.id.tv_saiba_mais_ouvidoria).performClick();
        OuvidoriaSaibaMaisActivity saibaMais = segue(ouvidoria, OuvidoriaSaibaMaisActivity.class);
        // The FAQ screen must show the ombudsman text from the app's resources.
        assertTrue(textos(saibaMais), textos(saibaMais).contains(saibaMais.getString(R.string.a_ouvidoria)));
    }

    @Test
    public void g6_ouvidoriaSolicitacao() throws Exception {
        MainActivity main = entra(CPF_MARIA, SENHA_MARIA);
        OuvidoriaActivity ouvidoria = abreServico(main, 2030, OuvidoriaActivity.class);
        ouvidoria.findViewById(R.id.btn_adicionar_solicitacao).performClick();
        OuvidoriaSolicitacaoActivity solicitacao = segue(ouvidoria, OuvidoriaSolicitacaoActivity.class);

        // step 1: type, beneficiary, earlier contact
        escolhe(solicitacao, R.id.edt_tipo_solicitacao, "Reclamação");
        // Answering yes is followed by the earlier protocol, which must later show in the
        // request's detail.
        solicitacao.findViewById(R.id.rb_sim).performClick();
        digita(solicitacao, R.id.edt_protocolo_anterior, "20250410000777");
        solicitacao.findViewById(R.id.button_proximo).performClick();
        esperaUmPouco();

        // step 2: description and a PDF from the document picker
        ((EditTextCustom) passo(solicitacao, "Passo2").findViewById(R.id.edt_descricao)).setText("A clínica credenciada recusou o atendimento pelo plano sem explicação.");
        // CAMERA is granted before the photo button is tapped, so the permission is already held
        // when the button's handler runs and its choice dialog appears.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        passo(solicitacao, "Passo2").findViewById(R.id.btn_foto).performClick();
        esperaUmPouco();
        dialogo().findViewById(R.id.cl_selecionar_arquivo).performClick();
        esperaUmPouco();
        // The PDF is written after the picker intent was recorded but before its result is
        // delivered, so the URI points to an existing file when the screen reads it.
        File pdf = new File(RuntimeEnvironment.getApplication().getFilesDir(), "recusa.pdf");
        Files.write(pdf.toPath(), "%PDF-1.4 recusa de atendimento".getBytes());
        // The pending picker must be an ACTION_OPEN_DOCUMENT request. Its result carries a file
        // URI, and the file name must then show on the step.
        Intent escolha = shadowOf(solicitacao).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, escolha.getAction());
        shadowOf(solicitacao).receiveResult(escolha, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
        esperaTexto(solicitacao, "recusa.pdf");
        passo(solicitacao, "Passo2").findViewById(R.id.button_proximo).performClick();
        esperaUmPouco();

        // step 3: contact from the login, send; the first try fails with the server down
        BackendServer.foraDoAr(true);
        passo(solicitacao, "Passo3").findViewById(R.id.button_enviar).performClick();
        espera(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.warning_ok) != null);
        okNoAviso();
        BackendServer.foraDoAr(false);
        passo(solicitacao, "Passo3").findViewById(R.id.button_enviar).performClick();
        // The protocol is cut from the dialog text by this pattern and used to find the request in
        // a freshly opened history.
        Matcher m = Pattern.compile("OUV-\\d+-\\d+").matcher(esperaDialogo("OUV-"));
        assertTrue(m.find());

        // the new request is in the history, with the earlier protocol and the attachment
        OuvidoriaActivity historico = abreServico(main, 2030, OuvidoriaActivity.class);
        esperaTexto(historico, m.group());
        clica(historico, m.group());
        espera(() -> shadowOf(historico).peekNextStartedActivity() != null);
        String detalhe = textos(segue(historico, OuvidoriaDetalheActivity.class));
        assertTrue(detalhe, detalhe.contains("20250410000777"));
        assertTrue(detalhe, detalhe.contains("recusa.pdf"));
        // The attachment name must appear only once, so the failed first send left no second copy
        // in the request.
        assertEquals(detalhe, detalhe.indexOf("recusa.pdf"), detalhe.lastIndexOf("recusa.pdf"));
    }

    @Test
    public void g7_formularioSemIntegracao() {
        MainActivity main = entra(CPF_MARIA, SENHA_MARIA);
        FormularioSemIntegracaoActivity form = abreServico(main, 2804, FormularioSemIntegracaoActivity.class);
        assertTrue(textos(form), textos(form).contains("Maria Helena Souza Andrade"));
        ((EditTextCustom) form.findViewById(R.id.edt_cidade)).getEditText().performClick();
        esperaUmPouco();
        ((TextView) dialogo().findViewById(R.id.edt_filtro)).setText("Cano");
        espera(() -> comTexto(dialogo(), "Canoas - RS") != null);
        clica(dialogo(), "Canoas - RS");
        esperaUmPouco();
        digita(form, R.id.edt_telefone, "51998123344");
        digita(form, R.id.edt_mensagem, "Quero participar do programa de gestantes.");
        form.findViewById(R.id.btn_enviar).performClick();
        esperaDialogo("Programa Gestar Bem encaminhada. Protocolo");
    }

    @Test
    public void g8_webView() {
        MainActivity main = entra(CPF_MARIA, SENHA_MARIA);
        WebViewActivity web = abreServico(main, 2800, WebViewActivity.class);
        assertTrue(textos(web), textos(web).contains("Teleconsulta"));
        WebView pagina = web.findViewById(R.id.web_view);
        // The page loads after the screen opens, so the test waits for any loaded address before
        // checking it.
        espera(() -> shadowOf(pagina).getLastLoadedUrl() != null);
        // The address must carry the logged-in card number as the carteira parameter, followed by
        // a token parameter.
        assertTrue(shadowOf(pagina).getLastLoadedUrl(), shadowOf(pagina).getLastLoadedUrl().startsWith("https://api.example/apps-new/api/Externo/teleconsulta?carteira=" + Globals.mLogin.Data.carteira + "&token="));
    }

    /** The view of a step of the ombudsman request. */
    private static View passo(OuvidoriaSolicitacaoActivity a, String passo) {
        // Looks the step's fragment up by tag on each call, since the step on screen changes. With
        // no fragment under that tag the lookup gives null and getView fails with an exception.
        return a.getSupportFragmentManager().findFragmentByTag(passo).getView();
    }
}
