package br.com.drametec.app.hml.dialog;

import br.com.drametec.app.hml.adapter.AbstractFiltroAdapterNew;
import br.com.drametec.app.hml.entity.GuiaMedicoEntity;
import br.com.drametec.app.hml.layout.EditTextCustomDropDownNew;

import java.util.List;

/**
 * Picker of a drop-down field of the new dynamic form (FormularioDinamicoNewFragment). mAdapter is
 * an AbstractFiltroAdapterNew; the form hands each pick back through onClick, which reports it to
 * mCaller together with the field the adapter belongs to.
 */
public class AbstractDialogNewFragment extends FiltrosDialogFragment {

    public IAbstractDialogFiltroNewCaller mCaller;

    public void onClick(GuiaMedicoEntity.Data data, String filtro, int tag) {
        if (mCaller != null) {
            mCaller.onClick(((AbstractFiltroAdapterNew) mAdapter).getEditTextCustomDropDownNew(), data, filtro, tag);
        }
    }

    public interface IAbstractDialogFiltroNewCaller {
        void onClick(EditTextCustomDropDownNew view, GuiaMedicoEntity.Data data, String filtro, int tag);
        void onClickList(EditTextCustomDropDownNew view, List<GuiaMedicoEntity.Data> lista, String filtro, int tag);
    }
}
