/*
 * Gives screens short methods that start asynchronous REST calls through a Retrofit 1
 * ServiceInterface. Most public methods build the bearer argument ("Bearer " plus a token), add
 * the fixed leading values and pass the caller's Callback to a single generated proxy method, then
 * return at once with nothing. The constructor builds four proxies that differ only in base path
 * and HTTP client, and each wrapper picks one: the 60-second proxy for most, the 120-second one
 * for consultarHorarios, the push one for postRegistrarDevice, and the one without the Proxy path
 * segment for notification, autocomplete, plan and some guide and term calls. Shared state is read
 * from Globals when each call is made (the cooperative ID, hashLogin, currentMatricula and
 * mLogin.Data), so those fields must be set before a wrapper that reads them runs. Nothing here
 * retries, caches or looks at responses; results and errors go only to the caller's Callback.
 */
package br.com.drametec.app.hml.sync;

import android.text.TextUtils;

import br.com.drametec.app.hml.entity.AceiteEntity;
import br.com.drametec.app.hml.entity.AgendaAnteriorEntity;
import br.com.drametec.app.hml.entity.AgendamentoEspecialidadeEntity;
import br.com.drametec.app.hml.entity.AgendamentoPrestador;
import br.com.drametec.app.hml.entity.AreaCoberturaEntity;
import br.com.drametec.app.hml.entity.AtualizacaoCadastralResponseEntity;
import br.com.drametec.app.hml.entity.AutocuidadoBiometricosEntity;
import br.com.drametec.app.hml.entity.AutorizacaoEntity;
import br.com.drametec.app.hml.entity.BairroEntity;
import br.com.drametec.app.hml.entity.BancoEntity;
import br.com.drametec.app.hml.entity.BiodocAtualizarEntity;
import br.com.drametec.app.hml.entity.BiodocCadastrarEntity;
import br.com.drametec.app.hml.entity.BiodocExcluirEntity;
import br.com.drametec.app.hml.entity.CEPAutocompletarEntity;
import br.com.drametec.app.hml.entity.CanaisAtendimentoEntity;
import br.com.drametec.app.hml.entity.CardEntity;
import br.com.drametec.app.hml.entity.CarteiraCompartilhadaEntity;
import br.com.drametec.app.hml.entity.CarteiraEntity;
import br.com.drametec.app.hml.entity.CarteiraOdontoEntity;
import br.com.drametec.app.hml.entity.CarteiraTokenEntity;
import br.com.drametec.app.hml.entity.CarteiraVersoEntity;
import br.com.drametec.app.hml.entity.ChatEntity;
import br.com.drametec.app.hml.entity.CidadeIBGEEntity;
import br.com.drametec.app.hml.entity.CompartilharCarteiraEntity;
import br.com.drametec.app.hml.entity.ContatoEntity;
import br.com.drametec.app.hml.entity.CoparticipacaoEntity;
import br.com.drametec.app.hml.entity.DashboardEntity;
import br.com.drametec.app.hml.entity.ExameHistoricoEntity;
import br.com.drametec.app.hml.entity.ExamesEntity;
import br.com.drametec.app.hml.entity.ExamesGuiaEntity;
import br.com.drametec.app.hml.entity.ExtratoEntity;
import br.com.drametec.app.hml.entity.FaleConoscoAssuntoEntity;
import br.com.drametec.app.hml.entity.FaleConoscoTipoEntity;
import br.com.drametec.app.hml.entity.FaleConoscoValidaTelefoneEntity;
import br.com.drametec.app.hml.entity.FormularioDinamicoEntity;
import br.com.drametec.app.hml.entity.GetValidaCpfCarteiraEntity;
import br.com.drametec.app.hml.entity.GuiaConsultaEntity;
import br.com.drametec.app.hml.entity.GuiaConsultaRequestEntity;
import br.com.drametec.app.hml.entity.GuiaConsultaResponseEntity;
import br.com.drametec.app.hml.entity.GuiaMedicoEntity;
import br.com.drametec.app.hml.entity.GuiaMedicoReportarErroV3Entity;
import br.com.drametec.app.hml.entity.GuiaMedicoV3Entity;
import br.com.drametec.app.hml.entity.GuiaPlanosAtendidosEntity;
import br.com.drametec.app.hml.entity.GuiaReportarErroEntity;
import br.com.drametec.app.hml.entity.GuiaValidacaoEntity;
import br.com.drametec.app.hml.entity.HistoricoAgendamentoEntity;
import br.com.drametec.app.hml.entity.HistoricoBiometriaPeriodoEntity;
import br.com.drametec.app.hml.entity.HorariosConsultaEntity;
import br.com.drametec.app.hml.entity.IRPFAnoBaseEntity;
import br.com.drametec.app.hml.entity.IRPFEntity;
import br.com.drametec.app.hml.entity.ImagemPrincipalEntity;
import br.com.drametec.app.hml.entity.IniciarChatEntity;
import br.com.drametec.app.hml.entity.ListaCarteirasEntity;
import br.com.drametec.app.hml.entity.LocaisAtendimentoEntity;
import br.com.drametec.app.hml.entity.LoginEntity;
import br.com.drametec.app.hml.entity.LogoutEntity;
import br.com.drametec.app.hml.entity.NoticiaEntity;
import br.com.drametec.app.hml.entity.NotificacaoResponseEntity;
import br.com.drametec.app.hml.entity.NotificacoesEntity;
import br.com.drametec.app.hml.entity.OuvidoriaEntity;
import br.com.drametec.app.hml.entity.PDFEntity;
import br.com.drametec.app.hml.entity.PerfilSaudeDashboardEntity;
import br.com.drametec.app.hml.entity.PerfilSaudeEntity;
import br.com.drametec.app.hml.entity.PeriodoEntity;
import br.com.drametec.app.hml.entity.PesquisaSatisfacaoEntity;
import br.com.drametec.app.hml.entity.PlanoBeneficiarioEntity;
import br.com.drametec.app.hml.entity.PlanoEntity;
import br.com.drametec.app.hml.entity.PostAgendarConsultaEntity;
import br.com.drametec.app.hml.entity.PostCadastrarEntity;
import br.com.drametec.app.hml.entity.PostCancelarConsultaEntity;
import br.com.drametec.app.hml.entity.PostChatEntity;
import br.com.drametec.app.hml.entity.PostChatOfflineEntity;
import br.com.drametec.app.hml.entity.PostChatOfflineRespEntity;
import br.com.drametec.app.hml.entity.PostConfirmarConsultaEntity;
import br.com.drametec.app.hml.entity.PostEncerrarChatEntity;
import br.com.drametec.app.hml.entity.PostFaleConoscoUnimedEntity;
import br.com.drametec.app.hml.entity.PostFormSemIntegracaoEntity;
import br.com.drametec.app.hml.entity.PostHistoricoBiometricoEntity;
import br.com.drametec.app.hml.entity.PostNotificacoesLerTodas;
import br.com.drametec.app.hml.entity.PostOkEntity;
import br.com.drametec.app.hml.entity.PostQuestionarioBiometricoEntity;
import br.com.drametec.app.hml.entity.PostRegistrarDeviceEntity;
import br.com.drametec.app.hml.entity.PostResponseStringEntity;
import br.com.drametec.app.hml.entity.PostSubstituirConsultaEntity;
import br.com.drametec.app.hml.entity.PostValidaEmailEntity;
import br.com.drametec.app.hml.entity.PrescricaoEntity;
import br.com.drametec.app.hml.entity.ProcedimentoEntity;
import br.com.drametec.app.hml.entity.ProtocoloEntity;
import br.com.drametec.app.hml.entity.PublicKeyEntity;
import br.com.drametec.app.hml.entity.RESDetalheItensEntity;
import br.com.drametec.app.hml.entity.RESTermoAceiteEntity;
import br.com.drametec.app.hml.entity.RESValidarEntity;
import br.com.drametec.app.hml.entity.RecuperarSenhaEntity;
import br.com.drametec.app.hml.entity.ReembolsoEntity;
import br.com.drametec.app.hml.entity.RemocaoEntity;
import br.com.drametec.app.hml.entity.RemoveCompartilhamentoCarteiraEntity;
import br.com.drametec.app.hml.entity.ResetarSenhaEntity;
import br.com.drametec.app.hml.entity.ResultadoExameEntity;
import br.com.drametec.app.hml.entity.ResultadoExameImagemEntity;
import br.com.drametec.app.hml.entity.ResultadoExamePDFEntity;
import br.com.drametec.app.hml.entity.SegundaViaMotivoEntity;
import br.com.drametec.app.hml.entity.SimuladorPlanoEntity;
import br.com.drametec.app.hml.entity.SimuladorValorEntity;
import br.com.drametec.app.hml.entity.SolicitacaoConsultaCancelarEntity;
import br.com.drametec.app.hml.entity.SolicitacaoConsultaCidadeEntity;
import br.com.drametec.app.hml.entity.SolicitacaoConsultaEntity;
import br.com.drametec.app.hml.entity.SolicitacaoConsultaEspecialidadeEntity;
import br.com.drametec.app.hml.entity.SolicitacaoConsultaHorarioEntity;
import br.com.drametec.app.hml.entity.SolicitacaoConsultaKanbanEntity;
import br.com.drametec.app.hml.entity.SolicitacaoConsultaLoginEntity;
import br.com.drametec.app.hml.entity.SolicitacaoConsultaPropostaEntity;
import br.com.drametec.app.hml.entity.TermoAceitoEntity;
import br.com.drametec.app.hml.entity.TipoPrestadorEntity;
import br.com.drametec.app.hml.entity.TituloEntity;
import br.com.drametec.app.hml.entity.TutorialEntity;
import br.com.drametec.app.hml.entity.URLExternaEntity;
import br.com.drametec.app.hml.entity.UnimedEntity;
import br.com.drametec.app.hml.entity.UnimedMaisProximaEntity;
import br.com.drametec.app.hml.entity.UrgenciaEntity;
import br.com.drametec.app.hml.entity.ValidaCartaoCpfEntity;
import br.com.drametec.app.hml.entity.ValidaVersaoEntity;
import br.com.drametec.app.hml.entity.ViverBemDetalheEntity;
import br.com.drametec.app.hml.entity.ViverBemEntity;
import br.com.drametec.app.hml.helper.Globals;

