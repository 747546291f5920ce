/*
 * Reuses the base adapter's list, filter and single or multiple choice, but hands a null caller to
 * the base, so its own notificaClick and notificaClickList never reach a base caller. Both are
 * overridden to send the same item or list, the typed filter text and the tag to mCallerNew
 * instead.
 */
package br.com.drametec.app.hml.adapter;

import android.content.Context;

import br.com.drametec.app.hml.entity.GuiaMedicoEntity;
import br.com.drametec.app.hml.layout.EditTextCustomDropDownNew;

import java.util.List;

/**
 * AbstractFiltroAdapter for the new dynamic form (AbstractDialogNewFragment): same list, filter and
 * picks, reported to an IAbstractFiltroNewCaller, with the form field it fills
 * (getEditTextCustomDropDownNew).
 */
public class AbstractFiltroAdapterNew extends AbstractFiltroAdapter {

    private IAbstractFiltroNewCaller mCallerNew;
    private EditTextCustomDropDownNew mEditTextCustomDropDownNew;

    public AbstractFiltroAdapterNew(Context context, List<GuiaMedicoEntity.Data> data, int tag, String titulo, EditTextCustomDropDownNew view, IAbstractFiltroNewCaller caller) {
        super(context, data, tag, titulo, (IAbstractFiltroCaller) null);
        mEditTextCustomDropDownNew = view;
        mCallerNew = caller;
    }

    public EditTextCustomDropDownNew getEditTextCustomDropDownNew() {
        return mEditTextCustomDropDownNew;
    }

    @Override
    protected void notificaClick(GuiaMedicoEntity.Data item) {
        // With a null mCallerNew a pick still sets the base's mSelecionado but reports nothing.
        if (mCallerNew != null) mCallerNew.onClick(item, mFiltro, mTag);
    }

    @Override
    protected void notificaClickList(List<GuiaMedicoEntity.Data> lista) {
        if (mCallerNew != null) mCallerNew.onClickList(lista, mFiltro, mTag);
    }
}
