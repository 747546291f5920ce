/*
 * Launches the camera app to take a photo into a new file in the app's external Pictures
 * directory. It remembers that file's name and path so the fragment can read, resize or classify
 * the photo when the result arrives. dispatchTakePictureIntent must run first; until it creates a
 * file, the name and path getters return empty strings, getMimeType returns image/jpeg and
 * getFileMimeType returns null. The file reaches the camera as a URI from FileUtilsHelper, and the
 * fragment receives the result under REQUEST_IMAGE_CAPTURE. The state lives in the instance, so
 * the same object must be kept until that result is handled.
 */
package br.com.drametec.app.hml.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TakePicture
{
  /**
   * The request code of the capture, which the fragment's onActivityResult has to check for.
   */
  public static final int REQUEST_IMAGE_CAPTURE = 1;
  private Context mContext;
  private String mCurrentPhotoName;
  private String mCurrentPhotoPath;
  
  public TakePicture(ProgressAppCompatActivity context)
  {
    mContext = context;
  }
  
  public void dispatchTakePictureIntent(Fragment fragment)
  {
    if ((mContext == null) || (fragment == null)) {
      return;
    }
    Intent takePictureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
    // resolveActivity returns null when no app can handle the capture intent; in that case nothing
    // is launched.
    if (takePictureIntent.resolveActivity(mContext.getPackageManager()) != null)
    {
      File photoFile = null;
      try
      {
        photoFile = createImageFile();
      }
      catch (IOException ex) {}
      if (photoFile != null)
      {
        // "output" is the MediaStore.EXTRA_OUTPUT key, which tells the camera app where to write
        // the full-size image.
        takePictureIntent.putExtra("output", FileUtilsHelper.getFileProviderUri(mContext, photoFile));
        fragment.startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
      }
    }
  }
  
  private File createImageFile()
    throws IOException
  {
    if (mContext != null)
    {
      String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
      String imageFileName = "JPEG_" + timeStamp + "_";
      File storageDirImage = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
      // createTempFile inserts generated characters between prefix and suffix. The real file is
      // therefore "JPEG_<timestamp>_<generated>.jpg", while the name recorded below is the prefix
      // plus ".jpg"; only mCurrentPhotoPath points at the actual file.
      File image = File.createTempFile(imageFileName, ".jpg", storageDirImage);
      mCurrentPhotoName = (imageFileName + ".jpg");
      mCurrentPhotoPath = image.getAbsolutePath();
      
      return image;
    }
    return null;
  }
  
  public String getCurrentPhotoName()
  {
    if (!TextUtils.isEmpty(mCurrentPhotoName)) {
      return mCurrentPhotoName;
    }
    return "";
  }
  
  public String getCurrentPhotoPath()
  {
    if (!TextUtils.isEmpty(mCurrentPhotoPath)) {
      return mCurrentPhotoPath;
    }
    return "";
  }
  
  public String getMimeType()
  {
    if ((mContext != null) && (!TextUtils.isEmpty(mCurrentPhotoPath))) {
      return FileUtilsHelper.getMimeType(mContext, mCurrentPhotoPath);
    }
    return "image/jpeg";
  }
  
  public void resizeImage()
  {
    if (!TextUtils.isEmpty(mCurrentPhotoPath)) {
      FileHelper.resizeImage(mCurrentPhotoPath, 2048);
    }
  }
  
  /**
   * Picks the MIME type by substring tests on the upper-cased recorded name, in the order
   * JPEG/JPG, PNG, GIF, BMP. Because names built here start with "JPEG_", this yields image/jpeg
   * once a file has been created, and null before.
   */
  public String getFileMimeType()
  {
    if (!TextUtils.isEmpty(mCurrentPhotoName))
    {
      String mime = null;
      String extensaoUpper = mCurrentPhotoName.toUpperCase();
      if ((extensaoUpper.toUpperCase().contains("JPEG")) || (extensaoUpper.toUpperCase().contains("JPG"))) {
        mime = "image/jpeg";
      } else if (extensaoUpper.toUpperCase().contains("PNG")) {
        mime = "image/png";
      } else if (extensaoUpper.toUpperCase().contains("GIF")) {
        mime = "image/gif";
      } else if (extensaoUpper.toUpperCase().contains("BMP")) {
        mime = "image/bmp";
      }
      return mime;
    }
    return null;
  }
}
