// Replacement of the operator's REST backend, for tests and the start command (not part of the app).
// Start: backend.BackendServer.start(), or run backend.BackendServer.
package backend;

import static backend.BackendServer.privada;
import static backend.BackendServer.publica;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Part of the backend replacement: cards and plan (jobs B1-B4, C10): card front and back, care
 * token, sharing a card, dental card, replacement card, the plan with its waiting periods and the
 * plans a CPF or card holds.
 */
final class RotasCarteira {

    private RotasCarteira() {
    }

    static void registra() {
        privada("GET /Beneficiario/Carteira", r -> porCarteira(r, c -> Json.ok(frente(r.mDados, c))));
        privada("GET /Beneficiario/CarteiraVerso", r -> porCarteira(r, c -> Json.ok(verso(r.mDados, c))));
        privada("GET /Beneficiario/CarteiraToken", r -> porCarteira(r, c -> Json.ok(token(r.mDados, c))));
        publica("GET /Beneficiario/CarteiraCompartilhada", RotasCarteira::compartilhada);
        privada("GET /Beneficiario/ListaCarteiras", r -> {
            JsonArray lista = new JsonArray();
            for (JsonObject c : r.mDados.familia(r.mSessao)) {
                String numero = Json.texto(c, "carteira");
                JsonArray comp = new JsonArray();
                for (JsonObject x : Json.filtra(r.mDados.lista("compartilhamentos"), x -> Json.texto(x, "carteira").equals(numero))) {
                    comp.add(Json.campos(x, "nome", "cpf", "codigo"));
                }
                lista.add(Json.obj("carteira", numero, "nome", Json.texto(r.mDados.pessoa(Json.inteiro(c, "pessoaId")), "nome"), "compartilhamentos", comp));
            }
            return Json.ok(lista);
        });
        privada("POST /Beneficiario/CompartilharCarteira", RotasCarteira::compartilhar);
        privada("POST /Beneficiario/RemoverCompartilhamentoCarteira", r -> {
            String carteira = r.carteiraDaFamilia(r.c("carteira"));
            JsonObject comp = carteira == null ? null : Json.primeiro(r.mDados.lista("compartilhamentos"),
                    x -> Json.texto(x, "carteira").equals(carteira) && Dados.digitos(Json.texto(x, "cpf")).equals(Dados.digitos(r.c("cpf"))));
            if (comp == null) {
                return Json.erro("Compartilhamento não encontrado.");
            }
            r.mDados.remove("compartilhamentos", comp);
            return Json.ok(null, "O compartilhamento com " + Json.texto(comp, "nome") + " foi encerrado.");
        });
        privada("GET /UnimedRio/Beneficiario/Odonto/Carteira", r -> porCarteira(r, c -> {
            JsonObject plano = r.mDados.planoDaCarteira(c);
            if (!Json.logico(plano, "odontologia")) {
                return Json.erro("O seu plano não tem cobertura odontológica.");
            }
            JsonObject f = frente(r.mDados, c);
            return Json.ok(Json.obj("frente", Json.obj("carteira", c, "nome", Json.texto(f, "beneficiario"), "empresa", Json.texto(r.mDados.carteira(c), "empresa"),
                    "contrato", Json.texto(r.mDados.carteira(c), "contrato"), "dtNascimento", Json.texto(f, "dtNascimento"),
                    "dtVencimento", Json.texto(f, "validade"), "via", Json.texto(f, "via"), "rede", "Rede Odonto " + Json.texto(plano, "abrangencia")),
                    "verso", verso(r.mDados, c)));
        }));
        privada("GET /Beneficiario/MotivosSegundaViaCartao", r -> Json.ok(r.mDados.lista("motivosSegundaVia")));
        privada("GET /Beneficiario/SegundaViaCartao", r -> porCarteira(r, c -> {
            JsonObject motivo = Json.primeiro(r.mDados.lista("motivosSegundaVia"), m -> Json.texto(m, "motivo").equalsIgnoreCase(r.q("motivo")));
            if (motivo == null) {
                return Json.erro("Selecione um motivo.");
            }
            String protocolo = RotasAtendimento.novoProtocolo(r, "Segunda via de carteirinha",
                    "Carteirinha " + c + " - motivo: " + Json.texto(motivo, "motivo"));
            return Json.ok(protocolo, "Solicitação registrada com o protocolo " + protocolo + ". A nova carteirinha chega em até 10 dias úteis.");
        }));
        privada("GET /Beneficiario/Plano", r -> Json.ok(plano(r.mDados, r.carteira())));
        publica("GET /GuiaMedicoNacional/PlanosBeneficiario", RotasCarteira::planosBeneficiario);
        publica("GET /GuiaMedico/PlanosBeneficiario", RotasCarteira::planosBeneficiario);
    }