import com.jakewharton.retrofit.Ok3Client;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit.Callback;
import retrofit.RestAdapter;

/**
 * Keeps no per-request state besides the four proxies, so one instance can serve many calls.
 * Wrappers that read Globals do so at call time, so a new hashLogin or login entity is used by the
 * next call without building a new SyncService.
 */
public class SyncService {

    /**
     * Proxy on the base that includes the Proxy path segment, backed by the 60-second OkHttp3
     * client; nearly every wrapper below sends its request through it.
     */
    private ServiceInterface mWebService;
    /**
     * Same base path as mWebService, but its client allows 120 seconds for connect, write and
     * read; consultarHorarios is the only wrapper that uses it.
     */
    private ServiceInterface mWebServiceMoreTimeout;
    /**
     * Same base path, but its adapter gets no setClient call, so Retrofit's default client and
     * that client's own timeouts apply; postRegistrarDevice is the only wrapper that uses it.
     */
    private ServiceInterface mWebServicePush;
    /**
     * Proxy on the base without the Proxy path segment, also on Retrofit's default client;
     * notifications, autocomplete, plans by beneficiary, the tipo-based getGuiaMedico and one
     * getTermoLGPDAceito overload go through it.
     */
    private ServiceInterface mWebServiceSemProxy;

    /**
     * Builds all four proxies at construction time, so a single instance is enough for the whole
     * app. RestAdapter.create returns dynamic proxies. In Retrofit 1 on Android, a method that
     * takes a Callback runs the request on a background executor and calls success or failure on
     * the main thread, so callers get control back right away.
     */
    public SyncService(Globals app){

        // followSslRedirects(false) stops OkHttp from following a redirect that switches between
        // HTTPS and HTTP; such a response is handed back as is. Each of the three timeouts is 60
        // seconds, so a stalled connect, upload or read fails with an error delivered to the
        // Callback and does not hang.
        OkHttpClient client = new OkHttpClient.Builder()
                .followSslRedirects(false)
                .connectTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();

        // LogLevel.NONE keeps requests and responses, including the bearer tokens built below, out
        // of the log. Ok3Client adapts the OkHttp3 client to the Client interface that Retrofit 1
        // expects.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint("https://api.example/apps-new/Proxy/api/")
                .setClient(new  Ok3Client(client))
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .build();

        // ServiceInterface is created the same way on all four adapters, so every proxy method can
        // be called on every field; the field a wrapper picks decides only base path and client
        // settings.
        mWebService = restAdapter.create(ServiceInterface.class);



        //Serviços com mais timeout
        OkHttpClient clientMoreTimeout = new OkHttpClient.Builder()
                .followSslRedirects(false)
                .connectTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .build();

        // Copies the first adapter (same base path, same redirect rule, logging off) and changes
        // only the timeouts, which are doubled to 120 seconds.
        RestAdapter restAdapterMoreTimeout = new RestAdapter.Builder()
                .setEndpoint("https://api.example/apps-new/Proxy/api/")
                .setClient(new  Ok3Client(clientMoreTimeout))
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .build();

        mWebServiceMoreTimeout = restAdapterMoreTimeout.create(ServiceInterface.class);



        // No setClient here, unlike the two adapters above, so neither the 60-second timeouts nor
        // followSslRedirects(false) apply to requests sent through mWebServicePush.
        RestAdapter restAdapterPush = new RestAdapter.Builder()
                .setEndpoint("https://api.example/apps-new/Proxy/api/")
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .build();

        mWebServicePush = restAdapterPush.create(ServiceInterface.class);

        // Uses the base without the Proxy path segment and, like the push adapter, sets no client.
        RestAdapter restAdapterSemAccessToken = new RestAdapter.Builder()
                .setEndpoint("https://api.example/apps-new/api/")
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .build();

        mWebServiceSemProxy = restAdapterSemAccessToken.create(ServiceInterface.class);

    }

    /**
     * Unlike login below, sends "Bearer " plus the current token, and both overloads take
     * cooperativaID from the caller rather than from Globals. Java string concatenation turns a
     * null token into "Bearer null", which is sent as is.
     */
    public void updateLogin(String token, long cooperativaID, LoginEntity.Request request, Callback<LoginEntity> callback){
        mWebService.login("Bearer "+token, 2, cooperativaID, request, callback);
    }
    /**
     * Sends an empty string as the bearer argument, so no earlier token is needed; the request
     * body goes to the proxy unchanged.
     */
    public void login(long cooperativaID, LoginEntity.Request request, Callback<LoginEntity> callback){
        mWebService.login("", 2, cooperativaID, request, callback);
    }
    /**
     * Sends the token twice, once inside the bearer argument and once as a plain parameter, a
     * pattern most token-taking wrappers below follow. count stays a string and is not parsed
     * here.
     */
    public void contatos(String token, String count, Callback<ContatoEntity> callback){

        mWebService.contatos("Bearer "+token, 2, Globals.getCooperativaID(), token, count, callback);
    }
    /**
     * cidade and bairro are forwarded as given; nothing here turns null or empty filters into
     * defaults.
     */
    public void guiaMedicoEspecialidade(String token, String cidade, String bairro, Callback<GuiaMedicoEntity> callback){
        mWebService.guiaMedicoEspecialidades("Bearer " + token, 2, Globals.getCooperativaID(), token, cidade, bairro, callback);
    }
    public void guiaMedicoAreasAtuacao(String token, String cidade, String bairro, Callback<GuiaMedicoEntity> callback){
        mWebService.guiaMedicoAreasAtuacao("Bearer " + token, 2, Globals.getCooperativaID(), token, cidade, bairro, callback);
    }
    /**
     * Takes estado as its first filter where the two methods above take cidade, and sends it in
     * the same position.
     */
    public void guiaMedicoCidade(String token, String estado, String bairro, Callback<GuiaMedicoEntity> callback){
        mWebService.guiaMedicoCidades("Bearer "+token, 2, Globals.getCooperativaID(), token, estado, bairro, callback);
    }
    /**
     * Returns BairroEntity rather than GuiaMedicoEntity; cidade and especialidade go to the proxy
     * in signature order.
     */
    public void guiaMedicoBairro(String token, String cidade, String especialidade, Callback<BairroEntity> callback){
        mWebService.guiaMedicoBairro("Bearer " + token, 2, Globals.getCooperativaID(), token, cidade, especialidade, callback);
    }
    /**
     * The proxy gets cidade, especialidade, bairro in that order, which matches this signature;
     * the guia-medico specialty method above takes only cidade and bairro.
     */
    public void redeCredenciadaEspecialidade(String token, String cidade, String especialidade, String bairro, Callback<GuiaMedicoEntity> callback){
        mWebService.redeCredenciadaEspecialidades("Bearer " + token, 2, Globals.getCooperativaID(), token, cidade, especialidade, bairro, callback);
    }
    public void redeCredenciadaCidade(String token, String estado, String bairro, Callback<GuiaMedicoEntity> callback){
        mWebService.redeCredenciadaCidades("Bearer "+token, 2, Globals.getCooperativaID(), token, estado, bairro, callback);
    }
    /**
     * Mirrors guiaMedicoBairro against the network endpoint, with the same argument order and the
     * same BairroEntity result.
     */
    public void redeCredenciadaBairro(String token, String cidade, String especialidade, Callback<BairroEntity> callback){
        mWebService.redeCredenciadaBairro("Bearer " + token, 2, Globals.getCooperativaID(), token, cidade, especialidade, callback);
    }

    public void redeCredenciadaTipoPrestador(String token, Callback<TipoPrestadorEntity> callback){
        mWebService.redeCredenciadaTiposPrestador("Bearer " + token, 2, Globals.getCooperativaID(), token, callback);
    }

    /**
     * type 0 selects the medical-guide search and any other value, negative ones included, selects
     * the network search. The two branches use different arguments: matricula is sent only when
     * type is 0 and nomePrestador only otherwise. The network branch also puts nomePrestador
     * first, so for type 1 the order is nomePrestador, cidade, bairro, especialidade, count.
     */
    public void consultaGuia(int type, String token, String cidade, String bairro, String especialidade, String matricula, String nomePrestador, String count, Callback<GuiaConsultaEntity> callback){
        if(type == 0)
            mWebService.consultaGuiaMedico("Bearer " + token, 2, Globals.getCooperativaID(), token, cidade, bairro, especialidade, matricula, count, callback);
        else
            mWebService.consultaRedeCredenciada("Bearer " + token, 2, Globals.getCooperativaID(), token, nomePrestador, cidade, bairro, especialidade, count, callback);
    }
    /**
     * Routes on type the same way as consultaGuia and adds agenda after count in both branches;
     * the argument that goes unused in each branch is the same as there.
     */
    public void consultaGuiaAgenda(int type, String token, String cidade, String bairro, String especialidade, String matricula, String nomePrestador, String count, String agenda, Callback<GuiaConsultaEntity> callback){
        if(type == 0)
            mWebService.consultaGuiaMedicoAgenda("Bearer " + token, 2, Globals.getCooperativaID(), token, cidade, bairro, especialidade, matricula, count, agenda, callback);
        else
            mWebService.consultaRedeCredenciadaAgenda("Bearer " + token, 2, Globals.getCooperativaID(), token, nomePrestador, cidade, bairro, especialidade, count, agenda, callback);
    }
    /**
     * type 0 posts to the medical-guide favorite and any other value to the network favorite. Both
     * branches send an empty string as the last argument before the callback, whatever the caller
     * passes.
     */
    public void postFavorito(int type, String token, String nome, String matricula, Callback<PostOkEntity> callback){
        if(type == 0)
            mWebService.guiaMedicoPostFavorito("Bearer " + token, 2, Globals.getCooperativaID(), token, nome, matricula, "", callback);
        else
            mWebService.redeCredenciadaPostFavorito("Bearer " + token, 2, Globals.getCooperativaID(), token, nome, matricula, "", callback);
    }
    /**
     * When type is 0, matricula is not sent and the token alone selects the favorites; for other
     * types matricula follows the token.
     */
    public void favoritos(int type, String token, String matricula, Callback<GuiaConsultaEntity> callback){
        if(type == 0)
            mWebService.favoritosGuiaMedico("Bearer " + token, 2, Globals.getCooperativaID(), token, callback);
        else
            mWebService.favoritosRedecredenciada("Bearer " + token, 2, Globals.getCooperativaID(), token, matricula, callback);
    }
    /**
     * Returns FormularioDinamicoEntity, the same type debitoConta returns; the token goes in both
     * the bearer argument and a plain parameter.
     */
    public void atualizacaoCadastral(String token, Callback<FormularioDinamicoEntity> callback){
        mWebService.atualizacaoCadastral("Bearer "+token, 2, Globals.getCooperativaID(), token, callback);
    }
    /**
     * Takes no separate token: the bearer string is built from request.hashLogin, so that field
     * must be filled before the call. The same entity is then sent whole as the body.
     */
    public void postAtualizacaoCadastral(AtualizacaoCadastralResponseEntity request, Callback<PostOkEntity> callback){
        mWebService.postAtualizacaoCadastral("Bearer " + request.hashLogin, 2, Globals.getCooperativaID(), request, callback);
    }
    /**
     * Sends codigo, cpf, matricula and codUsuario after the token without checking them; an empty
     * or null value is sent as it is.
     */
    public void urgencia(String token, String codigo, String cpf, String matricula, String codUsuario, Callback<UrgenciaEntity> callback){
        mWebService.urgencia("Bearer " + token, 2, Globals.getCooperativaID(), token, codigo, cpf, matricula, codUsuario, callback);
    }
    /**
     * Uses the proxy without the Proxy segment; the two post wrappers below and
     * postNotificacoesLerTodas use it too, so all notification traffic shares one base path.
     */
    public void notificacao(String token, Callback<NotificacoesEntity> callback){
        mWebServiceSemProxy.notificacoes("Bearer " + token, 2, Globals.getCooperativaID(), token, callback);
    }
    /**
     * Takes its bearer token from request.hashLogin; postNotificacaoNaoLida takes the same entity
     * type and token source and differs only in the proxy method it calls.
     */
    public void postNotificacaoLida(NotificacaoResponseEntity request, Callback<PostOkEntity> callback){
        mWebServiceSemProxy.postNotificacaoLida("Bearer " + request.hashLogin, 2, Globals.getCooperativaID(), request, callback);
    }
    public void postNotificacaoNaoLida(NotificacaoResponseEntity request, Callback<PostOkEntity> callback){
        mWebServiceSemProxy.postNotificacaoNaoLida("Bearer " + request.hashLogin, 2, Globals.getCooperativaID(), request, callback);
    }

