/*
 * Shows a custom warning dialog built from the dialog_warning layout, with an optional title,
 * icon, HTML-capable message, OK label and copy/share icons. It reports user actions to an
 * optional IShowWarningMessageCaller together with a tag and data. Every constructor routes into
 * createWarningMessage, filling defaults: tag -1, icon 0, null caller and data, and no copy or
 * share. The tag, data and caller are kept in fields that the click listeners read when they fire.
 * OK and cancel both report onShowWarningMessage, so the caller gets the same callback however the
 * dialog closes, while copy and share leave it open.
 */
package br.com.drametec.app.hml.helper;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.layout.ButtonCustom;

public class ShowWarningMessage
{
  /**
   * Public so callers can dismiss or inspect the dialog after the constructor has shown it.
   */
  public Dialog mAlertDialog;
  private int mTag = -1;
  private Object mData = null;
  private IShowWarningMessageCaller mCaller = null;
  
  public ShowWarningMessage(Context context, String message)
  {
    createWarningMessage(context, null, null, 0, message, null, -1, null, false, false);
  }
  
  public ShowWarningMessage(Context context, String message, int tag, IShowWarningMessageCaller caller)
  {
    createWarningMessage(context, null, null, 0, message, caller, tag, null, false, false);
  }
  
  public ShowWarningMessage(Context context, String message, int tag, String textOK, IShowWarningMessageCaller caller)
  {
    createWarningMessage(context, null, textOK, 0, message, caller, tag, null, false, false);
  }
  
  public ShowWarningMessage(Context context, String title, String message)
  {
    createWarningMessage(context, title, null, 0, message, null, -1, null, false, false);
  }
  
  public ShowWarningMessage(Context context, String title, String message, int tag, IShowWarningMessageCaller caller, Object data, boolean showCopy, boolean showShare)
  {
    createWarningMessage(context, title, null, 0, message, caller, tag, data, showCopy, showShare);
  }
  
  public ShowWarningMessage(Context context, String title, String textOK, int icon, String message)
  {
    createWarningMessage(context, title, textOK, icon, message, null, -1, null, false, false);
  }
  
  public ShowWarningMessage(Context context, String title, String textOK, int icon, String message, IShowWarningMessageCaller caller, int tag, Object data)
  {
    createWarningMessage(context, title, textOK, icon, message, caller, tag, data, false, false);
  }
  
  public ShowWarningMessage(Context context, String title, String textOK, int icon, String message, IShowWarningMessageCaller caller, int tag, Object data, boolean showCopy, boolean showShare)
  {
    createWarningMessage(context, title, textOK, icon, message, caller, tag, data, showCopy, showShare);
  }
  
  private void createWarningMessage(Context context, String title, String textOK, int icon, String message, IShowWarningMessageCaller caller, int tag, Object data, boolean showCopy, boolean showShare)
  {
    mTag = tag;
    mData = data;
    mCaller = caller;
    
    mAlertDialog = new Dialog(context);
    // Feature 1 is Window.FEATURE_NO_TITLE. Android requires it to be requested before
    // setContentView, so these two lines cannot be swapped.
    mAlertDialog.requestWindowFeature(1);
    mAlertDialog.setContentView(R.layout.dialog_warning);
    // A null label keeps whatever text the layout defines for the OK button.
    if (textOK != null) {
      ((ButtonCustom)mAlertDialog.findViewById(R.id.warning_ok)).setText(textOK);
    }
    // A positive icon is treated as a drawable resource id. Otherwise the icon is hidden with
    // visibility 8 (View.GONE).
    if (icon > 0) {
      ((ImageView)mAlertDialog.findViewById(R.id.warning_icon)).setImageResource(icon);
    } else {
      ((ImageView)mAlertDialog.findViewById(R.id.warning_icon)).setVisibility(8);
    }
    if (!TextUtils.isEmpty(title)) {
      ((TextView)mAlertDialog.findViewById(R.id.warning_title)).setText(title);
    } else {
      ((TextView)mAlertDialog.findViewById(R.id.warning_title)).setVisibility(8);
    }
    // The whole title row is removed only when icon is exactly 0 and the title is empty; otherwise
    // the row stays visible even if one of its children is hidden.
    if ((icon == 0) && (TextUtils.isEmpty(title))) {
      ((LinearLayout)mAlertDialog.findViewById(R.id.warning_container_title)).setVisibility(8);
    }
    // An empty or null message leaves the layout's own text in place.
    if (!TextUtils.isEmpty(message))
    {
      TextView textView = (TextView)mAlertDialog.findViewById(R.id.warning_message);
      // Text containing both '<' and '>' is rendered as HTML, so "<b>Aviso</b>" shows in bold.
      // Text such as "a < b" has no '>' and is shown literally.
      if ((message.contains("<")) && (message.contains(">"))) {
        textView.setText(Html.fromHtml(message));
      } else {
        textView.setText(message);
      }
    }
    ImageView imageViewCopy = (ImageView)mAlertDialog.findViewById(R.id.warning_copy);
    // The copy icon is tinted black; SRC_IN keeps the icon's shape and replaces its colour.
    imageViewCopy.setColorFilter(ContextCompat.getColor(context, android.R.color.black), PorterDuff.Mode.SRC_IN);
    // 0 is View.VISIBLE and 8 is View.GONE.
    imageViewCopy.setVisibility(showCopy ? 0 : 8);
    imageViewCopy.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // Every listener checks for a null caller, because the shorter constructors pass none.
        if (mCaller != null) {
          mCaller.onShowWarningCopy(mTag, mData);
        }
      }
    });
    
    ImageView imageViewShare = (ImageView)mAlertDialog.findViewById(R.id.warning_share);
    imageViewShare.setVisibility(showShare ? 0 : 8);
    imageViewShare.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        if (mCaller != null) {
          mCaller.onShowWarningShare(mTag, mData);
        }
      }
    });
    
    // Back press or an outside tap cancels the dialog, and this reports the same callback as OK.
    mAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
    {
      @Override
      public void onCancel(DialogInterface dialog)
      {
        if (mCaller != null) {
          mCaller.onShowWarningMessage(mTag, mData);
        }
      }
    });
    
    ((Button)mAlertDialog.findViewById(R.id.warning_ok)).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // Dismissing first means the dialog is already closed when the caller reacts. dismiss()
        // does not fire the cancel listener, so the callback is not sent twice.
        mAlertDialog.dismiss();
        if (mCaller != null) {
          mCaller.onShowWarningMessage(mTag, mData);
        }
      }
    });
    
    mAlertDialog.show();
  }
}