    interface PorCarteira {
        Object atende(String carteira) throws Exception;
    }

    /** Runs the handler for the card in the "carteira" query, which must be of the session's family. */
    static Object porCarteira(Requisicao r, PorCarteira h) throws Exception {
        String carteira = r.carteiraDaFamilia(r.q("carteira"));
        return carteira == null ? Json.erro("Carteirinha não pertence ao beneficiário logado.") : h.atende(carteira);
    }

    /** CarteiraEntity.Data: the card front. */
    static JsonObject frente(Dados d, String carteira) {
        JsonObject c = d.carteira(carteira);
        JsonObject p = d.pessoa(Json.inteiro(c, "pessoaId"));
        JsonObject contrato = d.contrato(Json.texto(c, "contrato"));
        JsonObject plano = d.plano(Json.texto(contrato, "planoId"));
        return Json.obj("carteira", carteira, "beneficiario", Json.texto(p, "nome").toUpperCase(Dados.BRASIL), "nomeSocial", Json.texto(p, "nomeSocial"),
                "titularQrCode", RotasSessao.qrCode(d, c), "key", "", "titular", Json.logico(c, "titular"),
                "menor", Dados.idade(Json.texto(p, "dtNasc")) < 18, "dtNascimento", Json.texto(p, "dtNasc"),
                "plano", Json.texto(plano, "nomePlano"), "registroAns", Json.texto(plano, "registroAns"),
                "acomodacao", Json.texto(plano, "acomodacao"), "abrangencia", Json.texto(plano, "abrangencia"), "segmentacao", Json.texto(plano, "segmentacao"),
                "tipoContratacao", Json.texto(contrato, "tipoContratacao"), "contratante", Json.texto(contrato, "contratante"),
                "validade", Json.texto(c, "validade"), "via", Json.texto(c, "via"), "cns", Json.texto(c, "cns"),
                "cooperativa", Json.texto(d.coop(), "nomeFantasia"));
    }

    /** CarteiraVersoEntity.Data: the card back (operator contacts and waiting periods). */
    static JsonObject verso(Dados d, String carteira) {
        JsonObject coop = d.coop();
        JsonArray carencias = new JsonArray();
        for (JsonObject car : carencias(d, carteira)) {
            carencias.add(Json.obj("modulo", Json.texto(car, "modulo"), "carencia", Json.texto(car, "descricaoCarencia")));
        }
        return Json.obj("carteira", carteira, "cooperativa", Json.texto(coop, "nome"), "registroAnsOperadora", Json.texto(coop, "registroAns"),
                "telefone", Json.texto(coop, "telefone"), "telefoneSOS", Json.texto(coop, "telefoneSOS"), "site", Json.texto(coop, "site"),
                "carencias", carencias,
                "observacao", "Documento pessoal e intransferível. Apresente com um documento de identidade com foto.");
    }

