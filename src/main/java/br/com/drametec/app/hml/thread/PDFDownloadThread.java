/*
 * Downloads one PDF at a time into a file named termoAceite.pdf using HttpHelper.getPDFFileUrl on
 * an AsyncTask, and reports through IPDFDownloadCaller. The background step returns the error
 * text, empty on success, and the file path. onPostExecute then calls pdfDownloadOK with the path
 * or pdfDownloadError with the text. cancel() leads to pdfDownloadCanceled through onCancelled.
 */
package br.com.drametec.app.hml.thread;

import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.helper.FileHelper;
import br.com.drametec.app.hml.helper.HttpHelper;

import java.io.File;
import java.io.IOException;

public class PDFDownloadThread {

    private IPDFDownloadCaller mCaller = null;
    private PDFDownloadTask mTask = null;
    private String mUrl;

	public void cancel(){
		if(mTask != null){
			// With true the worker thread may be interrupted; onCancelled then runs instead of
			// onPostExecute and clears mTask.
			mTask.cancel(true);
		}
	}	

	public void pdfDownload(String url, IPDFDownloadCaller caller){
        // A call made while a download runs is dropped without any callback.
        if(mTask != null){
            return;
        }
        mCaller = caller;
        mUrl = url;
        mTask = new PDFDownloadTask();
        mTask.execute(url);
    }

	private class PDFDownloadTask extends AsyncTask<String, Void, Object[]> {
        @Override
        protected Object[] doInBackground(String... params) {
            String httpResult = "";
            String savedTo = "";
            try{
                String urls = params[0];
                File pdfFile = createFilePdf();
                savedTo = pdfFile.getAbsolutePath();
                HttpHelper httpHelper = new HttpHelper();
                // An empty string back from getPDFFileUrl is read as success in onPostExecute.
                httpResult = httpHelper.getPDFFileUrl(mCaller.getContext(), urls, pdfFile);
            }catch(Exception e){
                e.printStackTrace();
                httpResult = mCaller.getContext().getString(R.string.http_error);
            }
            return new Object[]{httpResult, savedTo};
        }

        @Override
		protected void onPostExecute(Object[] resultado) {

            mTask = null;

            try {
                String httpResult = (String)resultado[0];
                String savedTo = (String)resultado[1];
                if(TextUtils.isEmpty(httpResult)) {
                    mCaller.pdfDownloadOK(savedTo);
                } else {
                    mCaller.pdfDownloadError(httpResult);
                }
            }catch(Exception e){
                // A bad cast of the result array ends as a cancellation.
                e.printStackTrace();
                mCaller.pdfDownloadCanceled();
            }
		}
        @Override
        protected void onCancelled() {
            mTask = null;
            mCaller.pdfDownloadCanceled();
        }

        /**
         * Every download uses the same file name, so each call deletes the previous PDF first.
         * When FileHelper gives no path, the file goes to the external storage root. A failed
         * createNewFile is only printed, and the File is still returned.
         */
        private File createFilePdf(){

            String mFileNamePDF = FileHelper.getPathTo(mCaller.getActivity(), "termoAceite.pdf");

            if (mFileNamePDF == null) {
                mFileNamePDF = Environment.getExternalStorageDirectory()
                        .toString() + "/termoAceite.pdf";
            }

            File mFile = new File(mFileNamePDF);

            if(mFile.exists()) {
                mFile.delete();
            }

            try {
                mFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return mFile;
        }
    }
}
