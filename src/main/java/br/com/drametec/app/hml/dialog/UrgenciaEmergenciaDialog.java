/*
 * Shows a static urgency and emergency layout in a rounded dialog that closes when the user taps
 * outside it. onViewCreated sets the touch-outside cancel flag and the rounded background, and
 * onResume sizes the window on every resume.
 */
package br.com.drametec.app.hml.dialog;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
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

public class UrgenciaEmergenciaDialog extends DialogFragment
{
    public static UrgenciaEmergenciaDialog newInstance()
    {
        return new UrgenciaEmergenciaDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        getDialog().getWindow().requestFeature(DialogFragment.STYLE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_urgencia_emergencia, container, false);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        getDialog().setCanceledOnTouchOutside(true);
        // The rounded drawable replaces the default window background, so the layout's corners
        // show.
        getDialog().getWindow().setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.shape_round_corners));
    }

    @Override
    public void onResume()
    {
        super.onResume();
        Rect displayRectangle = new Rect();
        Window window = getDialog().getWindow();

        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        // The width is 80% of the visible frame, so a 1080-pixel-wide frame gives an 864-pixel
        // dialog; the height follows the content.
        window.setLayout((int) (displayRectangle.width() * 0.8f), ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
    }
}