    /**
     * Same arguments as titulosLiquidados below; only the proxy method, and so the endpoint,
     * differs.
     */
    public void titulos(String token, Callback<TituloEntity> callback){
        mWebService.titulos("Bearer " + token, 2, Globals.getCooperativaID(), token, callback);
    }
    public void titulosLiquidados(String token, Callback<TituloEntity> callback){
        mWebService.titulosLiquidados("Bearer " + token, 2, Globals.getCooperativaID(), token, callback);
    }
    /**
     * inicio and fim are strings passed through without parsing, so no order or format check
     * happens here and a reversed range is sent unchanged.
     */
    public void exames(String token, String inicio, String fim, String paciente, Callback<ExamesEntity> callback){
        mWebService.exames("Bearer " + token, 2, Globals.getCooperativaID(), token, inicio, fim, paciente, callback);
    }
    public void examesGuia(String token, String guia, String paciente, Callback<ExamesGuiaEntity> callback){
        mWebService.examesGuia("Bearer " + token, 2, Globals.getCooperativaID(), token, guia, paciente, callback);
    }
    /**
     * nguia and paciente follow the token in that order; examesGuia above sends guia and paciente
     * in the same positions.
     */
    public void exameHistorico(String token, String nguia, String paciente, Callback<ExameHistoricoEntity> callback){
        mWebService.exameHistorico("Bearer " + token, 2, Globals.getCooperativaID(), token, nguia, paciente, callback);
    }
    public void plano(String token, Callback<PlanoEntity> callback){
        mWebService.plano("Bearer " + token, 2, Globals.getCooperativaID(), token, callback);
    }
    public void autorizacoes(String token, Callback<AutorizacaoEntity> callback){
        mWebService.autorizacoes("Bearer " + token, 2, Globals.getCooperativaID(), token, callback);
    }
    public void extrato(String token, String matricula, String data, Callback<ExtratoEntity> callback){
        mWebService.extrato("Bearer "+token, 2, Globals.getCooperativaID(), data, callback);
    }

    public void canaisAtendimento(String token, Callback<CanaisAtendimentoEntity> callback){
        mWebService.canaisAtendimento("Bearer " + token, 2, Globals.getCooperativaID(), token, callback);
    }
    /**
     * Forwards the caller's cooperativaID as its own argument after the token, in addition to
     * Globals.getCooperativaID(), so the two values may differ.
     */
    public void iniciarChat(String token, long cooperativaID, Callback<IniciarChatEntity> callback){
        mWebService.iniciarChat("Bearer " + token, 2, Globals.getCooperativaID(), token, cooperativaID, callback);
    }
    /**
     * ID and mensagemID go to the proxy as longs, after the token, without any check.
     */
    public void chat(String token, long ID, long mensagemID, Callback<ChatEntity> callback){
        mWebService.chat("Bearer " + token, 2, Globals.getCooperativaID(), token, ID, mensagemID, callback);
    }
    /**
     * Takes the token from request.hashLogin and gets a ChatEntity back, not a PostOkEntity, so
     * the response can be read the same way as chat above.
     */
    public void postMessageChat(PostChatEntity request, Callback<ChatEntity> callback){
        mWebService.postMessageChat("Bearer " + request.hashLogin, 2, Globals.getCooperativaID(), request, callback);
    }
    public void encerrarChat(PostEncerrarChatEntity request, Callback<PostOkEntity> callback){
        mWebService.encerrarChat("Bearer " + request.hashLogin, 2, Globals.getCooperativaID(), request, callback);
    }
    /**
     * Gets a PostChatOfflineRespEntity back; like the other chat posts, the token comes from
     * request.hashLogin.
     */
    public void chatOffline(PostChatOfflineEntity request, Callback<PostChatOfflineRespEntity> callback){
        mWebService.chatOffline("Bearer " + request.hashLogin, 2, Globals.getCooperativaID(), request, callback);
    }
    /**
     * The argument after the token is always an empty string, so callers have no way to set it.
     */
    public void aceite(String token, Callback<AceiteEntity> callback){
        mWebService.aceite("Bearer " + token, 2, Globals.getCooperativaID(), token, "", callback);
    }
    public void segundaViaMotivos(String token, Callback<SegundaViaMotivoEntity> callback){
        mWebService.segundaViaMotivos("Bearer " + token, 2, Globals.getCooperativaID(), token, callback);
    }
    /**
     * matricula and motivoId stay strings; motivoId would come from the entries segundaViaMotivos
     * returns.
     */
    public void segundaViaCartao(String token, String matricula, String motivoId, Callback<PostOkEntity> callback){
        mWebService.segundaViaCartao("Bearer " + token, 2, Globals.getCooperativaID(), token, matricula, motivoId, callback);
    }
    public void reembolso(String token, String tipoId, Callback<ReembolsoEntity> callback){
        mWebService.reembolso("Bearer " + token, 2, Globals.getCooperativaID(), token, tipoId, callback);
    }
    /**
     * Has no token parameter: the bearer is built from Globals.hashLogin when the call is made, so
     * it follows whatever session is current.
     */
    public void bancos(Callback<BancoEntity> callback){
        mWebService.bancos("Bearer " + Globals.hashLogin, 2, Globals.getCooperativaID(), callback);
    }

    /**
     * Sends an empty bearer argument, like login, while still sending Globals.getCooperativaID().
     */
    public void recuperarSenha(RecuperarSenhaEntity.Request request, Callback<RecuperarSenhaEntity.Response> callback){
        mWebService.recuperarSenha("", 2, Globals.getCooperativaID(), request, callback);
    }

    /**
     * Overloads updateLogin but calls a different proxy method: this one sends the login string as
     * a parameter after the token, while the other sends a LoginEntity.Request body with a
     * caller-chosen cooperative ID.
     */
    public void updateLogin(String token, String login, Callback<LoginEntity> callback){
        mWebService.updateLogin("Bearer " + token, 2, Globals.getCooperativaID(), token, login, callback);
    }

    /**
     * tipo is forwarded as an int and the result is a PostOkEntity; IRPFAnoBase and irpf below
     * call other proxy methods and return other types.
     */
    public void IRPF(String token, int tipo, Callback<PostOkEntity> callback){
        mWebService.IRPF("Bearer " + token, 2, Globals.getCooperativaID(), token, tipo, callback);
    }

    //Noticias
    public void noticias(String token, String id, Callback<NoticiaEntity.ListNoticias> callback){
        mWebService.noticias("Bearer " + token, 2, Globals.getCooperativaID(), token, id, callback);
    }

    /**
     * Same arguments as noticias, but the proxy method differs and the callback gets a single
     * NoticiaEntity.Noticia instead of the list type.
     */
    public void getNoticia(String token, String id, Callback<NoticiaEntity.Noticia> callback){
        mWebService.noticia("Bearer " + token, 2, Globals.getCooperativaID(), token, id, callback);
    }
    /**
     * Here id is the session token: it fills both the bearer argument and the plain parameter,
     * followed by noticiaID. descurtir, comentar and deleteComentario below use the same
     * convention.
     */
    public void curtir(String id, long noticiaID, Callback<PostOkEntity> callback){
        mWebService.curtir("Bearer " + id, 2, Globals.getCooperativaID(), id, noticiaID, callback);
    }
    public void descurtir(String id, long noticiaID, Callback<PostOkEntity> callback){
        mWebService.descurtir("Bearer " + id, 2, Globals.getCooperativaID(), id, noticiaID, callback);
    }
    /**
     * comentario is sent as given after noticiaID; empty text is not filtered here.
     */
    public void comentar(String id, long noticiaID, String comentario, Callback<PostOkEntity> callback){
        mWebService.comentar("Bearer " + id, 2, Globals.getCooperativaID(), id, noticiaID, comentario, callback);
    }
    /**
     * Takes the comment's own ID, not the news item's ID, as the value that identifies what to
     * delete.
     */
    public void deleteComentario(String id, long comentarioID, Callback<PostOkEntity> callback){
        mWebService.deleteComentario("Bearer " + id, 2, Globals.getCooperativaID(), id, comentarioID, callback);
    }
    public void debitoConta(String id, Callback<FormularioDinamicoEntity> callback){
        mWebService.debitoConta("Bearer " + id, 2, Globals.getCooperativaID(), id, callback);
    }
    /**
     * Uses the same entity and hashLogin rule as postAtualizacaoCadastral; only the proxy method
     * differs.
     */
    public void postDebitoConta(AtualizacaoCadastralResponseEntity request, Callback<PostOkEntity> callback){
        mWebService.postDebitoConta("Bearer " + request.hashLogin, 2, Globals.getCooperativaID(), request, callback);
    }

