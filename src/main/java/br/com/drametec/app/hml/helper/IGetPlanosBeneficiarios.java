package br.com.drametec.app.hml.helper;

import br.com.drametec.app.hml.entity.PlanoBeneficiarioEntity;

/**
 * Receives the plans of the beneficiary identified by a CPF, or null with the error message.
 */
public interface IGetPlanosBeneficiarios {
    void onGetPlanosBeneficiarios(PlanoBeneficiarioEntity planoBeneficiarioEntity, String erro);
}
