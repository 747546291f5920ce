/*
 * Shows a fixed acceptance dialog that uses no arguments or configured text. Checking the checkbox
 * shows the send button and unchecking removes it, and taps on the button and on the message are
 * forwarded through iResponse. The owner can show and hide a progress wheel with
 * startProgressWheel and stopProgressWheel. These use the view found in onCreateView, so they work
 * only after the view is created. Back and outside touches do not close the dialog, and the
 * interface has no close callback, so dismissing it is left to the caller.
 */
package br.com.drametec.app.hml.dialog;

import android.app.Dialog;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;

import androidx.fragment.app.DialogFragment;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.helper.KeyboardHelper;
import br.com.drametec.app.hml.layout.ButtonCustom;
import br.com.drametec.app.hml.layout.CheckButtonCustom;
import br.com.drametec.app.hml.layout.ProgressWheel;

public class TermoRESDialog extends DialogFragment {
    private ButtonCustom buttonCustom;
    private ProgressWheel mProgressWheel;
    private iResponse iResponse;

    public static TermoRESDialog newInstance() {
        TermoRESDialog termoDialog = new TermoRESDialog();

        Bundle bundle = new Bundle();
        // The arguments bundle is left empty, and nothing is read from it later.
        termoDialog.setArguments(bundle);

        return termoDialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog d = new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                // null,Do nothing
            }
        };
        // request a window without the title (before the fragment sets the view as its content)
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return d;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_termo_res, container, false);

        buttonCustom = (ButtonCustom) view.findViewById(R.id.button_vamos_la);
        mProgressWheel = (ProgressWheel) view.findViewById(R.id.progress_wheel);

        CheckButtonCustom checkButtonCustom = (CheckButtonCustom) view.findViewById(R.id.checked_termo);
        checkButtonCustom.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // GONE removes the button from the layout, unlike the INVISIBLE used in
                // TermoDialog, so the wrapped dialog can shrink when the box is unchecked.
                if(b){
                    buttonCustom.setVisibility(View.VISIBLE);
                }
                else{
                    buttonCustom.setVisibility(View.GONE);
                }
            }
        });

        buttonCustom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iResponse.vamosLa();
            }
        });

        view.findViewById(R.id.tv_mensagem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iResponse.verPolitica();
            }
        });


        getArguments();

        KeyboardHelper.hideKeyboardNew(getActivity());

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        Rect displayRectangle = new Rect();
        Window window = getDialog().getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        int width = displayRectangle.width();
        int height = displayRectangle.height();
        // Wraps the window to its content and centers it each time the fragment resumes.
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
    }

    public void setCaller(iResponse caller) {
        iResponse = caller;
    }

    public interface iResponse {
        void vamosLa();
        void verPolitica();
    }

    /**
     * Makes the wheel visible before spinning it. This needs onCreateView to have run, because
     * mProgressWheel is assigned there.
     */
    public void startProgressWheel() {
        mProgressWheel.setVisibility(View.VISIBLE);
        mProgressWheel.spin();
    }

    /**
     * Reverses startProgressWheel: hides the wheel, then stops its spin.
     */
    public void stopProgressWheel() {

        mProgressWheel.setVisibility(View.GONE);
        mProgressWheel.stopSpinning();
    }
}
