// Replacement of the operator's REST backend, for tests and the start command (not part of the app).
// Start: backend.BackendServer.start(), or run backend.BackendServer.
package backend;

import static backend.BackendServer.privada;
import static backend.BackendServer.publica;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Part of the backend replacement: money (jobs C1-C9): open and paid bills with their boleto PDF,
 * income-tax statement (screen and PDF), usage and co-payment statements per period, co-payment
 * table, refunds, banks and the plan price simulator.
 */
final class RotasFinanceiro {

    private static final String[] MESES = {"Janeiro", "Fevereiro", "Março", "Abril", "Maio", "Junho", "Julho", "Agosto",
            "Setembro", "Outubro", "Novembro", "Dezembro"};

    private RotasFinanceiro() {
    }

    static void registra() {
        privada("GET /Beneficiario/Titulos", r -> titulos(r, false));
        privada("GET /Beneficiario/TitulosLiquidados", r -> titulos(r, true));
        privada("GET /Beneficiario/SegundaViaBoleto", r -> {
            JsonObject t = titulo(r, r.q("tituloId"));
            if (t == null) {
                return Json.erro("Boleto não encontrado.");
            }
            if (!Json.texto(t, "dtPagamento").isEmpty()) {
                return Json.erro("Este boleto já foi pago.");
            }
            return boleto(r.mDados, t);
        });
        // urlBoleto: the app reads a link without ".pdf" as a JSON envelope holding the file.
        publica("GET /Download/Boleto", r -> {
            JsonObject t = Json.primeiro(r.mDados.lista("titulos"), x -> Json.texto(x, "tituloId").equals(r.q("tituloId")));
            return t == null ? Json.erro("Boleto não encontrado.") : boleto(r.mDados, t);
        });

        privada("GET /Beneficiario/IRPFAnoBase", r -> {
            List<String> anos = anosIrpf(r.mDados, r.carteira());
            if (anos.isEmpty()) {
                return Json.erro("Não há demonstrativo de imposto de renda para esta carteirinha.");
            }
            List<JsonObject> l = new ArrayList<>();
            for (String ano : anos) {
                l.add(Json.obj("ano", ano, "titulo", "Ano-calendário " + ano));
            }
            return Json.ok(l);
        });
        privada("GET /Beneficiario/IRPF", r -> {
            JsonObject irpf = irpf(r.mDados, r.carteira(), r.q("ano"));
            return irpf == null ? Json.erro("Demonstrativo não encontrado para o ano " + r.q("ano") + ".")
                    : lista(categoriasIrpf(r.mDados, irpf), "Nenhum pagamento no ano " + r.q("ano") + ".");
        });
        privada("GET /Beneficiario/IRPFPDF", r -> {
            JsonObject irpf = irpf(r.mDados, r.carteira(), r.q("ano"));
            if (irpf == null) {
                return Json.erro("Demonstrativo não encontrado para o ano " + r.q("ano") + ".");
            }
            return Json.ok(Json.obj("nome", "IRPF-" + r.q("ano") + ".pdf", "file64", Pdf.base64("Demonstrativo para o Imposto de Renda - " + r.q("ano"),
                    linhasIrpf(r.mDados, irpf))));
        });

        privada("GET /Beneficiario/PeriodosExtrato", r -> Json.ok(periodos(utilizacoes(r, false))));
        privada("GET /Beneficiario/Extrato", r -> Json.ok(extrato(r, false)));
        privada("GET /Beneficiario/PeriodosDemonstrativoCoparticipacao", r -> lista(periodos(utilizacoes(r, true)), "Nenhum registro encontrado."));
        privada("GET /Beneficiario/DemonstrativoCoparticipacao", r -> lista(extrato(r, true), "Nenhum registro encontrado."));
        privada("GET /Beneficiario/CoParticipacao", r -> RotasCarteira.porCarteira(r, c -> {
            if (!Json.texto(r.mDados.planoDaCarteira(c), "coparticipacao").equals("Sim")) {
                return Json.erro("O seu plano não tem coparticipação.");
            }
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject p : r.mDados.lista("tabelaCoparticipacao")) {
                if (Json.contem(Json.texto(p, "codigo"), r.q("procedimento")) && Json.contem(Json.texto(p, "procedimento"), r.q("filtroNome"))) {
                    l.add(Json.obj("codigo", Json.texto(p, "codigo"), "procedimento", Json.texto(p, "procedimento"), "valor", Dados.moeda(Json.numero(p, "valor"))));
                }
            }
            return Json.ok(l);
        }));

