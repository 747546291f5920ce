/*
 * Asks the user to register biometrics, and shows tvCadastrarDepois depending on the flow type and
 * on service configuration flags. newInstance stores the type, birth date and countdown seconds.
 * onCreateView reads them, decides whether tvCadastrarDepois may appear, and, if it may and a
 * countdown is set, hides it behind a timer until the countdown ends. Both choices report through
 * the iResponse given to setCaller: cadastrar receives whether the countdown finished, and
 * cadastrarDepois also clears a global flag and dismisses. The back key never closes the dialog,
 * and onDestroyView cancels any running timer.
 */
package br.com.drametec.app.hml.dialog;

import android.app.Dialog;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.KeyboardHelper;
import br.com.drametec.app.hml.layout.ButtonCustom;
import br.com.drametec.app.hml.layout.ProgressWheel;
import br.com.drametec.app.hml.layout.TextViewCustom;

import java.util.Locale;

public class ValidarBiometriaDialog extends DialogFragment
{
    private iResponse               iResponse;
    /**
     * Flow types passed under PARAMETRO_TIPO; TIPO_LOGIN is also the default when the argument is
     * missing.
     */
    public  static int              TIPO_LOGIN = 0;
    public  static int              TIPO_AGENDAMENTO = 1;
    public  static int              TIPO_VALIDAR_GUIA = 2;
    /**
     * Bundle keys shared by newInstance and onCreateView.
     */
    public  static String           PARAMETRO_TIPO = "tipo";
    public  static String           PARAMETRO_DT_NASCIMENTO = "dtNascimento";
    public  static String           PARAMETRO_TEMPORIZADOR = "temporizador";
    private TextViewCustom          tvCadastrarDepois;
    private TextViewCustom          tvTimer;       
    private ButtonCustom            buttonCustom;
    private ProgressWheel           mProgressWheel;
    private CountDownTimer          countDownTimer;
    private int                     tipo;
    /**
     * Countdown length in seconds; 0 or a missing argument means no timer.
     */
    private int                     timerSegundos;
    private String                  mDtNascimento;
    /**
     * Becomes true only in the countdown's onFinish and is passed to cadastrar; it stays false
     * when no timer ran.
     */
    private boolean                 finalizouTimer = false;

    public static ValidarBiometriaDialog newInstance(int a_iTipo, String a_strDtNascimento, int a_iTemporizador)
    {
        ValidarBiometriaDialog fragment = new ValidarBiometriaDialog();
        Bundle args = new Bundle();
        args.putInt(PARAMETRO_TIPO, a_iTipo);
        args.putString(PARAMETRO_DT_NASCIMENTO, a_strDtNascimento);
        args.putInt(PARAMETRO_TEMPORIZADOR, a_iTemporizador);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // The empty onBackPressed stops the back key from closing the dialog in every flow.
        Dialog dialog = new Dialog(getActivity(), getTheme())
        {
            @Override
            public void onBackPressed()
            {

            }
        };

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        getDialog().getWindow().requestFeature(DialogFragment.STYLE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_dialog_validar_biometria, container, false);
        
        final Bundle args = getArguments();
        if (args != null)
        {
            tipo = args.getInt(PARAMETRO_TIPO, TIPO_LOGIN);
            mDtNascimento = args.getString(PARAMETRO_DT_NASCIMENTO);
            timerSegundos = args.getInt(PARAMETRO_TEMPORIZADOR, 0);
        }

        buttonCustom = view.findViewById(R.id.button_vamos_la);
        tvCadastrarDepois = view.findViewById(R.id.tv_cadastrar_depois);
        tvTimer = view.findViewById(R.id.tv_timer);
        mProgressWheel = view.findViewById(R.id.progress_wheel);

        // For login and scheduling, tvCadastrarDepois is hidden when the matching flag from
        // Globals.getConfigServico is true; guide validation always hides it and shows the main
        // button.
        if (tipo == TIPO_LOGIN)
        {
            if (Globals.getConfigServico(2511, "obriga_biometria"))
                tvCadastrarDepois.setVisibility(View.GONE);
            else
                tvCadastrarDepois.setVisibility(View.VISIBLE);
        }
        else if (tipo == TIPO_AGENDAMENTO)
        {
            if (Globals.getConfigServico(2020, "obriga_biometria_agendamento"))
                tvCadastrarDepois.setVisibility(View.GONE);
            else
                tvCadastrarDepois.setVisibility(View.VISIBLE);
        }
        else if (tipo == TIPO_VALIDAR_GUIA)
        {
            buttonCustom.setVisibility(View.VISIBLE);
            tvCadastrarDepois.setVisibility(View.GONE);
        }

        // A countdown applies only when tvCadastrarDepois would be shown: the timer text takes its
        // place until onFinish restores it.
        if (tvCadastrarDepois.getVisibility() == View.VISIBLE && timerSegundos > 0)
        {
            tvCadastrarDepois.setVisibility(View.GONE);
            tvTimer.setVisibility(View.VISIBLE);
            startTimer();
        }

        tvCadastrarDepois.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The global flag is cleared before the caller is notified, and then the dialog
                // closes.
                Globals.exibirDialogValidarBiometria = false;
                iResponse.cadastrarDepois();
                dismiss();
            }
        });

        buttonCustom.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // This does not dismiss; the caller decides what to do and learns whether the
                // countdown had already ended.
                iResponse.cadastrar(finalizouTimer);
            }
        });

        KeyboardHelper.hideKeyboardNew(getActivity());

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        // Only the login flow blocks cancel-on-touch-outside; the other types keep the dialog
        // default.
        if (tipo == TIPO_LOGIN)
            getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        Rect displayRectangle = new Rect();
        Window window = getDialog().getWindow();

        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);

        int width = displayRectangle.width();
        int height = displayRectangle.height();

        // On each resume the window wraps its content and is centered.
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        window.setGravity(Gravity.CENTER);
    }

    public void setCaller(iResponse iResponse)
    {
        this.iResponse = iResponse;
    }

    public void startProgressWheel()
    {
        mProgressWheel.setVisibility(View.VISIBLE);
        mProgressWheel.spin();
    }

    public void stopProgressWheel()
    {
        mProgressWheel.setVisibility(View.GONE);
        mProgressWheel.stopSpinning();
    }

    private void startTimer()
    {
        // The timer ticks every second for timerSegundos * 1000L milliseconds; the long literal
        // makes the product a long, so large second counts do not overflow int.
        countDownTimer = new CountDownTimer(timerSegundos * 1000L, 1000)
        {
            public void onTick(long millisUntilFinished)
            {
                // The remaining time is shown as mm:ss, so 90000 ms becomes 01:30 and 125000 ms
                // becomes 02:05.
                long minutes = (millisUntilFinished / 1000) / 60;
                long seconds = (millisUntilFinished / 1000) % 60;

                tvTimer.setText(String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds));
            }

            public void onFinish()
            {
                tvTimer.setVisibility(View.GONE);
                tvCadastrarDepois.setVisibility(View.VISIBLE);
                finalizouTimer = true;
            }

        }.start();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Cancelling here stops onTick and onFinish from touching views that no longer belong to a
        // live dialog.
        if(countDownTimer != null)
            countDownTimer.cancel();        
    }

    public boolean isDialogShowing()
    {
        // True only while the fragment is attached and its dialog exists and is on screen.
        return isAdded() && getDialog() != null && getDialog().isShowing();
    }

    public interface iResponse
    {
        void cadastrar(boolean a_boFinalizouTimer);
        void cadastrarDepois();
    }
}
