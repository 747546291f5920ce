/*
 * Maps numeric service ids from the login data to the screens, dialogs or external links that
 * serve them, and hosts the side drawer that lists those services. The static onClickNavigation is
 * the shared dispatcher. It first tries a cached card for one id, then the three generic
 * form-or-URL modes, and then a chain of ifs and nested switches in which most services check
 * Globals.getExigeLogin and either start their activity or show a login prompt. The drawer builds
 * its rows from Globals.getServicosMenu in init on every onResume, and row taps come back through
 * onClickDrawerLayout into the same dispatcher. Shared state lives in static Globals fields such
 * as mLogin, so every path reads whatever those hold at the moment of the call.
 */
package br.com.drametec.app.hml.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.legacy.app.ActionBarDrawerToggle;

import br.com.drametec.app.hml.AeromedicaActivity;
import br.com.drametec.app.hml.AgendamentosActivity;
import br.com.drametec.app.hml.AlterarSenhaActivity;
import br.com.drametec.app.hml.AutorizacoesActivity;
import br.com.drametec.app.hml.BiometriaActivity;
import br.com.drametec.app.hml.CanaisAtendimentoActivity;
import br.com.drametec.app.hml.CarteiraDentalActivity;
import br.com.drametec.app.hml.CarteiraVirtualActivity;
import br.com.drametec.app.hml.ContatoActivity;
import br.com.drametec.app.hml.DemonstrativoCoparticipacaoActivity;
import br.com.drametec.app.hml.ExamesActivity;
import br.com.drametec.app.hml.ExamesImagemActivity;
import br.com.drametec.app.hml.ExtratoActivity;
import br.com.drametec.app.hml.FaleComUnimedActivity;
import br.com.drametec.app.hml.FatorModeradorActivity;
import br.com.drametec.app.hml.FormularioDinamicoNewActivity;
import br.com.drametec.app.hml.FormularioSemIntegracaoActivity;
import br.com.drametec.app.hml.GuiaDentalActivity;
import br.com.drametec.app.hml.GuiaDentalConsultaActivity;
import br.com.drametec.app.hml.GuiaFavoritosActivity;
import br.com.drametec.app.hml.GuiaMedicoV3Activity;
import br.com.drametec.app.hml.IRPFActivity;
import br.com.drametec.app.hml.IRPFPDFActivity;
import br.com.drametec.app.hml.ListaCarteirasActivity;
import br.com.drametec.app.hml.LoginActivity;
import br.com.drametec.app.hml.MainActivity;
import br.com.drametec.app.hml.NoticiaActivity;
import br.com.drametec.app.hml.NotificacoesActivity;
import br.com.drametec.app.hml.OuvidoriaActivity;
import br.com.drametec.app.hml.PlanoActivity;
import br.com.drametec.app.hml.PoliticaPrivacidadeActivity;
import br.com.drametec.app.hml.ProtocoloActivity;
import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.RESMenuActivity;
import br.com.drametec.app.hml.RESTermoAceiteActivity;
import br.com.drametec.app.hml.ReembolsoActivity;
import br.com.drametec.app.hml.ResultadoExamesActivity;
import br.com.drametec.app.hml.SegundaViaMotivosActivity;
import br.com.drametec.app.hml.SelecaoCarteiraActivity;
import br.com.drametec.app.hml.SimuladorPlanosActivity;
import br.com.drametec.app.hml.SolicitacaoAutorizacaoActivity;
import br.com.drametec.app.hml.SolicitacaoConsultaActivity;
import br.com.drametec.app.hml.TitulosActivity;
import br.com.drametec.app.hml.TitulosLiquidadosActivity;
import br.com.drametec.app.hml.UnimedMaisProximaActivity;
import br.com.drametec.app.hml.UrgenciaActivity;
import br.com.drametec.app.hml.ViverBemActivity;
import br.com.drametec.app.hml.WebViewActivity;
import br.com.drametec.app.hml.adapter.DrawerExpanableAdapter;
import br.com.drametec.app.hml.adapter.IDrawerLayoutAdapterCaller;
import br.com.drametec.app.hml.dialog.ITrocaPlanoDialogCaller;
import br.com.drametec.app.hml.dialog.TrocaPlanoDialogFragment;
import br.com.drametec.app.hml.entity.CarteiraEntity;
import br.com.drametec.app.hml.entity.DrawerLayoutEntity;
import br.com.drametec.app.hml.entity.LoginEntity;
import br.com.drametec.app.hml.helper.FileHelper;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.IGetTermoRES;
import br.com.drametec.app.hml.helper.IURLExternaCaller;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;
import br.com.drametec.app.hml.helper.ShowQuestionYesNo;
import br.com.drametec.app.hml.helper.ShowWarningMessage;
import br.com.drametec.app.hml.helper.Validacao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Besides the drawer UI, the class acts as the adapter's click caller and the plan-switch dialog's
 * caller. Its static helpers take the host activity and Globals as parameters and touch no
 * instance fields, so any ProgressAppCompatActivity can call them.
 */
public class NavigationDrawerFragment extends Fragment implements IDrawerLayoutAdapterCaller, ITrocaPlanoDialogCaller {

    /**
     * Key in the default SharedPreferences that records whether the user has opened the drawer at
     * least once; it is read in onCreate and written in onDrawerOpened.
     */
    private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";
    /**
     * Bundle key that pairs onSaveInstanceState with onCreate, so the selected position survives
     * recreation of the fragment.
     */
    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";

    /**
     * The host activity, cast in onCreateView. Because of that cast this fragment can only be
     * attached to a MainActivity, and the field stays null until the view is created.
     */
    private MainActivity mActivity;

    /**
     * Created empty in onCreateView and refilled by init, so init must not run before
     * onCreateView.
     */
    private DrawerExpanableAdapter mAdapter;

    /**
     * Set in onAttach and cleared in onDetach; selectItem checks it for null before notifying the
     * host.
     */
    private NavigationDrawerCallbacks mCallbacks;

    /**
     * Created only in setUp. onConfigurationChanged and onOptionsItemSelected dereference it
     * without a check, so setUp must have run before those callbacks arrive.
     */
    private ActionBarDrawerToggle mDrawerToggle;

    /**
     * Supplied by setUp and null until then. isDrawerOpen and selectItem tolerate the null, but
     * openDrawers, closeDrawers and onClickDrawerLayout do not.
     */
    public DrawerLayout mDrawerLayout;
    private ExpandableListView mDrawerListView;
    /**
     * The drawer's container view, looked up by id in setUp; it is the target for opening, closing
     * and querying the drawer.
     */
    private View mFragmentContainerView;

    /**
     * Starts at 0, is replaced by the saved value in onCreate, is written by selectItem and is
     * saved again in onSaveInstanceState.
     */
    private int mCurrentSelectedPosition = 0;
    private boolean mFromSavedInstanceState;
    /**
     * Loaded from preferences in onCreate. Once true it stays true, because onDrawerOpened only
     * ever sets it.
     */
    private boolean mUserLearnedDrawer;

    // Parametros para abertura da tela de formulario padrao da aplicacao
    private static final int FORMULARIO_DEFAULT = 1;
    /**
     * The formularioDefault value that sends a service to the in-app web view through
     * openUrlInterna.
     */
    private static final int FORMULARIO_DEFAULT_URL_INTERNA = 2;
    /**
     * The formularioDefault value that sends a service to openUrlExterna, which resolves a
     * download URL and hands it to another app.
     */
    private static final int FORMULARIO_DEFAULT_URL_EXTERNA = 3;
    /**
     * Sentinel for "no generic form mode". It matches none of the three mode branches in
     * onClickNavigation, so dispatch falls through to the per-service code. The drawer passes the
     * literal -1, which has the same effect.
     */
    public static final int FORMULARIO_DEFAULT_FALSE = -1;

    /**
     * The Application object cast to Globals in onCreateView; the app's Application class must be
     * Globals or that cast throws.
     */
    private Globals mGlobals;

