/*
 * Hosts the logged-in home screen: a ViewPager with a portal page and, when the login carries menu
 * services, a second menu page, plus the chain of term, record-sharing and biometric dialogs shown
 * after login. startActivityPush picks the first pending step from Globals.mLogin, and each
 * dialog's accept callback posts to mGlobals.mSyncService and then moves on to the next step.
 * Pushes arrive through a Timer started in onResume and stopped in onPause, which polls PushHelper
 * once a second and hands each result to the UI thread. The dialog references are static and
 * shared with onResume, which re-shows a pending term dialog, and two EventBus events trigger
 * permission requests and biometric validation.
 */
package br.com.drametec.app.hml;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import br.com.drametec.app.hml.dialog.PesquisaSatisfacaoDialog;
import br.com.drametec.app.hml.dialog.TermoDadosResposavelDialog;
import br.com.drametec.app.hml.dialog.TermoDialog;
import br.com.drametec.app.hml.dialog.TermoRESDialog;
import br.com.drametec.app.hml.dialog.TermoWebViewDialog;
import br.com.drametec.app.hml.dialog.ValidarBiometriaDialog;
import br.com.drametec.app.hml.domain.TutorialEventBus;
import br.com.drametec.app.hml.domain.ValidaBiometriaEB;
import br.com.drametec.app.hml.entity.DrawerLayoutEntity;
import br.com.drametec.app.hml.entity.LoginEntity;
import br.com.drametec.app.hml.entity.NotificacoesEntity;
import br.com.drametec.app.hml.entity.PostOkEntity;
import br.com.drametec.app.hml.entity.PushDataEntity;
import br.com.drametec.app.hml.entity.PushEntity;
import br.com.drametec.app.hml.entity.RESTermoAceiteEntity;
import br.com.drametec.app.hml.fragment.MainPortalFragment;
import br.com.drametec.app.hml.fragment.MenuFragment;
import br.com.drametec.app.hml.fragment.NavigationDrawerFragment;
import br.com.drametec.app.hml.fragment.TutorialDialogFragment;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.IPostAceitarTermoConsentimento;
import br.com.drametec.app.hml.helper.IShowQuestionYesNoCaller;
import br.com.drametec.app.hml.helper.IShowWarningMessageCaller;
import br.com.drametec.app.hml.helper.KeyboardHelper;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;
import br.com.drametec.app.hml.helper.PushHelper;
import br.com.drametec.app.hml.helper.ShowWarningMessage;
import br.com.drametec.app.hml.helper.Validacao;
import br.com.drametec.app.hml.layout.ViewPagerAdapter;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MainActivity extends ProgressAppCompatActivity implements IShowQuestionYesNoCaller, ViewPager.OnPageChangeListener {
    /**
     * Page indexes inside the ViewPager; the menu page only exists when getCountPages returns 2.
     */
    private static final int VIEW_PAGER_MAIN = 0;
    private static final int VIEW_PAGER_MENU = 1;

    /**
     * Request codes passed to Globals.requestPermissions; only PERMISSIONS_TERMO_LGPD has a branch
     * in onRequestPermissionsResult.
     */
    public static final int PERMISSIONS_REQUEST = 98;
    public static final int PERMISSIONS_TERMO_LGPD = 97;

    private static final int TAG_ERRO = 0;
    /**
     * TAG_PUSH is the response code that onShowQuestionYes routes to pushAction with a
     * PushDataEntity value; any other code goes to the login screen branch.
     */
    public static final int TAG_PUSH = 1;

    private ViewPager mViewPager;
    private MainPagerAdapter mPagerAdapter;

    /**
     * Static, so these references outlive a single activity instance; onResume re-shows
     * termoDialog or termoRESDialog when one is set but not attached, which is why every flow sets
     * them to null after dismissing.
     */
    static TermoDialog termoDialog;
    static TermoWebViewDialog termoWebViewDialog;
    static ValidarBiometriaDialog validarBiometriaDialog;
    static TermoRESDialog termoRESDialog;
    private TermoDadosResposavelDialog mTermoDadosResponsavel;

    /**
     * Public IP filled asynchronously by getIpIfy or its fallback; it is sent in the RES
     * acceptance request and stays unset if both lookups fail.
     */
    private String mIp;

    private MenuFragment menuFragment;
    private MainPortalFragment mainPortalFragment;

    /**
     * Page count last reported to the adapter; pagerNotifyDataSetChanged compares against it so
     * the pager is only rebuilt when the count changes.
     */
    private int mNumPages;

    /**
     * mTimerPush exists only between onResume and onPause; mCheckingNotificacoes keeps a poll from
     * starting while another is mid-way; mPush holds a push taken from the launch intent until the
     * next poll consumes it.
     */
    private Timer mTimerPush;
    private boolean mCheckingNotificacoes;
    private PushEntity mPush = null;

    /**
     * EventBus is registered before the tutorial opens, since on a first run the tutorial's close
     * event is what later triggers initPermissions; onDestroy unregisters it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setColorStatusBar(R.layout.activity_main, TAG_ERRO, R.color.background_color_green_light);

        EventBus.getDefault().register(this);

        mNumPages = getCountPages();
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mPagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        // An offscreen limit of 2 keeps both pages alive, so neither page is destroyed while the
        // other is showing.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.addOnPageChangeListener(this);

        Intent intent = getIntent();
        // The push extra is only kept when a valid login exists, and it is removed from the intent
        // so it is not read twice; the next poll then finds mPush set and treats it as navigation.
        if (mGlobals.validaLogin() && intent.hasExtra("push")) {
            mPush = (PushEntity) intent.getSerializableExtra("push");
            if (mPush != null) {
                intent.removeExtra("push");
            }
        }

        final String action = getIntent().getAction();
        final Uri data = getIntent().getData();

        // A deep link whose data contains "login" opens LoginActivity with its usuario query
        // parameter; this activity still finishes its own setup afterward.
        if (!TextUtils.isEmpty(action) && data != null && data.toString().contains("login")) {
            final String usuario = data.getQueryParameter("usuario");
            final Intent it = new Intent(this, LoginActivity.class);
            it.putExtra("usuario", usuario);
            startActivity(it);
        }

        // The flag is saved before the tutorial is shown, so it appears once even if the user
        // leaves midway; permissions are then requested from onEvent(TutorialEventBus) when the
        // tutorial closes. Later runs ask at once.
        if (!mGlobals.isTutorialExibido()) {
            mGlobals.saveTutorialExibido();
            openTutorial();
        } else {
            initPermissions();
        }

        // Starts the public IP lookup early so mIp is more likely to be filled before the user
        // accepts the RES term.
        getIpIfy();

        attachKeyboardListeners();
        KeyboardHelper.hideKeyboard(this);
    }

    /**
     * Requests location and notification permissions together, only when Globals.checkPermission
     * returns false; the answer comes back under PERMISSIONS_REQUEST, which
     * onRequestPermissionsResult passes over with no action.
     */
    public void initPermissions() {
        String [] permissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.POST_NOTIFICATIONS};
        if(!Globals.checkPermission(this, permissions)) {
            Globals.requestPermissions(this, permissions, PERMISSIONS_REQUEST);
        }
    }

    public void openTutorial(){

        final TutorialDialogFragment fragment = TutorialDialogFragment.newInstance();
        fragment.show(getSupportFragmentManager(), "tutorialFragmento");

    }

    /**
     * With the keyboard up, the portal swaps its background for the larger image and fades its
     * button list out over 300 ms; this only applies when online and page 0 is a
     * MainPortalFragment. onHideKeyboard reverses both steps with a fade-in.
     */
    @Override
    protected void onShowKeyboard(int keyboardHeight) {
        super.onShowKeyboard(keyboardHeight);
        if (mGlobals.isOnline() && mPagerAdapter.getRegisteredFragment(VIEW_PAGER_MAIN) instanceof MainPortalFragment) {
            ((MainPortalFragment) mPagerAdapter.getRegisteredFragment(VIEW_PAGER_MAIN)).mImgFundo.setVisibility(View.GONE);
            ((MainPortalFragment) mPagerAdapter.getRegisteredFragment(VIEW_PAGER_MAIN)).mImgFundoMaior.setVisibility(View.VISIBLE);
            startAnimationAlert(View.GONE, R.anim.main_fade_out, ((MainPortalFragment) mPagerAdapter.getRegisteredFragment(VIEW_PAGER_MAIN)).mRecyclerViewButton, 300);
        }
    }

    @Override
    protected void onHideKeyboard() {
        super.onHideKeyboard();
        if (mGlobals.isOnline() && mPagerAdapter.getRegisteredFragment(VIEW_PAGER_MAIN) instanceof MainPortalFragment) {
            ((MainPortalFragment) mPagerAdapter.getRegisteredFragment(VIEW_PAGER_MAIN)).mImgFundoMaior.setVisibility(View.GONE);
            ((MainPortalFragment) mPagerAdapter.getRegisteredFragment(VIEW_PAGER_MAIN)).mImgFundo.setVisibility(View.VISIBLE);
            startAnimationAlert(View.VISIBLE, R.anim.main_fade_in, ((MainPortalFragment) mPagerAdapter.getRegisteredFragment(VIEW_PAGER_MAIN)).mRecyclerViewButton, 300);
        }
    }

    /**
     * Visibility is set at once and the loaded animation plays the fade over duracao milliseconds;
     * a null view or a null animation skips everything, and the attached listener does nothing.
     */
    private void startAnimationAlert(int visibility, int animationFadeIn, View view, int duracao) {
        if (view != null) {
            Animation animation = AnimationUtils.loadAnimation(getContext(), animationFadeIn);
            if (animation != null) {
                animation.setDuration(duracao);
                view.setAnimation(animation);
                view.setVisibility(visibility);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {}
                    @Override
                    public void onAnimationEnd(Animation animation) {}
                    @Override
                    public void onAnimationRepeat(Animation animation) {}
                });
                animation.start();
            }
        }
    }

    /**
     * Fills a horizontal container with one button per drawer entry. The weight sum equals the
     * entry count and each item has weight 1, so they share the width equally: with 4 entries the
     * sum is 4 and each button takes a quarter. The icon's tag holds its DrawerLayoutEntity so a
     * click handler can read the section back.
     */
    private void creatBottom(LinearLayout containerOpcoesMenu, final List<DrawerLayoutEntity> layoutDrawer) {
        final LayoutInflater inflater = LayoutInflater.from(this);
        float weight = layoutDrawer.size();
        // Clearing first lets the method be called again without duplicating buttons.
        containerOpcoesMenu.removeAllViews();
        containerOpcoesMenu.setWeightSum(weight);

        for (DrawerLayoutEntity mSection : layoutDrawer) {
            final View item = inflater.inflate(R.layout.layout_button_main, null, false);
            final LinearLayout.LayoutParams bottomLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            item.setLayoutParams(bottomLayoutParams);

            final TextView descricao = (TextView) item.findViewById(R.id.text_button);
            final ImageView icone = (ImageView) item.findViewById(R.id.image_button);

            descricao.setText(mSection.row.nome);
            icone.setImageResource(mSection.row.icone);
            icone.setTag(mSection);

            containerOpcoesMenu.addView(item);
        }
    }

    /**
     * Opens the screen named by a push. A positive navId wraps id, name and navId in a Navegacao
     * entity passed under the "Navegacao" key; zero or a negative value navigates by id alone.
     * Null data does nothing.
     */
    private void pushAction(PushDataEntity pushData) {
        if (pushData != null) {
            long idNav = pushData.navId;
            if (idNav > 0) {
                NotificacoesEntity.Data.Navegacao nav = new NotificacoesEntity.Data.Navegacao(pushData.id, pushData.name, pushData.navId);
                NavigationDrawerFragment.onClickNavigation(pushData.id, mGlobals, MainActivity.this, "Navegacao", nav, 1, -1);
            } else {
                NavigationDrawerFragment.onClickNavigation(pushData.id, mGlobals, MainActivity.this, "", null, 1, -1);
            }
        }
    }

    /**
     * Re-opens the biometric dialog on every start while Globals.exibirDialogValidarBiometria is
     * still set, which the dialog's cadastrar callback keeps true when validation is mandatory or
     * a timed attempt failed.
     */
    @Override
    protected void onStart() {
        super.onStart();

        if (Globals.exibirDialogValidarBiometria) {
            onClickValidarBiometria(0);
        }
    }

    /**
     * Clears Globals.IsListeningGcm, which onResume sets again, and stops the polling timer so no
     * poll runs while the screen is paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Globals.IsListeningGcm = false;
        if (mTimerPush != null) {
            mTimerPush.cancel();
            mTimerPush = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Re-shows a pending term dialog left in a static field: the LGPD or consent dialog first,
     * otherwise the RES one, so only one of them appears. A satisfaction survey in
     * Globals.exibePesquisa is shown only when it has sections.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (termoDialog != null) {
            if (!termoDialog.isAdded()) termoDialog.show(getSupportFragmentManager(), "AlertDialog");
        } else if (termoRESDialog != null && !termoRESDialog.isAdded()) {
            termoRESDialog.show(getSupportFragmentManager(), "AlertDialog");
        }
        if (Globals.exibePesquisa != null && Globals.exibePesquisa.Data != null && Globals.exibePesquisa.Data.secoes != null) {
            PesquisaSatisfacaoDialog.newInstance(Globals.exibePesquisa).show(getSupportFragmentManager(), "PesquisaSatisfacao");
        }

        // Clears all status-bar notifications while this screen is in front, since pushes are now
        // read by polling.
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
        Globals.IsListeningGcm = true;

        // Any earlier timer is cancelled before a new one is made, so at most one polling timer
        // exists. It first fires after 2 s and then every 1 s on the timer's own thread, which is
        // why checkPushNotifications posts its UI work with runOnUiThread.
        if (mTimerPush != null) {
            mTimerPush.cancel();
        }
        mTimerPush = new Timer();
        mTimerPush.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                checkPushNotifications();
            }
        }, 2000, 1000);

    }

    /**
     * Runs on the Timer thread and does nothing when not logged in or while a previous poll is
     * still in progress. When mPush is empty it pulls PushHelper.NextPush and plays the default
     * notification sound; a push found either way is parsed, the queue is cleared and the result
     * is shown on the UI thread.
     */
    protected void checkPushNotifications() {
        if ((!Globals.loggedIn) || mCheckingNotificacoes) return;
        // A push received from the intent is handled as navigation; a new one only shows a message
        boolean foraNotificacao = true;
        // Reset on every exit path below, including the exception path; otherwise polling would
        // stay blocked for good.
        mCheckingNotificacoes = true;
        PushDataEntity pushData;
        final PushEntity push;
        try {
            if (mPush == null) {
                mPush = PushHelper.NextPush();
                if (mPush != null) {
                    Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
                    if (r != null) {
                        r.play();
                    }
                }
                foraNotificacao = false;
            }
            if (mPush != null) {
                // An empty tag gives a PushDataEntity built from null; a tag that is not JSON
                // throws and lands in the catch, which drops the push.
                pushData = new PushDataEntity(TextUtils.isEmpty(mPush.tag) ? null : new JSONObject(mPush.tag));
                // Copied to a final local and mPush cleared before the UI work, so the next tick
                // does not handle the same push again.
                push = mPush;
                mPush = null;
                // Clears every queued push, so only one message appears even if several arrived
                // between ticks.
                PushHelper.ClearPushs();
                mCheckingNotificacoes = false;
            }
            else {
                mCheckingNotificacoes = false;
                return;
            }

            final PushDataEntity pushData2Runnable = pushData;
            final boolean fora = foraNotificacao;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (fora) {
                        pushAction(pushData2Runnable);
                    }
                    else {
                        // After the message the portal refreshes its notification list; the cast
                        // expects page 0 to be a MainPortalFragment.
                        new ShowWarningMessage(MainActivity.this, push.message);
                        ((MainPortalFragment) mPagerAdapter.getRegisteredFragment(VIEW_PAGER_MAIN)).checkNotificacoes();
                    }
                }
            });
        }
        catch (Exception ex) {
            // Any failure drops the current push and releases the guard so the next tick can poll
            // again.
            ex.printStackTrace();
            mPush = null;
            mCheckingNotificacoes = false;
        }

    }

    /**
     * For TAG_PUSH the value is a PushDataEntity to navigate to. Any other code expects an Integer
     * screen id: with response 9999 or an id of 0 or more, LoginActivity opens with that id as
     * both extra and request code. For example response 5 with value 2 opens it with tela 2, while
     * value -1 does nothing unless the response is 9999.
     */
    @Override
    public void onShowQuestionYes(int response, Object value) {
        switch (response) {
            case TAG_PUSH:
                if (value != null) {
                    PushDataEntity pushData = (PushDataEntity) value;
                    pushAction(pushData);
                }
                break;
            default:
                int tela = (Integer) value;
                if (response == 9999 || tela > -1) {
                    Intent it = new Intent(this, LoginActivity.class);
                    it.putExtra("tela", tela);
                    startActivityForResult(it, tela);
                }
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int position) {}

    @Override
    public void onPageScrollStateChanged(int state) {}

    /**
     * Back on the menu page scrolls to the portal; only from the portal does it leave the
     * activity.
     */
    @Override
    public void onBackPressed() {
        if (mViewPager.getCurrentItem() == VIEW_PAGER_MENU) {
            mViewPager.setCurrentItem(VIEW_PAGER_MAIN, true);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Only the LGPD storage request is handled. Below Android 11 without write permission,
     * NavigationDrawerFragment.onClickSair is called; otherwise the LGPD text opens.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case PERMISSIONS_TERMO_LGPD:
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && !Globals.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    NavigationDrawerFragment.onClickSair(mGlobals, this, true);
                } else {
                    openTermoLGPD();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Two pages when the login has at least one menu service (for example 3 services give 2
     * pages); an empty or null list gives 1, just the portal.
     */
    private int getCountPages() {
        final List<LoginEntity.Servicos> opcoesDoMenu = Globals.getServicosMenu(mGlobals);
        if (opcoesDoMenu != null && opcoesDoMenu.size() > 0) {
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * Call after the menu services change; the adapter's POSITION_NONE makes the pager recreate
     * its pages when notified, so the refresh runs only when the count differs.
     */
    public void pagerNotifyDataSetChanged() {
        if (mPagerAdapter != null) {
            int count = getCountPages();
            if (mNumPages != count) {
                mNumPages = count;
                mPagerAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Skips the refresh when the menu fragment is not attached or has no view yet, so calls made
     * before the page is built are ignored.
     */
    public void updataMenuFragment() {
        final Fragment fragment = mPagerAdapter.getRegisteredFragment(VIEW_PAGER_MENU);
        if (fragment != null && fragment.isAdded() && fragment.getView() != null
                && fragment instanceof MenuFragment) {

            ((MenuFragment) fragment).updataMenuFragment();
        }
    }

    /**
     * Refreshes the portal's login dashboard data when page 0 is a MainPortalFragment; unlike
     * updataMenuFragment it does not check isAdded.
     */
    public void updateMainPortalDashboard() {
        final Fragment fragment = mPagerAdapter.getRegisteredFragment(VIEW_PAGER_MAIN);
        if (fragment != null && fragment instanceof MainPortalFragment) {
            ((MainPortalFragment) fragment).updateDadosLoginDashboard();
        }
    }

    public void setPage(int item) {
        mViewPager.setCurrentItem(item, true);
    }

    /**
     * Supplies the pages from mNumPages. The portal fragment is created once and reused, while a
     * new MenuFragment is built on each getItem call and stored in menuFragment, so setMenu
     * reaches the latest one.
     */
    public class MainPagerAdapter extends ViewPagerAdapter {

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case VIEW_PAGER_MAIN:
                    if (MainActivity.this.mainPortalFragment == null) {
                        MainActivity.this.mainPortalFragment = MainPortalFragment.newInstance();
                    }
                    return MainActivity.this.mainPortalFragment;

                case VIEW_PAGER_MENU:
                    MainActivity.this.menuFragment = MenuFragment.newInstance();
                    return menuFragment;
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            return mNumPages;
        }

        /**
         * Titles come from string resources; any other position gets an empty title.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case VIEW_PAGER_MAIN:
                    return getString(R.string.app_name);
                case VIEW_PAGER_MENU:
                    return getString(R.string.mais_opcoes);

                default:
                    return "";
            }
        }

        /**
         * Reporting every page as gone makes notifyDataSetChanged rebuild all pages rather than
         * keep them, which is how a change in mNumPages takes effect.
         */
        @Override
        public int getItemPosition(final Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * On a tap outside the focused text field, focus is cleared and the keyboard hidden; the event
     * is still passed to super, so the tap also reaches the view beneath.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();

            if (view instanceof EditText) {
                Rect outRect = new Rect();
                view.getGlobalVisibleRect(outRect);

                if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    view.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        }

        return super.dispatchTouchEvent(event);
    }

    /**
     * Runs the first pending post-login step, in priority order: LGPD term, RES term, biometric
     * validation, consent term of type 3, then the portal's notice when the login flags it,
     * mGlobals says it was not shown and the portal fragment exists. Only one step starts here;
     * the dialogs' callbacks carry the chain forward. A push in the launch intent is handled
     * afterward in every case.
     */
    public void startActivityPush() {
        if (Globals.mLogin != null) {
            if (Globals.mLogin.Data.dashboard.idTermoLGPD > 0) {
                onClickTermo();
            } else {
                if (Globals.mLogin.Data.dashboard.termoRES.exibirTermo) {
                    onClickTermoRES();
                } else {
                    if (Globals.exibirDialogValidarBiometria) {
                        onClickValidarBiometria(0);
                    } else {
                        // Exibi o termo de consentimento
                        if (Globals.mLogin.Data.dashboard.idTermoExames > 0) {
                            onClickTermoConsentimento(3);
                        } else {
                            if (Globals.mLogin.Data.dashboard.unimedNaoIntegrada) {
                                if (!mGlobals.isUnimedNaoIntegradaExibido()) {
                                    if (mainPortalFragment != null) {
                                        //Exibe a Unimed não integrada.
                                        mainPortalFragment.startUnimedNaoIntegrada();
                                    }
                                }
                            }
                        }
                    }

                }
            }
        }
        // The extra is removed before use so it is handled once; the push is dropped from
        // PushHelper by notificationId so the poll does not show it again, and a tag that fails to
        // parse only logs.
        final Intent intent = getIntent();
        if (intent.hasExtra("push")) {
            try {
                final PushEntity push = (PushEntity) intent.getSerializableExtra("push");
                intent.removeExtra("push");
                if (push != null && push.tag != null) {
                    PushHelper.RemovePush(push.notificationId);
                    final PushDataEntity pushData;
                    pushData = new PushDataEntity(new JSONObject(push.tag));
                    pushAction(pushData);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * EventBus calls onEvent on the posting thread, so the work is posted to the UI thread;
     * permissions are only requested when the tutorial reports it closed.
     */
    public void onEvent(final TutorialEventBus tutorialEventBus) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (tutorialEventBus != null && tutorialEventBus.getClose()) {
                    Log.d("Retrofit", "**********  initPermissions()");
                    initPermissions();
                }
            }
        });
    }

    /**
     * Asks the first IP echo service for JSON; a null body or any failure falls back to
     * getIpIdentMe. The result lands in mIp later, in the Retrofit callback.
     */
    private void getIpIfy() {
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint("https://api.ipify.org")
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .build();

        RESTermoAceiteActivity.ServiceIp lService = restAdapter.create(RESTermoAceiteActivity.ServiceIp.class);
        lService.ip("json", new Callback<RESTermoAceiteActivity.Ip>() {
            @Override
            public void success(RESTermoAceiteActivity.Ip ip, Response response) {
                if (ip != null) {
                    mIp = ip.ip;
                } else {
                    getIpIdentMe();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                getIpIdentMe();
            }
        });
    }

    // Fallback used when ipify gives no address
    private void getIpIdentMe() {
        // Same service interface without the format argument, reading the address field instead of
        // ip. A failure is ignored, leaving mIp unchanged.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint("https://ident.me")
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .build();

        RESTermoAceiteActivity.ServiceIp lService = restAdapter.create(RESTermoAceiteActivity.ServiceIp.class);
        lService.ip(new Callback<RESTermoAceiteActivity.Ip>() {
            @Override
            public void success(RESTermoAceiteActivity.Ip ip, Response response) {
                if (ip != null) {
                    mIp = ip.address;
                }
            }

            @Override
            public void failure(RetrofitError error) {}
        });
    }

    /**
     * Início do Termo LGPD
     */
    public void onClickTermo() {
        // Shows the LGPD acceptance dialog. Accept posts the acceptance for the login's
        // idTermoLGPD and dismisses the dialog at once, without waiting for the reply. On success,
        // analytics log Result 1 as success and 0 as error, then the chain moves to the RES term,
        // biometrics or the portal notice as in startActivityPush; a failure only shows the
        // service error.
        termoDialog = TermoDialog.newInstance(1);
        termoDialog.setCaller(new TermoDialog.iResponse() {
            @Override
            public void vamosLa() {
                mGlobals.mSyncService.getAceitarTermoLGPD(String.valueOf(Globals.mLogin.Data.dashboard.idTermoLGPD), new Callback<PostOkEntity>() {
                    @Override
                    public void success(PostOkEntity postOkEntity, Response response) {
                        hideProgressWheel();
                        if (postOkEntity.Result == 1) {
                            Globals.logEventAnalyticsSucess(getString(R.string.analytics_politica_privacidade_aceitou), false, MainActivity.this);
                        } else if (postOkEntity.Result == 0) {
                            Globals.logEventAnalyticsError(getString(R.string.analytics_politica_privacidade_aceitou), MainActivity.this);
                        }

                        if (Globals.mLogin.Data.dashboard.termoRES.exibirTermo) {
                            onClickTermoRES();
                        } else {
                            if (Globals.exibirDialogValidarBiometria) {
                                onClickValidarBiometria(0);
                            } else {
                                if (Globals.mLogin.Data.dashboard.unimedNaoIntegrada) {
                                    if (!mGlobals.isUnimedNaoIntegradaExibido()) {
                                        if (mainPortalFragment != null) {
                                            //Exibe a Unimed não integrada.
                                            mainPortalFragment.startUnimedNaoIntegrada();
                                        }
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        hideProgressWheel();
                        mGlobals.showMessageService(MainActivity.this, error);
                    }
                });
                termoDialog.dismiss();
                // Nulling the static field keeps onResume from showing this dialog again.
                termoDialog = null;
            }

            @Override
            public void verPolitica() {
                termoDialog.dismiss();
                termoDialog = null;
                // Below Android 11 the policy view first needs write storage access; the answer
                // comes back in onRequestPermissionsResult, which then opens the text or calls
                // onClickSair.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && !Globals.checkPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    final String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    Globals.requestPermissions(MainActivity.this, permissions, PERMISSIONS_TERMO_LGPD);
                } else {
                    openTermoLGPD();
                }
            }

            @Override
            public void close() {
            }
        });
        termoDialog.show(getSupportFragmentManager(), "AlertDialog");
    }

    private void openTermoLGPD() {
        // Shows the full LGPD text for idTermoLGPD. Accepting posts the same acceptance as
        // onClickTermo and continues the same chain without analytics; a failure only shows the
        // service error, so the chain stops there.
        termoWebViewDialog = TermoWebViewDialog.newInstance(String.valueOf(Globals.mLogin.Data.dashboard.idTermoLGPD), null);
        termoWebViewDialog.setCaller(new TermoWebViewDialog.iResponse() {
            @Override
            public void vamosLa() {
                mGlobals.mSyncService.getAceitarTermoLGPD(String.valueOf(Globals.mLogin.Data.dashboard.idTermoLGPD), new Callback<PostOkEntity>() {
                    @Override
                    public void success(PostOkEntity postOkEntity, Response response) {
                        hideProgressWheel();
                        if (Globals.mLogin.Data.dashboard.termoRES.exibirTermo) {
                            onClickTermoRES();
                        } else {
                            if (Globals.exibirDialogValidarBiometria) {
                                onClickValidarBiometria(0);
                            } else {
                                if (Globals.mLogin.Data.dashboard.unimedNaoIntegrada) {
                                    if (!mGlobals.isUnimedNaoIntegradaExibido()) {
                                        if (mainPortalFragment != null) {
                                            //Exibe a Unimed não integrada.
                                            mainPortalFragment.startUnimedNaoIntegrada();
                                        }
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        hideProgressWheel();
                        mGlobals.showMessageService(MainActivity.this, error);
                    }
                });
                termoWebViewDialog.dismiss();
                termoWebViewDialog = null;
            }

            @Override
            public void close() {
            }
        });
        termoWebViewDialog.show(getSupportFragmentManager(), "AlertDialog");
    }

    /**
     * Fim do Termo LGPD
     */

    /**
     * Início do Termo RES
     */
    public void onClickTermoRES() {
        // Shows the RES term. Accept posts the acceptance with mIp under Globals.hashLogin, and
        // success sets Globals.aceitouTermoRES. Both outcomes dismiss the dialog and continue to
        // biometrics or the portal notice, so a failed post does not hold the user on this step.
        termoRESDialog = TermoRESDialog.newInstance();
        termoRESDialog.setCaller(new TermoRESDialog.iResponse() {
            @Override
            public void vamosLa() {
                termoRESDialog.startProgressWheel();
                final RESTermoAceiteEntity.Request request = new RESTermoAceiteEntity.Request(mIp);
                mGlobals.mSyncService.RESPostAceitarTermo(Globals.hashLogin, request, new Callback<RESTermoAceiteEntity.Response>() {
                    @Override
                    public void success(RESTermoAceiteEntity.Response response, Response response2) {
                        Globals.aceitouTermoRES = true;
                        termoRESDialog.stopProgressWheel();
                        termoRESDialog.dismiss();
                        termoRESDialog = null;
                        if (Globals.exibirDialogValidarBiometria) {
                            onClickValidarBiometria(0);
                        } else {
                            if (Globals.mLogin.Data.dashboard.unimedNaoIntegrada) {
                                if (!mGlobals.isUnimedNaoIntegradaExibido()) {
                                    if (mainPortalFragment != null) {
                                        //Exibe a Unimed não integrada.
                                        mainPortalFragment.startUnimedNaoIntegrada();
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        termoRESDialog.stopProgressWheel();
                        termoRESDialog.dismiss();
                        termoRESDialog = null;
                        mGlobals.showMessageService(MainActivity.this, error);
                        if (Globals.exibirDialogValidarBiometria) {
                            onClickValidarBiometria(0);
                        } else {
                            if (Globals.mLogin.Data.dashboard.unimedNaoIntegrada) {
                                if (!mGlobals.isUnimedNaoIntegradaExibido()) {
                                    if (mainPortalFragment != null) {
                                        //Exibe a Unimed não integrada.
                                        mainPortalFragment.startUnimedNaoIntegrada();
                                    }
                                }
                            }
                        }
                    }
                });
            }

            @Override
            public void verPolitica() {
                // Opens the RES text by content rather than by id, since the first argument is
                // null. Accepting here posts the same request and continues the same chain on
                // either outcome, dismissing the web view only after the reply.
                termoWebViewDialog = TermoWebViewDialog.newInstance(null, Globals.mLogin.Data.dashboard.termoRES.termo);
                termoWebViewDialog.setCaller(new TermoWebViewDialog.iResponse() {
                    @Override
                    public void vamosLa() {
                        termoWebViewDialog.startProgressWheel();
                        final RESTermoAceiteEntity.Request request = new RESTermoAceiteEntity.Request(mIp);
                        mGlobals.mSyncService.RESPostAceitarTermo(Globals.hashLogin, request, new Callback<RESTermoAceiteEntity.Response>() {
                            @Override
                            public void success(RESTermoAceiteEntity.Response response, Response response2) {
                                Globals.aceitouTermoRES = true;
                                termoWebViewDialog.stopProgressWheel();
                                if (Globals.exibirDialogValidarBiometria) {
                                    onClickValidarBiometria(0);
                                } else {
                                    if (Globals.mLogin.Data.dashboard.unimedNaoIntegrada) {
                                        if (!mGlobals.isUnimedNaoIntegradaExibido()) {
                                            if (mainPortalFragment != null) {
                                                //Exibe a Unimed não integrada.
                                                mainPortalFragment.startUnimedNaoIntegrada();
                                            }
                                        }
                                    }
                                }
                                termoWebViewDialog.dismiss();
                                termoWebViewDialog = null;
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                termoWebViewDialog.stopProgressWheel();
                                mGlobals.showMessageService(MainActivity.this, error);
                                if (Globals.exibirDialogValidarBiometria) {
                                    onClickValidarBiometria(0);
                                } else {
                                    if (Globals.mLogin.Data.dashboard.unimedNaoIntegrada) {
                                        if (!mGlobals.isUnimedNaoIntegradaExibido()) {
                                            if (mainPortalFragment != null) {
                                                //Exibe a Unimed não integrada.
                                                mainPortalFragment.startUnimedNaoIntegrada();
                                            }
                                        }
                                    }
                                }
                                termoWebViewDialog.dismiss();
                                termoWebViewDialog = null;
                            }
                        });
                        // The RES dialog behind the web view is closed right after the post starts
                        // and nulled, so onResume will not bring it back while the reply is
                        // pending.
                        termoRESDialog.dismiss();
                        termoRESDialog = null;
                    }

                    @Override
                    public void close() {

                    }
                });
                termoWebViewDialog.show(getSupportFragmentManager(), "AlertDialog");
            }
        });
        termoRESDialog.show(getSupportFragmentManager(), "AlertDialog");

        // Closes any web-view dialog still open from an earlier flow, so the RES dialog is the
        // only term on screen.
        if (termoWebViewDialog != null) {
            termoWebViewDialog.dismiss();
            termoWebViewDialog = null;
        }
    }
    /**
     * Fim do Termo RES
     */

    /**
     * Início da validação de biometria
     */
    public void onClickValidarBiometria(int timer) {
        // The guard keeps biometric dialogs from stacking when onStart, the login chain and the
        // event ask at the same time. Every call in this class passes a timer of 0 except the
        // event path.
        if(validarBiometriaDialog != null && validarBiometriaDialog.isDialogShowing())
            return;

        validarBiometriaDialog = ValidarBiometriaDialog.newInstance(ValidarBiometriaDialog.TIPO_LOGIN, Globals.mLogin.Data.dtNasc, timer);
        validarBiometriaDialog.setCaller(new ValidarBiometriaDialog.iResponse() {
            @Override
            public void cadastrarDepois() {
            }

            // The biometric service screen opens in both cases. The flag stays set, so onStart
            // shows the dialog again, when that service's config makes biometrics mandatory or a
            // timed prompt (timer above 0) failed; otherwise it is cleared and the dialog closed.
            @Override
            public void cadastrar(boolean sucesso) {
                NavigationDrawerFragment.onClickNavigation(2511, mGlobals, MainActivity.this, "", null, 1, -1);
                if(Globals.getConfigServico(2511, "obriga_biometria") || (timer > 0 && !sucesso)){
                    Globals.exibirDialogValidarBiometria = true;
                }else{
                    Globals.exibirDialogValidarBiometria = false;
                    validarBiometriaDialog.dismiss();
                    validarBiometriaDialog = null;
                }
            }
        });
        validarBiometriaDialog.show(getSupportFragmentManager(), "AlertDialog");
    }

    @Override
    public void onShowQuestionNo(int response, Object value) {

    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Refreshes the most recently created menu fragment; before the menu page is built nothing
     * happens.
     */
    public void setMenu(){
        if(menuFragment != null)
            menuFragment.updataMenuFragment();
    }

    /**
     * Shows the biometric dialog with the event's timer only when no LGPD, consent or RES dialog
     * is pending, so it does not cover a term the user still has to answer.
     */
    public void onEvent(final ValidaBiometriaEB validaBiometriaEB){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(validaBiometriaEB != null &&
                        validaBiometriaEB.isExibirDialog() &&
                        termoDialog == null &&
                        termoRESDialog == null){
                    onClickValidarBiometria(validaBiometriaEB.getTimerSegundos());
                }
            }
        });
    }
    /**
     * Fim da validação de biometria
     */

    /**
     * Início do Termo Consentimento
     */
    public void onClickTermoConsentimento(final int tipoTermo) {
        // tipoTermo selects the term text and, through TermoDialog.getIdServicoTermo, the service
        // opened by the policy link. Accepting asks a minor, judged by birth date, for a
        // responsible adult's data first; an adult accepts at once with empty responsible fields
        // and titular 0. The dialog stays open until the post ends.
        termoDialog = TermoDialog.newInstance(tipoTermo);
        termoDialog.setCaller(new TermoDialog.iResponse() {
            @Override
            public void vamosLa() {
                if (Validacao.isMenorIdade(Globals.mLogin.Data.dtNasc)) {
                    openTermoDadosResponsavel(tipoTermo, Globals.mLogin.Data.carteira, 0);
                } else {
                    postAceitarTermoConsentimento(tipoTermo, Globals.mLogin.Data.carteira, 0, "", "", "");
                }
            }

            @Override
            public void verPolitica() {
                termoDialog.dismiss();
                termoDialog = null;
                final int idServico = TermoDialog.getIdServicoTermo(tipoTermo);
                NavigationDrawerFragment.onClickNavigation(idServico, mGlobals, MainActivity.this, "termoTipo", tipoTermo, 1, -1);
            }

            @Override
            public void close() {
                termoDialog.dismiss();
                termoDialog = null;
            }
        });
        termoDialog.show(getSupportFragmentManager(), "AlertDialog");
    }

    /**
     * Returns without progress or message when carteira is empty. Both outcomes hide the progress
     * wheel and dismiss termoDialog; success shows the server message, or a default success text
     * when that message is empty.
     */
    private void postAceitarTermoConsentimento(final int tipoTermo, String carteira, int titular, final String nome, String documento, String relacao) {
        if (!TextUtils.isEmpty(carteira)) {
            showProgressWheel();

            mGlobals.postAceitarTermoConsentimento(this, tipoTermo, carteira, titular, nome, documento, relacao, new IPostAceitarTermoConsentimento() {
                @Override
                public void onSucess(String mensagem) {
                    hideProgressWheel();
                    if (termoDialog != null) {
                        termoDialog.dismiss();
                        termoDialog = null;
                    }
                    new ShowWarningMessage(MainActivity.this, TextUtils.isEmpty(mensagem) ? getString(R.string.registro_concluido_com_sucesso) : mensagem, 1, new IShowWarningMessageCaller() {
                        @Override
                        public void onShowWarningMessage(int tag, Object object) {

                        }

                        @Override
                        public void onShowWarningCopy(int tag, Object object) {

                        }

                        @Override
                        public void onShowWarningShare(int tag, Object object) {

                        }
                    });

                }

                @Override
                public void onFailure(String mensagem) {
                    new ShowWarningMessage(MainActivity.this, mensagem);
                    hideProgressWheel();
                    if (termoDialog != null) {
                        termoDialog.dismiss();
                        termoDialog = null;
                    }
                }
            });
        }
    }

    /**
     * Collects the responsible adult's name, document and relation. Sending closes this dialog and
     * posts the acceptance with those values; closing it leaves the consent dialog open for
     * another try.
     */
    private void openTermoDadosResponsavel(final int tipoTermo, final String carteira, final int idBeneficiario) {
        mTermoDadosResponsavel = TermoDadosResposavelDialog.newInstance(3);
        mTermoDadosResponsavel.setCaller(new TermoDadosResposavelDialog.iResponse() {
            @Override
            public void enviar(String nomeResponsavel, String documentoResponsavel, String relacao) {
                mTermoDadosResponsavel.dismiss();
                mTermoDadosResponsavel = null;
                postAceitarTermoConsentimento(tipoTermo, carteira, idBeneficiario, nomeResponsavel, documentoResponsavel, relacao);
            }

            @Override
            public void close() {
                mTermoDadosResponsavel.dismiss();
                mTermoDadosResponsavel = null;
            }
        });
        mTermoDadosResponsavel.show(getSupportFragmentManager(), "TermoDadosDialog");
    }
    /**
     * Fim do Termo Consentimento
     */

}