    public void carteira(String id, String matricula, Callback<CarteiraEntity> callback){
        mWebService.carteira("Bearer " + id, 2, Globals.getCooperativaID(), id, matricula, callback);

    }
    /**
     * Same arguments as carteira above, but the callback receives a CarteiraTokenEntity.
     */
    public void carteiraToken(String id, String matricula, Callback<CarteiraTokenEntity> callback){
        mWebService.carteiraToken("Bearer " + id, 2, Globals.getCooperativaID(), id, matricula, callback);

    }

    /**
     * Sends the caller's cooperativaID after the token, in addition to the Globals value in the
     * fixed slot.
     */
    public void perfilSaude(String id, long cooperativaID, Callback<PerfilSaudeEntity> callback){
        mWebService.perfilSaude("Bearer "+id, 2, Globals.getCooperativaID(), id, cooperativaID, callback);
    }
    /**
     * Passes only the entity and the callback to the proxy, with no bearer or cooperative
     * arguments, unlike its neighbors.
     */
    public void postPerfilSaude(AtualizacaoCadastralResponseEntity entity, Callback<PerfilSaudeEntity> callback){
        mWebService.postPerfilSaude(entity, callback);
    }

    /**
     * tipoID fills both the bearer argument and the plain token slot, so callers must pass the
     * session token in it; agendaId, cidade and bairro follow unchanged.
     */
    public void areaCobertura(String tipoID, String agendaId, String cidade, String bairro, Callback<AreaCoberturaEntity> callback){
        mWebService.areaCobertura("Bearer " + tipoID, 2, Globals.getCooperativaID(), tipoID, agendaId, cidade, bairro, callback);
    }

    //Agendamento
    public void getHistoricoAgendamentos(String id, String hashLogin, Callback<HistoricoAgendamentoEntity> callback){
        mWebService.getHistoricoAgendamentos("Bearer "+id, 2, Globals.getCooperativaID(), hashLogin, callback);

    }
    public void getAgendamentoEspecialidades(String id, Callback<AgendamentoEspecialidadeEntity> callback){
        mWebService.agendamentoEspecialidades("Bearer "+id, 2, Globals.getCooperativaID(), callback);
    }
    /**
     * The proxy gets nome before matricula, the reverse of this method's parameter order, then
     * tipoEspId.
     */
    public void getAgendamentoPrestadores(String id, String matricula, String nome, String tipoEspId, Callback<AgendamentoPrestador> callback){
        mWebService.agendamentoPrestadores("Bearer "+id, 2, Globals.getCooperativaID(), nome, matricula, tipoEspId, callback);
    }
    public void getLocaisAtendimento(String id, String operadoraId, Callback<LocaisAtendimentoEntity> callback){
        mWebService.locaisAtendimento("Bearer "+id, 2, Globals.getCooperativaID(), operadoraId, callback);
    }

    /**
     * The only wrapper on the 120-second proxy; every other scheduling call here keeps the
     * 60-second limit, so a slow schedule lookup is the one allowed to run longer.
     */
    public void consultarHorarios(String id, String tipoEspecialidadeID, String localAtendimentoId, String hashLogin, Callback<HorariosConsultaEntity> callback){
        mWebServiceMoreTimeout.consultarHorarios("Bearer "+id, 2, Globals.getCooperativaID(), tipoEspecialidadeID, localAtendimentoId, hashLogin, callback);
    }

    /**
     * Bearer from id, body sent whole; postConfirmarConsulta and postCancelarConsulta below follow
     * the same shape with their own entity types.
     */
    public void postAgendarConsulta(String id, PostAgendarConsultaEntity request, Callback<PostOkEntity> callback){
        mWebService.postAgendarConsulta("Bearer "+id, 2, Globals.getCooperativaID(), request, callback);
    }
    public void postConfirmarConsulta(String id, PostConfirmarConsultaEntity request, Callback<PostOkEntity> callback){
        mWebService.postConfirmarConsulta("Bearer "+id, 2, Globals.getCooperativaID(), request, callback);
    }
    public void postCancelarConsulta(String id, PostCancelarConsultaEntity request, Callback<PostOkEntity> callback){
        mWebService.postCancelarConsulta("Bearer "+id, 2, Globals.getCooperativaID(), request, callback);
    }

    // Consultation requests (service 2025): this service has its own login, and its calls carry
    // only the access token that login returns.
    public void postSolicitacaoConsultaLogin(SolicitacaoConsultaLoginEntity.Request request, Callback<SolicitacaoConsultaLoginEntity.Response> callback){
        mWebService.postSolicitacaoConsultaLogin(request, callback);
    }
    /**
     * These consultation-request calls send no fixed 2 and no cooperative ID, only the bearer
     * argument and their own values; cartaoBeneficiario is forwarded unchanged.
     */
    public void getKanban(String token, String cartaoBeneficiario, Callback<SolicitacaoConsultaKanbanEntity> callback){
        mWebService.getKanban("Bearer "+token, cartaoBeneficiario, callback);
    }
    /**
     * The long ID is forwarded, and the callback receives a List of entities rather than a wrapper
     * object.
     */
    public void getEspecialidades(String token, long unimedId, Callback<List<SolicitacaoConsultaEspecialidadeEntity>> callback){
        mWebService.getEspecialidades("Bearer "+token, unimedId, callback);
    }
    /**
     * Adds the int codigoEspecialidade after the long ID and also returns a List.
     */
    public void getCidadesEspecialidade(String token, long unimedId, int codigoEspecialidade, Callback<List<SolicitacaoConsultaCidadeEntity>> callback){
        mWebService.getCidadesEspecialidade("Bearer "+token, unimedId, codigoEspecialidade, callback);
    }
    /**
     * Creates a request from the body; the response type is the Response nested in the same entity
     * class as the Request.
     */
    public void postCriarSolicitacao(String token, SolicitacaoConsultaEntity.Request request, Callback<SolicitacaoConsultaEntity.Response> callback){
        mWebService.postCriarSolicitacao("Bearer "+token, request, callback);
    }
    public void postCancelarSolicitacao(String token, SolicitacaoConsultaCancelarEntity.Request request, Callback<SolicitacaoConsultaCancelarEntity.Response> callback){
        mWebService.postCancelarSolicitacao("Bearer "+token, request, callback);
    }
    /**
     * idSolicitacao is a long; the callback receives the list of SolicitacaoConsultaHorarioEntity
     * proposals for that request.
     */
    public void getPropostas(String token, long idSolicitacao, Callback<List<SolicitacaoConsultaHorarioEntity>> callback){
        mWebService.getPropostas("Bearer "+token, idSolicitacao, callback);
    }
    public void postAceitarProposta(String token, SolicitacaoConsultaPropostaEntity.Aceitar.Request request, Callback<SolicitacaoConsultaPropostaEntity.Aceitar.Response> callback){
        mWebService.postAceitarProposta("Bearer "+token, request, callback);
    }
    /**
     * Takes only the proposal's long ID, not a request body.
     */
    public void postCancelarProposta(String token, long idProposta, Callback<SolicitacaoConsultaPropostaEntity.Cancelar.Response> callback){
        mWebService.postCancelarProposta("Bearer "+token, idProposta, callback);
    }
    /**
     * propostas is sent as the given List of Integer IDs; an empty list is forwarded too.
     */
    public void postRejeitarProposta(String token, List<Integer> propostas, Callback<SolicitacaoConsultaPropostaEntity.Rejeitar.Response> callback){
        mWebService.postRejeitarProposta("Bearer "+token, propostas, callback);
    }
    public void postAvaliacao(String token, SolicitacaoConsultaEntity.Avaliacao.Request request, Callback<SolicitacaoConsultaEntity.Avaliacao.Response> callback){
        mWebService.postAvaliacao("Bearer "+token, request, callback);
    }
    /**
     * id fills both the bearer argument and the plain token parameter.
     */
    public void perfilSaudeDashboard(String id, Callback<PerfilSaudeDashboardEntity> callback){
        mWebService.perfilSaudeDashboard("Bearer "+id, 2, Globals.getCooperativaID(), id, callback);
    }

    /**
     * matricula, periodo and limite are all strings and are forwarded without parsing or range
     * checks.
     */
    public void coparticipacao(String token, String matricula, String periodo, String limite, Callback<ProcedimentoEntity> callback){
        mWebService.coparticipacao("Bearer "+token, 2, Globals.getCooperativaID(), token, matricula, periodo, limite, callback);
    }
    /**
     * The token comes from request.hashLogin, like the other body-only posts.
     */
    public void postHistorico(PostHistoricoBiometricoEntity request, Callback<PostOkEntity> callback){
        mWebService.postHistorico("Bearer "+request.hashLogin, 2, Globals.getCooperativaID(), request, callback);
    }

    public void segundaViaBoleto(String token, String cpf, Callback<PDFEntity> callback){
        mWebService.segundaViaBoleto("Bearer "+token, 2, Globals.getCooperativaID(), token, cpf, callback);
    }

    /**
     * The token goes only into the bearer argument; unlike irpf below, no plain token parameter is
     * sent.
     */
    public void IRPFAnoBase(String token, Callback<IRPFAnoBaseEntity> callback){
        mWebService.irpfAnoBase("Bearer "+token, 2, Globals.getCooperativaID(), callback);
    }
    /**
     * ano is a string sent after the token; the PDF of the same year is fetched by IRPFPDF further
     * down.
     */
    public void irpf(String token, String ano, Callback<IRPFEntity> callback){
        mWebService.irpf("Bearer "+token, 2, Globals.getCooperativaID(), token, ano, callback);
    }