    /**
     * pServicoId selects the branch. chaveExtra and valorExtra form an optional intent extra that
     * most branches forward only when the key is non-empty. pLogin goes straight to
     * Globals.getExigeLogin, and pFormularioDefault picks a generic form mode. Ids that match no
     * branch, or that Globals.isServicoMenu rejects, cause no action.
     */
    public static void onClickNavigation(final int pServicoId, final Globals pApp, final ProgressAppCompatActivity pActivity, final String chaveExtra, final Serializable valorExtra, final int pLogin, final int pFormularioDefault) {
        // This check runs before any login or menu check, so a stored card can open with no
        // session test. valorExtra is cast to String without a type check, so for this id it must
        // be a String or null.
        if (pServicoId == 20191) {
            CarteiraEntity lCarteira = pApp.getCarteiraFrente_(Globals.currentMatricula,(String)valorExtra);
            // When no cached card is found, the id continues into the normal dispatch below with
            // the same arguments.
            if (lCarteira != null) {
                // The display name uses nomeSocial when it is non-empty and falls back to
                // beneficiario otherwise. The three empty strings fill constructor arguments that
                // the cached card does not supply.
                LoginEntity.Dependentes mDepent = new LoginEntity.Dependentes(lCarteira.Data.carteira, (!TextUtils.isEmpty(lCarteira.Data.nomeSocial)? lCarteira.Data.nomeSocial:lCarteira.Data.beneficiario), "", "", lCarteira.Data.menor, lCarteira.Data.titular, "");
                Intent lIntent = new Intent(pActivity,CarteiraVirtualActivity.class);
                lIntent.putExtra("Dependente",mDepent);
                // carteira_cache set to true marks this intent as built from the cached card
                // rather than from Globals.mLogin.
                lIntent.putExtra("carteira_cache",true);
                pActivity.startActivity(lIntent);
                return;
            }
        }

        // The generic form modes apply only while pApp.validaLogin() returns true. Otherwise the
        // form flag is ignored and the id is handled like any other service below.
        if (pApp.validaLogin()) {
            // Each mode helper runs its own getExigeLogin check, and control returns right after
            // it. Any value other than 1, 2 or 3, FORMULARIO_DEFAULT_FALSE included, falls through
            // to the per-service handling.
            if (pFormularioDefault == FORMULARIO_DEFAULT) {
                openFormularioDefault(pServicoId, pApp, pLogin, pActivity);
                return;
            } else if (pFormularioDefault == FORMULARIO_DEFAULT_URL_INTERNA)  {
                openUrlInterna(pServicoId, pApp, pLogin, pActivity);
                return;
            } else if (pFormularioDefault == FORMULARIO_DEFAULT_URL_EXTERNA) {
                openUrlExterna(pServicoId, pApp, pLogin, pActivity);
                return;
            }
        }

        // Services that the menu does not list are ignored, and nothing below runs for them.
        if (Globals.isServicoMenu(pServicoId, pApp)) {
            // The ids in this if-chain are settled before the switch is reached; an id matched
            // here never enters the switch.
            if(pServicoId == 19){
                // When allowed, this opens the external guide app or its store page. Otherwise it
                // shows the login prompt used throughout, built from the login, cancel and
                // login-required strings and given 9999 and the service id.
                if(Globals.getExigeLogin(pApp, 19, pLogin)) onClickAppGuia(pActivity);
                else new ShowQuestionYesNo(pActivity, "", pActivity.getString(R.string.login), pActivity.getString(R.string.cancelar), pActivity.getString(R.string.necessario_realizar_login), pActivity, 9999, 19);
            }else if(pServicoId == 2500) {
                // The login screen opens with no getExigeLogin check, and the optional extra is
                // forwarded unchanged.
                final Intent lIntent = new Intent(pActivity,LoginActivity.class);
                if (!TextUtils.isEmpty(chaveExtra))
                    lIntent.putExtra(chaveExtra, valorExtra);
                pActivity.startActivity(lIntent);
            }else if(pServicoId == 2502) {
                // Pattern repeated by almost every case below: ask Globals.getExigeLogin with this
                // id and pLogin, start the target screen when it returns true, and otherwise show
                // the login prompt carrying the same id.
                if(Globals.getExigeLogin(pApp, 2502, pLogin)){
                    final Intent lIntent = new Intent(pActivity,AlterarSenhaActivity.class);
                    if (!TextUtils.isEmpty(chaveExtra))
                        lIntent.putExtra(chaveExtra, valorExtra);
                    pActivity.startActivity(lIntent);
                }
                else new ShowQuestionYesNo(pActivity, "", pActivity.getString(R.string.login), pActivity.getString(R.string.cancelar), pActivity.getString(R.string.necessario_realizar_login), pActivity, 9999, 2502);
            }else if(pServicoId == 2505) {
                if(Globals.getExigeLogin(pApp, 2505, pLogin)){
                    final Intent lIntent = new Intent(pActivity,NotificacoesActivity.class);
                    if (!TextUtils.isEmpty(chaveExtra))
                        lIntent.putExtra(chaveExtra, valorExtra);
                    pActivity.startActivity(lIntent);
                }
                else new ShowQuestionYesNo(pActivity, "", pActivity.getString(R.string.login), pActivity.getString(R.string.cancelar), pActivity.getString(R.string.necessario_realizar_login), pActivity, 9999, 2505);
            } else if(pServicoId == 2516) {
                if(Globals.getExigeLogin(pApp, 2516, pLogin)){
                    // idTela carries the service id to the card-selection screen. Neither 2516 nor
                    // 2517 forwards chaveExtra or valorExtra.
                    final Intent lIntent = new Intent(pActivity,SelecaoCarteiraActivity.class);
                    lIntent.putExtra("idTela", 2516);
                    pActivity.startActivity(lIntent);
                }
                else new ShowQuestionYesNo(pActivity, "", pActivity.getString(R.string.login), pActivity.getString(R.string.cancelar), pActivity.getString(R.string.necessario_realizar_login), pActivity, 9999, 2516);
            }
            
            else if(pServicoId == 2517) {
                if(Globals.getExigeLogin(pApp, 2517, pLogin)){
                    final Intent lIntent = new Intent(pActivity,SelecaoCarteiraActivity.class);
                    lIntent.putExtra("idTela", 2517);
                    pActivity.startActivity(lIntent);
                }
                else new ShowQuestionYesNo(pActivity, "", pActivity.getString(R.string.login), pActivity.getString(R.string.cancelar), pActivity.getString(R.string.necessario_realizar_login), pActivity, 9999, 2517);
            }
            
            else if(pServicoId == 2801){
                if(Globals.getExigeLogin(pApp, 2801, pLogin)) {
                    final Intent lIntent = new Intent(pActivity, ViverBemActivity.class);
                    // When launched from the notifications list, FLAG_ACTIVITY_NO_HISTORY is OR-ed
                    // into the existing flags, so the opened screen is dropped from the back stack
                    // once the user leaves it.
                    if (pActivity instanceof NotificacoesActivity)
                        lIntent.setFlags(lIntent.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
                    pActivity.startActivity(lIntent);
                }
                else new ShowQuestionYesNo(pActivity, "", pActivity.getString(R.string.login), pActivity.getString(R.string.cancelar), pActivity.getString(R.string.necessario_realizar_login), pActivity, 9999, 2801);
            }else if(pServicoId == 2802) {
                if(Globals.getExigeLogin(pApp, 2802, pLogin)) {
                    // Globals.aceitouTermoRES goes straight to the RES menu. Otherwise the terms
                    // are fetched only for a logged-in user whose dashboard termoRES asks for
                    // them. Anyone else gets the login prompt even though getExigeLogin allowed
                    // the id.
                    if (Globals.aceitouTermoRES) {
                        final Intent intent = new Intent(pActivity, RESMenuActivity.class);
                        pActivity.startActivity(intent);
                    } else if (Globals.validaLogin(pApp) && Globals.mLogin.Data.dashboard.termoRES.exibirTermo) {
                        // The wheel is shown before the asynchronous request, and each of the
                        // three handled result codes hides it before acting.
                        pActivity.showProgressWheel();
                        pApp.getExibeTermo(new IGetTermoRES() {
                            @Override
                            public void onGetTermoRES(int pCodigo, String pMensagem) {
                                // Code 1 sends pMensagem to the acceptance screen as the termo
                                // extra. Code 0 opens the RES menu with pMensagem as mensagem.
                                // Code -1 shows pMensagem as a warning.
                                if (pCodigo == 1) {
                                    pActivity.hideProgressWheel();
                                    final Intent intent = new Intent(pActivity, RESTermoAceiteActivity.class);
                                    intent.putExtra("termo", pMensagem);
                                    pActivity.startActivity(intent);
                                } else if (pCodigo == 0) {
                                    pActivity.hideProgressWheel();
                                    final Intent intent = new Intent(pActivity, RESMenuActivity.class);
                                    intent.putExtra("mensagem", pMensagem);
                                    pActivity.startActivity(intent);
                                } else if (pCodigo == -1) {
                                    pActivity.hideProgressWheel();
                                    new ShowWarningMessage(pActivity, pMensagem);
                                }
                            }
                        });
                    } else
                        new ShowQuestionYesNo(pActivity, "", pActivity.getString(R.string.login), pActivity.getString(R.string.cancelar), pActivity.getString(R.string.necessario_realizar_login), pActivity, 9999, 2802);
                }
                else new ShowQuestionYesNo(pActivity, "", pActivity.getString(R.string.login), pActivity.getString(R.string.cancelar), pActivity.getString(R.string.necessario_realizar_login), pActivity, 9999, 2802);
            } else {
                // Ids not matched above pass through three nested switches. Each inner switch is
                // reached only from the default of the switch around it, so a new id must not
                // already be matched at a higher level.
                switch (pServicoId) {
                case 2001:
                    if (Globals.getExigeLogin(pApp, 2001, pLogin)) {
                        final Intent lIntent = new Intent(pActivity,TitulosActivity.class);
                        if (!TextUtils.isEmpty(chaveExtra))
                            lIntent.putExtra(chaveExtra, valorExtra);
                        pActivity.startActivity(lIntent);
                    }
                    else
                        new ShowQuestionYesNo(pActivity, "", pActivity.getString(R.string.login), pActivity.getString(R.string.cancelar), pActivity.getString(R.string.necessario_realizar_login), pActivity, 9999, 2001);
                    break;
                case 2002:
                    if (Globals.getExigeLogin(pApp, 2002, pLogin)) {
                        final Intent lIntent = new Intent(pActivity,TitulosLiquidadosActivity.class);
                        if (!TextUtils.isEmpty(chaveExtra))
                            lIntent.putExtra(chaveExtra, valorExtra);
                        pActivity.startActivity(lIntent);
                    }
                    else
                        new ShowQuestionYesNo(pActivity, "", pActivity.getString(R.string.login), pActivity.getString(R.string.cancelar), pActivity.getString(R.string.necessario_realizar_login), pActivity, 9999, 2002);
                    break;
                case 2003:
                    if (Globals.getExigeLogin(pApp, 2003, pLogin)) {
                            final Intent lIntent = new Intent(pActivity, GuiaMedicoV3Activity.class);
                            if (!TextUtils.isEmpty(chaveExtra))
                                lIntent.putExtra(chaveExtra, valorExtra);
                            pActivity.startActivity(lIntent);
                    }
                    else
                        new ShowQuestionYesNo(pActivity, "", pActivity.getString(R.string.login), pActivity.getString(R.string.cancelar), pActivity.getString(R.string.necessario_realizar_login), pActivity, 9999, 2003);
                    break;
                case 2004:
                    if (Globals.getExigeLogin(pApp, 2004, pLogin)) {
                        final Intent lIntent = new Intent(pActivity, UrgenciaActivity.class);
                        if (!TextUtils.isEmpty(chaveExtra))
                            lIntent.putExtra(chaveExtra, valorExtra);
                        pActivity.startActivity(lIntent);
                    }
                    else
                        new ShowQuestionYesNo(pActivity, "", pActivity.getString(R.string.login), pActivity.getString(R.string.cancelar), pActivity.getString(R.string.necessario_realizar_login), pActivity, 9999, 2004);
                    break;
                case 2005:
                    if (Globals.getExigeLogin(pApp, 2005, pLogin)) {
                        final Intent lIntent = new Intent(pActivity, GuiaFavoritosActivity.class);
                        if (!TextUtils.isEmpty(chaveExtra))
                            lIntent.putExtra(chaveExtra, valorExtra);
                        pActivity.startActivity(lIntent);
                    }
                    else
                        new ShowQuestionYesNo(pActivity, "", pActivity.getString(R.string.login), pActivity.getString(R.string.cancelar), pActivity.getString(R.string.necessario_realizar_login), pActivity, 9999, 2005);
                    break;
                case 2006:
                    if (Globals.getExigeLogin(pApp, 2006, pLogin)) {
                        // The Dependente handed to these screens is the logged-in user themself,
                        // built from Globals.mLogin.Data. titular==1 becomes a boolean, and the
                        // minor flag comes from Validacao.isMenorIdade applied to the birth date.
                        // Globals.mLogin and its Data must be non-null here.
                        LoginEntity.Dependentes mDependente = new LoginEntity.Dependentes(Globals.mLogin.Data.carteira, Globals.mLogin.Data.nome, Globals.mLogin.Data.cpf,Globals.mLogin.Data.dtNasc,Validacao.isMenorIdade(Globals.mLogin.Data.dtNasc), Globals.mLogin.Data.titular==1, Globals.mLogin.Data.isentoBiometria);
                        final Intent lIntent = new Intent(pActivity,ResultadoExamesActivity.class);
                        if (!TextUtils.isEmpty(chaveExtra))
                            lIntent.putExtra(chaveExtra, valorExtra);
                        lIntent.putExtra("Dependente",mDependente);
                        pActivity.startActivity(lIntent);
                    }
                    else
                        new ShowQuestionYesNo(pActivity, "", pActivity.getString(R.string.login), pActivity.getString(R.string.cancelar), pActivity.getString(R.string.necessario_realizar_login), pActivity, 9999, 2006);
                    break;
                
                case 2007:
                    if (Globals.getExigeLogin(pApp, 2007, pLogin)) {
                        final Intent lIntent = new Intent(pActivity,ReembolsoActivity.class);
                        if (!TextUtils.isEmpty(chaveExtra))
                            lIntent.putExtra(chaveExtra, valorExtra);
                        pActivity.startActivity(lIntent);
                    }
                    else
                        new ShowQuestionYesNo(pActivity, "", pActivity.getString(R.string.login), pActivity.getString(R.string.cancelar), pActivity.getString(R.string.necessario_realizar_login), pActivity, 9999, 2007);
                    break;
                
                case 2008:
                    if (Globals.getExigeLogin(pApp, 2008, pLogin)) {

                        // validaDependetes chooses between a card-selection step and going
                        // straight to the user's own record. For this id any dependant at all
                        // sends the user to SelecaoCarteiraActivity, and the optional extra is not
                        // forwarded on that path.
                        if(validaDependetes(2008)) {
                            final Intent lIntent = new Intent(pActivity,SelecaoCarteiraActivity.class);
                            lIntent.putExtra("idTela", 2008);
                            pActivity.startActivity(lIntent);
                        }

                        else {
                            LoginEntity.Dependentes mDependente = new LoginEntity.Dependentes(Globals.mLogin.Data.carteira, Globals.mLogin.Data.nome, Globals.mLogin.Data.cpf, Globals.mLogin.Data.dtNasc, Validacao.isMenorIdade(Globals.mLogin.Data.dtNasc), Globals.mLogin.Data.titular==1, Globals.mLogin.Data.isentoBiometria);
                            final Intent lIntent = new Intent(pActivity,AutorizacoesActivity.class);
                            if (!TextUtils.isEmpty(chaveExtra))
                                lIntent.putExtra(chaveExtra, valorExtra);
                            lIntent.putExtra("Dependente",mDependente);
                            pActivity.startActivity(lIntent);
                        }
                    }
                    else
                        new ShowQuestionYesNo(pActivity, "", pActivity.getString(R.string.login), pActivity.getString(R.string.cancelar), pActivity.getString(R.string.necessario_realizar_login), pActivity, 9999, 2008);
                    break;
                case 2009:
                    if (Globals.getExigeLogin(pApp, 2009, pLogin)){
                        final Intent lIntent = new Intent(pActivity, PlanoActivity.class);
                        if (!TextUtils.isEmpty(chaveExtra))
                            lIntent.putExtra(chaveExtra, valorExtra);
                        pActivity.startActivity(lIntent);
                    }
                    else
                        new ShowQuestionYesNo(pActivity, "", pActivity.getString(R.string.login), pActivity.getString(R.string.cancelar), pActivity.getString(R.string.necessario_realizar_login), pActivity, 9999, 2009);
                    break;
                case 2010:
                    // 2010 and 2021 open the same dynamic form screen and differ only in the
                    // idTela value.
                    if (Globals.getExigeLogin(pApp, 2010, pLogin)) {
                        final Intent lIntent = new Intent(pActivity, FormularioDinamicoNewActivity.class);
                        lIntent.putExtra("idTela", 2010);
                        if (!TextUtils.isEmpty(chaveExtra))
                            lIntent.putExtra(chaveExtra, valorExtra);
                        pActivity.startActivity(lIntent);
                    }
                    else
                        new ShowQuestionYesNo(pActivity, "", pActivity.getString(R.string.login), pActivity.getString(R.string.cancelar), pActivity.getString(R.string.necessario_realizar_login), pActivity, 9999, 2010);
                    break;
                case 2011:
                    if (Globals.getExigeLogin(pApp, 2011, pLogin)) {
                        LoginEntity.Dependentes mDependente = new LoginEntity.Dependentes(Globals.mLogin.Data.carteira, Globals.mLogin.Data.nome, Globals.mLogin.Data.cpf, Globals.mLogin.Data.dtNasc, Validacao.isMenorIdade(Globals.mLogin.Data.dtNasc), Globals.mLogin.Data.titular==1, Globals.mLogin.Data.isentoBiometria);
                        final Intent lIntent = new Intent(pActivity, ExtratoActivity.class);
                        lIntent.putExtra("Dependente",mDependente);
                        if (!TextUtils.isEmpty(chaveExtra))
                            lIntent.putExtra(chaveExtra, valorExtra);
                        pActivity.startActivity(lIntent);
                    }
                    else
                        new ShowQuestionYesNo(pActivity, "", pActivity.getString(R.string.login), pActivity.getString(R.string.cancelar), pActivity.getString(R.string.necessario_realizar_login), pActivity, 9999, 2011);
                    break;
                case 2012:
                    if (Globals.getExigeLogin(pApp, 2012, pLogin)) {
                        LoginEntity.Dependentes mDependente = new LoginEntity.Dependentes(Globals.mLogin.Data.carteira, Globals.mLogin.Data.nome, Globals.mLogin.Data.cpf, Globals.mLogin.Data.dtNasc, Validacao.isMenorIdade(Globals.mLogin.Data.dtNasc), Globals.mLogin.Data.titular==1, Globals.mLogin.Data.isentoBiometria);
                        final Intent lIntent = new Intent(pActivity, FatorModeradorActivity.class);
                        // Like 2014, this screen receives only the Dependente, so any chaveExtra
                        // passed in is dropped.
                        lIntent.putExtra("Dependente",mDependente);;
                        pActivity.startActivity(lIntent);
                    }
                    else
                        new ShowQuestionYesNo(pActivity, "", pActivity.getString(R.string.login), pActivity.getString(R.string.cancelar), pActivity.getString(R.string.necessario_realizar_login), pActivity, 9999, 2012);
                    break;
                case 2013:
                    if (Globals.getExigeLogin(pApp, 2013, pLogin)) {
                        // Unlike 2008, 2013 forwards the optional extra on both the card-selection
                        // path and the direct path.
                        if (validaDependetes(2013)) {
                            final Intent lIntent = new Intent(pActivity,SelecaoCarteiraActivity.class);
                            lIntent.putExtra("idTela", 2013);
                            if (!TextUtils.isEmpty(chaveExtra))
                                lIntent.putExtra(chaveExtra, valorExtra);
                            pActivity.startActivity(lIntent);
                        } else {
                            LoginEntity.Dependentes mDependente = new LoginEntity.Dependentes(Globals.mLogin.Data.carteira, Globals.mLogin.Data.nome, Globals.mLogin.Data.cpf, Globals.mLogin.Data.dtNasc, Validacao.isMenorIdade(Globals.mLogin.Data.dtNasc), Globals.mLogin.Data.titular == 1, Globals.mLogin.Data.isentoBiometria);
                            final Intent lIntent = new Intent(pActivity, SegundaViaMotivosActivity.class);
                            lIntent.putExtra("Dependente", mDependente);
                            if (!TextUtils.isEmpty(chaveExtra))
                                lIntent.putExtra(chaveExtra, valorExtra);
                            pActivity.startActivity(lIntent);
                        }
                    }
                    else
                        new ShowQuestionYesNo(pActivity, "", pActivity.getString(R.string.login), pActivity.getString(R.string.cancelar), pActivity.getString(R.string.necessario_realizar_login), pActivity, 9999, 2013);
                    break;
                case 2014:
                    if (Globals.getExigeLogin(pApp, 2014, pLogin)) {
                        LoginEntity.Dependentes mDependente = new LoginEntity.Dependentes(Globals.mLogin.Data.carteira, Globals.mLogin.Data.nome, Globals.mLogin.Data.cpf, Globals.mLogin.Data.dtNasc, Validacao.isMenorIdade(Globals.mLogin.Data.dtNasc), Globals.mLogin.Data.titular==1, Globals.mLogin.Data.isentoBiometria);
                        final Intent lIntent = new Intent(pActivity, DemonstrativoCoparticipacaoActivity.class);
                        lIntent.putExtra("Dependente",mDependente);
                        pActivity.startActivity(lIntent);
                    }
                    else
                        new ShowQuestionYesNo(pActivity, "", pActivity.getString(R.string.login), pActivity.getString(R.string.cancelar), pActivity.getString(R.string.necessario_realizar_login), pActivity, 9999, 2014);
                    break;
                case 2015:
                    if (Globals.getExigeLogin(pApp, 2015, pLogin)) {
                        final Intent lIntent = new Intent(pActivity,ContatoActivity.class);
                        if (!TextUtils.isEmpty(chaveExtra))
                            lIntent.putExtra(chaveExtra, valorExtra);
                        pActivity.startActivity(lIntent);
                    }
                    else
                        new ShowQuestionYesNo(pActivity, "", pActivity.getString(R.string.login), pActivity.getString(R.string.cancelar), pActivity.getString(R.string.necessario_realizar_login), pActivity, 9999, 2015);
                    break;
                case 2016:
                    if (Globals.getExigeLogin(pApp, 2016, pLogin)) {
                        final Intent lIntent = new Intent(pActivity,CanaisAtendimentoActivity.class);
                        if (!TextUtils.isEmpty(chaveExtra))
                            lIntent.putExtra(chaveExtra, valorExtra);
                        // NaoCliente is added only when the user is neither flagged as a client in
                        // Globals.mSouCliente nor logged in.
                        if(!Globals.mSouCliente && !pApp.validaLogin())
                        	lIntent.putExtra("NaoCliente", true);
                        pActivity.startActivity(lIntent);
                    }
                    else
                        new ShowQuestionYesNo(pActivity, "", pActivity.getString(R.string.login), pActivity.getString(R.string.cancelar), pActivity.getString(R.string.necessario_realizar_login), pActivity, 9999, 2016);
                    break;
                case 2017:
                    if (Globals.getExigeLogin(pApp, 2017, pLogin)) {
                        final Intent lIntent = new Intent(pActivity,NoticiaActivity.class);
                        if (pActivity instanceof NotificacoesActivity)
                            lIntent.setFlags(lIntent.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
                        if (!TextUtils.isEmpty(chaveExtra))
                            lIntent.putExtra(chaveExtra, valorExtra);
                        pActivity.startActivity(lIntent);
                    }
                    else
                        new ShowQuestionYesNo(pActivity, "", pActivity.getString(R.string.login), pActivity.getString(R.string.cancelar), pActivity.getString(R.string.necessario_realizar_login), pActivity, 9999, 2017);
                    break;
               
                case 2018:
                    if (Globals.getExigeLogin(pApp, 2018, pLogin)) {
                        Intent lIntent = new Intent(pActivity,IRPFActivity.class);
                        // The irpf extra is read from Globals.mLogin.Data, so a login must already
                        // be loaded when this id is allowed.
                        lIntent.putExtra("irpf",Globals.mLogin.Data.irpf);
                        if (!TextUtils.isEmpty(chaveExtra))
                            lIntent.putExtra(chaveExtra, valorExtra);
                        pActivity.startActivity(lIntent);
                    }
                    else
                        new ShowQuestionYesNo(pActivity, "", pActivity.getString(R.string.login), pActivity.getString(R.string.cancelar), pActivity.getString(R.string.necessario_realizar_login), pActivity, 9999, 2018);
                    break;
                
                case 2019:
                    if (Globals.getExigeLogin(pApp, 2019, pLogin)) {
                        final Intent lIntent = new Intent(pActivity,ListaCarteirasActivity.class);
                        // The card list screen also receives idTela with the service id, the same
                        // key the selection screen uses.
                        lIntent.putExtra("idTela", 2019);
                        if (!TextUtils.isEmpty(chaveExtra))
                            lIntent.putExtra(chaveExtra, valorExtra);
                        pActivity.startActivity(lIntent);
                    }
                    else
                        new ShowQuestionYesNo(pActivity, "", pActivity.getString(R.string.login), pActivity.getString(R.string.cancelar), pActivity.getString(R.string.necessario_realizar_login), pActivity, 9999, 2019);
                    break;
                case 2020:
                    if (Globals.getExigeLogin(pApp, 2020, pLogin)) {

                        // For 2020 and 2022, as for 2008, any dependant triggers the
                        // card-selection step before the service screen.
                        if(validaDependetes(2020)) {
                            Intent lIntent = new Intent(pActivity,SelecaoCarteiraActivity.class);
                            lIntent.putExtra("idTela", 2020);
                            pActivity.startActivity(lIntent);
                        }

                        else{
                            LoginEntity.Dependentes mDependente = new LoginEntity.Dependentes(Globals.mLogin.Data.carteira, Globals.mLogin.Data.nome, Globals.mLogin.Data.cpf, Globals.mLogin.Data.dtNasc, Validacao.isMenorIdade(Globals.mLogin.Data.dtNasc), Globals.mLogin.Data.titular==1, Globals.mLogin.Data.isentoBiometria);
                            Intent lIntent = new Intent(pActivity, AgendamentosActivity.class);
                            lIntent.putExtra("Dependente", mDependente);
                            pActivity.startActivity(lIntent);
                        }
                    }
                    else
                        new ShowQuestionYesNo(pActivity, "", pActivity.getString(R.string.login), pActivity.getString(R.string.cancelar), pActivity.getString(R.string.necessario_realizar_login), pActivity, 9999, 2020);
                    break;
                case 2021:
                    if (Globals.getExigeLogin(pApp, 2021, pLogin)) {
                        final Intent lIntent = new Intent(pActivity, FormularioDinamicoNewActivity.class);
                        lIntent.putExtra("idTela", 2021);
                        if (!TextUtils.isEmpty(chaveExtra))
                            lIntent.putExtra(chaveExtra, valorExtra);
                        pActivity.startActivity(lIntent);
                    }
                    else
                        new ShowQuestionYesNo(pActivity, "", pActivity.getString(R.string.login), pActivity.getString(R.string.cancelar), pActivity.getString(R.string.necessario_realizar_login), pActivity, 9999, 2021);
                    break;
                case 2022:
                    if (Globals.getExigeLogin(pApp, 2022, pLogin)) {

                        if(validaDependetes(2022)) {
                            final Intent lIntent = new Intent(pActivity,SelecaoCarteiraActivity.class);
                            lIntent.putExtra("idTela", 2022);
                            pActivity.startActivity(lIntent);
                        }

                        else{
                            LoginEntity.Dependentes mDependente = new LoginEntity.Dependentes(Globals.mLogin.Data.carteira, Globals.mLogin.Data.nome, Globals.mLogin.Data.cpf, Globals.mLogin.Data.dtNasc, Validacao.isMenorIdade(Globals.mLogin.Data.dtNasc), Globals.mLogin.Data.titular==1, Globals.mLogin.Data.isentoBiometria);
                            final Intent lIntent = new Intent(pActivity,SolicitacaoAutorizacaoActivity.class);
                            if (!TextUtils.isEmpty(chaveExtra))
                                lIntent.putExtra(chaveExtra, valorExtra);
                            lIntent.putExtra("Dependente",mDependente);
                            pActivity.startActivity(lIntent);
                        }
                    }
                    else
                        new ShowQuestionYesNo(pActivity, "", pActivity.getString(R.string.login), pActivity.getString(R.string.cancelar), pActivity.getString(R.string.necessario_realizar_login), pActivity, 9999, 2022);
                    break;
                    case 2023:
                        if (Globals.getExigeLogin(pApp, 2023, pLogin)) {
                            final Intent lIntent = new Intent(pActivity,UnimedMaisProximaActivity.class);
                            if (!TextUtils.isEmpty(chaveExtra))
                                lIntent.putExtra(chaveExtra, valorExtra);
                            pActivity.startActivity(lIntent);
                        }
                        else
                            new ShowQuestionYesNo(pActivity, "", pActivity.getString(R.string.login), pActivity.getString(R.string.cancelar), pActivity.getString(R.string.necessario_realizar_login), pActivity, 9999, 2023);
                        break;

                    case 2024:
                        // The ids 2024 through 2028 start their screens with a bare intent, so
                        // chaveExtra and valorExtra are ignored for them.
                        if (Globals.getExigeLogin(pApp, 2024, pLogin))
                            pActivity.startActivity(new Intent(pActivity,FaleComUnimedActivity.class));
                        else
                            new ShowQuestionYesNo(pActivity, "", pActivity.getString(R.string.login), pActivity.getString(R.string.cancelar), pActivity.getString(R.string.necessario_realizar_login), pActivity, 9999, 2024);
                        break;

                case 2025:
                    if (Globals.getExigeLogin(pApp, 2025, pLogin))
                        pActivity.startActivity(new Intent(pActivity,SolicitacaoConsultaActivity.class));
                    else
                        new ShowQuestionYesNo(pActivity, "", pActivity.getString(R.string.login), pActivity.getString(R.string.cancelar), pActivity.getString(R.string.necessario_realizar_login), pActivity, 9999, 2025);
                    break;

                case 2026:
                    if (Globals.getExigeLogin(pApp, 2026, pLogin))
                        pActivity.startActivity(new Intent(pActivity,SimuladorPlanosActivity.class));
                    else
                        new ShowQuestionYesNo(pActivity, "", pActivity.getString(R.string.login), pActivity.getString(R.string.cancelar), pActivity.getString(R.string.necessario_realizar_login), pActivity, 9999, 2026);
                    break;

                case 2027:
                    if (Globals.getExigeLogin(pApp, 2027, pLogin))
                        pActivity.startActivity(new Intent(pActivity,AeromedicaActivity.class));
                    else
                        new ShowQuestionYesNo(pActivity, "", pActivity.getString(R.string.login), pActivity.getString(R.string.cancelar), pActivity.getString(R.string.necessario_realizar_login), pActivity, 9999, 2027);
                    break;

                case 2028:
                	if (Globals.getExigeLogin(pApp, 2028, pLogin))
                		pActivity.startActivity(new Intent(pActivity,ProtocoloActivity.class));
                	else
                		new ShowQuestionYesNo(pActivity, "", pActivity.getString(R.string.login), pActivity.getString(R.string.cancelar), pActivity.getString(R.string.necessario_realizar_login), pActivity, 9999, 2028);
                    break;
                case 2029:
                	if (Globals.getExigeLogin(pApp, 2029, pLogin)){
                		Intent lIntent = new Intent(pActivity, IRPFPDFActivity.class);
                        if (!TextUtils.isEmpty(chaveExtra))
                            lIntent.putExtra(chaveExtra, valorExtra);
                        pActivity.startActivity(lIntent);
                	} else
                		new ShowQuestionYesNo(pActivity, "", pActivity.getString(R.string.login), pActivity.getString(R.string.cancelar), pActivity.getString(R.string.necessario_realizar_login), pActivity, 9999, 2029);
                	break;
                case 2030:
                    if (Globals.getExigeLogin(pApp, 2030, pLogin)){
                        final Intent lIntent = new Intent(pActivity, OuvidoriaActivity.class);
                        if (!TextUtils.isEmpty(chaveExtra))
                            lIntent.putExtra(chaveExtra, valorExtra);
                        pActivity.startActivity(lIntent);
                    } else
                        new ShowQuestionYesNo(pActivity, "", pActivity.getString(R.string.login), pActivity.getString(R.string.cancelar), pActivity.getString(R.string.necessario_realizar_login), pActivity, 9999, 2030);
                    break;

                default:
                    switch (pServicoId) {
                        case 2508:
                            if(Globals.getExigeLogin(pApp, 2508, pLogin)) pActivity.startActivity(new Intent(pActivity,PoliticaPrivacidadeActivity.class));
                            else
                                new ShowQuestionYesNo(pActivity, "", pActivity.getString(R.string.login), pActivity.getString(R.string.cancelar), pActivity.getString(R.string.necessario_realizar_login), pActivity, 9999, 2508);
                            break;

                        case 2509:
                            if(Globals.getExigeLogin(pApp, 2509, pLogin)) {
                                // Unlike the other ids, 2509 asks for card selection only when
                                // some dependant has menor set; validaDependetes applies that
                                // rule.
                                if(validaDependetes(2509)) {
                                    final Intent lIntent = new Intent(pActivity,SelecaoCarteiraActivity.class);
                                    lIntent.putExtra("idTela", 2509);
                                    pActivity.startActivity(lIntent);
                                }else {
                                    final LoginEntity.Dependentes mDependente = new LoginEntity.Dependentes(Globals.mLogin.Data.carteira, Globals.mLogin.Data.nome, Globals.mLogin.Data.cpf, Globals.mLogin.Data.dtNasc, Validacao.isMenorIdade(Globals.mLogin.Data.dtNasc), Globals.mLogin.Data.titular == 1, Globals.mLogin.Data.isentoBiometria);
                                    final Intent lIntent = new Intent(pActivity, ExamesActivity.class);
                                    if (!TextUtils.isEmpty(chaveExtra))
                                        lIntent.putExtra(chaveExtra, valorExtra);
                                    lIntent.putExtra("Dependente", mDependente);
                                    pActivity.startActivity(lIntent);
                                }
                            }
                            else
                                new ShowQuestionYesNo(pActivity, "", pActivity.getString(R.string.login), pActivity.getString(R.string.cancelar), pActivity.getString(R.string.necessario_realizar_login), pActivity, 9999, 2509);
                            break;

                        case 2510:
                            pActivity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse((String) valorExtra)), 2510);
                            pActivity.finish();
                            System.exit(0);
                            break;
                        case 2511:
                            if(Globals.getExigeLogin(pApp, 2511, pLogin)){
                                Intent intent;
                                // With no extra key the user first picks a card. With a key,
                                // valorExtra is both forwarded and cast, so it must then be a
                                // LoginEntity.Dependentes.
                                if (TextUtils.isEmpty(chaveExtra)) {
                                    intent = new Intent(pActivity, SelecaoCarteiraActivity.class);
                                    intent.putExtra("idTela", 2511);
                                }
                                else {
                                    intent = new Intent(pActivity, BiometriaActivity.class);
                                    intent.putExtra(chaveExtra, valorExtra);

                                    LoginEntity.Dependentes dependente = (LoginEntity.Dependentes) valorExtra;
                                    // tipoFuncao is the dependant's txtBtnPrimeiro when that is
                                    // non-empty, else the localized cadastrar string.
                                    intent.putExtra("tipoFuncao", !TextUtils.isEmpty(dependente.txtBtnPrimeiro)? dependente.txtBtnPrimeiro:pActivity.getString(R.string.cadastrar));
                                }

                                pActivity.startActivity(intent);
                            } else
                                new ShowQuestionYesNo(pActivity, "", pActivity.getString(R.string.login), pActivity.getString(R.string.cancelar), pActivity.getString(R.string.necessario_realizar_login), pActivity, 9999, 2511);
                            break;

                        case 2512:
                            if(Globals.getExigeLogin(pApp, 2512, pLogin)) {
                                final Intent lIntent = new Intent(pActivity,SelecaoCarteiraActivity.class);
                                lIntent.putExtra("idTela", 2512);
                                pActivity.startActivity(lIntent);
                            }
                            else new ShowQuestionYesNo(pActivity, "", pActivity.getString(R.string.login), pActivity.getString(R.string.cancelar), pActivity.getString(R.string.necessario_realizar_login), pActivity, 9999, 2512);
                            break;

                        case 2513:
                            if(Globals.getExigeLogin(pApp, 2513, pLogin)) {

                                if(validaDependetes(2513)) {
                                    final Intent lIntent = new Intent(pActivity,SelecaoCarteiraActivity.class);
                                    lIntent.putExtra("idTela", 2513);
                                    pActivity.startActivity(lIntent);
                                }

                                else {
                                    // This case uses the three-argument Dependentes constructor
                                    // with a fixed false, not the seven-argument form used
                                    // elsewhere.
                                    final LoginEntity.Dependentes mDependente = new LoginEntity.Dependentes(Globals.mLogin.Data.carteira, Globals.mLogin.Data.nome, false);
                                    final Intent lIntent = new Intent(pActivity, ExamesImagemActivity.class);
                                    if (!TextUtils.isEmpty(chaveExtra))
                                        lIntent.putExtra(chaveExtra, valorExtra);
                                    lIntent.putExtra("Dependente", mDependente);
                                    pActivity.startActivity(lIntent);
                                }
                            }
                            else new ShowQuestionYesNo(pActivity, "", pActivity.getString(R.string.login), pActivity.getString(R.string.cancelar), pActivity.getString(R.string.necessario_realizar_login), pActivity, 9999, 2513);
                            break;

                        default:
                            switch (pServicoId) {
                                case 2601:
                                    if(Globals.getExigeLogin(pApp, 2601, pLogin)) {
                                        Intent lIntent;
                                        // A logged-in user gets the dental guide. Anyone else whom
                                        // getExigeLogin lets through gets the medical guide
                                        // instead.
                                        if (Globals.validaLogin(pApp))
                                            lIntent = new Intent(pActivity, GuiaDentalActivity.class);
                                        else
                                            lIntent = new Intent(pActivity, GuiaMedicoV3Activity.class);
                                        if (!TextUtils.isEmpty(chaveExtra))
                                            lIntent.putExtra(chaveExtra, valorExtra);
                                        pActivity.startActivity(lIntent);
                                    } else new ShowQuestionYesNo(pActivity, "", pActivity.getString(R.string.login), pActivity.getString(R.string.cancelar), pActivity.getString(R.string.necessario_realizar_login), pActivity, 9999, 2601);
                                    break;
                                case 2602:
                                    if(Globals.getExigeLogin(pApp, 2602, pLogin)) {

                                        if(validaDependetes(2602)) {
                                            final Intent lIntent = new Intent(pActivity,SelecaoCarteiraActivity.class);
                                            lIntent.putExtra("idTela", 2602);
                                            if (!TextUtils.isEmpty(chaveExtra))
                                                lIntent.putExtra(chaveExtra, valorExtra);
                                            pActivity.startActivity(lIntent);
                                        }

                                        else {
                                            LoginEntity.Dependentes mDependente = new LoginEntity.Dependentes(Globals.mLogin.Data.carteira, Globals.mLogin.Data.nome, Globals.mLogin.Data.cpf, Globals.mLogin.Data.dtNasc, Validacao.isMenorIdade(Globals.mLogin.Data.dtNasc), Globals.mLogin.Data.titular == 1, Globals.mLogin.Data.isentoBiometria);
                                            final Intent lIntent = new Intent(pActivity, CarteiraDentalActivity.class);
                                            lIntent.putExtra("Dependente", mDependente);
                                            if (!TextUtils.isEmpty(chaveExtra))
                                                lIntent.putExtra(chaveExtra, valorExtra);
                                            pActivity.startActivity(lIntent);
                                        }
                                    }
                                    else new ShowQuestionYesNo(pActivity, "", pActivity.getString(R.string.login), pActivity.getString(R.string.cancelar), pActivity.getString(R.string.necessario_realizar_login), pActivity, 9999, 2602);
                                    break;

                                    case 2603:
                                        if(Globals.getExigeLogin(pApp, 2603, pLogin)) {

                                            Intent lIntent = null;
                                            // Only a logged-in user can open the dental favourites
                                            // list, which receives favoritos set to true. Anyone
                                            // else sees the login prompt even when getExigeLogin
                                            // allowed the id.
                                            if (Globals.validaLogin(pApp))
                                                lIntent = new Intent(pActivity, GuiaDentalConsultaActivity.class);
                                            if (lIntent != null) {
                                                lIntent.putExtra("favoritos", true);
                                                if (!TextUtils.isEmpty(chaveExtra))
                                                    lIntent.putExtra(chaveExtra, valorExtra);
                                                pActivity.startActivity(lIntent);
                                            } else new ShowQuestionYesNo(pActivity, "", pActivity.getString(R.string.login), pActivity.getString(R.string.cancelar), pActivity.getString(R.string.necessario_realizar_login), pActivity, 9999, 2603);
                                        } else new ShowQuestionYesNo(pActivity, "", pActivity.getString(R.string.login), pActivity.getString(R.string.cancelar), pActivity.getString(R.string.necessario_realizar_login), pActivity, 9999, 2603);

                                // Ids that match no case at any level end here with no effect.
                                default:
                                    break;
                            }
                    }
                }
            }
        }
    }

