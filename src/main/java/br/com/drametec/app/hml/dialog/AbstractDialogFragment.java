package br.com.drametec.app.hml.dialog;

import br.com.drametec.app.hml.entity.GuiaMedicoEntity;
import br.com.drametec.app.hml.layout.EditTextCustomDropDown;

import java.util.List;

/**
 * Picker of a drop-down field of the dynamic form (FormularioDinamicoFragment). The form is the
 * adapter's caller and hands each pick back through onClick, which reports it to mCaller together
 * with the field the adapter belongs to.
 */
public class AbstractDialogFragment extends FiltrosDialogFragment {

    public IAbstractDialogFiltroCaller mCaller;

    public void onClick(GuiaMedicoEntity.Data data, String filtro, int tag) {
        if (mCaller != null) {
            mCaller.onClick(mAdapter.getEditTextCustomDropDown(), data, filtro, tag);
        }
    }

    public interface IAbstractDialogFiltroCaller {
        void onClick(EditTextCustomDropDown view, GuiaMedicoEntity.Data data, String filtro, int tag);
        void onClickList(EditTextCustomDropDown view, List<GuiaMedicoEntity.Data> lista, String filtro, int tag);
    }
}
