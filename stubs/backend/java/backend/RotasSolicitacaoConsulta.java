// Replacement of the operator's REST backend, for tests and the start command (not part of the app).
// Start: backend.BackendServer.start(), or run backend.BackendServer.
package backend;

import static backend.BackendServer.privada;
import static backend.BackendServer.publica;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the backend replacement: the consultation-request service (job E3): its own login, the
 * requests board (waiting, confirmed, finished), specialties and cities, new requests with the
 * proposals the operator's network makes for them, accepting, rejecting and cancelling, and the
 * rating of a finished consultation.
 */
final class RotasSolicitacaoConsulta {

    private RotasSolicitacaoConsulta() {
    }

    static void registra() {
        publica("POST /keycloak/login", r -> {
            JsonObject p = RotasSessao.pessoaPorLogin(r.mDados, r.c("username"));
            if (p == null || !RotasSessao.senhaConfere(p, r.c("password"))) {
                return Json.obj("status", 401, "message", "Usuário ou senha inválidos.");
            }
            long id = Json.inteiro(p, "pessoaId");
            return Json.obj("access_token", r.mDados.novaSessao(id, r.mDados.carteiraDaPessoa(id, "")), "token_type", "bearer");
        });
        privada("GET /beneficiario/kanban", RotasSolicitacaoConsulta::kanban);
        privada("GET /prestadores/especialidades", r -> r.mDados.mRaiz.get("especialidadesSolicitacao").deepCopy());
        privada("GET /prestadores/especialidades/cidades", r -> {
            JsonObject esp = especialidade(r.mDados, r.qn("codigoEspecialidade"));
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject c : r.mDados.lista("cidades")) {
                if (esp != null && !prestadores(r.mDados, Json.texto(esp, "nome"), Json.texto(c, "nome")).isEmpty()) {
                    l.add(Json.obj("id", Long.parseLong(Json.texto(c, "codigoIBGE")), "nome", Json.texto(c, "nome")));
                }
            }
            return Json.arr(l);
        });
        privada("POST /beneficiario/criarSolicitacao", RotasSolicitacaoConsulta::criar);
        privada("POST /beneficiario/cancelarSolicitacao", r -> {
            JsonObject s = solicitacao(r, Json.inteiro(r.corpo(), "id"));
            if (s == null || Json.inteiro(s, "status") == 3) {
                return Json.obj("status", 404, "message", "Solicitação não encontrada.");
            }
            s.addProperty("status", 3);
            s.addProperty("situacao", "Cancelada");
            return Json.obj("status", 200, "message", "Solicitação cancelada.");
        });
        privada("GET /beneficiario", r -> {
            JsonObject s = solicitacao(r, r.qn("idSolicitacao"));
            List<JsonObject> l = new ArrayList<>();
            if (s != null) {
                for (JsonObject p : Json.lista(s, "propostas")) {
                    if (Json.texto(p, "situacao").equals("AGUARDANDO")) {
                        l.add(proposta(r.mDados, s, p));
                    }
                }
            }
            return Json.arr(l);
        });
        privada("POST /beneficiario/aceitarProposta", r -> {
            JsonObject s = solicitacao(r, Json.inteiro(r.corpo(), "idSolicitacao"));
            JsonObject p = s == null ? null : Json.primeiro(Json.lista(s, "propostas"), x -> Json.inteiro(x, "id") == Json.inteiro(r.corpo(), "idProposta"));
            if (p == null || !Json.texto(p, "situacao").equals("AGUARDANDO")) {
                return Json.obj("status", 404, "message", "Proposta não encontrada.");
            }
            for (JsonObject outra : Json.lista(s, "propostas")) {
                outra.addProperty("situacao", outra == p ? "ACEITA" : "REJEITADA");
            }
            s.addProperty("status", 2);
            return Json.obj("status", 200, "message", "Consulta confirmada para " + Json.texto(p, "dataHorario") + ".");
        });
        privada("POST /beneficiario/rejeitarProposta", r -> {
            int n = 0;
            for (JsonElement id : r.corpoLista()) {
                for (JsonObject s : minhas(r)) {
                    for (JsonObject p : Json.lista(s, "propostas")) {
                        if (Json.inteiro(p, "id") == id.getAsLong() && Json.texto(p, "situacao").equals("AGUARDANDO")) {
                            p.addProperty("situacao", "REJEITADA");
                            n++;
                        }
                    }
                }
            }
            return Json.obj("status", n > 0 ? 200 : 404, "message", n > 0 ? n + " proposta(s) rejeitada(s)." : "Nenhuma proposta rejeitada.");
        });
        privada("POST /beneficiario/cancelarProposta", r -> {
            for (JsonObject s : minhas(r)) {
                for (JsonObject p : Json.lista(s, "propostas")) {
                    if (Json.inteiro(p, "id") == r.qn("idProposta") && Json.texto(p, "situacao").equals("ACEITA")) {
                        p.addProperty("situacao", "CANCELADA");
                        s.addProperty("status", 3);
                        s.addProperty("situacao", "Cancelada");
                        return Json.obj("status", 200, "message", "Consulta cancelada.");
                    }
                }
            }
            return Json.obj("status", 404, "message", "Consulta não encontrada.");
        });
        privada("POST /avaliacao", r -> {
            JsonObject s = solicitacao(r, r.corpo().has("solicitacao") ? Json.inteiro(r.corpo().getAsJsonObject("solicitacao"), "id") : 0);
            long nota = Json.inteiro(r.corpo(), "pontuacao");
            if (s == null || nota < 1 || nota > 5) {
                return Json.obj("status", 400, "message", s == null ? "Solicitação não encontrada." : "A nota vai de 1 a 5.");
            }
            s.add("avaliacao", Json.obj("id", Json.inteiro(s, "idSolicitacao"), "observacao", Json.texto(r.corpo(), "observacao"), "pontuacao", nota));
            return Json.obj("status", 201, "message", "Obrigado pela avaliação!");
        });
        privada("GET /avaliacao/{}", r -> {
            JsonObject s = solicitacao(r, Long.parseLong("0" + Dados.digitos(r.mParametro)));
            return s == null || !s.get("avaliacao").isJsonObject() ? Json.obj("id", 0, "observacao", "", "pontuacao", 0) : s.get("avaliacao").deepCopy();
        });
    }

    private static List<JsonObject> minhas(Requisicao r) {
        List<String> cartoes = new ArrayList<>();
        for (JsonObject c : r.mDados.familia(r.mSessao)) {
            cartoes.add(Json.texto(c, "carteira"));
        }
        return Json.filtra(r.mDados.lista("solicitacoesConsulta"), s -> cartoes.contains(Json.texto(s, "carteira")));
    }

    private static JsonObject solicitacao(Requisicao r, long id) {
        return Json.primeiro(minhas(r), s -> Json.inteiro(s, "idSolicitacao") == id);
    }

    private static JsonObject especialidade(Dados d, long codigo) {
        return Json.primeiro(d.lista("especialidadesSolicitacao"), e -> Json.inteiro(e, "id") == codigo);
    }

    /** Doctors of the specialty with an address in the city. */
    private static List<JsonObject> prestadores(Dados d, String especialidade, String cidade) {
        return Json.filtra(d.lista("prestadores"), p -> Json.texto(p, "tipoId").equals("1")
                && (Json.normaliza(Json.texto(p, "espPrim")).equals(Json.normaliza(especialidade)) || Json.normaliza(Json.texto(p, "espSec")).equals(Json.normaliza(especialidade)))
                && Json.primeiro(Json.lista(p, "enderecos"), e -> Json.normaliza(Json.texto(e, "cidade")).equals(Json.normaliza(cidade))) != null);
    }

    /** Times go out in ISO-8601: the app reads them with Joda's DateTime. */
    private static String iso(String dataHora) {
        return Dados.dataHora(dataHora).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME);
    }

    /** SolicitacaoConsultaHorarioEntity of a proposal. */
    private static JsonObject proposta(Dados d, JsonObject s, JsonObject p) {
        JsonObject prest = RotasGuia.prestador(d, Json.texto(p, "idPrestador"));
        JsonObject e = Json.lista(prest, "enderecos").get(0);
        return Json.obj("id", Json.inteiro(p, "id"), "idPrestador", Json.inteiro(p, "idPrestador"), "idEndereco", Json.inteiro(p, "idEndereco"),
                "idSolicitacao", Json.inteiro(s, "idSolicitacao"), "codigoEspecialidade", Json.inteiro(s, "codigoEspecialidade"),
                "nomeEspecialidade", Json.texto(s, "nomeEspecialidade"), "nomePrestador", Json.texto(prest, "nmPrestador"),
                "nomeCooperado", Json.texto(prest, "nmPrestador"), "descricaoEndereco", RotasGuia.endereco(e), "cidade", Json.texto(e, "cidade"),
                "bairro", Json.texto(e, "bairro"), "dataHorario", iso(Json.texto(p, "dataHorario")), "latitude", Json.texto(e, "latitude"),
                "longitude", Json.texto(e, "longitude"), "selecao", false);
    }

    /** SolicitacaoConsultaKanbanEntity: the family's requests by stage; a confirmed one whose time passed is finished. */
    private static Object kanban(Requisicao r) {
        JsonArray aguardando = new JsonArray();
        JsonArray confirmadas = new JsonArray();
        JsonArray concluidas = new JsonArray();
        String[] periodos = {"", "Manhã", "Tarde", "Noite"};
        for (JsonObject s : minhas(r)) {
            String solicitante = Json.texto(r.mDados.pessoa(Json.inteiro(r.mDados.carteira(Json.texto(s, "carteira")), "pessoaId")), "nome");
            JsonObject aceita = Json.primeiro(Json.lista(s, "propostas"), p -> Json.texto(p, "situacao").matches("ACEITA|CANCELADA"));
            JsonObject prest = aceita == null ? null : RotasGuia.prestador(r.mDados, Json.texto(aceita, "idPrestador"));
            JsonObject e = prest == null ? null : Json.lista(prest, "enderecos").get(0);
            long status = Json.inteiro(s, "status");
            if (status == 2 && Dados.dataHora(Json.texto(aceita, "dataHorario")).isBefore(LocalDateTime.now())) {
                status = 3;
            }
            if (status == 1) {
                aguardando.add(Json.obj("idSolicitacao", Json.inteiro(s, "idSolicitacao"), "status", 1, "especialidade", Json.texto(s, "nomeEspecialidade"),
                        "cidade", Json.texto(s, "nomeCidade"), "solicitante", solicitante, "dataAbertura", Json.texto(s, "dataAbertura"),
                        "periodo", periodos[(int) Math.min(3, Math.max(0, Json.inteiro(s, "periodoDesejado")))],
                        "qtdePropostasAguardando", Json.filtra(Json.lista(s, "propostas"), p -> Json.texto(p, "situacao").equals("AGUARDANDO")).size()));
            } else if (status == 2) {
                confirmadas.add(Json.obj("idSolicitacao", Json.inteiro(s, "idSolicitacao"), "idProposta", Json.inteiro(aceita, "id"),
                        "especialidade", Json.texto(s, "nomeEspecialidade"), "bairro", Json.texto(e, "bairro"), "cidade", Json.texto(s, "nomeCidade"),
                        "solicitante", solicitante, "medico", Json.texto(prest, "nmPrestador"), "horario", iso(Json.texto(aceita, "dataHorario"))));
            } else {
                JsonElement av = s.get("avaliacao");
                concluidas.add(Json.obj("idSolicitacao", Json.inteiro(s, "idSolicitacao"), "idProposta", aceita == null ? 0 : Json.inteiro(aceita, "id"),
                        "especialidade", Json.texto(s, "nomeEspecialidade"), "bairro", Json.texto(e, "bairro"), "cidade", Json.texto(s, "nomeCidade"),
                        "medico", Json.texto(prest, "nmPrestador"), "horario", aceita == null ? "" : iso(Json.texto(aceita, "dataHorario")),
                        "status", Json.texto(s, "situacao").isEmpty() ? "Realizada" : Json.texto(s, "situacao"), "solicitante", solicitante,
                        "avaliacao", av != null && av.isJsonObject() ? Json.inteiro(av.getAsJsonObject(), "pontuacao") : null));
            }
        }
        return Json.obj("aguardando", aguardando, "confirmadas", confirmadas, "concluidas", concluidas);
    }

    /** A new request; the network answers at once with up to three proposals in the period wanted. */
    private static Object criar(Requisicao r) {
        String carteira = r.carteiraDaFamilia(r.c("codigoCartaoSolicitante"));
        JsonObject esp = especialidade(r.mDados, Json.inteiro(r.corpo(), "codigoEspecialidade"));
        if (carteira == null || esp == null || r.c("nomeCidade").isEmpty()) {
            return Json.obj("status", 400, "message", carteira == null ? "Carteirinha não pertence ao beneficiário logado." : "Informe a especialidade e a cidade.");
        }
        long id = r.mDados.proximoId();
        long periodo = Json.inteiro(r.corpo(), "periodoDesejado");
        JsonArray propostas = new JsonArray();
        LocalDate dia = LocalDate.now().plusDays(2);
        for (JsonObject p : prestadores(r.mDados, Json.texto(esp, "nome"), r.c("nomeCidade"))) {
            while (dia.getDayOfWeek() == DayOfWeek.SATURDAY || dia.getDayOfWeek() == DayOfWeek.SUNDAY) {
                dia = dia.plusDays(1);
            }
            if (propostas.size() < 3) {
                LocalDateTime t = dia.atTime(periodo == 3 ? 19 : periodo == 2 ? 15 : 9, propostas.size() * 20);
                propostas.add(Json.obj("id", id * 10 + propostas.size(), "idPrestador", Long.parseLong(Json.texto(p, "idPrestador")), "idEndereco", 1,
                        "dataHorario", t.format(Dados.DATA_HORA), "situacao", "AGUARDANDO"));
                dia = dia.plusDays(1);
            }
        }
        r.mDados.adiciona("solicitacoesConsulta", Json.obj("idSolicitacao", id, "carteira", carteira, "codigoEspecialidade", Json.inteiro(esp, "id"),
                "nomeEspecialidade", Json.texto(esp, "nome"), "codigoCidade", Json.inteiro(r.corpo(), "codigoCidade"), "nomeCidade", r.c("nomeCidade"),
                "periodoDesejado", periodo, "dataAbertura", Dados.hoje(), "status", 1, "propostas", propostas, "avaliacao", null));
        return Json.obj("status", 201, "message", propostas.isEmpty() ? "Solicitação registrada. Avisaremos quando houver horários."
                : "Solicitação registrada com " + propostas.size() + " proposta(s) de horário.", "idsEntidade", List.of(id), "idEntidade", id);
    }
}