    /**
     * Both the new password and its confirmation are sent; this method does not compare them.
     */
    public void alterarSenha(String token, String novaSenha, String confirmacaoNovaSenha, Callback<PostOkEntity> callback){
        mWebService.alterarSenha("Bearer "+token, 2, Globals.getCooperativaID(), token, novaSenha, confirmacaoNovaSenha, callback);
    }

    /**
     * Builds the bearer from request.token, not from a hashLogin field as the other body-carrying
     * posts do.
     */
    public void postResetarSenha(ResetarSenhaEntity.Request request, Callback<ResetarSenhaEntity.Response> callback){
        mWebService.resetarSenha("Bearer "+request.token, 2, Globals.getCooperativaID(), request, callback);
    }

    /**
     * id is the session token used in both the bearer argument and the plain parameter; token is a
     * second value sent after it.
     */
    public void carteiraVerso(String id, String token, Callback<CarteiraVersoEntity> callback){
        mWebService.carteiraVerso("Bearer "+id, 2, Globals.getCooperativaID(), id, token, callback);
    }

    //Guia Medico nacional
    public void getGuiaMedicoNacionalCidades(String id, String token, Callback<GuiaMedicoEntity> callback){
        mWebService.guiaMedicoNacionalCidades("Bearer "+id, 2, Globals.getCooperativaID(), token, callback);
    }
    /**
     * tipo picks one of eight endpoints, 1 to 8, each with its own argument subset: token only for
     * 2, cidade only for 3, rede only for 4, matricula for 3, 4 and 7. A tipo outside 1 to 8
     * matches no case, so no request is made and the callback is never called. For example, tipo 4
     * becomes guiaMedicoNacionalRedesReferenciadas(id, matricula, rede).
     */
    public void getGuiaMedicoNacional(String id, String token, String matricula, String rede, String cidade, int tipo, Callback<GuiaMedicoEntity> callback){

        switch (tipo){
            case 1:
                mWebService.guiaMedicoNacionalEstados("Bearer "+id, 2, Globals.getCooperativaID(), callback);
                break;

            case 2:
                mWebService.guiaMedicoNacionalCidades("Bearer "+id, 2, Globals.getCooperativaID(), token, callback);
                break;

            case 3:
                // matricula comes before cidade here, while the signature lists cidade last.
                mWebService.guiaMedicoNacionalPlanos("Bearer "+id, 2, Globals.getCooperativaID(), matricula, cidade, callback);
                break;
            case 4:
                // Same proxy call as getGuiaMedicoNacionalRedesReferenciadas below, with rede
                // playing the role of codigoRede.
                mWebService.guiaMedicoNacionalRedesReferenciadas("Bearer "+id, 2, Globals.getCooperativaID(), matricula, rede, callback);
                break;
            case 5:
                mWebService.guiaMedicoNacionalEspecialidades("Bearer "+id, 2, Globals.getCooperativaID(), callback);
                break;

            case 6:
                mWebService.guiaMedicoNacionalServicos("Bearer "+id, 2, Globals.getCooperativaID(), callback);
                break;

            case 7:
                mWebService.guiaMedicoNacionalRecursos("Bearer "+id, 2, Globals.getCooperativaID(), matricula, callback);
                break;

            case 8:
                mWebService.guiaMedicoNacionalQualificacoes("Bearer "+id, 2, Globals.getCooperativaID(), callback);
                break;
        }

    }


    public void getGuiaMedicoNacionalRedesReferenciadas(String id, String matricula, String codigoRede, Callback<GuiaMedicoEntity> callback){
        mWebService.guiaMedicoNacionalRedesReferenciadas("Bearer "+id, 2, Globals.getCooperativaID(), matricula, codigoRede, callback);
    }

    public void getGuiaMedicoNacionalPlanosBeneficiario(String id, String matricula, Callback<PlanoBeneficiarioEntity> callback){
        mWebService.guiaMedicoNacionalPlanosBeneficiario("Bearer "+id, 2, Globals.getCooperativaID(), matricula, callback);
    }

    /**
     * latitude, longitude and raio are strings forwarded without parsing, so their format is up to
     * the caller.
     */
    public void getGuiaMedicoNacionalUnimeds(String token, String latitude, String longitude, String raio, Callback<UnimedEntity> callback){
        mWebService.guiaMedicoNacionalUnimeds("Bearer "+token, 2, Globals.getCooperativaID(), latitude, longitude, raio, callback);
    }

    /**
     * The whole search is carried in the GuiaConsultaRequestEntity body; getDentalPrestadores
     * further down sends the same request type to the dental endpoint.
     */
    public void getGuiaMedicoNacionalPrestadores(String token, GuiaConsultaRequestEntity request, Callback<GuiaConsultaResponseEntity> callback){
        mWebService.guiaMedicoNacionalPrestadores("Bearer "+token, 2, Globals.getCooperativaID(), request, callback);
    }

    /**
     * numero is an int sent after matricula and codigoRede.
     */
    public void getGuiaMedicoNacionalPlanosPrestador(String token, String matricula, String codigoRede, int numero, Callback<GuiaPlanosAtendidosEntity> callback){
        mWebService.guiaMedicoNacionalPlanosPrestador("Bearer "+token, 2, Globals.getCooperativaID(), matricula, codigoRede, numero, callback);
    }

    public void postGuiaMedicoNacionalReportarErroPrestador(String token, GuiaReportarErroEntity request, Callback<PostOkEntity> callback){
        mWebService.guiaMedicoNacionalReportarErroPrestador("Bearer "+token, 2, Globals.getCooperativaID(), request, callback);
    }

    //Extrato
    public void getPeriodoExtrato(String id, String token, Callback<PeriodoEntity> callback){
        mWebService.periodosExtrato("Bearer "+id, 2, Globals.getCooperativaID(), callback);
    }

    /**
     * id builds the bearer only; no token parameter is sent.
     */
    public void getPeriodosDemonstrativoCoparticipacao(String id, Callback<PeriodoEntity> callback){
        mWebService.periodosDemonstrativoCoparticipacao("Bearer "+id, 2, Globals.getCooperativaID(), callback);
    }

    /**
     * ano, periodo and matricula are forwarded as strings in that order.
     */
    public void getAutorizacoesPeriodo(String token, String ano, String periodo, String matricula, Callback<AutorizacaoEntity> callback){
        mWebService.autorizacoesPeriodo("Bearer "+token, 2, Globals.getCooperativaID(), ano, periodo, matricula, callback);
    }

    public void getDemonstrativoCoparticipacao(String id, String matricula, Callback<CoparticipacaoEntity> callback){
        mWebService.demonstrativoCoparticipacao("Bearer "+id, 2, Globals.getCooperativaID(), matricula, callback);
    }

    /**
     * The cooperativaID parameter is a string sent after uf, separate from the Globals value in
     * the fixed slot; limit is also a string.
     */
    public void getCidadesIBGE(String token, String uf, String cooperativaID, String limit, Callback<CidadeIBGEEntity> callback){
        mWebService.cidadesIBGE("Bearer "+token, 2, Globals.getCooperativaID(), uf, cooperativaID, limit, callback);
    }

    //Formularios


    public void postFormularioSemIntegracao(String token, PostFormSemIntegracaoEntity request, Callback<PostResponseStringEntity> callback){
        // The callback receives PostResponseStringEntity rather than PostOkEntity.
        mWebService.postFormularioSemIntegracao("Bearer "+token, 2, Globals.getCooperativaID(), request, callback);
    }

    //Viver bem
    public void getViverBem(String token, int tipoId, Callback<ViverBemEntity> callback){
        mWebService.getViverBem("Bearer "+token, 2, Globals.getCooperativaID(), tipoId, callback);
    }
    public void getViverBemDetalhe(String token, String destaqueId, Callback<ViverBemDetalheEntity> callback){
        mWebService.getViverBemDetalhe("Bearer "+token, 2, Globals.getCooperativaID(), destaqueId, callback);
    }

    //Dashboard
    public void getDashboard(Callback<DashboardEntity> callback){
        // Sends only the constant 2 and the callback, with no bearer argument and no cooperative
        // ID, so it needs no token.
        mWebService.getDashboard(2, callback);
    }

    /**
     * chave fills the bearer argument and versao is sent as an int.
     */
    public void getDashboardCards(String chave, int versao, Callback<CardEntity> callback){
        mWebService.getDashboardCards("Bearer "+chave, 2, Globals.getCooperativaID(), versao, callback);
    }

    /**
     * type 0 calls one proxy method and any other value calls the other; both receive
     * codCooperativa unchanged after the fixed values.
     */
    public void getUnimeds(String token, int type, String codCooperativa, Callback<UnimedMaisProximaEntity> callback){

        if(type == 0)
            mWebService.maisProximaUnimeds("Bearer "+token, 2, Globals.getCooperativaID(), codCooperativa, callback);
        else
            mWebService.faleComUnimedUnimeds("Bearer "+token, 2, Globals.getCooperativaID(), codCooperativa, callback);
    }

    /**
     * The callback receives PostResponseStringEntity, as with postFormularioSemIntegracao.
     */
    public void postFaleComUnimed(String token, PostFaleConoscoUnimedEntity request, Callback<PostResponseStringEntity> callback){
        mWebService.postFaleComUnimed("Bearer "+token, 2, Globals.getCooperativaID(), request, callback);
    }

    //RES
    public void RESPostValidar(String token, RESValidarEntity.Request request, Callback<RESValidarEntity.Response> callback){
        // Reads cpf, carteira and pessoaId from Globals.mLogin.Data when it runs. If mLogin or
        // Data is null, a NullPointerException is thrown in the caller's thread before any request
        // starts, so this must only run once Globals.mLogin holds login data.
        mWebService.RESPostValidar("Bearer "+token, 2, Globals.getCooperativaID(), Globals.mLogin.Data.cpf, Globals.mLogin.Data.carteira, Globals.mLogin.Data.pessoaId, request, callback);
    }
    public void RESItens(String token, Callback<RESDetalheItensEntity> callback){
        mWebService.RESItens("Bearer "+token, 2, Globals.getCooperativaID(), callback);
    }
    /**
     * itensId is forwarded as a string; RESItens above uses the same result type without an ID.
     */
    public void RESDetalheItens(String token, String itensId, Callback<RESDetalheItensEntity> callback){
        mWebService.RESDetalheItens("Bearer "+token, 2, Globals.getCooperativaID(), itensId, callback);
    }

