package br.com.drametec.app.hml.layout;

import android.content.Context;

import br.com.drametec.app.hml.entity.FormularioDinamicoEntity;

/**
 * The attachment field of the older form screen (FormularioDinamicoFragment); it works as
 * AnexoCustomAtualizacaoNew.
 */
public class AnexoCustomAtualizacao extends AnexoCustomAtualizacaoNew {

    // region Constructor
    public AnexoCustomAtualizacao(Context context, int indice, int cont, FormularioDinamicoEntity.Data.attrs attrs,
                                  IAnexoCustomAtualizacaoCaller caller) {
        super(context, indice, cont, attrs, caller);
    }
    // endregion Constructor
}
