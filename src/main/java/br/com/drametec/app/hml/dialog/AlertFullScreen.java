package br.com.drametec.app.hml.dialog;

import android.app.Dialog;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;

/**
 * Full-screen notice from the server (e.g. a required app update): picture, title, message (HTML
 * allowed) and one button. The button reports the request code and the data given here to the
 * caller. A blocking notice can be left only through that button and stays open after it; any
 * other one also closes with the close icon or Back, and closes after the button. Building an
 * instance shows it.
 */
public class AlertFullScreen {

    private Dialog mAlertDialog;

    public AlertFullScreen(ProgressAppCompatActivity activity, String titulo, String mensagem, String textoOk, int imagem,
                           final int requestCode, final Object data, final boolean bloqueante, final IAlertFullScreenCaller caller) {

        mAlertDialog = new Dialog(activity, android.R.style.Theme_Light_NoTitleBar);
        mAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mAlertDialog.setContentView(R.layout.alert_full_screen);
        mAlertDialog.setCancelable(!bloqueante);

        // The server sends 0 for a notice without picture.
        ((ImageView) mAlertDialog.findViewById(R.id.iv_imagem)).setVisibility(imagem > 0 ? View.VISIBLE : View.GONE);

        TextView tvTitulo = (TextView) mAlertDialog.findViewById(R.id.tv_titulo);
        tvTitulo.setText(titulo);
        tvTitulo.setVisibility(TextUtils.isEmpty(titulo) ? View.GONE : View.VISIBLE);

        if (!TextUtils.isEmpty(mensagem)) {
            ((TextView) mAlertDialog.findViewById(R.id.tv_mensagem)).setText(Html.fromHtml(mensagem));
        }

        Button btnOk = (Button) mAlertDialog.findViewById(R.id.btn_ok);
        if (!TextUtils.isEmpty(textoOk)) {
            btnOk.setText(textoOk);
        }
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!bloqueante) {
                    mAlertDialog.dismiss();
                }
                if (caller != null) {
                    caller.onDialogSuccessMessage(requestCode, data);
                }
            }
        });

        ImageView ivFechar = (ImageView) mAlertDialog.findViewById(R.id.iv_fechar);
        ivFechar.setVisibility(bloqueante ? View.GONE : View.VISIBLE);
        ivFechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAlertDialog.dismiss();
            }
        });

        mAlertDialog.show();
    }

    public void dismiss() {
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
        }
    }

    public interface IAlertFullScreenCaller {
        void onDialogSuccessMessage(int requestCode, Object data);
    }
}