    /**
     * Ends the session by calling logout(true), blanking Globals.currentSenha, resetting the
     * cooperative id and the loggedIn flag, and then saving preferences.
     */
    public static void onClickSair(final Globals pApp, final ProgressAppCompatActivity pActivity, final boolean onlyLogout) {
        pApp.logout(true);
        Globals.currentSenha = "";
        Globals.setCooperativaID(500L);
        Globals.loggedIn = false;
        pApp.savePrefs();
        // MainActivity refreshes its dashboard in place. Any other host moves to LoginActivity and
        // finishes only when onlyLogout is true; with false it stays on its current screen after
        // the logout.
        if (pActivity instanceof MainActivity)
            ((MainActivity) pActivity).updateMainPortalDashboard();
        else if (onlyLogout) {
            pActivity.startActivity(new Intent(pActivity, LoginActivity.class));
            pActivity.finish();
        }
    }

    /**
     * Starts the guide app's launcher activity when the package manager returns a launch intent
     * for it. Otherwise it opens the app's store page through an ACTION_VIEW intent.
     */
    private static void onClickAppGuia(ProgressAppCompatActivity pActivity) {
        Intent launchIntent = pActivity.getPackageManager().getLaunchIntentForPackage("com.unimed.guiamdico");
        if (launchIntent != null) {
            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            pActivity.startActivity(launchIntent);
        } else {
            pActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.unimed.guiamdico")));
        }
    }