    public void RESPostAceitarTermo(String token, RESTermoAceiteEntity.Request request, Callback<RESTermoAceiteEntity.Response> callback){
        mWebService.RESPostAceitarTermo("Bearer "+token, 2, Globals.getCooperativaID(), request, callback);
    }
    public void RESOpcoes(String token, Callback<RESDetalheItensEntity> callback){
        mWebService.RESOpcoes("Bearer "+token, 2, Globals.getCooperativaID(), callback);
    }

    public void tutorial(String token, Callback<TutorialEntity> callback){
        // Sends the literal 500 where most wrappers send Globals.getCooperativaID(), followed by
        // the literal 3; no plain token parameter is sent.
        mWebService.tutorial("Bearer "+token, 2, 500, 3, callback);
    }



    /**
     * userID is sent after the fixed values; the token appears only in the bearer argument.
     */
    public void logout(String token, String userID, Callback<LogoutEntity> callback){
        mWebService.logout("Bearer "+token, 2, Globals.getCooperativaID(), userID, callback);
    }

    public void postRegistrarDevice(String regionalID, PostRegistrarDeviceEntity.Resquest request, Callback<PostRegistrarDeviceEntity.Response> callback){
        // An empty or null regionalID gives an empty bearer argument instead of "Bearer " or
        // "Bearer null", since TextUtils.isEmpty is true for both. This is the only wrapper on the
        // push proxy.
        mWebServicePush.postRegistrarDevice((TextUtils.isEmpty(regionalID))?"":"Bearer "+regionalID, 2, Globals.getCooperativaID(), request, callback);
    }

    public void autorizacaoProrrogarSenha(String hashLogin, String cooperativaID, Callback<AutorizacaoEntity.ResponseProrrogaSenha> callback){
        // One isEmpty test controls both the bearer argument and the plain hashLogin parameter, so
        // a null or empty hashLogin becomes an empty string in both. cooperativaID here is a
        // string sent after the Globals value.
        mWebService.autorizacaoProrrogarSenha((TextUtils.isEmpty(hashLogin))?"":"Bearer "+hashLogin, 2, Globals.getCooperativaID(), (TextUtils.isEmpty(hashLogin))?"":hashLogin, cooperativaID, callback);
    }

    public void postSimuladorPlano(String token, SimuladorPlanoEntity.Request request, Callback<SimuladorPlanoEntity.Response> callback){
        // Same empty-token rule as postRegistrarDevice; postSimuladorValor below repeats it.
        mWebService.postSimuladorPlano((TextUtils.isEmpty(token))?"":"Bearer "+token, 2, Globals.getCooperativaID(), request, callback);
    }
    public void postSimuladorValor(String token, SimuladorValorEntity.Request request, Callback<SimuladorValorEntity.Response> callback){
        mWebService.postSimuladorValor((TextUtils.isEmpty(token))?"":"Bearer "+token, 2, Globals.getCooperativaID(), request, callback);
    }
    public void getRemocaoAtendimento(String token, String cidade, String estado, Callback<RemocaoEntity.Atendimento> callback){
        // cidade comes before estado, as in the signature.
        mWebService.getRemocaoAtendimento("Bearer "+token, 2, Globals.getCooperativaID(),cidade, estado, callback);
    }
    public void getRemocao(String token, Callback<RemocaoEntity.Cadastro> callback){
        mWebService.getRemocao("Bearer "+token, 2, Globals.getCooperativaID(), callback);
    }
    public void getProtocoloStatus(String token, Callback<GuiaMedicoEntity> callback){
        // Returns GuiaMedicoEntity, the same type as the guide lookups, and takes no filter.
        mWebService.getProtocoloStatus("Bearer "+token, 2, Globals.getCooperativaID(), callback);
    }

    public void getProtocoloConsulta(String token, String matricula, String numero, Callback<ProtocoloEntity> callback){
        // matricula and numero are strings; getProtocoloDetalhes below takes numero alone.
        mWebService.getProtocoloConsulta("Bearer "+token, 2, Globals.getCooperativaID(), matricula, numero, callback);
    }

    public void getProtocoloDetalhes(String token, String numero, Callback<ProtocoloEntity> callback){
        mWebService.getProtocoloDetalhes("Bearer "+token, 2, Globals.getCooperativaID(), numero, callback);
    }

    public void getURLExterna(String token, String tipoId, Callback<URLExternaEntity> callback){
        // tipoId is forwarded as a string.
        mWebService.getURLExterna("Bearer "+token, 2, Globals.getCooperativaID(), tipoId, callback);
    }

    public void getCadastroValidarCartaoOuCPF(String token, String strPostGetCpf, Callback<GetValidaCpfCarteiraEntity> callback){
        // Sends the literal 500 in place of Globals.getCooperativaID(), as
        // postCadastroValidarEmail and postCadastroCadastrar below also do; strPostGetCpf is
        // forwarded unchanged.
        mWebService.getCadastroValidarCartaoOuCPF("Bearer "+token, 2, 500, strPostGetCpf, callback);
    }
    public void postCadastroValidarEmail(String token, PostValidaEmailEntity.Request request, Callback<PostValidaEmailEntity.Response> callback){
        mWebService.postCadastroValidarEmail("Bearer "+token, 2, 500, request, callback);
    }

    public void perfilSaude(String token, Callback<FormularioDinamicoEntity> callback){

    }

    /**
     * Same request type as postCadastrar near the end of the class, but with the literal 500
     * instead of the Globals cooperative ID.
     */
    public void postCadastroCadastrar(String token, PostCadastrarEntity.Request request, Callback<PostCadastrarEntity.Response> callback){
        mWebService.postCadastroCadastrar("Bearer "+token, 2, 500, request, callback);
    }

    //IRPF
    public void IRPFPDF(String token, String ano, Callback<PDFEntity> callback){
        mWebService.IRPFPDF("Bearer "+token, 2, Globals.getCooperativaID(), ano, callback);
    }

    //Guia Medico dental
    public void getGuiaDental(String id, String token, String matricula, int tipo, Callback<GuiaMedicoEntity> callback){

        switch (tipo){
            case 1:
                mWebService.guiaDentalEstados("Bearer "+id, 2, Globals.getCooperativaID(), callback);
                break;
            case 2:
                mWebService.guiaDentalCidades("Bearer "+id, 2, Globals.getCooperativaID(), token, callback);
                break;
            case 3:
                mWebService.guiaDentalBairros("Bearer "+id, 2, Globals.getCooperativaID(), token, matricula, callback);
                break;
            case 4:
                mWebService.guiaDentalEspecialidades("Bearer "+id, 2, Globals.getCooperativaID(), callback);
                break;
            default:
                break;
        }

    }

    public void getDentalPrestadores(String token, GuiaConsultaRequestEntity request, Callback<GuiaConsultaResponseEntity> callback){
        mWebService.guiaDentalPrestadores("Bearer "+token, 2, Globals.getCooperativaID(), request, callback);
    }

    /**
     * matricula is sent after the fixed values; the token appears only in the bearer argument.
     */
    public void carteiraOdonto(String token, String matricula, Callback<CarteiraOdontoEntity> callback){
        mWebService.carteiraOdonto("Bearer "+token, 2, Globals.getCooperativaID(), matricula, callback);
    }

    //Ouvidoria
    public void historicoOuvidoria(String token, Callback<OuvidoriaEntity.Lista> callback){
        mWebService.historicoOuvidoria("Bearer "+token, 2, Globals.getCooperativaID(), callback);
    }
    public void tipoSolicitacaoOuvidoria(String token, Callback<OuvidoriaEntity.TipoSolicitacao> callback){
        mWebService.tiposSolicitacaOuvidoria("Bearer "+token, 2, Globals.getCooperativaID(), callback);
    }
    /**
     * The callback receives the SolicitacaoResponse nested in the same entity class as the
     * request.
     */
    public void solicitacaoOuvidoria(String token, OuvidoriaEntity.Solicitacao request, Callback<OuvidoriaEntity.SolicitacaoResponse> callback){
        mWebService.solicitacaoOuvidoria("Bearer "+token, 2, Globals.getCooperativaID(), request, callback);
    }
    public void protocoloOuvidoria(String token, String protocolo, Callback<OuvidoriaEntity.SolicitacaoDetalhe> callback){
        mWebService.protocploOuvidoria("Bearer "+token, 2, Globals.getCooperativaID(), protocolo, callback);
    }

    /**
     * protocolo selects the file; the callback receives OuvidoriaEntity.ArquivoResponse.
     */
    public void downloadOuvidoria(String token, String protocolo, Callback<OuvidoriaEntity.ArquivoResponse> callback){
        mWebService.downloadOuvidoria("Bearer "+token, 2, Globals.getCooperativaID(), protocolo, callback);
    }

    /**
     * The token comes from request.hashLogin, like the other body-only posts.
     */
    public void postReembolso(ReembolsoEntity.Request request, Callback<ReembolsoEntity.Response> callback){
        mWebService.postReembolso("Bearer "+request.hashLogin, 2, Globals.getCooperativaID(), request, callback);
    }

    /**
     * Adding and removing a dental favorite share one request type and differ only in proxy
     * method; getDentalFavoritos lists the result.
     */
    public void postDentalAdicionarFavorito(String hashLogin, GuiaConsultaResponseEntity.FavoritoRequest request, Callback<PostOkEntity> callback){
        mWebService.postDentalAdicionarFavorito("Bearer "+hashLogin, 2, Globals.getCooperativaID(), request, callback);
    }

    public void postDentalRemoverFavorito(String hashLogin, GuiaConsultaResponseEntity.FavoritoRequest request, Callback<PostOkEntity> callback){
        mWebService.postDentalRemoverFavorito("Bearer "+hashLogin, 2, Globals.getCooperativaID(), request, callback);
    }

    public void getDentalFavoritos(String hashLogin, Callback<GuiaConsultaResponseEntity> callback){
        mWebService.guiaDentalFavoritos("Bearer "+hashLogin, 2, Globals.getCooperativaID(), callback);
    }