        privada("GET /Beneficiario/Reembolso", r -> RotasCarteira.porCarteira(r, RotasFinanceiro.reembolsos(r)));
        privada("POST /Beneficiario/PostReembolso", RotasFinanceiro::postReembolso);
        privada("GET /Beneficiario/Bancos", r -> Json.ok(r.mDados.lista("bancos")));

        publica("POST /Beneficiario/Simulador/Planos", r -> {
            List<JsonObject> l = new ArrayList<>();
            // Each filter the app sends is a code (tipoContratacao E/A/I, abrangencia N/E/M, acomodacao
            // C/P/S/X, formacaoPreco VD/CO, coverages "S"); an absent one matches every plan. The plans
            // carry the same codes, which the app turns into labels.
            for (JsonObject p : r.mDados.lista("simuladorPlanos")) {
                boolean atende = true;
                JsonObject plano = Json.sem(p, "precos", "codigos");
                for (Map.Entry<String, JsonElement> f : p.getAsJsonObject("codigos").entrySet()) {
                    atende &= r.c(f.getKey()).isEmpty() || r.c(f.getKey()).equalsIgnoreCase(f.getValue().getAsString());
                    plano.add(f.getKey(), f.getValue());
                }
                if (atende) {
                    plano.addProperty("valor", "a partir de " + Dados.moeda(p.getAsJsonArray("precos").get(0).getAsDouble()));
                    l.add(plano);
                }
            }
            return l.isEmpty() ? Json.erro("Nenhum plano atende aos filtros escolhidos.") : Json.ok(l);
        });
        publica("POST /Beneficiario/Simulador/Valor", r -> {
            JsonObject p = Json.primeiro(r.mDados.lista("simuladorPlanos"), x -> Json.texto(x, "nroANS").equals(r.c("nroANS")));
            if (p == null) {
                return Json.erro("Plano não encontrado.");
            }
            JsonArray idades = r.corpo().has("idades") ? r.corpo().getAsJsonArray("idades") : new JsonArray();
            if (idades.isEmpty()) {
                return Json.erro("Informe a idade de cada beneficiário.");
            }
            int[] limites = {18, 23, 28, 33, 38, 43, 48, 53, 58};
            double total = 0;
            for (JsonElement idade : idades) {
                int faixa = 0;
                while (faixa < limites.length && idade.getAsInt() > limites[faixa]) {
                    faixa++;
                }
                total += p.getAsJsonArray("precos").get(faixa).getAsDouble();
            }
            return Json.ok(Json.obj("valorPlano", Dados.moeda(total)), idades.size() + " beneficiário(s) no " + Json.texto(p, "nomePlano") + ".");
        });
    }

    // ---- bills

    private static Object titulos(Requisicao r, boolean pagos) {
        JsonObject cartao = r.mDados.carteira(r.carteira());
        if (!Json.logico(cartao, "titular")) {
            return Json.erro("Os boletos ficam disponíveis para o titular do contrato.");
        }
        List<JsonObject> l = new ArrayList<>();
        double total = 0;
        for (JsonObject t : Json.filtra(r.mDados.lista("titulos"), x -> Json.texto(x, "carteira").equals(r.carteira()))) {
            if (pagos == !Json.texto(t, "dtPagamento").isEmpty()) {
                JsonObject dado = titulo(r.mDados, t);
                total += Json.numero(dado, pagos ? "valor" : "valorAtualizado");
                l.add(dado);
            }
        }
        l.sort((a, b) -> Dados.data(Json.texto(b, "dtVencimento")).compareTo(Dados.data(Json.texto(a, "dtVencimento"))));
        if (!pagos) {
            Collections.reverse(l);
        }
        return Json.ok(Json.obj("tituloTotal", String.valueOf(l.size()), "valorTotal", Dados.moeda(total), "titulos", l),
                l.isEmpty() ? (pagos ? "Nenhum boleto pago encontrado." : "Você não tem boletos em aberto.") : "");
    }

    private static JsonObject titulo(Requisicao r, String tituloId) {
        return Json.primeiro(r.mDados.lista("titulos"), x -> Json.texto(x, "tituloId").equals(tituloId)
                && Json.texto(x, "carteira").equals(r.carteira()));
    }

    /** TituloEntity.Data.Titulo: status and the updated value (2% fine plus 0.033% a day) computed for today. */
    static JsonObject titulo(Dados d, JsonObject t) {
        double valor = 0;
        JsonArray detalhes = new JsonArray();
        for (JsonObject det : Json.lista(t, "detalhamento")) {
            double v = Json.numero(det, "valor");
            valor += v;
            detalhes.add(Json.obj("descricao", Json.texto(det, "descricao"), "quantidade", Json.inteiro(det, "quantidade"), "valorFormatado", Dados.moeda(v)));
        }
        valor = Math.round(valor * 100) / 100.0;
        LocalDate vencimento = Dados.data(Json.texto(t, "dtVencimento"));
        boolean pago = !Json.texto(t, "dtPagamento").isEmpty();
        long atraso = pago ? 0 : Math.max(0, ChronoUnit.DAYS.between(vencimento, LocalDate.now()));
        double atualizado = atraso == 0 ? valor : Math.round((valor * 1.02 + valor * 0.00033 * atraso) * 100) / 100.0;
        int statusId = pago ? 3 : atraso > 0 ? 2 : 1;
        String status = pago ? "Pago em " + Json.texto(t, "dtPagamento") : atraso > 0 ? "Vencido" : "Em aberto";
        String venceAtualizado = atraso > 0 ? LocalDate.now().format(Dados.DATA) : Json.texto(t, "dtVencimento");
        return Json.obj("tituloId", Json.texto(t, "tituloId"), "dtVencimento", Json.texto(t, "dtVencimento"), "dtVencimentoAtualizado", venceAtualizado, "statusId", statusId, "status", status,
                "valor", valor, "valorFormatado", Dados.moeda(valor), "valorAtualizado", atualizado, "valorAtualizadoFormatado", Dados.moeda(atualizado),
                "valorTotal", Dados.moeda(atualizado), "linhaDigitavel", linhaDigitavel(Json.texto(t, "tituloId"), atualizado, atraso > 0 ? LocalDate.now() : vencimento),
                "exibirBotaoSegundaVia", pago ? 0 : 1, "urlBoleto", pago ? "" : "https://api.example/apps-new/api/Download/Boleto?tituloId=" + Json.texto(t, "tituloId"),
                "detalhamento", detalhes);
    }

    /** The 47-digit line of a boleto (bank 756), with its check digits. */
    static String linhaDigitavel(String tituloId, double valor, LocalDate vencimento) {
        String livre = ("1" + "0062" + String.format("%020d", Long.parseLong(Dados.digitos(tituloId)))).substring(0, 25);
        long fator = ChronoUnit.DAYS.between(LocalDate.of(1997, 10, 7), vencimento);
        String fatorTexto = String.format("%04d", fator > 9999 ? fator - 9000 : fator);
        String valorTexto = String.format("%010d", Math.round(valor * 100));
        String semDv = "7569" + fatorTexto + valorTexto + livre;
        int soma = 0;
        int peso = 2;
        for (int i = semDv.length() - 1; i >= 0; i--) {
            soma += (semDv.charAt(i) - '0') * peso;
            peso = peso == 9 ? 2 : peso + 1;
        }
        int dv = 11 - soma % 11;
        dv = dv == 0 || dv > 9 ? 1 : dv;
        String c1 = "7569" + livre.substring(0, 5);
        String c2 = livre.substring(5, 15);
        String c3 = livre.substring(15, 25);
        return c1.substring(0, 5) + "." + c1.substring(5) + dv10(c1) + " " + c2.substring(0, 5) + "." + c2.substring(5) + dv10(c2) + " "
                + c3.substring(0, 5) + "." + c3.substring(5) + dv10(c3) + " " + dv + " " + fatorTexto + valorTexto;
    }

    private static int dv10(String campo) {
        int soma = 0;
        for (int i = campo.length() - 1, peso = 2; i >= 0; i--, peso = 3 - peso) {
            int p = (campo.charAt(i) - '0') * peso;
            soma += p / 10 + p % 10;
        }
        return (10 - soma % 10) % 10;
    }

    private static Object boleto(Dados d, JsonObject t) {
        return Json.ok(Json.obj("nome", "boleto-" + Json.texto(t, "tituloId") + ".pdf", "file64", Pdf.base64("Boleto bancário", linhasBoleto(d, t))));
    }

    private static List<String> linhasBoleto(Dados d, JsonObject t) {
        JsonObject dado = titulo(d, t);
        JsonObject c = d.carteira(Json.texto(t, "carteira"));
        JsonObject p = d.pessoa(Json.inteiro(c, "pessoaId"));
        List<String> l = new ArrayList<>();
        l.add("Beneficiário: " + Json.texto(d.coop(), "nome") + " - CNPJ " + Json.texto(d.coop(), "cnpj"));
        l.add("Pagador: " + Json.texto(p, "nome") + " - CPF " + Json.texto(p, "cpf"));
        l.add("Carteirinha: " + Json.texto(c, "carteira") + "   Competência: " + Json.texto(t, "competencia"));
        l.add("Vencimento: " + Json.texto(dado, "dtVencimentoAtualizado") + "   Valor: " + Json.texto(dado, "valorAtualizadoFormatado"));
        l.add("");
        for (JsonObject det : Json.lista(dado, "detalhamento")) {
            l.add(Json.texto(det, "descricao") + " (" + Json.texto(det, "quantidade") + "): " + Json.texto(det, "valorFormatado"));
        }
        l.add("");
        l.add("Linha digitável: " + Json.texto(dado, "linhaDigitavel"));
        return l;
    }

    /** Dashboard card 2001: the next open bill. */
    static String[] cardBoleto(Requisicao r) {
        JsonObject proximo = null;
        for (JsonObject t : Json.filtra(r.mDados.lista("titulos"), x -> Json.texto(x, "carteira").equals(r.carteira())
                && Json.texto(x, "dtPagamento").isEmpty())) {
            if (proximo == null || Dados.data(Json.texto(t, "dtVencimento")).isBefore(Dados.data(Json.texto(proximo, "dtVencimento")))) {
                proximo = t;
            }
        }
        if (proximo == null) {
            return new String[]{Dados.moeda(0), "Nenhum boleto em aberto"};
        }
        JsonObject dado = titulo(r.mDados, proximo);
        return new String[]{Json.texto(dado, "valorAtualizadoFormatado"),
                (Json.inteiro(dado, "statusId") == 2 ? "Vencido em " : "Vence em ") + Json.texto(dado, "dtVencimento")};
    }

    // ---- income tax

    static List<String> anosIrpf(Dados d, String carteira) {
        TreeSet<String> anos = new TreeSet<>(Comparator.reverseOrder());
        for (JsonObject i : Json.filtra(d.lista("irpf"), x -> Json.texto(x, "carteira").equals(carteira))) {
            anos.add(Json.texto(i, "ano"));
        }
        return new ArrayList<>(anos);
    }

    /** A list answer; an empty one carries the notice the screens show in its place. */
    private static JsonObject lista(List<JsonObject> l, String vazia) {
        return Json.ok(l, l.isEmpty() ? vazia : "");
    }

    private static JsonObject irpf(Dados d, String carteira, String ano) {
        return Json.primeiro(d.lista("irpf"), x -> Json.texto(x, "carteira").equals(carteira) && Json.texto(x, "ano").equals(ano));
    }

    /** IRPFEntity.Data: one category per kind of payment, one item per beneficiary with its details. */
    private static List<JsonObject> categoriasIrpf(Dados d, JsonObject irpf) {
        String[][] tipos = {{"mensalidades", "Mensalidades pagas"}, {"coparticipacoes", "Coparticipações pagas"}, {"reembolsos", "Reembolsos recebidos"}};
        List<JsonObject> categorias = new ArrayList<>();
        for (String[] tipo : tipos) {
            double total = 0;
            JsonArray itens = new JsonArray();
            for (JsonObject pag : Json.lista(irpf, "pagamentos")) {
                double v = Json.numero(pag, tipo[0]);
                if (v > 0) {
                    JsonObject c = d.carteira(Json.texto(pag, "carteira"));
                    JsonObject p = d.pessoa(Json.inteiro(c, "pessoaId"));
                    total += v;
                    itens.add(Json.obj("categoria", Json.texto(p, "nome"), "valor", v, "valorFormatado", Dados.moeda(v), "total", Dados.moeda(v),
                            "detalhes", Json.arr(List.of(Json.obj("Titulo", "CPF", "Campo", Json.texto(p, "cpf")),
                                    Json.obj("Titulo", "Carteirinha", "Campo", Json.texto(c, "carteira")),
                                    Json.obj("Titulo", "Parentesco", "Campo", Json.texto(c, "parentesco"))))));
                }
            }
            if (total > 0) {
                total = Math.round(total * 100) / 100.0;
                categorias.add(Json.obj("categoria", tipo[1], "valor", total, "valorFormatado", Dados.moeda(total), "itens", itens));
            }
        }
        return categorias;
    }

    private static List<String> linhasIrpf(Dados d, JsonObject irpf) {
        JsonObject titular = d.pessoa(Json.inteiro(d.carteira(Json.texto(irpf, "carteira")), "pessoaId"));
        List<String> l = new ArrayList<>();
        l.add("Fonte pagadora: " + Json.texto(d.coop(), "nome") + " - CNPJ " + Json.texto(d.coop(), "cnpj"));
        l.add("Titular: " + Json.texto(titular, "nome") + " - CPF " + Json.texto(titular, "cpf"));
        l.add("Ano-calendário: " + Json.texto(irpf, "ano"));
        for (JsonObject cat : categoriasIrpf(d, irpf)) {
            l.add("");
            l.add(Json.texto(cat, "categoria") + ": " + Json.texto(cat, "valorFormatado"));
            for (JsonObject item : Json.lista(cat, "itens")) {
                l.add("   " + Json.texto(item, "categoria") + ": " + Json.texto(item, "valorFormatado"));
            }
        }
        return l;
    }

    // ---- statements

    /** The family's uses (only those with co-payment when copart is set), newest first. */
    private static List<JsonObject> utilizacoes(Requisicao r, boolean copart) {
        List<String> cartoes = new ArrayList<>();
        for (JsonObject c : r.mDados.familia(r.mSessao)) {
            cartoes.add(Json.texto(c, "carteira"));
        }
        List<JsonObject> l = Json.filtra(r.mDados.lista("utilizacoes"), u -> cartoes.contains(Json.texto(u, "carteira"))
                && (!copart || Json.numero(u, "coparticipacao") > 0));
        l.sort((a, b) -> Dados.data(Json.texto(b, "dtRealizacao")).compareTo(Dados.data(Json.texto(a, "dtRealizacao"))));
        return l;
    }

    /** PeriodoEntity.Data: the months ("MM/yyyy") that have uses, newest first. */
    private static List<JsonObject> periodos(List<JsonObject> utilizacoes) {
        List<JsonObject> l = new ArrayList<>();
        List<String> vistos = new ArrayList<>();
        for (JsonObject u : utilizacoes) {
            String id = Json.texto(u, "dtRealizacao").substring(3);
            if (!vistos.contains(id)) {
                vistos.add(id);
                l.add(Json.obj("id", id, "nome", MESES[Integer.parseInt(id.substring(0, 2)) - 1] + "/" + id.substring(3)));
            }
        }
        return l;
    }

    /** ExtratoEntity.Data / CoparticipacaoEntity.Data: the period's uses grouped per beneficiary. */
    private static List<JsonObject> extrato(Requisicao r, boolean copart) {
        String periodo = r.q("periodoId");
        Map<String, List<JsonObject>> porCarteira = new LinkedHashMap<>();
        for (JsonObject u : utilizacoes(r, copart)) {
            if (Json.texto(u, "dtRealizacao").endsWith(periodo)) {
                porCarteira.computeIfAbsent(Json.texto(u, "carteira"), k -> new ArrayList<>()).add(u);
            }
        }
        List<JsonObject> grupos = new ArrayList<>();
        for (Map.Entry<String, List<JsonObject>> e : porCarteira.entrySet()) {
            String nome = Json.texto(r.mDados.pessoa(Json.inteiro(r.mDados.carteira(e.getKey()), "pessoaId")), "nome");
            double total = 0;
            JsonArray itens = new JsonArray();
            for (JsonObject u : e.getValue()) {
                double v = Json.numero(u, copart ? "coparticipacao" : "valor");
                total += v;
                itens.add(copart
                        ? Json.obj("type", 0, "nome", Json.texto(u, "nomeProcedimento"), "dtRealizacao", Json.texto(u, "dtRealizacao"),
                        "nomePrestador", Json.texto(u, "nomePrestador"), "valorFormatado", Dados.moeda(v))
                        : Json.obj("type", 0, "nome", nome, "valor", Dados.moeda(v), "procedimentoId", Json.texto(u, "procedimentoId"),
                        "nomeProcedimento", Json.texto(u, "nomeProcedimento"), "dtRealizacao", Json.texto(u, "dtRealizacao"),
                        "nomePrestador", Json.texto(u, "nomePrestador")));
            }
            total = Math.round(total * 100) / 100.0;
            grupos.add(copart
                    ? Json.obj("nome", nome, "valor", total, "valorFormatado", Dados.moeda(total), "itens", itens)
                    : Json.obj("nome", nome, "valor", Dados.moeda(total), "procedimentos", itens));
        }
        return grupos;
    }

    // ---- refunds

    private static RotasCarteira.PorCarteira reembolsos(Requisicao r) {
        return carteira -> {
            String[][] secoes = {{"Em análise", "Em análise"}, {"Pago", "Pagos"}, {"Negado", "Negados"}};
            List<JsonObject> l = new ArrayList<>();
            for (int i = 0; i < secoes.length; i++) {
                String status = secoes[i][0];
                JsonArray protocolos = new JsonArray();
                for (JsonObject x : Json.filtra(r.mDados.lista("reembolsos"), x -> Json.texto(x, "carteira").equals(carteira)
                        && Json.texto(x, "status").equals(status))) {
                    JsonObject p = Json.sem(x, "carteira");
                    p.addProperty("valorSolicitado", Dados.moeda(Json.numero(x, "valorSolicitado")));
                    p.addProperty("valorAutorizado", Dados.moeda(Json.numero(x, "valorAutorizado")));
                    protocolos.add(p);
                }
                if (protocolos.size() > 0) {
                    l.add(Json.obj("sectionId", i + 1, "sectionName", secoes[i][1], "protocolos", protocolos));
                }
            }
            return l.isEmpty() ? Json.ok(l, "Nenhuma solicitação de reembolso encontrada.") : Json.ok(l);
        };
    }

    private static Object postReembolso(Requisicao r) {
        String carteira = r.carteiraDaFamilia(r.c("carteira"));
        if (carteira == null) {
            return Json.erro("Carteirinha não pertence ao beneficiário logado.");
        }
        if (r.c("nome").isEmpty()) {
            return Json.erro("Informe o nome do beneficiário atendido.");
        }
        double valor;
        try {
            valor = Double.parseDouble(r.c("valorAtendimento").replace("R$", "").replace(".", "").replace(",", ".").trim());
        } catch (NumberFormatException e) {
            return Json.erro("Valor do atendimento inválido.");
        }
        LocalDate atendimento = Dados.data(r.c("dtAtendimento"));
        if (atendimento == null || atendimento.isAfter(LocalDate.now())) {
            return Json.erro("Data do atendimento inválida.");
        }
        if (ChronoUnit.DAYS.between(atendimento, LocalDate.now()) > 365) {
            return Json.erro("O prazo para pedir reembolso é de um ano após o atendimento.");
        }
        if (r.c("fileStr64").isEmpty()) {
            return Json.erro("Anexe a foto do recibo ou da nota fiscal.");
        }
        String protocolo = String.format("RB-%d-%04d", LocalDate.now().getYear(), r.mDados.proximoId());
        r.mDados.adiciona("reembolsos", Json.obj("carteira", carteira, "protocolo", protocolo, "dtSolicitacao", Dados.hoje(),
                "dtPrevisaoPagto", LocalDate.now().plusDays(30).format(Dados.DATA), "dtPagto", "", "status", "Em análise",
                "informacoes", "Solicitação recebida pelo aplicativo (" + r.c("motivo") + " - " + r.c("local") + "). Banco " + r.c("banco")
                        + ", agência " + r.c("agencia") + ", conta " + r.c("conta") + "-" + r.c("contaDigito") + ".",
                "valorSolicitado", valor, "valorAutorizado", 0.0));
        return Json.obj("Result", 1, "Message", "Solicitação de reembolso registrada com o protocolo " + protocolo
                + ". A previsão de pagamento é de até 30 dias.");
    }
}
