/*
 * Logs in as a test member through the base class, opens card services by their numeric codes, and
 * drives each screen by tapping views and reading back its texts. Taps go through toca, which
 * fails on a view that is hidden or disabled. The other helpers walk a view tree to collect texts
 * or EditTexts. One test logs out and opens the card stored at login from the navigation drawer.
 * Another passes a sharing code from the owner's dialog to the person who opens the shared card.
 */
package br.com.drametec.app.hml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import br.com.drametec.app.hml.fragment.NavigationDrawerFragment;
import br.com.drametec.app.hml.helper.Globals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Jobs B1-B4: the virtual ID card, my cards and sharing, the dental card, a replacement card. */
public class CarteirasTest extends JobTestBase {

    @Test
    public void b1_carteiraVirtual() {
        MainActivity main = entra(CPF_MARIA, SENHA_MARIA);
        ListaCarteirasActivity lista = abreServico(main, 2019, ListaCarteirasActivity.class);
        CarteiraVirtualActivity carteira = exibeCarteira(lista, 0);
        // The card screen fills in after the wait starts, so both the holder's name and the
        // support number must be present before the full text is read.
        espera(() -> textos(carteira).contains("MARIA HELENA SOUZA ANDRADE") && textos(carteira).contains("0800 512 6200"));
        String cartao = textos(carteira);
        assertTrue(cartao, cartao.contains("Vale Verde Empresarial Apartamento") && cartao.contains("Internações e cirurgias"));

        toca(carteira.findViewById(R.id.btn_gerar_token));
        // After the token button, the authorization field must hold exactly six digits. The screen
        // must then show the success message and no longer show the holder's name.
        espera(() -> ((TextView) carteira.findViewById(R.id.txt_autorizacao)).getText().toString().matches("\\d{6}"));
        String token = textos(carteira);
        assertTrue(token, token.contains("Token gerado com sucesso") && !token.contains("MARIA HELENA"));

        // Logged out, the dashboard's offline card opens the copy stored at login.
        espera(() -> app().getCarteirasFrente_(Globals.currentMatricula).size() == 3);
        app().logout(true);
        // Called with the app, the main activity, the carteira action and João's card number. The
        // screen that follows must show his name even though no one is logged in.
        NavigationDrawerFragment.onClickNavigation(20191, app(), main, "carteira", "0062100000012026", 1, 0);
        CarteiraVirtualActivity offline = segue(main, CarteiraVirtualActivity.class);
        espera(() -> textos(offline).contains("JOÃO CARLOS ANDRADE") && textos(offline).contains("0800 512 6200"));
    }

    @Test
    public void b2_minhasCarteiras() {
        MainActivity main = entra(CPF_MARIA, SENHA_MARIA);
        ListaCarteirasActivity lista = abreServico(main, 2019, ListaCarteirasActivity.class);
        RecyclerView rv = lista.findViewById(R.id.list_carteiras);
        // More than one row must be present, because sharing and deleting below act on the second
        // row, João's card.
        espera(() -> rv.getChildCount() > 1);

        // share João's card: the consent term, then whom it goes to
        toca(rv.getChildAt(1).findViewById(R.id.button_compartilhar));
        espera(() -> true);
        DialogFragment termo = (DialogFragment) lista.getSupportFragmentManager().findFragmentByTag("TermoCompartilhamentoDialog");
        toca(termo.getView().findViewById(R.id.checked_termo));
        toca(termo.getView().findViewById(R.id.btn_aceitar));
        espera(() -> true);
        android.app.AlertDialog destinatario = ShadowAlertDialog.getLatestAlertDialog();
        // The recipient dialog's fields come back in layout order, so index 0 is taken as the name
        // and index 1 as the CPF.
        List<EditText> campos = editTexts(destinatario.getWindow().getDecorView());
        campos.get(0).setText("Paulo Souza");
        campos.get(1).setText("825.194.370-06");
        destinatario.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        espera(() -> textos(lista).contains("Paulo Souza"));
        // The access code is read from the shared row itself and must appear in the dialog's
        // message, so the row and the message agree.
        String codigo = ((TextView) rv.getChildAt(1).findViewById(R.id.tv_token)).getText().toString();
        assertTrue(textoDoDialogo().contains("Código de acesso: " + codigo));

        // the person who got it opens it with CPF and code
        toca(lista.findViewById(R.id.btn_exibir_cartao_compartilhado));
        Dialog ver = ShadowDialog.getLatestDialog();
        ((EditText) ver.findViewById(R.id.edt_cpf)).setText("82519437006");
        ((EditText) ver.findViewById(R.id.edt_codigo)).setText(codigo);
        toca(ver.findViewById(R.id.btn_ver_cartao));
        CarteiraVirtualActivity compartilhada = segue(lista, CarteiraVirtualActivity.class);
        espera(() -> textos(compartilhada).contains("JOÃO CARLOS ANDRADE"));

        // stop sharing
        toca(rv.getChildAt(1).findViewById(R.id.img_excluir));
        simNaPergunta();
        // After the yes answer, the recipient's name must vanish from the list.
        espera(() -> !textos(lista).contains("Paulo Souza"));
    }

