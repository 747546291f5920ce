/*
 * Robolectric tests that drive the app's start, login, session and navigation screens against the
 * BackendServer the tests talk to, using the base class's helpers to open screens, wait on
 * conditions and read visible text. Most tests open or log into MainActivity, press views with
 * performClick, then assert on static Globals fields (loggedIn, mLogin, hashLogin, currentSenha,
 * notificacoesNaoLidas, exibePesquisa) or on MainActivity's static dialog fields. That static
 * state outlives a single screen, which is why a8 clears it by hand before logging in again. The
 * private helpers at the end register an account straight through the sync service, bring up the
 * satisfaction survey, accept a terms dialog and find a dialog nested inside a top-level fragment.
 */
package br.com.drametec.app.hml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import br.com.drametec.app.hml.fragment.NavigationDrawerFragment;
import br.com.drametec.app.hml.fragment.TutorialDialogFragment;
import br.com.drametec.app.hml.helper.Globals;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/** Jobs A1–A14: start, session, navigation. */
public class InicioTest extends JobTestBase {

    /**
     * On a first run the tutorial pages come before the app's own permission request; the
     * dashboard's location request may already have happened.
     */
    @Test
    public void a1_primeiraExecucaoTutorialDepoisPermissoes() {
        // The rest of this test requires a fragment tagged tutorialFragmento after this call;
        // requireView throws if it is absent.
        MainActivity main = abreApp(true);
        TutorialDialogFragment tutorial = (TutorialDialogFragment) main.getSupportFragmentManager().findFragmentByTag("tutorialFragmento");
        ViewPager pager = tutorial.requireView().findViewById(R.id.view_pager);
        // The adapter fills asynchronously, so the page count is only read once it exceeds one
        // page.
        espera(() -> pager.getAdapter().getCount() > 1);
        // the dashboard asks for the location at once; the app's own request waits for the tutorial
        assertFalse(java.util.Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.POST_NOTIFICATIONS));
        // The count is captured before the loop because the clicks change the tutorial, and the
        // last click removes it.
        int paginas = pager.getAdapter().getCount();
        for (int i = 0; i < paginas; i++) {
            // Each image click must advance the pager by exactly one page, so with 3 pages the
            // checks see 0, 1, 2 before each click; a skipped or repeated page fails here.
            assertEquals(i, pager.getCurrentItem());
            // instantiateItem is used to reach the fragment that backs page i, whose view holds
            // the clickable image.
            View imagem = ((androidx.fragment.app.Fragment) pager.getAdapter().instantiateItem(pager, i)).requireView().findViewById(R.id.img_tutorial);
            imagem.performClick();
            esperaUmPouco();
        }
        // Clicking the image on the last page closes the tutorial dialog.
        assertFalse(tutorial.isAdded());
        // The latest permission request must now include both fine location and notifications, not
        // only the dashboard's location request checked above.
        assertTrue(java.util.Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions)
                .containsAll(java.util.Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.POST_NOTIFICATIONS)));
        // The app remembers that the tutorial was shown.
        assertTrue(app().isTutorialExibido());
    }

    /**
     * A recreated tutorial must still close from the skip label on its first page.
     */
    @Test
    public void a1_tutorialReconstruidoAindaPula() {
        // The first instance is only used to let the pages load before the activity is recreated.
        MainActivity antes = abreApp(true);
        ViewPager paginas = antes.getSupportFragmentManager().findFragmentByTag("tutorialFragmento").requireView().findViewById(R.id.view_pager);
        espera(() -> paginas.getAdapter().getCount() > 1);
        // the device turns: the pages come back from their saved state
        MainActivity main = recria(antes);
        // The fragment is looked up again on the new activity; the instance held by the old
        // activity no longer belongs to the screen.
        TutorialDialogFragment tutorial = (TutorialDialogFragment) main.getSupportFragmentManager().findFragmentByTag("tutorialFragmento");
        ViewPager pager = tutorial.requireView().findViewById(R.id.view_pager);
        espera(() -> pager.getAdapter().getCount() > 1);
        ((androidx.fragment.app.Fragment) pager.getAdapter().instantiateItem(pager, 0)).requireView().findViewById(R.id.tv_pular).performClick();
        esperaUmPouco();
        assertFalse(tutorial.isAdded());
    }

    @Test
    public void a1_semServidorOTutorialFechaEPedeAsPermissoes() {
        // With the server out of reach before the app opens, the tutorial is not left waiting for
        // content.
        BackendServer.foraDoAr(true);
        MainActivity main = abreApp(true);
        // The test waits until no fragment holds the tutorial tag, then checks that the permission
        // request still came.
        espera(() -> main.getSupportFragmentManager().findFragmentByTag("tutorialFragmento") == null);
        assertTrue(java.util.Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.POST_NOTIFICATIONS));
    }

    /**
     * The greeting switches from the public welcome to the user's first name after login.
     */
    @Test
    public void a2_dashboardDeslogadoELogado() {
        // false here gives a start without the tutorial, so the dashboard shows at once.
        MainActivity main = abreApp(false);
        espera(() -> textos(main).contains("Guia médico"));
        assertTrue(textos(main).contains("Olá, seja bem-vindo!"));
        // The logged-in dashboard is read from the activity reference entra returns, not from the
        // first one.
        MainActivity logado = entra(main, CPF_MARIA, SENHA_MARIA);
        espera(() -> textos(logado).contains("Olá, Maria"));
        String tela = textos(logado);
        // The tela string is passed as the message so a failure prints what the screen held.
        assertTrue(tela, tela.contains("Carteirinha"));
        assertFalse(tela, tela.contains("Olá, seja bem-vindo!"));
    }

    /**
     * Cards stored during a logged-in session are shown when the app restarts without a server.
     */
    @Test
    public void a2_semConexaoMostraAsCarteirinhasGuardadas() throws Exception {
        entra(CPF_MARIA, SENHA_MARIA);
        // the family's cards are kept as each one arrives after the login
        espera(() -> app().getCarteirasFrente_(Globals.currentMatricula).size() == 3);
        // the app starts again while the operator's server is out of reach
        BackendServer.foraDoAr(true);
        // The server is set out of reach before this reopen, so the dashboard must fall back to
        // stored data.
        MainActivity main = reabreApp();
        // cl_offline becoming visible marks the offline panel.
        espera(() -> main.findViewById(R.id.cl_offline).getVisibility() == View.VISIBLE);
        // the titular's card comes first; the row holds one card for each of the family
        assertTrue(textos(main), textos(main).contains("0062100000012018"));
        // One card per stored front: the 3 waited for above.
        assertEquals(3, ((androidx.recyclerview.widget.RecyclerView) main.findViewById(R.id.rv_dashboard_tipo1)).getAdapter().getItemCount());
    }

    /**
     * An installed version older than the server accepts brings up an update notice that cannot be
     * closed.
     */
    @Test
    public void a2_versaoAntigaMostraAvisoDeAtualizacao() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The version is changed in the shadow package manager before the app opens, so the app
        // reads 2.10.0 at start.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.10.0";
        MainActivity main = abreApp(false);
        // The prefix Atualiz matches the notice's wording without depending on its full text.
        espera(() -> textoDoDialogo().contains("Atualiz"));
        // The close icon is present in the layout but not shown.
        assertFalse("the notice can't be dismissed", ShadowDialog.getLatestDialog().findViewById(R.id.iv_fechar).isShown());
    }

    /**
     * A wrong password leaves the session closed; the right one opens it, and logout from the
     * account screen returns to the public dashboard.
     */
    @Test
    public void a3_loginDigitadoSenhaErradaELogout() {
        MainActivity main = abreApp(false);
        LoginActivity login = abreLogin(main);
        // A password that does not match leads to an error dialog.
        enviaLogin(login, CPF_MARIA, "errada");
        espera(() -> ShadowDialog.getLatestDialog() != null);
        // The failed attempt must not mark the session as logged in.
        assertFalse(Globals.loggedIn);
        assertTrue(textoDoDialogo().contains("Senha"));
        // Dismissing the error dialog keeps it from answering the later dialog checks.
        ShadowDialog.getLatestDialog().dismiss();

        // The same login screen is reused for the second attempt.
        enviaLogin(login, CPF_MARIA, SENHA_MARIA);
        espera(() -> Globals.loggedIn);
        // The full name comes from the login response stored in Globals.mLogin.
        assertEquals("Maria Helena Souza Andrade", Globals.mLogin.Data.nome);

        // the user icon, now logged in, opens the account with the logout
        main.findViewById(R.id.img_usuario).performClick();
        // Activities started before the account screen are dropped, so segue lands on the one
        // whose intent carries the sair extra.
        while (shadowOf(main).peekNextStartedActivity() != null
                && !shadowOf(main).peekNextStartedActivity().hasExtra("sair")) {
            shadowOf(main).getNextStartedActivity();
        }
        LoginActivity conta = segue(main, LoginActivity.class);
        assertTrue(textos(conta).contains("Maria Helena Souza Andrade"));
        // Logout clears loggedIn at once, which the next line checks without waiting.
        conta.findViewById(R.id.btn_sair).performClick();
        assertFalse(Globals.loggedIn);
        // The account screen is finished and the dashboard resumed so it can redraw for the
        // logged-out state.
        conta.finish();
        retoma(main);
        espera(() -> textos(main).contains("Olá, seja bem-vindo!"));
        // logged out, the public cards show again
        espera(() -> textos(main).contains("Rede credenciada perto de você"));
    }


    /**
     * Stored credentials log in again on restart, an expired token is renewed by the screen that
     * receives it, and a deep link fills the login form.
     */
    @Test
    public void a3_loginAutomaticoDeepLinkEReloginEm99() throws Exception {
        entra(CPF_JOAO, SENHA_JOAO);
        // The hash is saved so the restart can be shown to produce a new session.
        String hashAntigo = Globals.hashLogin;
        // the app starts again: the dashboard logs in with the stored credentials
        MainActivity main = reabreApp();
        espera(() -> Globals.loggedIn);
        assertEquals("João Carlos Andrade", Globals.mLogin.Data.nome);
        // A different hash proves the restart did a fresh login rather than reusing the old
        // session.
        assertFalse(hashAntigo.equals(Globals.hashLogin));

        // an expired session is renewed silently by the screen that meets Result 99
        BackendServer.expireTokens();
        String expirado = Globals.hashLogin;
        // Service id 2509 opens the exams screen, whose call meets the expired token.
        ExamesActivity exames = abreServico(main, 2509, ExamesActivity.class);
        // The session is counted as renewed once the hash differs from the expired one.
        espera(() -> !expirado.equals(Globals.hashLogin));
        assertTrue(Globals.loggedIn);

        // a deep link with usuario opens the login form filled in
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app4.cooperativa.example/login?usuario=51264839006"));
        MainActivity pelaUrl = abre(MainActivity.class, link);
        LoginActivity login = segue(pelaUrl, LoginActivity.class);
        // Either the masked form 512.648.390-06 or the raw 11 digits is accepted, since both show
        // the same CPF.
        assertTrue(textos(login).contains("512.648.390-06") || textos(login).contains("51264839006"));
    }

    /**
     * After login the privacy terms, then the RES terms, then the biometrics offer appear in that
     * order.
     */
    @Test
    public void a4_termosAposLogin() {
        MainActivity main = entra(CPF_MARIA, SENHA_MARIA);
        // The dialogs are reached through MainActivity's static fields, which the app sets when it
        // shows them.
        espera(() -> MainActivity.termoDialog != null && MainActivity.termoDialog.isAdded());
        assertTrue(textos(MainActivity.termoDialog).contains("Política de privacidade"));
        aceita(MainActivity.termoDialog);
        espera(() -> MainActivity.termoRESDialog != null && MainActivity.termoRESDialog.isAdded());
        aceita(MainActivity.termoRESDialog);
        // The biometrics offer follows only once aceitouTermoRES is set.
        espera(() -> Globals.aceitouTermoRES && MainActivity.validarBiometriaDialog != null);
        // Choosing to register later dismisses the biometrics dialog.
        MainActivity.validarBiometriaDialog.requireView().findViewById(R.id.tv_cadastrar_depois).performClick();
        esperaUmPouco();
        assertFalse(MainActivity.validarBiometriaDialog.isAdded());
    }

    /**
     * A minor's account needs a guardian's data, and the guardian must be of age.
     */
    @Test
    public void a4_consentimentoDeMenorPedeDadosDoResponsavel() {
        MainActivity main = entra(CPF_ANA, SENHA_ANA);
        espera(() -> MainActivity.termoDialog != null && MainActivity.termoDialog.isAdded());
        aceita(MainActivity.termoDialog);
        // After the privacy terms are accepted, the guardian form appears under the tag
        // TermoDadosDialog.
        espera(() -> main.getSupportFragmentManager().findFragmentByTag("TermoDadosDialog") != null);
        DialogFragment responsavel = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("TermoDadosDialog");
        View v = responsavel.requireView();
        digita(v, R.id.edt_nome, "Maria Helena Souza Andrade");
        digita(v, R.id.edt_cpf, "31847295673");
        // The digits 10102015 stand for 10/10/2015, a child's birth date, which is refused.
        digita(v, R.id.edt_data_nascimento, "10102015");
        v.findViewById(R.id.button_vamos_la).performClick();
        esperaUmPouco();
        assertTrue("a guardian must be of age", textoDoDialogo().contains("Data de nascimento inválida"));
        ShadowDialog.getLatestDialog().dismiss();
        // 14/03/1984 is an adult's birth date, so the consent goes through.
        digita(v, R.id.edt_data_nascimento, "14031984");
        v.findViewById(R.id.button_vamos_la).performClick();
        espera(() -> textoDoDialogo().contains("Consentimento registrado"));
        // Once consent is registered the app sets termoDialog back to null.
        assertNull(MainActivity.termoDialog);
    }

    /**
     * An account that has not yet accepted the app's terms of use is sent to those terms on login.
     */
    @Test
    public void a5_termoDeUsoExigidoNoLogin() {
        // The account is created through the service so the login below is its first.
        cadastraBeatriz();
        LoginActivity login = abreLogin(abreApp(false));
        enviaLogin(login, CPF_BEATRIZ, SENHA_BEATRIZ);
        TermoUsoActivity termo = segue(login, TermoUsoActivity.class);
        assertTrue(textos(termo), textos(termo).contains("Termos de uso do aplicativo"));
        termo.findViewById(R.id.aceito).performClick();
        // simNaPergunta answers yes to the confirmation that follows the accept button.
        simNaPergunta();
        // accepted: the app starts over at the dashboard, and the login now goes through
        MainActivity novo = segue(termo, MainActivity.class);
        entra(novo, CPF_BEATRIZ, SENHA_BEATRIZ);
        assertEquals("Beatriz Almeida Costa", Globals.mLogin.Data.nome);
    }

    /**
     * A new account is registered through the form, its result is passed back to the login screen,
     * and the login goes on to the terms of use.
     */
    @Test
    public void a6_criarConta() {
        LoginActivity login = abreLogin(abreApp(false));
        login.findViewById(R.id.tv_novo_cadastro).performClick();
        // The request intent is kept before segue takes the started activity, because the result
        // must be delivered against it.
        Intent pedido = shadowOf(login).peekNextStartedActivityForResult().intent;
        NovoCadastroActivity cadastro = segue(login, NovoCadastroActivity.class);
        digita(cadastro, R.id.edt_cpf, CPF_BEATRIZ);
        digita(cadastro, R.id.edt_data_nascimento, "05051992");
        digita(cadastro, R.id.edt_email, "bia.costa@email.example");
        digita(cadastro, R.id.edt_senha, SENHA_BEATRIZ);
        digita(cadastro, R.id.edt_senha_confirmacao, SENHA_BEATRIZ);
        ((android.widget.CompoundButton) cadastro.findViewById(R.id.chk_aceito)).setChecked(true);
        cadastro.findViewById(R.id.button_registrar).performClick();
        espera(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        okNoAviso();
        // Result code 10 is what the registration screen sets on success.
        assertEquals(10, shadowOf(cadastro).getResultCode());
        // Robolectric does not route results between activities, so the result is handed back to
        // the login screen by hand.
        shadowOf(login).receiveResult(pedido, 10, shadowOf(cadastro).getResultIntent());
        // the new account logs in at once; its terms of use come first
        segue(login, TermoUsoActivity.class);
    }

    /**
     * A CPF sent for recovery gets a notice of a temporary password, and OK returns to login.
     */
    @Test
    public void a7_recuperarSenha() {
        LoginActivity login = abreLogin(abreApp(false));
        login.findViewById(R.id.tv_esqueci_senha).performClick();
        RecuperarSenhaActivity recuperar = segue(login, RecuperarSenhaActivity.class);
        digita(recuperar, R.id.edt_cpf, CPF_CARLOS);
        recuperar.findViewById(R.id.button_recuperar).performClick();
        espera(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(textoDoDialogo(), textoDoDialogo().contains("senha provisória"));
        okNoAviso();
        segue(recuperar, LoginActivity.class);
    }

    /**
     * The confirmation must match the new password exactly, case included; after a change the old
     * password no longer logs in.
     */
    @Test
    public void a8_alterarSenha() throws Exception {
        MainActivity main = entra(CPF_CARLOS, SENHA_CARLOS);
        AlterarSenhaActivity alterar = abreServico(main, 2502, AlterarSenhaActivity.class);
        // a confirmation that differs only in letter case is refused
        digita(alterar, R.id.edt_nova_senha, "nova2026");
        digita(alterar, R.id.edt_confirmacao_senha, "Nova2026");
        alterar.findViewById(R.id.button_enviar).performClick();
        esperaUmPouco();
        assertTrue(textos(alterar).contains(alterar.getString(R.string.senha_confirmacao_diferente)));
        // The refused attempt leaves the stored password as it was.
        assertEquals(SENHA_CARLOS, Globals.currentSenha);
        digita(alterar, R.id.edt_nova_senha, "nova2026");
        digita(alterar, R.id.edt_confirmacao_senha, "nova2026");
        alterar.findViewById(R.id.button_enviar).performClick();
        // The change is complete once the new password is stored and the session is still open.
        espera(() -> "nova2026".equals(Globals.currentSenha) && Globals.loggedIn);
        // the old password no longer opens the account
        Globals.mLogin = null;
        Globals.loggedIn = false;
        Globals.currentSenha = "";
        // MainPortalFragment keeps a static instance; it is cleared so the reopened dashboard
        // builds a new one.
        setStatic(br.com.drametec.app.hml.fragment.MainPortalFragment.class, "uniqueInstace", null);
        enviaLogin(abreLogin(abreApp(false)), CPF_CARLOS, SENHA_CARLOS);
        // Since && binds tighter than ||, this waits for either a showing dialog or a completed
        // login, and the next line requires that the login did not complete.
        espera(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() || Globals.loggedIn);
        assertFalse(Globals.loggedIn);
    }

    /**
     * The contract switch changes the active card and shows the notice for a cooperative that is
     * not integrated.
     */
    @Test
    public void a9_trocarContrato() {
        MainActivity main = entra(CPF_CARLOS, SENHA_CARLOS);
        // The first card is kept so the wait below can detect the change.
        String primeira = Globals.mLogin.Data.carteira;
        TextView trocar = main.findViewById(R.id.tv_trocar_plano);
        assertEquals(View.VISIBLE, trocar.getVisibility());
        trocar.performClick();
        esperaUmPouco();
        // The selection dialog is nested under a top-level fragment, so dialogoFilho is used
        // instead of the activity's manager.
        DialogFragment selecao = (DialogFragment) dialogoFilho(main, "SelecaoCarteiraFragment");
        android.widget.ListView lista = selecao.requireView().findViewById(R.id.list_planos);
        // populateItems makes the ListView create its rows so getChildAt returns them.
        shadowOf(lista).populateItems();
        // Row 1 is the second contract.
        lista.getChildAt(1).performClick();
        espera(() -> !primeira.equals(Globals.mLogin.Data.carteira));
        assertEquals("0062300000056014", Globals.mLogin.Data.carteira);
        // the new contract belongs to a cooperative that is not integrated: the notice shows
        espera(() -> dialogoFilho(main, "UnimedNaoIntegradaFragment") != null);
    }

    /**
     * A service can be opened from the menu search, a dashboard card, the bottom bar and from
     * onClickNavigation with each formularioDefault value.
     */
    @Test
    public void a10_abrirServicosPeloMenuBarraECards() {
        MainActivity main = entra(CPF_CARLOS, SENHA_CARLOS);
        // The application cast is passed to onClickNavigation below.
        Globals g = (Globals) main.getApplication();
        // the menu page finds a service by name
        ViewPager pager = main.findViewById(R.id.view_pager);
        // Page 1 of the pager holds the menu fragment.
        pager.setCurrentItem(1);
        esperaUmPouco();
        View pagina = fragmento(main, br.com.drametec.app.hml.fragment.MenuFragment.class).requireView();
        android.widget.EditText busca = pagina.findViewById(R.id.edt_pesquisa);
        // The search text filters the menu list down to matching services.
        busca.setText("privacidade");
        esperaUmPouco();
        androidx.recyclerview.widget.RecyclerView menu = pagina.findViewById(R.id.rv_menu);
        assertTrue(textosDe(menu), textosDe(menu).contains("Política de privacidade"));
        assertFalse(textosDe(menu), textosDe(menu).contains("Boletos em aberto"));
        // a dashboard card and a bottom-bar button open their services
        pager.setCurrentItem(0);
        esperaUmPouco();
        androidx.recyclerview.widget.RecyclerView cards = main.findViewById(R.id.rv_dashboard_tipo1);
        assertTrue(textosDe(cards), textosDe(cards).contains("Carteirinha"));
        // The card labelled Carteirinha opens the list of cards.
        clica(cards, "Carteirinha");
        assertNotNull(segue(main, ListaCarteirasActivity.class));
        androidx.recyclerview.widget.RecyclerView barra = main.findViewById(R.id.rv_bottom);
        clica(barra, "Guia médico");
        assertNotNull(segue(main, GuiaMedicoV3Activity.class));
        // formularioDefault 1, 2 and 3
        NavigationDrawerFragment.onClickNavigation(2804, g, main, "", null, 1, 1);
        segue(main, FormularioSemIntegracaoActivity.class);
        NavigationDrawerFragment.onClickNavigation(2800, g, main, "", null, 1, 2);
        segue(main, WebViewActivity.class);
        NavigationDrawerFragment.onClickNavigation(2514, g, main, "", null, 1, 3);
        // The third call starts no app screen; its intent is a browser ACTION_VIEW.
        Intent externa = proxima(main);
        assertEquals(Intent.ACTION_VIEW, externa.getAction());
        assertTrue(externa.getDataString().startsWith("https://"));
    }

    /**
     * The chosen dependent's card is passed on to the next screen.
     */
    @Test
    public void a11_escolherTitularOuDependente() {
        MainActivity main = entra(CPF_MARIA, SENHA_MARIA);
        SelecaoCarteiraActivity selecao = abreServico(main, 2013, SelecaoCarteiraActivity.class);
        espera(() -> textos(selecao).contains("João Carlos Andrade"));
        // The exibir extrato button is clicked within the row that shows João's name.
        clica(selecao.getWindow().getDecorView(), "João Carlos Andrade", R.id.button_exibir_extrato);
        SegundaViaMotivosActivity motivos = segue(selecao, SegundaViaMotivosActivity.class);
        // The Dependente extra carries the selected person, whose card must be João's.
        assertEquals("0062100000012026", ((br.com.drametec.app.hml.entity.LoginEntity.Dependentes)
                motivos.getIntent().getSerializableExtra("Dependente")).carteira);
    }

    /**
     * The unread count follows each tap: 2, then 1 after opening one, 2 after marking it unread,
     * then 0 after read all.
     */
    @Test
    public void a12_notificacoes() {
        MainActivity main = entra(CPF_MARIA, SENHA_MARIA);
        // The badge text is compared as the string 2.
        espera(() -> "2".equals(((TextView) main.findViewById(R.id.actionbar_notifcation_textview)).getText().toString()));
        main.findViewById(R.id.img_actionbar_notification).performClick();
        NotificacoesActivity notificacoes = segue(main, NotificacoesActivity.class);
        android.widget.ListView lista = notificacoes.findViewById(R.id.list_notificacoes);
        espera(() -> lista.getAdapter().getCount() > 0);
        assertEquals(2, Globals.notificacoesNaoLidas);
        // a tap reads the first one and opens its target
        shadowOf(lista).populateItems();
        // Opening the first notification marks it read and starts its target.
        lista.getChildAt(0).performClick();
        espera(() -> Globals.notificacoesNaoLidas == 1);
        assertNotNull(shadowOf(notificacoes).getNextStartedActivity());
        // its mark turns it unread again, then "read all"
        shadowOf(lista).populateItems();
        // The img_lida mark on the row turns that notification back to unread.
        lista.getChildAt(0).findViewById(R.id.img_lida).performClick();
        espera(() -> Globals.notificacoesNaoLidas == 2);
        notificacoes.findViewById(R.id.tv_ler_todas).performClick();
        espera(() -> Globals.notificacoesNaoLidas == 0);
    }

    /**
     * A rating of 5 leads to a thank-you and a store prompt; the second press opens the store page
     * and clears the pending survey.
     */
    @Test
    public void a13_pesquisaDeSatisfacao() {
        MainActivity main = entra(CPF_MARIA, SENHA_MARIA);
        DialogFragment pesquisa = abrePesquisa(main);
        ((com.willy.ratingbar.ScaleRatingBar) pesquisa.requireView().findViewById(R.id.rating_bar)).setRating(5);
        // a high rating: the first press thanks and asks for the store, the second sends it
        pesquisa.requireView().findViewById(R.id.button_filtrar).performClick();
        assertTrue(textos(pesquisa), textos(pesquisa).contains("Que bom"));
        pesquisa.requireView().findViewById(R.id.button_filtrar).performClick();
        espera(() -> !pesquisa.isAdded());
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().startsWith("market://details"));
        // exibePesquisa is cleared once the survey is sent, so it is not shown again.
        assertNull(Globals.exibePesquisa);
    }

    /**
     * A recreated activity keeps the survey dialog in the state reached after the first press.
     */
    @Test
    public void a13_girarNaoCancelaAPesquisa() {
        MainActivity main = entra(CPF_MARIA, SENHA_MARIA);
        DialogFragment pesquisa = abrePesquisa(main);
        ((com.willy.ratingbar.ScaleRatingBar) pesquisa.requireView().findViewById(R.id.rating_bar)).setRating(5);
        // The first press moves the dialog to its store question before the recreation.
        pesquisa.requireView().findViewById(R.id.button_filtrar).performClick();
        // the device turns: the survey comes back, not cancelled
        MainActivity girada = recria(main);
        esperaUmPouco();
        // The survey is found by the same tag on the new activity and is still added.
        assertTrue(girada.getSupportFragmentManager().findFragmentByTag("PesquisaSatisfacao").isAdded());
    }

    /**
     * A low rating shows the score, asks for a comment, and thanks after the comment is sent.
     */
    @Test
    public void a13_notaBaixaMostraANotaEPedeUmComentario() {
        DialogFragment pesquisa = abrePesquisa(entra(CPF_MARIA, SENHA_MARIA));
        // without a star the press waits for a rating
        pesquisa.requireView().findViewById(R.id.button_filtrar).performClick();
        assertFalse(textos(pesquisa), textos(pesquisa).contains("Sua nota foi"));
        ((com.willy.ratingbar.ScaleRatingBar) pesquisa.requireView().findViewById(R.id.rating_bar)).setRating(2);
        pesquisa.requireView().findViewById(R.id.button_filtrar).performClick();
        // The dialog echoes the rating given: 2.
        assertTrue(textos(pesquisa), textos(pesquisa).contains("Sua nota foi 2"));
        digita(pesquisa.requireView(), R.id.edt_mensagem, "Demora no login.");
        // The third press sends the comment.
        pesquisa.requireView().findViewById(R.id.button_filtrar).performClick();
        espera(() -> textos(pesquisa).contains("Obrigado!"));
    }

    /**
     * The privacy policy shows its version, and a consent already given can be revoked.
     */
    @Test
    public void a14_politicaDePrivacidadeETermoDeConsentimento() {
        MainActivity main = entra(CPF_CARLOS, SENHA_CARLOS);
        // Service 2508 opens the privacy policy.
        PoliticaPrivacidadeActivity politica = abreServico(main, 2508, PoliticaPrivacidadeActivity.class);
        espera(() -> textos(politica).contains("Versão"));
        // Service 2517 first asks whose consent to view.
        SelecaoCarteiraActivity selecao = abreServico(main, 2517, SelecaoCarteiraActivity.class);
        espera(() -> textos(selecao).contains("Carlos Eduardo Lima"));
        clica(selecao.getWindow().getDecorView(), "Carlos Eduardo Lima", R.id.button_exibir_extrato);
        TermoConsentimentoActivity termo = segue(selecao, TermoConsentimentoActivity.class);
        // Carlos has consented: the screen offers to revoke
        espera(() -> textos(termo).contains("Revogar"));
        ((android.widget.CompoundButton) termo.findViewById(R.id.checked_termo)).setChecked(true);
        termo.findViewById(R.id.button_vamos_la).performClick();
        // Revocation is confirmed in a dialog.
        espera(() -> textoDoDialogo().contains("revogado"));
    }

    // --- helpers of these tests ---

    static final String CPF_ANA = "27519384691", SENHA_ANA = "ana2014";
    /**
     * CPF_BEATRIZ is the account created in a5 and a6.
     */
    static final String CPF_BEATRIZ = "60391728431", SENHA_BEATRIZ = "bia2026";

    /**
     * Registers the account straight through the sync service and waits for success, so a login
     * can follow.
     */
    private void cadastraBeatriz() {
        br.com.drametec.app.hml.entity.PostCadastrarEntity.Request r = new br.com.drametec.app.hml.entity.PostCadastrarEntity.Request();
        r.login = CPF_BEATRIZ;
        r.dataNascimento = "05/05/1992";
        r.email = "bia.costa@email.example";
        r.senha = SENHA_BEATRIZ;
        // A one-element array lets the callback set a value the lambda below can read.
        boolean[] feito = {false};
        // The first argument is passed as an empty string.
        app().mSyncService.postCadastrar("", r, new retrofit.Callback<br.com.drametec.app.hml.entity.PostCadastrarEntity.Response>() {
            // Only a response with Result 1 counts as registered.
            @Override public void success(br.com.drametec.app.hml.entity.PostCadastrarEntity.Response e, retrofit.client.Response x) { feito[0] = e.Result == 1; }
            // A failure leaves the flag false, so the wait below never sees it set.
            @Override public void failure(retrofit.RetrofitError e) { }
        });
        espera(() -> feito[0]);
    }

    /** A service screen fetches the survey; the dashboard shows it when it comes back. */
    private DialogFragment abrePesquisa(MainActivity main) {
        // Service 2018 opens the IRPF screen, whose call fetches the survey.
        IRPFActivity irpf = abreServico(main, 2018, IRPFActivity.class);
        // para(main) is applied to the dashboard while the service screen is in front.
        para(main);
        // The survey is pending once exibePesquisa is set.
        espera(() -> Globals.exibePesquisa != null);
        // The service screen is closed and the dashboard resumed, which is when it shows the
        // survey.
        irpf.finish();
        retoma(main);
        // The returned dialog is the one under the tag PesquisaSatisfacao; the assert fails the
        // test if it is not there.
        DialogFragment pesquisa = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("PesquisaSatisfacao");
        assertNotNull(pesquisa);
        return pesquisa;
    }

    /**
     * Both terms dialogs use the same checkbox and button ids, so one helper accepts either.
     */
    static void aceita(DialogFragment termo) {
        ((android.widget.CompoundButton) termo.requireView().findViewById(R.id.checked_termo)).setChecked(true);
        termo.requireView().findViewById(R.id.button_vamos_la).performClick();
        esperaUmPouco();
    }

    /**
     * Looks in each added top-level fragment's child manager first, then falls back to the
     * activity's manager, returning null when no fragment holds the tag.
     */
    static androidx.fragment.app.Fragment dialogoFilho(MainActivity main, String tag) {
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Fragments that are not added are skipped before their child manager is used.
            androidx.fragment.app.Fragment d = f.isAdded() ? f.getChildFragmentManager().findFragmentByTag(tag) : null;
            if (d != null) {
                return d;
            }
        }
        // The fallback covers dialogs shown directly by the activity.
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }
}
