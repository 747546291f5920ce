/*
 * Drives two dialogs inside a bare AppCompatActivity and checks their rules through what the user
 * sees and what the callers receive. The guardian-data dialog is shown with a caller that records
 * every send. aviso taps its send button and reads whatever warning dialog the tap raised. nascido
 * builds birth dates relative to today, so the age limits hold on any run. The filter dialog gets
 * an AbstractFiltroAdapter over four cities and is searched by typing into it; a click on a
 * remaining row must reach the IAbstractFiltroCaller with the typed text and the view id given to
 * the adapter.
 */
package br.com.drametec.app.hml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.drametec.app.hml.adapter.AbstractFiltroAdapter;
import br.com.drametec.app.hml.adapter.IAbstractFiltroCaller;
import br.com.drametec.app.hml.dialog.FiltrosDialogFragment;
import br.com.drametec.app.hml.dialog.TermoDadosResposavelDialog;
import br.com.drametec.app.hml.entity.GuiaMedicoEntity;
import br.com.drametec.app.hml.layout.EditTextCustom;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The rules of the dialogs that screens host: the guardian's data, a filter dialog's search. */
public class DialogosTest extends JobTestBase {

    @Test
    public void termoDadosResponsavel_cpfValidoEIdadeDe18a99() {
        AppCompatActivity tela = abre(AppCompatActivity.class, new Intent());
        List<String> enviados = new ArrayList<>();
        // The argument 3 picks the mode in which name, CPF and birth date are all required, as the
        // assertion below on the disabled button shows.
        TermoDadosResposavelDialog dialog = TermoDadosResposavelDialog.newInstance(3);
        dialog.setCaller(new TermoDadosResposavelDialog.iResponse() {
            @Override
            public void enviar(String nome, String cpf, String dataNasc) {
                // Each send is recorded as name|cpf|date, so one equality check at the end covers
                // all three values and also proves there was exactly one send.
                enviados.add(nome + "|" + cpf + "|" + dataNasc);
            }

            @Override
            public void close() {
            }
        });
        dialog.show(tela.getSupportFragmentManager(), "TermoDadosDialog");
        // The dialog's view exists only after the fragment transaction runs, so the fields are
        // looked up once the wait sees a view.
        espera(() -> dialog.getView() != null);
        View v = dialog.getView();
        View enviar = v.findViewById(R.id.button_vamos_la);
        assertFalse("type 3 waits for the three fields", enviar.isEnabled());

        ((EditTextCustom) v.findViewById(R.id.edt_nome)).setText("Ana Paula Souza");
        ((EditTextCustom) v.findViewById(R.id.edt_cpf)).setText("11144477736");
        ((EditTextCustom) v.findViewById(R.id.edt_data_nascimento)).setText(nascido(18, 0));
        // The button turns on as soon as all three fields hold text, even with a CPF the tap then
        // rejects: the checks run on the tap, not while enabling.
        assertTrue(enviar.isEnabled());
        assertEquals(tela.getString(R.string.cpf_invalido_), aviso(enviar));

        ((EditTextCustom) v.findViewById(R.id.edt_cpf)).setText("11144477735");
        ((EditTextCustom) v.findViewById(R.id.edt_data_nascimento)).setText(nascido(18, 1));
        // nascido(18, 1) is someone whose 18th birthday is tomorrow, so still 17 today, below the
        // lower limit.
        assertEquals("17 years old", tela.getString(R.string.data_nascimento_invalida_), aviso(enviar));
        ((EditTextCustom) v.findViewById(R.id.edt_data_nascimento)).setText(nascido(100, 0));
        // nascido(100, 0) turns 100 today, which is past the upper limit of 99 that the test name
        // states.
        assertEquals("100 years old", tela.getString(R.string.data_nascimento_invalida_), aviso(enviar));
        // Neither rejected tap may reach the caller.
        assertTrue(enviados.isEmpty());

        ((EditTextCustom) v.findViewById(R.id.edt_data_nascimento)).setText(nascido(18, 0));
        // With a valid CPF and an age of exactly 18, no warning appears and the send goes through.
        assertNull(aviso(enviar));
        // The CPF typed as eleven bare digits reaches the caller formatted with dots and dash,
        // while the birth date arrives as typed.
        assertEquals(Arrays.asList("Ana Paula Souza|111.444.777-35|" + nascido(18, 0)), enviados);
    }