    /** A wrong code marks its field, and no card opens. */
    @Test
    public void b2_cartaoCompartilhadoCodigoInvalido() {
        MainActivity main = entra(CPF_MARIA, SENHA_MARIA);
        ListaCarteirasActivity lista = abreServico(main, 2019, ListaCarteirasActivity.class);
        toca(lista.findViewById(R.id.btn_exibir_cartao_compartilhado));
        Dialog ver = ShadowDialog.getLatestDialog();
        ((EditText) ver.findViewById(R.id.edt_cpf)).setText("14725836982");
        ((EditText) ver.findViewById(R.id.edt_codigo)).setText("K7P2QY");
        toca(ver.findViewById(R.id.btn_ver_cartao));
        TextView erro = ver.findViewById(R.id.tv_erro_codigo);
        espera(() -> erro.getVisibility() == View.VISIBLE);
        assertEquals("Código de compartilhamento inválido.", erro.getText().toString());
        // Only the code field is marked: the CPF error stays hidden, the dialog stays open and no
        // activity is started.
        assertEquals(View.GONE, ver.findViewById(R.id.tv_erro_cpf).getVisibility());
        assertTrue(ver.isShowing());
        assertNull(shadowOf(lista).getNextStartedActivity());
    }

    /** Carlos logs in with the card of his contract that has dental cover. */
    @Test
    public void b3_carteiraDental() {
        // Logs in with a card number in place of a CPF.
        MainActivity main = entra("0062300000056014", SENHA_CARLOS);
        CarteiraDentalActivity dental = abreServico(main, 2602, CarteiraDentalActivity.class);
        // Each side is drawn to an image turned for the vertical card; the fields hold what it shows.
        espera(() -> dental.findViewById(R.id.img_carteira_vertical).getVisibility() == View.VISIBLE);
        // The three front fields are joined with no separator, so the expected value is CARLOS
        // EDUARDO LIMA, C300 and Rede Odonto Nacional run together.
        String frente = texto(dental, R.id.txt_nome_beneficiario) + texto(dental, R.id.txt_contrato) + texto(dental, R.id.txt_rede_atendimento);
        assertEquals("CARLOS EDUARDO LIMAC300Rede Odonto Nacional", frente);
        StringBuilder verso = new StringBuilder();
        // The back's texts are gathered from the whole ll_dados tree, one per line, hidden views
        // included.
        junta(dental.findViewById(R.id.ll_dados), verso);
        assertTrue(verso.toString(), verso.toString().contains("Central de atendimento: 0800 512 6200"));
    }

    @Test
    public void b4_segundaViaCarteira() {
        MainActivity main = entra(CPF_MARIA, SENHA_MARIA);
        SelecaoCarteiraActivity selecao = abreServico(main, 2013, SelecaoCarteiraActivity.class);
        RecyclerView rv = selecao.findViewById(R.id.list_carteiras);
        espera(() -> rv.getChildCount() > 0);
        toca(rv.getChildAt(0).findViewById(R.id.button_exibir_extrato));
        SegundaViaMotivosActivity motivos = segue(selecao, SegundaViaMotivosActivity.class);
        ListView lv = motivos.findViewById(R.id.list_segunda_via_motivos);
        // Four reasons must load before the second one (index 1) is picked and the request is
        // sent. The dialog must then cite a protocol.
        espera(() -> lv.getAdapter().getCount() == 4);
        assertTrue(textos(motivos), textos(motivos).contains("Tenha em mãos o boletim de ocorrência."));
        lv.getChildAt(1).performClick();
        toca(motivos.findViewById(R.id.button_solicitar));
        espera(() -> textoDoDialogo().contains("Solicitação registrada com o protocolo"));
    }

    /** Waits for the list of cards and taps "Exibir carteirinha" on a row. */
    private CarteiraVirtualActivity exibeCarteira(ListaCarteirasActivity lista, int linha) {
        // Waits until the list has a row at the given index, taps that row's button and returns
        // the card activity the list started.
        RecyclerView rv = lista.findViewById(R.id.list_carteiras);
        espera(() -> rv.getChildCount() > linha);
        toca(rv.getChildAt(linha).findViewById(R.id.button_exibir_extrato));
        return segue(lista, CarteiraVirtualActivity.class);
    }

    /** Taps a view the user can see and use. */
    private static void toca(View v) {
        // performClick runs a view's handler even when the view is hidden or disabled. This check
        // makes the test fail, naming the view, wherever a user could not have tapped.
        assertTrue("not shown or disabled: " + v, v.isShown() && v.isEnabled());
        v.performClick();
    }

    private static String texto(Activity a, int id) {
        // The view found by id is cast to TextView; an id missing from the layout gives null and
        // the test fails with an exception.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** All texts under a view, hidden ones too: the dental card shows its fields as an image. */
    private static void junta(View v, StringBuilder sb) {
        // Walks the tree depth first, appending each TextView's text and a newline before visiting
        // children, so texts come out in layout order. Visibility is not checked.
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                junta(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    /**
     * Returns the EditTexts under v in depth-first layout order. The search does not go inside an
     * EditText, and a view with neither type yields an empty list.
     */
    private static List<EditText> editTexts(View v) {
        List<EditText> l = new ArrayList<>();
        if (v instanceof EditText) {
            l.add((EditText) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                l.addAll(editTexts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return l;
    }
}
