/*
 * Single callback reporting a clicked entry by its int index.
 */
package br.com.drametec.app.hml.adapter;

public interface IGuiaConsultaRecyclerViewCaller {
    void onClickGuia(int index);
}
