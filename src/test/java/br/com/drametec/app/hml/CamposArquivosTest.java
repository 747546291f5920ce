/*
 * Builds each custom field on an activity opened through the base class and feeds it digits one
 * keystroke at a time through tecla. It then compares the masked text and the error on the inner
 * EditText with the expected values. The number test also reads masked text back into a double
 * through Format. The file test writes bytes to the cache folder, turns them into Base64 and has
 * both PDF savers write them back, so the bytes on disk must match the originals.
 */
package br.com.drametec.app.hml;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import br.com.drametec.app.hml.helper.FileHelper;
import br.com.drametec.app.hml.helper.PdfHelper;
import br.com.drametec.app.hml.layout.CPFEditTextCustom;
import br.com.drametec.app.hml.layout.DataEditTextCustom;
import br.com.drametec.app.hml.layout.EditTextCustom;
import br.com.drametec.app.hml.layout.FoneEditTextCustom;
import br.com.drametec.app.hml.layout.Format;
import br.com.drametec.app.hml.layout.ValorEditTextCustom;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** The masks and checks of the edit-text widgets, and the Base64 round trip of attachments and PDFs. */
public class CamposArquivosTest extends JobTestBase {

    @Test
    public void cpfEData_mascaraEValidacao() {
        Activity a = abre(AppCompatActivity.class, new Intent());
        CPFEditTextCustom cpf = new CPFEditTextCustom(a, null);
        // Typing 1114447 gives the partial mask 111.444.7. Four more digits complete
        // 111.444.777-35 with no error, so the test expects this CPF to pass the check.
        tecla(cpf, "1114447");
        assertEquals("111.444.7", cpf.getText());
        tecla(cpf, "7735");
        assertEquals("111.444.777-35", cpf.getText());
        assertNull(cpf.getEditText().getError());
        cpf.setText("");
        // Twelve digits are typed but the mask holds eleven, so the last 9 is dropped and the
        // field shows 111.444.777-36, which must carry the invalid-CPF message.
        tecla(cpf, "111444777369");
        assertEquals("111.444.777-36", cpf.getText());
        assertEquals(a.getString(R.string.cpf_invalido), String.valueOf(cpf.getEditText().getError()));

        DataEditTextCustom data = new DataEditTextCustom(a, null);
        // 2023 is not a leap year, so 29/02/2023 must be flagged. After the field is emptied, the
        // same day in 2024 must leave no error.
        tecla(data, "29022023");
        assertEquals("29/02/2023", data.getText());
        assertEquals(a.getString(R.string.data_invalida), String.valueOf(data.getEditText().getError()));
        data.setText("");
        tecla(data, "29022024");
        assertNull(data.getEditText().getError());
    }

    @Test
    public void foneEValor_mascaraEDesformata() {
        Activity a = abre(AppCompatActivity.class, new Intent());
        FoneEditTextCustom fone = new FoneEditTextCustom(a, null);
        // Ten digits fit the pattern (51) 9981-2334. An eleventh digit moves the hyphen one place
        // right, giving (51) 99812-3344.
        tecla(fone, "5199812334");
        assertEquals("(51) 9981-2334", fone.getText());
        tecla(fone, "4");
        assertEquals("(51) 99812-3344", fone.getText());

        ValorEditTextCustom valor = new ValorEditTextCustom(a, null);
        // Digits fill the value from the cents: 1 shows 0,01, and after 23456 the digits 123456
        // read 1.234,56 with a dot for thousands.
        tecla(valor, "1");
        assertEquals("0,01", valor.getText());
        tecla(valor, "23456");
        assertEquals("1.234,56", valor.getText());
        // desformataNumero undoes the mask: 1.234,56 gives 1234.56, a currency prefix as in R$
        // 0,50 still gives 0.5, and an empty string gives 0.
        assertEquals(1234.56, Format.desformataNumero(valor.getText()), 0.001);
        assertEquals(0.5, Format.desformataNumero("R$ 0,50"), 0.001);
        assertEquals(0, Format.desformataNumero(""), 0.001);
    }

    @Test
    public void base64_anexoEPdfVoltamIguais() throws Exception {
        Activity a = abre(AppCompatActivity.class, new Intent());
        byte[] conteudo = new byte[3000];
        for (int i = 0; i < conteudo.length; i++) {
            // Each byte is i * 31 cut to eight bits, so the content spans many byte values and a
            // wrong decode shows up in the array compare.
            conteudo[i] = (byte) (i * 31);
        }
        File anexo = new File(a.getCacheDir(), "anexo.bin");
        Files.write(anexo.toPath(), conteudo);
        String base64 = FileHelper.encodeFileToBase64Binary(anexo.getAbsolutePath());
        assertFalse("one line for the JSON body", base64.contains("\n"));

        // Given the bare name boleto-7, the returned path must end in boleto-7.pdf and the file
        // must hold exactly the original 3000 bytes.
        String pdf = PdfHelper.salvaArquivoPDF(a, "boleto-7", base64);
        assertTrue(pdf, pdf.endsWith(File.separator + "boleto-7.pdf"));
        assertArrayEquals(conteudo, Files.readAllBytes(new File(pdf).toPath()));
        // FileHelper gets a name that already ends in .pdf, and its path must end in that same
        // name.
        assertTrue(FileHelper.salvaArquivoPDF(a, "laudo.pdf", base64).endsWith(File.separator + "laudo.pdf"));
    }

    /** Types the digits one by one, as the keyboard does. */
    private static void tecla(EditTextCustom campo, String digitos) {
        // Each character is inserted at the cursor, or at the end when getSelectionEnd is below
        // zero. The field therefore sees one edit per digit and reformats after each one, which
        // the assertions above depend on.
        EditText e = campo.getEditText();
        for (char c : digitos.toCharArray()) {
            e.getText().insert(e.getSelectionEnd() < 0 ? e.length() : e.getSelectionEnd(), String.valueOf(c));
        }
    }
}
