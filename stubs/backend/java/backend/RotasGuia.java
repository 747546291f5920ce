// Replacement of the operator's REST backend, for tests and the start command (not part of the app).
// Start: backend.BackendServer.start(), or run backend.BackendServer.
package backend;

import static backend.BackendServer.privada;
import static backend.BackendServer.publica;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Part of the backend replacement: finding care (jobs D1-D10): the provider guide (filters,
 * autocomplete, simple and detailed search by distance, provider detail, accepted plans, error
 * reports, favourites), the dental guide, emergency help, the operator's units, contacts, IBGE
 * cities and the maps.google.com geocoder.
 */
final class RotasGuia {

    private static final String[] CAMPOS_INTERNOS = {"tipoId", "qualificacoes", "servicoIds", "urgencia", "planos", "redes", "dental"};

    private RotasGuia() {
    }

    static void registra() {
        publica("GET /GuiaMedico/Estados", r -> Json.ok(distintos(medicos(r), e -> Json.texto(e, "sgEstado"), e -> Json.texto(e, "estado"), x -> true)));
        publica("GET /GuiaMedico/Cidades", r -> Json.ok(distintos(medicos(r), e -> Json.texto(e, "cidadeId"), e -> Json.texto(e, "cidade"),
                e -> Json.contem(Json.texto(e, "sgEstado") + " " + Json.texto(e, "estado"), r.q("uf")) && Json.contem(Json.texto(e, "cidade"), r.q("nome")))));
        publica("GET /GuiaMedico/Bairros", r -> Json.ok(distintos(medicos(r), e -> Json.texto(e, "bairro"), e -> Json.texto(e, "bairro"),
                e -> r.q("cidadeId").isEmpty() || Json.texto(e, "cidadeId").equals(r.q("cidadeId")))));
        publica("GET /GuiaMedico/Planos", r -> Json.ok(planosRedes(r, "planos", r.q("redeId"), "redes")));
        publica("GET /GuiaMedico/Redes", r -> Json.ok(planosRedes(r, "redes", r.q("planoId"), "planos")));
        publica("GET /GuiaMedico/Especialidades", r -> Json.ok(especialidades(medicos(r))));
        publica("GET /GuiaMedico/Recursos", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject t : r.mDados.lista("tiposPrestador")) {
                if (Json.primeiro(medicos(r), p -> Json.texto(p, "tipoId").equals(Json.texto(t, "tipoId"))) != null) {
                    l.add(Json.obj("id", Json.texto(t, "tipoId"), "nome", Json.texto(t, "nomeTipo")));
                }
            }
            return Json.ok(l);
        });
        publica("GET /GuiaMedico/Qualificacoes", r -> Json.ok(r.mDados.lista("qualificacoes")));
        publica("GET /GuiaMedico/Servicos", r -> Json.ok(Json.filtra(r.mDados.lista("servicosGuia"), x -> true)));
        publica("GET /GuiaMedico/Unimeds", r -> Json.ok(Json.filtra(r.mDados.lista("unidades"), u ->
                (r.q("cdUnimed").isEmpty() || mesmaUnimed(Json.texto(u, "cdUnimed"), r.q("cdUnimed")))
                        && (r.q("cdCidade").isEmpty() || Json.texto(u, "cdCidade").equals(r.q("cdCidade")))
                        && Json.contem(Json.texto(u, "uf") + " " + estado(r.mDados, Json.texto(u, "uf")), r.q("uf")))));
        publica("GET /GuiaMedico/AutoComplete", r -> {
            List<JsonObject> grupos = new ArrayList<>();
            List<String> esp = new ArrayList<>();
            for (JsonObject e : especialidades(medicos(r))) {
                if (Json.contem(Json.texto(e, "nome"), r.q("filtro"))) {
                    esp.add(Json.texto(e, "nome"));
                }
            }
            List<String> nomes = new ArrayList<>();
            for (JsonObject p : medicos(r)) {
                if (Json.contem(Json.texto(p, "nmPrestador") + " " + Json.texto(p, "nmFantasia"), r.q("filtro"))) {
                    nomes.add(Json.texto(p, "nmPrestador"));
                }
            }
            if (!esp.isEmpty()) {
                grupos.add(Json.obj("titulo", "Especialidades", "itens", esp));
            }
            if (!nomes.isEmpty()) {
                grupos.add(Json.obj("titulo", "Prestadores", "itens", nomes));
            }
            return Json.ok(grupos);
        });
        publica("GET /GuiaMedico/BuscaSimples", r -> busca(r, false));
        publica("GET /GuiaMedico/BuscaDetalhada", r -> busca(r, true));
        publica("GET /GuiaMedico/Prestador", r -> {
            JsonObject p = prestador(r.mDados, r.q("idPrestador"));
            if (p == null) {
                return Json.erro("Prestador não encontrado.");
            }
            JsonObject detalhe = Json.sem(detalhe(r.mDados, p, null, null), "cdPrestador", "cdArquivo", "distance", "status");
            JsonObject rede = Json.primeiro(r.mDados.lista("redes"), x -> Json.temValor(p, "redes", Json.texto(x, "id")));
            detalhe.addProperty("tipoRede", Json.texto(rede, "id"));
            detalhe.addProperty("tipoRedeDesc", Json.texto(rede, "nome"));
            detalhe.addProperty("dtUltimaAtualizacao", "02/05/2025");
            detalhe.addProperty("mudancaRede", "");
            detalhe.addProperty("diretorTecnico", Json.texto(p, "tipoId").equals("1") ? "" : "Responsável técnico: " + Json.texto(p, "conselhoProf"));
            return Json.ok(Json.arr(List.of(detalhe)));
        });
        publica("GET /GuiaMedico/PlanosPrestador", RotasGuia::planosPrestador);
        publica("POST /GuiaMedico/ReportarErroPrestador", r -> reportaErro(r, Json.texto(r.corpo(), "idPrestador")));
        publica("POST /GuiaMedicoNacional/ReportarErroPrestador", r -> reportaErro(r, Json.texto(r.corpo(), "cnpj")));
        publica("GET /Download/GuiaPlano", r -> {
            JsonObject plano = r.mDados.plano(r.q("planoId"));
            if (plano == null) {
                return Json.erro("Plano não encontrado.");
            }
            List<String> linhas = new ArrayList<>();
            for (JsonObject p : Json.filtra(r.mDados.lista("prestadores"), p -> lista(p, "planos").contains(r.q("planoId")))) {
                JsonObject e = Json.lista(p, "enderecos").get(0);
                linhas.add(Json.texto(p, "nmPrestador") + " - " + Json.texto(p, "espPrim") + " - " + Json.texto(e, "cidade") + " - " + Json.texto(e, "fonePrincipal"));
            }
            return Pdf.arquivo("Rede credenciada - " + Json.texto(plano, "nomePlano"), linhas);
        });

        privada("GET /GuiaMedico/Favoritos", r -> Json.ok(favoritos(r, 0)));
        privada("GET /RedeCredenciada/Favoritos", r -> Json.ok(favoritos(r, 1)));
        privada("POST /GuiaMedico/PostFavorito", r -> favorita(r, r.q("prestadorId"), !r.q("operacao").equalsIgnoreCase("E"), 0));
        privada("POST /RedeCredenciada/PostFavorito", r -> favorita(r, r.q("prestadorId"), !r.q("operacao").equalsIgnoreCase("E"), 1));

        privada("GET /UnimedRio/GuiaDental/Estados", r -> Json.ok(distintos(dentistas(r), e -> Json.texto(e, "sgEstado"), e -> Json.texto(e, "estado"), x -> true)));
        privada("GET /UnimedRio/GuiaDental/Cidades", r -> Json.ok(distintos(dentistas(r), e -> Json.texto(e, "cidadeId"), e -> Json.texto(e, "cidade"),
                e -> Json.contem(Json.texto(e, "sgEstado") + " " + Json.texto(e, "estado"), r.q("uf")))));
        privada("GET /UnimedRio/GuiaDental/Bairros", r -> Json.ok(distintos(dentistas(r), e -> Json.texto(e, "bairro"), e -> Json.texto(e, "bairro"),
                e -> r.q("cidadeId").isEmpty() || Json.texto(e, "cidadeId").equals(r.q("cidadeId")))));
        privada("GET /UnimedRio/GuiaDental/Especialidades", r -> Json.ok(especialidades(dentistas(r))));
        privada("POST /UnimedRio/GuiaDental/Prestadores", r -> consultaDental(r, false));
        privada("GET /UnimedRio/GuiaDental/Favoritos", r -> consultaDental(r, true));
        privada("POST /UnimedRio/GuiaDental/AdicionarFavorito", r -> favorita(r, r.c("idPrestador"), true, 2));
        privada("POST /UnimedRio/GuiaDental/RemoverFavorito", r -> favorita(r, r.c("idPrestador"), false, 2));
        publica("POST /GuiaMedicoNacional/Prestadores", r -> consultaDental(r, false));

        publica("GET /RedeCredenciada/Urgencia", RotasGuia::urgencia);
        publica("GET /Beneficiario/UnimedMaisProxima", r -> unidadesProximas(r, r.q("cdCidade")));
        publica("GET /Beneficiario/FaleComUnimed/Unimeds", r -> unidadesProximas(r, r.q("cdCidade")));
        publica("GET /Beneficiario/CidadesIBGE", RotasGuia::cidadesIbge);
        publica("GET /Beneficiario/Contato", r -> {
            Map<String, JsonObject> porCidade = new LinkedHashMap<>();
            for (JsonObject c : r.mDados.lista("contatos")) {
                if (Json.contem(Json.texto(c, "municipio"), r.q("cidade"))) {
                    porCidade.computeIfAbsent(Json.texto(c, "municipio"), m -> Json.obj("municipio", m, "CONTATOS", new JsonArray(), "distancia", -1))
                            .getAsJsonArray("CONTATOS").add(Json.sem(c, "municipio"));
                }
            }
            return Json.ok(new ArrayList<>(porCidade.values()), Json.texto(r.mDados.coop(), "telefone"));
        });
        publica("GET /Aplicativo/CEP", r -> {
            JsonObject cep = Json.primeiro(r.mDados.lista("ceps"), c -> Dados.digitos(Json.texto(c, "cep")).equals(Dados.digitos(r.q("cep"))));
            return cep == null ? Json.erro("CEP não encontrado.") : Json.ok(cep);
        });
        // Requests on this route are answered without reading any key parameter, unlike the Google
        // Geocoding API, which answers with status REQUEST_DENIED when the key is missing or
        // invalid.
        publica("GET /maps/api/geocode/json", RotasGuia::geocode);
    }

    // ---- guide data

    private static List<JsonObject> medicos(Requisicao r) {
        return Json.filtra(r.mDados.lista("prestadores"), p -> !Json.logico(p, "dental"));
    }

    private static List<JsonObject> dentistas(Requisicao r) {
        return Json.filtra(r.mDados.lista("prestadores"), p -> Json.logico(p, "dental"));
    }

    static JsonObject prestador(Dados d, String id) {
        return Json.primeiro(d.lista("prestadores"), p -> Json.texto(p, "idPrestador").equals(id));
    }

    private static List<String> lista(JsonObject o, String nome) {
        List<String> l = new ArrayList<>();
        if (o.has(nome)) {
            for (JsonElement e : o.getAsJsonArray(nome)) {
                l.add(e.getAsString());
            }
        }
        return l;
    }

    /** Operator codes compare without their leading zeros ("062" is 62). */
    private static boolean mesmaUnimed(String a, String b) {
        return Dados.digitos(a).replaceFirst("^0+", "").equals(Dados.digitos(b).replaceFirst("^0+", ""));
    }

    private static String estado(Dados d, String uf) {
        JsonObject c = Json.primeiro(d.lista("cidades"), x -> Json.texto(x, "uf").equals(uf));
        return Json.texto(c, "estado");
    }

    /** GuiaMedicoEntity.Data list of the distinct values of the providers' addresses. */
    private static List<JsonObject> distintos(List<JsonObject> prestadores, Function<JsonObject, String> id, Function<JsonObject, String> nome,
                                              Predicate<JsonObject> filtro) {
        Map<String, JsonObject> m = new LinkedHashMap<>();
        for (JsonObject p : prestadores) {
            for (JsonObject e : Json.lista(p, "enderecos")) {
                if (filtro.test(e)) {
                    m.putIfAbsent(id.apply(e), Json.obj("id", id.apply(e), "nome", nome.apply(e)));
                }
            }
        }
        List<JsonObject> l = new ArrayList<>(m.values());
        l.sort((a, b) -> Json.normaliza(Json.texto(a, "nome")).compareTo(Json.normaliza(Json.texto(b, "nome"))));
        return l;
    }

    private static List<JsonObject> especialidades(List<JsonObject> prestadores) {
        Map<String, JsonObject> m = new LinkedHashMap<>();
        for (JsonObject p : prestadores) {
            for (String campo : new String[]{"espPrim", "espSec", "areaPrim"}) {
                String nome = Json.texto(p, campo);
                if (!nome.isEmpty()) {
                    m.putIfAbsent(Json.normaliza(nome), Json.obj("id", Json.normaliza(nome).replace(' ', '-'), "nome", nome));
                }
            }
        }
        List<JsonObject> l = new ArrayList<>(m.values());
        l.sort((a, b) -> Json.normaliza(Json.texto(a, "nome")).compareTo(Json.normaliza(Json.texto(b, "nome"))));
        return l;
    }

    /** The plans (or networks) offered by the providers of a city, optionally within a network (or plan). */
    private static List<JsonObject> planosRedes(Requisicao r, String campo, String outro, String campoOutro) {
        List<String> ids = new ArrayList<>();
        for (JsonObject p : medicos(r)) {
            boolean naCidade = r.q("cidadeId").isEmpty() || Json.primeiro(Json.lista(p, "enderecos"), e -> Json.texto(e, "cidadeId").equals(r.q("cidadeId"))) != null;
            boolean daUnimed = r.q("cdUnimed").isEmpty() || mesmaUnimed(Json.texto(p, "cdUnimedOrigem"), r.q("cdUnimed"));
            if (naCidade && daUnimed && (outro.isEmpty() || lista(p, campoOutro).contains(outro))) {
                for (String id : lista(p, campo)) {
                    if (!ids.contains(id)) {
                        ids.add(id);
                    }
                }
            }
        }
        List<JsonObject> l = new ArrayList<>();
        for (String id : ids) {
            if (campo.equals("planos")) {
                l.add(Json.obj("id", id, "nome", Json.texto(r.mDados.plano(id), "nomePlano")));
            } else {
                l.add(Json.primeiro(r.mDados.lista("redes"), x -> Json.texto(x, "id").equals(id)));
            }
        }
        return l;
    }

    // ---- search

    static double distancia(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return Math.round(6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)) * 10) / 10.0;
    }

    private static Double numero(String s) {
        try {
            return s.isEmpty() ? null : Double.parseDouble(s.replace(',', '.'));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** ResponseV3Entity: the providers matching the query, nearest first, one page of them. */
    private static Object busca(Requisicao r, boolean detalhada) {
        Double lat = numero(r.q("latitude"));
        Double lng = numero(r.q("longitude"));
        Double raio = numero(r.q("raio"));
        String plano = r.q("plano");
        if (plano.isEmpty() && !r.q("carteirinha").isEmpty()) {
            JsonObject p = r.mDados.planoDaCarteira(r.q("carteirinha"));
            plano = p == null ? "" : Json.texto(p, "planoId");
        }
        List<JsonObject> achados = new ArrayList<>();
        for (JsonObject p : medicos(r)) {
            if (!plano.isEmpty() && !lista(p, "planos").contains(plano)
                    || !r.q("rede").isEmpty() && !lista(p, "redes").contains(r.q("rede"))
                    || r.q("urgencia").equals("true") && !Json.logico(p, "urgencia")
                    || !Json.contem(textoBusca(r.mDados, p), r.q("filtro"))) {
                continue;
            }
            if (detalhada && (!r.q("tipo").isEmpty() && !Json.texto(p, "tipoId").equals(r.q("tipo"))
                    || !r.q("qualificacao").isEmpty() && !lista(p, "qualificacoes").contains(r.q("qualificacao"))
                    || !r.q("servico").isEmpty() && !lista(p, "servicoIds").contains(r.q("servico"))
                    && Json.primeiro(especialidades(List.of(p)), e -> Json.texto(e, "id").equals(r.q("servico"))) == null)) {
                continue;
            }
            List<JsonObject> enderecos = Json.filtra(Json.lista(p, "enderecos"), e -> !detalhada
                    || (Json.contem(Json.texto(e, "sgEstado") + " " + Json.texto(e, "estado"), r.q("estado"))
                    && (r.q("cidade").isEmpty() || Json.texto(e, "cidadeId").equals(r.q("cidade")) || Json.contem(Json.texto(e, "cidade"), r.q("cidade")))
                    && Json.contem(Json.texto(e, "bairro"), r.q("bairro"))));
            if (enderecos.isEmpty()) {
                continue;
            }
            JsonObject v3 = detalhe(r.mDados, p, lat, lng);
            if (raio != null && lat != null && v3.get("distance").getAsDouble() > raio) {
                continue;
            }
            achados.add(v3);
        }
        achados.sort((a, b) -> lat != null ? Double.compare(a.get("distance").getAsDouble(), b.get("distance").getAsDouble())
                : Json.normaliza(Json.texto(a, "nmPrestador")).compareTo(Json.normaliza(Json.texto(b, "nmPrestador"))));
        int pagina = (int) Math.max(1, r.qn("pagina"));
        int tamanho = (int) (r.qn("qtdRegistros") > 0 ? r.qn("qtdRegistros") : 20);
        List<JsonObject> pag = achados.subList(Math.min(achados.size(), (pagina - 1) * tamanho), Math.min(achados.size(), pagina * tamanho));
        return Json.ok(Json.obj("idBusca", Long.toHexString(r.mDados.proximoId() * 2654435761L), "totalEncontrado", achados.size(), "page", pagina,
                "prestadores", pag), achados.isEmpty() ? "Nenhum prestador encontrado para a sua busca." : "");
    }

    private static String textoBusca(Dados d, JsonObject p) {
        StringBuilder s = new StringBuilder();
        for (String campo : new String[]{"nmPrestador", "nmFantasia", "espPrim", "espSec", "areaPrim", "tipoPrestadorNome"}) {
            s.append(Json.texto(p, campo)).append(' ');
        }
        for (JsonObject serv : servicos(d, p)) {
            s.append(Json.texto(serv, "nome")).append(' ');
        }
        return s.toString();
    }

    private static List<JsonObject> servicos(Dados d, JsonObject p) {
        List<String> ids = lista(p, "servicoIds");
        return Json.filtra(d.lista("servicosGuia"), s -> ids.contains(Json.texto(s, "id")));
    }

    /** A provider as GuiaMedicoV3Entity's search shows it (ResponseV3Entity.Data.Prestador). */
    static JsonObject detalhe(Dados d, JsonObject p, Double lat, Double lng) {
        JsonObject v3 = Json.sem(p, CAMPOS_INTERNOS);
        List<String> q = lista(p, "qualificacoes");
        v3.add("servicos", Json.arr(servicos(d, p)));
        v3.add("flags", Json.obj("flPosGraduacao", q.contains("P"), "flCertIso", false, "flEspecialista", q.contains("E"),
                "flQualiMonitorada", q.contains("Q"), "flComunicEventos", q.contains("N"), "flRecursoUnimed", q.contains("R"),
                "flProgAcreditacao", q.contains("A"), "flMestrado", false, "flExclusaoSubst", false, "flUrgEmerg", Json.logico(p, "urgencia"),
                "flCertEntidades", false, "flDoutoradoPosDoutorado", q.contains("D"), "flResidencia", false, "flPossuiExcecao", false));
        double menor = -1;
        JsonArray enderecos = new JsonArray();
        for (JsonObject e : Json.lista(p, "enderecos")) {
            JsonObject end = Json.sem(e, "cidadeId");
            double dist = lat == null || lng == null ? -1 : distancia(lat, lng, Json.numero(e, "latitude"), Json.numero(e, "longitude"));
            end.addProperty("distancia", dist);
            end.add("servicos", Json.arr(servicos(d, p)));
            enderecos.add(end);
            menor = menor < 0 || dist >= 0 && dist < menor ? dist : menor;
        }
        v3.add("enderecos", enderecos);
        v3.addProperty("distance", menor);
        v3.addProperty("status", true);
        return v3;
    }

    private static Object planosPrestador(Requisicao r) {
        JsonObject p = prestador(r.mDados, r.q("prestadorId"));
        if (p == null) {
            return Json.erro("Prestador não encontrado.");
        }
        List<JsonObject> l = new ArrayList<>();
        for (String id : lista(p, "planos")) {
            JsonObject plano = r.mDados.plano(id);
            l.add(Json.obj("codUnimed", Integer.parseInt(Json.texto(r.mDados.coop(), "cdUnimed")), "regAns", Json.texto(plano, "registroAns"),
                    "fgPdf", "S", "nmProduto", Json.texto(plano, "nomePlano"), "nmUnimed", Json.texto(r.mDados.coop(), "nomeFantasia"),
                    "codRede", Json.texto(plano, "redeId"), "tpContratacao", Json.texto(plano, "acomodacao"),
                    "urlPdf", "https://api.example/apps-new/api/Download/GuiaPlano?planoId=" + id, "sitAns", "Ativo"));
        }
        int pagina = (int) Math.max(1, r.qn("pagina"));
        int tamanho = (int) (r.qn("qtdRegistros") > 0 ? r.qn("qtdRegistros") : 20);
        return Json.ok(l.subList(Math.min(l.size(), (pagina - 1) * tamanho), Math.min(l.size(), pagina * tamanho)));
    }

    private static Object reportaErro(Requisicao r, String prestadorId) {
        if (r.corpo().entrySet().isEmpty()) {
            return Json.erro("Selecione o que está incorreto.");
        }
        JsonObject relato = r.corpo().deepCopy();
        relato.addProperty("data", Dados.agora());
        relato.addProperty("pessoaId", r.mSessao == null ? 0 : r.mSessao.mPessoaId);
        r.mDados.adiciona("errosReportados", relato);
        return Json.ok(null, "Obrigado! A correção dos dados do prestador " + prestadorId + " será analisada.");
    }

    // ---- favourites (0 doctors, 1 network, 2 dental)

    private static List<JsonObject> favoritos(Requisicao r, int tipo) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject f : Json.filtra(r.mDados.lista("favoritos"), f -> Json.inteiro(f, "pessoaId") == r.mSessao.mPessoaId && Json.inteiro(f, "tipo") == tipo)) {
            JsonObject p = prestador(r.mDados, Json.texto(f, "prestadorId"));
            if (tipo == 1 && !r.q("tipoPrestador").isEmpty() && !Json.texto(p, "tipoId").equals(r.q("tipoPrestador"))) {
                continue;
            }
            JsonObject e = Json.lista(p, "enderecos").get(0);
            l.add(Json.obj("id", Json.texto(p, "idPrestador"), "favorito", "S", "nome", Json.texto(p, "nmPrestador"),
                    "especialidade", Json.texto(p, "espPrim"), "endereco", endereco(e), "telefone", Json.texto(e, "fonePrincipal")));
        }
        return l;
    }

    private static boolean favorito(Requisicao r, String prestadorId, int tipo) {
        return r.mSessao != null && Json.primeiro(r.mDados.lista("favoritos"), f -> Json.inteiro(f, "pessoaId") == r.mSessao.mPessoaId
                && Json.texto(f, "prestadorId").equals(prestadorId) && Json.inteiro(f, "tipo") == tipo) != null;
    }

    private static Object favorita(Requisicao r, String prestadorId, boolean incluir, int tipo) {
        JsonObject p = prestador(r.mDados, prestadorId);
        if (p == null) {
            return Json.erro("Prestador não encontrado.");
        }
        JsonObject f = Json.primeiro(r.mDados.lista("favoritos"), x -> Json.inteiro(x, "pessoaId") == r.mSessao.mPessoaId
                && Json.texto(x, "prestadorId").equals(prestadorId) && Json.inteiro(x, "tipo") == tipo);
        if (incluir && f == null) {
            r.mDados.adiciona("favoritos", Json.obj("pessoaId", r.mSessao.mPessoaId, "prestadorId", prestadorId, "tipo", tipo));
        } else if (!incluir && f != null) {
            r.mDados.remove("favoritos", f);
        }
        return Json.ok(null, Json.texto(p, "nmPrestador") + (incluir ? " foi adicionado aos favoritos." : " foi removido dos favoritos."));
    }

    static String endereco(JsonObject e) {
        String comp = Json.texto(e, "complemento");
        return Json.texto(e, "descricao") + ", " + Json.texto(e, "num") + (comp.isEmpty() ? "" : " " + comp) + " - " + Json.texto(e, "bairro")
                + " - " + Json.texto(e, "cidade") + "/" + Json.texto(e, "sgEstado");
    }

    // ---- dental guide (GuiaConsultaRequestEntity / GuiaConsultaResponseEntity)

    private static Object consultaDental(Requisicao r, boolean soFavoritos) {
        JsonObject req = r.corpo();
        Map<String, String> filtros = new LinkedHashMap<>();
        for (JsonObject f : Json.lista(req, "filters")) {
            filtros.put(Json.texto(f, "key"), Json.texto(f, "value"));
        }
        Double lat = req.has("geo") ? numero(Json.texto(req.getAsJsonObject("geo"), "latitude")) : null;
        Double lng = req.has("geo") ? numero(Json.texto(req.getAsJsonObject("geo"), "longitude")) : null;
        List<JsonObject> achados = new ArrayList<>();
        for (JsonObject p : soFavoritos ? dentistas(r) : r.mDados.lista("prestadores")) {
            String texto = textoBusca(r.mDados, p);
            JsonObject e = Json.lista(p, "enderecos").get(0);
            if (soFavoritos && !favorito(r, Json.texto(p, "idPrestador"), 2)
                    || !soFavoritos && (!Json.contem(texto, filtros.getOrDefault("SEARCH", "")) || !Json.contem(Json.texto(p, "nmPrestador"), filtros.getOrDefault("NOME_PRESTADOR", ""))
                    || !Json.contem(texto, filtros.getOrDefault("ESPECIALIDADE", "").replace('-', ' '))
                    || !filtros.getOrDefault("ESTADO", "").isEmpty() && !Json.texto(e, "sgEstado").equalsIgnoreCase(filtros.get("ESTADO"))
                    || !filtros.getOrDefault("CIDADE", "").isEmpty() && !Json.texto(e, "cidadeId").equals(filtros.get("CIDADE")) && !Json.contem(Json.texto(e, "cidade"), filtros.get("CIDADE"))
                    || !Json.contem(Json.texto(e, "bairro"), filtros.getOrDefault("BAIRRO", ""))
                    || !filtros.getOrDefault("PLANO", "").isEmpty() && !lista(p, "planos").contains(filtros.get("PLANO"))
                    || "S".equals(filtros.get("URGENCIA_EMERGENCIA")) && !Json.logico(p, "urgencia")
                    || r.mCaminho.contains("GuiaDental") && !Json.logico(p, "dental"))) {
                continue;
            }
            JsonArray enderecos = new JsonArray();
            for (JsonObject end : Json.lista(p, "enderecos")) {
                JsonArray fones = new JsonArray();
                for (String campo : new String[]{"fonePrincipal", "foneSecundario", "foneWhatsapp"}) {
                    if (!Json.texto(end, campo).isEmpty()) {
                        fones.add(Json.obj("numero", Json.texto(end, campo), "whatsApp", campo.equals("foneWhatsapp") ? "S" : "N"));
                    }
                }
                enderecos.add(Json.obj("enderecoFormatado", endereco(end), "descricaoEndereco", Json.texto(end, "descricao"), "numEndereco", Json.texto(end, "num"),
                        "complementoEndereco", Json.texto(end, "complemento"), "bairro", Json.texto(end, "bairro"),
                        "cidade", Json.obj("nmCidade", Json.texto(end, "cidade"), "sgUF", Json.texto(end, "sgEstado")),
                        "latitude", Json.texto(end, "latitude"), "longitude", Json.texto(end, "longitude"), "fonesWhatsApp", fones));
            }
            List<String> q = lista(p, "qualificacoes");
            JsonObject prestador = Json.obj("id", Json.texto(p, "idPrestador"), "nomePrestador", Json.texto(p, "nmPrestador"),
                    "codUnimedOrigem", Json.texto(p, "cdUnimedOrigem"), "cpfCnpj", Json.texto(p, "cpfCnpj"),
                    "favorito", favorito(r, Json.texto(p, "idPrestador"), 2) ? "S" : "N",
                    "tipoPrestador", Json.obj("nome", Json.texto(p, "tipoPrestadorNome")),
                    "especialidades", Json.arr(List.of(Json.obj("nome", Json.texto(p, "espPrim")))),
                    "flags", Json.obj("iconeRecursoUnimed", q.contains("R") ? "S" : "N", "iconeUrgenciaEmergencia", Json.logico(p, "urgencia") ? "S" : "N",
                            "iconeExclusaoSubstituicao", "N"), "enderecos", enderecos,
                    "distancia", lat == null || lng == null ? -1 : distancia(lat, lng, Json.numero(e, "latitude"), Json.numero(e, "longitude")));
            achados.add(Json.obj("prestador", prestador));
        }
        achados.sort((a, b) -> Double.compare(a.getAsJsonObject("prestador").get("distancia").getAsDouble(),
                b.getAsJsonObject("prestador").get("distancia").getAsDouble()));
        int pagina = (int) Math.max(0, Json.inteiro(req, "page"));
        List<JsonObject> pag = achados.subList(Math.min(achados.size(), pagina * 20), Math.min(achados.size(), pagina * 20 + 20));
        return Json.ok(Json.obj("page", Json.obj("total", achados.size()), "guiaMedicoPrestador", pag),
                achados.isEmpty() ? (soFavoritos ? "Você ainda não tem favoritos." : "Nenhum prestador encontrado para a sua busca.") : "");
    }

    // ---- emergency, units, cities, contacts

    private static JsonObject cidadePorNome(Dados d, String nome, String uf) {
        return Json.primeiro(d.lista("cidades"), c -> !nome.isEmpty() && Json.normaliza(Json.texto(c, "nome")).equals(Json.normaliza(nome))
                && (uf.isEmpty() || Json.contem(Json.texto(c, "uf") + " " + Json.texto(c, "estado"), uf)));
    }

    private static JsonObject cidadeMaisProxima(Dados d, Double lat, Double lng) {
        JsonObject melhor = null;
        for (JsonObject c : d.lista("cidades")) {
            if (melhor == null || distancia(lat, lng, Json.numero(c, "latitude"), Json.numero(c, "longitude"))
                    < distancia(lat, lng, Json.numero(melhor, "latitude"), Json.numero(melhor, "longitude"))) {
                melhor = c;
            }
        }
        return melhor;
    }

    /** UrgenciaEntity: SOS and Alô Doutor within the coverage area, SAMU, and 24h providers nearest first. */
    private static Object urgencia(Requisicao r) {
        Double lat = numero(r.q("lat"));
        Double lng = numero(r.q("lon"));
        JsonObject cidade = cidadePorNome(r.mDados, r.q("nomeCidade"), r.q("uf"));
        if (cidade == null && lat != null && lng != null) {
            cidade = cidadeMaisProxima(r.mDados, lat, lng);
        }
        boolean naArea = cidade != null && lista(r.mDados.mRaiz, "cidadesAreaAtuacao").contains(Json.texto(cidade, "codigoIBGE"));
        JsonObject coop = r.mDados.coop();
        List<JsonObject> prestadores = new ArrayList<>();
        for (JsonObject p : Json.filtra(r.mDados.lista("prestadores"), p -> Json.logico(p, "urgencia"))) {
            JsonObject e = Json.lista(p, "enderecos").get(0);
            double dist = lat == null || lng == null ? -1 : distancia(lat, lng, Json.numero(e, "latitude"), Json.numero(e, "longitude"));
            String fone = Json.texto(e, "fonePrincipal");
            prestadores.add(Json.obj("option", 2, "tipoPrestador", Json.texto(p, "tipoPrestadorNome"), "nomePrestador", Json.texto(p, "nmPrestador"),
                    "nomeFantasia", Json.texto(p, "nmFantasia"), "ddd", fone.replaceAll("^\\((\\d+)\\).*", "$1"), "telefone", fone.replaceAll("^\\(\\d+\\)\\s*", ""),
                    "fones", List.of(fone), "especialidades", Json.texto(p, "espPrim"), "logradouro", Json.texto(e, "descricao"), "numero", Json.texto(e, "num"),
                    "complemento", Json.texto(e, "complemento"), "bairro", Json.texto(e, "bairro"), "municipio", Json.texto(e, "cidade"), "uf", Json.texto(e, "sgEstado"),
                    "latitude", Json.texto(e, "latitude"), "longitude", Json.texto(e, "longitude"), "tipoRede", "Rede credenciada",
                    "id", Long.parseLong(Json.texto(p, "idPrestador")), "foraArea", !naArea, "crm", Json.texto(p, "conselhoProf"),
                    "favorito", favorito(r, Json.texto(p, "idPrestador"), 1) ? "S" : "N", "areaAtuacao", Json.texto(p, "areaPrim"),
                    "urgenciaEmergencia", "S", "distancia", dist, "distanciaString", dist < 0 ? "" : String.format(Dados.BRASIL, "%.1f km", dist)));
        }
        prestadores.sort((a, b) -> Double.compare(a.get("distancia").getAsDouble(), b.get("distancia").getAsDouble()));
        return Json.ok(Json.obj("SOS", !Json.texto(coop, "telefoneSOS").isEmpty(), "SOSForaAreaCobertura", !naArea, "FonesSOS", List.of(Json.texto(coop, "telefoneSOS")),
                "AloDr", naArea, "FonesAloDr", List.of(Json.texto(coop, "telefoneAloDoutor")), "SAMU", true, "FonesSAMU", List.of("192"),
                "prestadores", prestadores));
    }

    /** The operator's units of a city (IBGE code); none there gives the nearest units. */
    private static Object unidadesProximas(Requisicao r, String cdCidade) {
        List<JsonObject> daCidade = Json.filtra(r.mDados.lista("unidades"), u -> Json.texto(u, "cdCidade").equals(cdCidade));
        if (!daCidade.isEmpty()) {
            return Json.ok(daCidade);
        }
        JsonObject cidade = Json.primeiro(r.mDados.lista("cidades"), c -> Json.texto(c, "codigoIBGE").equals(cdCidade));
        if (cidade == null) {
            return Json.erro("Cidade não encontrada.");
        }
        List<JsonObject> todas = new ArrayList<>(r.mDados.lista("unidades"));
        double la = Json.numero(cidade, "latitude");
        double lo = Json.numero(cidade, "longitude");
        todas.sort((a, b) -> Double.compare(distancia(la, lo, Json.numero(a, "latitude"), Json.numero(a, "longitude")),
                distancia(la, lo, Json.numero(b, "latitude"), Json.numero(b, "longitude"))));
        return Json.ok(todas.subList(0, Math.min(2, todas.size())), "Não há unidade em " + Json.texto(cidade, "nome") + ". Veja as mais próximas.");
    }

    /** CidadeIBGEEntity: cities whose name contains the text, else the city nearest to the position. */
    private static Object cidadesIbge(Requisicao r) {
        List<JsonObject> l = new ArrayList<>();
        if (!r.q("cidade").isEmpty()) {
            for (JsonObject c : r.mDados.lista("cidades")) {
                if (Json.contem(Json.texto(c, "nome"), r.q("cidade"))) {
                    l.add(Json.campos(c, "codigoIBGE", "nome", "uf"));
                }
            }
        } else if (numero(r.q("latitude")) != null && numero(r.q("longitude")) != null) {
            l.add(Json.campos(cidadeMaisProxima(r.mDados, numero(r.q("latitude")), numero(r.q("longitude"))), "codigoIBGE", "nome", "uf"));
        } else {
            for (JsonObject c : r.mDados.lista("cidades")) {
                l.add(Json.campos(c, "codigoIBGE", "nome", "uf"));
            }
        }
        return l.isEmpty() ? Json.erro("Nenhuma cidade encontrada.") : Json.ok(l);
    }

    /** The Google geocoder's JSON: an address (city name or CEP) to coordinates, or coordinates to the city. */
    private static Object geocode(Requisicao r) {
        JsonObject cidade = null;
        String cep = "";
        if (!r.q("latlng").isEmpty()) {
            String[] partes = r.q("latlng").split(",");
            Double la = partes.length == 2 ? numero(partes[0].trim()) : null;
            Double lo = partes.length == 2 ? numero(partes[1].trim()) : null;
            // A coordinate pair resolves only to the nearest city in the local city list, whereas
            // the Google geocoder reverse-geocodes a position to street-level addresses as well as
            // broader areas, usually returning several results.
            cidade = la == null || lo == null ? null : cidadeMaisProxima(r.mDados, la, lo);
        } else {
            String endereco = Json.normaliza(r.q("address"));
            JsonObject porCep = Json.primeiro(r.mDados.lista("ceps"), c -> !Dados.digitos(endereco).isEmpty() && Dados.digitos(endereco).contains(Dados.digitos(Json.texto(c, "cep"))));
            if (porCep != null) {
                cep = Json.texto(porCep, "cep");
                cidade = cidadePorNome(r.mDados, Json.texto(porCep, "cidade"), "");
            }
            // An address is matched only by a CEP in the local list or by containing a listed city
            // name, so any other address gives ZERO_RESULTS here, while the Google geocoder
            // resolves street addresses worldwide.
            for (JsonObject c : r.mDados.lista("cidades")) {
                if (cidade == null && endereco.contains(Json.normaliza(Json.texto(c, "nome")))) {
                    cidade = c;
                }
            }
        }
        if (cidade == null) {
            return Json.obj("status", "ZERO_RESULTS", "results", new JsonArray());
        }
        JsonArray componentes = new JsonArray();
        componentes.add(Json.obj("long_name", Json.texto(cidade, "nome"), "short_name", Json.texto(cidade, "nome"), "types", List.of("administrative_area_level_2", "political")));
        componentes.add(Json.obj("long_name", Json.texto(cidade, "estado"), "short_name", Json.texto(cidade, "uf"), "types", List.of("administrative_area_level_1", "political")));
        componentes.add(Json.obj("long_name", "Brasil", "short_name", "BR", "types", List.of("country", "political")));
        if (!cep.isEmpty()) {
            componentes.add(Json.obj("long_name", cep, "short_name", cep, "types", List.of("postal_code")));
        }
        // The one result built here has no place_id, which every result from the Google Geocoding
        // API carries, and its precision is always that of a city, never of a street or building.
        JsonObject resultado = Json.obj("address_components", componentes,
                "formatted_address", Json.texto(cidade, "nome") + " - " + Json.texto(cidade, "uf") + ", Brasil",
                "geometry", Json.obj("location", Json.obj("lat", Json.numero(cidade, "latitude"), "lng", Json.numero(cidade, "longitude"))),
                "types", List.of("locality", "political"));
        return Json.obj("status", "OK", "results", Json.arr(List.of(resultado)));
    }
}
