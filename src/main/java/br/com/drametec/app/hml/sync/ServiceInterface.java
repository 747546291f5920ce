/*
 * Declares the HTTP contract that a Retrofit 1 RestAdapter turns into a working client. Each
 * method names an HTTP verb and a path, and binds its arguments to request headers, query keys,
 * form fields, a converted body or a path segment. Each method returns nothing and delivers its
 * result later through the trailing Callback, whose type argument is the type the response body is
 * converted into; transport, HTTP and conversion errors go to the callback's failure method
 * instead. The interface keeps no state, so the caller passes the Authorization value, the int
 * X-AppId and, for most calls, the long X-CoopId on every call. Nothing here enforces an order
 * between calls; where a call needs an id, such as extrato's periodoId, the caller must already
 * hold it.
 */
package br.com.drametec.app.hml.sync;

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
import br.com.drametec.app.hml.entity.GeocodeEntity;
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
import br.com.drametec.app.hml.entity.QuestionEntity;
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
import br.com.drametec.app.hml.entity.SolicitacaoConsultaAvaliacaoEntity;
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

import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * Every method is void and ends with a Callback, which makes Retrofit 1 run it asynchronously; a
 * method declared with a return type instead would run synchronously on the calling thread. String
 * and Boolean header, query and field arguments that are null are left out of the request, while
 * int and long arguments are always sent, so a 0 goes out as the text "0".
 */
public interface ServiceInterface {


    /**
     * The Request object is turned into the POST body by the RestAdapter's converter, and the
     * reply is converted into SimuladorPlanoEntity.Response before the callback's success method
     * runs.
     */
    @POST("/Beneficiario/Simulador/Planos")
    void postSimuladorPlano(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Body SimuladorPlanoEntity.Request body,
            Callback<SimuladorPlanoEntity.Response> response);


    /**
     * Follows the same header trio and Request/Response body pattern as postSimuladorPlano, on the
     * Valor path; a network error or a reply that cannot be converted reaches failure, never
     * success.
     */
    @POST("/Beneficiario/Simulador/Valor")
    void postSimuladorValor(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Body SimuladorValorEntity.Request body,
            Callback<SimuladorValorEntity.Response> response);

    /**
     * Shares the /Beneficiario/IRPF path with irpf below but sends carteira as an int and converts
     * the reply into PostOkEntity; because carteira is primitive, a value of 0 is still sent as
     * carteira=0 rather than omitted.
     */
    @GET("/Beneficiario/IRPF")
    void IRPF(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Query("hashLogin") String hashLogin,
            @Query("carteira") int carteira,
            Callback<PostOkEntity> response);

    /**
     * The only filter is ano, sent as a string; a null ano drops the query entirely, so the
     * request becomes a bare /Beneficiario/IRPFPDF, and the reply is read into a PDFEntity.
     */
    @GET("/Beneficiario/IRPFPDF")
    void IRPFPDF(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Query("ano") String ano,
            Callback<PDFEntity> response);

    /**
     * Declares no query parameters, so the result depends only on the three headers; the reply
     * converts into IRPFAnoBaseEntity.
     */
    @GET("/Beneficiario/IRPFAnoBase")
    void irpfAnoBase(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            Callback<IRPFAnoBaseEntity> response);

    /**
     * Same path as IRPF above, but this method filters by hashLogin plus a String ano and converts
     * into IRPFEntity; Retrofit treats each Java method on its own, so the two never share a
     * response type.
     */
    @GET("/Beneficiario/IRPF")
    void irpf(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Query("hashLogin") String hashLogin,
            @Query("ano") String ano,
            Callback<IRPFEntity> response);


    /**
     * Query values are appended in parameter order and URL-encoded: with hashLogin "h" and
     * tituloId "7" the URL is /Beneficiario/SegundaViaBoleto?hashLogin=h&tituloId=7, and with a
     * null tituloId only hashLogin remains.
     */
    @GET("/Beneficiario/SegundaViaBoleto")
    void segundaViaBoleto(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Query("hashLogin") String hashLogin,
            @Query("tituloId") String tituloId,
            Callback<PDFEntity> response);

    /**
     * Sends three string queries on a GET and expects only a PostOkEntity; motivo travels as a
     * free string, and no type here restricts it to the entries segundaViaMotivos returns.
     */
    @GET("/Beneficiario/SegundaViaCartao")
    void segundaViaCartao(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Query("hashLogin") String hashLogin,
            @Query("carteira") String carteira,
            @Query("motivo") String motivo,
            Callback<PostOkEntity> response);

    /**
     * Keyed only by hashLogin; the reply converts into SegundaViaMotivoEntity.
     */
    @GET("/Beneficiario/MotivosSegundaViaCartao")
    void segundaViaMotivos(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Query("hashLogin") String hashLogin,
            Callback<SegundaViaMotivoEntity> response);

    /**
     * Takes the same parameters and returns the same TituloEntity type as titulos below, so one
     * callback class can serve both; only the path differs.
     */
    @GET("/Beneficiario/TitulosLiquidados")
    void titulosLiquidados(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Query("hashLogin") String hashLogin,
            Callback<TituloEntity> response);

    /**
     * Identical in shape to titulosLiquidados; a null hashLogin sends the request with no query
     * string at all.
     */
    @GET("/Beneficiario/Titulos")
    void titulos(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Query("hashLogin") String hashLogin,
            Callback<TituloEntity> response);

    /**
     * Takes the same arguments as noticia below but converts into the nested ListNoticias type; a
     * null noticiaId drops that key and leaves only hashLogin.
     */
    @GET("/Beneficiario/Noticias")
    void noticias(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Query("hashLogin") String hashLogin,
            @Query("noticiaId") String noticiaId,
            Callback<NoticiaEntity.ListNoticias> response);


    /**
     * Same path prefix and arguments as noticias, but the reply converts into the single
     * NoticiaEntity.Noticia type, so the two callbacks are not interchangeable.
     */
    @GET("/Beneficiario/Noticia")
    void noticia(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Query("hashLogin") String hashLogin,
            @Query("noticiaId") String noticiaId,
            Callback<NoticiaEntity.Noticia> response);


    /**
     * Unlike the String noticiaId of noticias and noticia, this id is a long and always sent; an
     * id of 15 becomes noticiaId=15 through String.valueOf.
     */
    @GET("/Beneficiario/CurtirNoticia")
    void curtir(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Query("hashLogin") String hashLogin,
            @Query("noticiaId") long noticiaId,
            Callback<PostOkEntity> response);


    /**
     * Mirrors curtir with a long noticiaId on the Descurtir path and a PostOkEntity reply.
     */
    @GET("/Beneficiario/DescurtirNoticia")
    void descurtir(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Query("hashLogin") String hashLogin,
            @Query("noticiaId") long noticiaId,
            Callback<PostOkEntity> response);


    /**
     * The comment text goes in the query string rather than a body, so descricao is URL-encoded
     * into the URL along with the long noticiaId; a null descricao omits that key.
     */
    @GET("/Beneficiario/ComentarNoticia")
    void comentar(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Query("hashLogin") String hashLogin,
            @Query("noticiaId") long noticiaId,
            @Query("descricao") String descricao,
            Callback<PostOkEntity> response);

    /**
     * pag is an int and always sent, so the first page the caller asks for must be passed
     * explicitly; there is no default here.
     */
    @GET("/Beneficiario/ViverBem")
    void getViverBem(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Query("pag") int pag,
            Callback<ViverBemEntity> response);

    /**
     * Fetches one item by a String id; a null id sends the request with no query.
     */
    @GET("/Beneficiario/ViverBemDetalhe")
    void getViverBemDetalhe(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Query("id") String id,
            Callback<ViverBemDetalheEntity> response);

    /**
     * periodoId is a string filter; periodosExtrato returns a PeriodoEntity, the same type that
     * periodosDemonstrativoCoparticipacao returns.
     */
    @GET("/Beneficiario/Extrato")
    void extrato(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Query("periodoId") String periodoId,
            Callback<ExtratoEntity> response);

    /**
     * Takes only the three headers and converts into PeriodoEntity.
     */
    @GET("/Beneficiario/PeriodosExtrato")
    void periodosExtrato(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            Callback<PeriodoEntity> response);

    /**
     * Same single periodoId query as extrato, but the reply converts into CoparticipacaoEntity.
     */
    @GET("/Beneficiario/DemonstrativoCoparticipacao")
    void demonstrativoCoparticipacao(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Query("periodoId") String periodoId,
            Callback<CoparticipacaoEntity> response);

    /**
     * Same header-only shape and PeriodoEntity reply as periodosExtrato, on its own path.
     */
    @GET("/Beneficiario/PeriodosDemonstrativoCoparticipacao")
    void periodosDemonstrativoCoparticipacao(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            Callback<PeriodoEntity> response);

    /**
     * Reads with hashLogin and carteira on a GET; sending data goes through postReembolso below,
     * which uses the nested Request and Response types instead.
     */
    @GET("/Beneficiario/Reembolso")
    void reembolso(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Query("hashLogin") String hashLogin,
            @Query("carteira") String carteira,
            Callback<ReembolsoEntity> response);

    /**
     * The nested ReembolsoEntity.Request becomes the POST body and the reply converts into
     * ReembolsoEntity.Response, not into the ReembolsoEntity that reembolso returns.
     */
    @POST("/Beneficiario/PostReembolso")
    void postReembolso(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Body ReembolsoEntity.Request body,
            Callback<ReembolsoEntity.Response> response);