    /**
     * Callers use the result to decide whether to show card selection first. For 2509 only a
     * dependant with menor set counts. For any other id the first dependant returns true, so the
     * loop body runs at most once. Example: dependants [adult, minor] give true for 2509 on the
     * second pass and true for 2008 on the first. A null or empty list gives false.
     * Globals.mLogin.Data must be non-null.
     */
    public static boolean validaDependetes(int idServico){
        if (Globals.mLogin.Data.dependentes!= null && Globals.mLogin.Data.dependentes.size() >0) {
            for (LoginEntity.Dependentes loDepent : Globals.mLogin.Data.dependentes) {
                if (idServico == 2509) {
                    if (loDepent.menor)
                        return true;
                } else return true;
            }
        }
        return false;
    }

    /**
     * Appends up to pQtdeItensMenu service rows to pListData, keeping whatever it already holds,
     * plus one extra row when services were left out. Nothing is added when the menu list is null
     * or empty.
     */
    public static void createListNavigationMenu(Globals pApp, List<DrawerLayoutEntity> pListData, int pQtdeItensMenu){
        List<LoginEntity.Servicos> lMenus = Globals.getServicosMenu(pApp);
        if(lMenus != null && lMenus.size() > 0){
            // Caps the count at the menu size. Example: 4 services with a limit of 6 lowers the
            // limit to 4 and yields 4 rows. 10 services with a limit of 6 yields 6 rows, and the
            // extra row is added below.
            if(lMenus.size() < pQtdeItensMenu) pQtdeItensMenu = lMenus.size();
            for(int i = 0; i < pQtdeItensMenu; ++i){
                final LoginEntity.Servicos lLoginServico = lMenus.get(i);
                // Each row carries the service id, its name, icon variant 2 and its
                // formularioDefault, and has no child rows.
                pListData.add(new DrawerLayoutEntity(new DrawerLayoutEntity.DrawerLayoutRow(
                        lLoginServico.id
                        , lLoginServico.nome
                        , DrawerLayoutEntity.getIconeServicos(lLoginServico.id, 2)
                        , lLoginServico.formularioDefault
                    )
                    , null));
            }
            // The extra row uses id 4, the mais label and formularioDefault -1. It appears only
            // when the menu is longer than the cap; a limit of 0 therefore yields only this row.
            if(lMenus.size() > pQtdeItensMenu)
                pListData.add(new DrawerLayoutEntity(new DrawerLayoutEntity.DrawerLayoutRow(
                        4
                        , pApp.getString(R.string.mais)
                        , DrawerLayoutEntity.getIconeServicos(4, 2)
                        , -1
                    )
                    , null));
        }
    }

