/*
 * Shows a dialog that asks for a CPF and a code, sends them to the sync service and hands the
 * returned card data to the caller. The constructor looks up the views, attaches the listeners and
 * shows the dialog at once. Text watchers on both fields keep the button disabled until both
 * fields hold text. Clicking the button runs verCartao, which shows the progress wheel and calls
 * getCarteiraCompartilhada. Depending on the response, it marks field errors, delivers the result
 * and dismisses the dialog, refreshes the login and retries, or shows a warning.
 */
package br.com.drametec.app.hml.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.entity.CarteiraCompartilhadaEntity;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;
import br.com.drametec.app.hml.helper.ShowWarningMessage;
import br.com.drametec.app.hml.helper.Validacao;
import br.com.drametec.app.hml.layout.ProgressWheel;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class VerCartaoDialog {

    private ProgressAppCompatActivity mContext = null;
    private IVerCartaoCaller mCaller = null;

    private ProgressWheel mProgressWheel = null;
    private RelativeLayout mRlProgressWheel = null;
    private TextView mTvErroCpf = null;
    private EditText mEdtCpf = null;
    private TextView mTvErroCodigo = null;
    private EditText mEdtCodigo = null;
    private Button mBtnVerCartao = null;

    public Dialog mAlertDialog;
	
	/**
	 * Creating an instance builds and shows the dialog immediately, so callers need no separate
	 * show call.
	 */
	public VerCartaoDialog(ProgressAppCompatActivity context, IVerCartaoCaller caller) {
        createWarningMessage(context, caller);
	}

    private void createWarningMessage(ProgressAppCompatActivity context, IVerCartaoCaller caller) {

        mCaller = caller;

        mContext = context;

        mAlertDialog = new Dialog(context);
        mAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mAlertDialog.setContentView(R.layout.dialog_ver_cartao);

        // Builds HTML with the CPF label and the lowercased code label in bold and line breaks
        // between sentences; Html.fromHtml below renders the tags.
        String text = String.format("%s <b>%s</b> e o <b>%s</b><br>%s<br>%s",
                context.getString(R.string.por_favor_digite_cpf_codigo),
                context.getString(R.string.cpf_),
                context.getString(R.string.codigo).toLowerCase(),
                context.getString(R.string.para_exibir_cartao_virtual),
                context.getString(R.string.compartilhamento_com_voce));
        TextView txtTexto = (TextView) mAlertDialog.findViewById(R.id.tv_header);
        txtTexto.setText(Html.fromHtml(text));

        mProgressWheel = (ProgressWheel) mAlertDialog.findViewById(R.id.progress_wheel);
        mRlProgressWheel = (RelativeLayout) mAlertDialog.findViewById(R.id.rl_progress_wheel);

        mTvErroCpf = (TextView) mAlertDialog.findViewById(R.id.tv_erro_cpf);
        mEdtCpf = (EditText) mAlertDialog.findViewById(R.id.edt_cpf);
        // The watcher calls setEnableButton, which reads mBtnVerCartao; that field is assigned
        // further down, before the dialog is shown and the user can type.
        setTextChangedListener(mEdtCpf);
        mTvErroCodigo = (TextView) mAlertDialog.findViewById(R.id.tv_erro_codigo);
        mEdtCodigo = (EditText) mAlertDialog.findViewById(R.id.edt_codigo);
        setTextChangedListener(mEdtCodigo);

        ImageView imgClose = (ImageView) mAlertDialog.findViewById(R.id.img_close);

        imgClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mAlertDialog.dismiss();
			}
		});

        mBtnVerCartao = (Button) mAlertDialog.findViewById(R.id.btn_ver_cartao);
        // Sets the starting button state: disabled unless both fields already hold text.
        setEnableButton();
        mBtnVerCartao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no caller set, the click does nothing and no request is sent.
                if (mCaller != null) {
                    verCartao();
                }
            }
        });

        mAlertDialog.show();
    }

    /**
     * Can run more than once per dialog, because a login refresh calls it again; each run reads
     * the current field values.
     */
    private void verCartao() {

        showProgressWheel();

        // The CPF is sent with special characters removed by Validacao; the code is sent exactly
        // as typed.
        String codigoCpf = Validacao.removeCaracteresEspeciais(mEdtCpf.getText().toString());
        String codigo = mEdtCodigo.getText().toString();
        String token = "";

        // The callback runs after the request completes, so it uses the shared view fields rather
        // than local copies.
        mContext.mGlobals.mSyncService.getCarteiraCompartilhada(codigoCpf, codigo, token, new Callback<CarteiraCompartilhadaEntity>() {
            @Override
            public void success(CarteiraCompartilhadaEntity carteiraCompartilhada, Response response) {

                hideProgressWheel();

                // Result 1 is split further: if either card face is missing, the server's
                // per-field messages are shown; otherwise the card is delivered.
                if (carteiraCompartilhada.Result == 1) {
                    // When a field's message is empty or null, passing null to setError clears any
                    // earlier error styling on that field.
                    if (carteiraCompartilhada.Data.frente == null || carteiraCompartilhada.Data.verso == null) {
                        if (!TextUtils.isEmpty(carteiraCompartilhada.Data.mensagemErroCPF)) {
                            setError(mEdtCpf, mTvErroCpf, carteiraCompartilhada.Data.mensagemErroCPF);
                        } else {
                            setError(mEdtCpf, mTvErroCpf, null);
                        }
                        if (!TextUtils.isEmpty(carteiraCompartilhada.Data.mensagemErroCodigo)) {
                            setError(mEdtCodigo, mTvErroCodigo, carteiraCompartilhada.Data.mensagemErroCodigo);
                        } else {
                            setError(mEdtCodigo, mTvErroCodigo, null);
                        }
                    } else {
                        // Reads the fields again when the response arrives, not the values
                        // captured when the request was sent.
                        mCaller.onVerCartao(Validacao.removeCaracteresEspeciais(mEdtCpf.getText().toString()), mEdtCodigo.getText().toString(), carteiraCompartilhada);
                        mAlertDialog.dismiss();
                    }
                } else if (carteiraCompartilhada.Result == 99) {
                    // Result 99 refreshes the login and, on success, calls verCartao again, which
                    // shows the wheel again and resends the fields.
                    mContext.atualizaLogin(true, new ProgressAppCompatActivity.IAtualizaLoginCaller() {
                        @Override
                        public void success() {
                            verCartao();
                        }
                    });
                } else {
                    // Any other Result value shows the server Message in a warning, and the dialog
                    // stays open.
                    new ShowWarningMessage(mContext, carteiraCompartilhada.Message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // On a transport failure, the wheel is hidden and the error is shown through the
                // shared service-message helper.
                hideProgressWheel();
                mContext.mGlobals.showMessageService(mContext, error);
            }
        });
    }

    /**
     * Used for both fields despite the parameter name. Non-empty text turns the field red and
     * shows the message; null or empty text hides the message and turns the field grey.
     */
    private void setError(EditText editText, TextView textView, String erroCpf) {
        if (!TextUtils.isEmpty(erroCpf)) {
            editText.setTextColor(mContext.getResources().getColor(R.color.text_color_red));
            Drawable background = editText.getBackground();
            // SRC_ATOP tints the field's existing background drawable in place; setBackground then
            // reapplies that same drawable.
            background.setColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP);
            editText.setBackground(background);
            textView.setText(erroCpf);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
            editText.setTextColor(mContext.getResources().getColor(R.color.text_color_grey));
            Drawable background = editText.getBackground();
            background.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
            editText.setBackground(background);
        }
    }

    /**
     * Only onTextChanged acts, so every edit to either field re-evaluates the button.
     */
    private void setTextChangedListener(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setEnableButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void setEnableButton() {
        // TextUtils.isEmpty is true for null or zero length, so a field holding only spaces still
        // enables the button.
        if (TextUtils.isEmpty(mEdtCpf.getText()) || TextUtils.isEmpty(mEdtCodigo.getText())) {
            mBtnVerCartao.setEnabled(false);
        } else {
            mBtnVerCartao.setEnabled(true);
        }
    }

    /**
     * Only mProgressWheel is null-checked; mRlProgressWheel is assumed to come from the same
     * layout.
     */
    public void showProgressWheel() {
        if (mProgressWheel != null) {
            mRlProgressWheel.setVisibility(View.VISIBLE);
            mProgressWheel.setVisibility(View.VISIBLE);
            mProgressWheel.spin();
        }
    }

    public void hideProgressWheel() {
        // Does nothing unless the wheel is spinning, so calling it twice in a row has no further
        // effect.
        if (mProgressWheel != null && mProgressWheel.isSpinning()) {
            mRlProgressWheel.setVisibility(View.GONE);
            mProgressWheel.setVisibility(View.GONE);
            mProgressWheel.stopSpinning();
        }
    }

    /**
     * Called only when both card faces are present; it receives the CPF with special characters
     * removed, the code as typed and the full response.
     */
    public interface IVerCartaoCaller {
        void onVerCartao(String cpf, String codigo, CarteiraCompartilhadaEntity carteiraCompartilhada);
    }

}