    /**
     * Keyed only by hashLogin; the reply converts into PlanoEntity.
     */
    @GET("/Beneficiario/Plano")
    void plano(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Query("hashLogin") String hashLogin,
            Callback<PlanoEntity> response);

    /**
     * Four string filters go into the query in declared order; with procedimento and filtroNome
     * null the URL carries only hashLogin and carteira, and the reply converts into
     * ProcedimentoEntity.
     */
    @GET("/Beneficiario/CoParticipacao")
    void coparticipacao(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Query("hashLogin") String hashLogin,
            @Query("carteira") String carteira,
            @Query("procedimento") String procedimento,
            @Query("filtroNome") String filtroNome,
            Callback<ProcedimentoEntity> response);

    /**
     * dtInicio and dtFim are plain strings, so their date format is whatever the caller builds;
     * they are URL-encoded and sent as given, and a null date is simply left out.
     */
    @GET("/Beneficiario/Exames")
    void exames(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Query("hashLogin") String hashLogin,
            @Query("carteira") String carteira,
            @Query("dtInicio") String dtInicio,
            @Query("dtFim") String dtFim,
            Callback<ExamesEntity> response);

    /**
     * Adds a guia filter to hashLogin and carteira and converts into ExamesGuiaEntity.
     */
    @GET("/Beneficiario/ExamesGuia")
    void examesGuia(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Query("hashLogin") String hashLogin,
            @Query("carteira") String carteira,
            @Query("guia") String guia,
            Callback<ExamesGuiaEntity> response);

    /**
     * Filters by hashLogin, carteira and procedimento; the reply converts into
     * ExameHistoricoEntity.
     */
    @GET("/Beneficiario/ExameHistorico")
    void exameHistorico(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Query("hashLogin") String hashLogin,
            @Query("carteira") String carteira,
            @Query("procedimento") String procedimento,
            Callback<ExameHistoricoEntity> response);

    /**
     * Sends ResultadoExameEntity.Request as the converted body and receives
     * ResultadoExameEntity.Response.
     */
    @POST("/Beneficiario/Resultados/Exames")
    void postResultadoExames(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Body ResultadoExameEntity.Request body,
            Callback<ResultadoExameEntity.Response> response);

    /**
     * Same pattern as postResultadoExames on the /PDF path with the ResultadoExamePDFEntity nested
     * types.
     */
    @POST("/Beneficiario/Resultados/Exames/PDF")
    void postResultadoExamesPDF(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Body ResultadoExamePDFEntity.Request body,
            Callback<ResultadoExamePDFEntity.Response> response);

    /**
     * Lists by carteira only and converts into ResultadoExameImagemEntity.Response; the two calls
     * below take a dicom string instead.
     */
    @GET("/Beneficiario/Resultados/ExamesImagem")
    void getResultadoExamesImagem(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Query("carteira") String carteira,
            Callback<ResultadoExameImagemEntity.Response> response);

    /**
     * Takes a dicom string and converts into the nested Endereco type of
     * ResultadoExameImagemEntity.
     */
    @GET("/Beneficiario/Resultados/ExamesImagemEndereco")
    void getResultadoExamesImagemEndereco(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Query("dicom") String dicom,
            Callback<ResultadoExameImagemEntity.Endereco> response);

    /**
     * Needs both dicom and carteira and returns a PDFEntity, the same reply type IRPFPDF and
     * segundaViaBoleto use.
     */
    @GET("/Beneficiario/Resultados/ExamesImagemLaudoPDF")
    void getResultadoExamesImagemLaudo(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Query("dicom") String dicom,
            @Query("carteira") String carteira,
            Callback<PDFEntity> response);

    /**
     * Sends Authorization and X-AppId but no X-CoopId and no query, so the result depends only on
     * those two headers.
     */
    @GET("/Beneficiario/ListaCarteiras")
    void getListaCarteiras(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            Callback<ListaCarteirasEntity> response);

    /**
     * Filters by hashLogin and cidade and converts into ContatoEntity.
     */
    @GET("/Beneficiario/Contato")
    void contatos(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Query("hashLogin") String hashLogin,
            @Query("cidade") String cidade,
            Callback<ContatoEntity> response);

    /**
     * Takes the same hashLogin and carteira pair as carteiraVerso and carteira below; the three
     * differ only in path and reply type.
     */
    @GET("/Beneficiario/CarteiraToken")
    void carteiraToken(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Query("hashLogin") String hashLogin,
            @Query("carteira") String carteira,
            Callback<CarteiraTokenEntity> response);


    /**
     * Same arguments as carteiraToken, converted into CarteiraVersoEntity.
     */
    @GET("/Beneficiario/CarteiraVerso")
    void carteiraVerso(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Query("hashLogin") String hashLogin,
            @Query("carteira") String carteira,
            Callback<CarteiraVersoEntity> response);

    /**
     * Same arguments as carteiraToken, converted into CarteiraEntity.
     */
    @GET("/Beneficiario/Carteira")
    void carteira(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Query("hashLogin") String hashLogin,
            @Query("carteira") String carteira,
            Callback<CarteiraEntity> response);

//UnimedRio
    @GET("/UnimedRio/Beneficiario/Odonto/Carteira")
    void carteiraOdonto(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Query("carteira") String carteira,
            Callback<CarteiraOdontoEntity> response);

    /**
     * Reads with headers only into PesquisaSatisfacaoEntity.Get; answers are sent through
     * postPesquisaSatisfacao, whose body is the nested Post type.
     */
    @GET("/Beneficiario/PesquisaSatisfacao")
    void getPesquisaSatisfacao(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            Callback<PesquisaSatisfacaoEntity.Get> response);


    /**
     * Sends no X-CoopId; cpf, codigo and carteira travel as query strings, and any that is null is
     * dropped from the URL.
     */
    @GET("/Beneficiario/CarteiraCompartilhada")
    void getCarteiraCompartilhada(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Query("cpf") String cpf,
            @Query("codigo") String codigo,
            @Query("carteira") String carteira,
            Callback<CarteiraCompartilhadaEntity> response);


    /**
     * Header-only GET whose reply is read into the general GuiaMedicoEntity type, the same type
     * most guide-list calls use.
     */
    @GET("/Beneficiario/Protocolo/Status")
    void getProtocoloStatus(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            Callback<GuiaMedicoEntity> response);


    /**
     * Both atendimentoId and codigoAcesso are query strings; the reply converts into
     * RemocaoEntity.Atendimento.
     */
    @GET("/Beneficiario/Remocao/Atendimento")
    void getRemocaoAtendimento(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Query("atendimentoId") String atendimentoId,
            @Query("codigoAcesso") String codigoAcesso,
            Callback<RemocaoEntity.Atendimento> response);



    /**
     * Header-only GET converted into RemocaoEntity.Cadastro.
     */
    @GET("/Beneficiario/Remocao/Cadastro")
    void getRemocao(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            Callback<RemocaoEntity.Cadastro> response);


    /**
     * Looks up by protocoloId and converts into ProtocoloEntity, the same type
     * getProtocoloConsulta returns.
     */
    @GET("/Beneficiario/Protocolo/Detalhes")
    void getProtocoloDetalhes(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Query("protocoloId") String protocoloId,
            Callback<ProtocoloEntity> response);

    /**
     * Filters by statusId and numeroProtocolo; either may be null and is then left out of the URL.
     */
    @GET("/Beneficiario/Protocolo/Consulta")
    void getProtocoloConsulta(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Query("statusId") String statusId,
            @Query("numeroProtocolo") String numeroProtocolo,
            Callback<ProtocoloEntity> response);


    /**
     * Sends no X-CoopId; the reply type PublicKeyEntity is also the reply type of getTermoLGPD.
     */
    @GET("/Push/PublicKey")
    void getPublicKey(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            Callback<PublicKeyEntity> response);


    /**
     * Filters by carteira and converts into HistoricoAgendamentoEntity.
     */
    @GET("/Agendamento/AgendaBeneficiario")
    void getHistoricoAgendamentos(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Query("carteira") String carteira,
            Callback<HistoricoAgendamentoEntity> response);

    /**
     * Filters by carteira and especialidadeId and converts into AgendaAnteriorEntity.
     */
    @GET("/Agendamento/AgendaAnterior")
    void getAgendamentosAnteriores(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Query("carteira") String carteira,
            @Query("especialidadeId") String especialidadeId,
            Callback<AgendaAnteriorEntity> response);

    /**
     * Filters by prestadorId and converts into LocaisAtendimentoEntity.
     */
    @GET("/Agendamento/LocaisAtendimento")
    void locaisAtendimento(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Query("prestadorId") String prestadorId,
            Callback<LocaisAtendimentoEntity> response);

    /**
     * Needs localAtendimentoId, prestadorId and a dataInicio string; the date format is set by the
     * caller, and a null value drops that key.
     */
    @GET("/Agendamento/ConsultarHorarios")
    void consultarHorarios(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Query("localAtendimentoId") String localAtendimentoId,
            @Query("prestadorId") String prestadorId,
            @Query("dataInicio") String dataInicio,
            Callback<HorariosConsultaEntity> response);

    /**
     * Header-only GET converted into AgendamentoEspecialidadeEntity.
     */
    @GET("/Agendamento/Especialidades")
    void agendamentoEspecialidades(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            Callback<AgendamentoEspecialidadeEntity> response);