    /**
     * Appends one row per menu service in menu order with icon variant 1, with no cap and no extra
     * row. Nothing is added when the menu list is null or empty.
     */
    public static void createListNavigation(Globals pApp, List<DrawerLayoutEntity> pListData) {
        List<LoginEntity.Servicos> lMenus = Globals.getServicosMenu(pApp);
        if (lMenus != null && lMenus.size() > 0) {
            for(LoginEntity.Servicos lLoginServico : lMenus){
                boolean incluir = true;
                switch (lLoginServico.id){
                    // The plan-switch entry 2504 is kept only when isTrocaPlano holds. A login
                    // with a single contract therefore shows no switch row.
                    case 2504:
                        incluir = isTrocaPlano();
                    break;
                    default:
                        break;
                }

                if(incluir) {
                    pListData.add(new DrawerLayoutEntity(new DrawerLayoutEntity.DrawerLayoutRow(
                            lLoginServico.id
                            , lLoginServico.nome
                            , DrawerLayoutEntity.getIconeServicos(lLoginServico.id, 1)
                            , lLoginServico.formularioDefault
                    ),null));
                }
            }
        }
    }

    /**
     * True only when a login is loaded and holds at least two contracts. A null mLogin gives
     * false, but a non-null mLogin must have a non-null Data.
     */
    public static boolean isTrocaPlano(){
        return (Globals.mLogin != null
                && Globals.mLogin.Data.contratos != null
                && Globals.mLogin.Data.contratos.size() > 1);
    }

