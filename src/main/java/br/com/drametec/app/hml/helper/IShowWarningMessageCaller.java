package br.com.drametec.app.hml.helper;

/**
 * Receives the button pressed in ShowWarningMessage (ok, copy or share) with its tag and data.
 */
public interface IShowWarningMessageCaller {
    void onShowWarningMessage(int tag, Object data);
    void onShowWarningCopy(int tag, Object data);
    void onShowWarningShare(int tag, Object data);
}
