/*
 * Single callback with no arguments.
 */
package br.com.drametec.app.hml.adapter;

public interface IPlanoCaller {
	void onClick();
}
