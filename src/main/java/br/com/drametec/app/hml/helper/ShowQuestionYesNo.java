/*
 * Builds and shows a platform AlertDialog that asks a yes/no question, then passes the chosen
 * button to an IShowQuestionYesNoCaller along with the tag and data the caller supplied, so one
 * caller can tell several questions apart. Every constructor funnels into createShowQuestionYesNo.
 * Only the constructor that takes a title sets it before that call, so the others build a dialog
 * with a null title. The v flag chooses between the builder's plain message and a centered, padded
 * TextView.
 */
package br.com.drametec.app.hml.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import br.com.drametec.app.hml.R;

public class ShowQuestionYesNo
{
  /**
   * Set on each build and read by both button listeners through the private forwarding methods.
   */
  private IShowQuestionYesNoCaller caller;
  private String title;
  
  public ShowQuestionYesNo(Context context, String message, int tag, Object data, IShowQuestionYesNoCaller caller)
  {
    // Button labels default to the sim and nao string resources; the other constructors take
    // explicit labels.
    createShowQuestionYesNo(context, message, tag, data, caller, context.getString(R.string.sim), context.getString(R.string.nao), false);
  }
  
  public ShowQuestionYesNo(Context context, String message, int tag, Object data, IShowQuestionYesNoCaller caller, String textYes, String textNo)
  {
    createShowQuestionYesNo(context, message, tag, data, caller, textYes, textNo, false);
  }
  
  public ShowQuestionYesNo(Context context, String message, int tag, Object data, IShowQuestionYesNoCaller caller, String textYes, String textNo, boolean v)
  {
    createShowQuestionYesNo(context, message, tag, data, caller, textYes, textNo, v);
  }
  
  public ShowQuestionYesNo(Context context, String title, String textYes, String textNo, String message, IShowQuestionYesNoCaller caller, int tag, Object data)
  {
    // Must be assigned before createShowQuestionYesNo, because the builder reads title there;
    // assigning it afterwards would leave the dialog untitled.
    this.title = title;
    createShowQuestionYesNo(context, message, tag, data, caller, textYes, textNo, false);
  }
  
  public ShowQuestionYesNo(Context context, String message, String textYes, String textNo, int tag, Object data, IShowQuestionYesNoCaller caller)
  {
    createShowQuestionYesNo(context, message, tag, data, caller, textYes, textNo, false);
  }
  
  private void createShowQuestionYesNo(Context context, String message, final int tag, final Object data, IShowQuestionYesNoCaller caller, String textYes, String textNo, boolean v)
  {
    this.caller = caller;
    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
    builder.setTitle(this.title);
    // With v false the text goes in as the standard dialog message; with v true it goes into a
    // custom TextView.
    if (!v)
    {
      builder.setMessage(message);
    }
    else
    {
      TextView textView = new TextView(context);
      textView.setText(message);
      // Gravity value 1 is Gravity.CENTER_HORIZONTAL.
      textView.setGravity(1);
      textView.setPadding(30, 30, 30, 30);
      // Unit 0 is TypedValue.COMPLEX_UNIT_PX. getDimension already returns pixels, so passing
      // pixels stops the size from being scaled a second time.
      textView.setTextSize(0, context.getResources().getDimension(R.dimen.text_size_titulo));
      builder.setView(textView);
    }
    // Only the two buttons report back. Closing the dialog with back or an outside tap calls
    // neither method, because no cancel listener is set.
    builder.setPositiveButton(textYes, new DialogInterface.OnClickListener()
    {
      @Override
      public void onClick(DialogInterface dialog, int which)
      {
        onShowQuestionYes(tag, data);
      }
    });
    builder.setNegativeButton(textNo, new DialogInterface.OnClickListener()
    {
      @Override
      public void onClick(DialogInterface dialog, int which)
      {
        onShowQuestionNo(tag, data);
      }
    });
    // show() creates and displays the dialog without keeping a reference, so this object cannot
    // dismiss it later.
    builder.show();
  }
  
  private void onShowQuestionYes(int tag, Object data)
  {
    this.caller.onShowQuestionYes(tag, data);
  }
  
  private void onShowQuestionNo(int tag, Object data)
  {
    this.caller.onShowQuestionNo(tag, data);
  }
}
