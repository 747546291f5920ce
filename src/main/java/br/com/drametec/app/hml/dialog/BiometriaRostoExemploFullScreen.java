package br.com.drametec.app.hml.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

import br.com.drametec.app.hml.R;

/**
 * Full-screen example of a good face photo (framing, light, no glasses or hat), shown over the
 * camera before the face is taken. Building an instance shows it; the button closes it.
 */
public class BiometriaRostoExemploFullScreen {

    private Dialog mAlertDialog;

    public BiometriaRostoExemploFullScreen(Activity activity) {
        mAlertDialog = new Dialog(activity, android.R.style.Theme_Light_NoTitleBar);
        mAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mAlertDialog.setContentView(R.layout.alert_biometria_rosto_exemplo);

        mAlertDialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAlertDialog.dismiss();
            }
        });

        mAlertDialog.show();
    }
}
