/*
 * Shows a time-limited attendance token for one card, with its QR code and a countdown, and falls
 * back to the logged-in holder's QR code when no token is obtained. onStart, when a service flag
 * allows it, first tries the token saved for the card and otherwise calls loadToken. loadToken
 * picks one of three sources: the shared-card data in Globals, the card token service, or the
 * cached card front. A token that is received is saved through Globals and shown, and it starts
 * startValidade. The countdown keeps mTempoRestante current so onPause and onResume can stop and
 * restart the timer.
 */
package br.com.drametec.app.hml.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.drametec.app.hml.CarteiraVirtualActivity;
import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.entity.CarteiraCompartilhadaEntity;
import br.com.drametec.app.hml.entity.CarteiraEntity;
import br.com.drametec.app.hml.entity.CarteiraTokenEntity;
import br.com.drametec.app.hml.helper.FileHelper;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.IShowWarningMessageCaller;
import br.com.drametec.app.hml.helper.ShowWarningMessage;
import br.com.drametec.app.hml.layout.ProgressWheel;

import java.util.concurrent.TimeUnit;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CarteiraVirtualTokenFragment extends Fragment implements IShowWarningMessageCaller {
	private static final String CARTEIRA = "carteira";
	/**
	 * Constant switch; with true, onCreateView makes the QR image visible.
	 */
	private static final boolean IMAGEM_QR_CODE = true;

	private TextView mTempoValidade;
	private Globals mGlobals;
	private ImageView mImageQRCode;
	private TextView mAutorizacao;
	private Button mGerarToken;
	private TextView mTitulo;
	private TextView mSubTitulo;
	private TextView mExpira;
	/**
	 * Zero-padded hours:minutes:seconds; %02d is a minimum width, so 100 or more hours prints
	 * three digits.
	 */
	private static final String FORMAT = "%02d:%02d:%02d";
	private CountDownTimer mCountDownTimer;
	/**
	 * Milliseconds left as of the last tick, set to 0 by onFinish; onResume restarts the countdown
	 * only while this is positive.
	 */
	private long mTempoRestante;
	private ProgressWheel mProgressWheel;
	private LinearLayout mLlToken;
	private CarteiraVirtualActivity mCarteiraActivity;
	/**
	 * When true and the card is not shared, loadToken makes no network call and only shows the QR
	 * code from the cached card front.
	 */
	private boolean mCarteiraCache;
	private String mCarteira;

	/**
	 * The argument keys "Carteira" and "carteira_cache" must match the ones read in onCreateView.
	 */
	public static CarteiraVirtualTokenFragment newInstance(final String carteira, final boolean carteiraCache) {
		CarteiraVirtualTokenFragment fragment = new CarteiraVirtualTokenFragment();
		Bundle args = new Bundle();
		args.putString("Carteira", carteira);
		args.putBoolean("carteira_cache", carteiraCache);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_carteira_token, container, false);
		// The application object must be a Globals instance, or this cast throws
		// ClassCastException.
		mGlobals = (Globals) getActivity().getApplicationContext();
		mCarteira = getArguments().getString("Carteira");
		mCarteiraCache = getArguments().getBoolean("carteira_cache");
		// The host must be a CarteiraVirtualActivity, because loadToken and onShowWarningMessage
		// call it.
		mCarteiraActivity = (CarteiraVirtualActivity)getActivity();
		mTitulo = (TextView)view.findViewById(R.id.txt_titulo);
		mSubTitulo = (TextView)view.findViewById(R.id.txt_sub_titulo);
		mProgressWheel = (ProgressWheel)view.findViewById(R.id.progress_wheel);
		mExpira = (TextView)view.findViewById(R.id.txt_expira);
		mExpira.setVisibility(View.GONE);
		mTempoValidade = (TextView)view.findViewById(R.id.txt_tempo_validade);
		mTempoValidade.setVisibility(View.GONE);
		mAutorizacao = (TextView)view.findViewById(R.id.txt_autorizacao);
		mLlToken = (LinearLayout)view.findViewById(R.id.ll_token);
		mGerarToken = (Button)view.findViewById(R.id.button_gerar_token);
		mGerarToken.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickGerarAutorizacao();
			}
		});
        mImageQRCode = (ImageView)view.findViewById(R.id.img_qr_code_autorizacao);

		if (IMAGEM_QR_CODE) {
			mImageQRCode.setVisibility((View.VISIBLE));
		}
		// Shows the holder's QR code as the first state, before any token loads; views change only
		// if the login is valid and the image decodes.
		setTokenTitularContigencia();
		return view;

	}

		@Override
	public void onStart() {
		super.onStart();
		// Without this configuration flag no token is loaded, so the screen keeps the state set in
		// onCreateView.
		if (Globals.getConfigServico(2019, "exibir_token")) {
			loadTokenLocal();
		}
	}

	/**
	 * For any card other than the holder's, the spinner is always shown. For the holder's card,
	 * mostrarProgresso chooses between the spinner and hiding the token views with no spinner,
	 * leaving the title and layout as they were.
	 */
	private void gerandoToken(boolean mostrarProgresso) {

			if(!mCarteira.equals(mGlobals.getCarteiraTitular())){
				mTitulo.setText(getString(R.string.gerando_token_atendimento));
				mTitulo.setVisibility(View.VISIBLE);
				mSubTitulo.setVisibility(View.GONE);
				mLlToken.setVisibility(View.GONE);
				mProgressWheel.setVisibility(View.VISIBLE);
				mProgressWheel.spin();
				mTempoValidade.setVisibility(View.GONE);
				mExpira.setVisibility(View.GONE);
				mGerarToken.setVisibility(View.GONE);

			}
			else{
				if(!mostrarProgresso) {
					mAutorizacao.setVisibility(View.GONE);
					mExpira.setVisibility(View.GONE);
					mGerarToken.setVisibility(View.GONE);
					mTempoValidade.setVisibility(View.GONE);
					mProgressWheel.setVisibility(View.GONE);
					mProgressWheel.stopSpinning();

				}else{
					mTitulo.setText(getString(R.string.gerando_token_atendimento));
					mTitulo.setVisibility(View.VISIBLE);
					mSubTitulo.setVisibility(View.GONE);
					mLlToken.setVisibility(View.GONE);
					mProgressWheel.setVisibility(View.VISIBLE);
					mProgressWheel.spin();
					mTempoValidade.setVisibility(View.GONE);
					mExpira.setVisibility(View.GONE);
					mGerarToken.setVisibility(View.GONE);
				}
			}

	}

	private void tokenGeradoSucesso() {
		mTitulo.setText(getString(R.string.token_gerado_com_sucesso));
		mTitulo.setVisibility(View.VISIBLE);
		mSubTitulo.setText(getString(R.string.apresente_este_token_no_atendimento));
		mSubTitulo.setVisibility(View.VISIBLE);
		mLlToken.setVisibility(View.VISIBLE);
		mProgressWheel.setVisibility(View.GONE);
		mProgressWheel.stopSpinning();
		mTempoValidade.setVisibility(View.VISIBLE);
		mAutorizacao.setVisibility(View.VISIBLE);
		mExpira.setVisibility(View.VISIBLE);
		mGerarToken.setVisibility(View.GONE);
	}

	private void tokenExpirado() {
		// The views are bound only in onCreateView, so a finished timer does nothing to the screen
		// before that.
		if(mTitulo != null){
			mTitulo.setText(getString(R.string.token_expirado));
			mTitulo.setVisibility(View.VISIBLE);
			mSubTitulo.setVisibility(View.GONE);
			mLlToken.setVisibility(View.GONE);
			mProgressWheel.setVisibility(View.GONE);
			mProgressWheel.stopSpinning();
			mTempoValidade.setVisibility(View.GONE);
			mExpira.setVisibility(View.GONE);
			mGerarToken.setVisibility(View.VISIBLE);
	    }
	}

	@Override
	public void onPause() {
		// Cancelling stops ticks while paused, and clearing the field tells onResume to start a
		// new timer.
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
			mCountDownTimer = null;
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Continues from the last ticked value. For example, paused at 90 000 ms, it resumes with
		// a countdown from 00:01:30; time spent paused is not subtracted.
		if (mCountDownTimer == null && mTempoRestante > 0) {
			startValidade(mTempoRestante);
		}
	}

	public void loadTokenLocal() {
		CarteiraTokenEntity.Data data = mGlobals.loadTokenCarteira(mCarteira);
		// A missing or empty saved token leads to loadToken(true, false): spinner shown, and for a
		// shared card the token already in Globals is used rather than a new one.
		if (data.token != null && data.token.length() > 0) {
			mAutorizacao.setText(data.token);
			// expira is multiplied by 1000, so it is taken as seconds; 300 becomes 300 000 ms and
			// first shows about 00:05:00.
			startValidade(data.expira * 1000);
			tokenGeradoSucesso();
			// A null bitmap leaves the current QR image unchanged.
			Bitmap bitmap = FileHelper.getBitmap(data.qrcode, 5, 500, 500);
			if (bitmap != null)
				mImageQRCode.setImageBitmap(bitmap);
		} else
			loadToken(true, false);
	}

	/**
	 * gerarNovo matters only for a shared card; a non-shared card without the cache flag always
	 * calls the token service.
	 */
	public void loadToken(boolean mostrarProgresso, final boolean gerarNovo) {
		if (mCarteiraActivity.getCarteiraCompartilhada()) {
			// Later steps call getString and getActivity, which need the fragment attached.
			if (isAdded()) {
				CarteiraTokenEntity.Data carteiraToken = mGlobals.getCarteiraTokenCompartilhada();
				if (carteiraToken != null) {
					if (gerarNovo) {
						gerandoToken(mostrarProgresso);
						// Fetches the shared card again, using the cpf and code kept from the last
						// shared token.
						mGlobals.mSyncService.getCarteiraCompartilhada(carteiraToken.cpf, carteiraToken.codigo, mCarteira, new Callback<CarteiraCompartilhadaEntity>() {
							@Override
							public void success(CarteiraCompartilhadaEntity entity, Response response) {
								// Retrofit callbacks can arrive after the fragment is detached,
								// when getActivity and getString are no longer usable.
								if (isAdded()) {
									// Result 99 opens a warning with id 99, and confirming it
									// reaches onShowWarningMessage, which returns to login. Result
									// 1 carries the token, and any other result falls back to the
									// holder's QR code.
									if (entity.Result == 99)
										new ShowWarningMessage(getActivity(), entity.Message, 99, CarteiraVirtualTokenFragment.this);
									else if (entity.Result == 1)
										setTokenCarteira(entity.Data.token);
									else
										setTokenTitularContigencia();
								}
							}

							@Override
							public void failure(final RetrofitError erro) {
								if (isAdded())
									setTokenTitularContigencia();
							}
						});
					} else
						setTokenCarteira(carteiraToken);
				}
			}
		} else if (!mCarteiraCache) {
			gerandoToken(mostrarProgresso);
			// Same result handling as the shared-card request, but the token comes straight from
			// entity.Data.
			mGlobals.mSyncService.carteiraToken(Globals.hashLogin, mCarteira, new Callback<CarteiraTokenEntity>() {
				@Override
				public void success(final CarteiraTokenEntity entity, final Response response) {
					if (isAdded()) {
						if (entity.Result == 99)
							new ShowWarningMessage(getActivity(), entity.Message, 99, CarteiraVirtualTokenFragment.this);
						else if (entity.Result == 1)
							setTokenCarteira(entity.Data);
						else
							setTokenTitularContigencia();
					}
				}

				@Override
				public void failure(final RetrofitError erro) {
					if (isAdded())
						setTokenTitularContigencia();
				}
			});
		} else if (isAdded()){
			// The cached path only replaces the QR image; titles, token text and timer stay as
			// they were.
			CarteiraEntity carteiraFrente = mGlobals.getCarteiraFrente_(Globals.currentMatricula, mCarteira);
			if (carteiraFrente != null){
				if(carteiraFrente.Data != null){
					Bitmap bitmap = FileHelper.getBitmap(carteiraFrente.Data.titularQrCode, 5, 500, 500);
					if (bitmap != null)
						mImageQRCode.setImageBitmap(bitmap);
				}
			}
		}
	}

	/**
	 * Null data does nothing. A null token keeps the previous text, but the timer still starts and
	 * the data is still saved, which is what loadTokenLocal later reads back.
	 */
	private void setTokenCarteira(CarteiraTokenEntity.Data data) {
		if (data != null) {
			if (data.token != null)
				mAutorizacao.setText(data.token);
			startValidade(data.expira * 1000);
			mGlobals.salvaTokenCarteira(mCarteira, data);
			tokenGeradoSucesso();
			Bitmap bitmap = FileHelper.getBitmap(data.qrcode, 5, 500, 500);
			if (bitmap != null)
				mImageQRCode.setImageBitmap(bitmap);
		}
	}

	public void startValidade(final long tempoMilis) {
		mExpira.setVisibility(View.VISIBLE);
		mTempoValidade.setVisibility(View.VISIBLE);
		// Ticks once per second. onPause cancels and clears this timer and onResume restarts it with
		// the remaining time; when it runs out, onFinish
		// switches the screen to the expired state with the generate button.
		mCountDownTimer = new CountDownTimer(tempoMilis, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Hours, minutes minus whole hours, seconds minus whole minutes. For 3 725 000 ms:
				// 1 hour, 62 − 60 = 2 minutes, 3725 − 3720 = 5 seconds, giving "01:02:05".
				String hms = String.format(FORMAT, TimeUnit.MILLISECONDS.toHours(millisUntilFinished), TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
				mTempoValidade.setText(hms);
				// Saved on every tick, so a resumed countdown is at most one tick behind.
				mTempoRestante = millisUntilFinished;
			}

			@Override
			public void onFinish() {
				mTempoRestante = 0;
				tokenExpirado();
			}
		}.start();
	}

	/**
	 * The button always asks for a new token and shows the spinner.
	 */
	private void onClickGerarAutorizacao() {
		loadToken(true, true);
	}

	/**
	 * Empty, like onShowWarningCopy; only the message callback acts.
	 */
	@Override
	public void onShowWarningShare(int id_message, Object object) {
	}

	@Override
	public void onShowWarningCopy(int id_message, Object object) {
	}

	@Override
	public void onShowWarningMessage(int id_message, Object object) {
		// 99 matches the id passed to ShowWarningMessage in both service callbacks.
		if (id_message == 99)
			mCarteiraActivity.retornaLogin();
	}

	/**
	 * Acts only if the login is valid and the holder's QR code decodes; otherwise no view changes,
	 * so an active spinner keeps spinning. On success it hides the token text, countdown and
	 * button.
	 */
	private void setTokenTitularContigencia(){
		if(mGlobals.validaLogin()) {
			Bitmap bitmap = FileHelper.getBitmap(Globals.mLogin.Data.titularQrCode, 5, 500, 500);
			if (bitmap != null) {
				mImageQRCode.setImageBitmap(bitmap);
				mTitulo.setVisibility(View.VISIBLE);
				mTitulo.setText(getString(R.string.qrcode_gerado_com_sucesso));
				mSubTitulo.setVisibility(View.VISIBLE);
				mSubTitulo.setText(getString(R.string.apresente_este_qrcode_no_atendimento));
				mLlToken.setVisibility(View.VISIBLE);
				mProgressWheel.setVisibility(View.GONE);
				mProgressWheel.stopSpinning();
				mTempoValidade.setVisibility(View.GONE);
				mAutorizacao.setVisibility(View.GONE);
				mExpira.setVisibility(View.GONE);
				mGerarToken.setVisibility(View.GONE);
			}
		}
	}
}