    /** A care token for the card, valid for five minutes. */
    static JsonObject token(Dados d, String carteira) {
        String token = String.format("%06d", Math.floorMod(d.proximoId() * 7331 + System.nanoTime(), 1000000L));
        long validade = System.currentTimeMillis() + 300_000;
        d.adiciona("tokensAtendimento", Json.obj("carteira", carteira, "token", token, "validoAte", validade));
        JsonObject p = d.pessoa(Json.inteiro(d.carteira(carteira), "pessoaId"));
        return Json.obj("token", token, "qrcode", carteira + "|" + token + "|" + Dados.agora(), "expira", 300,
                "cpf", Json.texto(p, "cpf"), "codigo", "");
    }

    /**
     * A card shared with the CPF: found by CPF and code (the card number, when sent, narrows it).
     * A mismatch answers Result 1 without the card and with the message of each wrong field.
     */
    private static Object compartilhada(Requisicao r) {
        String carteira = Dados.digitos(r.q("carteira"));
        List<JsonObject> doCpf = Json.filtra(r.mDados.lista("compartilhamentos"), x -> Dados.digitos(Json.texto(x, "cpf")).equals(Dados.digitos(r.q("cpf")))
                && (carteira.isEmpty() || Json.texto(x, "carteira").equals(carteira)));
        JsonObject comp = Json.primeiro(doCpf, x -> Json.texto(x, "codigo").equalsIgnoreCase(r.q("codigo")));
        if (comp == null) {
            return Json.ok(Json.obj("mensagemErroCPF", doCpf.isEmpty() ? "Nenhuma carteirinha foi compartilhada com este CPF." : "",
                    "mensagemErroCodigo", doCpf.isEmpty() ? "" : "Código de compartilhamento inválido."));
        }
        String numero = Json.texto(comp, "carteira");
        JsonObject token = token(r.mDados, numero);
        token.addProperty("cpf", Json.texto(comp, "cpf"));
        token.addProperty("codigo", Json.texto(comp, "codigo"));
        return Json.ok(Json.obj("frente", frente(r.mDados, numero), "verso", verso(r.mDados, numero), "token", token,
                "mensagemErroCPF", "", "mensagemErroCodigo", ""));
    }

    private static Object compartilhar(Requisicao r) {
        String carteira = r.carteiraDaFamilia(r.c("carteira"));
        String cpf = Dados.digitos(r.c("cpf"));
        if (carteira == null) {
            return Json.erro("Carteirinha não pertence ao beneficiário logado.");
        }
        if (cpf.length() != 11 || r.c("nome").isEmpty()) {
            return Json.erro("Informe o nome e um CPF válido de quem vai receber a carteirinha.");
        }
        if (Json.primeiro(r.mDados.lista("compartilhamentos"), x -> Json.texto(x, "carteira").equals(carteira)
                && Dados.digitos(Json.texto(x, "cpf")).equals(cpf)) != null) {
            return Json.erro("Esta carteirinha já está compartilhada com este CPF.");
        }
        String letras = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder codigo = new StringBuilder();
        long semente = r.mDados.proximoId() * 104729 + cpf.hashCode();
        for (int i = 0; i < 6; i++) {
            codigo.append(letras.charAt(Math.floorMod(semente, letras.length())));
            semente = semente / letras.length() + 7919L * (i + 1);
        }
        r.mDados.adiciona("compartilhamentos", Json.obj("carteira", carteira, "nome", r.c("nome"), "cpf", r.c("cpf"),
                "codigo", codigo.toString(), "data", Dados.agora()));
        return Json.ok(codigo.toString(), "Carteirinha compartilhada com " + r.c("nome") + ". Código de acesso: " + codigo + ".");
    }

