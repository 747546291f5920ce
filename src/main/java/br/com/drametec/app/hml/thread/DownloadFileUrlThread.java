/*
 * Runs one download at a time on an AsyncTask and reports through IDownloadFileUrlCaller, passing
 * back the caller's fileTag in each callback. URLs containing ".pdf", or any URL when direto is
 * set, are saved straight to the target path. Other URLs are fetched as JSON whose "Data" holds a
 * base64 file that FileHelper writes out. The background step returns an error string, the JSON
 * and the path, and onPostExecute on the UI thread turns them into OK, NOK or canceled. A non-null
 * mTask marks a download in progress; onPostExecute and onCancelled both clear it.
 */
package br.com.drametec.app.hml.thread;

import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.helper.FileHelper;
import br.com.drametec.app.hml.helper.HttpHelper;
import br.com.drametec.app.hml.helper.JsonHelper;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadFileUrlThread {

    private IDownloadFileUrlCaller mCaller = null;
    private DownloadFileUrlTask mTask = null;
    /**
     * When true, every URL is saved as a raw file and the JSON path is skipped.
     */
    private boolean mDireto;

    /**
     * Passed back unchanged in each callback, so one caller can tell several downloads apart.
     */
    private int mFileTag = 0;

    public void downloadFileUrl(IDownloadFileUrlCaller caller, String url, String toFile, int fileTag, boolean direto){
        // A call made while a task runs is dropped; its caller, URL and tag are not kept.
        if(mTask != null){
            return;
        }
        mDireto = direto;
        mCaller = caller;
        mFileTag = fileTag;
        mTask = new DownloadFileUrlTask();
        // params[0] is the URL and params[1] the path to save to.
        mTask.execute(url, toFile);
    }

	private class DownloadFileUrlTask extends AsyncTask<String, Void, Object[]> {
        @Override
        protected Object[] doInBackground(String... params) {
            boolean isConectado = false;
            String httpResult = "";
            String urls = params[0];
            JSONObject result = null;
            String saveTo = params[1];
            try{
                HttpHelper httpHelper = new HttpHelper();
                // ".pdf" anywhere in the URL, for example in a query string, also selects the raw
                // download.
                if(urls.contains(".pdf") || mDireto) {
                    Log.d("PDF/Retrofit", "---> LINK " + urls);
                    isConectado = HttpHelper.downloadFile(urls, saveTo);
                    Log.d("PDF/Retrofit", "<--- END LINK " + urls);
                } else {
                    Log.d("PDF/Retrofit", "---> HTTP GET " + urls);
                    result = httpHelper.getJsonUrl(urls);
                    if(result != null) {
                        isConectado = true;
                    }
                    Log.d("PDF/Retrofit", "<--- END HTTP GET " + urls);
                }
                // An empty httpResult means success; any non-empty value is error text meant for
                // the caller.
                if(!isConectado) {
                    httpResult = mCaller.getContext().getString(R.string.http_error);
                }
            }catch(Exception e){
                e.printStackTrace();
                httpResult = mCaller.getContext().getString(R.string.http_error);
            }
            Log.d("PDF/Retrofit", result != null ? result.toString() : httpResult);
            // Order matters: onPostExecute reads index 0 as the error String, 1 as the JSONObject
            // and 2 as the path.
            return new Object[]{httpResult, result, saveTo};
        }		

        @Override
		protected void onPostExecute(Object[] resultado) {

            mTask = null;
            try {
                String httpResult = (String) resultado[0];
                JSONObject result = (JSONObject) resultado[1];
                String savedTo = (String) resultado[2];
                if(TextUtils.isEmpty(httpResult)) {
                    try {
                        if(result != null) {
                            // jsonParser picks OK or NOK itself from the server's "Result" code.
                            jsonParser(result);
                        } else {
                            mCaller.downloadFileUrlOK(savedTo, mFileTag);
                        }
                    } catch (Exception e) {
                        // Any exception from jsonParser is reported as success with the saved
                        // path.
                        mCaller.downloadFileUrlOK(savedTo, mFileTag);
                    }
                } else {
                    mCaller.downloadFileUrlNOK(httpResult, mFileTag);
                }
            }catch(Exception e){
                // A bad cast of the result array ends as a cancellation.
                e.printStackTrace();
                mCaller.downloadFileUrlCanceled(mFileTag);
            }
		}

        @Override
        protected void onCancelled() {
            mTask = null;
            mCaller.downloadFileUrlCanceled(mFileTag);
        }
	}

    /**
     * Maps the server's "Result" code. 0 reports "Mensagem" as an error. 1 saves the base64
     * "file64" of "Data" under the name "nome" via FileHelper and reports the returned file name.
     * Any other code, 99 included, reports "Message" as an error. A missing key or a failed save
     * ends in the generic http_error text.
     */
    private void jsonParser(JSONObject json){

        try{

            if(json.getInt("Result")==0){

                JsonHelper log = new JsonHelper(json);
                String mMessage = log.getString("Mensagem");

                mCaller.downloadFileUrlNOK(mMessage, mFileTag);

            }else if(json.getInt("Result")==1){

                // org.json's getJSONObject throws instead of returning null when "Data" is
                // missing, so that case reaches the catch below.
                JSONObject data =  json.getJSONObject("Data");

                if(data!=null){

                    String mNameFile = getNameFile(data);
                    String mFile64 = file64(data);

                    // The caller's Context must be a ProgressAppCompatActivity; otherwise this
                    // cast throws and the catch reports http_error.
                    String mFileName = FileHelper.salvaArquivoPDF((ProgressAppCompatActivity)mCaller.getContext(), mNameFile, mFile64);

                    mCaller.downloadFileUrlOK(mFileName, mFileTag);

                }else{
                    mCaller.downloadFileUrlNOK(mCaller.getContext().getString(R.string.http_error), mFileTag);
                }
            }else if(json.getInt("Result")== 99){
                mCaller.downloadFileUrlNOK(json.getString("Message"), mFileTag);
            }else{
                mCaller.downloadFileUrlNOK(json.getString("Message"), mFileTag);
            }
        } catch (Exception e) {
            Log.v("PDF/Retrofit", json.toString(), e.getCause());
            mCaller.downloadFileUrlNOK(mCaller.getContext().getString(R.string.http_error), mFileTag);
        }
    }

    /**
     * Writes base64 content to the public "download" directory, or to the external storage root
     * when that is null, first deleting any file of the same name; returns null if writing fails.
     */
    private File saveFile(String file64, String nameFile){

        File mDirectory = Environment.getExternalStoragePublicDirectory("download");

        if (mDirectory == null) {
            mDirectory = Environment.getExternalStorageDirectory();
        }

        String mPathName = mDirectory.getAbsolutePath() + "/" + nameFile;

        File mFile = new File(mPathName);

        if (mFile.exists()) {
            mFile.delete();
        }

        try {
            FileHelper.saveFileBase64(file64, mFile);
        } catch (Exception e) {
            mFile = null;
        }

        return mFile;

    }

    /**
     * Returns the "nome" value through JsonHelper, or null when the item itself is null.
     */
    private String getNameFile(JSONObject item){

        String mResult = null;

        if(item!=null) {
            JsonHelper log = new JsonHelper(item);
            mResult = log.getString("nome");
        }

        return mResult;
    }

    private String file64 (JSONObject item) throws JSONException {

        String mResult = null;

        if(item!=null) {
            JsonHelper log = new JsonHelper(item);
            mResult = log.getString("file64");
        }

        return mResult;
    }
}
