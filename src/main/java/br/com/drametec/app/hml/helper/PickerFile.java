/*
 * Opens the system document picker from a fragment, then turns the returned content URI into a
 * local path, a display name or a MIME type through FileUtilsHelper, using the context given at
 * construction. The result reaches the fragment's onActivityResult under REQUEST_FILE_PICKER, and
 * its URI is passed to getCurrentFilePath or getCurrentFileName.
 */
package br.com.drametec.app.hml.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.IOException;

public class PickerFile {

	/**
	 * Request code the fragment must match in onActivityResult to recognise the picker's result.
	 */
	public static final int REQUEST_FILE_PICKER = 2;
	private Context mContext;

	public PickerFile(ProgressAppCompatActivity context) {
		mContext = context;
	}
	
	public void pickerFileIntent(Fragment fragment) {
		if (fragment != null) {
			Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("*/*");
			fragment.startActivityForResult(intent, REQUEST_FILE_PICKER);
		}
	}

	public void pickerFileIntent(Fragment fragment, String contentType) {
		if (fragment != null) {
			Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType(contentType);
			fragment.startActivityForResult(intent, REQUEST_FILE_PICKER);
		}
	}

	/**
	 * First tries to copy the URI's content with writeFileContent, and falls back to getPath when
	 * that gives an empty path. Returns null for a null URI, for a URI with an empty path, or when
	 * both attempts give nothing.
	 */
	public String getCurrentFilePath(Uri uri) throws IOException {
		String path = null;
		if (uri != null && mContext != null) {
			String uriPath = uri.getPath();
			if (!TextUtils.isEmpty(uriPath)) {
				new File(uriPath);
				path = FileUtilsHelper.writeFileContent(mContext, uri);
				if (TextUtils.isEmpty(path)) {
					path = FileUtilsHelper.getPath(mContext, uri);
				}
				if (!TextUtils.isEmpty(path)) {
					return path;
				}
			}
		}
		return null;
	}
	
	public String getCurrentFileName(Uri uri) throws IOException {
		String name = null;
		if (uri != null && mContext != null) {
			name = FileUtilsHelper.getNameColumn(mContext, uri);
		}
		return name;
	}

	public String getCurrentFileMimeType(String filePath) throws IOException {
		String mime = null;
		if (!TextUtils.isEmpty(filePath) && mContext != null) {
			mime = FileUtilsHelper.getMimeType(mContext, filePath);
		}
		return mime;
	}

}