    /**
     * Sends four values from Globals.mLogin.Data in the order carteira, cpf, carteira, pessoaId,
     * so carteira appears twice. The same block is repeated in the autocuidado, biometrics-term
     * and consent wrappers, and each of them needs mLogin and Data to be non-null.
     */
    public void postAceiteTermo(String hashLogin, AceiteEntity.AceiteRequest request, Callback<AceiteEntity> callback){
        mWebService.postAceiteTermo("Bearer "+hashLogin, 2, Globals.getCooperativaID(), Globals.mLogin.Data.carteira, Globals.mLogin.Data.cpf, Globals.mLogin.Data.carteira, Globals.mLogin.Data.pessoaId, request, callback);
    }

    //Autocuidado
    public void getAutocuidadoQuestionario(String token, int tipo, int pessoaID, Callback<PerfilSaudeEntity> callback){
        // tipo and pessoaID follow the Globals block; pessoaID is the caller's value and may
        // differ from mLogin.Data.pessoaId sent just before it.
        mWebService.getAutocuidadoQuestionario("Bearer "+token, 2, Globals.getCooperativaID(), Globals.mLogin.Data.carteira, Globals.mLogin.Data.cpf, Globals.mLogin.Data.carteira, Globals.mLogin.Data.pessoaId, tipo, pessoaID, callback);
    }

    public void postAutocuidadoQuestionario(String token, PostQuestionarioBiometricoEntity request, Callback<PerfilSaudeEntity> callback){
        mWebService.postAutocuidadoQuestionario("Bearer "+token, 2, Globals.getCooperativaID(), Globals.mLogin.Data.carteira, Globals.mLogin.Data.cpf, Globals.mLogin.Data.carteira, Globals.mLogin.Data.pessoaId, request, callback);
    }

    public void getAutocuidadoBiometricos(String token, Callback<AutocuidadoBiometricosEntity> callback){
        mWebService.getAutocuidadoBiometricos("Bearer "+token, 2, Globals.getCooperativaID(), Globals.mLogin.Data.carteira, Globals.mLogin.Data.cpf, Globals.mLogin.Data.carteira, Globals.mLogin.Data.pessoaId, callback);
    }

    public void getAutocuidadoHistoricoBiometricos(String token, long biometricoID, String dataInicio, String dataFim, Callback<HistoricoBiometriaPeriodoEntity> callback){
        // biometricoID is a long and dataInicio and dataFim are strings, all sent after the
        // Globals block without parsing.
        mWebService.getAutocuidadoHistoricoBiometricos("Bearer "+token, 2, Globals.getCooperativaID(), Globals.mLogin.Data.carteira, Globals.mLogin.Data.cpf, Globals.mLogin.Data.carteira, Globals.mLogin.Data.pessoaId, biometricoID, dataInicio, dataFim, callback);
    }

    //Pesquisa Satisfacao
    public void getPesquisaSatisfacao(String token, Callback<PesquisaSatisfacaoEntity.Get> callback){
        mWebService.getPesquisaSatisfacao("Bearer "+token, 2, Globals.getCooperativaID(), callback);
    }
    /**
     * The callback gets the outer PesquisaSatisfacaoEntity, while the request is its nested Post
     * type.
     */
    public void postPesquisaSatisfacao(String token, PesquisaSatisfacaoEntity.Post request, Callback<PesquisaSatisfacaoEntity> callback){
        mWebService.postPesquisaSatisfacao("Bearer "+token, 2, Globals.getCooperativaID(), request, callback);
    }

    public void getAutoComplete(String search, Callback<GuiaMedicoEntity.AutoCompleteResponse> callback){
        // Builds the bearer from Globals.hashLogin and uses the proxy without the Proxy segment;
        // search is forwarded as given, with no cooperative ID.
        mWebServiceSemProxy.getAutoComplete("Bearer "+Globals.hashLogin, 2, search, callback);
    }

    public void getPlanosBeneficiario(String idIntra, Callback<PlanoBeneficiarioEntity> callback){
        // idIntra is the only parameter; the bearer comes from Globals.hashLogin.
        mWebServiceSemProxy.getPlanosBeneficiario("Bearer "+Globals.hashLogin, 2, idIntra, callback);
    }

    /**
     * tipo picks one of eight endpoints on the proxy without the Proxy segment: 1, 2, 3, 4, 5, 7,
     * 8 or 10. Any other value, 6 and 9 included, makes no request, so the callback is never
     * called. The bearer always comes from Globals.hashLogin, and only cases 5 and 7 send
     * Globals.getCooperativaID(); for example, tipo 10 becomes guiaMedicoBairros(cidade).
     */
    public void getGuiaMedico(String token, String cooperativa, String cidade, String matricula, String codRede, String search, int tipo, Callback<GuiaMedicoEntity> callback){
        switch (tipo){

            case 1:
                mWebServiceSemProxy.guiaMedicoEstados("Bearer " + Globals.hashLogin, 2, callback);
                break;

            case 2:
                mWebServiceSemProxy.guiaMedicoCidades("Bearer " + Globals.hashLogin, 2, cooperativa, callback);
                break;

            case 3:
                // Sends cidade, matricula and search in that order.
                mWebServiceSemProxy.guiaMedicoPlanos("Bearer " + Globals.hashLogin, 2, cidade, matricula, search, callback);
                break;
            case 4:
                mWebServiceSemProxy.guiaMedicoRedes("Bearer " + Globals.hashLogin, 2, cidade, matricula, codRede, callback);
                break;
            case 5:
                mWebServiceSemProxy.guiaMedicoEspecialidades("Bearer " + Globals.hashLogin, 2, Globals.getCooperativaID(), callback);
                break;

            case 7:
                mWebServiceSemProxy.guiaMedicoRecursos("Bearer " + Globals.hashLogin, 2, Globals.getCooperativaID(), matricula, callback);
                break;

            case 8:
                mWebServiceSemProxy.guiaMedicoQualificacoes("Bearer " + Globals.hashLogin, 2, callback);
                break;

            case 10:
                mWebServiceSemProxy.guiaMedicoBairros("Bearer " + Globals.hashLogin, 2, cidade, callback);
                break;

        }
    }

    /**
     * Goes through mWebService, though, like the guide calls above, it builds the bearer from
     * Globals.hashLogin and sends no cooperative ID.
     */
    public void guiaMedicoUnimeds(String cidade, String codRede, String matricula, Callback<UnimedMaisProximaEntity> callback){
        mWebService.guiaMedicoUnimeds("Bearer "+Globals.hashLogin, 2, cidade, codRede, matricula, callback);
    }

    public void getGuiaMedicoBuscaSimples(GuiaMedicoV3Entity.RequestSimplesV3Entity request, Callback<GuiaMedicoV3Entity.ResponseV3Entity> callback){
        // Spreads the request object into eleven positional arguments, from latitude to
        // carteirinha. Their order must match the proxy method's parameters exactly, because
        // swapping two fields of the same type would still compile.
        mWebService.guiaMedicoBuscaSimples("Bearer "+Globals.hashLogin, 2, request.latitude, request.longitude, request.filtro, request.raio, request.pagina, request.qtdRegistros, request.plano, request.rede, request.codUnimed, request.urgencia, request.carteirinha, callback);
    }

    public void getGuiaMedicoBuscaDetalhada(GuiaMedicoV3Entity.RequestDetalhadoV3Entity request, Callback<GuiaMedicoV3Entity.ResponseV3Entity> callback){
        // Sends seventeen request fields in order; compared with the simple search, estado,
        // cidade, bairro, qualificacao, tipo and servico come between rede and the remaining three
        // fields.
        mWebService.guiaMedicoBuscaDetalhada("Bearer "+Globals.hashLogin, 2, request.latitude, request.longitude, request.filtro, request.raio, request.pagina, request.qtdRegistros, request.plano, request.rede, request.estado, request.cidade, request.bairro, request.qualificacao, request.tipo, request.servico, request.codUnimed, request.urgencia, request.carteirinha, callback);
    }

    public void getGuiaMedicoPrestador(String prestadorID, Callback<GuiaMedicoV3Entity.ResponseV3DetalheEntity> callback){
        mWebService.guiaMedicoPrestador("Bearer "+Globals.hashLogin, 2, prestadorID, callback);
    }

    public void getGuiaMedicoPlanosPrestador(String prestadorID, int qtdRetorno, String codUnimed, Callback<GuiaPlanosAtendidosEntity> callback){
        // qtdRetorno is an int and sets how many plans to ask for; prestadorID is sent first.
        mWebService.guiaMedicoPlanosPrestador("Bearer "+Globals.hashLogin, 2, prestadorID, qtdRetorno, codUnimed, callback);
    }

    public void postGuiaMedicoReportarErroPrestador(GuiaMedicoReportarErroV3Entity request, Callback<PostOkEntity> callback){
        mWebService.postaMedicoReportarErroPrestador("Bearer "+Globals.hashLogin, 2, request, callback);
    }

    //LGPD
    public void getPublicKey(Callback<PublicKeyEntity> callback){
        mWebService.getPublicKey("Bearer "+Globals.hashLogin, 2, callback);
    }

    /**
     * Returns PublicKeyEntity, the same type as getPublicKey; documento is forwarded as given.
     */
    public void getTermoLGPD(String documento, Callback<PublicKeyEntity> callback){
        mWebService.getTermoLGPD("Bearer "+Globals.hashLogin, 2, documento, callback);
    }

    public void getTermoLGPDAceito(Callback<TermoAceitoEntity> callback){
        mWebService.getTermoLGPDAceito("Bearer "+Globals.hashLogin, 2, callback);
    }

    public void getAceitarTermoLGPD(String documento, Callback<PostOkEntity> callback){
        mWebService.getAceitarTermoLGPD("Bearer "+Globals.hashLogin, 2, documento, callback);
    }


    //Compartilhar carteira
    public void getListaCarteiras(Callback<ListaCarteirasEntity> callback){
        mWebService.getListaCarteiras("Bearer "+Globals.hashLogin, 2, callback);
    }

    /**
     * tokenCompartilhamento, observacoes and matriculaCriador are forwarded in signature order.
     */
    public void getCarteiraCompartilhada(String tokenCompartilhamento, String observacoes, String matriculaCriador, Callback<CarteiraCompartilhadaEntity> callback){
        mWebService.getCarteiraCompartilhada("Bearer "+Globals.hashLogin, 2, tokenCompartilhamento, observacoes, matriculaCriador, callback);
    }