    /**
     * Filters by carteira, especialidadeId and localAtendimentoId; the reply type
     * AgendamentoPrestador has no Entity suffix, unlike its neighbours.
     */
    @GET("/Agendamento/Prestadores")
    void agendamentoPrestadores(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Query("carteira") String carteira,
            @Query("especialidadeId") String especialidadeId,
            @Query("localAtendimentoId") String localAtendimentoId,
            Callback<AgendamentoPrestador> response);

    /**
     * Sends LoginEntity.Request as the POST body and converts the reply into LoginEntity itself,
     * the same type updateLogin returns.
     */
    @POST("/Beneficiario/Logar")
    void login(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Body LoginEntity.Request body,
            Callback<LoginEntity> response);

    /**
     * Uses a GET with deviceToken in the query; a null deviceToken sends the request with headers
     * only.
     */
    @GET("/Beneficiario/Logout")
    void logout(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Query("deviceToken") String deviceToken,
            Callback<LogoutEntity> response);

    // The passwords go in a form body, not in the URL, so request logs do not record them.
    @FormUrlEncoded
    @POST("/Beneficiario/AlterarSenha")
    void alterarSenha(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Field("hashLogin") String hashLogin,
            @Field("senhaAnterior") String senhaAnterior,
            @Field("novaSenha") String novaSenha,
            Callback<PostOkEntity> response);

    /**
     * Sends RecuperarSenhaEntity.Request as the body and converts into
     * RecuperarSenhaEntity.Response.
     */
    @POST("/Beneficiario/RecuperarSenha")
    void recuperarSenha(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Body RecuperarSenhaEntity.Request body,
            Callback<RecuperarSenhaEntity.Response> response);

    /**
     * Same body and reply pattern as recuperarSenha, with the ResetarSenhaEntity nested types.
     */
    @POST("/Beneficiario/ResetarSenha")
    void resetarSenha(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Body ResetarSenhaEntity.Request body,
            Callback<ResetarSenhaEntity.Response> response);

    /**
     * Takes a cdCidade string and converts into UnimedMaisProximaEntity, the same reply type and
     * argument as the method below.
     */
    @GET("/Beneficiario/UnimedMaisProxima")
    void maisProximaUnimeds(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Query("cdCidade") String cdCidade,
            Callback<UnimedMaisProximaEntity> response);

    /**
     * Shares its cdCidade argument and reply type with maisProximaUnimeds; only the path differs.
     */
    @GET("/Beneficiario/FaleComUnimed/Unimeds")
    void faleComUnimedUnimeds(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Query("cdCidade") String cdCidade,
            Callback<UnimedMaisProximaEntity> response);

    /**
     * Sends the telefone string in the query and converts into FaleConoscoValidaTelefoneEntity.
     */
    @GET("/Beneficiario/FaleComUnimedV2/ValidaTelefone")
    void faleComValidaTelefone(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Query("telefone") String telefone,
            Callback<FaleConoscoValidaTelefoneEntity> response);

    /**
     * Sends no X-CoopId; cartaoCpf is one string that carries either value, and the reply converts
     * into ValidaCartaoCpfEntity.
     */
    @GET("/Beneficiario/FaleComUnimedV2/ValidaCartaoCpf")
    void getValidaCartaoCpf(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Query("cartaoCpf") String cartaoCpf,
            Callback<ValidaCartaoCpfEntity> response);

    /**
     * Header-only GET converted into FaleConoscoTipoEntity.
     */
    @GET("/Beneficiario/FaleConosco/TiposManifestacao")
    void faleComTipos(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            Callback<FaleConoscoTipoEntity> response);

    /**
     * Filters by manifestacaoId and converts into FaleConoscoAssuntoEntity.
     */
    @GET("/Beneficiario/FaleComUnimedV2/Assuntos")
    void faleComAssuntos(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Query("manifestacaoId") String manifestacaoId,
            Callback<FaleConoscoAssuntoEntity> response);

    /**
     * The body is the entity class itself rather than a nested Request type, and the reply
     * converts into PostResponseStringEntity, which postFormularioSemIntegracao also returns.
     */
    @POST("/Beneficiario/FaleConosco/PostFaleConosco")
    void postFaleComUnimed(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Body PostFaleConoscoUnimedEntity body,
            Callback<PostResponseStringEntity> response);

    /**
     * Returns a FormularioDinamicoEntity; the matching post sends an
     * AtualizacaoCadastralResponseEntity body, the same body type postDebitoConta and
     * postPerfilSaude use.
     */
    @GET("/Beneficiario/AtualizacaoCadastral")
    void atualizacaoCadastral(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Query("hashLogin") String hashLogin,
            Callback<FormularioDinamicoEntity>  response);

    /**
     * Sends AtualizacaoCadastralResponseEntity as the converted body and expects PostOkEntity.
     */
    @POST("/Beneficiario/PostAtualizacaoCadastral")
    void postAtualizacaoCadastral(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Body AtualizacaoCadastralResponseEntity body,
            Callback<PostOkEntity> response);

    /**
     * Same shape as atualizacaoCadastral, hashLogin in and FormularioDinamicoEntity out, on the
     * DebitoConta path.
     */
    @GET("/Beneficiario/DebitoConta")
    void debitoConta(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Query("hashLogin") String hashLogin,
            Callback<FormularioDinamicoEntity>  response);

    /**
     * Reuses AtualizacaoCadastralResponseEntity as its body, so changes to that class change what
     * both this call and postAtualizacaoCadastral send.
     */
    @POST("/Beneficiario/PostDebitoConta")
    void postDebitoConta(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Body AtualizacaoCadastralResponseEntity body,
            Callback<PostOkEntity> response);

    /**
     * Header-only GET converted into BancoEntity.
     */
    @GET("/Beneficiario/Bancos")
    void bancos(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            Callback<BancoEntity> response);

    /**
     * tipoDevice is an int and always sent; validaVersao also takes an int device type but sends
     * it under the key deviceType instead.
     */
    @GET("/Beneficiario/Tutorial")
    void tutorial(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Query("tipoDevice") int tipoDevice,
            Callback<TutorialEntity>  response);

    /**
     * Keyed by hashLogin; the reply converts into TipoPrestadorEntity.
     */
    @GET("/RedeCredenciada/TiposPrestador")
    void redeCredenciadaTiposPrestador(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Query("hashLogin") String hashLogin,
            Callback<TipoPrestadorEntity>  response);

    /**
     * Adds tipoPrestador, nome and cidadeId to hashLogin; nulls are dropped, so passing only
     * hashLogin and cidadeId yields ?hashLogin=…&cidadeId=….
     */
    @GET("/RedeCredenciada/Especialidades")
    void redeCredenciadaEspecialidades(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Query("hashLogin") String hashLogin,
            @Query("tipoPrestador") String tipoPrestador,
            @Query("nome") String nome,
            @Query("cidadeId") String cidadeId,
            Callback<GuiaMedicoEntity>  response);

    /**
     * Filters by hashLogin, nome and cidadeId and converts into GuiaMedicoEntity.
     */
    @GET("/GuiaMedico/AreasAtuacao")
    void guiaMedicoAreasAtuacao(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Query("hashLogin") String hashLogin,
            @Query("nome") String nome,
            @Query("cidadeId") String cidadeId,
            Callback<GuiaMedicoEntity>  response);

    /**
     * Filters by hashLogin, cidadeId and nome and converts into BairroEntity, the same reply type
     * guiaMedicoBairro uses.
     */
    @GET("/RedeCredenciada/Bairros")
    void redeCredenciadaBairro(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Query("hashLogin") String hashLogin,
            @Query("cidadeId") String cidadeId,
            @Query("nome") String nome,
            Callback<BairroEntity>  response);


    /**
     * Filters by hashLogin, nome and uf and converts into GuiaMedicoEntity.
     */
    @GET("/RedeCredenciada/Cidades")
    void redeCredenciadaCidades(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Query("hashLogin") String hashLogin,
            @Query("nome") String nome,
            @Query("uf") String uf,
            Callback<GuiaMedicoEntity>  response);


    /**
     * lat and lon are strings, so the caller chooses their decimal format; they are URL-encoded
     * and sent after nomeCidade and uf.
     */
    @GET("/RedeCredenciada/Urgencia")
    void urgencia(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Query("hashLogin") String hashLogin,
            @Query("nomeCidade") String nomeCidade,
            @Query("uf") String uf,
            @Query("lat") String lat,
            @Query("lon") String lon,
            Callback<UrgenciaEntity>  response);

    /**
     * Keyed by hashLogin; the reply converts into GuiaConsultaEntity, as the search calls further
     * down do.
     */
    @GET("/GuiaMedico/Favoritos")
    void favoritosGuiaMedico(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Query("hashLogin") String hashLogin,
            Callback<GuiaConsultaEntity> response);


    /**
     * Adds tipoPrestador to hashLogin and converts into GuiaConsultaEntity.
     */
    @GET("/RedeCredenciada/Favoritos")
    void favoritosRedecredenciada(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Query("hashLogin") String hashLogin,
            @Query("tipoPrestador") String tipoPrestador,
            Callback<GuiaConsultaEntity> response);

    /**
     * The favorite is identified by the query keys, and operacao is a free string; the String body
     * still passes through the adapter's converter before it is sent.
     */
    @POST("/GuiaMedico/PostFavorito")
    void guiaMedicoPostFavorito(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Query("hashLogin") String hashLogin,
            @Query("prestadorId") String prestadorId,
            @Query("operacao") String operacao,
            @Body String body,
            Callback<PostOkEntity>  response);

