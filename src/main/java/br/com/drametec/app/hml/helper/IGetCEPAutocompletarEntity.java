package br.com.drametec.app.hml.helper;

import br.com.drametec.app.hml.entity.CEPAutocompletarEntity;

/**
 * Receives the address found for a CEP (null when none was found), or the user's "don't know
 * my CEP" tap.
 */
public interface IGetCEPAutocompletarEntity {
    void onGetCEPEntity(CEPAutocompletarEntity cepEntity);
    void onClickNaoSabeCEP();
}
