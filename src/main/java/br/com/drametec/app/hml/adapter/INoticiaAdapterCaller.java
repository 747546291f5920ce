/*
 * Callbacks for news items: a link string; like, comment and item actions on a NoticiaEntity.Data
 * record; and getContext for a Context.
 */
package br.com.drametec.app.hml.adapter;

import android.content.Context;

import br.com.drametec.app.hml.entity.NoticiaEntity;

public interface INoticiaAdapterCaller {
    void onClickLink(String link);
    void onClickCurtir(final NoticiaEntity.Data data);
    void onClickComentar(final NoticiaEntity.Data data);
    void onClickNoticia(final NoticiaEntity.Data data);
    Context getContext();
}
