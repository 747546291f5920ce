/*
 * Response holder carrying only a Result code and a Message, with no data payload.
 */
package br.com.drametec.app.hml.entity;

public class PerfilSaudeDashboardEntity {

    public int Result;
    public String Message;
}
