/*
 * Drives the main dashboard screen. On view creation it binds the views and wires the search box
 * in mGuiaMedicoCustom: autocomplete from three characters, voice input and a search action. It
 * also registers on the EventBus and starts either a login or a dashboard request. Results land in
 * static Globals fields, and updateDadosLoginDashboard redraws everything from them: greeting,
 * plan link, three horizontal card rows and the bottom button grid. While resumed, a Timer polls
 * notifications every 20 seconds, and dialogs or push screens requested while paused are held in
 * pending flags until onResume. Location arrives through a view model and feeds the search.
 */
package br.com.drametec.app.hml.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcel;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.drametec.app.hml.GuiaMedicoV3Activity;
import br.com.drametec.app.hml.GuiaMedicoV3ListaPrestadoresActivity;
import br.com.drametec.app.hml.MainActivity;
import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.adapter.ButtonMainRecyclerViewAdapter;
import br.com.drametec.app.hml.adapter.DashboardRecyclerViewAdapter;
import br.com.drametec.app.hml.adapter.GuiaMedicoFiltroAdapter;
import br.com.drametec.app.hml.dialog.SelecaoCarteiraDialogFragment;
import br.com.drametec.app.hml.dialog.UnimedNaoIntegradaFragment;
import br.com.drametec.app.hml.domain.LoginEB;
import br.com.drametec.app.hml.domain.ValidaVersaoEventBus;
import br.com.drametec.app.hml.entity.CardEntity;
import br.com.drametec.app.hml.entity.CarteiraEntity;
import br.com.drametec.app.hml.entity.DashboardEntity;
import br.com.drametec.app.hml.entity.DrawerLayoutEntity;
import br.com.drametec.app.hml.entity.GuiaMedicoEntity;
import br.com.drametec.app.hml.entity.GuiaMedicoV3Entity;
import br.com.drametec.app.hml.entity.LoginEntity;
import br.com.drametec.app.hml.entity.NotificacoesEntity;
import br.com.drametec.app.hml.entity.UnimedMaisProximaEntity;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.IGetAutoComplete;
import br.com.drametec.app.hml.helper.LocalizacaoCoordenadaViewModel;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;
import br.com.drametec.app.hml.helper.ShowQuestionYesNo;
import br.com.drametec.app.hml.helper.StatusGps;
import br.com.drametec.app.hml.layout.LogoDashboardCustom;
import br.com.drametec.app.hml.layout.PesquisaGuiaCustom;
import br.com.drametec.app.hml.layout.TextViewCustom;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.snackbar.Snackbar;
import com.mikelau.views.shimmer.ShimmerRecyclerViewX;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implements three caller interfaces so the button grid, the card adapters and the
 * UnimedNaoIntegradaFragment dialog report their clicks back here, through onClick, onClickCard
 * and onClickClose.
 */
