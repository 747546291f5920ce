// Replacement of the operator's REST backend, for tests and the start command (not part of the app).
// Start: backend.BackendServer.start(), or run backend.BackendServer.
package backend;

import static backend.BackendServer.privada;
import static backend.BackendServer.publica;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Part of the backend replacement: start, session and navigation (jobs A1-A14): login and contract
 * switch, dashboard and its cards, version check, tutorial, notifications, terms (LGPD, RES,
 * consent, terms of use), account creation and passwords, satisfaction survey, device registration
 * and external service URLs.
 */
final class RotasSessao {

    private RotasSessao() {
    }

    static void registra() {
        publica("POST /Beneficiario/Logar", RotasSessao::logar);
        publica("GET /Beneficiario/Logout", r -> {
            if (r.mSessao != null) {
                r.mDados.encerra(r.mSessao.mToken);
                for (JsonObject disp : Json.filtra(r.mDados.lista("dispositivos"), x -> Json.inteiro(x, "pessoaId") == r.mSessao.mPessoaId)) {
                    disp.addProperty("pessoaId", 0);
                }
            }
            return Json.ok(null, "Você saiu do aplicativo.");
        });
        publica("GET /Beneficiario/Dashboard", r -> Json.ok(dashboard(r.mDados, null)));
        privada("GET /Beneficiario/Dashboard/cards", RotasSessao::card);
        publica("GET /Beneficiario/ValidarVersao", RotasSessao::validarVersao);
        publica("GET /Beneficiario/Tutorial", r -> Json.ok(r.mDados.lista("tutorial")));
        publica("GET /Imagens/{}", r -> imagem(r.mParametro));
        publica("POST /Push/PostRegistrarDevice", r -> {
            JsonObject disp = Json.primeiro(r.mDados.lista("dispositivos"), x -> Json.texto(x, "appToken").equals(r.c("appToken")));
            if (disp == null) {
                disp = r.mDados.adiciona("dispositivos", Json.obj("dispositivoId", r.mDados.proximoId(), "appToken", r.c("appToken")));
            }
            disp.addProperty("deviceToken", r.c("deviceToken"));
            disp.addProperty("pessoaId", r.mSessao == null ? 0 : r.mSessao.mPessoaId);
            return Json.ok(Json.texto(disp, "dispositivoId"), "Dispositivo registrado.");
        });
        publica("GET /Push/PublicKey", r -> Json.ok(Json.obj("publicPushKey", "BVV62-" + Integer.toHexString(Json.texto(r.mDados.coop(), "cnpj").hashCode()))));

        // notifications (the app sends these without the Proxy segment; both trees answer)
        privada("GET /Beneficiario/Notificacoes", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject n : notificacoes(r)) {
                l.add(Json.sem(n, "pessoaId"));
            }
            return Json.ok(l);
        });
        privada("POST /Beneficiario/PostNotificacaoLida", r -> marcaNotificacao(r, true));
        privada("POST /Beneficiario/PostNotificacaoNaoLida", r -> marcaNotificacao(r, false));
        privada("POST /Beneficiario/PostNotificacaoTodasLidas", r -> {
            List<Long> ids = new ArrayList<>();
            for (JsonObject n : notificacoes(r)) {
                if (!Json.logico(n, "lido")) {
                    n.addProperty("lido", true);
                    ids.add(Json.inteiro(n, "alertaId"));
                }
            }
            return Json.ok(ids, ids.size() + " notificações marcadas como lidas.");
        });

        // terms
        privada("GET /Beneficiario/AceitarTermoLGPD", r -> {
            long termo = r.qn("termoId");
            if (termo != Json.inteiro(r.mDados.coop().getAsJsonObject("termoLGPD"), "id")) {
                return Json.erro("Termo não encontrado.");
            }
            r.pessoa().addProperty("termoLGPDAceito", termo);
            r.pessoa().addProperty("dtAceiteLGPD", Dados.agora());
            return Json.ok(null, "Termo aceito.");
        });
        publica("GET /Download/TermoLGPD", r -> Pdf.arquivo("Política de Privacidade - versão "
                + Json.texto(r.mDados.coop().getAsJsonObject("termoLGPD"), "versao"), linhas(r.mDados, "politicaPrivacidadeLinhas")));
        publica("GET /Download/GetTermoUso", r -> r.q("tipo").equals("2")
                ? Pdf.arquivo("Termo de consentimento da biometria facial", linhas(r.mDados, "termoBiometriaLinhas"))
                : Pdf.arquivo("Termos de uso do aplicativo", linhas(r.mDados, "termoUsoLinhas")));
        privada("GET /Beneficiario/TermoLGPDAceito", RotasSessao::termoAceito);
        privada("POST /Beneficiario/Aceite", r -> {
            r.pessoa().addProperty("termoUsoAceito", true);
            return Json.obj("Result", 1, "Message", "Termos de uso aceitos.", "data", Json.obj("aceiteId", String.valueOf(r.mDados.proximoId())));
        });
        privada("POST /Beneficiario/AceitarTermoConsentimento", r -> aceite(r, "consentimentos"));
        privada("POST /Beneficiario/AceitarTermoBiometria", r -> aceite(r, "consentimentos"));
        privada("POST /Beneficiario/AceiteTermo", r -> aceite(r, "compartilhamentosAceitos"));
        privada("POST /RES/Validar", RotasSessao::resValidar);
        privada("POST /RES/AceitarTermo", r -> {
            if (r.c("ip").isEmpty()) {
                return Json.erro("Não foi possível identificar o endereço IP do aceite.");
            }
            r.pessoa().addProperty("termoRESAceito", true);
            r.pessoa().addProperty("ipAceiteRES", r.c("ip"));
            r.pessoa().addProperty("dtAceiteRES", Dados.agora());
            return Json.ok(RotasSaude.areasRES(r), "Termo aceito.");
        });

        // account and password
        publica("POST /Beneficiario/Cadastro/PostCadastrar", RotasSessao::cadastrar);
        publica("POST /Beneficiario/Cadastro/Cadastrar", RotasSessao::cadastrar);
        publica("GET /Beneficiario/Cadastro/ValidarCartaoOuCPF", RotasSessao::validarCartaoOuCpf);
        publica("POST /Beneficiario/Cadastro/ValidarEmail", r -> {
            JsonObject c = r.mDados.carteira(r.c("cartao"));
            JsonObject p = c == null ? null : r.mDados.pessoa(Json.inteiro(c, "pessoaId"));
            if (p == null) {
                return Json.erro("Carteirinha não encontrada.");
            }
            boolean outro = Json.primeiro(r.mDados.lista("pessoas"), x -> x != p && !Json.texto(x, "senha").isEmpty()
                    && Json.texto(x, "email").equalsIgnoreCase(r.c("email"))) != null;
            return Json.ok(Json.obj("status", outro ? "1" : "2"));
        });
        publica("POST /Beneficiario/RecuperarSenha", r -> {
            JsonObject p = pessoaPorLogin(r.mDados, r.c("login"));
            if (p == null || Json.texto(p, "senha").isEmpty()) {
                return Json.erro("Não encontramos um cadastro no aplicativo para este CPF.");
            }
            if (Json.texto(p, "email").isEmpty()) {
                return Json.erro("Não há e-mail cadastrado. Procure a central de atendimento.");
            }
            String provisoria = String.valueOf(100000 + r.mDados.proximoId() * 7919 % 900000);
            p.addProperty("senhaProvisoria", provisoria);
            r.mDados.adiciona("emails", Json.obj("para", Json.texto(p, "email"), "assunto", "Senha provisória", "texto", provisoria));
            return Json.ok(null, "Enviamos uma senha provisória para " + mascaraEmail(Json.texto(p, "email")) + ".");
        });
        privada("POST /Beneficiario/ResetarSenha", r -> {
            String senha = r.c("senha");
            if (senha.length() < 6) {
                return Json.erro("A nova senha deve ter pelo menos 6 caracteres.");
            }
            if (!senha.equals(r.c("senha2"))) {
                return Json.erro("As senhas informadas não conferem.");
            }
            r.pessoa().addProperty("senha", senha);
            r.pessoa().remove("senhaProvisoria");
            return Json.ok("", "Senha alterada com sucesso.");
        });
        privada("POST /Beneficiario/AlterarSenha", r -> {
            if (!senhaConfere(r.pessoa(), r.q("senhaAnterior"))) {
                return Json.erro("A senha atual não confere.");
            }
            if (r.q("novaSenha").length() < 6) {
                return Json.erro("A nova senha deve ter pelo menos 6 caracteres.");
            }
            r.pessoa().addProperty("senha", r.q("novaSenha"));
            return Json.ok(null, "Senha alterada com sucesso.");
        });

        privada("GET /Beneficiario/PesquisaSatisfacao", r -> {
            JsonObject pesquisa = r.mDados.mRaiz.getAsJsonObject("pesquisaSatisfacao");
            long id = Json.inteiro(pesquisa, "pesquisaId");
            boolean respondida = Json.primeiro(r.mDados.lista("respostasPesquisa"),
                    x -> Json.inteiro(x, "pessoaId") == r.mSessao.mPessoaId && Json.inteiro(x, "pesquisaId") == id) != null;
            return respondida ? Json.erro("Nenhuma pesquisa pendente.") : Json.ok(pesquisa);
        });
        privada("POST /Beneficiario/PostPesquisaSatisfacao", r -> {
            JsonObject resposta = r.corpo().deepCopy();
            resposta.remove("hashLogin");
            resposta.addProperty("pessoaId", r.mSessao.mPessoaId);
            resposta.addProperty("data", Dados.agora());
            r.mDados.adiciona("respostasPesquisa", resposta);
            return Json.ok(Json.logico(resposta, "cancelado") ? "cancelada" : "registrada", "Obrigado pela sua avaliação!");
        });
        privada("GET /URLExterna/URLExternaServico", r -> {
            JsonObject urls = r.mDados.coop().getAsJsonObject("urlsExternas");
            JsonObject url = urls.has(r.q("servicoId")) ? urls.getAsJsonObject(r.q("servicoId")) : null;
            if (url == null) {
                return Json.erro("Serviço sem endereço externo.");
            }
            return Json.ok(Json.obj("url", Json.texto(url, "url") + "?carteira=" + r.carteira() + "&token=" + r.mSessao.mToken,
                    "mimeType", Json.texto(url, "mimeType")));
        });
        publica("GET /Externo/{}", r -> {
            JsonObject url = null;
            for (Map.Entry<String, JsonElement> e : r.mDados.coop().getAsJsonObject("urlsExternas").entrySet()) {
                url = Json.texto(e.getValue().getAsJsonObject(), "url").endsWith("/" + r.mParametro) ? e.getValue().getAsJsonObject() : url;
            }
            String html = url == null || r.mSessao == null ? "<html><body><h3>Acesso expirado</h3></body></html>"
                    : "<html><body><h3>" + Json.texto(url, "titulo") + "</h3><p>" + Json.texto(url, "texto") + "</p><p>Carteirinha " + r.q("carteira")
                    + "</p></body></html>";
            return new BackendServer.Binario("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        });
    }

    // ---- login

    private static Object logar(Requisicao r) {
        Dados d = r.mDados;
        String login = Dados.digitos(r.c("login"));
        JsonObject cartao = login.length() == 11 ? null : d.carteira(login);
        JsonObject pessoa = cartao != null ? d.pessoa(Json.inteiro(cartao, "pessoaId")) : d.pessoaPorCpf(login);
        if (pessoa == null) {
            return Json.erro("CPF ou carteirinha não encontrados.");
        }
        if (Json.texto(pessoa, "senha").isEmpty()) {
            return Json.erro("Você ainda não tem cadastro no aplicativo. Toque em \"Cadastre-se\" para criar a sua senha.");
        }
        if (!senhaConfere(pessoa, r.c("senha"))) {
            return Json.erro("Senha inválida. Confira os dados e tente novamente.");
        }
        long pessoaId = Json.inteiro(pessoa, "pessoaId");
        String carteira = cartao != null ? Json.texto(cartao, "carteira") : d.carteiraDaPessoa(pessoaId, "");
        String token;
        if (!r.header("Authorization").replace("Bearer", "").trim().isEmpty()) {
            // Contract switch (Globals.updateLogin): the bearer's session moves to the chosen card.
            if (r.mSessao == null) {
                return Json.sessaoExpirada();
            }
            if (r.mSessao.mPessoaId != pessoaId) {
                return Json.erro("A carteirinha informada não pertence a este beneficiário.");
            }
            r.mSessao.mCarteira = carteira;
            token = r.mSessao.mToken;
        } else {
            token = d.novaSessao(pessoaId, carteira);
        }
        JsonObject dados = dadosLogin(d, d.sessao(token));
        if (!Json.logico(pessoa, "termoUsoAceito")) {
            return Json.resultado(97, Json.texto(d.mRaiz.getAsJsonObject("textos"), "termoUso"), dados);
        }
        return Json.ok(dados, "Login realizado com sucesso.");
    }

    static boolean senhaConfere(JsonObject pessoa, String senha) {
        return !senha.isEmpty() && (senha.equals(Json.texto(pessoa, "senha")) || senha.equals(Json.texto(pessoa, "senhaProvisoria")));
    }

    static JsonObject pessoaPorLogin(Dados d, String login) {
        JsonObject c = Dados.digitos(login).length() == 11 ? null : d.carteira(login);
        return c != null ? d.pessoa(Json.inteiro(c, "pessoaId")) : d.pessoaPorCpf(login);
    }

    /** LoginEntity.Data for a session. */
    static JsonObject dadosLogin(Dados d, Dados.Sessao s) {
        JsonObject p = d.pessoa(s.mPessoaId);
        JsonObject cartao = d.carteira(s.mCarteira);
        JsonObject coop = d.coop();
        JsonArray dependentes = new JsonArray();
        for (JsonObject c : d.familia(s)) {
            if (!Json.texto(c, "carteira").equals(s.mCarteira)) {
                JsonObject dp = d.pessoa(Json.inteiro(c, "pessoaId"));
                dependentes.add(Json.obj("carteira", Json.texto(c, "carteira"), "nome", Json.texto(dp, "nome"), "cpf", Json.texto(dp, "cpf"),
                        "dtNascimento", Json.texto(dp, "dtNasc"), "menor", Dados.idade(Json.texto(dp, "dtNasc")) < 18,
                        "titular", Json.logico(c, "titular"), "isentoBiometria", Json.texto(dp, "isentoBiometria")));
            }
        }
        JsonArray contratos = new JsonArray();
        for (JsonObject c : d.carteirasDaPessoa(s.mPessoaId)) {
            JsonObject contrato = d.contrato(Json.texto(c, "contrato"));
            contratos.add(Json.obj("carteira", Json.texto(c, "carteira"), "contratante", Json.texto(contrato, "contratante"),
                    "plano", Json.texto(d.plano(Json.texto(contrato, "planoId")), "nomePlano")));
        }
        boolean titular = Json.logico(cartao, "titular");
        return Json.obj("hashLogin", s.mToken, "pessoaId", s.mPessoaId, "coopId", Json.inteiro(coop, "coopId"),
                "carteira", s.mCarteira, "titularQrCode", titular ? qrCode(d, cartao) : "", "titular", titular ? 1 : 0,
                "dtNasc", Json.texto(p, "dtNasc"), "cpf", Json.texto(p, "cpf"), "nome", Json.texto(p, "nome"),
                "celular", Json.texto(p, "celular"), "email", Json.texto(p, "email"), "isentoBiometria", Json.texto(p, "isentoBiometria"),
                "logoUnimed", "", "nomeFantasiaUnimed", Json.texto(coop, "nomeFantasia"), "nomeLogoUnimed", Json.texto(coop, "nomeFantasia"),
                "irpf", RotasFinanceiro.anosIrpf(d, s.mCarteira).isEmpty() ? "N" : "S",
                "dependentes", dependentes, "contratos", contratos,
                "autorizacoes", Json.obj("totais", RotasAtendimento.totaisAutorizacoes(d, s)),
                "dashboard", dashboard(d, s));
    }

    /** The text of the card's QR code: number, name, plan and validity. */
    static String qrCode(Dados d, JsonObject cartao) {
        JsonObject p = d.pessoa(Json.inteiro(cartao, "pessoaId"));
        return Json.texto(cartao, "carteira") + "|" + Json.texto(p, "nome").toUpperCase(Dados.BRASIL) + "|"
                + Json.texto(d.planoDaCarteira(Json.texto(cartao, "carteira")), "registroAns") + "|" + Json.texto(cartao, "validade");
    }

    // ---- dashboard

    /** LoginEntity.Dashboard: the public one (no session) or the beneficiary's. */
    static JsonObject dashboard(Dados d, Dados.Sessao s) {
        JsonObject config = d.mRaiz.getAsJsonObject("dashboard");
        JsonObject plano = s == null ? null : d.planoDaCarteira(s.mCarteira);
        JsonArray servicos = new JsonArray();
        List<Long> ids = new ArrayList<>();
        for (JsonObject serv : d.lista("servicos")) {
            if (!Json.logico(serv, "odontologia") || s == null || Json.logico(plano, "odontologia")) {
                servicos.add(Json.campos(serv, "id", "nome", "formularioDefault", "exigeLogin"));
                ids.add(Json.inteiro(serv, "id"));
            }
        }
        JsonArray menus = new JsonArray();
        for (JsonElement linha : config.getAsJsonArray(s == null ? "publico" : "logado")) {
            JsonArray cards = new JsonArray();
            for (JsonElement card : linha.getAsJsonArray()) {
                if (ids.contains(Json.inteiro(card.getAsJsonObject(), "servicoId"))) {
                    cards.add(card.deepCopy());
                }
            }
            menus.add(Json.obj("cards", cards));
        }
        JsonObject dash = Json.obj("menusHorizontais", menus, "servicosMenu", servicos, "configServicos", d.mRaiz.get("configServicos").deepCopy(),
                "iconeNotificacao", true, "idTermoLGPD", 0, "idTermoExames", 0, "unimedNaoIntegrada", false, "msgSaudacao", "",
                "notificacao", Json.obj("qtdNotificacoes", "0"),
                "termoRES", Json.obj("exibirTermo", false, "termoAceito", false, "termo", ""));
        if (s == null) {
            return dash;
        }
        JsonObject p = d.pessoa(s.mPessoaId);
        long lgpd = Json.inteiro(d.coop().getAsJsonObject("termoLGPD"), "id");
        dash.addProperty("idTermoLGPD", Json.inteiro(p, "termoLGPDAceito") < lgpd ? lgpd : 0);
        dash.addProperty("idTermoExames", termoExamesPendente(d, s) ? Json.inteiro(d.coop().getAsJsonObject("termoExames"), "id") : 0);
        JsonObject contrato = d.contrato(Json.texto(d.carteira(s.mCarteira), "contrato"));
        dash.addProperty("unimedNaoIntegrada", Json.texto(contrato, "integrada").equals("false"));
        String primeiroNome = Json.texto(p, "nomeSocial").isEmpty() ? Json.texto(p, "nome").split(" ")[0] : Json.texto(p, "nomeSocial");
        dash.addProperty("msgSaudacao", String.format(Json.texto(d.coop(), "saudacao"), primeiroNome));
        long naoLidas = Json.filtra(d.lista("notificacoes"), n -> Json.inteiro(n, "pessoaId") == s.mPessoaId && !Json.logico(n, "lido")).size();
        dash.add("notificacao", Json.obj("qtdNotificacoes", String.valueOf(naoLidas)));
        boolean res = Json.logico(p, "termoRESAceito");
        dash.add("termoRES", Json.obj("exibirTermo", !res, "termoAceito", res, "termo", Json.texto(d.mRaiz.getAsJsonObject("textos"), "termoRES")));
        return dash;
    }

    /** The exam-results consent (type 3) of the logged-in card is still to be given. */
    private static boolean termoExamesPendente(Dados d, Dados.Sessao s) {
        return consentimento(d, s.mCarteira, 3) == null;
    }

    static JsonObject consentimento(Dados d, String carteira, long tipo) {
        return Json.primeiro(d.lista("consentimentos"), x -> Dados.digitos(Json.texto(x, "carteira")).equals(Dados.digitos(carteira))
                && Json.inteiro(x, "tipo") == tipo);
    }

    /** GET /Beneficiario/Dashboard/cards?servicoId: the live content of one card. */
    private static Object card(Requisicao r) {
        long servico = r.qn("servicoId");
        JsonObject modelo = null;
        for (JsonElement linha : r.mDados.mRaiz.getAsJsonObject("dashboard").getAsJsonArray("logado")) {
            for (JsonElement c : linha.getAsJsonArray()) {
                if (Json.inteiro(c.getAsJsonObject(), "servicoId") == servico) {
                    modelo = c.getAsJsonObject().deepCopy();
                }
            }
        }
        if (modelo == null) {
            return Json.erro("Card não encontrado.");
        }
        String[] valorDetalhe;
        if (servico == 2001) {
            valorDetalhe = RotasFinanceiro.cardBoleto(r);
        } else if (servico == 2020) {
            valorDetalhe = RotasAtendimento.cardConsulta(r);
        } else if (servico == 2008) {
            valorDetalhe = RotasAtendimento.cardAutorizacoes(r);
        } else {
            valorDetalhe = new String[]{Json.texto(modelo.getAsJsonArray("itens").get(1).getAsJsonObject(), "valor"),
                    Json.texto(modelo.getAsJsonArray("itens").get(2).getAsJsonObject(), "valor")};
        }
        if (valorDetalhe == null) {
            return Json.ok(new JsonArray());
        }
        JsonArray itens = modelo.getAsJsonArray("itens");
        itens.get(1).getAsJsonObject().addProperty("valor", valorDetalhe[0]);
        itens.get(2).getAsJsonObject().addProperty("valor", valorDetalhe[1]);
        modelo.addProperty("carregar", 0);
        JsonArray lista = new JsonArray();
        lista.add(modelo);
        return Json.ok(lista);
    }

    /** Result 1 when the app's version reaches the minimum, else the forced-update alert. */
    private static Object validarVersao(Requisicao r) {
        String minima = Json.texto(r.mDados.coop(), "versaoMinima");
        if (comparaVersao(r.q("appVersion"), minima) >= 0) {
            return Json.ok(null, "Versão atualizada.");
        }
        JsonObject aviso = r.mDados.coop().getAsJsonObject("avisoVersao");
        JsonObject alerta = Json.obj("presentationType", 2, "fullScreenData", Json.obj(
                "title", Json.texto(aviso, "titulo"), "message", Json.texto(aviso, "texto").replace("{versao}", minima),
                "okTitle", "Atualizar", "image", 0,
                "navigation", Json.obj("id", 2510, "name", "Atualizar", "navId", Json.texto(r.mDados.coop(), "urlLoja"))));
        JsonObject resposta = Json.erro("Atualização obrigatória.");
        resposta.add("AlertData", alerta);
        return resposta;
    }

    static int comparaVersao(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int vx = i < x.length ? numero(x[i]) : 0;
            int vy = i < y.length ? numero(y[i]) : 0;
            if (vx != vy) {
                return Integer.compare(vx, vy);
            }
        }
        return 0;
    }

    private static int numero(String s) {
        String d = Dados.digitos(s);
        return d.isEmpty() ? 0 : Integer.parseInt(d);
    }

    /** A small PNG for the tutorial pictures, one colour per name. */
    private static Object imagem(String nome) throws Exception {
        BufferedImage img = new BufferedImage(120, 200, BufferedImage.TYPE_INT_RGB);
        Color cor = new Color(nome.hashCode() & 0x7f7f7f | 0x303030);
        for (int x = 0; x < img.getWidth(); x++) {
            for (int y = 0; y < img.getHeight(); y++) {
                img.setRGB(x, y, cor.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new BackendServer.Binario("image/png", out.toByteArray());
    }

    // ---- notifications

    private static List<JsonObject> notificacoes(Requisicao r) {
        List<JsonObject> l = Json.filtra(r.mDados.lista("notificacoes"), n -> Json.inteiro(n, "pessoaId") == r.mSessao.mPessoaId);
        l.sort((a, b) -> Dados.dataHora(Json.texto(b, "data")).compareTo(Dados.dataHora(Json.texto(a, "data"))));
        return l;
    }

    private static Object marcaNotificacao(Requisicao r, boolean lido) {
        long id = Json.inteiro(r.corpo(), "alertaId");
        JsonObject n = Json.primeiro(notificacoes(r), x -> Json.inteiro(x, "alertaId") == id);
        if (n == null) {
            return Json.erro("Notificação não encontrada.");
        }
        n.addProperty("lido", lido);
        return Json.ok(null, lido ? "Notificação marcada como lida." : "Notificação marcada como não lida.");
    }

    // ---- terms

    static List<String> linhas(Dados d, String nome) {
        List<String> l = new ArrayList<>();
        for (JsonElement e : d.mRaiz.getAsJsonObject("textos").getAsJsonArray(nome)) {
            l.add(e.getAsString());
        }
        return l;
    }

    /** TermoAceitoEntity: the accepted privacy policy, or a card's consent of the given type. */
    private static Object termoAceito(Requisicao r) {
        Dados d = r.mDados;
        if (r.q("tipo").isEmpty()) {
            long aceito = Json.inteiro(r.pessoa(), "termoLGPDAceito");
            if (aceito == 0) {
                return Json.erro("Você ainda não aceitou a política de privacidade.");
            }
            List<String> linhas = new ArrayList<>(linhas(d, "politicaPrivacidadeLinhas"));
            linhas.add("");
            linhas.add("Aceite registrado por " + Json.texto(r.pessoa(), "nome") + ", CPF " + Json.texto(r.pessoa(), "cpf") + ".");
            String versao = aceito == Json.inteiro(d.coop().getAsJsonObject("termoLGPD"), "id")
                    ? Json.texto(d.coop().getAsJsonObject("termoLGPD"), "versao") : aceito + ".0";
            return Json.ok(Json.obj("versao", versao, "pdf", Pdf.base64("Política de Privacidade - versão " + versao, linhas)));
        }
        String carteira = r.carteiraDaFamilia(r.q("carteira"));
        if (carteira == null) {
            return Json.erro("Carteirinha não pertence ao beneficiário.");
        }
        long tipo = r.qn("tipo");
        JsonObject aceite = consentimento(d, carteira, tipo);
        if (aceite == null) {
            return Json.ok(Json.obj("versao", "", "pdf", ""), "Termo ainda não aceito.");
        }
        List<String> linhas = new ArrayList<>(linhas(d, tipo == 2 ? "termoBiometriaLinhas" : "termoExamesLinhas"));
        linhas.addAll(Arrays.asList("", "Beneficiário: " + carteira, "Responsável: " + Json.texto(aceite, "nomeResp") + " - CPF " + Json.texto(aceite, "cpfResp"),
                "Aceite em " + Json.texto(aceite, "data")));
        return Json.ok(Json.obj("versao", Dados.dataHora(Json.texto(aceite, "data")).format(Dados.DATA), "pdf", Pdf.base64("Termo de consentimento", linhas)));
    }

    /** Stores (or, with revogado=1, revokes) a consent given for a card. */
    private static Object aceite(Requisicao r, String lista) {
        String carteira = r.carteiraDaFamilia(r.c("carteira"));
        if (carteira == null) {
            return Json.erro("Carteirinha não pertence ao beneficiário.");
        }
        long tipo = Json.inteiro(r.corpo(), "tipo");
        JsonObject existente = Json.primeiro(r.mDados.lista(lista), x -> Json.texto(x, "carteira").equals(carteira) && Json.inteiro(x, "tipo") == tipo);
        if (Json.inteiro(r.corpo(), "revogado") == 1) {
            if (existente == null) {
                return Json.erro("Não há consentimento a revogar.");
            }
            r.mDados.remove(lista, existente);
            return Json.obj("Result", 1, "Message", "Consentimento revogado.", "data", Json.obj("aceiteId", Json.texto(existente, "aceiteId")));
        }
        JsonObject titularCarteira = r.mDados.pessoa(Json.inteiro(r.mDados.carteira(carteira), "pessoaId"));
        if (tipo != 999 && Dados.idade(Json.texto(titularCarteira, "dtNasc")) < 18
                && (r.c("nomeResp").isEmpty() || Dados.digitos(r.c("cpfResp")).length() != 11)) {
            return Json.erro("Informe o nome e o CPF do responsável.");
        }
        if (existente != null) {
            r.mDados.remove(lista, existente);
        }
        JsonObject registro = Json.obj("aceiteId", String.valueOf(r.mDados.proximoId()), "carteira", carteira, "tipo", tipo,
                "nomeResp", r.c("nomeResp"), "cpfResp", r.c("cpfResp"), "dataNascimentoResp", r.c("dataNascimentoResp"),
                "versao", Json.texto(r.mDados.coop().getAsJsonObject(tipo == 2 ? "termoBiometria" : "termoExames"), "versao"), "data", Dados.agora(),
                "pessoaId", r.mSessao.mPessoaId);
        r.mDados.adiciona(lista, registro);
        return Json.obj("Result", 1, "Message", "Consentimento registrado.", "data", Json.obj("aceiteId", Json.texto(registro, "aceiteId")));
    }

    /** RESValidarEntity: with an empty password only the term state; else the RES password is checked. */
    private static Object resValidar(Requisicao r) {
        JsonObject p = r.pessoa();
        String senha = r.c("senha");
        if (!senha.isEmpty() && !senha.equals(Json.texto(p, "resSenha"))) {
            return Json.erro("Senha do Registro Eletrônico de Saúde inválida.");
        }
        boolean aceito = Json.logico(p, "termoRESAceito");
        return Json.ok(Json.obj("termoAceito", aceito ? "S" : "N", "termo", Json.texto(r.mDados.mRaiz.getAsJsonObject("textos"), "termoRES"),
                "itens", aceito ? RotasSaude.areasRES(r) : new JsonArray()));
    }

    // ---- account

    /** Creates the app account (password and e-mail) of a beneficiary found by CPF and birth date. */
    private static Object cadastrar(Requisicao r) {
        JsonObject p = pessoaPorLogin(r.mDados, r.c("login"));
        if (p == null) {
            return Json.erro("CPF ou carteirinha não encontrados entre os beneficiários da cooperativa.");
        }
        if (!Json.texto(p, "senha").isEmpty()) {
            return Json.resultado(0, "Este CPF já possui cadastro no aplicativo. Use a opção \"Esqueci minha senha\".", "1");
        }
        if (!r.c("dataNascimento").isEmpty() && !r.c("dataNascimento").equals(Json.texto(p, "dtNasc"))) {
            return Json.erro("A data de nascimento não confere com o cadastro.");
        }
        if (Dados.idade(Json.texto(p, "dtNasc")) < 18) {
            return Json.erro("O cadastro de menores de idade deve ser feito pelo titular.");
        }
        if (r.c("senha").length() < 6) {
            return Json.erro("A senha deve ter pelo menos 6 caracteres.");
        }
        if (!r.c("email").contains("@")) {
            return Json.erro("Informe um e-mail válido.");
        }
        p.addProperty("senha", r.c("senha"));
        p.addProperty("email", r.c("email"));
        return Json.ok("2", "Cadastro realizado com sucesso! Use o seu CPF e a senha criada para entrar.");
    }

    private static Object validarCartaoOuCpf(Requisicao r) {
        JsonObject p = pessoaPorLogin(r.mDados, r.q("cartaoOuCPF"));
        if (p == null) {
            return Json.erro("CPF ou carteirinha não encontrados.");
        }
        JsonArray cartoes = new JsonArray();
        for (JsonObject c : r.mDados.carteirasDaPessoa(Json.inteiro(p, "pessoaId"))) {
            cartoes.add(Json.obj("carteirinha", Json.texto(c, "carteira"), "nomeBeneficiario", Json.texto(p, "nome")));
        }
        return Json.ok(Json.obj("cartoes", cartoes));
    }

    private static String mascaraEmail(String email) {
        int arroba = email.indexOf('@');
        return arroba <= 1 ? email : email.charAt(0) + "***" + email.substring(arroba);
    }
}
