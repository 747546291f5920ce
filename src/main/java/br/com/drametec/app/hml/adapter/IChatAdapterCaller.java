/*
 * Host callbacks: open a conversation by its long id, and supply a Context.
 */
package br.com.drametec.app.hml.adapter;

import android.content.Context;

public interface IChatAdapterCaller {
    public void onPrivateConversation(final long conversationId);
    public Context getContext();
}