    @Test
    public void filtrosDialog_buscaEstreitaALista() {
        AppCompatActivity tela = abre(AppCompatActivity.class, new Intent());
        List<String> escolhas = new ArrayList<>();
        FiltrosDialogFragment dialog = new FiltrosDialogFragment();
        // The adapter is put straight into the dialog's field before show; the list read later
        // from the dialog's view is expected to be backed by it. The 7 and "Cidade" passed here
        // come back through the caller, 7 as viewId.
        dialog.mAdapter = new AbstractFiltroAdapter(tela, new ArrayList<>(Arrays.asList(new GuiaMedicoEntity.Data("1", "São Paulo"),
                new GuiaMedicoEntity.Data("2", "Santos"), new GuiaMedicoEntity.Data("3", "Campinas"),
                new GuiaMedicoEntity.Data("4", "SÃO JOSÉ DOS CAMPOS"))), 7, "Cidade", new IAbstractFiltroCaller() {
                    @Override
                    public void onClick(GuiaMedicoEntity.Data data, String strValue, int viewId) {
                        escolhas.add(data.nome + "|" + strValue + "|" + viewId);
                    }

                    @Override
                    public void onClickList(List<GuiaMedicoEntity.Data> lData, String strValue, int viewId) {
                    }
                });
        dialog.show(tela.getSupportFragmentManager(), "FiltrosFragment");
        espera(() -> dialog.getView() != null);
        ListView lista = dialog.getView().findViewById(R.id.list_filtro);
        EditText busca = dialog.getView().findViewById(R.id.edt_filtro);
        // Typing one character at a time makes each append a separate text change, as a user's
        // typing would.
        for (char c : "sao".toCharArray()) {
            busca.append(String.valueOf(c));
        }
        // "sao" keeps "São Paulo" and "SÃO JOSÉ DOS CAMPOS" and drops Santos and Campinas, so the
        // match ignores case and accents and is not a bare prefix test on "sa".
        espera(() -> lista.getAdapter().getCount() == 2);
        assertEquals("São Paulo", ((GuiaMedicoEntity.Data) lista.getAdapter().getItem(0)).nome);
        assertEquals("SÃO JOSÉ DOS CAMPOS", ((GuiaMedicoEntity.Data) lista.getAdapter().getItem(1)).nome);
        // The filter text becomes "sao jose", which only the fourth city still matches.
        busca.append(" jose");
        espera(() -> lista.getAdapter().getCount() == 1);

        // Building the row view for position 0 and clicking it exercises the adapter's own click
        // handling without laying out the list.
        lista.getAdapter().getView(0, null, lista).performClick();
        // strValue is the search text as typed, not the city's name, and viewId is the 7 handed to
        // the adapter.
        assertEquals(Arrays.asList("SÃO JOSÉ DOS CAMPOS|sao jose|7"), escolhas);
    }

    /** Taps the send button; the text of the warning it raised, or null when none. */
    private static String aviso(View enviar) {
        // The latest dialog before the tap is kept, so a dialog left over from an earlier tap is
        // not mistaken for a new warning.
        Dialog antes = ShadowDialog.getLatestDialog();
        enviar.performClick();
        espera(() -> true);
        Dialog aviso = ShadowDialog.getLatestDialog();
        // The same instance as before, or no dialog at all, means the tap raised no warning.
        if (aviso == antes || aviso == null) {
            return null;
        }
        // The warning is closed before its text is read, so it does not stay open over the screen
        // for the next tap; its window and views remain readable.
        aviso.dismiss();
        String t = textosDe(aviso.getWindow().getDecorView());
        // The warning may carry a title and button labels as well; the first line ending in
        // "inválido." or "inválida." is taken as the message, and the whole text is returned when
        // no line does.
        for (String linha : t.split("\n")) {
            if (linha.endsWith("inválido.") || linha.endsWith("inválida.")) {
                return linha;
            }
        }
        return t;
    }

    /** The birth date of someone who turns {@code anos} in {@code dias} days. */
    private static String nascido(int anos, int dias) {
        // Counts back from the current moment: with dias 1, the date is one day after the date
        // exactly anos years ago, so that person reaches anos tomorrow.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, -anos);
        c.add(Calendar.DAY_OF_MONTH, dias);
        // Locale.US keeps the digits ASCII whatever the device locale, matching the dd/MM/yyyy the
        // date field expects.
        return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(c.getTime());
    }
}