    public void postCompartilharCarteira(CompartilharCarteiraEntity.Request request, Callback<CompartilharCarteiraEntity.Response> callback){
        mWebService.postCompartilharCarteira("Bearer "+Globals.hashLogin, 2, request, callback);
    }

    public void postRemoverCompartilhamentoCarteira(RemoveCompartilhamentoCarteiraEntity.Request request, Callback<RemoveCompartilhamentoCarteiraEntity.Response> callback){
        mWebService.postRemoverCompartilhamentoCarteira("Bearer "+Globals.hashLogin, 2, request, callback);
    }

    /**
     * Takes no parameters: both the bearer and the matricula come from Globals when the call runs.
     */
    public void getValidaCartaoCpf(Callback<ValidaCartaoCpfEntity> callback){
        mWebService.getValidaCartaoCpf("Bearer "+Globals.hashLogin, 2, Globals.currentMatricula, callback);
    }

    //Fale conosco
    public void getFaleConoscoTipo(String token, Callback<FaleConoscoTipoEntity> callback){
        mWebService.faleComTipos("Bearer "+token, 2, Globals.getCooperativaID(), callback);
    }

    /**
     * tipoId would come from the types getFaleConoscoTipo returns; it is sent as a string.
     */
    public void getFaleConoscoAssunto(String token, String tipoId, Callback<FaleConoscoAssuntoEntity> callback){
        mWebService.faleComAssuntos("Bearer "+token, 2, Globals.getCooperativaID(), tipoId, callback);
    }

    public void getFaleConoscoValidaTelefone(String token, String numero, Callback<FaleConoscoValidaTelefoneEntity> callback){
        mWebService.faleComValidaTelefone("Bearer "+token, 2, Globals.getCooperativaID(), numero, callback);
    }

    /**
     * cep goes out as given, with no formatting or length check; the bearer comes from
     * Globals.hashLogin.
     */
    public void getDadosCEP(String cep, Callback<CEPAutocompletarEntity> callback){
        mWebService.getDadosCEP("Bearer "+Globals.hashLogin, 2, cep, callback);
    }

    //Exames
    public void postResultadoExames(String token, ResultadoExameEntity.Request request, Callback<ResultadoExameEntity.Response> callback){
        mWebService.postResultadoExames("Bearer "+token, 2, Globals.getCooperativaID(), request, callback);
    }

    /**
     * Same shape as postResultadoExames, with the PDF request and response types.
     */
    public void postResultadoExamesPDF(String token, ResultadoExamePDFEntity.Request request, Callback<ResultadoExamePDFEntity.Response> callback){
        mWebService.postResultadoExamesPDF("Bearer "+token, 2, Globals.getCooperativaID(), request, callback);
    }

    /**
     * hashLogin builds the bearer, the literal 500 fills the cooperative slot, and token and
     * versao follow.
     */
    public void getValidaVersao(String hashLogin, String token, int versao, Callback<ValidaVersaoEntity> callback){
        mWebService.validaVersao("Bearer "+hashLogin, 2, 500, token, versao, callback);
    }

    public void getImagemPrincipal(String id, Callback<ImagemPrincipalEntity> callback){
        mWebService.getImagemPrincipal("Bearer "+Globals.hashLogin, 2, Globals.getCooperativaID(), id, callback);
    }

    /**
     * Same arguments as getImagemPrincipal; the callback receives the nested Verificar type.
     */
    public void getVerificarImagemPrincipal(String id, Callback<ImagemPrincipalEntity.Verificar> callback){
        mWebService.getVerificarImagemPrincipal("Bearer "+Globals.hashLogin, 2, Globals.getCooperativaID(), id, callback);
    }


    //Biometria
    public void postBiodocCadastrar(String token, BiodocCadastrarEntity.Request request, Callback<BiodocCadastrarEntity.Response> callback){
        mWebService.postBiodocCadastrar("Bearer "+token, 2, Globals.getCooperativaID(), request, callback);
    }

    public void postBiodocAtualizar(String token, BiodocAtualizarEntity.Request request, Callback<BiodocAtualizarEntity.Response> callback){
        mWebService.postBiodocAtualizar("Bearer "+token, 2, Globals.getCooperativaID(), request, callback);
    }

    public void postBiodocExcluir(String token, BiodocExcluirEntity.Request request, Callback<BiodocExcluirEntity.Response> callback){
        mWebService.postBiodocExcluir("Bearer "+token, 2, Globals.getCooperativaID(), request, callback);
    }

    //Prescricao
    public void getPrescriptions(String crm, String planID, String phone, Callback<PrescricaoEntity> callback){
        mWebService.getPrescriptions("Bearer "+Globals.hashLogin, 2, Globals.getCooperativaID(), crm, planID, phone, callback);
    }

    public void getPrescriptionPdf(String prescriptionID, Callback<PDFEntity> callback){
        mWebService.getPrescriptionPdf("Bearer "+Globals.hashLogin, 2, Globals.getCooperativaID(), prescriptionID, callback);
    }

    /**
     * cpf is the only filter; the address and report wrappers below add to or reuse it.
     */
    public void getResultadoExamesImagem(String token, String cpf, Callback<ResultadoExameImagemEntity.Response> callback){
        mWebService.getResultadoExamesImagem("Bearer "+token, 2, Globals.getCooperativaID(), cpf, callback);
    }

    public void getResultadoExamesImagemEndereco(String token, String cpf, Callback<ResultadoExameImagemEntity.Endereco> callback){
        mWebService.getResultadoExamesImagemEndereco("Bearer "+token, 2, Globals.getCooperativaID(), cpf, callback);
    }

    /**
     * hash follows cpf and picks the report; the callback receives a PDFEntity.
     */
    public void getResultadoExamesImagemLaudo(String token, String cpf, String hash, Callback<PDFEntity> callback){
        mWebService.getResultadoExamesImagemLaudo("Bearer "+token, 2, Globals.getCooperativaID(), cpf, hash, callback);
    }


    /**
     * Sends an empty string as the last argument and goes through the proxy without the Proxy
     * segment, like the other notification wrappers.
     */
    public void postNotificacoesLerTodas(String token, Callback<PostNotificacoesLerTodas> callback){
        mWebServiceSemProxy.postNotificacoesLerTodas("Bearer " + token, 2, Globals.getCooperativaID(), "", callback);
    }
    /**
     * Same request type as postCadastroCadastrar, but with Globals.getCooperativaID() instead of
     * the literal 500.
     */
    public void postCadastrar(String token, PostCadastrarEntity.Request request, Callback<PostCadastrarEntity.Response> callback){
        mWebService.postCadastrar("Bearer " + token, 2, Globals.getCooperativaID(), request, callback);
    }

    public void postAceitarTermoBiometria(String token, AceiteEntity.AceiteRequest request, Callback<AceiteEntity> callback){
        mWebService.postAceitarTermoBiometria("Bearer "+token, 2, Globals.getCooperativaID(), Globals.mLogin.Data.carteira, Globals.mLogin.Data.cpf, Globals.mLogin.Data.carteira, Globals.mLogin.Data.pessoaId, request, callback);
    }

    //Autorizacao eletronica
    public void getListarGuiasValidacao(String token, String hashLogin, Callback<GuiaValidacaoEntity.Response> callback){
        mWebService.getListarGuiasValidacao("Bearer "+token, 2, Globals.getCooperativaID(), hashLogin , callback);
    }
    /**
     * biometria true calls postVerificargeoLocalizacaoGuia and false calls
     * postValidarGuiaSemBiometria; both receive the same GeoRequest and Callback, so the caller
     * handles one response type either way.
     */
    public void postVerificargeoLocalizacaoGuia(boolean biometria, String token, GuiaValidacaoEntity.GeoRequest request, Callback<GuiaValidacaoEntity.GeoResponse> callback){

        if(biometria)
            mWebService.postVerificargeoLocalizacaoGuia("Bearer "+token, 2, Globals.getCooperativaID(),  request, callback);
        else
            mWebService.postValidarGuiaSemBiometria("Bearer "+token, 2, Globals.getCooperativaID(),  request, callback);
    }

    public void postValidarGuia(String token, GuiaValidacaoEntity.ValidarRequest request, Callback<GuiaValidacaoEntity.ValidarResponse> callback){
        mWebService.postValidarGuia("Bearer "+token, 2, Globals.getCooperativaID(), request, callback);
    }


    /**
     * Sends the same four-value Globals.mLogin.Data block as postAceiteTermo, so it needs the same
     * non-null login data.
     */
    public void postAceitarTermoConsentimento(String token, AceiteEntity.AceiteRequest request, Callback<AceiteEntity> callback){
        mWebService.postAceitarTermoConsentimento("Bearer "+token, 2, Globals.getCooperativaID(), Globals.mLogin.Data.carteira, Globals.mLogin.Data.cpf, Globals.mLogin.Data.carteira, Globals.mLogin.Data.pessoaId, request, callback);
    }

    /**
     * Overload that goes through the proxy without the Proxy segment and takes regionalID,
     * cooperativaID and termoID from the caller; the overload without arguments uses mWebService.
     */
    public void getTermoLGPDAceito(String regionalID, long cooperativaID, int termoID, Callback<TermoAceitoEntity> callback){
        mWebServiceSemProxy.getTermoLGPDAceito("Bearer "+Globals.hashLogin, 2, regionalID, cooperativaID, termoID, callback);
    }

    /**
     * centroCodigo and codigoPrestador are forwarded as given after the fixed values.
     */
    public void getAgendamentosAnteriores(String hashLogin, String centroCodigo, String codigoPrestador, Callback<AgendaAnteriorEntity> callback){
        mWebService.getAgendamentosAnteriores("Bearer "+hashLogin, 2, Globals.getCooperativaID(),
                centroCodigo, codigoPrestador, callback);
    }

    /**
     * hashLogin builds the bearer and the request body is sent whole; the callback receives the
     * Response nested in the same entity class.
     */
    public void postSubstituirConsulta(String hashLogin, PostSubstituirConsultaEntity.Request request, Callback<PostSubstituirConsultaEntity.Response> callback){
        mWebService.postSubstituirConsulta("Bearer "+hashLogin,2, Globals.getCooperativaID(),
                request, callback);
    }
}
