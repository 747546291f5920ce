// Replacement of the operator's REST backend, for tests and the start command (not part of the app).
// Start: backend.BackendServer.start(), or run backend.BackendServer.
package backend;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * Part of the backend replacement: writes the PDF documents the backend hands out (boletos,
 * statements, terms, reports) as one A4 page of text lines in Helvetica, WinAnsi encoded so that
 * Portuguese accents show.
 */
final class Pdf {

    private Pdf() {
    }

    static byte[] gera(String titulo, List<String> linhas) {
        StringBuilder conteudo = new StringBuilder("BT\n/F1 16 Tf\n50 790 Td\n(").append(escapa(titulo)).append(") Tj\n/F1 11 Tf\n0 -28 Td\n");
        int usadas = 0;
        for (String linha : linhas) {
            for (String parte : quebra(linha, 90)) {
                if (usadas++ < 60) {
                    conteudo.append('(').append(escapa(parte)).append(") Tj\n0 -16 Td\n");
                }
            }
        }
        conteudo.append("ET\n");
        byte[] fluxo = conteudo.toString().getBytes(StandardCharsets.ISO_8859_1);

        List<String> objetos = new ArrayList<>();
        objetos.add("<< /Type /Catalog /Pages 2 0 R >>");
        objetos.add("<< /Type /Pages /Kids [3 0 R] /Count 1 >>");
        objetos.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>");
        objetos.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>");
        objetos.add("<< /Length " + fluxo.length + " >>\nstream\n");

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        escreve(out, "%PDF-1.4\n");
        int[] posicoes = new int[objetos.size()];
        for (int i = 0; i < objetos.size(); i++) {
            posicoes[i] = out.size();
            escreve(out, (i + 1) + " 0 obj\n" + objetos.get(i));
            if (i == objetos.size() - 1) {
                out.write(fluxo, 0, fluxo.length);
                escreve(out, "endstream");
            }
            escreve(out, "\nendobj\n");
        }
        int xref = out.size();
        StringBuilder tabela = new StringBuilder("xref\n0 " + (objetos.size() + 1) + "\n0000000000 65535 f \n");
        for (int p : posicoes) {
            tabela.append(String.format("%010d 00000 n \n", p));
        }
        tabela.append("trailer\n<< /Size ").append(objetos.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        escreve(out, tabela.toString());
        return out.toByteArray();
    }

    static String base64(String titulo, List<String> linhas) {
        return Base64.getEncoder().encodeToString(gera(titulo, linhas));
    }

    static BackendServer.Binario arquivo(String titulo, List<String> linhas) {
        return new BackendServer.Binario("application/pdf", gera(titulo, linhas));
    }

    private static void escreve(ByteArrayOutputStream out, String s) {
        byte[] b = s.getBytes(StandardCharsets.ISO_8859_1);
        out.write(b, 0, b.length);
    }

    private static String escapa(String s) {
        return s.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
    }

    private static List<String> quebra(String linha, int largura) {
        List<String> partes = new ArrayList<>();
        String resto = linha == null ? "" : linha;
        while (resto.length() > largura) {
            int corte = resto.lastIndexOf(' ', largura);
            corte = corte <= 0 ? largura : corte;
            partes.add(resto.substring(0, corte));
            resto = resto.substring(corte).trim();
        }
        partes.add(resto);
        return partes;
    }
}
