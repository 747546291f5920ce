package br.com.drametec.app.hml.thread;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import org.json.JSONObject;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.helper.FileHelper;
import br.com.drametec.app.hml.helper.HttpHelper;

/**
 * Fetches a duplicate boleto, one request at a time: the JSON reply's Data (nome, file64) is saved
 * as a PDF and its path reported to the caller.
 */
public class SegundaViaBoletoThread {

    private ISegundaViaBoletoCaller mCaller = null;
    private SegundaViaBoletoTask mTask = null;

    /**
     * After cancel, onCancelled reports segundaViaBoletoCanceled instead of onPostExecute running.
     */
    public void cancel() {
        if (mTask != null) {
            mTask.cancel(true);
        }
    }

    public void segundaViaBoleto(String url, ISegundaViaBoletoCaller caller) {
        if (mTask != null) {
            return;
        }
        mCaller = caller;
        mTask = new SegundaViaBoletoTask();
        mTask.execute(url);
    }

    private class SegundaViaBoletoTask extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... params) {
            return new HttpHelper().getJsonUrl(params[0]);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            // Cleared before any callback, so a callback may start a new request.
            mTask = null;
            if (result == null) {
                mCaller.segundaViaBoletoError(mCaller.getContext().getString(R.string.http_error));
                return;
            }
            int codigo = result.optInt("Result");
            JSONObject data = result.optJSONObject("Data");
            if (codigo == 1 && data != null) {
                String path = FileHelper.salvaArquivoPDF((Activity) mCaller.getContext(), data.optString("nome"), data.optString("file64"));
                if (!TextUtils.isEmpty(path)) {
                    mCaller.segundaViaBoletoOK(path);
                } else {
                    mCaller.segundaViaBoletoError(mCaller.getContext().getString(R.string.falha_ao_salvar_aquivo));
                }
            } else if (codigo == 99) {
                mCaller.onSessionExpired();
            } else {
                mCaller.segundaViaBoletoError(result.optString("Message"));
            }
        }

        @Override
        protected void onCancelled() {
            mTask = null;
            mCaller.segundaViaBoletoCanceled();
        }
    }
}