    /**
     * Runs after onAttach, so selectItem here reaches the host callback while the list and the
     * drawer are still null. On each creation the host is told the restored position, or 0.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mUserLearnedDrawer = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean(PREF_USER_LEARNED_DRAWER, false);

        if (savedInstanceState != null) {
            mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
            mFromSavedInstanceState = true;
        }

        selectItem(mCurrentSelectedPosition);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Enables the options-menu callbacks below, through which the toggle receives taps on its
        // icon.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mActivity = (MainActivity) getActivity();
        mGlobals = (Globals) getActivity().getApplicationContext();
        // The layout's root must be an ExpandableListView, since it is cast and returned as this
        // fragment's whole view.
        mDrawerListView = (ExpandableListView) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);

        // Starts with an empty list and registers this fragment as the adapter's caller, whose
        // onClickDrawerLayout handles row taps. The real rows arrive in init.
        mAdapter = new DrawerExpanableAdapter(getActivity(), new ArrayList<DrawerLayoutEntity>(), this);
        mDrawerListView.setAdapter(mAdapter);

        mDrawerListView.setItemChecked(mCurrentSelectedPosition, true);

        return mDrawerListView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding on every resume keeps the rows in step with Globals after a login, logout or
        // plan change made in another screen.
        init();
    }

    /**
     * Replaces the adapter's data with a fresh list from createListNavigation and expands every
     * group, so child rows show without a tap. This depends on onCreateView having created
     * mAdapter and mDrawerListView.
     */
    private void init(){
        ArrayList<DrawerLayoutEntity> data = new ArrayList<>();
        createListNavigation((Globals) getActivity().getApplicationContext(),data);
        mAdapter.setData(data);

        for (int i = 0; i < mAdapter.getGroupCount(); i++) {
            mDrawerListView.expandGroup(i);
        }
    }

