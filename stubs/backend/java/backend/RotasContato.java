// Replacement of the operator's REST backend, for tests and the start command (not part of the app).
// Start: backend.BackendServer.start(), or run backend.BackendServer.
package backend;

import static backend.BackendServer.privada;
import static backend.BackendServer.publica;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Part of the backend replacement: talking to the operator (jobs G1-G8, C11): news with likes and
 * comments, articles, the support chat (queue, messages with the attendant's answers, rating,
 * offline message), messages with a protocol, the ombudsman (history, details, attachments, new
 * requests), requests for services that are not integrated and the server-defined forms
 * (registration update, direct debit).
 */
final class RotasContato {

    private static final int ARTIGOS_POR_PAGINA = 4;

    private RotasContato() {
    }

    static void registra() {
        privada("GET /Beneficiario/Noticias", r -> {
            List<JsonObject> l = new ArrayList<>(r.mDados.lista("noticias"));
            l.sort((a, b) -> Dados.data(Json.texto(b, "dtNoticia")).compareTo(Dados.data(Json.texto(a, "dtNoticia"))));
            return Json.ok(l);
        });
        privada("GET /Beneficiario/Noticia", r -> {
            JsonObject n = noticia(r, r.qn("noticiaId"));
            return n == null ? Json.erro("Notícia não encontrada.") : Json.ok(n);
        });
        privada("GET /Beneficiario/CurtirNoticia", r -> curte(r, true));
        privada("GET /Beneficiario/DescurtirNoticia", r -> curte(r, false));
        privada("GET /Beneficiario/ComentarNoticia", r -> {
            JsonObject n = noticia(r, r.qn("noticiaId"));
            if (n == null || r.q("descricao").isEmpty()) {
                return Json.erro(n == null ? "Notícia não encontrada." : "Escreva o seu comentário.");
            }
            n.getAsJsonArray("comentarios").add(Json.obj("comentarioId", r.mDados.proximoId(), "pessoaId", r.mSessao.mPessoaId,
                    "nome", Json.texto(r.pessoa(), "nome"), "descricao", r.q("descricao"), "dtComentario", Dados.agora()));
            return Json.ok(null, "Comentário publicado.");
        });
        privada("GET /Beneficiario/DeleteComentarioNoticia", r -> {
            for (JsonObject n : r.mDados.lista("noticias")) {
                for (JsonElement c : n.getAsJsonArray("comentarios")) {
                    if (Json.inteiro(c.getAsJsonObject(), "comentarioId") == r.qn("comentarioId")) {
                        if (Json.inteiro(c.getAsJsonObject(), "pessoaId") != r.mSessao.mPessoaId) {
                            return Json.erro("Você só pode excluir os seus comentários.");
                        }
                        n.getAsJsonArray("comentarios").remove(c);
                        return Json.ok(null, "Comentário excluído.");
                    }
                }
            }
            return Json.erro("Comentário não encontrado.");
        });
        publica("GET /Beneficiario/ViverBem", r -> {
            List<JsonObject> artigos = new ArrayList<>(r.mDados.lista("artigos"));
            artigos.sort((a, b) -> Dados.data(Json.texto(b, "dataDePublicacao")).compareTo(Dados.data(Json.texto(a, "dataDePublicacao"))));
            int pagina = (int) Math.max(1, r.qn("pag"));
            int total = (artigos.size() + ARTIGOS_POR_PAGINA - 1) / ARTIGOS_POR_PAGINA;
            List<JsonObject> pag = new ArrayList<>();
            for (JsonObject a : artigos.subList(Math.min(artigos.size(), (pagina - 1) * ARTIGOS_POR_PAGINA), Math.min(artigos.size(), pagina * ARTIGOS_POR_PAGINA))) {
                pag.add(Json.sem(a, "conteudo", "nomeAutor", "emailAutor"));
            }
            return Json.ok(Json.obj("artigos", pag, "totalDePaginas", total));
        });
        publica("GET /Beneficiario/ViverBemDetalhe", r -> {
            JsonObject a = Json.primeiro(r.mDados.lista("artigos"), x -> Json.texto(x, "id").equals(r.q("id")));
            return a == null ? Json.erro("Artigo não encontrado.") : Json.ok(a);
        });

        privada("GET /Beneficiario/CanaisAtendimento", r -> Json.ok(r.mDados.lista("canaisAtendimento")));
        privada("GET /Beneficiario/IniciarChat", RotasContato::iniciarChat);
        privada("GET /Beneficiario/Chat", r -> {
            JsonObject at = atendimento(r, r.q("atendimentoId"));
            if (at == null) {
                return Json.erro("Atendimento não encontrado.");
            }
            int result = Json.texto(at, "situacao").equals("encerrado pelo atendente") ? 98 : Json.texto(at, "situacao").equals("encerrado") ? 2 : 1;
            return Json.resultado(result, result == 98 ? "O atendente encerrou a conversa. Obrigado pelo contato!" : "", mensagens(at, r.qn("postId")));
        });
        privada("POST /Beneficiario/PostMessageChat", r -> {
            JsonObject at = atendimento(r, r.c("atendimentoId"));
            if (at == null || !Json.texto(at, "situacao").equals("em atendimento")) {
                return Json.erro(at == null ? "Atendimento não encontrado." : "Aguarde o início do atendimento.");
            }
            if (r.c("msg").isEmpty()) {
                return Json.erro("Digite a sua mensagem.");
            }
            posta(r.mDados, at, r.c("msg"), false, Json.texto(r.pessoa(), "nome"));
            posta(r.mDados, at, respostaAtendente(r.mDados, r.c("msg")), true, Json.texto(at, "atendente"));
            return Json.ok(mensagens(at, 0));
        });
        privada("POST /Beneficiario/EncerrarChat", r -> {
            JsonObject at = atendimento(r, r.c("atendimentoId"));
            if (at == null) {
                return Json.erro("Atendimento não encontrado.");
            }
            at.addProperty("situacao", "encerrado");
            at.addProperty("avaliacao", r.c("avaliacao"));
            at.addProperty("comentario", r.c("comentario"));
            return Json.ok(null, "Atendimento encerrado. Obrigado pela avaliação!");
        });
        privada("POST /Beneficiario/PostMessageChatOffline", r -> {
            JsonObject canal = Json.primeiro(r.mDados.lista("canaisAtendimento"), c -> Json.inteiro(c, "canalId") == Json.inteiro(r.corpo(), "canalId"));
            if (canal == null || r.c("msg").isEmpty() || r.c("contato").isEmpty()) {
                return Json.erro(canal == null ? "Canal não encontrado." : "Informe a mensagem e um telefone ou e-mail para contato.");
            }
            long id = r.mDados.proximoId();
            r.mDados.adiciona("atendimentos", Json.obj("atendimentoId", id, "canalId", Json.inteiro(canal, "canalId"), "pessoaId", r.mSessao.mPessoaId,
                    "situacao", "offline", "tipoSolicitacao", r.c("tipoSolicitacao"), "nome", r.c("nome"), "contato", r.c("contato"),
                    "mensagens", List.of(Json.obj("postId", 1, "data", Dados.hoje(), "hora", hora(), "texto", r.c("msg"), "atendente", false, "nome", r.c("nome")))));
            String protocolo = RotasAtendimento.novoProtocolo(r, "Mensagem para " + Json.texto(canal, "nome"), r.c("tipoSolicitacao"));
            return Json.ok(Json.obj("atendimentoId", id, "canalId", Json.inteiro(canal, "canalId"), "online", false, "posicaoFila", 0),
                    "Mensagem enviada. Responderemos pelo contato informado. Protocolo " + protocolo + ".");
        });

        privada("GET /Beneficiario/FaleConosco/TiposManifestacao", r -> Json.ok(r.mDados.lista("tiposManifestacao")));
        privada("GET /Beneficiario/FaleComUnimedV2/Assuntos", r -> Json.ok(r.mDados.lista("tiposManifestacao")));
        privada("GET /Beneficiario/FaleComUnimedV2/ValidaTelefone", r -> Dados.digitos(r.q("telefone")).length() >= 10
                ? Json.ok(null, "Telefone válido.") : Json.erro("Telefone inválido. Informe o DDD e o número."));
        publica("GET /Beneficiario/FaleComUnimedV2/ValidaCartaoCpf", r -> {
            JsonObject p = RotasSessao.pessoaPorLogin(r.mDados, r.q("cartaoCpf"));
            return p == null ? Json.erro("CPF ou carteirinha não encontrados.") : Json.ok(Json.obj("idBenef", Json.texto(p, "pessoaId"), "nome", Json.texto(p, "nome"),
                    "nroANS", Long.parseLong(Dados.digitos(Json.texto(r.mDados.coop(), "registroAns"))), "cdUnimed", Json.texto(r.mDados.coop(), "cdUnimed"), "cpf", Json.texto(p, "cpf")));
        });
        privada("POST /Beneficiario/FaleConosco/PostFaleConosco", r -> {
            JsonObject tipo = Json.primeiro(r.mDados.lista("tiposManifestacao"), t -> Json.inteiro(t, "tipoManifestacaoId") == Json.inteiro(r.corpo(), "tipoManifestacaoId"));
            if (tipo == null || r.c("mensagem").isEmpty()) {
                return Json.erro(tipo == null ? "Selecione o tipo de manifestação." : "Escreva a sua mensagem.");
            }
            if (r.carteiraDaFamilia(r.c("carteira")) == null) {
                return Json.erro("Carteirinha não pertence ao beneficiário logado.");
            }
            String protocolo = RotasAtendimento.novoProtocolo(r, Json.texto(tipo, "nome") + " - Fale com a operadora", r.c("mensagem"));
            return Json.ok(protocolo, "Sua mensagem foi registrada. Protocolo: " + protocolo);
        });

        privada("GET /Beneficiario/Ouvidoria/TiposSolicitacao", r -> Json.ok(r.mDados.lista("tiposOuvidoria")));
        privada("GET /Beneficiario/Ouvidoria/Historico", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject o : ouvidorias(r)) {
                l.add(Json.campos(o, "protocolo", "data", "status"));
            }
            l.sort((a, b) -> Json.texto(b, "protocolo").compareTo(Json.texto(a, "protocolo")));
            return Json.ok(l, l.isEmpty() ? "Você não tem solicitações na ouvidoria." : "");
        });
        privada("GET /Beneficiario/Ouvidoria/Protocolo", r -> {
            JsonObject o = Json.primeiro(ouvidorias(r), x -> Json.texto(x, "protocolo").equals(r.q("protocolo")));
            if (o == null) {
                return Json.erro("Protocolo não encontrado.");
            }
            JsonObject dado = Json.sem(o, "pessoaId", "data", "status", "resposta", "arquivos", "protocoloAnterior");
            dado.addProperty("protocolo", Json.texto(o, "protocoloAnterior"));
            JsonObject tipo = Json.primeiro(r.mDados.lista("tiposOuvidoria"), t -> Json.texto(t, "tipoSolicitacaoId").equals(Json.texto(o, "tipoSolicitacaoId")));
            dado.addProperty("tipoSolicitacaoDescicao", Json.texto(tipo, "descricao"));
            JsonArray arquivos = new JsonArray();
            for (JsonObject a : Json.lista(o, "arquivos")) {
                arquivos.add(Json.campos(a, "arquivoId", "nome", "mimeType", "tamanho"));
            }
            dado.add("arquivos", arquivos);
            return Json.ok(dado);
        });
        privada("GET /Beneficiario/Ouvidoria/Download", r -> {
            for (JsonObject o : ouvidorias(r)) {
                for (JsonObject a : Json.lista(o, "arquivos")) {
                    if (Json.texto(a, "arquivoId").equals(r.q("arquivoId"))) {
                        String conteudo = a.has("linhas") ? Pdf.base64(Json.texto(a, "nome"), linhas(a.getAsJsonArray("linhas"))) : Json.texto(a, "file64");
                        return Json.ok(Json.obj("nome", Json.texto(a, "nome"), "file64", conteudo));
                    }
                }
            }
            return Json.erro("Arquivo não encontrado.");
        });
        privada("POST /Beneficiario/Ouvidoria/Solicitacao", RotasContato::ouvidoria);

        privada("POST /Beneficiario/PostFormularioSemIntegracaoV2", r -> {
            JsonObject servico = Json.primeiro(r.mDados.lista("servicos"), s -> Json.texto(s, "id").equals(r.c("servicoId")));
            JsonObject cidade = Json.primeiro(r.mDados.lista("cidades"), c -> Json.texto(c, "codigoIBGE").equals(r.c("cidadeIBGE")));
            if (servico == null || cidade == null || !r.c("uf").equals(Json.texto(cidade, "uf"))) {
                return Json.erro(servico == null ? "Serviço não encontrado." : cidade == null ? "Selecione uma cidade." : "A UF não é a da cidade escolhida.");
            }
            if (Dados.digitos(r.c("telefone")).length() < 10 || r.c("mensagem").isEmpty()) {
                return Json.erro("Informe um telefone com DDD e a mensagem.");
            }
            String protocolo = RotasAtendimento.novoProtocolo(r, Json.texto(servico, "nome"),
                    r.c("mensagem") + " (" + Json.texto(cidade, "nome") + "/" + Json.texto(cidade, "uf") + ", " + r.c("telefone") + ")");
            return Json.ok(protocolo, "Solicitação de " + Json.texto(servico, "nome") + " encaminhada. Protocolo: " + protocolo);
        });

        privada("GET /Beneficiario/AtualizacaoCadastral", r -> Json.ok(formularioCadastro(r)));
        privada("POST /Beneficiario/PostAtualizacaoCadastral", RotasContato::atualizaCadastro);
        privada("GET /Beneficiario/DebitoConta", r -> Json.ok(formularioDebito(r)));
        privada("POST /Beneficiario/PostDebitoConta", RotasContato::debitoConta);
    }

    private static List<String> linhas(JsonArray a) {
        List<String> l = new ArrayList<>();
        for (JsonElement e : a) {
            l.add(e.getAsString());
        }
        return l;
    }

    private static String hora() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("HH:mm"));
    }

    // ---- news

    private static JsonObject noticia(Requisicao r, long id) {
        return Json.primeiro(r.mDados.lista("noticias"), n -> Json.inteiro(n, "noticiaId") == id);
    }

    private static Object curte(Requisicao r, boolean curtir) {
        JsonObject n = noticia(r, r.qn("noticiaId"));
        if (n == null) {
            return Json.erro("Notícia não encontrada.");
        }
        JsonArray curtidas = n.getAsJsonArray("curtidas");
        JsonElement minha = null;
        for (JsonElement c : curtidas) {
            minha = Json.inteiro(c.getAsJsonObject(), "pessoaId") == r.mSessao.mPessoaId ? c : minha;
        }
        if (curtir && minha == null) {
            curtidas.add(Json.obj("pessoaId", r.mSessao.mPessoaId, "nome", Json.texto(r.pessoa(), "nome")));
        } else if (!curtir && minha != null) {
            curtidas.remove(minha);
        }
        return Json.ok(curtidas.size(), curtidas.size() + (curtidas.size() == 1 ? " curtida" : " curtidas"));
    }

    // ---- chat

    private static JsonObject atendimento(Requisicao r, String id) {
        return Json.primeiro(r.mDados.lista("atendimentos"), a -> Json.texto(a, "atendimentoId").equals(id) && Json.inteiro(a, "pessoaId") == r.mSessao.mPessoaId);
    }

    /**
     * Joins the channel's queue: the first call opens the conversation behind the channel's open
     * ones and every later call moves it one place ahead; at 0 the channel's attendant greets the
     * beneficiary.
     */
    private static Object iniciarChat(Requisicao r) {
        JsonObject canal = Json.primeiro(r.mDados.lista("canaisAtendimento"), c -> Json.inteiro(c, "canalId") == r.qn("canalId"));
        if (canal == null) {
            return Json.erro("Canal não encontrado.");
        }
        if (!Json.logico(canal, "online")) {
            return Json.ok(Json.obj("posicaoFila", 0, "atendimentoId", 0, "online", false), "Canal fora do horário de atendimento. Deixe uma mensagem.");
        }
        List<JsonObject> abertos = Json.filtra(r.mDados.lista("atendimentos"), a -> Json.inteiro(a, "canalId") == Json.inteiro(canal, "canalId")
                && Json.texto(a, "situacao").matches("na fila|em atendimento"));
        JsonObject at = Json.primeiro(abertos, a -> Json.inteiro(a, "pessoaId") == r.mSessao.mPessoaId);
        if (at == null) {
            at = r.mDados.adiciona("atendimentos", Json.obj("atendimentoId", r.mDados.proximoId(), "canalId", Json.inteiro(canal, "canalId"),
                    "pessoaId", r.mSessao.mPessoaId, "situacao", "na fila", "posicaoFila", abertos.size() + 1,
                    "atendente", Json.texto(canal, "atendente") + " (" + Json.texto(canal, "nome") + ")",
                    "mensagens", new JsonArray()));
        }
        if (Json.inteiro(at, "posicaoFila") > 0) {
            at.addProperty("posicaoFila", Json.inteiro(at, "posicaoFila") - 1);
            if (Json.inteiro(at, "posicaoFila") == 0) {
                at.addProperty("situacao", "em atendimento");
                String nome = Json.texto(r.pessoa(), "nome").split(" ")[0];
                posta(r.mDados, at, "Olá, " + nome + "! Sou a " + Json.texto(at, "atendente").split(" ")[0] + ". Como posso ajudar?", true, Json.texto(at, "atendente"));
            }
        }
        long posicao = Json.inteiro(at, "posicaoFila");
        return Json.ok(Json.obj("posicaoFila", posicao, "atendimentoId", Json.inteiro(at, "atendimentoId"), "online", true),
                posicao > 0 ? "Você é o " + posicao + "º da fila. Aguarde, logo você será atendido." : "Você está em atendimento.");
    }

    private static void posta(Dados d, JsonObject at, String texto, boolean atendente, String nome) {
        JsonArray m = at.getAsJsonArray("mensagens");
        m.add(Json.obj("postId", m.size() + 1, "data", Dados.hoje(), "hora", hora(), "texto", texto, "atendente", atendente, "nome", nome));
    }

    private static JsonArray mensagens(JsonObject at, long depoisDe) {
        JsonArray l = new JsonArray();
        for (JsonObject m : Json.lista(at, "mensagens")) {
            if (Json.inteiro(m, "postId") > depoisDe) {
                l.add(m.deepCopy());
            }
        }
        return l;
    }

    private static String respostaAtendente(Dados d, String mensagem) {
        for (JsonObject regra : d.lista("respostasChat")) {
            for (JsonElement palavra : regra.getAsJsonArray("palavras")) {
                if (Json.normaliza(mensagem).contains(Json.normaliza(palavra.getAsString()))) {
                    return Json.texto(regra, "resposta");
                }
            }
        }
        return "Entendi. Vou verificar e já retorno com a informação.";
    }

    // ---- ombudsman

    private static List<JsonObject> ouvidorias(Requisicao r) {
        return Json.filtra(r.mDados.lista("ouvidoria"), o -> Json.inteiro(o, "pessoaId") == r.mSessao.mPessoaId);
    }

    private static Object ouvidoria(Requisicao r) {
        JsonObject s = r.corpo();
        if (Json.primeiro(r.mDados.lista("tiposOuvidoria"), t -> Json.texto(t, "tipoSolicitacaoId").equals(Json.texto(s, "tipoSolicitacaoId"))) == null) {
            return Json.erro("Selecione o tipo de solicitação.");
        }
        if (Json.texto(s, "descricao").trim().length() < 40) {
            return Json.erro("Descreva a sua solicitação com pelo menos 40 caracteres.");
        }
        if (r.carteiraDaFamilia(Json.texto(s, "carteira")) == null) {
            return Json.erro("Carteirinha não pertence ao beneficiário logado.");
        }
        List<JsonObject> arquivos = Json.lista(s, "arquivos");
        if (arquivos.size() > 4) {
            return Json.erro("Anexe no máximo 4 arquivos.");
        }
        String protocolo = String.format("OUV-%d-%05d", LocalDateTime.now().getYear(), r.mDados.proximoId());
        JsonArray guardados = new JsonArray();
        for (JsonObject a : arquivos) {
            String conteudo = Json.texto(a, "file64");
            guardados.add(Json.obj("arquivoId", "A-" + r.mDados.proximoId(), "nome", Json.texto(a, "nome"), "mimeType", Json.texto(a, "mimeType"),
                    "tamanho", conteudo.length() * 3L / 4, "file64", conteudo));
        }
        JsonObject registro = Json.sem(s, "arquivos");
        registro.addProperty("pessoaId", r.mSessao.mPessoaId);
        registro.addProperty("protocoloAnterior", Json.texto(s, "protocolo"));
        registro.addProperty("protocolo", protocolo);
        registro.addProperty("data", Dados.agora());
        registro.addProperty("status", "Em análise");
        registro.add("arquivos", guardados);
        r.mDados.adiciona("ouvidoria", registro);
        return Json.ok(Json.obj("protocolo", protocolo), "Solicitação enviada à ouvidoria. Protocolo " + protocolo + ". O prazo de resposta é de até 7 dias úteis.");
    }

    // ---- server-defined forms (FormularioDinamicoEntity)

    private static JsonObject attr(long id, String codigo, String nome, int componente, String valor, boolean obrigatorio, boolean somenteLeitura,
                                   List<JsonObject> opcoes) {
        return Json.obj("attrId", id, "attrCode", codigo, "attrName", nome, "attrHint", nome, "screenComp", componente, "readOnly", somenteLeitura ? 1 : 0,
                "hidden", 0, "attrReq", obrigatorio ? 1 : 0, "attrValue", valor, "options", opcoes == null ? new ArrayList<>() : opcoes);
    }

    private static List<JsonObject> opcoes(List<String> nomes, List<Long> ids, String marcada) {
        List<JsonObject> l = new ArrayList<>();
        for (int i = 0; i < nomes.size(); i++) {
            l.add(Json.obj("optionId", ids.get(i), "optionName", nomes.get(i), "optionChecked", nomes.get(i).equals(marcada)));
        }
        return l;
    }

    private static final List<String> ESTADOS_CIVIS = List.of("Solteiro(a)", "Casado(a)", "Divorciado(a)", "Viúvo(a)", "União estável");

    private static List<JsonObject> formularioCadastro(Requisicao r) {
        JsonObject p = r.pessoa();
        JsonObject e = p.getAsJsonObject("endereco");
        String civil = Json.texto(p, "estadoCivil");
        String marcado = "";
        for (String ec : ESTADOS_CIVIS) {
            marcado = civil.length() > 4 && ec.startsWith(civil.substring(0, civil.length() - 1)) ? ec : marcado;
        }
        // Codes as the app reads them (phones by FONE/CELULAR); the address is one CEP field
        // (component 23) whose parts come back as extra attributes of the same attrId.
        return List.of(
                Json.obj("sectionId", 1, "sectionName", "Dados pessoais", "attrs", List.of(
                        attr(101, "NOME", "Nome", 1, Json.texto(p, "nome"), false, true, null),
                        attr(102, "CPF", "CPF", 1, Json.texto(p, "cpf"), false, true, null),
                        attr(103, "DT_NASC", "Data de nascimento", 1, Json.texto(p, "dtNasc"), false, true, null),
                        attr(104, "ESTADO_CIVIL", "Estado civil", 3, marcado.isEmpty() ? "" : String.valueOf(ESTADOS_CIVIS.indexOf(marcado) + 1), true, false,
                                opcoes(ESTADOS_CIVIS, List.of(1L, 2L, 3L, 4L, 5L), marcado)))),
                Json.obj("sectionId", 2, "sectionName", "Contato", "attrs", List.of(
                        attr(201, "EMAIL", "E-mail", 9, Json.texto(p, "email"), true, false, null),
                        attr(202, "CELULAR", "Celular", 2, Json.texto(p, "celular"), true, false, null),
                        attr(203, "TELEFONE", "Telefone fixo", 2, Json.texto(p, "telefone"), false, false, null))),
                Json.obj("sectionId", 3, "sectionName", "Endereço", "attrs", List.of(
                        attr(301, "CEP", "CEP", 23, Json.texto(e, "cep"), true, false, null))));
    }

    /** The posted answers by attribute code (or id when the code is empty). */
    private static Map<String, JsonObject> respostas(Requisicao r, List<JsonObject> formulario) {
        Map<String, String> codigos = new TreeMap<>();
        for (JsonObject secao : formulario) {
            for (JsonObject a : Json.lista(secao, "attrs")) {
                codigos.put(Json.texto(a, "attrId"), Json.texto(a, "attrCode"));
            }
        }
        Map<String, JsonObject> m = new TreeMap<>();
        for (JsonObject a : Json.lista(r.corpo(), "atributos")) {
            String codigo = Json.texto(a, "attrCode").isEmpty() ? codigos.getOrDefault(Json.texto(a, "attrId"), Json.texto(a, "attrId")) : Json.texto(a, "attrCode");
            m.put(codigo, a);
        }
        return m;
    }

    private static Object atualizaCadastro(Requisicao r) {
        Map<String, JsonObject> v = respostas(r, formularioCadastro(r));
        if (v.isEmpty()) {
            return Json.erro("Nenhum dado informado.");
        }
        JsonObject p = r.pessoa();
        if (v.containsKey("EMAIL") && !Json.texto(v.get("EMAIL"), "attrValue").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return Json.erro("E-mail inválido.");
        }
        if (v.containsKey("CELULAR") && Dados.digitos(Json.texto(v.get("CELULAR"), "attrValue")).length() < 10) {
            return Json.erro("Celular inválido. Informe o DDD e o número.");
        }
        List<String> alterados = new ArrayList<>();
        JsonObject e = p.getAsJsonObject("endereco");
        for (String campo : List.of("email", "celular", "telefone", "cep", "logradouro", "numero", "complemento", "bairro", "cidade", "uf")) {
            JsonObject dono = campo.matches("email|celular|telefone") ? p : e;
            JsonObject resposta = v.get(campo.toUpperCase(Locale.ROOT));
            String valor = resposta == null ? null : Json.texto(resposta, "attrValue");
            boolean digitos = campo.matches("celular|telefone|cep");
            if (valor != null && !(digitos ? Dados.digitos(valor).equals(Dados.digitos(Json.texto(dono, campo))) : valor.equals(Json.texto(dono, campo)))) {
                dono.addProperty(campo, valor);
                alterados.add(campo);
            }
        }
        if (v.containsKey("ESTADO_CIVIL")) {
            long opcao = Json.inteiro(v.get("ESTADO_CIVIL"), "optionId");
            if (opcao >= 1 && opcao <= ESTADOS_CIVIS.size() && !ESTADOS_CIVIS.get((int) opcao - 1).startsWith(Json.texto(p, "estadoCivil").replaceAll(".$", ""))) {
                p.addProperty("estadoCivil", ESTADOS_CIVIS.get((int) opcao - 1));
                alterados.add("estado civil");
            }
        }
        if (alterados.isEmpty()) {
            return Json.ok(null, "Nenhuma alteração nos seus dados.");
        }
        String protocolo = RotasAtendimento.novoProtocolo(r, "Atualização cadastral", "alterados: " + String.join(", ", alterados));
        return Json.ok(protocolo, "Dados atualizados com sucesso. Protocolo " + protocolo + ".");
    }

    private static List<JsonObject> formularioDebito(Requisicao r) {
        JsonObject atual = Json.primeiro(r.mDados.lista("debitosConta"), x -> Json.texto(x, "carteira").equals(r.carteira()));
        List<String> nomes = new ArrayList<>();
        List<Long> ids = new ArrayList<>();
        String banco = "";
        for (JsonObject b : r.mDados.lista("bancos")) {
            nomes.add(Json.texto(b, "codigo") + " - " + Json.texto(b, "descricao"));
            ids.add(Long.parseLong(Json.texto(b, "codigo")));
            banco = Json.texto(b, "codigo").equals(Json.texto(atual, "banco")) ? nomes.get(nomes.size() - 1) : banco;
        }
        return List.of(Json.obj("sectionId", 1, "sectionName", "Débito automático", "attrs", List.of(
                attr(401, "banco", "Banco", 3, atual == null ? "" : String.valueOf(Long.parseLong(Json.texto(atual, "banco"))), true, false, opcoes(nomes, ids, banco)),
                attr(402, "agencia", "Agência", 16, Json.texto(atual, "agencia"), true, false, null),
                attr(403, "conta", "Conta corrente", 16, Json.texto(atual, "conta"), true, false, null),
                attr(404, "digito", "Dígito", 2, Json.texto(atual, "digito"), true, false, null),
                attr(405, "titularConta", "Titular da conta", 1, Json.texto(r.pessoa(), "nome"), false, true, null),
                attr(406, "autorizacao", "Autorização", 11, "", true, false,
                        opcoes(List.of("Autorizo o débito automático das mensalidades na conta informada"), List.of(1L), atual == null ? "" : "Autorizo o débito automático das mensalidades na conta informada")))));
    }

    private static Object debitoConta(Requisicao r) {
        if (!Json.logico(r.mDados.carteira(r.carteira()), "titular")) {
            return Json.erro("Somente o titular do contrato pode cadastrar o débito em conta.");
        }
        Map<String, JsonObject> v = respostas(r, formularioDebito(r));
        long banco = v.containsKey("banco") ? Json.inteiro(v.get("banco"), "optionId") : 0;
        JsonObject b = Json.primeiro(r.mDados.lista("bancos"), x -> Long.parseLong(Json.texto(x, "codigo")) == banco);
        String agencia = v.containsKey("agencia") ? Dados.digitos(Json.texto(v.get("agencia"), "attrValue")) : "";
        String conta = v.containsKey("conta") ? Dados.digitos(Json.texto(v.get("conta"), "attrValue")) : "";
        String autorizou = v.containsKey("autorizacao") ? Json.texto(v.get("autorizacao"), "optionId") + Json.texto(v.get("autorizacao"), "attrValue") : "";
        if (b == null || agencia.length() < 3 || conta.length() < 3) {
            return Json.erro("Informe o banco, a agência e a conta.");
        }
        if (autorizou.isEmpty() || autorizou.equals("0") || autorizou.equals("-1")) {
            return Json.erro("É preciso autorizar o débito automático.");
        }
        JsonObject atual = Json.primeiro(r.mDados.lista("debitosConta"), x -> Json.texto(x, "carteira").equals(r.carteira()));
        if (atual != null) {
            r.mDados.remove("debitosConta", atual);
        }
        r.mDados.adiciona("debitosConta", Json.obj("carteira", r.carteira(), "banco", Json.texto(b, "codigo"), "agencia", agencia, "conta", conta,
                "digito", v.containsKey("digito") ? Json.texto(v.get("digito"), "attrValue") : "", "data", Dados.agora()));
        String protocolo = RotasAtendimento.novoProtocolo(r, "Débito em conta", Json.texto(b, "descricao") + " ag. " + agencia + " c/c " + conta);
        return Json.ok(protocolo, "Débito em conta cadastrado no " + Json.texto(b, "descricao") + ". Vale a partir do próximo boleto. Protocolo " + protocolo + ".");
    }
}
