package br.com.drametec.app.hml.helper;

import android.content.Context;

/**
 * Receives the answer given in ShowQuestionYesNo with the tag and data it was opened with.
 */
public interface IShowQuestionYesNoCaller {
    void onShowQuestionYes(int tag, Object data);
    void onShowQuestionNo(int tag, Object data);
    Context getContext();
}