    /**
     * Returns the contratante of the first contract whose carteira equals the logged-in carteira,
     * or an empty string when none matches. It needs a loaded login with a non-null contracts
     * list.
     */
    private String getPlano() {
        for (LoginEntity.Contratos contratos : Globals.mLogin.Data.contratos) {
            if (Globals.mLogin.Data.carteira.equals(contratos.carteira))
                return contratos.contratante;
        }
        return "";
    }

    /**
     * Needs setUp to have run first, since it uses mDrawerLayout and mFragmentContainerView
     * without checks.
     */
    public void openDrawers() {
        mDrawerLayout.openDrawer(mFragmentContainerView);
    }

    public void closeDrawers() {
        mDrawerLayout.closeDrawers();
    }

    /**
     * Returns false before setUp, because mDrawerLayout is still null then.
     */
    public boolean isDrawerOpen() {
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    /**
     * Wires this fragment to the host's DrawerLayout. The host must call it before the drawer, the
     * toggle callbacks or onClickDrawerLayout are used.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;

        mDrawerToggle = new ActionBarDrawerToggle(
                getActivity(),                    /* host Activity */
                mDrawerLayout,                    /* DrawerLayout object */
                R.drawable.ic_toolbar_drawer,         /* nav drawer image to replace 'Up' caret */
                R.string.navigation_drawer_open,  /* "open drawer" description for accessibility */
                R.string.navigation_drawer_close  /* "close drawer" description for accessibility */
        ) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // The drawer can finish closing after the fragment is removed, when getActivity
                // would return null; this guard skips the menu refresh in that case.
                if (!NavigationDrawerFragment.this.isAdded()) {
                    return;
                }

