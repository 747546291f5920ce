/*
 * Walks the money services of a logged-in user, plus one anonymous plan simulation, from the
 * dashboard to their screens, checking amounts, server-backed forms and the intents the screens
 * send out. Each test opens a service by its number from MainActivity, waits for text and follows
 * the screens it starts. The private helpers lay out list rows, turn NumberPicker dialogs, fake a
 * camera capture, read and confirm the warning dialog, and check PDF viewer intents. The refund
 * and form tests depend on ordered steps: each page's next button is pressed after its fields are
 * filled, and a later reopening checks what the server kept.
 */
package br.com.drametec.app.hml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import br.com.drametec.app.hml.fragment.ReembolsoBancarioFragment;
import br.com.drametec.app.hml.layout.EditTextCustom;
import br.com.drametec.app.hml.layout.EditTextCustomDropDownNew;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Jobs C1-C11: bills, income tax, statements, refund, plan simulation, my plan, server forms. */
public class FinancasTest extends JobTestBase {

    /** The row view of a ListView's item, laid out as on the screen. */
    private static View linha(ListView lista, int posicao) {
        // A ListView creates no child rows until it is measured and laid out, so this is repeated
        // inside the wait until the row at posicao exists.
        espera(() -> {
            // A spec of 0 is MeasureSpec.UNSPECIFIED with size 0, which leaves the list free to
            // size itself.
            lista.measure(0, 0);
            // A 1080 by 5000 frame gives the list room to create several rows at once, so
            // positions beyond the first become children.
            lista.layout(0, 0, 1080, 5000);
            return lista.getChildCount() > posicao;
        });
        // getChildAt counts visible rows, so this equals the adapter position only while the list
        // is not scrolled.
        return lista.getChildAt(posicao);
    }

    @Test
    public void c1_boletosEmAberto() {
        MainActivity main = entra(CPF_MARIA, SENHA_MARIA);
        // The result is used as TitulosActivity, so the service must open that screen.
        TitulosActivity titulos = abreServico(main, 2001, TitulosActivity.class);
        esperaTexto(titulos, "Situação");
        // the total arrives formatted and heads the list once
        assertTrue(textos(titulos), textos(titulos).matches("(?s)Boletos em aberto\nValor total\nR\\$ [0-9.]+,\\d\\d\n.*"));

        // the oldest open bill: May's, 3 fees and 2 co-payments
        linha(titulos.findViewById(R.id.list_titulos), 0).findViewById(R.id.ll_titulo).performClick();
        // The first row's clickable area starts the detail screen for that bill.
        TitulosDetalheActivity detalhe = segue(titulos, TitulosDetalheActivity.class);
        String tela = textos(detalhe);
        // 551,10 is the bill's total; the monthly fee line shows three fees of 486,90 as a count
        // and a unit price.
        assertTrue(tela, tela.contains("R$ 551,10") && tela.contains("Mensalidade - parte do funcionário\n3 × R$ 486,90"));
        String linha = ((TextView) detalhe.findViewById(R.id.txt_linha_digitavel)).getText().toString();
        // Only the digits count: the digitable line is shown with separators, and 47 digits must
        // remain once they are stripped.
        assertEquals(linha, 47, linha.replaceAll("\\D", "").length());
        // The copy button must put exactly the displayed line on the clipboard, separators
        // included.
        detalhe.findViewById(R.id.button_copiar).performClick();
        ClipboardManager clip = (ClipboardManager) detalhe.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(linha, clip.getPrimaryClip().getItemAt(0).getText().toString());

        detalhe.findViewById(R.id.button_boleto).performClick();
        BoletoPDFActivity boleto = segue(detalhe, BoletoPDFActivity.class);
        // assertPdfAberto checks only that the file name starts with this text, so a suffix added
        // by the screen still passes.
        assertPdfAberto(boleto, "boleto-2025050101.pdf");
    }

