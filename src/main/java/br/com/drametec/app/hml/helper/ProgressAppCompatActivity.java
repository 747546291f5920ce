/*
 * Base activity that wraps each screen's layout in a shared frame holding a progress wheel
 * overlay, so subclasses can show and hide a spinner over their content. Every setContentView
 * variant goes through init, which inflates the frame, binds the wheel views and Globals, and
 * returns the inner container for the subclass layout. The progress methods do nothing before
 * that. It also tracks the soft keyboard from layout height changes, turns login prompts and login
 * results into menu navigation, refreshes the session against the sync service, and applies slide
 * transitions and status bar colours.
 */
package br.com.drametec.app.hml.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import br.com.drametec.app.hml.LoginActivity;
import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.dialog.ValidarBiometriaDialog;
import br.com.drametec.app.hml.entity.LoginEntity;
import br.com.drametec.app.hml.entity.PesquisaSatisfacaoEntity;
import br.com.drametec.app.hml.fragment.NavigationDrawerFragment;
import br.com.drametec.app.hml.layout.ProgressWheel;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ProgressAppCompatActivity extends AppCompatActivity implements IShowQuestionYesNoCaller {

	public static final int TAG_LOGIN = 9999;

	/**
	 * Application object cast to Globals; it is set in init, so it stays null until some
	 * setContentView has run.
	 */
	public Globals mGlobals;
	private ProgressWheel mProgressWheel;
	private LinearLayout mLlProgressWheel;
	private RelativeLayout mScreen;
	/**
	 * Screen name used for the status bar and for the analytics screen view in onResume; only the
	 * named setContentView overloads and setColorStatusBar assign it.
	 */
	private String mScreenName;

	@Override
	public void setContentView(View view) {
		init().addView(view);
	}

	@Override
	public void setContentView(int layoutResID) {
		// The status bar call here sees the previous mScreenName, which is null on first use. The
		// overloads that take a name assign it afterwards and call setColorStatusBar again.
		getLayoutInflater().inflate(layoutResID, init(), true);
		ActionbarHelper.setColorStatusBar(this, R.color.background_color_green_light, mScreenName);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		init().addView(view, params);
	}

	private boolean keyboardListenersAttached = false;
	private ViewGroup rootLayout;

	private boolean isKeyboardShown = false;

	/**
	 * Must be called after setContentView, because the layout has to contain a view with the id
	 * rootLayout; repeat calls are ignored.
	 */
	protected void attachKeyboardListeners() {
		if (keyboardListenersAttached) {
			return;
		}

		rootLayout = (ViewGroup) findViewById(R.id.rootLayout);
		rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);

		keyboardListenersAttached = true;
	}

	private int prevContentHeight = 0;

	protected void onShowKeyboard(int keyboardHeight) {
	}

	protected void onHideKeyboard() {
	}

	/**
	 * Infers the keyboard from height changes of rootLayout: a shrink while hidden counts as
	 * shown, and a growth while shown counts as hidden. For example, with a 1920 root view,
	 * content dropping from 1800 to 1000 reports a keyboard height of 920. Zero heights, seen
	 * before layout, are skipped, so they neither fire callbacks nor overwrite prevContentHeight.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			int currentContentHeight = rootLayout.getHeight();
			int screenHeight = rootLayout.getRootView().getHeight();

			if (currentContentHeight > 0) {
				if (!isKeyboardShown) {
					if (currentContentHeight < prevContentHeight) {
						isKeyboardShown = true;
						onShowKeyboard(screenHeight - currentContentHeight);
					}
				} else {
					if (currentContentHeight > prevContentHeight) {
						isKeyboardShown = false;
						onHideKeyboard();
					}
				}
				prevContentHeight = currentContentHeight;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (keyboardListenersAttached) {
			rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(keyboardLayoutListener);
		}
	}

	/**
	 * Each call replaces the whole content with the progress frame, so a second setContentView
	 * discards the previous screen and rebinds the wheel fields.
	 */
	private ViewGroup init() {
		super.setContentView(R.layout.activity_progress_actionbar);
		mProgressWheel = (ProgressWheel) findViewById(R.id.progress_wheel);
		mLlProgressWheel = (LinearLayout) findViewById(R.id.rl_progress_wheel);
		mScreen = (RelativeLayout) findViewById(R.id.screen);
		mGlobals = (Globals) getApplicationContext();
		ViewGroup content = (ViewGroup) findViewById(R.id.activity_frame);
		return content;
	}

	public void showProgress() {
		showProgressWheel();
	}

	public void hideProgress() {
		hideProgressWheel();
	}

	public boolean isProgressWheel() {
		if(mProgressWheel != null) {
			return mProgressWheel.isSpinning();
		}
		return false;
	}

	/**
	 * Shows the wheel over a tinted screen background. showProgressScreen does the same over a
	 * transparent background, and showProgressWheel(String) leaves the background as it is.
	 */
	public void showProgressWheel() {
		if (mProgressWheel != null) {
			mScreen.setBackgroundColor(Color.parseColor("#90FFFFFF"));
			mLlProgressWheel.setVisibility(View.VISIBLE);
			mProgressWheel.setVisibility(View.VISIBLE);
			mProgressWheel.spin();
		}
	}

	public void showProgressScreen() {
		if (mProgressWheel != null) {
			mScreen.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			mLlProgressWheel.setVisibility(View.VISIBLE);
			mProgressWheel.setVisibility(View.VISIBLE);
			mProgressWheel.spin();
		}
	}

	public void showProgressWheel(String msg) {
		if (mProgressWheel != null) {
			if(!TextUtils.isEmpty(msg))
			mProgressWheel.setText(msg);
			mLlProgressWheel.setVisibility(View.VISIBLE);
			mProgressWheel.setVisibility(View.VISIBLE);
			mProgressWheel.spin();
		}
	}

	/**
	 * Acts only while the wheel is spinning, so a second hide, or a hide before any show, does
	 * nothing.
	 */
	public void hideProgressWheel() {
		if (mProgressWheel != null && mProgressWheel.isSpinning()) {
			mLlProgressWheel.setVisibility(View.GONE);
			mProgressWheel.setVisibility(View.GONE);
			mProgressWheel.stopSpinning();
		}
	}

	/**
	 * Takes a colour resource id rather than a colour value, and applies it to the text, rim and
	 * bar alike.
	 */
	public void colorProgressWheel(int color) {
		if (mProgressWheel != null) {
			mProgressWheel.setTextColor(getResources().getColor(color));
			mProgressWheel.setRimColor(getResources().getColor(color));
			mProgressWheel.setBarColor(getResources().getColor(color));
		}
	}

	public void backgroundColorProgressWheel(int color) {
		if (mLlProgressWheel != null) {
			mLlProgressWheel.setBackgroundColor(getResources().getColor(color));
		}
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		overridePendingTransition(R.anim.swipe_right_to_left_fast_in, R.anim.swipe_right_to_left_fast_out);
	}

	/**
	 * The slide transition is applied only when the flag is true; with false the platform default
	 * is used. onBackPressed(boolean) follows the same rule.
	 */
	public void startActivity(Intent intent, boolean noAnimation) {
		super.startActivity(intent);
		if (noAnimation) {
			overridePendingTransition(R.anim.swipe_right_to_left_fast_in, R.anim.swipe_right_to_left_fast_out);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	public void onBackPressed(boolean noAnimation) {
		super.onBackPressed();
		if (noAnimation) {
			overridePendingTransition(R.anim.swipe_left_to_right_fast_in, R.anim.swipe_left_to_right_fast_out);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode >= 0) {
			if (Globals.validaLogin(mGlobals)) {
				if (Globals.isServicoMenu(requestCode, mGlobals)) {
					NavigationDrawerFragment.onClickNavigation(requestCode, mGlobals, this, "", null, 0, Globals.getFormularioDefault(requestCode, mGlobals));
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private ValidarBiometriaDialog mValidarBiometriaDialog;

	public interface IValidarBiometriaCaller {
		void onClickCadastrar();

		void onClickDepois();
	}

	@Override
	public void onShowQuestionYes(int tag, Object data) {
		 // data must be an Integer; a null value or any other type throws here.
		 int id = (int) data;
		 // The login screen opens for the login tag or for any non-negative id. The id is passed
		 // both as the extra and as the request code, so onActivityResult can resume navigation.
		 if (tag == TAG_LOGIN || id > -1) {
		 	 Intent login = new Intent(ProgressAppCompatActivity.this, LoginActivity.class);
			 login.putExtra("tela", id);
			 startActivityForResult(login, id);
		}
	}

	@Override
	public void onShowQuestionNo(int tag, Object data) {
		int id = (int) data;
	}

	@Override
	public Context getContext() {
		return mGlobals;
	}

	/**
	 * Clears the task so the login screen becomes its only activity, then finishes this one; the
	 * overridden startActivity adds the slide.
	 */
	public void retornaLogin() {
		Intent login = new Intent(ProgressAppCompatActivity.this, LoginActivity.class);
		login.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(login);
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!TextUtils.isEmpty(mScreenName)) {
			Globals.logGoogleAnalyticsScreenView(this, mScreenName);
		}
	}

	public void setContentView(int id, String name) {
		setContentView(id);
		mScreenName = name;
		ActionbarHelper.setCustomToolbar(this, R.id.toolbar, name);
		ActionbarHelper.setColorStatusBar(this, R.color.background_color_green_light, mScreenName);
	}

	public void setContentView(int id, boolean toolbar) {
		setContentView(id);
		ActionbarHelper.setCustomToolbar(this, R.id.toolbar);
		ActionbarHelper.setColorStatusBar(this, R.color.background_color_green_light, mScreenName);
	}

	public void setContentView(int id, String name, int color) {
		setContentView(id);
		mScreenName = name;
		ActionbarHelper.setColorStatusBar(this, color, mScreenName);
	}

	/**
	 * setContentView runs first because init sets mGlobals, which getScreenName needs for the
	 * service lookup.
	 */
	public void setColorStatusBar(int id, int servicoID, int color) {
		setContentView(id);
		mScreenName = getScreenName(servicoID);

		ActionbarHelper.setColorStatusBar(this, color, mScreenName);
	}

	/**
	 * A positive service id uses the service description, falling back to the activity title when
	 * that is empty. Otherwise the title is used, with the app name replaced by the dashboard
	 * string.
	 */
	protected String getScreenName(int servicoID) {
		String screenName = "";
		if (mGlobals != null && servicoID > 0) {
			String title = Globals.getDescricaoServico(mGlobals, servicoID);
			if (TextUtils.isEmpty(title)) {
				title = getTitle().toString();
			}
			screenName = title;
		} else {
			String title = getTitle().toString();
			if (title.equals(getString(R.string.app_name))) {
				title = getString(R.string.dashboard);
			}
			screenName = title;
		}
		return screenName;
	}

	/**
	 * Shows the generic HTTP error warning on the given activity, unless that activity is
	 * finishing.
	 */
	public void encaminhaFormularioPadrao(Activity activity) {
		if (!activity.isFinishing()) {
			new ShowWarningMessage(activity, getString(R.string.http_error));
		}
	}
	/**
	 * Caches the survey in the static Globals.exibePesquisa only when it has sections and nothing
	 * is cached yet, so the first survey fetched is kept.
	 */
	public void getPesquisaSatisfacao(final Activity activity) {
		mGlobals.getPesquisaSatisfacao(new IGetPesquisaSatisfacao() {
			@Override
			public void onGetPesquisaSatisfacao(PesquisaSatisfacaoEntity.Get pesquisaSatisfacao) {
				if(pesquisaSatisfacao != null && pesquisaSatisfacao.Data != null) {
					if (pesquisaSatisfacao.Data.secoes != null && Globals.exibePesquisa == null) {
						Globals.exibePesquisa = pesquisaSatisfacao;
					}
				}
			}
		});
	}

	public interface IAtualizaLoginCaller {
		void success();
	}

	/**
	 * Logs in again with the credentials held statically in Globals. On Result 1 the static
	 * session state is refreshed and saved before caller.success runs. Any other result hides the
	 * progress and shows the server message. A null body only hides the progress when showProgress
	 * is set, and a network failure shows the generic HTTP error.
	 */
	public void atualizaLogin(final boolean showProgress, final IAtualizaLoginCaller caller) {
		LoginEntity.Request request = new LoginEntity.Request();
		request.coopId = Globals.getCooperativaID();
		request.login = Globals.currentMatricula;
		request.senha = Globals.currentSenha;
		request.appVersion = mGlobals.getAppVersionName();
		request.deviceToken = "";
		request.deviceType = String.valueOf(3);
		request.osVersion = Build.VERSION.RELEASE;

		if (showProgress) {
			showProgress();
		}

		mGlobals.mSyncService.login(request.coopId, request, new Callback<LoginEntity>() {

			@Override
			public void success(LoginEntity login, Response response) {
				if (showProgress) {
					hideProgress();
				}
				if (login != null) {
					if (login.Result == 1) {
						Globals.mLogin = login;
						Globals.notificacoesNaoLidas = Globals.getQuatidadeNotificacao();
						Globals.hashLogin = TextUtils.isEmpty(login.Data.hashLogin) ? "" : login.Data.hashLogin;
						Globals.mSouCliente = true;
						Globals.loggedIn = true;
						Globals.setCooperativaID(login.Data.coopId);
						mGlobals.savePrefs();

						if (caller != null) {
							caller.success();
						}
					} else {
						hideProgress();
						new ShowWarningMessage(ProgressAppCompatActivity.this, login.Message);
					}
				}
			}

			@Override
			public void failure(RetrofitError error) {
				hideProgress();
				new ShowWarningMessage(ProgressAppCompatActivity.this, getString(R.string.http_error));
			}
		});
	}

	/**
	 * beneficiario must be non-null, because its birth date is read at once. Both dialog buttons
	 * dismiss the dialog and drop it before notifying the caller, and registering first navigates
	 * to the dependent screen for this beneficiary.
	 */
	public void openModalValidarBiometria(LoginEntity.Dependentes beneficiario, int tipo, IValidarBiometriaCaller caller) {
		mValidarBiometriaDialog = ValidarBiometriaDialog.newInstance(tipo, beneficiario.dtNascimento, 0);
		mValidarBiometriaDialog.setCaller(new ValidarBiometriaDialog.iResponse() {
			@Override
			public void cadastrar(boolean realizouBiometria) {
				NavigationDrawerFragment.onClickNavigation(2511, mGlobals, ProgressAppCompatActivity.this, "Dependente", beneficiario, 1, -1);
				mValidarBiometriaDialog.dismiss();
				mValidarBiometriaDialog = null;

				if (caller != null) {
					caller.onClickCadastrar();
				}
			}

			@Override
			public void cadastrarDepois() {
				mValidarBiometriaDialog.dismiss();
				mValidarBiometriaDialog = null;

				if (caller != null) {
					caller.onClickDepois();
				}
			}
		});
		mValidarBiometriaDialog.show(getSupportFragmentManager(), "BiometriaAlertDialog");
	}
}
