/*
 * Asks the user to save or skip and reports the choice through the callback set with setCaller: OK
 * passes true and skip passes false, and both then dismiss. With no callback set, either button
 * only dismisses. The dialog has no title, closes on an outside touch, and on every resume is
 * sized to 90% of the visible width with the height its content needs.
 */
package br.com.drametec.app.hml.dialog;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.helper.KeyboardHelper;
import br.com.drametec.app.hml.layout.ButtonCustom;
import br.com.drametec.app.hml.layout.TextViewCustom;

public class SalvarAgendaDialog extends DialogFragment {
    /**
     * Kept only in this field, so a fragment that the system recreates starts with it null until
     * setCaller is called again.
     */
    private iResponse iResponse;
    public static SalvarAgendaDialog newInstance() {
        SalvarAgendaDialog fragment = new SalvarAgendaDialog();

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().setCanceledOnTouchOutside(true);
        // Before the view is built: the dialog takes it as content right after onCreateView.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_dialog_salvar_agenda, container, false);

        TextViewCustom mTvMensagem = (TextViewCustom) view.findViewById(R.id.tv_mensagem);
        ButtonCustom mBtnOk = (ButtonCustom) view.findViewById(R.id.button_ok);
        ButtonCustom mBtnPular = (ButtonCustom) view.findViewById(R.id.button_pular);

        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iResponse != null) {
                    iResponse.resposta(true);
                }
                // The callback runs before dismiss, so the caller gets the answer while the dialog
                // is still showing.
                dismiss();
            }
        });

        mBtnPular.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iResponse != null) {
                    iResponse.resposta(false);
                }
                dismiss();
            }
        });

        KeyboardHelper.hideKeyboardNew(getActivity());

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sets the keyboard mode and the rounded background once the view exists, after the title
        // feature was requested in onCreateView.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        getDialog().getWindow().setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.shape_round_corners));
    }

    @Override
    public void onResume() {
        super.onResume();
        final Rect displayRectangle = new Rect();

        Window window = getDialog().getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);

        // For a visible width of 1000 pixels this gives 900 pixels.
        final int width = (int) (displayRectangle.width() * 0.9f);

        window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Replaces any earlier callback; it has to be set before the user presses a button, or the
     * answer is lost.
     */
    public void setCaller(iResponse iResponse) {
        this.iResponse = iResponse;
    }

    /**
     * Receives true for OK and false for skip.
     */
    public interface iResponse {
        void resposta(boolean salvar);
    }
}