    /**
     * Same query keys, String body and PostOkEntity reply as guiaMedicoPostFavorito, on the
     * RedeCredenciada path.
     */
    @POST("/RedeCredenciada/PostFavorito")
    void redeCredenciadaPostFavorito(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Query("hashLogin") String hashLogin,
            @Query("prestadorId") String prestadorId,
            @Query("operacao") String operacao,
            @Body String body,
            Callback<PostOkEntity>  response);


    /**
     * Sends no X-CoopId; idPrestador is a string, and the reply converts into the nested
     * ResponseV3DetalheEntity.
     */
    @GET("/GuiaMedico/Prestador")
    void guiaMedicoPrestador(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Query("idPrestador") String idPrestador,
            Callback<GuiaMedicoV3Entity.ResponseV3DetalheEntity> response);

    /**
     * Sends no X-CoopId; the body is GuiaMedicoReportarErroV3Entity, unlike the
     * GuiaReportarErroEntity the national report call posts.
     */
    @POST("/GuiaMedico/ReportarErroPrestador")
    void postaMedicoReportarErroPrestador(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Body GuiaMedicoReportarErroV3Entity body,
            Callback<PostOkEntity> response);

    /**
     * Sends no X-CoopId; carteiraCPF is one string, and the reply converts into
     * PlanoBeneficiarioEntity.
     */
    @GET("/GuiaMedico/PlanosBeneficiario")
    void getPlanosBeneficiario(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Query("carteiraCPF") String carteiraCPF,
            Callback<PlanoBeneficiarioEntity> response);

    /**
     * Every filter is optional: null strings and a null urgencia are dropped, so passing only
     * latitude "1.5", longitude "2.5" and urgencia true yields
     * ?latitude=1.5&longitude=2.5&urgencia=true. Paging values raio, pagina and qtdRegistros are
     * strings here too.
     */
    @GET("/GuiaMedico/BuscaDetalhada")
    void guiaMedicoBuscaDetalhada(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Query("latitude") String latitude,
            @Query("longitude") String longitude,
            @Query("filtro") String filtro,
            @Query("raio") String raio,
            @Query("pagina") String pagina,
            @Query("qtdRegistros") String qtdRegistros,
            @Query("plano") String plano,
            @Query("rede") String rede,
            @Query("estado") String estado,
            @Query("cidade") String cidade,
            @Query("bairro") String bairro,
            @Query("qualificacao") String qualificacao,
            @Query("tipo") String tipo,
            @Query("servico") String servico,
            @Query("codUnimed") String codUnimed,
            @Query("urgencia") Boolean urgencia,
            @Query("carteirinha") String carteirinha,
            Callback<GuiaMedicoV3Entity.ResponseV3Entity> response);


    /**
     * pagina is an int and always sent, while qtdRegistros is a string and is dropped when null;
     * the reply converts into GuiaPlanosAtendidosEntity.
     */
    @GET("/GuiaMedico/PlanosPrestador")
    void guiaMedicoPlanosPrestador(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Query("prestadorId") String prestadorId,
            @Query("pagina") int pagina,
            @Query("qtdRegistros") String qtdRegistros,
            Callback<GuiaPlanosAtendidosEntity> response);

    /**
     * The Java argument latln goes out under the key latlng; this call shares the /json path with
     * geocodeAddress, so the endpoint the RestAdapter is built with decides which server receives
     * it.
     */
    @GET("/json")
    void geocode(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Query("latlng") String latln,
            @Query("sensor") String sensor,
            Callback<GeocodeEntity> response);

    /**
     * Sends no headers at all; the Java argument cep goes out under the key address, along with
     * sensor.
     */
    @GET("/json")
    void geocodeAddress(
            @Query("address") String cep,
            @Query("sensor") String sensor,
            Callback<GeocodeEntity> response);

    /**
     * Takes a city name and a latitude and longitude pair, all as strings, and converts into
     * CidadeIBGEEntity.
     */
    @GET("/Beneficiario/CidadesIBGE")
    void cidadesIBGE(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Query("cidade") String cidade,
            @Query("latitude") String latitude,
            @Query("longitude") String longitude,
            Callback<CidadeIBGEEntity> response);

    /**
     * Filters by idCard and converts into ImagemPrincipalEntity.
     */
    @GET("/Biodoc/ImagemPrincipal")
    void getImagemPrincipal(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Query("idCard") String idCard,
            Callback<ImagemPrincipalEntity> response);

    /**
     * Sends BiodocCadastrarEntity.Request as the body; the atualizar and excluir calls below
     * follow the same Request/Response pattern.
     */
    @POST("/Biodoc/cadastrar")
    void postBiodocCadastrar(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Body BiodocCadastrarEntity.Request body,
            Callback<BiodocCadastrarEntity.Response> response);

    /**
     * Same idCard filter as getImagemPrincipal, but the reply converts into the nested Verificar
     * type.
     */
    @GET("/Biodoc/VerificarImagemPrincipal")
    void getVerificarImagemPrincipal(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Query("idCard") String idCard,
            Callback<ImagemPrincipalEntity.Verificar> response);

    /**
     * Sends BiodocAtualizarEntity.Request as the body and converts into its nested Response.
     */
    @POST("/Biodoc/atualizar")
    void postBiodocAtualizar(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Body BiodocAtualizarEntity.Request body,
            Callback<BiodocAtualizarEntity.Response> response);

    /**
     * Sends BiodocExcluirEntity.Request as the body and converts into its nested Response.
     */
    @POST("/Biodoc/excluir")
    void postBiodocExcluir(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Body BiodocExcluirEntity.Request body,
            Callback<BiodocExcluirEntity.Response> response);


    /**
     * Keyed by hashLogin; the reply converts into CanaisAtendimentoEntity.
     */
    @GET("/Beneficiario/CanaisAtendimento")
    void canaisAtendimento(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Query("hashLogin") String hashLogin,
            Callback<CanaisAtendimentoEntity> response);

    /**
     * Keyed by hashLogin; the reply converts into NotificacoesEntity.
     */
    @GET("/Beneficiario/Notificacoes")
    void notificacoes(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Query("hashLogin") String hashLogin,
            Callback<NotificacoesEntity> response);

    /**
     * Filters by carteira and a dtInicio and dtFim string pair and converts into
     * AutorizacaoEntity, the same type autorizacoes returns.
     */
    @GET("/Beneficiario/AutorizacoesPeriodo")
    void autorizacoesPeriodo(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Query("carteira") String carteira,
            @Query("dtInicio") String dtInicio,
            @Query("dtFim") String dtFim,
            Callback<AutorizacaoEntity> response);

    /**
     * Keyed by hashLogin; the reply shares the AutorizacaoEntity type with autorizacoesPeriodo.
     */
    @GET("/Beneficiario/Autorizacoes")
    void autorizacoes(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Query("hashLogin") String hashLogin,
            Callback<AutorizacaoEntity> response);

    /**
     * Sends senha in the query string of a GET, alongside hashLogin; the reply converts into the
     * nested ResponseProrrogaSenha type.
     */
    @GET("/Beneficiario/autorizacoesProrrogarSenha")
    void autorizacaoProrrogarSenha(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Query("hashLogin") String hashLogin,
            @Query("senha") String senha,
            Callback<AutorizacaoEntity.ResponseProrrogaSenha> response);

    /**
     * sectionId is a long and always sent, so section 0 goes out as sectionId=0.
     */
    @GET("/Beneficiario/PerfilSaude")
    void perfilSaude(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Query("hashLogin") String hashLogin,
            @Query("sectionId") long sectionId,
            Callback<PerfilSaudeEntity> response);

    /**
     * Declares no header parameters, so only the body, an AtualizacaoCadastralResponseEntity, is
     * set by this method; the reply converts into PerfilSaudeEntity.
     */
    @POST("/Beneficiario/PostPerfilSaude")
    void postPerfilSaude(
            @Body AtualizacaoCadastralResponseEntity body,
            Callback<PerfilSaudeEntity> response);


    /**
     * Filters by hashLogin, nome, uf and pais and converts into AreaCoberturaEntity.
     */
    @GET("/RedeCredenciada/AreaCobertura")
    void areaCobertura(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Query("hashLogin") String hashLogin,
            @Query("nome") String nome,
            @Query("uf") String uf,
            @Query("pais") String pais,
            Callback<AreaCoberturaEntity> response);


    /**
     * Sends PostHistoricoBiometricoEntity as the body and expects PostOkEntity.
     */
    @POST("/Biometria/PostHistorico")
    void postHistorico(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Body PostHistoricoBiometricoEntity body,
            Callback<PostOkEntity> response);


    /**
     * Header-only variant on /GuiaMedico/Especialidades; the overload below sends hashLogin, nome
     * and cidadeId to the same path, and Java picks between them by argument list.
     */
    @GET("/GuiaMedico/Especialidades")
    void guiaMedicoEspecialidades(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            Callback<GuiaMedicoEntity> response);

    /**
     * Overload of the header-only call on the same path, adding three string filters that are
     * dropped when null.
     */
    @GET("/GuiaMedico/Especialidades")
    void guiaMedicoEspecialidades(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Query("hashLogin") String hashLogin,
            @Query("nome") String nome,
            @Query("cidadeId") String cidadeId,
            Callback<GuiaMedicoEntity> response);

    /**
     * Filters by cdUnimed and converts into GuiaMedicoEntity.
     */
    @GET("/GuiaMedico/Recursos")
    void guiaMedicoRecursos(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Query("cdUnimed") String cdUnimed,
            Callback<GuiaMedicoEntity> response);

