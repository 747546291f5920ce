/*
 * Shows a yes/no dialog as soon as it is constructed, then reports the answer to an
 * IShowQuestionMessageCaller along with the tag and data passed in. The close icon counts the same
 * as No, and every button dismisses the dialog before its callback runs.
 */
package br.com.drametec.app.hml.helper;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.drametec.app.hml.R;

public class ShowQuestionMessage {

    private int mTag = -1;
    private Object mData = null;
    private IShowQuestionMessageCaller mCaller = null;
	/**
	 * Public so the creator can dismiss or inspect the dialog after construction.
	 */
	public Dialog mAlertDialog;

	public ShowQuestionMessage(Context context, String title, String msg, String questionNo, String questionYes, int tag, Object data, IShowQuestionMessageCaller caller) {
        createWarningMessage(context, title, msg, questionNo, questionYes, tag, data, caller);
	}

	private void createWarningMessage(Context context, String title, String msg, String questionNo, String questionYes, int tag, Object data, IShowQuestionMessageCaller caller) {
        mTag = tag;
        mData = data;
        mCaller = caller;

        // Uses its own layout without a system title bar, so any title shown comes from the
        // layout's text view.
        mAlertDialog = new Dialog(context);
        mAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mAlertDialog.setContentView(R.layout.dialog_question_message);

        // An empty title or message hides its text view instead of leaving a blank line.
        if (!TextUtils.isEmpty(title)) {
        	((TextView) mAlertDialog.findViewById(R.id.tv_title)).setText(title);
        } else {
        	((TextView) mAlertDialog.findViewById(R.id.tv_title)).setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(msg)) {
        	((TextView) mAlertDialog.findViewById(R.id.tv_sub_title)).setText(msg);
        } else {
        	((TextView) mAlertDialog.findViewById(R.id.tv_sub_title)).setVisibility(View.GONE);
        }

        ((ImageView)mAlertDialog.findViewById(R.id.img_close)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAlertDialog.dismiss();
				if (mCaller != null) {
					mCaller.onQuestionNo(mTag, mData);
				}
			}
		});

		Button btnQuestionNo = (Button) mAlertDialog.findViewById(R.id.btn_no);
		// An empty label falls back to the string resources nao and sim for the two buttons.
		if (TextUtils.isEmpty(questionNo)) {
			questionNo = context.getString(R.string.nao);
		}
		btnQuestionNo.setText(questionNo);
		btnQuestionNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAlertDialog.dismiss();
				if (mCaller != null) {
					mCaller.onQuestionNo(mTag, mData);
				}
			}
		});

		Button btnQuestionYes = (Button) mAlertDialog.findViewById(R.id.btn_yes);
		if (TextUtils.isEmpty(questionYes)) {
			questionYes = context.getString(R.string.sim);
		}
		btnQuestionYes.setText(questionYes);
		btnQuestionYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAlertDialog.dismiss();
				if (mCaller != null) {
					mCaller.onQuestionYes(mTag, mData);
				}
			}
		});

		mAlertDialog.show();
	}

	/**
	 * The tag and data come back unchanged, so one caller can tell apart several questions it has
	 * asked.
	 */
	public interface IShowQuestionMessageCaller {
        void onQuestionYes(int tag, Object data);
        void onQuestionNo(int tag, Object data);
	}
}
