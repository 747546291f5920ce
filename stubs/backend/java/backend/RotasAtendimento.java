// Replacement of the operator's REST backend, for tests and the start command (not part of the app).
// Start: backend.BackendServer.start(), or run backend.BackendServer.
package backend;

import static backend.BackendServer.privada;
import static backend.BackendServer.publica;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the backend replacement: appointments, authorizations and protocols (jobs E1-E8): my
 * appointments with confirm and cancel, booking (specialties, doctors, places, free slots computed
 * from each doctor's weekly agenda, book or replace), consultation requests with proposals,
 * authorizations by period with password renewal and new requests, guia validation by location and
 * face, protocols and ambulance tracking.
 */
final class RotasAtendimento {

    private static final DateTimeFormatter ID_HORARIO = DateTimeFormatter.ofPattern("yyyyMMddHHmm");
    private static final String[] STATUS_AGENDA = {"Cancelado", "Agendado", "Confirmado"};

    private RotasAtendimento() {
    }

    static void registra() {
        privada("GET /Agendamento/AgendaBeneficiario", r -> RotasCarteira.porCarteira(r, c -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject a : Json.filtra(r.mDados.lista("agendamentos"), a -> Json.texto(a, "carteira").equals(c))) {
                l.add(historico(r.mDados, a));
            }
            l.sort((a, b) -> Long.compare(Long.parseLong(Json.texto(b, "horarioAtendimentoTicks")), Long.parseLong(Json.texto(a, "horarioAtendimentoTicks"))));
            return Json.ok(l, l.isEmpty() ? "Nenhuma consulta encontrada." : "");
        }));
        privada("GET /Agendamento/Especialidades", r -> Json.ok(Json.filtra(r.mDados.lista("especialidadesAgenda"),
                e -> Json.primeiro(r.mDados.lista("agendas"), a -> Json.texto(a, "especialidadeId").equals(Json.texto(e, "especialidadeId"))) != null)));
        privada("GET /Agendamento/Prestadores", r -> RotasCarteira.porCarteira(r, c -> {
            String plano = Json.texto(r.mDados.planoDaCarteira(c), "planoId");
            List<JsonObject> l = new ArrayList<>();
            List<String> vistos = new ArrayList<>();
            for (JsonObject a : r.mDados.lista("agendas")) {
                JsonObject p = RotasGuia.prestador(r.mDados, Json.texto(a, "prestadorId"));
                if (Json.texto(a, "especialidadeId").equals(r.q("especialidadeId")) && !vistos.contains(Json.texto(p, "idPrestador"))
                        && (r.q("localAtendimentoId").isEmpty() || Json.texto(a, "localId").equals(r.q("localAtendimentoId")))
                        && Json.temValor(p, "planos", plano)) {
                    vistos.add(Json.texto(p, "idPrestador"));
                    JsonObject e = Json.lista(p, "enderecos").get(0);
                    l.add(Json.obj("matricula", Json.texto(p, "conselhoProf"), "nome", Json.texto(p, "nmPrestador"), "prestadorId", Json.texto(p, "idPrestador"),
                            "especialidadeId", Json.texto(a, "especialidadeId"), "especialidades", Json.texto(p, "espPrim"), "bairro", Json.texto(e, "bairro"),
                            "municipio", Json.texto(e, "cidade"), "uf", Json.texto(e, "sgEstado")));
                }
            }
            return Json.ok(l, l.isEmpty() ? "Nenhum médico com agenda disponível para o seu plano nesta especialidade." : "");
        }));
        privada("GET /Agendamento/LocaisAtendimento", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject local : Json.filtra(r.mDados.lista("locaisAtendimento"), x -> Json.texto(x, "prestadorId").equals(r.q("prestadorId")))) {
                l.add(Json.campos(local, "localId", "nome"));
            }
            return Json.ok(l);
        });
        privada("GET /Agendamento/ConsultarHorarios", RotasAtendimento::horarios);
        privada("GET /Agendamento/AgendaAnterior", r -> RotasCarteira.porCarteira(r, c -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject a : ativos(r.mDados, c, r.q("especialidadeId"))) {
                JsonObject h = historico(r.mDados, a);
                l.add(Json.obj("agendaId", Json.texto(h, "agendaId"), "prestador", Json.texto(h, "nome"),
                        "localAtendimento", Json.texto(local(r.mDados, Json.texto(a, "localId")), "nome"), "horarioAtendimentoText", Json.texto(h, "horarioAtendimentoText")));
            }
            return Json.ok(l);
        }));
        privada("POST /Agendamento/PostAgendar", r -> agenda(r, false));
        privada("POST /Agendamento/Substituir", r -> agenda(r, true));
        privada("POST /Agendamento/PostConfirmarHorario", r -> mudaStatus(r, 2));
        privada("POST /Agendamento/PostCancelarHorario", r -> mudaStatus(r, 0));

        privada("GET /Beneficiario/AutorizacoesPeriodo", r -> RotasCarteira.porCarteira(r, c -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject a : Json.filtra(r.mDados.lista("autorizacoes"), a -> Json.texto(a, "carteira").equals(c)
                    && Dados.noPeriodo(Json.texto(a, "dtSolicitacao"), r.q("dtInicio"), r.q("dtFim")))) {
                l.add(autorizacao(a));
            }
            l.sort((a, b) -> Dados.data(Json.texto(b, "dtSolicitacao")).compareTo(Dados.data(Json.texto(a, "dtSolicitacao"))));
            return Json.ok(l, l.isEmpty() ? "Nenhuma autorização no período." : "");
        }));
        privada("GET /Beneficiario/Autorizacoes", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject a : autorizacoesDaFamilia(r.mDados, r.mSessao)) {
                l.add(autorizacao(a));
            }
            return Json.ok(l);
        });
        privada("GET /Beneficiario/autorizacoesProrrogarSenha", r -> {
            JsonObject a = Json.primeiro(autorizacoesDaFamilia(r.mDados, r.mSessao), x -> Json.texto(x, "senha").equals(r.q("senha")) && !r.q("senha").isEmpty());
            if (a == null || Json.inteiro(autorizacao(a), "exibirBotaoProrrogarSenha") != 1) {
                return Json.erro("Esta senha não pode ser prorrogada.");
            }
            String nova = LocalDate.now().plusDays(30).format(Dados.DATA);
            a.addProperty("dtValidadeSenha", nova);
            a.getAsJsonArray("historico").add(Json.obj("status", "Senha prorrogada", "dtEvento", Dados.agora(), "statusDetalhes", "Validade prorrogada até " + nova));
            return Json.ok(nova, "Senha prorrogada até " + nova + ".");
        });
        privada("POST /Beneficiario/PostAutorizacao", RotasAtendimento::postAutorizacao);

        privada("GET /Beneficiario/ListarGuiasValidacao", r -> RotasCarteira.porCarteira(r, c -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject g : Json.filtra(r.mDados.lista("guiasValidacao"), g -> Json.texto(g, "carteira").equals(c))) {
                l.add(guiaValidacao(r.mDados, g));
            }
            return Json.ok(l, l.isEmpty() ? "Não há guias para validar." : "");
        }));
        privada("POST /Beneficiario/VerificarGeolocalizacaoGuia", r -> validaGuia(r, false));
        privada("POST /Beneficiario/ValidarGuiaSemBiometria", r -> validaGuia(r, true));
        privada("POST /Beneficiario/ValidarGuia", r -> {
            JsonObject g = guia(r);
            if (g == null) {
                return Json.erro("Guia não encontrada.");
            }
            if (r.c("base64").length() < 100) {
                return Json.obj("Result", 0, "Message", "Não foi possível reconhecer o rosto. Tente novamente (tentativa " + Json.inteiro(r.corpo(), "tentativa") + ").",
                        "Data", guiaValidacao(r.mDados, g));
            }
            return conclui(r, g, "Guia validada com biometria facial.");
        });

        privada("GET /Beneficiario/Protocolo/Status", r -> Json.ok(r.mDados.lista("statusProtocolo")));
        privada("GET /Beneficiario/Protocolo/Consulta", r -> {
            JsonObject st = Json.primeiro(r.mDados.lista("statusProtocolo"), s -> Json.inteiro(s, "id") == r.qn("statusId"));
            String status = r.qn("statusId") == 0 ? "" : Json.texto(st, "nome");
            List<JsonObject> l = Json.filtra(r.mDados.lista("protocolos"), p -> Json.inteiro(p, "pessoaId") == r.mSessao.mPessoaId
                    && (status.isEmpty() || Json.texto(p, "status").equals(status)) && Json.texto(p, "protocolo").contains(Dados.digitos(r.q("numeroProtocolo"))));
            l.sort((a, b) -> Json.texto(b, "protocolo").compareTo(Json.texto(a, "protocolo")));
            JsonArray elementos = new JsonArray();
            for (JsonObject p : l) {
                elementos.add(elemento(Json.texto(p, "protocolo"), Json.texto(p, "assunto"), Json.texto(p, "status"), 1,
                        campo("Protocolo", Json.texto(p, "protocolo")), campo("Abertura", Json.texto(p, "dtAbertura")),
                        campo("Previsão de resposta", Json.texto(p, "dtPrevisao"))));
            }
            return l.isEmpty() ? Json.erro("Nenhum protocolo encontrado.") : Json.ok(List.of(Json.obj("titulo", "Meus protocolos", "elementos", elementos)));
        });
        privada("GET /Beneficiario/Protocolo/Detalhes", r -> {
            JsonObject p = Json.primeiro(r.mDados.lista("protocolos"), x -> Json.inteiro(x, "pessoaId") == r.mSessao.mPessoaId
                    && Json.texto(x, "protocolo").equals(r.q("protocoloId")));
            if (p == null) {
                return Json.erro("Protocolo não encontrado.");
            }
            JsonArray dados = new JsonArray();
            dados.add(elemento(Json.texto(p, "protocolo"), Json.texto(p, "assunto"), Json.texto(p, "status"), 1, campo("Protocolo", Json.texto(p, "protocolo")),
                    campo("Assunto", Json.texto(p, "assunto")), campo("Abertura", Json.texto(p, "dtAbertura")), campo("Previsão de resposta", Json.texto(p, "dtPrevisao"))));
            JsonArray andamento = new JsonArray();
            for (JsonObject m : Json.lista(p, "movimentacoes")) {
                andamento.add(elemento(Json.texto(p, "protocolo"), "", "", 0, campo(Json.texto(m, "data"), Json.texto(m, "descricao"))));
            }
            return Json.ok(List.of(Json.obj("titulo", "Dados do protocolo", "elementos", dados), Json.obj("titulo", "Andamento", "elementos", andamento)));
        });

        publica("GET /Beneficiario/Remocao/Cadastro", r -> {
            JsonArray elementos = new JsonArray();
            for (JsonObject i : r.mDados.lista("remocaoInformacoes")) {
                elementos.add(elemento("", "", "", 0, campo(Json.texto(i, "titulo"), Json.texto(i, "texto"))));
            }
            return Json.ok(Json.obj("secoes", List.of(Json.obj("titulo", "Remoção aeromédica e terrestre", "elementos", elementos))));
        });
        publica("GET /Beneficiario/Remocao/Atendimento", r -> {
            JsonObject rem = Json.primeiro(r.mDados.lista("remocoes"), x -> Json.texto(x, "atendimentoId").equalsIgnoreCase(r.q("atendimentoId")));
            if (rem == null || !Json.texto(rem, "codigoAcesso").equals(r.q("codigoAcesso"))) {
                return Json.erro("Atendimento não encontrado. Confira o número e o código de acesso.");
            }
            JsonArray eventos = new JsonArray();
            for (JsonObject ev : Json.lista(rem, "eventos")) {
                eventos.add(elemento("", "", "", 0, campo(Json.texto(ev, "data"), Json.texto(ev, "descricao"))));
            }
            JsonObject dados = elemento(Json.texto(rem, "atendimentoId"), Json.texto(rem, "tipo"), Json.texto(rem, "status"), 1,
                    campo("Paciente", Json.texto(rem, "paciente")), campo("Origem", Json.texto(rem, "origem")), campo("Destino", Json.texto(rem, "destino")));
            return Json.ok(List.of(Json.obj("titulo", "Atendimento " + Json.texto(rem, "atendimentoId"), "elementos", List.of(dados)),
                    Json.obj("titulo", "Acompanhamento", "elementos", eventos)));
        });

        RotasSolicitacaoConsulta.registra();
    }

    // ---- appointments

    static long ticks(LocalDateTime t) {
        return t.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli() * 10_000L + 621_355_968_000_000_000L;
    }

    private static String agendaId(String prestadorId, String localId, LocalDateTime t) {
        return prestadorId + "." + localId + "." + t.format(ID_HORARIO);
    }

    static JsonObject local(Dados d, String localId) {
        return Json.primeiro(d.lista("locaisAtendimento"), l -> Json.texto(l, "localId").equals(localId));
    }

    static String especialidade(Dados d, String id) {
        return Json.texto(Json.primeiro(d.lista("especialidadesAgenda"), e -> Json.texto(e, "especialidadeId").equals(id)), "nome");
    }

    /** HistoricoAgendamentoEntity.Data of a stored appointment. */
    private static JsonObject historico(Dados d, JsonObject a) {
        LocalDateTime t = Dados.dataHora(Json.texto(a, "dataHora"));
        int status = (int) Json.inteiro(a, "statusId");
        return Json.obj("prestadorId", Json.texto(a, "prestadorId"), "agendaId", agendaId(Json.texto(a, "prestadorId"), Json.texto(a, "localId"), t),
                "horarioAtendimentoText", Json.texto(a, "dataHora"), "horarioAtendimentoTicks", String.valueOf(ticks(t)), "matricula", Json.texto(a, "carteira"),
                "statusId", status, "statusTexto", t.isBefore(LocalDateTime.now()) && status != 0 ? "Realizado" : STATUS_AGENDA[status],
                "nome", Json.texto(RotasGuia.prestador(d, Json.texto(a, "prestadorId")), "nmPrestador"),
                "especialidadeNome", especialidade(d, Json.texto(a, "especialidadeId")), "type", 0);
    }

    private static List<JsonObject> ativos(Dados d, String carteira, String especialidadeId) {
        return Json.filtra(d.lista("agendamentos"), a -> Json.texto(a, "carteira").equals(carteira) && Json.inteiro(a, "statusId") != 0
                && (especialidadeId.isEmpty() || Json.texto(a, "especialidadeId").equals(especialidadeId))
                && Dados.dataHora(Json.texto(a, "dataHora")).isAfter(LocalDateTime.now()));
    }

    private static JsonObject ocupado(Dados d, String prestadorId, LocalDateTime t) {
        return Json.primeiro(d.lista("agendamentos"), a -> Json.texto(a, "prestadorId").equals(prestadorId) && Json.inteiro(a, "statusId") != 0
                && Dados.dataHora(Json.texto(a, "dataHora")).equals(t));
    }

    /** HorariosConsultaEntity: the free slots of two weeks from dataInicio, from the doctor's weekly agenda. */
    private static Object horarios(Requisicao r) {
        JsonObject agenda = Json.primeiro(r.mDados.lista("agendas"), a -> Json.texto(a, "prestadorId").equals(r.q("prestadorId"))
                && Json.texto(a, "localId").equals(r.q("localAtendimentoId")));
        if (agenda == null) {
            return Json.erro("Este médico não atende no local escolhido.");
        }
        LocalDate inicio = Dados.data(r.q("dataInicio"));
        inicio = inicio == null || inicio.isBefore(LocalDate.now()) ? LocalDate.now() : inicio;
        JsonObject p = RotasGuia.prestador(r.mDados, r.q("prestadorId"));
        JsonArray horarios = new JsonArray();
        for (LocalDate dia = inicio; dia.isBefore(inicio.plusDays(14)); dia = dia.plusDays(1)) {
            if (!Json.temValor(agenda, "diasSemana", String.valueOf(dia.getDayOfWeek().getValue()))) {
                continue;
            }
            for (JsonElement h : agenda.getAsJsonArray("horarios")) {
                LocalDateTime t = dia.atTime(Integer.parseInt(h.getAsString().substring(0, 2)), Integer.parseInt(h.getAsString().substring(3)));
                if (t.isAfter(LocalDateTime.now().plusHours(2)) && ocupado(r.mDados, r.q("prestadorId"), t) == null) {
                    horarios.add(Json.obj("agendaId", agendaId(r.q("prestadorId"), r.q("localAtendimentoId"), t), "horarioDisponivelText", t.format(Dados.DATA_HORA),
                            "tipoHorario", "Consulta", "horarioDisponivelTicks", String.valueOf(ticks(t)), "codigoConsultorio", Json.texto(agenda, "consultorio")));
                }
            }
        }
        if (horarios.isEmpty()) {
            return Json.ok(null, "Não há horários livres nas duas semanas a partir de " + inicio.format(Dados.DATA) + ".");
        }
        return Json.ok(Json.obj("crmMedico", Json.texto(p, "conselhoProf").replaceFirst("^CRM ", ""), "nomeMedico", Json.texto(p, "nmPrestador"),
                "dataAgenda", inicio.format(Dados.DATA), "horarios", horarios));
    }

    /** Books the slot of agendaId; with substituir the active appointments of that specialty are cancelled first. */
    private static Object agenda(Requisicao r, boolean substituir) {
        String carteira = r.carteiraDaFamilia(r.c("carteira"));
        String[] partes = r.c("agendaId").split("\\.");
        if (carteira == null || partes.length != 3) {
            return Json.erro(carteira == null ? "Carteirinha não pertence ao beneficiário logado." : "Horário inválido.");
        }
        JsonObject agenda = Json.primeiro(r.mDados.lista("agendas"), a -> Json.texto(a, "prestadorId").equals(partes[0]) && Json.texto(a, "localId").equals(partes[1]));
        LocalDateTime t = LocalDateTime.parse(partes[2], ID_HORARIO);
        if (agenda == null || t.isBefore(LocalDateTime.now())) {
            return Json.erro("Horário inválido.");
        }
        if (ocupado(r.mDados, partes[0], t) != null) {
            return Json.erro("Este horário acabou de ser ocupado. Escolha outro.");
        }
        String especialidade = Json.texto(agenda, "especialidadeId");
        List<JsonObject> anteriores = ativos(r.mDados, carteira, especialidade);
        if (!substituir && !anteriores.isEmpty()) {
            return Json.erro("Já existe uma consulta de " + especialidade(r.mDados, especialidade) + " agendada. Substitua a consulta anterior.");
        }
        for (JsonObject a : anteriores) {
            a.addProperty("statusId", 0);
        }
        JsonObject nova = Json.obj("carteira", carteira, "prestadorId", partes[0], "localId", partes[1], "especialidadeId", especialidade,
                "dataHora", t.format(Dados.DATA_HORA), "statusId", 1, "celular", r.c("celular"), "email", r.c("email"));
        r.mDados.adiciona("agendamentos", nova);
        String msg = "Consulta agendada para " + t.format(Dados.DATA_HORA) + " com " + Json.texto(RotasGuia.prestador(r.mDados, partes[0]), "nmPrestador") + ".";
        return Json.ok(null, substituir && !anteriores.isEmpty() ? msg + " A consulta anterior foi cancelada." : msg);
    }

    private static Object mudaStatus(Requisicao r, int status) {
        String carteira = r.carteiraDaFamilia(r.c("carteira"));
        JsonObject a = carteira == null ? null : Json.primeiro(r.mDados.lista("agendamentos"), x -> Json.texto(x, "carteira").equals(carteira)
                && agendaId(Json.texto(x, "prestadorId"), Json.texto(x, "localId"), Dados.dataHora(Json.texto(x, "dataHora"))).equals(r.c("agendaId")));
        if (a == null || Json.inteiro(a, "statusId") == 0) {
            return Json.erro("Consulta não encontrada ou já cancelada.");
        }
        if (Dados.dataHora(Json.texto(a, "dataHora")).isBefore(LocalDateTime.now())) {
            return Json.erro("Esta consulta já passou.");
        }
        a.addProperty("statusId", status);
        return Json.ok(null, status == 0 ? "Consulta cancelada." : "Consulta confirmada. Até lá!");
    }

    /** Dashboard card 2020: the family's next appointment. */
    static String[] cardConsulta(Requisicao r) {
        JsonObject proxima = null;
        for (JsonObject c : r.mDados.familia(r.mSessao)) {
            for (JsonObject a : ativos(r.mDados, Json.texto(c, "carteira"), "")) {
                if (proxima == null || Dados.dataHora(Json.texto(a, "dataHora")).isBefore(Dados.dataHora(Json.texto(proxima, "dataHora")))) {
                    proxima = a;
                }
            }
        }
        if (proxima == null) {
            return new String[]{"Nenhuma consulta", "Agende pelo aplicativo"};
        }
        return new String[]{Json.texto(proxima, "dataHora"), Json.texto(RotasGuia.prestador(r.mDados, Json.texto(proxima, "prestadorId")), "nmPrestador")
                + " - " + especialidade(r.mDados, Json.texto(proxima, "especialidadeId"))};
    }

    // ---- authorizations

    private static List<JsonObject> autorizacoesDaFamilia(Dados d, Dados.Sessao s) {
        List<String> cartoes = new ArrayList<>();
        for (JsonObject c : d.familia(s)) {
            cartoes.add(Json.texto(c, "carteira"));
        }
        return Json.filtra(d.lista("autorizacoes"), a -> cartoes.contains(Json.texto(a, "carteira")));
    }

    /** AutorizacaoEntity.Data: renewal offered for an approved password expiring within 5 days or expired up to 30 days ago. */
    private static JsonObject autorizacao(JsonObject a) {
        JsonObject dado = Json.sem(a, "carteira");
        LocalDate validade = Dados.data(Json.texto(a, "dtValidadeSenha"));
        boolean prorroga = Json.texto(a, "status").equals("Aprovada") && validade != null
                && validade.isBefore(LocalDate.now().plusDays(5)) && validade.isAfter(LocalDate.now().minusDays(30));
        dado.addProperty("exibirBotaoProrrogarSenha", prorroga ? 1 : 0);
        return dado;
    }

    /** LoginEntity.Autorizacoes.Totais of the family's last 90 days, under the names the dashboard widget compares. */
    static JsonArray totaisAutorizacoes(Dados d, Dados.Sessao s) {
        int[] qtd = new int[3];
        for (JsonObject a : autorizacoesDaFamilia(d, s)) {
            if (Dados.noPeriodo(Json.texto(a, "dtSolicitacao"), LocalDate.now().minusDays(90).format(Dados.DATA), "")) {
                String st = Json.texto(a, "status");
                qtd[st.equals("Aprovada") ? 0 : st.equals("Em análise") ? 1 : 2]++;
            }
        }
        return Json.arr(List.of(Json.obj("status", "Aprovadas", "qtd", qtd[0]), Json.obj("status", "Em análise", "qtd", qtd[1]),
                Json.obj("status", "Canceladas", "qtd", qtd[2])));
    }

    /** Dashboard card 2008: how many of the family's authorizations are under analysis. */
    static String[] cardAutorizacoes(Requisicao r) {
        long emAnalise = Json.filtra(autorizacoesDaFamilia(r.mDados, r.mSessao), a -> Json.texto(a, "status").equals("Em análise")).size();
        return new String[]{String.valueOf(emAnalise), emAnalise == 1 ? "autorização em análise" : "autorizações em análise"};
    }

    /** The raw POST of PostAutorizacaoThread: a prior-authorization request with the photos of the medical order. */
    private static Object postAutorizacao(Requisicao r) {
        String carteira = r.carteiraDaFamilia(r.c("carteira"));
        if (carteira == null) {
            return Json.erro("Carteirinha não pertence ao beneficiário logado.");
        }
        if (r.c("fileStr64").isEmpty()) {
            return Json.erro("Anexe a foto do pedido médico.");
        }
        long id = r.mDados.proximoId();
        String guia = LocalDate.now().getYear() + String.format("%06d", id);
        r.mDados.adiciona("autorizacoes", Json.obj("carteira", carteira, "autorizacaoId", 70000 + id, "guia", guia, "dtSolicitacao", Dados.hoje(),
                "status", "Em análise", "medico", r.c("nomeMedico").isEmpty() ? r.c("crm") : r.c("nomeMedico"), "especialidade", "",
                "senha", "", "dtValidadeSenha", "", "parecer", "", "tipo", Json.texto(Json.primeiro(r.mDados.lista("tiposAutorizacao"),
                        t -> Json.texto(t, "id").equals(r.c("idTipoRequisicao"))), "descricao"), "procedimentos", new JsonArray(),
                "historico", List.of(Json.obj("status", "Solicitada", "dtEvento", Dados.agora(),
                        "statusDetalhes", "Pedido médico recebido pelo aplicativo" + (r.c("local").isEmpty() ? "" : " - local: " + r.c("local"))))));
        return Json.ok(guia, "Solicitação enviada! Acompanhe pela guia " + guia + " em Autorizações.");
    }

    // ---- guia validation

    private static JsonObject guia(Requisicao r) {
        String carteira = r.carteiraDaFamilia(r.c("carteira"));
        return carteira == null ? null : Json.primeiro(r.mDados.lista("guiasValidacao"), g -> Json.texto(g, "carteira").equals(carteira)
                && Json.texto(g, "guia").equals(r.c("guia")));
    }

    private static JsonObject guiaValidacao(Dados d, JsonObject g) {
        JsonObject dado = Json.sem(g, "carteira", "prestadorId");
        dado.addProperty("beneficiario", Json.texto(d.pessoa(Json.inteiro(d.carteira(Json.texto(g, "carteira")), "pessoaId")), "nome"));
        dado.addProperty("isExpandable", false);
        return dado;
    }

    /** The beneficiary must be within 1 km of the provider; without biometrics that completes the validation. */
    private static Object validaGuia(Requisicao r, boolean conclui) {
        JsonObject g = guia(r);
        if (g == null) {
            return Json.erro("Guia não encontrada.");
        }
        if (Json.texto(g, "validada").equals("S")) {
            return Json.obj("Result", 0, "Message", "Esta guia já foi validada.", "Data", guiaValidacao(r.mDados, g));
        }
        JsonObject end = Json.lista(RotasGuia.prestador(r.mDados, Json.texto(g, "prestadorId")), "enderecos").get(0);
        double dist;
        try {
            dist = RotasGuia.distancia(Double.parseDouble(r.c("latitude")), Double.parseDouble(r.c("longitude")),
                    Json.numero(end, "latitude"), Json.numero(end, "longitude"));
        } catch (NumberFormatException e) {
            return Json.obj("Result", 0, "Message", "Não foi possível obter a sua localização.", "Data", guiaValidacao(r.mDados, g));
        }
        if (dist > 1.0) {
            return Json.obj("Result", 0, "Message", String.format(Dados.BRASIL, "Você está a %.1f km do prestador. Valide a guia no local do atendimento.", dist),
                    "Data", guiaValidacao(r.mDados, g));
        }
        return conclui ? conclui(r, g, "Guia validada.") : Json.ok(guiaValidacao(r.mDados, g), "Localização confirmada. Tire uma foto do seu rosto.");
    }

    private static Object conclui(Requisicao r, JsonObject g, String mensagem) {
        g.addProperty("validada", "S");
        g.addProperty("status", "Validada");
        return Json.ok(guiaValidacao(r.mDados, g), mensagem);
    }

    // ---- protocols (Secao)

    static JsonObject campo(String rotulo, String valor) {
        return Json.obj("tipo", "TEXTO", "itens", List.of(Json.obj("chave", "TITULO", "valor", rotulo), Json.obj("chave", "VALOR", "valor", valor)));
    }

    static JsonObject elemento(String id, String titulo, String status, int separador, JsonObject... campos) {
        String cor = status.startsWith("Conclu") || status.startsWith("Valid") ? "#00995D" : status.startsWith("Cancel") ? "#C62828" : "#F47920";
        return Json.obj("protocoloId", id, "titulo", titulo, "status", status, "corStatus", status.isEmpty() ? "" : cor,
                "campos", Json.arr(List.of(campos)), "separador", separador);
    }

    /** Opens a protocol for the session's person (the requests the operator answers later). */
    static String novoProtocolo(Requisicao r, String assunto, String descricao) {
        String numero = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + String.format("%06d", r.mDados.proximoId());
        r.mDados.adiciona("protocolos", Json.obj("pessoaId", r.mSessao.mPessoaId, "protocolo", numero, "assunto", assunto, "dtAbertura", Dados.agora(),
                "status", "Em andamento", "dtPrevisao", LocalDate.now().plusDays(7).format(Dados.DATA),
                "movimentacoes", List.of(Json.obj("data", Dados.agora(), "descricao", "Solicitação aberta pelo aplicativo: " + descricao))));
        return numero;
    }
}