    /**
     * Sends only Authorization and X-AppId and converts into GuiaMedicoEntity.
     */
    @GET("/GuiaMedico/Qualificacoes")
    void guiaMedicoQualificacoes(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            Callback<GuiaMedicoEntity> response);

    /**
     * Sends no X-CoopId; uf, cdCidade and cdUnimed are optional string filters, and the reply
     * converts into UnimedMaisProximaEntity.
     */
    @GET("/GuiaMedico/Unimeds")
    void guiaMedicoUnimeds(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Query("uf") String uf,
            @Query("cdCidade") String cdCidade,
            @Query("cdUnimed") String cdUnimed,
            Callback<UnimedMaisProximaEntity> response);

    /**
     * Sends no X-CoopId and filters by cidadeId, cdUnimed and planoId.
     */
    @GET("/GuiaMedico/Redes")
    void guiaMedicoRedes(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Query("cidadeId") String cidadeId,
            @Query("cdUnimed") String cdUnimed,
            @Query("planoId") String planoId,
            Callback<GuiaMedicoEntity> response);


    /**
     * Filters by cidadeId and a latitude and longitude pair as strings, and converts into
     * UnimedEntity.
     */
    @GET("/GuiaMedicoNacional/Unimeds")
    void guiaMedicoNacionalUnimeds(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Query("cidadeId") String cidadeId,
            @Query("latitude") String latitude,
            @Query("longitude") String longitude,
            Callback<UnimedEntity> response);

    /**
     * Filters by uf and converts into GuiaMedicoEntity.
     */
    @GET("/GuiaMedicoNacional/Cidades")
    void guiaMedicoNacionalCidades(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Query("uf") String uf,
            Callback<GuiaMedicoEntity> response);

    /**
     * Filters by cdUnimed and redeId and converts into GuiaMedicoEntity.
     */
    @GET("/GuiaMedicoNacional/Planos")
    void guiaMedicoNacionalPlanos(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Query("cdUnimed") String cdUnimed,
            @Query("redeId") String redeId,
            Callback<GuiaMedicoEntity> response);

    /**
     * Header-only GET converted into GuiaMedicoEntity.
     */
    @GET("/GuiaMedicoNacional/Qualificacoes")
    void guiaMedicoNacionalQualificacoes(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            Callback<GuiaMedicoEntity> response);

    /**
     * Header-only GET converted into GuiaMedicoEntity.
     */
    @GET("/GuiaMedicoNacional/Servicos")
    void guiaMedicoNacionalServicos(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            Callback<GuiaMedicoEntity> response);


    /**
     * Filters by cdUnimed and planoId and converts into GuiaMedicoEntity.
     */
    @GET("/GuiaMedicoNacional/RedesReferenciadas")
    void guiaMedicoNacionalRedesReferenciadas(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Query("cdUnimed") String cdUnimed,
            @Query("planoId") String planoId,
            Callback<GuiaMedicoEntity> response);


    /**
     * Filters by cdUnimed and converts into GuiaMedicoEntity.
     */
    @GET("/GuiaMedicoNacional/Recursos")
    void guiaMedicoNacionalRecursos(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Query("cdUnimed") String cdUnimed,
            Callback<GuiaMedicoEntity> response);


    /**
     * Header-only GET converted into GuiaMedicoEntity.
     */
    @GET("/GuiaMedicoNacional/Especialidades")
    void guiaMedicoNacionalEspecialidades(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            Callback<GuiaMedicoEntity> response);

    /**
     * Header-only GET converted into GuiaMedicoEntity.
     */
    @GET("/GuiaMedicoNacional/Estados")
    void guiaMedicoNacionalEstados(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            Callback<GuiaMedicoEntity> response);


    /**
     * Same carteiraCPF query and PlanoBeneficiarioEntity reply as getPlanosBeneficiario, but this
     * one also sends X-CoopId.
     */
    @GET("/GuiaMedicoNacional/PlanosBeneficiario")
    void guiaMedicoNacionalPlanosBeneficiario(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Query("carteiraCPF") String carteiraCPF,
            Callback<PlanoBeneficiarioEntity> response);

    /**
     * pagina is an int and always sent; cdUnimed and prestadorId are strings and are dropped when
     * null.
     */
    @GET("/GuiaMedicoNacional/PlanosPrestador")
    void guiaMedicoNacionalPlanosPrestador(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Query("cdUnimed") String cdUnimed,
            @Query("prestadorId") String prestadorId,
            @Query("pagina") int pagina,
            Callback<GuiaPlanosAtendidosEntity> response);

    /**
     * Unlike the GET searches, this search sends its filters in a GuiaConsultaRequestEntity body
     * and converts into GuiaConsultaResponseEntity; guiaDentalPrestadores posts the same body
     * type.
     */
    @POST("/GuiaMedicoNacional/Prestadores")
    void guiaMedicoNacionalPrestadores(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Body GuiaConsultaRequestEntity body,
            Callback<GuiaConsultaResponseEntity> response);

    /**
     * Posts a GuiaReportarErroEntity body and expects PostOkEntity.
     */
    @POST("/GuiaMedicoNacional/ReportarErroPrestador")
    void guiaMedicoNacionalReportarErroPrestador(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Body GuiaReportarErroEntity body,
            Callback<PostOkEntity> response);

    /**
     * Overload on /GuiaMedico/Cidades with uf only and no X-CoopId; the next method adds X-CoopId,
     * hashLogin and nome.
     */
    @GET("/GuiaMedico/Cidades")
    void guiaMedicoCidades(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Query("uf") String uf,
            Callback<GuiaMedicoEntity> response);

    /**
     * Overload of the uf-only call above, on the same path and with the same reply type, that also
     * sends X-CoopId, hashLogin and nome.
     */
    @GET("/GuiaMedico/Cidades")
    void guiaMedicoCidades(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Query("hashLogin") String hashLogin,
            @Query("nome") String nome,
            @Query("uf") String uf,
            Callback<GuiaMedicoEntity> response);

    /**
     * Sends no X-CoopId; the filtro string is URL-encoded, and the reply converts into the nested
     * AutoCompleteResponse type.
     */
    @GET("/GuiaMedico/AutoComplete")
    void getAutoComplete(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Query("filtro") String filtro,
            Callback<GuiaMedicoEntity.AutoCompleteResponse> response);

    //DashBoard

    @GET("/Beneficiario/Dashboard")
    void getDashboard(
            @Header("X-AppId") int appId,
            Callback<DashboardEntity> response);


    /**
     * servicoId is an int and always sent; the reply converts into CardEntity.
     */
    @GET("/Beneficiario/Dashboard/cards")
    void getDashboardCards(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Query("servicoId") int servicoId,
            Callback<CardEntity> response);

    /**
     * Sends only Authorization and X-AppId and converts into GuiaMedicoEntity.
     */
    @GET("/GuiaMedico/Estados")
    void guiaMedicoEstados(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            Callback<GuiaMedicoEntity> response);


    /**
     * Sends no X-CoopId and filters by cidadeId, cdUnimed and redeId.
     */
    @GET("/GuiaMedico/Planos")
    void guiaMedicoPlanos(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Query("cidadeId") String cidadeId,
            @Query("cdUnimed") String cdUnimed,
            @Query("redeId") String redeId,
            Callback<GuiaMedicoEntity> response);


    /**
     * Takes a subset of the BuscaDetalhada filters, dropping estado, cidade, bairro, qualificacao,
     * tipo and servico, and converts into the same ResponseV3Entity; nulls are dropped in the same
     * way.
     */
    @GET("/GuiaMedico/BuscaSimples")
    void guiaMedicoBuscaSimples(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Query("latitude") String latitude,
            @Query("longitude") String longitude,
            @Query("filtro") String filtro,
            @Query("raio") String raio,
            @Query("pagina") String pagina,
            @Query("qtdRegistros") String qtdRegistros,
            @Query("plano") String plano,
            @Query("rede") String rede,
            @Query("codUnimed") String codUnimed,
            @Query("urgencia") Boolean urgencia,
            @Query("carteirinha") String carteirinha,
            Callback<GuiaMedicoV3Entity.ResponseV3Entity> response);


    /**
     * Shares /GuiaMedico/Bairros with guiaMedicoBairros below but sends X-CoopId, hashLogin,
     * cidadeId and nome and converts into BairroEntity.
     */
    @GET("/GuiaMedico/Bairros")
    void guiaMedicoBairro(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Query("hashLogin") String hashLogin,
            @Query("cidadeId") String cidadeId,
            @Query("nome") String nome,
            Callback<BairroEntity> response);

    /**
     * Same path as guiaMedicoBairro, but it sends only cidadeId with no X-CoopId and converts into
     * GuiaMedicoEntity, so a callback written for one cannot take the other's reply.
     */
    @GET("/GuiaMedico/Bairros")
    void guiaMedicoBairros(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Query("cidadeId") String cidadeId,
            Callback<GuiaMedicoEntity> response);

    /**
     * Header-only GET on the GuiaDental paths, converted into GuiaMedicoEntity.
     */
    @GET("/UnimedRio/GuiaDental/Estados")
    void guiaDentalEstados(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            Callback<GuiaMedicoEntity> response);

    /**
     * Posts the same GuiaConsultaRequestEntity body as guiaMedicoNacionalPrestadores and converts
     * into GuiaConsultaResponseEntity.
     */
    @POST("/UnimedRio/GuiaDental/Prestadores")
    void guiaDentalPrestadores(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Body GuiaConsultaRequestEntity body,
            Callback<GuiaConsultaResponseEntity> response);

