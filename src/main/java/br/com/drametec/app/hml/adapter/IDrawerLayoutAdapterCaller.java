/*
 * Single callback reporting a drawer entry by its int index.
 */
package br.com.drametec.app.hml.adapter;

public interface IDrawerLayoutAdapterCaller {
    void onClickDrawerLayout(int index);
}
