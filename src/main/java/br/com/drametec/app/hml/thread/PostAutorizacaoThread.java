/*
 * Sends an authorization request as a JSON body by HTTP POST on an AsyncTask and reports through
 * IPostAutorizacaoCaller. postAutorizacao builds the JSON from its arguments, the task posts it
 * with HttpHelper.postJSON, and onPostExecute reads the server's "Result". A "Result" of 1 gives
 * postAutorizacaoOK with "Message", 99 gives onSessionExpired, and any other value gives
 * postAutorizacaoError. Network failures surface as the http_error string, and a malformed
 * response surfaces as a cancellation. A non-null mInsertRequestTask drops new calls until the
 * current request finishes.
 */
package br.com.drametec.app.hml.thread;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.helper.HttpHelper;

import org.json.JSONObject;

public class PostAutorizacaoThread {

    private IPostAutorizacaoCaller mCaller = null;
    private PostAutorizacaoTask mInsertRequestTask = null;

	public void postAutorizacao(IPostAutorizacaoCaller caller,
                                String carteira,
                                String cpf,
                                String email,
                                String localInternacao,
                                String crm,
                                String telefone,
                                String unimed,
                                String base64){
        // A call made while a request runs is dropped without any callback.
        if(mInsertRequestTask != null){
            return;
        }

        mCaller = caller;

        JSONObject params = null;

        try {

            // Each argument goes under the key on its line, for example cpf as "hashLogin" and
            // email as "contato"; base64 carries the file content as "fileStr64".
            params = new JSONObject();
            params.put("hashLogin", cpf);
            params.put("carteira", carteira);
            params.put("contato", email);
            params.put("local", localInternacao);
            params.put("crm", crm);
            params.put("nomeMedico", telefone);
            params.put("idTipoRequisicao", unimed);
            params.put("fileStr64", base64);

        } catch (Exception e) {
            e.printStackTrace();
        }

        mInsertRequestTask = new PostAutorizacaoTask();
        mInsertRequestTask.execute(params);
	}	

	private class PostAutorizacaoTask extends AsyncTask<JSONObject, Void, Object[]> {

        @Override
        protected Object[] doInBackground(JSONObject... params) {
            String httpResult = "";
            JSONObject jsonData = params[0];
            JSONObject result = null;
            try{
                String url = "https://api.example/apps-new/Proxy/api/Beneficiario/PostAutorizacao";
                Log.d("POST/Retrofit", "---> LINK " + url);
                HttpHelper httpHelper = new HttpHelper();
                result = httpHelper.postJSON(url, jsonData);
                // null from postJSON means there is no usable response, so the generic error text
                // is set.
                if(result == null) {
                    httpResult = mCaller.getContext().getString(R.string.http_error);
                }
                Log.d("POST/Retrofit", result.toString());
                Log.d("POST/Retrofit", "<--- END LINK " + url);
            }catch(Exception e){
                e.printStackTrace();
                httpResult = mCaller.getContext().getString(R.string.http_error);
            }
            // onPostExecute reads index 0 as the error String and index 1 as the server's
            // JSONObject.
            return new Object[]{httpResult, result};
        }
        @Override
		protected void onPostExecute(Object[] resultado) {
            mInsertRequestTask = null;
            try {
                String httpResult = (String) resultado[0];
                JSONObject result = (JSONObject) resultado[1];
                // A missing "Result" or "Message" key throws here and is reported as a
                // cancellation by the catch below.
                if(TextUtils.isEmpty(httpResult)) {
                    if (result.getInt("Result") == 1) {
                        String msg = result.getString("Message");
                        // Only the server's "Message" is passed on; the URL argument is always the
                        // empty string.
                        mCaller.postAutorizacaoOK(msg, "");
                    } else if(result.getInt("Result")== 99){
                        mCaller.onSessionExpired();
                    } else {
                        mCaller.postAutorizacaoError(result.getString("Message"));
                    }
                } else {
                    mCaller.postAutorizacaoError(httpResult);
                }
            }catch(Exception e){
                e.printStackTrace();
                mCaller.postAutorizacaoCanceled();
            }
		}
        @Override
        protected void onCancelled() {
            mInsertRequestTask = null;
            // Reached after cancel on the AsyncTask; clearing the task first lets a new request
            // start.
            mCaller.postAutorizacaoCanceled();
        }
    }
}