    /**
     * Filters by uf and cidadeId and converts into GuiaMedicoEntity.
     */
    @GET("/UnimedRio/GuiaDental/Bairros")
    void guiaDentalBairros(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Query("uf") String uf,
            @Query("cidadeId") String cidadeId,
            Callback<GuiaMedicoEntity> response);

    /**
     * Header-only GET converted into GuiaMedicoEntity.
     */
    @GET("/UnimedRio/GuiaDental/Especialidades")
    void guiaDentalEspecialidades(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            Callback<GuiaMedicoEntity> response);

    /**
     * Filters by uf and converts into GuiaMedicoEntity.
     */
    @GET("/UnimedRio/GuiaDental/Cidades")
    void guiaDentalCidades(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Query("uf") String uf,
            Callback<GuiaMedicoEntity> response);

    /**
     * Header-only GET; unlike the GuiaMedico favourites, the reply converts into
     * GuiaConsultaResponseEntity.
     */
    @GET("/UnimedRio/GuiaDental/Favoritos")
    void guiaDentalFavoritos(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            Callback<GuiaConsultaResponseEntity> response);

    /**
     * Sends the nested FavoritoRequest of GuiaConsultaResponseEntity as the body, the same body
     * type the remove call uses.
     */
    @POST("/UnimedRio/GuiaDental/AdicionarFavorito")
    void postDentalAdicionarFavorito(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Body GuiaConsultaResponseEntity.FavoritoRequest body,
            Callback<PostOkEntity> response);

    /**
     * Same FavoritoRequest body and PostOkEntity reply as postDentalAdicionarFavorito; only the
     * path decides whether the favourite is added or removed.
     */
    @POST("/UnimedRio/GuiaDental/RemoverFavorito")
    void postDentalRemoverFavorito(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Body GuiaConsultaResponseEntity.FavoritoRequest body,
            Callback<PostOkEntity> response);

    /**
     * The Java argument especialidade goes out under the key especialidadeId; all six filters are
     * strings and are dropped when null.
     */
    @GET("/GuiaMedico/Medicos")
    void consultaGuiaMedico(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Query("hashLogin") String hashLogin,
            @Query("cidadeId") String cidadeId,
            @Query("bairro") String bairro,
            @Query("especialidadeId") String especialidade,
            @Query("areaAtuacaoId") String areaAtuacaoId,
            @Query("nome") String nome,
            Callback<GuiaConsultaEntity> response);

    /**
     * Same filters as consultaGuiaMedico plus exibeLocalAtendimento, on the MedicosAgenda path;
     * especialidade again goes out as especialidadeId.
     */
    @GET("/GuiaMedico/MedicosAgenda")
    void consultaGuiaMedicoAgenda(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Query("hashLogin") String hashLogin,
            @Query("cidadeId") String cidadeId,
            @Query("bairro") String bairro,
            @Query("especialidadeId") String especialidade,
            @Query("areaAtuacaoId") String areaAtuacaoId,
            @Query("nome") String nome,
            @Query("exibeLocalAtendimento") String exibeLocalAtendimento,
            Callback<GuiaConsultaEntity> response);

    /**
     * Adds tipoPrestador to the filter list; the Java argument especialidade goes out under the
     * key especialidadeId.
     */
    @GET("/RedeCredenciada/Prestadores")
    void consultaRedeCredenciada(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Query("hashLogin") String hashLogin,
            @Query("tipoPrestador") String tipoPrestador,
            @Query("cidadeId") String cidadeId,
            @Query("bairro") String bairro,
            @Query("especialidadeId") String especialidade,
            @Query("nome") String nome,
            Callback<GuiaConsultaEntity> response);

    /**
     * Same filters as consultaRedeCredenciada plus exibeLocalAtendimento, on the PrestadoresAgenda
     * path.
     */
    @GET("/RedeCredenciada/PrestadoresAgenda")
    void consultaRedeCredenciadaAgenda(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Query("hashLogin") String hashLogin,
            @Query("tipoPrestador") String tipoPrestador,
            @Query("cidadeId") String cidadeId,
            @Query("bairro") String bairro,
            @Query("especialidadeId") String especialidade,
            @Query("nome") String nome,
            @Query("exibeLocalAtendimento") String exibeLocalAtendimento,
            Callback<GuiaConsultaEntity> response);

    /**
     * Posts a PostAgendarConsultaEntity body and expects PostOkEntity.
     */
    @POST("/Agendamento/PostAgendar")
    void postAgendarConsulta(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Body PostAgendarConsultaEntity body,
            Callback<PostOkEntity> response);

    /**
     * Posts a PostConfirmarConsultaEntity body and expects PostOkEntity.
     */
    @POST("/Agendamento/PostConfirmarHorario")
    void postConfirmarConsulta(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Body PostConfirmarConsultaEntity body,
            Callback<PostOkEntity> response);

    /**
     * Posts a PostCancelarConsultaEntity body and expects PostOkEntity.
     */
    @POST("/Agendamento/PostCancelarHorario")
    void postCancelarConsulta(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Body PostCancelarConsultaEntity body,
            Callback<PostOkEntity> response);

    /**
     * Unlike the three posts above, it uses nested Request and Response types instead of a plain
     * PostOkEntity reply.
     */
    @POST("/Agendamento/Substituir")
    void postSubstituirConsulta(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Body PostSubstituirConsultaEntity.Request body,
            Callback<PostSubstituirConsultaEntity.Response> response);

    /**
     * The Java argument idCanal goes out under the key canalId; as a long it is always sent.
     */
    @GET("/Beneficiario/IniciarChat")
    void iniciarChat(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Query("hashLogin") String hashLogin,
            @Query("canalId") long idCanal,
            Callback<IniciarChatEntity> response);

    /**
     * atendimentoId and postId are longs and always sent, so a postId of 0 still appears as
     * postId=0 in the URL.
     */
    @GET("/Beneficiario/Chat")
    void chat(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Query("hashLogin") String hashLogin,
            @Query("atendimentoId") long atendimentoId,
            @Query("postId") long postId,
            Callback<ChatEntity> response);


    /**
     * Posts a PostChatEntity body and converts the reply into ChatEntity, the same type chat
     * returns.
     */
    @POST("/Beneficiario/PostMessageChat")
    void postMessageChat(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Body PostChatEntity body,
            Callback<ChatEntity> response);


    /**
     * Posts a PostChatOfflineEntity body and converts into PostChatOfflineRespEntity.
     */
    @POST("/Beneficiario/PostMessageChatOffline")
    void chatOffline(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Body PostChatOfflineEntity body,
            Callback<PostChatOfflineRespEntity> response);


    /**
     * Posts a PostEncerrarChatEntity body and expects PostOkEntity.
     */
    @POST("/Beneficiario/EncerrarChat")
    void encerrarChat(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Body PostEncerrarChatEntity body,
            Callback<PostOkEntity> response);


    /**
     * The Java argument idComentario goes out under the key comentarioId as a long, on a GET.
     */
    @GET("/Beneficiario/DeleteComentarioNoticia")
    void deleteComentario(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Query("hashLogin") String hashLogin,
            @Query("comentarioId") long idComentario,
            Callback<PostOkEntity> response);

    /**
     * Header-only GET converted into the nested TipoSolicitacao type.
     */
    @GET("/Beneficiario/Ouvidoria/TiposSolicitacao")
    void tiposSolicitacaOuvidoria(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            Callback<OuvidoriaEntity.TipoSolicitacao> response);

    /**
     * Sends the nested Solicitacao type as the body and converts into the nested
     * SolicitacaoResponse.
     */
    @POST("/Beneficiario/Ouvidoria/Solicitacao")
    void solicitacaoOuvidoria(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Body OuvidoriaEntity.Solicitacao body,
            Callback<OuvidoriaEntity.SolicitacaoResponse> response);

    /**
     * Header-only GET converted into the nested Lista type.
     */
    @GET("/Beneficiario/Ouvidoria/Historico")
    void historicoOuvidoria(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            Callback<OuvidoriaEntity.Lista > response);

    /**
     * Filters by a protocolo string and converts into the nested SolicitacaoDetalhe type.
     */
    @GET("/Beneficiario/Ouvidoria/Protocolo")
    void protocploOuvidoria(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Query("protocolo") String protocolo,
            Callback<OuvidoriaEntity.SolicitacaoDetalhe> response);

    /**
     * Filters by arquivoId and converts into the nested ArquivoResponse type.
     */
    @GET("/Beneficiario/Ouvidoria/Download")
    void downloadOuvidoria(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Query("arquivoId") String arquivoId,
            Callback<OuvidoriaEntity.ArquivoResponse> response);

    /**
     * Posts a PostFormSemIntegracaoEntity body to the V2 path and converts into
     * PostResponseStringEntity.
     */
    @POST("/Beneficiario/PostFormularioSemIntegracaoV2")
    void postFormularioSemIntegracao(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Body PostFormSemIntegracaoEntity body,
            Callback<PostResponseStringEntity> response);

    /**
     * Sends no X-CoopId; the cep string is sent as given, so any digit formatting is up to the
     * caller.
     */
    @GET("/Aplicativo/CEP")
    void getDadosCEP(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Query("cep") String cep,
            Callback<CEPAutocompletarEntity> response);