    @Test
    public void c2_boletosPagos() {
        MainActivity main = entra(CPF_MARIA, SENHA_MARIA);
        TitulosLiquidadosActivity pagos = abreServico(main, 2002, TitulosLiquidadosActivity.class);
        esperaTexto(pagos, "Situação");
        String tela = textos(pagos);
        // three paid bills (R$ 519,00, R$ 486,90, R$ 583,20), the newest first, with their original amounts
        assertTrue(tela, tela.contains("Boletos pagos\nValor total\nR$ 1.589,10\n"));
        // Order check: the 519,00 bill appears above the 486,90 one, the newest first.
        assertTrue(tela, tela.indexOf("R$ 519,00") < tela.indexOf("R$ 486,90"));
        linha(pagos.findViewById(R.id.list_titulos), 0).findViewById(R.id.ll_titulo).performClick();
        TitulosDetalheActivity detalhe = segue(pagos, TitulosDetalheActivity.class);
        assertTrue(textos(detalhe), textos(detalhe).contains("Boletos pagos") && textos(detalhe).contains("Pago em "));
        // A paid bill offers no bill download.
        assertEquals(View.GONE, detalhe.findViewById(R.id.button_boleto).getVisibility());
    }

    @Test
    public void c3_impostoDeRendaImagem() {
        MainActivity main = entra(CPF_MARIA, SENHA_MARIA);
        IRPFActivity irpf = abreServico(main, 2018, IRPFActivity.class);
        // the newest year: the family's payments per kind, each beneficiary with his details
        esperaTexto(irpf, "Mensalidades pagas\nMaria Helena Souza Andrade\nR$ 1.947,60\nCPF\n318.472.956-73");
        // \W+ accepts any run of non-word characters between R$ and the amount, such as a
        // non-breaking space.
        assertTrue(textos(irpf), textos(irpf).matches("(?s).*Total\nR\\$\\W+6.579,60\n.*"));
        // The share item must start a chooser that wraps the real send intent, which is unwrapped
        // below.
        shadowOf(irpf).clickMenuItem(R.id.action_share);
        Intent escolha = shadowOf(irpf).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, escolha.getAction());
        Intent envio = escolha.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", envio.getType());
        // The PNG is attached as a stream, not as text.
        assertTrue(envio.getParcelableExtra(Intent.EXTRA_STREAM) != null);
    }

    @Test
    public void c4_impostoDeRendaPdf() {
        MainActivity main = entra(CPF_MARIA, SENHA_MARIA);
        IRPFPDFActivity irpf = abreServico(main, 2029, IRPFPDFActivity.class);
        // Only the prefix is known here; the full file name is read from the screen next.
        assertPdfAberto(irpf, "IRPF-");
        String arquivo = ((TextView) irpf.findViewById(R.id.txt_arquivo)).getText().toString();
        // The name must be IRPF- plus four digits plus .pdf, and substring(5, 9) takes those four
        // digits, which must match the calendar year shown on the screen.
        assertTrue(textos(irpf), arquivo.matches("IRPF-\\d{4}\\.pdf") && textos(irpf).contains("Ano-calendário " + arquivo.substring(5, 9)));
        // the saved statement opens again from its button
        irpf.findViewById(R.id.button_abrir_pdf).performClick();
        // Reopening must hand the viewer the same file name that the screen shows.
        assertPdfAberto(irpf, arquivo);
    }

    @Test
    public void c5_extratoDeUtilizacao() {
        MainActivity main = entra(CPF_MARIA, SENHA_MARIA);
        ExtratoActivity extrato = abreServico(main, 2011, ExtratoActivity.class);
        // the newest period: the family's uses of that month, per beneficiary, the latest first
        esperaTexto(extrato, "Ana Luiza Souza Andrade\nR$ 180,00\nCódigo\n10101012\nProcedimento\nConsulta em consultório");
        // Sets the period picker to value 1 and confirms, loading another period's uses.
        escolheNoSeletor(extrato, R.id.button_periodo, 1);
        esperaTexto(extrato, "João Carlos Andrade\nR$ 20,00\nCódigo\n40301630\nProcedimento\nGlicose");
    }

    @Test
    public void c6_demonstrativoDeCoparticipacao() {
        MainActivity main = entra(CPF_MARIA, SENHA_MARIA);
        DemonstrativoCoparticipacaoActivity demonstrativo = abreServico(main, 2014, DemonstrativoCoparticipacaoActivity.class);
        // five co-payments in the newest period: 32,10 + 3,70 + 42,00 + 32,10 + 15,60
        esperaTexto(demonstrativo, "Ana Luiza Souza Andrade\nR$ 15,60\nConsulta em consultório");
        // The total is the last line of the screen, as the pattern ends at its newline with
        // nothing after it; 32,10 + 3,70 + 42,00 + 32,10 + 15,60 gives 125,50.
        assertTrue(textos(demonstrativo), textos(demonstrativo).matches("(?s).*Total\nR\\$\\W+125,50\n"));
        escolheNoSeletor(demonstrativo, R.id.button_periodo, 1);
        esperaTexto(demonstrativo, "João Carlos Andrade\nR$ 4,00\nGlicose");
        // The total follows the chosen period, 36,10 for the other one.
        assertTrue(textos(demonstrativo), textos(demonstrativo).matches("(?s).*Total\nR\\$\\W+36,10\n"));
    }

    @Test
    public void c7_coparticipacaoPorProcedimento() {
        MainActivity main = entra(CPF_MARIA, SENHA_MARIA);
        FatorModeradorActivity fator = abreServico(main, 2012, FatorModeradorActivity.class);
        esperaTexto(fator, "10101012\nR$ 32,10\nConsulta em consultório");
        // the search ignores case and accents
        digita(fator, R.id.edt_nome_procedimento, "ressonancia");
        // "ressonancia", typed without accent or capital, must still find "Ressonância magnética".
        esperaTexto(fator, "41001230\nR$ 120,00\nRessonância magnética de joelho");
        // The search narrows the list as well as finding: the consultation row disappears.
        assertTrue(textos(fator), !textos(fator).contains("Consulta em consultório"));
    }

    @Test
    public void c8_reembolso() throws Exception {
        MainActivity main = entra(CPF_MARIA, SENHA_MARIA);
        ReembolsoActivity reembolso = abreServico(main, 2007, ReembolsoActivity.class);
        // the holder, then the dependents: João asks for a refund
        ListView beneficiarios = reembolso.findViewById(R.id.list_reembolso);
        // Row 1 is the first dependent, since the holder is at row 0.
        linha(beneficiarios, 1).findViewById(R.id.button_solicitar).performClick();
        SolicitacaoReembolsoActivity pedido = segue(reembolso, SolicitacaoReembolsoActivity.class);
        // The form opens with a warning about the documents needed, which must be dismissed before
        // typing.
        confirmaAviso(pedido.getString(R.string.documentacao_necessaria_));

        // 1: the care and a photo of the receipt
        digita(pedido, R.id.edt_data_atendimento, LocalDate.now().minusDays(10).format(DateTimeFormatter.ofPattern("dd/MM/yyyy")));
        // The value field treats the digits as cents: "25000" shows as "250,00" when the first
        // step is seen again.
        digita(pedido, R.id.edt_valor, "25000");
        digita(pedido, R.id.edt_motivo, "Consulta com especialista fora da rede");
        digita(pedido, R.id.edt_local, "Clínica Exemplo");
        // The first step needs a receipt photo before next is pressed.
        fotografa(pedido, pedido.findViewById(R.id.container_fotos));
        // Moves to the bank step; the fields typed after this line belong to that step.
        pedido.findViewById(R.id.button_next).performClick();

        // 2: the bank account, the bank picked from the server's list
        digita(pedido, R.id.edt_nome, "João Carlos Andrade");
        // The CPF is typed as bare digits.
        digita(pedido, R.id.edt_cpf, "40638512735");
        digita(pedido, R.id.edt_data_nascimento, "02/09/1981");
        ((EditTextCustom) pedido.findViewById(R.id.edt_banco)).getDown().performClick();
        // The bank filter dialog is shown through the bank fragment's child FragmentManager, not
        // the activity's, so it is looked up there by tag.
        FragmentManager telaBancaria = fragmento(pedido, ReembolsoBancarioFragment.class).getChildFragmentManager();
        espera(() -> telaBancaria.findFragmentByTag("FiltrosFragment") != null);
        DialogFragment bancos = (DialogFragment) telaBancaria.findFragmentByTag("FiltrosFragment");
        ((EditText) bancos.getView().findViewById(R.id.edt_filtro)).setText("banrisul");
        ListView lista = bancos.getView().findViewById(R.id.list_filtro);
        // "banrisul" must leave exactly one bank in the list before its row is clicked.
        espera(() -> lista.getAdapter().getCount() == 1);
        linha(lista, 0).performClick();
        digita(pedido, R.id.edt_agencia, "1234");
        digita(pedido, R.id.edt_conta, "567890");
        digita(pedido, R.id.edt_conta_dv, "1");
        // Moves to the contacts step.
        pedido.findViewById(R.id.button_next).performClick();

        // 3: contacts, then the request goes
        digita(pedido, R.id.edt_telefone, "51997451020");
        digita(pedido, R.id.edt_email, "joao.andrade@email.example");
        // back to the first step and on again: it shows what was typed, for João
        pedido.findViewById(R.id.button_previous).performClick();
        pedido.findViewById(R.id.button_previous).performClick();
        espera(() -> true);
        // The beneficiary field is filled from the row chosen on the list, and the value keeps its
        // formatted form.
        assertEquals("João Carlos Andrade", ((EditTextCustom) pedido.findViewById(R.id.edt_nome_beneficiario)).getText());
        assertEquals("250,00", ((EditTextCustom) pedido.findViewById(R.id.edt_valor)).getText());
        // Three nexts: first step to bank, bank to contacts, and the last one sends the request.
        pedido.findViewById(R.id.button_next).performClick();
        pedido.findViewById(R.id.button_next).performClick();
        pedido.findViewById(R.id.button_next).performClick();
        // The send finishes later, so the wait is for the success text in the warning dialog.
        espera(() -> pedido.getString(R.string.reembolso_enviado_com_sucesso).equals(mensagemDoAviso()));
        confirmaAviso(pedido.getString(R.string.reembolso_enviado_com_sucesso));
        // Confirming the success warning ends the request screen.
        assertTrue(pedido.isFinishing());

        // following João's refunds: the new one is under analysis
        linha(beneficiarios, 1).findViewById(R.id.button_acompanhar).performClick();
        // Back on the refund list, the follow-up for the same dependent must show the new request
        // as under analysis.
        esperaTexto(reembolso, "Em análise");
        String tela = textos(reembolso);
        // The bank line joins bank code and name with the typed agency, account and check digit:
        // 567890 and 1 become 567890-1.
        assertTrue(tela, tela.contains("R$ 250,00") && tela.contains("Banco 041 - Banrisul, agência 1234, conta 567890-1"));
    }

    @Test
    public void c9_simuladorDePlanos() {
        // abreApp(false) opens the app without logging in; the simulator is reachable anonymously.
        MainActivity main = abreApp(false);
        SimuladorPlanosActivity simulador = abreServico(main, 2026, SimuladorPlanosActivity.class);
        ((Spinner) simulador.findViewById(R.id.spinner_tipo_contratacao)).setSelection(3);
        // Ages are one comma-separated field, here a 30-year-old and a 5-year-old.
        digita(simulador, R.id.edt_idades, "30, 5");
        simulador.findViewById(R.id.button_simular).performClick();
        // the individual plans, each priced for a 30-year-old and a child: 319,39 + 210,40
        esperaTexto(simulador, simulador.getString(R.string.pre_estabelecido) + "\nR$ 529,79");
        String tela = textos(simulador);
        // Each plan lists its name, its registration and its contracting and coverage labels as
        // strings from the app's resources.
        assertTrue(tela, tela.contains("Vale Verde Individual Enfermaria") && tela.contains("478913/17-9")
                && tela.contains(simulador.getString(R.string.individual_familiar)) && tela.contains(simulador.getString(R.string.municipal)));
        // the ages come back for the next simulation
        SimuladorPlanosActivity outra = abreServico(main, 2026, SimuladorPlanosActivity.class);
        // Opening the service again must prefill the ages typed before.
        assertEquals("30, 5", ((EditText) outra.findViewById(R.id.edt_idades)).getText().toString());
    }

    @Test
    public void c10_meuPlanoECarencias() {
        MainActivity main = entra(CPF_MARIA, SENHA_MARIA);
        PlanoActivity plano = abreServico(main, 2009, PlanoActivity.class);
        esperaTexto(plano, "Dados do plano");
        String tela = textos(plano);
        assertTrue(tela, tela.contains("Vale Verde Empresarial Apartamento") && tela.contains("478912/17-1"));
        plano.findViewById(R.id.button_carencia).performClick();
        // The waiting-periods button starts the CarenciaActivity.
        CarenciaActivity carencias = segue(plano, CarenciaActivity.class);
        // Maria joined years ago: every waiting period is over
        linha(carencias.findViewById(R.id.list_carencia), 0);
        esperaTexto(carencias, "Urgência e emergência\n" + carencias.getString(R.string.adapter_dias, "0") + "\nCumprida em ");
    }

    @Test
    public void c11_atualizacaoCadastral() {
        MainActivity main = entra(CPF_MARIA, SENHA_MARIA);
        FormularioDinamicoNewActivity form = abreServico(main, 2010, FormularioDinamicoNewActivity.class);
        // 1: personal data, the marital status chosen on the server
        esperaTexto(form, "Dados pessoais\nPasso 1 de 3\nNome\nMaria Helena Souza Andrade");
        // The marital status is shown already chosen from the server's data, with the
        // required-field star in its label.
        assertTrue(textos(form), textos(form).contains("Estado civil *\nCasado(a)"));
        // Personal data is left as loaded; only the step is passed.
        pagina(form).findViewById(R.id.btn_next).performClick();
        // 2: a new e-mail
        esperaTexto(form, "Contato\nPasso 2 de 3");
        // The contact page's first field takes the new e-mail.
        primeiro(campo(form, 0), EditText.class).setText("maria.helena@email.example");
        pagina(form).findViewById(R.id.btn_next).performClick();
        // 3: a new address from its CEP, with number and complement
        esperaTexto(form, "Endereço\nPasso 3 de 3");
        ((EditText) pagina(form).findViewById(R.id.edt_cep)).setText("90160091");
        // Typing the CEP triggers an address lookup; the street field is filled asynchronously, so
        // the test waits for it before typing number and complement.
        espera(() -> ((EditText) pagina(form).findViewById(R.id.edt_logradouro)).getText().toString().equals("Avenida Ipiranga"));
        ((EditText) pagina(form).findViewById(R.id.edt_numero)).setText("1200");
        ((EditText) pagina(form).findViewById(R.id.edt_complemento)).setText("sala 3");
        pagina(form).findViewById(R.id.btn_next).performClick();
        // The last page's next submits the form, which ends the activity.
        espera(form::isFinishing);
        // back on the dashboard, the server's answer
        retoma(main);
        // The server's reply with its protocol appears on the dashboard after the form closes.
        esperaTexto(main, "Dados atualizados com sucesso. Protocolo ");

        // the server keeps them: the form comes back with the new e-mail
        FormularioDinamicoNewActivity outro = abreServico(main, 2010, FormularioDinamicoNewActivity.class);
        // Reopening reads the form from the server again, so the new e-mail must be there.
        esperaTexto(outro, "maria.helena@email.example");
    }

    @Test
    public void c11_debitoEmConta() {
        MainActivity main = entra(CPF_MARIA, SENHA_MARIA);
        FormularioDinamicoNewActivity form = abreServico(main, 2021, FormularioDinamicoNewActivity.class);
        esperaTexto(form, "Débito automático");
        // the bank from the server's list, the account and the authorization
        ((EditTextCustomDropDownNew) campo(form, 0)).getEditText().performClick();
        // The bank drop-down shows its filter dialog in the activity's FragmentManager under the
        // tag "FiltrosFragment".
        espera(() -> form.getSupportFragmentManager().findFragmentByTag("FiltrosFragment") != null);
        View bancos = ((DialogFragment) form.getSupportFragmentManager().findFragmentByTag("FiltrosFragment")).getView();
        ((EditText) bancos.findViewById(R.id.edt_filtro)).setText("banrisul");
        ListView lista = bancos.findViewById(R.id.list_filtro);
        // The same one-bank filter as in the refund test.
        espera(() -> lista.getAdapter().getCount() == 1);
        linha(lista, 0).performClick();
        // Fields 1 to 3 take agency, account and check digit; field 4 is left as loaded.
        primeiro(campo(form, 1), EditText.class).setText("1234");
        primeiro(campo(form, 2), EditText.class).setText("567890");
        primeiro(campo(form, 3), EditText.class).setText("1");
        // Field 5's checkbox is the authorization; the form is submitted with it ticked.
        primeiro(campo(form, 5), CheckBox.class).performClick();
        pagina(form).findViewById(R.id.btn_next).performClick();
        // The answer comes asynchronously, so the wait is for any warning text.
        espera(() -> mensagemDoAviso() != null);
        String mensagem = mensagemDoAviso();
        // The message begins with a fixed text naming the bank and may end with details the test
        // does not check.
        assertTrue(mensagem, mensagem.startsWith("Débito em conta cadastrado no Banrisul. "));
        confirmaAviso(mensagem);
        assertTrue(form.isFinishing());

        // the form comes back with the account the server keeps
        FormularioDinamicoNewActivity outro = abreServico(main, 2021, FormularioDinamicoNewActivity.class);
        // The reopened form shows the bank as code and name and the account fields as submitted,
        // each label marked required.
        esperaTexto(outro, "Banco *\n041 - Banrisul\nAgência *\n1234\nConta corrente *\n567890\n");
    }

    /** The page of a server-defined form on screen. */
    private static View pagina(FormularioDinamicoNewActivity form) {
        // The pager adapter keeps the fragments it created; the one at the pager's current item
        // holds the visible page.
        return form.mPagerAdapter.getRegisteredFragment(form.mViewPager.getCurrentItem()).getView();
    }

    /** A field of the form page on screen, by its position. */
    private static View campo(FormularioDinamicoNewActivity form, int posicao) {
        // Fields are direct children of the page's container_fields, in the order the server
        // defines them.
        return ((ViewGroup) pagina(form).findViewById(R.id.container_fields)).getChildAt(posicao);
    }

    /** Opens the screen's picker (period, year), turns it to the given entry and confirms. */
    private static void escolheNoSeletor(Activity tela, int idBotao, int posicao) {
        // The button opens an AlertDialog holding a NumberPicker; the latest alert dialog is taken
        // as that picker dialog.
        tela.findViewById(idBotao).performClick();
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) dialogo.findViewById(R.id.parcelaNumberPicker)).setValue(posicao);
        // setValue alone applies nothing: the positive button confirms the choice.
        dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** Takes a photo for the first slot of a photo row: the camera app writes the file it was given. */
    private static void fotografa(Activity tela, LinearLayout fotos) throws Exception {
        // The camera permission is granted and external storage mounted first, so the screen
        // neither asks for permission nor finds storage missing.
        shadowOf(tela.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The first photo slot's image opens an options dialog; item 0 is taken as the camera
        // option.
        fotos.getChildAt(0).findViewById(R.id.img_foto).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The camera intent must have been started for a result, so the reply below can be
        // delivered to the screen.
        ShadowActivity.IntentForResult camera = shadowOf(tela).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The screen creates the target file under dcim/<album_name> before launching the camera.
        File album = new File(Environment.getExternalStorageDirectory() + "/dcim/" + tela.getString(R.string.album_name));
        // The first file in the album folder is taken as the capture target, standing in for the
        // file the camera app would have written.
        File foto = album.listFiles()[0];
        try (FileOutputStream out = new FileOutputStream(foto)) {
            // A 120 by 80 blank bitmap, saved as JPEG, gives the screen a readable image at that
            // path.
            Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries no data intent, so the screen must read the photo from the file it
        // chose, not from the reply.
        shadowOf(tela).receiveResult(camera.intent, Activity.RESULT_OK, null);
    }

    /** The message of the warning dialog on screen. */
    private static String mensagemDoAviso() {
        Dialog aviso = ShadowDialog.getLatestDialog();
        // null when there is no dialog, when the latest one is closed, or when it has no
        // warning_message view.
        TextView mensagem = aviso == null || !aviso.isShowing() ? null : aviso.findViewById(R.id.warning_message);
        return mensagem == null ? null : mensagem.getText().toString();
    }

    /** Checks the warning dialog on screen and confirms it. */
    private static void confirmaAviso(String mensagem) {
        // The message must match before the dialog is confirmed, so a wrong warning fails here
        // rather than being dismissed.
        assertEquals(mensagem, mensagemDoAviso());
        okNoAviso();
    }

    /** The screen saved the server's PDF and handed it to the PDF viewer. */
    private static void assertPdfAberto(Activity tela, String nome) {
        Intent pdf = proxima(tela);
        assertEquals(Intent.ACTION_VIEW, pdf.getAction());
        assertEquals("application/pdf", pdf.getType());
        // startsWith, not equals: callers may pass a prefix, such as "IRPF-" when the year is not
        // yet known.
        assertTrue(pdf.getData().toString(), pdf.getData().getLastPathSegment().startsWith(nome));
    }
}