    /** PlanoEntity.Data: the plan's sections (label/value attributes) and the card's waiting periods. */
    static JsonObject plano(Dados d, String carteira) {
        JsonObject c = d.carteira(carteira);
        JsonObject contrato = d.contrato(Json.texto(c, "contrato"));
        JsonObject plano = d.plano(Json.texto(contrato, "planoId"));
        JsonObject p = d.pessoa(Json.inteiro(c, "pessoaId"));
        JsonArray secoes = new JsonArray();
        secoes.add(secao(1, "Dados do plano", "Plano", Json.texto(plano, "nomePlano"), "Registro na ANS", Json.texto(plano, "registroAns"),
                "Tipo de contratação", Json.texto(contrato, "tipoContratacao"), "Acomodação", Json.texto(plano, "acomodacao"),
                "Abrangência", Json.texto(plano, "abrangencia"), "Segmentação", Json.texto(plano, "segmentacao"),
                "Coparticipação", Json.texto(plano, "coparticipacao")));
        secoes.add(secao(2, "Dados do beneficiário", "Beneficiário", Json.texto(p, "nome"), "Carteirinha", carteira,
                "Contratante", Json.texto(contrato, "contratante"), "Início do contrato", Json.texto(contrato, "dtInicio"),
                "Data de inclusão", Json.texto(c, "dtInclusao"), "Validade da carteirinha", Json.texto(c, "validade")));
        return Json.obj("atributos", secoes, "carencias", carencias(d, carteira));
    }

    private static JsonObject secao(long id, String nome, String... rotulosValores) {
        JsonArray attrs = new JsonArray();
        for (int i = 0; i + 1 < rotulosValores.length; i += 2) {
            attrs.add(Json.obj("attrId", id * 100 + i / 2, "attrCode", Json.normaliza(rotulosValores[i]).replace(' ', '_'),
                    "attrName", rotulosValores[i], "attrHint", "", "attrValue", rotulosValores[i + 1], "screenComp", 1,
                    "readOnly", 1, "hidden", 0, "attrReq", 0, "options", new JsonArray()));
        }
        return Json.obj("sectionId", id, "sectionName", nome, "attrs", attrs);
    }

    /** PlanoEntity.Data.Carencias: days left of each module, counted from the card's inclusion. */
    static List<JsonObject> carencias(Dados d, String carteira) {
        JsonObject c = d.carteira(carteira);
        LocalDate inclusao = Dados.data(Json.texto(c, "dtInclusao"));
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject m : Json.lista(d.planoDaCarteira(carteira), "carencias")) {
            LocalDate libera = inclusao.plusDays(Json.inteiro(m, "dias"));
            long faltam = Math.max(0, ChronoUnit.DAYS.between(LocalDate.now(), libera));
            l.add(Json.obj("moduloId", Json.texto(m, "moduloId"), "modulo", Json.texto(m, "modulo"), "diasCarencia", String.valueOf(faltam),
                    "descricaoCarencia", (faltam == 0 ? "Cumprida em " : "Liberada a partir de ") + libera.format(Dados.DATA)));
        }
        return l;
    }

    /** PlanoBeneficiarioEntity: the plans of the person whose CPF or card is given. */
    private static Object planosBeneficiario(Requisicao r) {
        JsonObject p = RotasSessao.pessoaPorLogin(r.mDados, r.q("carteiraCPF"));
        if (p == null) {
            return Json.erro("Não encontramos um beneficiário com o CPF ou a carteirinha informados.");
        }
        JsonObject coop = r.mDados.coop();
        JsonArray lista = new JsonArray();
        for (JsonObject c : r.mDados.carteirasDaPessoa(Json.inteiro(p, "pessoaId"))) {
            JsonObject plano = r.mDados.planoDaCarteira(Json.texto(c, "carteira"));
            lista.add(Json.obj("nomePlano", Json.texto(plano, "nomePlano"), "planoId", Json.texto(plano, "planoId"),
                    "rede", Json.texto(plano, "rede"), "redeId", Json.texto(plano, "redeId"), "nome", Json.texto(p, "nome"),
                    "cdUnimed", Json.texto(coop, "cdUnimed"), "carteira", Json.texto(c, "carteira"),
                    "linkGuiaPdf", "https://api.example/apps-new/api/Download/GuiaPlano?planoId=" + Json.texto(plano, "planoId"),
                    "cdCidadeUnimed", Json.texto(coop, "cdCidade"), "ufUnimed", Json.texto(coop, "uf").toUpperCase(Locale.ROOT)));
        }
        return Json.ok(lista);
    }
}