    /**
     * The String body is passed through the adapter's converter, and the reply converts into
     * PostNotificacoesLerTodas.
     */
    @POST("/Beneficiario/PostNotificacaoTodasLidas")
    void postNotificacoesLerTodas(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Body String body,
            Callback<PostNotificacoesLerTodas> response);


    /**
     * Posts a NotificacaoResponseEntity body, the same type postNotificacaoNaoLida sends; only the
     * path tells read from unread.
     */
    @POST("/Beneficiario/PostNotificacaoLida")
    void postNotificacaoLida(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Body NotificacaoResponseEntity body,
            Callback<PostOkEntity> response);

    /**
     * Same body and reply types as postNotificacaoLida, on the NaoLida path.
     */
    @POST("/Beneficiario/PostNotificacaoNaoLida")
    void postNotificacaoNaoLida(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Body NotificacaoResponseEntity body,
            Callback<PostOkEntity> response);

    /**
     * Converts into LoginEntity, the same type login returns, but takes hashLogin and carteira in
     * the query instead of a body.
     */
    @GET("/Beneficiario/UpdateLogin")
    void updateLogin(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Query("hashLogin") String hashLogin,
            @Query("carteira") String carteira,
            Callback<LoginEntity> response);

    /**
     * Keyed by hashLogin; the reply converts into PerfilSaudeDashboardEntity.
     */
    @GET("/Preventiva/Dashboard")
    void perfilSaudeDashboard(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Query("hashLogin") String hashLogin,
            Callback<PerfilSaudeDashboardEntity> response);

    /**
     * Sends no X-CoopId; termoId is a string and is dropped when null.
     */
    @GET("/Beneficiario/AceitarTermoLGPD")
    void getAceitarTermoLGPD(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Query("termoId") String termoId,
            Callback<PostOkEntity> response);

    /**
     * Sends no X-CoopId and reuses PublicKeyEntity as its reply type.
     */
    @GET("/Download/TermoLGPD")
    void getTermoLGPD(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Query("termoId") String termoId,
            Callback<PublicKeyEntity> response);

    /**
     * The Java argument termoId goes out under the key idTermo; idTermo and tipo are primitives
     * and are always sent, while a null carteira is dropped.
     */
    @GET("/Beneficiario/TermoLGPDAceito")
    void getTermoLGPDAceito(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Query("carteira") String carteira,
            @Query("idTermo") long termoId,
            @Query("tipo") int tipo,
            Callback<TermoAceitoEntity> response);

    /**
     * Overload on the same path that sends only Authorization and X-AppId, with no query at all.
     */
    @GET("/Beneficiario/TermoLGPDAceito")
    void getTermoLGPDAceito(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            Callback<TermoAceitoEntity> response);

    /**
     * Adds the four identity headers, X-Carteira, X-CPF, X-Matricula and the int X-PessoaId, to
     * the usual trio; a null string header among them is left out.
     */
    @POST("/Beneficiario/AceiteTermo")
    void postAceiteTermo(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Header("X-Carteira") String carteira,
            @Header("X-CPF") String cpf,
            @Header("X-Matricula") String matricula,
            @Header("X-PessoaId") int pessoaId,
            @Body AceiteEntity.AceiteRequest body,
            Callback<AceiteEntity> response);

    /**
     * Mixes a hashLogin query with a String body that goes through the adapter's converter, and
     * converts into AceiteEntity.
     */
    @POST("/Beneficiario/Aceite")
    void aceite(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Query("hashLogin") String hashLogin,
            @Body String body,
            Callback<AceiteEntity> response);

    /**
     * The reply must be a top-level JSON array, since the callback expects a List of
     * QuestionEntity.Question.
     */
    @GET("/question")
    void question(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Header("Authorization") String authorization1,
            @Query("questionnaireId") String questionnaireId,
            @Query("userId") String userId,
            Callback<List<QuestionEntity.Question>> response);

    /**
     * Sends the same seven headers as postAceiteTermo and no query; the reply converts into
     * AutocuidadoBiometricosEntity.
     */
    @GET("/Beneficiario/Autocuidado/Biometricos")
    void getAutocuidadoBiometricos(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Header("X-Carteira") String carteira,
            @Header("X-CPF") String cpf,
            @Header("X-Matricula") String matricula,
            @Header("X-PessoaId") int pessoaId,
            Callback<AutocuidadoBiometricosEntity> response);

    /**
     * questionarioId is a long and secaoId an int, both always sent, on top of the seven headers.
     */
    @GET("/Beneficiario/Autocuidado/Questionario")
    void getAutocuidadoQuestionario(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Header("X-Carteira") String carteira,
            @Header("X-CPF") String cpf,
            @Header("X-Matricula") String matricula,
            @Header("X-PessoaId") int pessoaId,
            @Query("questionarioId") long questionarioId,
            @Query("secaoId") int secaoId,
            Callback<PerfilSaudeEntity> response);

    /**
     * dicionarioId is a long and always sent; tipo and dataBase are strings and are dropped when
     * null.
     */
    @GET("/Beneficiario/Autocuidado/HistoricoPeriodo")
    void getAutocuidadoHistoricoBiometricos(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Header("X-Carteira") String carteira,
            @Header("X-CPF") String cpf,
            @Header("X-Matricula") String matricula,
            @Header("X-PessoaId") int pessoaId,
            @Query("dicionarioId") long dicionarioId,
            @Query("tipo") String tipo,
            @Query("dataBase") String dataBase,
            Callback<HistoricoBiometriaPeriodoEntity> response);

    /**
     * Posts a PostQuestionarioBiometricoEntity body with the seven headers and converts into
     * PerfilSaudeEntity.
     */
    @POST("/Beneficiario/Autocuidado/PostQuestionario")
    void postAutocuidadoQuestionario(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Header("X-Carteira") String carteira,
            @Header("X-CPF") String cpf,
            @Header("X-Matricula") String matricula,
            @Header("X-PessoaId") int pessoaId,
            @Body PostQuestionarioBiometricoEntity body,
            Callback<PerfilSaudeEntity> response);

    /**
     * Sends the same AceiteEntity.AceiteRequest body and seven headers as postAceiteTermo, on the
     * Biometria path.
     */
    @POST("/Beneficiario/AceitarTermoBiometria")
    void postAceitarTermoBiometria(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Header("X-Carteira") String carteira,
            @Header("X-CPF") String cpf,
            @Header("X-Matricula") String matricula,
            @Header("X-PessoaId") int pessoaId,
            @Body AceiteEntity.AceiteRequest body,
            Callback<AceiteEntity> response);

    /**
     * Same body, headers and reply as postAceitarTermoBiometria; only the path differs.
     */
    @POST("/Beneficiario/AceitarTermoConsentimento")
    void postAceitarTermoConsentimento(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Header("X-Carteira") String carteira,
            @Header("X-CPF") String cpf,
            @Header("X-Matricula") String matricula,
            @Header("X-PessoaId") int pessoaId,
            @Body AceiteEntity.AceiteRequest body,
            Callback<AceiteEntity> response);

    /**
     * cartaoOuCPF is one string that carries either value, and the reply converts into
     * GetValidaCpfCarteiraEntity.
     */
    @GET("/Beneficiario/Cadastro/ValidarCartaoOuCPF")
    void getCadastroValidarCartaoOuCPF(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Query("cartaoOuCPF") String cartaoOuCPF,
            Callback<GetValidaCpfCarteiraEntity> response);

    /**
     * Posts PostCadastrarEntity.Request, the same body and reply types postCadastrar uses on
     * /Cadastro/PostCadastrar.
     */
    @POST("/Beneficiario/Cadastro/Cadastrar")
    void postCadastroCadastrar(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Body PostCadastrarEntity.Request body,
            Callback<PostCadastrarEntity.Response> response);

    /**
     * Posts PostValidaEmailEntity.Request and converts into its nested Response.
     */
    @POST("/Beneficiario/Cadastro/ValidarEmail")
    void postCadastroValidarEmail(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Body PostValidaEmailEntity.Request body,
            Callback<PostValidaEmailEntity.Response> response);

    /**
     * Shares its body and reply types with postCadastroCadastrar; only the path differs.
     */
    @POST("/Beneficiario/Cadastro/PostCadastrar")
    void postCadastrar(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Body PostCadastrarEntity.Request body,
            Callback<PostCadastrarEntity.Response> response);

    /**
     * Filters by carteira and converts into GuiaValidacaoEntity.Response.
     */
    @GET("/Beneficiario/ListarGuiasValidacao")
    void getListarGuiasValidacao(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Query("carteira") String carteira,
            Callback<GuiaValidacaoEntity.Response> response);

    /**
     * Posts a GeoRequest and expects a GeoResponse, the same pair postVerificargeoLocalizacaoGuia
     * uses.
     */
    @POST("/Beneficiario/ValidarGuiaSemBiometria")
    void postValidarGuiaSemBiometria(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Body GuiaValidacaoEntity.GeoRequest body,
            Callback<GuiaValidacaoEntity.GeoResponse> response);

    /**
     * Same GeoRequest body and GeoResponse reply as postValidarGuiaSemBiometria, on the
     * geolocation path.
     */
    @POST("/Beneficiario/VerificarGeolocalizacaoGuia")
    void postVerificargeoLocalizacaoGuia(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Body GuiaValidacaoEntity.GeoRequest body,
            Callback<GuiaValidacaoEntity.GeoResponse> response);

    /**
     * Posts the nested ValidarRequest and converts into ValidarResponse.
     */
    @POST("/Beneficiario/ValidarGuia")
    void postValidarGuia(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Body GuiaValidacaoEntity.ValidarRequest body,
            Callback<GuiaValidacaoEntity.ValidarResponse> response);

