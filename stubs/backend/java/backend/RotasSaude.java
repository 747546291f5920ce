// Replacement of the operator's REST backend, for tests and the start command (not part of the app).
// Start: backend.BackendServer.start(), or run backend.BackendServer.
package backend;

import static backend.BackendServer.privada;
import static backend.BackendServer.publica;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend replacement: exams and health record (jobs F1-F7): lab results with their
 * PDF, imaging exams with viewer address and report, results by guia and history, digital
 * prescriptions, the electronic health record (built from the person's record, uses and exams),
 * self-care measurements with history and new values, and face biometrics (register, update,
 * delete).
 */
final class RotasSaude {

    private static final long PESO = 1;
    private static final long ALTURA = 2;
    private static final long IMC = 66;
    private static final long PRESSAO = 73;

    private RotasSaude() {
    }

    static void registra() {
        privada("POST /Beneficiario/Resultados/Exames", r -> {
            String carteira = r.carteiraDaFamilia(r.c("carteira"));
            if (carteira == null) {
                return Json.erro("Carteirinha não pertence ao beneficiário logado.");
            }
            JsonObject p = r.mDados.pessoa(Json.inteiro(r.mDados.carteira(carteira), "pessoaId"));
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject ex : exames(r.mDados, carteira)) {
                JsonArray filhos = new JsonArray();
                List<String> nomes = new ArrayList<>();
                for (JsonObject item : Json.lista(ex, "itens")) {
                    nomes.add(Json.texto(item, "exame"));
                    JsonObject f = resultado(p, ex, Json.texto(item, "exame"));
                    f.addProperty("nr_sequencia", Json.texto(item, "sequencia"));
                    filhos.add(f);
                }
                JsonObject pai = resultado(p, ex, String.join(", ", nomes));
                pai.addProperty("key", Json.texto(ex, "prescricao"));
                pai.addProperty("isExpandable", false);
                pai.add("children", filhos);
                l.add(pai);
            }
            return Json.ok(l, l.isEmpty() ? "Nenhum resultado de exame encontrado." : "");
        });
        privada("POST /Beneficiario/Resultados/Exames/PDF", r -> {
            JsonObject ex = null;
            for (JsonObject c : r.mDados.familia(r.mSessao)) {
                for (JsonObject e : exames(r.mDados, Json.texto(c, "carteira"))) {
                    ex = Json.texto(e, "prescricao").equals(r.c("nrPrescricao")) ? e : ex;
                }
            }
            if (ex == null || !Json.texto(ex, "status").equals("Liberado")) {
                return Json.erro(ex == null ? "Exame não encontrado." : "O resultado ainda não foi liberado.");
            }
            List<String> linhas = cabecalhoExame(r.mDados, ex);
            for (JsonObject item : Json.lista(ex, "itens")) {
                if (r.c("nrSequencia").isEmpty() || Json.texto(item, "sequencia").equals(r.c("nrSequencia"))) {
                    linhas.add("");
                    linhas.add(Json.texto(item, "exame") + " (" + Json.texto(item, "procedimento") + ")");
                    linhas.add(Json.texto(item, "resultado"));
                }
            }
            return Json.ok(Json.obj("base64", Pdf.base64("Resultado de exames - prescrição " + Json.texto(ex, "prescricao"), linhas)));
        });
        privada("GET /Beneficiario/Exames", r -> RotasCarteira.porCarteira(r, c -> {
            JsonArray guias = new JsonArray();
            Map<String, JsonObject> porProcedimento = new LinkedHashMap<>();
            for (JsonObject ex : exames(r.mDados, c)) {
                if (Dados.noPeriodo(Json.texto(ex, "dtPrescricao"), r.q("dtInicio"), r.q("dtFim"))) {
                    guias.add(Json.obj("guia", Json.texto(ex, "guia"), "dtAtendimento", Json.texto(ex, "dtPrescricao"), "solicitante", Json.texto(ex, "medico")));
                    for (JsonObject item : Json.lista(ex, "itens")) {
                        porProcedimento.putIfAbsent(Json.texto(item, "procedimento"), Json.obj("procedimento", Json.texto(item, "procedimento"),
                                "descricao", Json.texto(item, "exame"), "tipo", Json.texto(item, "tipo")));
                    }
                }
            }
            return Json.ok(Json.obj("exames", new ArrayList<>(porProcedimento.values()), "guias", guias),
                    guias.isEmpty() ? "Nenhum exame no período." : "");
        }));
        privada("GET /Beneficiario/ExamesGuia", r -> RotasCarteira.porCarteira(r, c -> {
            JsonObject ex = Json.primeiro(exames(r.mDados, c), e -> Json.texto(e, "guia").equals(r.q("guia")));
            if (ex == null) {
                return Json.erro("Guia não encontrada.");
            }
            JsonArray itens = new JsonArray();
            for (JsonObject item : Json.lista(ex, "itens")) {
                itens.add(itemResultado(ex, item));
            }
            return Json.ok(Json.obj("beneficiario", nome(r.mDados, c), "guia", Json.texto(ex, "guia"), "dtAtendimento", Json.texto(ex, "dtPrescricao"),
                    "localExecucao", Json.texto(ex, "local"), "exames", itens));
        }));
        privada("GET /Beneficiario/ExameHistorico", r -> RotasCarteira.porCarteira(r, c -> {
            JsonArray itens = new JsonArray();
            String exame = "";
            for (JsonObject ex : exames(r.mDados, c)) {
                for (JsonObject item : Json.lista(ex, "itens")) {
                    if (Json.texto(item, "procedimento").equals(r.q("procedimento"))) {
                        exame = Json.texto(item, "exame");
                        itens.add(itemResultado(ex, item));
                    }
                }
            }
            return itens.isEmpty() ? Json.erro("Nenhum resultado anterior deste exame.")
                    : Json.ok(Json.obj("exame", exame, "beneficiario", nome(r.mDados, c), "exames", itens));
        }));

        privada("GET /Beneficiario/Resultados/ExamesImagem", r -> RotasCarteira.porCarteira(r, c -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject im : Json.filtra(r.mDados.lista("examesImagem"), x -> Json.texto(x, "carteira").equals(c))) {
                JsonObject dado = Json.sem(im, "laudo");
                dado.addProperty("dtExame", iso(Json.texto(im, "dtExame")));
                l.add(dado);
            }
            return Json.ok(l, l.isEmpty() ? "Nenhum exame de imagem encontrado." : "");
        }));
        privada("GET /Beneficiario/Resultados/ExamesImagemEndereco", r -> {
            JsonObject im = imagem(r, r.q("dicom"));
            return im == null ? Json.erro("Exame não encontrado.")
                    : Json.ok("https://api.example/apps-new/api/Visualizador?dicom=" + Json.texto(im, "dicom") + "&token=" + r.mSessao.mToken);
        });
        publica("GET /Visualizador", r -> {
            JsonObject im = r.mSessao == null ? null : imagem(r, r.q("dicom"));
            String html = im == null ? "<html><body><h3>Acesso expirado</h3></body></html>"
                    : "<html><body><h3>" + Json.texto(im, "tituloLaudo") + "</h3><p>Exame de " + Json.texto(im, "dtExame") + " - estudo " + Json.texto(im, "dicom")
                    + "</p><p>" + String.join("<br/>", linhas(im.getAsJsonArray("laudo"))) + "</p></body></html>";
            return new BackendServer.Binario("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        });
        privada("GET /Beneficiario/Resultados/ExamesImagemLaudoPDF", r -> {
            JsonObject im = imagem(r, r.q("dicom"));
            if (im == null) {
                return Json.erro("Exame não encontrado.");
            }
            List<String> linhas = new ArrayList<>(List.of("Paciente: " + nome(r.mDados, Json.texto(im, "carteira")), "Data do exame: " + Json.texto(im, "dtExame"),
                    "Médico solicitante: " + Json.texto(im, "medicoSolicCrm"), ""));
            linhas.addAll(linhas(im.getAsJsonArray("laudo")));
            return Json.ok(Json.obj("nome", "laudo-" + Json.texto(im, "atendimento") + ".pdf", "file64", Pdf.base64("Laudo - " + Json.texto(im, "tituloLaudo"), linhas)));
        });

        privada("GET /mevo/patients/prescriptions", r -> {
            String carteira = r.carteiraDaFamilia(r.q("cpf"));
            if (carteira == null) {
                return Json.erro("CPF não pertence ao beneficiário logado.");
            }
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject rx : Json.filtra(r.mDados.lista("receitas"), x -> Json.texto(x, "carteira").equals(carteira)
                    && Dados.noPeriodo(Json.texto(x, "creationDate"), r.q("data_inicial"), r.q("data_final")))) {
                JsonObject dado = Json.sem(rx, "carteira", "itens");
                dado.addProperty("patientId", Dados.digitos(Json.texto(r.mDados.pessoa(Json.inteiro(r.mDados.carteira(carteira), "pessoaId")), "cpf")));
                dado.addProperty("link", "https://api.example/apps-new/api/Download/Receita?id=" + Json.texto(rx, "id"));
                dado.addProperty("linkCode", Json.texto(rx, "validationCode"));
                dado.addProperty("linkDescription", "Validar receita");
                l.add(dado);
            }
            return Json.ok(Json.obj("prescriptions", l), l.isEmpty() ? "Nenhuma receita no período." : "");
        });
        privada("GET /mevo/patients/prescription/pdf", r -> {
            JsonObject rx = receita(r.mDados, r.q("prescription_id"));
            if (rx == null || r.carteiraDaFamilia(Json.texto(rx, "carteira")) == null) {
                return Json.erro("Receita não encontrada.");
            }
            return Json.ok(Json.obj("nome", Json.texto(rx, "id") + ".pdf", "file64", Pdf.base64("Receita digital", linhasReceita(r.mDados, rx))));
        });
        publica("GET /Download/Receita", r -> {
            JsonObject rx = receita(r.mDados, r.q("id"));
            return rx == null ? Json.erro("Receita não encontrada.") : Pdf.arquivo("Receita digital", linhasReceita(r.mDados, rx));
        });

        privada("GET /RES/Opcoes", r -> Json.ok(areasRES(r)));
        privada("GET /RES/Areas", r -> Json.ok(areasRES(r)));
        privada("GET /RES/AreaDetalhes", r -> {
            JsonObject area = Json.primeiro(areasCompletas(r), a -> Json.texto(a, "id").equals(r.q("id")));
            return area == null ? Json.erro("Área não encontrada.") : Json.ok(List.of(area));
        });

        privada("GET /Beneficiario/Autocuidado/Biometricos", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject b : r.mDados.lista("biometricos")) {
                JsonObject dado = b.deepCopy();
                dado.addProperty("valor", ultimoValor(r, Json.inteiro(b, "biometriaId")));
                l.add(dado);
            }
            return Json.ok(l);
        });
        privada("GET /Beneficiario/Autocuidado/HistoricoPeriodo", RotasSaude::historicoMedicoes);
        privada("GET /Beneficiario/Autocuidado/Questionario", r -> {
            JsonObject b = Json.primeiro(r.mDados.lista("biometricos"), x -> Json.inteiro(x, "questionarioId") == r.qn("questionarioId"));
            if (b == null || Json.inteiro(b, "questionarioId") == 0) {
                return Json.erro("Questionário não encontrado.");
            }
            JsonArray attrs = new JsonArray();
            if (Json.inteiro(b, "biometriaId") == PRESSAO) {
                String[] ultima = (ultimoValor(r, PRESSAO) + "/").split("/", -1);
                attrs.add(atributo(1, "sistolica", "Pressão sistólica (mmHg)", ultima[0], 16));
                attrs.add(atributo(2, "diastolica", "Pressão diastólica (mmHg)", ultima[1], 16));
            } else {
                attrs.add(atributo(1, "valor", Json.texto(b, "nome") + " (" + Json.texto(b, "unidade") + ")", ultimoValor(r, Json.inteiro(b, "biometriaId")), 16));
            }
            attrs.add(atributo(3, "data", "Data da medição", Dados.hoje(), 5));
            JsonObject secao = Json.obj("sectionId", Json.inteiro(b, "biometriaId"), "sectionName", "Registrar " + Json.texto(b, "nome").toLowerCase(Dados.BRASIL), "attrs", attrs);
            return Json.ok(List.of(Json.obj("id", Json.inteiro(b, "questionarioId"), "title", Json.texto(b, "nome"), "completedPct", 0, "code", Json.texto(b, "icone"),
                    "lastSectionId", 0, "sections", List.of(secao))));
        });
        privada("POST /Beneficiario/Autocuidado/PostQuestionario", r -> {
            JsonObject b = Json.primeiro(r.mDados.lista("biometricos"), x -> Json.inteiro(x, "questionarioId") == Json.inteiro(r.corpo(), "questionarioId")
                    || Json.inteiro(x, "biometriaId") == Json.inteiro(r.corpo(), "sectionId"));
            if (b == null) {
                return Json.erro("Questionário não encontrado.");
            }
            Map<String, String> v = new LinkedHashMap<>();
            for (JsonObject a : Json.lista(r.corpo(), "atributos")) {
                v.put(Json.texto(a, "attrCode").isEmpty() ? Json.texto(a, "attrId") : Json.texto(a, "attrCode"), Json.texto(a, "attrValue"));
            }
            String valor = Json.inteiro(b, "biometriaId") == PRESSAO ? v.getOrDefault("sistolica", v.get("1")) + "/" + v.getOrDefault("diastolica", v.get("2"))
                    : v.getOrDefault("valor", v.get("1"));
            String msg = registraMedicao(r, Json.inteiro(b, "biometriaId"), valor, v.getOrDefault("data", v.get("3")));
            return msg.startsWith("!") ? Json.erro(msg.substring(1)) : Json.ok(new JsonArray(), msg);
        });
        privada("POST /Biometria/PostHistorico", r -> {
            String msg = "";
            for (JsonObject b : Json.lista(r.corpo(), "biometrias")) {
                msg = registraMedicao(r, Json.inteiro(b, "dicionarioId"), Json.texto(b, "valor"), Json.texto(b, "dtRegistro"));
                if (msg.startsWith("!")) {
                    return Json.erro(msg.substring(1));
                }
            }
            return msg.isEmpty() ? Json.erro("Nenhuma medição enviada.") : Json.ok(null, msg);
        });

        privada("GET /Biodoc/VerificarImagemPrincipal", r -> {
            if (r.carteiraDaFamilia(r.q("idCard")) == null) {
                return Json.erro("CPF não pertence ao beneficiário logado.");
            }
            return Json.ok(Json.obj("cadastrado", biometria(r.mDados, r.q("idCard")) != null));
        });
        privada("GET /Biodoc/ImagemPrincipal", r -> {
            JsonObject b = r.carteiraDaFamilia(r.q("idCard")) == null ? null : biometria(r.mDados, r.q("idCard"));
            if (b == null) {
                return Json.erro("Não há biometria cadastrada para este CPF.");
            }
            JsonObject p = r.mDados.pessoaPorCpf(r.q("idCard"));
            return Json.ok(Json.obj("name", Json.texto(p, "nome"), "base64Image", Json.texto(b, "imagemFace"), "mainImage", Json.texto(b, "imagemFace"),
                    "registerNoImage", false, "requiresConsentTerm", Dados.idade(Json.texto(p, "dtNasc")) < 18, "consentTermSigned",
                    RotasSessao.consentimento(r.mDados, r.mDados.carteiraDaPessoa(Json.inteiro(p, "pessoaId"), r.carteira()), 2) != null,
                    "changeImage", true, "cardStatus", 1, "closeTopLocation", false, "justify", false, "quantityJustifies", "0",
                    "verifyCardCompany", false, "releaseBiometric", true, "markFace", true, "automaticAprove", true));
        });
        privada("POST /Biodoc/cadastrar", r -> {
            String cpf = r.c("id");
            if (r.carteiraDaFamilia(cpf) == null) {
                return Json.erro("CPF não pertence ao beneficiário logado.");
            }
            if (biometria(r.mDados, cpf) != null) {
                return Json.erro("A biometria deste CPF já está cadastrada. Use a opção atualizar.");
            }
            if (r.c("imagemFace").isEmpty() || r.c("imagemDocFrente").isEmpty() || r.c("imagemDocVerso").isEmpty()) {
                return Json.erro("Envie a foto do rosto e as fotos da frente e do verso do documento.");
            }
            r.mDados.adiciona("biometrias", Json.obj("cpf", cpf, "imagemFace", r.c("imagemFace"), "data", Dados.agora(), "origem", r.c("origem"),
                    "latitude", r.c("latitude"), "longitude", r.c("longitude")));
            return Json.ok("cadastrado", "Biometria cadastrada com sucesso.");
        });
        privada("POST /Biodoc/atualizar", r -> {
            JsonObject b = r.carteiraDaFamilia(r.c("id")) == null ? null : biometria(r.mDados, r.c("id"));
            if (b == null || r.c("image").isEmpty()) {
                return Json.erro(b == null ? "Não há biometria cadastrada para este CPF." : "Envie a nova foto do rosto.");
            }
            b.addProperty("imagemFace", r.c("image"));
            b.addProperty("data", Dados.agora());
            return Json.ok("atualizado", "Biometria atualizada com sucesso.");
        });
        privada("POST /Biodoc/excluir", r -> {
            JsonObject b = r.carteiraDaFamilia(r.c("id")) == null ? null : biometria(r.mDados, r.c("id"));
            if (b == null) {
                return Json.erro("Não há biometria cadastrada para este CPF.");
            }
            r.mDados.remove("biometrias", b);
            return Json.ok("excluido", "Biometria excluída.");
        });
    }

    // ---- exams

    private static List<JsonObject> exames(Dados d, String carteira) {
        List<JsonObject> l = Json.filtra(d.lista("exames"), e -> Json.texto(e, "carteira").equals(carteira));
        l.sort((a, b) -> Dados.data(Json.texto(b, "dtPrescricao")).compareTo(Dados.data(Json.texto(a, "dtPrescricao"))));
        return l;
    }

    private static JsonObject resultado(JsonObject p, JsonObject ex, String exames) {
        return Json.obj("nr_prescricao", Json.texto(ex, "prescricao"), "nr_cpf", Json.texto(p, "cpf"), "nm_pessoa_fisica", Json.texto(p, "nome"),
                "nr_atendimento", Json.texto(ex, "guia"), "status", Json.texto(ex, "status"), "dt_prescricao", iso(Json.texto(ex, "dtPrescricao")),
                "dt_liberacao", iso(Json.texto(ex, "dtLiberacao")), "nm_medico_atendimento", Json.texto(ex, "medico"), "exames", exames);
    }

    /** The lab system's timestamps (yyyy-MM-dd'T'HH:mm:ss.SSS'Z'), as the result lists read them. */
    private static String iso(String data) {
        return Dados.data(data) == null ? "" : Dados.data(data) + "T00:00:00.000Z";
    }

    private static JsonObject itemResultado(JsonObject ex, JsonObject item) {
        String res = Json.texto(item, "resultado");
        return Json.obj("exame", Json.texto(item, "exame"), "data", Json.texto(ex, "dtPrescricao"), "resultado", res.isEmpty() ? "Resultado em análise" : res);
    }

    private static List<String> cabecalhoExame(Dados d, JsonObject ex) {
        return new ArrayList<>(List.of("Paciente: " + nome(d, Json.texto(ex, "carteira")), "Médico solicitante: " + Json.texto(ex, "medico"),
                "Local: " + Json.texto(ex, "local"), "Coleta: " + Json.texto(ex, "dtPrescricao") + "   Liberação: " + Json.texto(ex, "dtLiberacao")));
    }

    private static String nome(Dados d, String carteira) {
        return Json.texto(d.pessoa(Json.inteiro(d.carteira(carteira), "pessoaId")), "nome");
    }

    private static JsonObject imagem(Requisicao r, String dicom) {
        JsonObject im = Json.primeiro(r.mDados.lista("examesImagem"), x -> Json.texto(x, "dicom").equals(dicom));
        return im == null || r.carteiraDaFamilia(Json.texto(im, "carteira")) == null ? null : im;
    }

    private static List<String> linhas(JsonArray a) {
        List<String> l = new ArrayList<>();
        for (JsonElement e : a) {
            l.add(e.getAsString());
        }
        return l;
    }

    private static JsonObject receita(Dados d, String id) {
        return Json.primeiro(d.lista("receitas"), x -> Json.texto(x, "id").equals(id));
    }

    private static List<String> linhasReceita(Dados d, JsonObject rx) {
        List<String> l = new ArrayList<>(List.of("Paciente: " + nome(d, Json.texto(rx, "carteira")), "Prescritor: " + Json.texto(rx, "prescriberName")
                + " - " + Json.texto(rx, "prescriberNumber") + " - " + Json.texto(rx, "prescriberSpecialty"), "Emitida em " + Json.texto(rx, "creationDate"), ""));
        l.addAll(linhas(rx.getAsJsonArray("itens")));
        l.add("");
        l.add("Código de validação: " + Json.texto(rx, "validationCode"));
        return l;
    }

    // ---- electronic health record

    /** The record's areas (RESItemEntity) without their items, for the menu. */
    static JsonArray areasRES(Requisicao r) {
        JsonArray l = new JsonArray();
        for (JsonObject a : areasCompletas(r)) {
            int n = a.getAsJsonArray("itens").size();
            l.add(Json.obj("id", Json.texto(a, "id"), "titulo", Json.texto(a, "titulo"), "descricao", Json.texto(a, "descricao"),
                    "subtitulo", n == 0 ? "Nenhum registro" : n + (n == 1 ? " registro" : " registros"), "valores", new JsonArray(), "itens", new JsonArray()));
        }
        return l;
    }

    /** The person's recorded areas plus the appointments and exams the network registered. */
    private static List<JsonObject> areasCompletas(Requisicao r) {
        List<JsonObject> areas = new ArrayList<>();
        JsonObject res = Json.primeiro(r.mDados.lista("res"), x -> Json.inteiro(x, "pessoaId") == r.mSessao.mPessoaId);
        for (JsonObject a : Json.lista(res, "areas")) {
            areas.add(a.deepCopy());
        }
        List<String> cartoes = new ArrayList<>();
        for (JsonObject c : r.mDados.carteirasDaPessoa(r.mSessao.mPessoaId)) {
            cartoes.add(Json.texto(c, "carteira"));
        }
        JsonArray atendimentos = new JsonArray();
        for (JsonObject u : Json.filtra(r.mDados.lista("utilizacoes"), u -> cartoes.contains(Json.texto(u, "carteira")))) {
            atendimentos.add(Json.obj("id", "at" + atendimentos.size(), "titulo", Json.texto(u, "nomeProcedimento"), "subtitulo", Json.texto(u, "dtRealizacao"),
                    "descricao", Json.texto(u, "nomePrestador"), "valores", List.of(Json.obj("titulo", "Código", "valor", Json.texto(u, "procedimentoId")))));
        }
        JsonArray exames = new JsonArray();
        for (String c : cartoes) {
            for (JsonObject ex : exames(r.mDados, c)) {
                for (JsonObject item : Json.lista(ex, "itens")) {
                    exames.add(Json.obj("id", "ex" + exames.size(), "titulo", Json.texto(item, "exame"), "subtitulo", Json.texto(ex, "dtPrescricao"),
                            "descricao", Json.texto(item, "resultado").isEmpty() ? "Resultado em análise" : Json.texto(item, "resultado"),
                            "valores", List.of(Json.obj("titulo", "Laboratório", "valor", Json.texto(ex, "local")))));
                }
            }
        }
        areas.add(Json.obj("id", "atendimentos", "titulo", "Atendimentos", "descricao", "Consultas e procedimentos realizados na rede", "itens", atendimentos));
        areas.add(Json.obj("id", "exames", "titulo", "Exames", "descricao", "Resultados de exames laboratoriais", "itens", exames));
        return areas;
    }

    // ---- self-care

    /** A person's measurements of one measure, oldest first; the BMI's are derived from weight and height. */
    private static List<JsonObject> medicoes(Requisicao r, long biometriaId) {
        List<JsonObject> l = Json.filtra(r.mDados.lista("medicoes"), m -> Json.inteiro(m, "pessoaId") == r.mSessao.mPessoaId
                && (Json.inteiro(m, "biometriaId") == biometriaId || biometriaId == IMC && (Json.inteiro(m, "biometriaId") == PESO || Json.inteiro(m, "biometriaId") == ALTURA)));
        l.sort((a, b) -> Dados.dataHora(Json.texto(a, "data")).compareTo(Dados.dataHora(Json.texto(b, "data"))));
        return biometriaId == IMC ? imc(l) : l;
    }

    /** One BMI per weight or height measurement, from the latest weight and height at that time. */
    private static List<JsonObject> imc(List<JsonObject> pesosEAlturas) {
        String peso = null;
        String altura = null;
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject m : pesosEAlturas) {
            if (Json.inteiro(m, "biometriaId") == PESO) {
                peso = Json.texto(m, "valor");
            } else {
                altura = Json.texto(m, "valor");
            }
            if (peso != null && altura != null) {
                double a = numero(altura);
                l.add(Json.obj("data", Json.texto(m, "data"), "valor", String.format(Dados.BRASIL, "%.1f", numero(peso) / (a * a))));
            }
        }
        return l;
    }

    private static double numero(String v) {
        return Double.parseDouble(v.replace(',', '.'));
    }

    /** The latest value of a measure. */
    private static String ultimoValor(Requisicao r, long biometriaId) {
        List<JsonObject> l = medicoes(r, biometriaId);
        return l.isEmpty() ? "" : Json.texto(l.get(l.size() - 1), "valor");
    }

    /** Checks and stores a measure; a message starting with "!" is an error. */
    private static String registraMedicao(Requisicao r, long biometriaId, String valor, String data) {
        JsonObject b = Json.primeiro(r.mDados.lista("biometricos"), x -> Json.inteiro(x, "biometriaId") == biometriaId);
        if (b == null || biometriaId == IMC) {
            return "!Medida não pode ser registrada.";
        }
        double[] faixa = biometriaId == PESO ? new double[]{2, 350} : biometriaId == ALTURA ? new double[]{0.4, 2.5} : new double[]{40, 260};
        try {
            for (String parte : valor.split("/")) {
                double v = numero(parte.trim());
                if (v < faixa[0] || v > faixa[1]) {
                    return "!Valor fora da faixa aceita para " + Json.texto(b, "nome").toLowerCase(Dados.BRASIL) + ".";
                }
            }
        } catch (RuntimeException e) {
            return "!Informe um valor numérico.";
        }
        LocalDateTime quando = data == null || Dados.dataHora(data) == null ? LocalDateTime.now() : Dados.dataHora(data);
        r.mDados.adiciona("medicoes", Json.obj("pessoaId", r.mSessao.mPessoaId, "biometriaId", biometriaId, "valor", valor.replace('.', ','),
                "data", quando.format(Dados.DATA_HORA)));
        return Json.texto(b, "nome") + " registrado: " + valor.replace('.', ',') + " " + Json.texto(b, "unidade") + ".";
    }

    /** HistoricoBiometriaPeriodoEntity: a week (tipo 1), month (2) or year (3, the default) of one measure ending at dataBase. */
    private static Object historicoMedicoes(Requisicao r) {
        long biometriaId = r.qn("dicionarioId");
        JsonObject b = Json.primeiro(r.mDados.lista("biometricos"), x -> Json.inteiro(x, "biometriaId") == biometriaId);
        if (b == null) {
            return Json.erro("Medida não encontrada.");
        }
        int tipo = r.qn("tipo") < 1 || r.qn("tipo") > 3 ? 3 : (int) r.qn("tipo");
        LocalDate fim = Dados.data(r.q("dataBase")) == null ? LocalDate.now() : Dados.data(r.q("dataBase"));
        LocalDate inicio = tipo == 1 ? fim.minusWeeks(1) : tipo == 2 ? fim.minusMonths(1) : fim.minusYears(1);
        JsonArray historico = new JsonArray();
        JsonArray pontos = new JsonArray();
        JsonArray rotulos = new JsonArray();
        for (JsonObject m : medicoes(r, biometriaId)) {
            LocalDate dia = Dados.dataHora(Json.texto(m, "data")).toLocalDate();
            if (dia.isAfter(inicio) && !dia.isAfter(fim)) {
                historico.add(Json.obj("categoriaId", biometriaId, "biometriaId", biometriaId, "tipo", tipo, "subTitulo", Json.texto(b, "nome"),
                        "data", Json.texto(m, "data"), "valores", List.of(Json.obj("unidade", Json.texto(b, "unidade"), "valor", Json.texto(m, "valor"), "detalhes", new JsonArray()))));
                pontos.add(numero(Json.texto(m, "valor").split("/")[0]));
                rotulos.add(dia.format(Dados.DATA));
            }
        }
        String[] nomes = {"", "Semana", "Mês", "Ano"};
        JsonArray filtros = new JsonArray();
        for (int t = 1; t <= 3; t++) {
            LocalDate anterior = t == 1 ? fim.minusWeeks(1) : t == 2 ? fim.minusMonths(1) : fim.minusYears(1);
            LocalDate proxima = t == 1 ? fim.plusWeeks(1) : t == 2 ? fim.plusMonths(1) : fim.plusYears(1);
            filtros.add(Json.obj("tipo", t, "nome", nomes[t], "dtAnterior", anterior.format(Dados.DATA),
                    "dtProxima", proxima.isAfter(LocalDate.now()) ? "" : proxima.format(Dados.DATA)));
        }
        return Json.ok(Json.obj("tipoGrafico", 1, "titulo", Json.texto(b, "nome") + " - " + inicio.plusDays(1).format(Dados.DATA) + " a " + fim.format(Dados.DATA),
                "filtros", filtros, "historico", historico, "resultados", List.of(Json.obj("cor", "#00995D", "legenda", Json.texto(b, "nome"), "pontos", pontos)),
                "rotulos", rotulos), historico.isEmpty() ? "Nenhuma medição no período." : "");
    }

    private static JsonObject atributo(long id, String codigo, String nome, String valor, int componente) {
        return Json.obj("attrId", id, "attrCode", codigo, "attrName", nome, "attrHint", nome, "screenComp", componente, "readOnly", 0, "hidden", 0,
                "attrReq", 1, "attrValue", valor, "options", new JsonArray());
    }

    // ---- biometrics

    private static JsonObject biometria(Dados d, String cpf) {
        return Json.primeiro(d.lista("biometrias"), b -> Dados.digitos(Json.texto(b, "cpf")).equals(Dados.digitos(cpf)));
    }
}