public class MainPortalFragment extends Fragment implements ButtonMainRecyclerViewAdapter.IButonMainCaller,
		DashboardRecyclerViewAdapter.IDashboardCaller, UnimedNaoIntegradaFragment.IUnimedNaoIntegradaCaller {

	/**
	 * A single static instance is shared, so every call to newInstance returns the same fragment
	 * object and its fields until its activity is destroyed.
	 */
	private static MainPortalFragment uniqueInstace = null;

	private ImageView mImgUsuario;
	private ImageView mImgNotificacoes;
	private TextView mTxtQtdeNotificacoes;

	private MainActivity mActivity;
	private Globals mGlobals;

	private ShimmerRecyclerViewX mRecyclerViewTipo1;
	private ShimmerRecyclerViewX mRecyclerViewTipo2;
	private ShimmerRecyclerViewX mRecyclerViewTipo3;
	/**
	 * Bottom grid of menu buttons. updateNavigationBottom replaces its layout manager with one
	 * whose span equals the entry count, so all entries sit in a single row.
	 */
	public ShimmerRecyclerViewX mRecyclerViewButton; // inferior
	public ImageView mImgFundo;
	
	public ImageView mImgFundoMaior;
	
	private DashboardRecyclerViewAdapter mAdapterTipo1;
	private DashboardRecyclerViewAdapter mAdapterTipo2;
	private DashboardRecyclerViewAdapter mAdapterTipo3;
	private ButtonMainRecyclerViewAdapter mAdapterButton;

	/**
	 * Exists only between onResume and onPause. onPause cancels and nulls it, and onResume cancels
	 * any leftover before creating a new one, so only one poller runs at a time.
	 */
	private Timer mTimerNotificacoes;
	/**
	 * True from onResume to onPause. startUnimedNaoIntegrada and finalizaLogin check it before
	 * showing a dialog or screen; when it is false they set isTransactionPending or isPushPending
	 * instead, and onResume consumes those flags.
	 */
	private boolean isTransactionSafe;
	private boolean isTransactionPending;
	private boolean isPushPending;
	private UnimedNaoIntegradaFragment mUnimedFragment;
	private ConstraintLayout clOffline;
	private CardView mCvUniclube;
	private NestedScrollView mScroll;
	private ConstraintLayout clDadosDash;
	private EditText mEdtGuiaMedicoSearch;
	private LinearLayout llGuiaMedico;
	private LinearLayout mLlGuiaMedico;

	private TextView mTxtSaudacao;
	private TextView mTvTrocarPlano;
	/**
	 * Last non-null location delivered by the view model; onClickBuscar prefers it over
	 * coordinates looked up by coopId. It stays null until the first fix arrives.
	 */
	public LatLng mLatLng;
	private LocalizacaoCoordenadaViewModel mViewModel;

	/**
	 * Request code that onActivityResult matches to pick out the speech recognizer's reply.
	 */
	private final int REQ_CODE_SPEECH_INPUT = 100;
	private boolean mBoolTentouLogin = false;
	private LogoDashboardCustom mLogoCustom;
	/**
	 * Anchor for both snackbars; it must be set before initFragment, which calls Snackbar.make on
	 * it.
	 */
	private View view;
	private Snackbar snackbar;
	public View snackView;
	private Snackbar snackbarAtualizacao;

	private PesquisaGuiaCustom mGuiaMedicoCustom;

	/**
	 * Lazily creates the shared instance. Because onDestroy clears it when the activity goes away,
	 * the next call after that builds a fresh fragment.
	 */
	public static MainPortalFragment newInstance() {
		if (uniqueInstace == null) {
			uniqueInstace = new MainPortalFragment();
		}
		return uniqueInstace;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_main_portal, container, false);
		// Found before initFragment runs, because the sign-up snackbar built there is anchored on
		// this view.
		view = rootView.findViewById(R.id.relative_layout);
		mActivity = (MainActivity) getActivity();
		// The instanceof test is false when getActivity() returns null, in which case mGlobals
		// stays unset; every listener and redraw below reads mGlobals.
		if (mActivity instanceof MainActivity) {
			mGlobals = mActivity.mGlobals;
		}

		initFragment(rootView, inflater);

		// Being registered already means this instance has loaded before. A recreated view
		// therefore reuses the data in Globals instead of starting another login or dashboard
		// request.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
			startLoginOrLoadDashboard();
		}

		// Runs on every view creation: it either requests the location permission or asks the view
		// model for coordinates straight away.
		initLocalizacao();

		return rootView;
	}

	/**
	 * Binds every view field and attaches all listeners. onStart, onResume and the redraw methods
	 * assume these fields are non-null, so this must complete first.
	 */
	private void initFragment(View rootView, LayoutInflater inflater) {

		mImgFundo = (ImageView) rootView.findViewById(R.id.img_fundo_laranja);
		mImgFundoMaior = (ImageView) rootView.findViewById(R.id.img_fundo_laranja_maior);
		mLogoCustom = (LogoDashboardCustom) rootView.findViewById(R.id.logo_custom_unimed);
		mImgUsuario = (ImageView) rootView.findViewById(R.id.img_usuario);
		mImgUsuario.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A logged-in user's tap passes "sair" and true; otherwise an empty string and
				// null are passed, letting the navigation handler tell the two states apart.
				if (mGlobals.validaLogin()) {
					NavigationDrawerFragment.onClickNavigation(2500, mGlobals, mActivity, "sair", true, 1, -1);
				} else {
					NavigationDrawerFragment.onClickNavigation(2500, mGlobals, mActivity, "", null, 1, -1);
				}
			}
		});

		mImgNotificacoes = (ImageView) rootView.findViewById(R.id.img_actionbar_notification);
		mTxtQtdeNotificacoes = (TextView) rootView.findViewById(R.id.actionbar_notifcation_textview);
		mImgNotificacoes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//abrir notificacoes
				NavigationDrawerFragment.onClickNavigation(2505, mGlobals, mActivity, "", null, 1, -1);
			}
		});

		mTxtSaudacao = (TextView) rootView.findViewById(R.id.txt_seja_bem_vindo);

		mTvTrocarPlano = (TextView) rootView.findViewById(R.id.tv_trocar_plano);
		mTvTrocarPlano.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The plan chooser opens only for a logged-in user with more than one contract;
				// updateTrocarPlano applies the same test to show or hide the link.
				if (Globals.validaLogin(mGlobals) && Globals.mLogin.Data.contratos != null
						&& Globals.mLogin.Data.contratos.size() > 1) {
					SelecaoCarteiraDialogFragment.newInstance(Globals.mLogin, new SelecaoCarteiraDialogFragment.iCarteiraDialogCaller() {
						@Override
						public void onClick(LoginEntity.Contratos carteira, boolean sair) {
							// A selection with a blank carteira is ignored; any other selection
							// goes to updateLogin with that carteira.
							if (carteira != null && !TextUtils.isEmpty(carteira.carteira))
								updateLogin(carteira.carteira);
						}

						@Override
						public int describeContents() {
							return 0;
						}

						@Override
						public void writeToParcel(Parcel parcel, int i) {
						}
					}).show(getChildFragmentManager(), "SelecaoCarteiraFragment");
				}
			}
		});
		mLlGuiaMedico = (LinearLayout) rootView.findViewById(R.id.ll_guia_medico);
		mGuiaMedicoCustom = (PesquisaGuiaCustom) rootView.findViewById(R.id.pesq_guia_medico);

		// Reads the visible window frame to size the suggestion list relative to the usable screen
		// height.
		Rect r = new Rect();
		mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
		ViewGroup.LayoutParams params = mGuiaMedicoCustom.getListView().getLayoutParams();
		// Changes the height to the specified *pixels*
		double percentage = .25;
		// Example: a visible frame 1600 pixels tall gives 1600 × .25 = 400.0, set as 400 pixels.
		// The int cast truncates, so 1599 gives 399.
		double value = r.height() * percentage;
		int height = (int) value;
		params.height = height;
		mGuiaMedicoCustom.getListView().setLayoutParams(params);
		mEdtGuiaMedicoSearch = mGuiaMedicoCustom.getEditText();
		mEdtGuiaMedicoSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

				// The clear button appears from the first character, but the web autocomplete
				// fires only from three characters up. So "ab" hides the list while "abc" sends a
				// query, and each further keystroke sends another.
				if (charSequence.length() >= 1) {
					mGuiaMedicoCustom.getButton().setVisibility(View.VISIBLE);
					if (charSequence.toString().length() > 2) {
						//Fazer a busca no webservice
						getAutocomplete(charSequence.toString());
					} else {
						mGuiaMedicoCustom.getViewList().setVisibility(View.GONE);
						mGuiaMedicoCustom.getListView().setVisibility(View.GONE);
					}
				} else {
					mGuiaMedicoCustom.getButton().setVisibility(View.GONE);
					mGuiaMedicoCustom.getListView().setVisibility(View.GONE);
					mGuiaMedicoCustom.getViewList().setVisibility(View.GONE);
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});
		// Picking a suggestion copies it into the box. That fires both text watchers again and,
		// for text longer than two characters, starts a new autocomplete request.
		mGuiaMedicoCustom.setCaller(new GuiaMedicoFiltroAdapter.IGuiaMedicoFiltroAdapterCaller() {
			@Override
			public void onGuiaMedicoFiltroAdapterClick(String text) {
				mEdtGuiaMedicoSearch.setText(text);
			}
		});
		// The same button acts as search or microphone depending on the drawable set by the second
		// watcher: with text it searches, when empty it starts speech input. Both paths need
		// getExigeLogin to pass; otherwise a yes/no dialog asks the user to log in.
		mGuiaMedicoCustom.getMicrofone().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Globals.getExigeLogin(mGlobals, 2003, 1)) {
					if (mGuiaMedicoCustom.getImage() == R.drawable.ic_lupa_menu) {
						onClickBuscar();
					} else {
						promptSpeechInput();
					}
				} else {
					new ShowQuestionYesNo(mActivity, "", getString(R.string.login), getString(R.string.cancelar),
							mActivity.getString(R.string.necessario_realizar_login), mActivity, 9999, 2003);
				}
			}
		});
		mGuiaMedicoCustom.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard search action is handled. The not-logged-in path and other
				// actions return false, leaving the editor's default handling in place.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if (Globals.getExigeLogin(mGlobals, 2003, 1)) {
						onClickBuscar();
						return true;
					} else {
						new ShowQuestionYesNo(mActivity, "", getString(R.string.login), getString(R.string.cancelar),
								mActivity.getString(R.string.necessario_realizar_login), mActivity, 9999, 2003);
					}
				}
				return false;
			}
		});
		// Keeps the button icon in step with the text: non-empty text shows the search drawable,
		// empty text the microphone. Clearing the text in onStart switches it back to the
		// microphone.
		mGuiaMedicoCustom.getEditText().addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				if (charSequence != null && charSequence.length() > 0) {
					mGuiaMedicoCustom.setImage(R.drawable.ic_lupa_menu);
				} else if (charSequence != null && charSequence.length() == 0) {
					mGuiaMedicoCustom.setImage(R.drawable.ic_microfone);
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});
		// Each card row starts with an empty adapter and a shimmer placeholder until createCards
		// fills it with data.
		mRecyclerViewTipo1 = (ShimmerRecyclerViewX) rootView.findViewById(R.id.rv_dashboard_tipo1);
		mRecyclerViewTipo1.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

		mAdapterTipo1 = new DashboardRecyclerViewAdapter(mActivity == null ? getActivity() : mActivity, new ArrayList<LoginEntity.Card>(), this);
		mRecyclerViewTipo1.setAdapter(mAdapterTipo1);
		mRecyclerViewTipo1.showShimmerAdapter();

		mRecyclerViewTipo2 = (ShimmerRecyclerViewX) rootView.findViewById(R.id.rv_dashboard_tipo2);
		mRecyclerViewTipo2.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

		mAdapterTipo2 = new DashboardRecyclerViewAdapter(mActivity == null ? getActivity() : mActivity, new ArrayList<LoginEntity.Card>(), this);
		mRecyclerViewTipo2.setAdapter(mAdapterTipo2);
		mRecyclerViewTipo2.showShimmerAdapter();

		mRecyclerViewTipo3 = (ShimmerRecyclerViewX) rootView.findViewById(R.id.rv_dashboard_tipo3);
		mRecyclerViewTipo3.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

		mAdapterTipo3 = new DashboardRecyclerViewAdapter(mActivity == null ? getActivity() : mActivity, new ArrayList<LoginEntity.Card>(), this);
		mRecyclerViewTipo3.setAdapter(mAdapterTipo3);
		mRecyclerViewTipo3.showShimmerAdapter();

		mRecyclerViewButton = (ShimmerRecyclerViewX) rootView.findViewById(R.id.rv_bottom);
		// The five-column grid is only the initial layout; updateNavigationBottom swaps in a
		// manager sized to the real entry count.
		mRecyclerViewButton.setLayoutManager(new GridLayoutManager(getActivity(), 5));

		mAdapterButton = new ButtonMainRecyclerViewAdapter(getActivity(), new ArrayList<DrawerLayoutEntity>(), this);
		mRecyclerViewButton.setAdapter(mAdapterButton);
		mRecyclerViewButton.showShimmerAdapter();
		// Hidden until createCards succeeds with menu data.
		mRecyclerViewButton.setVisibility(View.GONE);

		clOffline = (ConstraintLayout) rootView.findViewById(R.id.cl_offline);
		// The offline panel is made visible only by loadCarteiraCache, and only when it finds
		// cached cards.
		clOffline.setVisibility(View.GONE);
		mCvUniclube = (CardView) rootView.findViewById(R.id.cv_uniclube);
		clDadosDash = (ConstraintLayout) rootView.findViewById(R.id.cl_dados_dash);
		mScroll =(NestedScrollView) rootView.findViewById(R.id.scroll);
		// Builds the sign-up banner once with a transparent background and the default text
		// hidden. onStart shows it after a fresh sign-up.
		snackbar = Snackbar.make(this.view, "", Snackbar.LENGTH_LONG);
		Snackbar.SnackbarLayout layoutBar = (Snackbar.SnackbarLayout) snackbar.getView();
		layoutBar.setBackgroundColor(Color.TRANSPARENT);
		TextView textView = (TextView) layoutBar.findViewById(R.id.snackbar_text);
		textView.setVisibility(View.GONE);

		snackView = inflater.inflate(R.layout.layout_snackbar_cadastro, null);

		ImageView imgClose = (ImageView) snackView.findViewById(R.id.img_close);
		imgClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				snackbar.dismiss();
			}
		});

		// Setting gravity TOP on the CoordinatorLayout params shows the bar at the top of the
		// anchor instead of the bottom.
		CoordinatorLayout.LayoutParams parentParams = (CoordinatorLayout.LayoutParams) layoutBar.getLayoutParams();
		parentParams.gravity = Gravity.TOP;

		// The custom layout is inserted at index 0, ahead of the hidden default text.
		layoutBar.addView(snackView, 0);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Clears any leftover search text on every start, which also hides the suggestion list and
		// the clear button through the first watcher.
		mGuiaMedicoCustom.getEditText().setText("");
		// At most one banner shows per start, and sign-up takes precedence over the registration
		// update. Each static flag is reset right after use, so its banner appears only once.
		if (Globals.cadastro) {
			snackbar.show();
			Globals.cadastro = false;
		} else if (Globals.atualizacao_cadastral) {
			setSnackbar(mGlobals.atualizacao_cadastral_texto);
			Globals.atualizacao_cadastral = false;
		}
		validaUniclube();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Set before the redraw, so anything it triggers that checks isTransactionSafe sees the
		// resumed state.
		isTransactionSafe = true;
		updateDadosLoginDashboard();
		if (mTimerNotificacoes != null) {
			mTimerNotificacoes.cancel();
		}
		mTimerNotificacoes = new Timer();
		// The first poll runs 20 s after resume and then every 20 s, on the Timer's background
		// thread; checkNotificacoes only starts an asynchronous request there.
		mTimerNotificacoes.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				checkNotificacoes();
			}
		}, 20000, 20000); // tempo em milisegundos
		// isTransactionSafe is now true, so startUnimedNaoIntegrada shows the dialog instead of
		// setting the flag again; the flag is then cleared.
		if (isTransactionPending) {
			startUnimedNaoIntegrada();
			isTransactionPending = false;
		}
		if (isPushPending) {
			// Cleared before the call, so a push screen requested while paused opens once on
			// return.
			isPushPending = false;
			mActivity.startActivityPush();
		}
		validaVersao();
	}

	@Override
	public void onPause() {
		super.onPause();
		// From here until the next onResume, dialog and push requests are deferred rather than
		// shown.
		isTransactionSafe = false;
		if (mTimerNotificacoes != null) {
			mTimerNotificacoes.cancel();
			mTimerNotificacoes = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The pager removes this same instance and adds it back when its page count changes; the
		// registration and the shared instance are released only when the activity goes away.
		if (!isRemoving()) {
			if (EventBus.getDefault().isRegistered(this)) {
				EventBus.getDefault().unregister(this);
			}
			// Compared against this, so a newer shared instance created in the meantime is not
			// cleared.
			if (uniqueInstace == this) {
				uniqueInstace = null;
			}
		}
	}

	/**
	 * Central redraw from the static Globals state, called from onResume, from both dashboard
	 * callbacks and after each login. updateTrocarPlano sets the plan link's visibility before
	 * createCards runs validaUniclube, which picks its margin from that visibility.
	 */
	public void updateDadosLoginDashboard() {
		mLogoCustom.setNomeUnimed();
		mImgUsuario.setImageResource(mGlobals.validaLogin() ? R.drawable.ic_usuario_on : R.drawable.ic_usuario_off);
		updateAlertIcon();
		updateMsgSaudacao();
		updateTrocarPlano();
		updateGuiaMedico();
		createCards();
		updateNavigationBottom();
		((MainActivity) getActivity()).updataMenuFragment();
	}

	private void updateTrocarPlano() {
		mTvTrocarPlano.setVisibility(Globals.validaLogin(mGlobals) && Globals.mLogin.Data.contratos != null
				&& Globals.mLogin.Data.contratos.size() > 1 ? View.VISIBLE : View.GONE);
	}

	/**
	 * The badge shows the unread count when it is above zero and is INVISIBLE otherwise, which
	 * keeps its layout space. When the icon is not to be shown, both icon and badge become GONE.
	 */
	public void updateAlertIcon() {
		if (Globals.isExibirIconeNotificacao(mGlobals)) {
			mImgNotificacoes.setVisibility(View.VISIBLE);
			if (mTxtQtdeNotificacoes != null) {
				if (Globals.notificacoesNaoLidas > 0) {
					mTxtQtdeNotificacoes.setVisibility(View.VISIBLE);
					mTxtQtdeNotificacoes
							.setText(String.valueOf(Globals.notificacoesNaoLidas));
				} else {
					mTxtQtdeNotificacoes.setVisibility(View.INVISIBLE);
				}
			}
		} else {
			mImgNotificacoes.setVisibility(View.GONE);
			mTxtQtdeNotificacoes.setVisibility(View.GONE);

		}
	}

	private void updateMsgSaudacao() {
		// While Globals.cadastro is set the greeting is left untouched. Otherwise the server's
		// greeting is used when non-empty, with the default string as fallback.
		if (!Globals.cadastro) {
			if (Globals.mLogin != null && Globals.mLogin.Data != null && Globals.mLogin.Data.dashboard != null
					&& !TextUtils.isEmpty(Globals.mLogin.Data.dashboard.msgSaudacao)) {
				mTxtSaudacao.setText(Globals.mLogin.Data.dashboard.msgSaudacao);
			} else {
				mTxtSaudacao.setText(getString(R.string.ola_seja_bem_vindo));
			}
		}
	}

	private void updateGuiaMedico() {
		// Service id 2003 decides whether the inline search strip is visible. When it is hidden,
		// ajustaLayoutUniclube resets the data block's top margin.
		boolean isGuiaRapido = Globals.isGuiaMedicoRapido(2003, mGlobals);
		if (mLlGuiaMedico != null) {
			mLlGuiaMedico.setVisibility(isGuiaRapido ? View.VISIBLE : View.GONE);
            if (!isGuiaRapido)
                ajustaLayoutUniclube();
		}
	}

	private void updateNavigationBottom() {
		List<DrawerLayoutEntity> list = createListMenu();
		// The span equals the entry count, so four entries give four columns in one row. An empty
		// list keeps the previous manager, since GridLayoutManager rejects a span of zero.
		if (list.size() > 0) {
			mRecyclerViewButton.setLayoutManager(new GridLayoutManager(getActivity(), list.size()));
		}
		mRecyclerViewButton.hideShimmerAdapter();
		mAdapterButton.setData(list);
	}

	/**
	 * Builds a fresh list through NavigationDrawerFragment with the argument 4 on every call;
	 * createCards calls it only to read its size.
	 */
	private List<DrawerLayoutEntity> createListMenu() {
		ArrayList<DrawerLayoutEntity> list = new ArrayList<>();
		NavigationDrawerFragment.createListNavigationMenu(mGlobals, list, 4);
		return list;
	}

	/**
	 * Fills the three card rows from the horizontal menus in Globals. If there are no cards and
	 * either no menu entries or neither login nor dashboard data, it stops early. During a login
	 * in progress it only hides the offline panel; otherwise it shows cached wallet cards and
	 * hides the search strip and button grid.
	 */
	private void createCards() {
		List<LoginEntity.MenuHorizontal> cards = Globals.getDashboardMenusHorizontal(mGlobals);

		// Example: with an empty card list, three menu entries and Globals.mDashboard set, the
		// early exit is skipped and the rows below are cleared to empty lists.
		if ((cards == null || cards.size() <= 0)
				&& (createListMenu().size() <= 0 || (Globals.mLogin == null && Globals.mDashboard == null))) {
			if (mGlobals.isLoginIniciado()) {
				clOffline.setVisibility(View.GONE);
			} else {
				loadCarteiraCache();
				mLlGuiaMedico.setVisibility(View.GONE);
				ajustaLayoutUniclube();
				mRecyclerViewButton.setVisibility(View.GONE);
				mActivity.pagerNotifyDataSetChanged();
			}
			return;
		}

		// Always visits three slots. A slot past cards.size() gets an empty list, so two menus
		// leave row three empty, and menus beyond the third are never shown.
		for (int i = 0; i < 3; i++) {
			LoginEntity.MenuHorizontal item = null;
			if (i >= 0 && cards != null && i < cards.size()) {
				item = cards.get(i);
			}
			if (i == 0) {
				if (item != null) {
					mAdapterTipo1.setData(item.cards);
					avaliaCardsParaCarregar(mRecyclerViewTipo1, mAdapterTipo1, item.cards);
				} else {
					mAdapterTipo1.setData(new ArrayList<LoginEntity.Card>());
				}
			} else if (i == 1) {
				if (item != null) {
					mAdapterTipo2.setData(item.cards);
					avaliaCardsParaCarregar(mRecyclerViewTipo2, mAdapterTipo2, item.cards);
				} else {
					mAdapterTipo2.setData(new ArrayList<LoginEntity.Card>());
				}
			} else if (i == 2) {
				if (item != null) {
					mAdapterTipo3.setData(item.cards);
					avaliaCardsParaCarregar(mRecyclerViewTipo3, mAdapterTipo3, item.cards);
				} else {
					mAdapterTipo3.setData(new ArrayList<LoginEntity.Card>());
				}
			}
		}
		mRecyclerViewTipo1.hideShimmerAdapter();
		mRecyclerViewTipo1.setAdapter(mAdapterTipo1);
		mRecyclerViewTipo2.hideShimmerAdapter();
		mRecyclerViewTipo2.setAdapter(mAdapterTipo2);
		mRecyclerViewTipo3.hideShimmerAdapter();
		mRecyclerViewTipo3.setAdapter(mAdapterTipo3);

		// Now that data exists, reapplies the margins and the search strip's visibility, reveals
		// the button grid and tells the activity's pager to refresh.
		validaUniclube();
        updateGuiaMedico();
		mRecyclerViewButton.setVisibility(View.VISIBLE);
		mActivity.pagerNotifyDataSetChanged();
		// The offline panel is hidden on both exits of this method except the cached-wallet path.
		clOffline.setVisibility(View.GONE);
	}

	/**
	 * Cards flagged carregar == 1 have their content fetched separately, one request per card
	 * through carregarCard; other cards display as delivered. A null adapter or card list does
	 * nothing.
	 */
	private void avaliaCardsParaCarregar(final RecyclerView recyclerView, final DashboardRecyclerViewAdapter adapter, List<LoginEntity.Card> cards) {
		if (adapter == null || cards == null) {
			return;
		} else {
			for (final LoginEntity.Card card : cards) {
				if (card.carregar == 1) {
					final int servicoId = card.servicoId;
					carregarCard(servicoId, recyclerView, adapter);
				}
			}
		}
	}

	private void carregarCard(final int servicoId, RecyclerView recyclerView, final DashboardRecyclerViewAdapter adapter) {
		// Each returned card is passed to adapter.updateCard and
		// Globals.updateDashboardMenusHorizontal under the same servicoId. An empty result passes
		// null to both. A failure or a Result other than 1 leaves the card as it was.
		mGlobals.mSyncService.getDashboardCards(Globals.hashLogin, servicoId, new Callback<CardEntity>() {
			@Override
			public void success(CardEntity model, Response response) {
				if (model.Result == 1) {
					if (model.Data != null && model.Data.size() > 0) {
						for (LoginEntity.Card value : model.Data) {
							adapter.updateCard(servicoId, value);
							Globals.updateDashboardMenusHorizontal(servicoId, value);
						}
					} else {
						adapter.updateCard(servicoId, null);
						Globals.updateDashboardMenusHorizontal(servicoId, null);
					}
				}
			}

			@Override
			public void failure(RetrofitError error) {

			}
		});
	}

	@Override
	public void onClick(DrawerLayoutEntity model) {
		// Button id 4 switches the activity's pager to page 1 instead of navigating; every other
		// id goes through NavigationDrawerFragment with the entry's default form.
		if (model.row.id == 4) {
			if (getActivity() instanceof MainActivity) {
				((MainActivity) getActivity()).setPage(1);
			}
		} else {
			NavigationDrawerFragment.onClickNavigation(model.row.id, mGlobals, (ProgressAppCompatActivity) getActivity(), "", null, 1, model.row.formularioDefault);
		}
	}

	@Override
	public void onClickCard(LoginEntity.Card model) {
		// An empty extraName is passed as "" and an empty extraObject as null.
		NavigationDrawerFragment.onClickNavigation(model.servicoId, mGlobals, (ProgressAppCompatActivity) getActivity(),
				!TextUtils.isEmpty(model.extraName) ? model.extraName : "",
				!TextUtils.isEmpty(model.extraObject) ? model.extraObject : null, 1, model.formularioDefault);
	}

	/**
	 * Builds a search request with page 1, 20 records, radius 100 and no urgency. The filter comes
	 * from the trimmed text and is omitted when blank; carteirinha is set when logged in. The
	 * lat/long choice, in order: a known device fix opens the result list directly. Otherwise a
	 * coopId lookup runs asynchronously and then opens it. Failing both, the full guide screen
	 * opens without coordinates.
	 */
	private void onClickBuscar() {
		final GuiaMedicoV3Entity.RequestSimplesV3Entity request = new GuiaMedicoV3Entity.RequestSimplesV3Entity();
		if (mGlobals.validaLogin()) {
			request.carteirinha = Globals.mLogin.Data.carteira;
		}
		request.raio = "100";
		request.pagina = "1";
		request.qtdRegistros = "20";

		String texto = mEdtGuiaMedicoSearch.getText().toString();
		texto = texto.trim();
		if (!TextUtils.isEmpty(texto)) {
			request.filtro = texto;
		}
		request.urgencia = false;

		// identificado depends only on a non-empty carteira in Globals.mLogin, not on validaLogin.
		boolean identificado = false;
		if (Globals.mLogin != null && Globals.mLogin.Data != null && Globals.mLogin.Data.carteira != null && !Globals.mLogin.Data.carteira.isEmpty()) {
			identificado = true;
		}
		// Empty strings mark missing coordinates; they stay empty only on the final fallback path.
		request.latitude = "";
		request.longitude = "";

		// With GPS on but no fix yet, control falls through to the coopId lookup, the same as with
		// GPS off.
		if (StatusGps.getStatusGps(mActivity) || mLatLng != null) {
			if (mLatLng != null) {
				request.latitude = String.valueOf(mLatLng.latitude);
				request.longitude = String.valueOf(mLatLng.longitude);
				Intent intent = new Intent(getActivity(), GuiaMedicoV3ListaPrestadoresActivity.class);
				intent.putExtra("request", request);
				intent.putExtra("dashboard", true);
				intent.putExtra("identificado", identificado);
				startActivity(intent);
				return;
			}
		}
		// A coopId of -1 skips the lookup and goes straight to the full guide screen.
		if (Globals.mLogin != null && Globals.mLogin.Data != null && Globals.mLogin.Data.coopId != -1) {
			final boolean finalIdentificado = identificado;
			loadGuiaMedicoUnimed(String.valueOf(Globals.mLogin.Data.coopId), new FragmentGuiaMedicoV3.RetornoUnimed() {
				@Override
				public void OnRetornoUnimed(UnimedMaisProximaEntity result) {
					// Only the first returned entry is used, and only when both of its coordinates
					// are non-empty; otherwise no screen opens.
					if (result != null && !result.Data.isEmpty()) {
						if (result.Data.get(0).latitude != null && !result.Data.get(0).latitude.isEmpty() && result.Data.get(0).longitude != null && !result.Data.get(0).longitude.isEmpty()) {
							request.latitude = result.Data.get(0).latitude;
							request.longitude = result.Data.get(0).longitude;
							Intent intent = new Intent(getActivity(), GuiaMedicoV3ListaPrestadoresActivity.class);
							intent.putExtra("request", request);
							intent.putExtra("dashboard", true);
							intent.putExtra("identificado", finalIdentificado);
							startActivity(intent);
						}
					}
				}
			});

		} else {
			Intent intent = new Intent(getActivity(), GuiaMedicoV3Activity.class);
			intent.putExtra("request", request);
			intent.putExtra("dashboard", true);
			intent.putExtra("identificado", identificado);
			startActivity(intent);
		}
	}

	/**
	 * Keeps a single dialog at a time. A reference to a dialog that is no longer added is dropped,
	 * and a new dialog is created only when none is current, with the display recorded through
	 * saveUnimedNaoIntegradaExibido. While paused, it defers by setting isTransactionPending
	 * instead.
	 */
	public void startUnimedNaoIntegrada() {
		if (isTransactionSafe) {
			if (mUnimedFragment != null && !mUnimedFragment.isAdded()) {
				mUnimedFragment = null;
			}
			if (mUnimedFragment == null) {
				mUnimedFragment = UnimedNaoIntegradaFragment.newInstance(this);
				mUnimedFragment.show(getFragmentManager(), "UnimedNaoIntegradaFragment");
				mGlobals.saveUnimedNaoIntegradaExibido(true);
			}
		} else {
			isTransactionPending = true;
		}
	}

	@Override
	public void onClickClose() {
		// Clearing the reference lets the next startUnimedNaoIntegrada call show the dialog again.
		mUnimedFragment = null;
	}

	public boolean validaLogin() {
		// Requires both the static mSouCliente flag and a valid login in mGlobals.
		return Globals.mSouCliente && mGlobals.validaLogin();
	}

	/**
	 * Fetches the dashboard. On success it saves Data as JSON to localFileDashboard, stores it in
	 * Globals, recounts unread notifications and redraws. Both callbacks return early once the
	 * fragment is no longer added, because they touch views. A JSON conversion failure skips only
	 * the file write.
	 */
	private void loadDashboard() {
		mGlobals.mSyncService.getDashboard(new Callback<DashboardEntity>() {
			@Override
			public void success(final DashboardEntity model, Response response) {
				if (!MainPortalFragment.this.isAdded()) {
					return;
				}
				if (model.Result == 1) {
					try {
						String dataJSON = mGlobals.gson.toJson(model.Data);
						JSONObject json = new JSONObject(dataJSON);
						mGlobals.saveJSONObject(Globals.localFileDashboard, json);
					} catch (JSONException e) {
					}
					Globals.mDashboard = model.Data;
					Globals.notificacoesNaoLidas = Globals.getQuatidadeNotificacao();
					updateDadosLoginDashboard();
				}
			}

			@Override
			public void failure(RetrofitError error) {
				if (!MainPortalFragment.this.isAdded()) {
					return;
				}
				// The error message is shown only when no wallet cache exists for the current
				// matricula; in every case shimmers stop and the screen redraws from whatever
				// Globals already holds.
				if (!mGlobals.isCacheCarteira(Globals.currentMatricula)) {
					mGlobals.showMessageService(mActivity, error);
				}
				mRecyclerViewButton.hideShimmerAdapter();
				mRecyclerViewTipo1.hideShimmerAdapter();
				mRecyclerViewTipo2.hideShimmerAdapter();
				mRecyclerViewTipo3.hideShimmerAdapter();
				updateDadosLoginDashboard();
			}
		});
	}

	/**
	 * Redraws after a login attempt. When the login failed and no dashboard is in Globals, it
	 * restarts the shimmers and falls back to loadDashboard.
	 */
	public void finalizaLogin(LoginEB eb) {
		mBoolTentouLogin = true;
		updateDadosLoginDashboard();
		if (Globals.mDashboard == null && !eb.getSucesso()) {
			mRecyclerViewTipo1.showShimmerAdapter();
			mRecyclerViewTipo2.showShimmerAdapter();
			mRecyclerViewTipo3.showShimmerAdapter();
			mRecyclerViewButton.showShimmerAdapter();
			loadDashboard();
		}
		// A login finished behind another screen shows its term dialogs when the dashboard is back.
		if (isTransactionSafe) {
			mActivity.startActivityPush();
		} else {
			isPushPending = true;
		}
	}

	/**
	 * Work is posted to the UI thread because an EventBus onEvent method is called on the posting
	 * thread, and finalizaLogin touches views.
	 */
	public void onEvent(final LoginEB loginEvent) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (loginEvent != null) {
					finalizaLogin(loginEvent);
				}
			}
		});
	}

	/**
	 * Builds one wallet card per cached carteira: a fixed COR item, the number with all whitespace
	 * removed, and the social name when set, else the beneficiary. For example " 1234 5678 "
	 * becomes "12345678" for VALOR, while the card's extra keeps "1234 5678". Row one gets a fresh
	 * adapter and rows two and three are emptied.
	 */
	private void loadCarteiraCache() {
		List<CarteiraEntity> listaCarteiras = mGlobals.getCarteirasFrente_(Globals.currentMatricula);
		List<LoginEntity.Card> listaCard = new ArrayList<>();
		List<LoginEntity.Item> listaItem = null;
		for (CarteiraEntity item : listaCarteiras) {
			listaItem = new ArrayList<>();
			listaItem.add(new LoginEntity.Item("COR", "#00995D"));
			listaItem.add(new LoginEntity.Item("VALOR", item.Data.carteira.trim().replaceAll("\\s", "")));
			listaItem.add(new LoginEntity.Item("DETALHE", !TextUtils.isEmpty(item.Data.nomeSocial)? item.Data.nomeSocial : item.Data.beneficiario));
			listaCard.add(new LoginEntity.Card(2, getString(R.string.carteirinha),
					20191, 0, listaItem, 1, "carteira", item.Data.carteira.trim()));
		}
		DashboardRecyclerViewAdapter adapter = new DashboardRecyclerViewAdapter(mActivity == null ? getActivity() : mActivity, listaCard, this);
		mRecyclerViewTipo1.setAdapter(adapter);
		mAdapterTipo2.setData(new ArrayList<LoginEntity.Card>());
		mAdapterTipo3.setData(new ArrayList<LoginEntity.Card>());
		// The offline panel appears only when at least one cached card was built.
		if (listaCard.size() > 0) {
			clOffline.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Counts entries with lido false and redraws the badge only when the count changed. For
	 * example, a stored 2 with a response holding 3 unread entries stores 3 and refreshes the
	 * icon. Failures are ignored.
	 */
	public void checkNotificacoes() {
		mGlobals.mSyncService.notificacao(Globals.hashLogin, new Callback<NotificacoesEntity>() {
			@Override
			public void success(NotificacoesEntity mEntity, Response response) {
				if (mEntity.Result == 1) {
					int naoLidas = 0;
					for (NotificacoesEntity.Data item : mEntity.Data) {
						if (!item.lido) {
							naoLidas++;
						}
					}
					if (Globals.notificacoesNaoLidas != naoLidas) {
						Globals.notificacoesNaoLidas = naoLidas;
						updateAlertIcon();
					}
				}
			}

			@Override
			public void failure(RetrofitError error) {

			}
		});
	}

	private void updateLogin(String carteira) {
		// Passes the chosen carteira with the stored password and the flag true.
		mGlobals.updateLogin(mActivity, carteira, Globals.currentSenha, true);
	}

	/**
	 * Logs in with the stored credentials when both matricula and password are non-empty;
	 * otherwise it loads the dashboard directly. finalizaLogin runs when a LoginEB event arrives.
	 */
	private void startLoginOrLoadDashboard() {
		if (!TextUtils.isEmpty(Globals.currentMatricula) && !TextUtils.isEmpty(Globals.currentSenha)) {
			mGlobals.iniciaLogin(mActivity, Globals.currentMatricula, Globals.currentSenha, false);
		} else {
			loadDashboard();
		}
	}

	/**
	 * Flattens grouped results into one list: each group's titulo as a header row, then its itens,
	 * then an empty separator between groups but not after the last. Groups A[x, y] and B[z] give
	 * A, x, y, separator, B, z. A null response changes nothing.
	 */
	private void getAutocomplete(final String texto) {
		mGlobals.getAutoComplete(texto, new IGetAutoComplete() {
			@Override
			public void onGetAutoComplete(GuiaMedicoEntity.AutoCompleteResponse response) {
				if (response != null) {
					List<GuiaMedicoEntity.GuiaMedicoList> listItemFiltro = new ArrayList<>();
					for (int i = 0; i < response.Data.size(); i++) {
						listItemFiltro.add(new GuiaMedicoEntity.GuiaMedicoList(response.Data.get(i).titulo, true, false));
						for (int j = 0; j < response.Data.get(i).itens.size(); j++) {
							listItemFiltro.add(new GuiaMedicoEntity.GuiaMedicoList(response.Data.get(i).itens.get(j), false, false));
						}
						if (i < response.Data.size() - 1) {
							listItemFiltro.add(new GuiaMedicoEntity.GuiaMedicoList("", false, true));
						}
					}
					mGuiaMedicoCustom.getAdapter().setData(listItemFiltro);
					mGuiaMedicoCustom.getAdapter().notifyDataSetChanged();
					if (listItemFiltro.size() > 0) {
						mGuiaMedicoCustom.getViewList().setVisibility(View.VISIBLE);
						// 216 dp is converted with the display density and rounded, for example
						// 648 pixels at density 3.0.
						final int pixel = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 216, getResources().getDisplayMetrics()));
						mGuiaMedicoCustom.getViewList().setMinHeight(pixel);
						mGuiaMedicoCustom.getListView().setVisibility(View.VISIBLE);
					} else {
						// Only the list view is hidden here; the outer view keeps the visibility
						// it had.
						mGuiaMedicoCustom.getListView().setVisibility(View.GONE);
					}
				}
			}
		});
	}

	/**
	 * Calls retorno only when Result is 1 and Data is non-null; any other successful reply reports
	 * nothing, and a failure shows a service message instead.
	 */
	public void loadGuiaMedicoUnimed(final String unimedId, final FragmentGuiaMedicoV3.RetornoUnimed retorno) {
		mGlobals.mSyncService.guiaMedicoUnimeds("", "", unimedId, new Callback<UnimedMaisProximaEntity>() {
			@Override
			public void success(UnimedMaisProximaEntity model, Response response) {
				if (model.Result == 1 && model.Data != null) {
					retorno.OnRetornoUnimed(model);
				}
			}

			@Override
			public void failure(RetrofitError error) {
				mGlobals.showMessageService(getActivity(), error);
			}
		});
	}

	/**
	 * Asks for free-form recognition in the device's default locale. A device with no recognizer
	 * raises ActivityNotFoundException, which becomes a short toast.
	 */
	private void promptSpeechInput() {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
				RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
				getString(R.string.speech_prompt));

		try {
			startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
		} catch (ActivityNotFoundException a) {
			Toast.makeText(getActivity(),
					getString(R.string.speech_not_supported),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
			case REQ_CODE_SPEECH_INPUT: {
				// A cancelled recognition or a missing intent does nothing.
				if (resultCode == Activity.RESULT_OK && null != data) {

					ArrayList<String> result = data
							.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
					// Uses the first recognized phrase. Setting it fires both text watchers, so an
					// autocomplete request may start alongside the search.
					mEdtGuiaMedicoSearch.setText(result.get(0));
					onClickBuscar();
				}
				break;
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Builds a fresh top-pinned banner on each call from layout_snackbar. An empty message keeps
	 * the layout's own text, and the default snackbar text is made INVISIBLE here rather than
	 * GONE.
	 */
	private void setSnackbar(String message) {
		snackbarAtualizacao = Snackbar.make(this.view, "", Snackbar.LENGTH_LONG);
		Snackbar.SnackbarLayout layoutBar = (Snackbar.SnackbarLayout) snackbarAtualizacao.getView();
		layoutBar.setBackgroundColor(Color.TRANSPARENT);
		TextView textView = (TextView) layoutBar.findViewById(R.id.snackbar_text);
		textView.setVisibility(View.INVISIBLE);

		View snackView = getLayoutInflater().inflate(R.layout.layout_snackbar, null);
		if (message.length() > 0) {
			((TextViewCustom) snackView.findViewById(R.id.snackbar_masage)).setText(message);
		}
		ImageView imgClose = (ImageView) snackView.findViewById(R.id.img_close);
		imgClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				snackbarAtualizacao.dismiss();
			}
		});

		CoordinatorLayout.LayoutParams parentParams = (CoordinatorLayout.LayoutParams) layoutBar.getLayoutParams();
		parentParams.gravity = Gravity.TOP;

		layoutBar.addView(snackView, 0);
		snackbarAtualizacao.show();
	}

	private void validaVersao() {
		// The outcome is handled by onEvent(ValidaVersaoEventBus) when that event arrives.
		mGlobals.getValidaVersão(mActivity);
	}

	/**
	 * Shows the update alert on the UI thread only when getAtualizar is true and alert data is
	 * present.
	 */
	public void onEvent(final ValidaVersaoEventBus validaVersaoEventBus) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (validaVersaoEventBus != null) {
					if (validaVersaoEventBus.getAtualizar() && validaVersaoEventBus.getAlertData() != null) {
						Globals.onResultNovaAtualizacao(mActivity, validaVersaoEventBus.getAlertData());
					}
				}
			}
		});
	}
	/**
	 * With service 2514 in the dashboard menu, it shows the card and sets the scroll's top margin
	 * to 26 when the plan link is visible, else 8. It then wires the card's click to navigate with
	 * that service's default form. Without the service, it hides the card and zeroes the margin.
	 * setMargins takes raw pixels, not dp.
	 */
	private void validaUniclube() {
        if (Globals.mLogin != null && Globals.mLogin.Data != null && Globals.mLogin.Data.dashboard != null &&
                Globals.mLogin.Data.dashboard.servicosMenu.contains(new LoginEntity.Servicos(2514))) {
            mCvUniclube.setVisibility(View.VISIBLE);
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mScroll.getLayoutParams();
            params.setMargins(0, (mTvTrocarPlano.getVisibility() == View.VISIBLE ? 26 : 8), 0, 0);
            mScroll.setLayoutParams(params);
            if (llGuiaMedico != null && llGuiaMedico.getVisibility() == View.GONE)
                ajustaLayoutUniclube();
            mCvUniclube.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A missing service entry means the click does nothing.
                    LoginEntity.Servicos servico = Globals.getServicoMenu(2514, mGlobals);
                    if (servico != null)
                        NavigationDrawerFragment.onClickNavigation(2514, mGlobals, (ProgressAppCompatActivity) getActivity(), "", null, 1, servico.formularioDefault);
                }
            });
        } else {
			ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mScroll.getLayoutParams();
			params.setMargins(0, 0, 0, 0);
			mScroll.setLayoutParams(params);
            mCvUniclube.setVisibility(View.GONE);
        }
    }

    /**
     * Only when service 2514 is present: sets the data block's top margin to 45 dp with the plan
     * link visible, else 25 dp; for example, 25 dp is 75 pixels at density 3.0. Without the
     * service, the margin is left unchanged.
     */
    private void ajustaLayoutUniclube() {
        if (Globals.mLogin != null && Globals.mLogin.Data != null && Globals.mLogin.Data.dashboard != null &&
                Globals.mLogin.Data.dashboard.servicosMenu.contains(new LoginEntity.Servicos(2514))) {
            int pixel = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (mTvTrocarPlano != null && mTvTrocarPlano.getVisibility() == View.VISIBLE ? 45 : 25), getResources().getDisplayMetrics()));
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) clDadosDash.getLayoutParams();
            params.setMargins(0, pixel, 0, 0);
            clDadosDash.setLayoutParams(params);
        }
    }

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Code 98 matches the one initLocalizacao passes; coordinates are fetched only if the
		// permission is now granted.
		if (requestCode == 98) {
			if (Globals.checkPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
				if (mViewModel != null) {
					mViewModel.obterCoordenadas(getActivity());
				}
			}
		}
	}

	private void initLocalizacao() {
		// The view model is scoped to this fragment, and its LiveData is observed with the
		// fragment as owner; only non-null coordinates replace mLatLng.
		mViewModel = new ViewModelProvider(this).get(LocalizacaoCoordenadaViewModel.class);
		mViewModel.getLatlngLiveData().observe(this, latLng -> {
			if (latLng != null) {
				mLatLng = latLng;
			}
		});
		// Without the fine-location permission it asks for it and waits for
		// onRequestPermissionsResult; with the permission it fetches coordinates right away.
		if (!Globals.checkPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
			Globals.requestPermissions((ProgressAppCompatActivity) getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 98);
		} else {
			mViewModel.obterCoordenadas(getActivity());
		}
	}

	/**
	 * Parcel methods declared by an implemented caller interface; nothing is written to the
	 * parcel.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
	}
}