    /**
     * The body type is the nested class named Resquest, and the reply converts into
     * PostRegistrarDeviceEntity.Response.
     */
    @POST("/Push/PostRegistrarDevice")
    void postRegistrarDevice(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Body PostRegistrarDeviceEntity.Resquest body,
            Callback<PostRegistrarDeviceEntity.Response> response);

    /**
     * Header-only GET converted into RESDetalheItensEntity, the same type RESItens and
     * RESDetalheItens return.
     */
    @GET("/RES/Opcoes")
    void RESOpcoes(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            Callback<RESDetalheItensEntity> response);

    /**
     * Header-only GET on the Areas path, converted into RESDetalheItensEntity.
     */
    @GET("/RES/Areas")
    void RESItens(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            Callback<RESDetalheItensEntity> response);


    /**
     * Filters by a string id and converts into RESDetalheItensEntity.
     */
    @GET("/RES/AreaDetalhes")
    void RESDetalheItens(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Query("id") String id,
            Callback<RESDetalheItensEntity> response);

    /**
     * Posts RESTermoAceiteEntity.Request and converts into its nested Response.
     */
    @POST("/RES/AceitarTermo")
    void RESPostAceitarTermo(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Body RESTermoAceiteEntity.Request body,
            Callback<RESTermoAceiteEntity.Response> response);

    /**
     * Sends X-CPF, X-Matricula and X-PessoaId but no X-Carteira, and X-PessoaId here is a long
     * where the autocuidado calls use an int.
     */
    @POST("/RES/Validar")
    void RESPostValidar(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Header("X-CPF") String cpf,
            @Header("X-Matricula") String matricula,
            @Header("X-PessoaId") long pessoaId,
            @Body RESValidarEntity.Request body,
            Callback<RESValidarEntity.Response> response);

    /**
     * The Java argument tipoDevice goes out under the key deviceType and is always sent;
     * appVersion is a string and is dropped when null.
     */
    @GET("/Beneficiario/ValidarVersao")
    void validaVersao(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Query("appVersion") String appVersion,
            @Query("deviceType") int tipoDevice,
            Callback<ValidaVersaoEntity> response);

    /**
     * Sends only Authorization, with no X-AppId or X-CoopId, as do the other lowercase-path calls
     * down to postAvaliacao.
     */
    @GET("/beneficiario/kanban")
    void getKanban(
            @Header("Authorization") String authorization,
            @Query("cartaoBeneficiario") String cartaoBeneficiario,
            Callback<SolicitacaoConsultaKanbanEntity> response);

    /**
     * unimedId is a long and always sent; the reply must be a JSON array, since the callback takes
     * a List.
     */
    @GET("/prestadores/especialidades")
    void getEspecialidades(
            @Header("Authorization") String authorization,
            @Query("unimedId") long unimedId,
            Callback<List<SolicitacaoConsultaEspecialidadeEntity>> response);

    /**
     * unimedId and codigoEspecialidade are primitives and are always sent; the reply must be a
     * JSON array of SolicitacaoConsultaCidadeEntity.
     */
    @GET("/prestadores/especialidades/cidades")
    void getCidadesEspecialidade(
            @Header("Authorization") String authorization,
            @Query("unimedId") long unimedId,
            @Query("codigoEspecialidade") int codigoEspecialidade,
            Callback<List<SolicitacaoConsultaCidadeEntity>> response);

    /**
     * Unlike its lowercase neighbours, this call sends the usual header trio; data_inicial and
     * data_final are strings formatted by the caller.
     */
    @GET("/mevo/patients/prescriptions")
    void getPrescriptions(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Query("cpf") String cpf,
            @Query("data_inicial") String dataInicial,
            @Query("data_final") String dataFinal,
            Callback<PrescricaoEntity> response);

    /**
     * The Java argument prescriptionId goes out under the key prescription_id, and the reply
     * converts into PDFEntity.
     */
    @GET("/mevo/patients/prescription/pdf")
    void getPrescriptionPdf(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Query("prescription_id") String prescriptionId,
            Callback<PDFEntity> response);

    /**
     * idSolicitacao is a long and always sent; the reply must be a JSON array of
     * SolicitacaoConsultaHorarioEntity.
     */
    @GET("/beneficiario")
    void getPropostas(
            @Header("Authorization") String authorization,
            @Query("idSolicitacao") long idSolicitacao,
            Callback<List<SolicitacaoConsultaHorarioEntity>> response);

    /**
     * Posts SolicitacaoConsultaEntity.Request and converts into its nested Response.
     */
    @POST("/beneficiario/criarSolicitacao")
    void postCriarSolicitacao(
            @Header("Authorization") String authorization,
            @Body SolicitacaoConsultaEntity.Request body,
            Callback<SolicitacaoConsultaEntity.Response> response);

    /**
     * Posts SolicitacaoConsultaCancelarEntity.Request and converts into its nested Response.
     */
    @POST("/beneficiario/cancelarSolicitacao")
    void postCancelarSolicitacao(
            @Header("Authorization") String authorization,
            @Body SolicitacaoConsultaCancelarEntity.Request body,
            Callback<SolicitacaoConsultaCancelarEntity.Response> response);

    /**
     * The body and reply types sit two levels deep, in the Aceitar class nested in
     * SolicitacaoConsultaPropostaEntity.
     */
    @POST("/beneficiario/aceitarProposta")
    void postAceitarProposta(
            @Header("Authorization") String authorization,
            @Body SolicitacaoConsultaPropostaEntity.Aceitar.Request body,
            Callback<SolicitacaoConsultaPropostaEntity.Aceitar.Response> response);

    /**
     * A POST with no body declared here; the Java argument idSolicitacao goes out under the query
     * key idProposta.
     */
    @POST("/beneficiario/cancelarProposta")
    void postCancelarProposta(
            @Header("Authorization") String authorization,
            @Query("idProposta") long idSolicitacao,
            Callback<SolicitacaoConsultaPropostaEntity.Cancelar.Response> response);

    /**
     * The body is a List of Integer, which the converter turns into the request payload; an empty
     * list still sends a body.
     */
    @POST("/beneficiario/rejeitarProposta")
    void postRejeitarProposta(
            @Header("Authorization") String authorization,
            @Body List<Integer> numeroProposta,
            Callback<SolicitacaoConsultaPropostaEntity.Rejeitar.Response> response);

    /**
     * Posts the nested Avaliacao.Request of SolicitacaoConsultaEntity and converts into
     * Avaliacao.Response.
     */
    @POST("/avaliacao")
    void postAvaliacao(
            @Header("Authorization") String authorization,
            @Body SolicitacaoConsultaEntity.Avaliacao.Request body,
            Callback<SolicitacaoConsultaEntity.Avaliacao.Response> response);

    /**
     * idSolicitacao replaces the {idSolicitacao} segment and is URL-encoded, so "12" yields
     * /avaliacao/12.
     */
    @GET("/avaliacao/{idSolicitacao}")
    void getAvaliacao(
            @Header("Authorization") String authorization,
            @Path("idSolicitacao") String idSolicitacao,
            Callback<SolicitacaoConsultaAvaliacaoEntity> response);

    /**
     * Declares no header parameters, like geocodeAddress and postPerfilSaude; only the Request
     * body is set by this method.
     */
    @POST("/keycloak/login")
    void postSolicitacaoConsultaLogin(
            @Body SolicitacaoConsultaLoginEntity.Request body,
            Callback<SolicitacaoConsultaLoginEntity.Response> response);

    /**
     * Posts the nested PesquisaSatisfacaoEntity.Post and converts into PesquisaSatisfacaoEntity
     * itself, not into the Get type that getPesquisaSatisfacao returns.
     */
    @POST("/Beneficiario/PostPesquisaSatisfacao")
    void postPesquisaSatisfacao(
            @Header("Authorization") String authorization,
            @Header("X-AppId") int appId,
            @Header("X-CoopId") long x_CoopId,
            @Body PesquisaSatisfacaoEntity.Post body,
            Callback<PesquisaSatisfacaoEntity> response);

    /**
     * Sends no X-CoopId; the Request body is converted and the reply converts into
     * CompartilharCarteiraEntity.Response.
     */
    @POST("/Beneficiario/CompartilharCarteira")
    void postCompartilharCarteira(@Header("Authorization") String authorization, @Header("X-AppId") int appId,
                                  @Body CompartilharCarteiraEntity.Request body, Callback<CompartilharCarteiraEntity.Response> response);

    /**
     * Sends no X-CoopId; it posts a RemoveCompartilhamentoCarteiraEntity.Request and converts into
     * its nested Response.
     */
    @POST("/Beneficiario/RemoverCompartilhamentoCarteira")
    void postRemoverCompartilhamentoCarteira(@Header("Authorization") String authorization, @Header("X-AppId") int appId, @Body RemoveCompartilhamentoCarteiraEntity.Request body,
                                             Callback<RemoveCompartilhamentoCarteiraEntity.Response> response);

    /**
     * servicoId is a string here, unlike the int servicoId of getDashboardCards, so a null value
     * is dropped from the URL.
     */
    @GET("/URLExterna/URLExternaServico")
    void getURLExterna(@Header("Authorization") String authorization, @Header("X-AppId") int appId, @Header("X-CoopId") long x_CoopId, @Query("servicoId") String servicoId, Callback<URLExternaEntity> response);
}
