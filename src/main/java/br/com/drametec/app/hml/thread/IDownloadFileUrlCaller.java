/*
 * Callbacks for DownloadFileUrlThread: saved path, error text or cancellation, each with fileTag,
 * plus a Context.
 */
package br.com.drametec.app.hml.thread;

import android.content.Context;

public interface IDownloadFileUrlCaller {
    public void downloadFileUrlOK(String result, int fileTag);
	public void downloadFileUrlNOK(String result, int fileTag);
	public void downloadFileUrlCanceled(int fileTag);
	public Context getContext();
}