                getActivity().supportInvalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (!NavigationDrawerFragment.this.isAdded()) {
                    return;
                }

                // On the first opening only, the learned flag is set and written synchronously
                // with commit.
                if (!mUserLearnedDrawer) {
                    mUserLearnedDrawer = true;
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    sp.edit().putBoolean(PREF_USER_LEARNED_DRAWER, true).commit();
                }

                // Invalidating the options menu makes onCreateOptionsMenu run again with the new
                // drawer state.
                getActivity().supportInvalidateOptionsMenu();
            }
        };


        // syncState is posted so it runs after the layout has restored its open or closed state,
        // which keeps the toggle's icon matched to the drawer.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });

        // Registers the toggle so it receives the drawer's open and close events handled above.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    /**
     * Records the position, then checks the list row, closes the drawer and notifies the host,
     * each only when it exists. The null checks let onCreate call this before any views are set
     * up.
     */
    private void selectItem(int position) {
        mCurrentSelectedPosition = position;
        if (mDrawerListView != null) {
            mDrawerListView.setItemChecked(position, true);
        }
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
        if (mCallbacks != null) {
            mCallbacks.onNavigationDrawerItemSelected(position);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails fast with a ClassCastException when the host does not implement
            // NavigationDrawerCallbacks.
            mCallbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that selectItem no longer calls a host that has gone away.
        mCallbacks = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes configuration changes on to the toggle, so its icon adjusts after rotation and
        // similar changes.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (mDrawerLayout != null && isDrawerOpen()) {
            showGlobalContextActionBar();
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes taps on its own icon and opens or closes the drawer; other items go
        // to the default handling.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showGlobalContextActionBar() {
    }

    private ActionBar getActionBar() {
        return ((AppCompatActivity) getActivity()).getSupportActionBar();
    }

    /**
     * Implemented by the host activity, which receives the position chosen in selectItem.
     */
    public interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected(int position);
    }

    /**
     * Handles a row tap from the adapter. 2504 opens the plan-switch dialog, 2501 logs out without
     * leaving the host, and every other id goes through onClickNavigation with no extra key, a
     * null value, pLogin 1 and formulario -1. The generic form modes are therefore never chosen
     * from the drawer, and the drawer is closed afterwards in every case.
     */
    @Override
    public void onClickDrawerLayout(int servicoId) {
        switch (servicoId) {
            case 2504:
                if(Globals.getExigeLogin(mGlobals, 2504, 1)) {
                    // The dialog gets this fragment as its caller, so a completed switch comes
                    // back through onClickTrocarPlano.
                    TrocaPlanoDialogFragment lTrocaPlanoDialog = TrocaPlanoDialogFragment.newInstance(Globals.mLogin, this);
                    lTrocaPlanoDialog.show(getFragmentManager(), "TrocaPlanoFragment");
                }
                break;
            case 2501:
                // With onlyLogout false and a MainActivity host, the dashboard refreshes in place
                // and no new screen starts.
                onClickSair(mGlobals, (ProgressAppCompatActivity) getActivity(), false);
                break;
            default:
                onClickNavigation(servicoId, mGlobals, mActivity, "", null, 1, -1);
                break;
        }

        mDrawerLayout.closeDrawers();
    }

    @Override
    public void onClickTrocarPlano(final String pContratante) {
        init();
        mActivity.updateMainPortalDashboard();
    }

    /**
     * Calls validaLogin on Globals before init, so the rebuilt list reads the globals after that
     * check.
     */
    public void updateDadosLogin() {
        mGlobals.validaLogin();
        init();
    }

    /**
     * Opens the generic form screen with the service id in the servicoId extra, or shows the login
     * prompt for that id.
     */
    private static void openFormularioDefault(final int pServicoId, final Globals pApp, final int pLogin, final ProgressAppCompatActivity pActivity) {
        if (Globals.getExigeLogin(pApp, pServicoId, pLogin)) {
            Intent lIntent = new Intent(pActivity, FormularioSemIntegracaoActivity.class);
            lIntent.putExtra("servicoId", pServicoId);
            pActivity.startActivity(lIntent);
        }
        else
            new ShowQuestionYesNo(pActivity, "", pActivity.getString(R.string.login), pActivity.getString(R.string.cancelar)
                               , pActivity.getString(R.string.necessario_realizar_login), pActivity, 9999, pServicoId);
    }

    /**
     * Same as openFormularioDefault but opens WebViewActivity. The extra key here is servico_id,
     * not servicoId, and each receiving screen reads its own key.
     */
    private static void openUrlInterna(final int pServicoId, final Globals pApp, final int pLogin, final ProgressAppCompatActivity pActivity) {
        if (Globals.getExigeLogin(pApp, pServicoId, pLogin)) {
            Intent lIntent = new Intent(pActivity, WebViewActivity.class);
            lIntent.putExtra("servico_id", pServicoId);
            pActivity.startActivity(lIntent);
        }
        else
            new ShowQuestionYesNo(pActivity, "", pActivity.getString(R.string.login), pActivity.getString(R.string.cancelar)
                               , pActivity.getString(R.string.necessario_realizar_login), pActivity, 9999, pServicoId);
    }

    /**
     * After the login check, logs an analytics page view named after the service, or after the
     * generic external-services label when the description is empty. It then shows the progress
     * wheel and asks Globals to resolve a download URL asynchronously.
     */
    private static void openUrlExterna(final int pServicoId, final Globals pApp, final int pLogin, final ProgressAppCompatActivity pActivity) {
        if (Globals.getExigeLogin(pApp, pServicoId, pLogin)) {
            String loNome = Globals.getDescricaoServico(pApp, pServicoId);
            Globals.logEventAnalytics(pActivity.getResources().getString(R.string.access_page)
                                    , pActivity.getString(R.string.page)
                                    , TextUtils.isEmpty(loNome)? pActivity.getString(R.string.analytics_servicos_externos):loNome
                                    , false
                                    , pActivity);

            pActivity.showProgressWheel();
            pApp.loadURLExterna(Integer.toString(pServicoId), new IURLExternaCaller() {
                @Override
                public void onURLExterna(String pDownloadURL, String pFileName, String pMensagemErro) {
                    // A non-null URL is opened with a MIME type taken from the file name and with
                    // URI read and write grants; setFlags replaces any earlier flags on the
                    // intent. A null URL shows pMensagemErro instead. The wheel is hidden on both
                    // paths.
                    if (pDownloadURL != null) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.parse(pDownloadURL), FileHelper.getMimeType(pFileName));
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        pActivity.startActivity(intent);
                    }
                    else new ShowWarningMessage(pActivity, pMensagemErro);
                    pActivity.hideProgressWheel();
                }
            });
        }
        else
            new ShowQuestionYesNo(pActivity, "", pActivity.getString(R.string.login), pActivity.getString(R.string.cancelar)
                                , pActivity.getString(R.string.necessario_realizar_login), pActivity, 9999, pServicoId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
