/*
 * Adds no members; every field comes from AbstractEntity.
 */
package br.com.drametec.app.hml.entity;

public class ValidaVersaoEntity extends AbstractEntity
{
}
