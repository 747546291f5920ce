/*
 * Shows a fixed, title-less information layout in a rounded dialog that closes when the user
 * touches outside it, sized on every resume to 80% of the visible screen width and to its
 * content's height, and centered.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import br.com.drametec.app.hml.R;

public class RecursoProprioUnimedDialog extends DialogFragment {

    public static RecursoProprioUnimedDialog newInstance() {
        return new RecursoProprioUnimedDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The title feature has to be requested before any content is set, which is why this
        // happens here rather than after inflation.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_recusro_proprio_unimed, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Asks for the soft keyboard to be shown when the dialog window takes focus.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().getWindow().setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.shape_round_corners));
    }

    @Override
    public void onResume() {
        super.onResume();
        final Rect displayRectangle = new Rect();

        Window window = getDialog().getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);

        // For a visible frame 1080 pixels wide this gives 864 pixels; the height used below comes
        // from the content.
        final int width = (int) (displayRectangle.width() * 0.8f);
        final int height = displayRectangle.height();

        window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
    }
}
