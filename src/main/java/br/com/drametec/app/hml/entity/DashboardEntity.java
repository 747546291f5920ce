package br.com.drametec.app.hml.entity;

/**
 * Answer of GET /Beneficiario/Dashboard: the dashboard shown while nobody is logged in.
 */
public class DashboardEntity {

    public int Result;
    public String Message;
    public LoginEntity.Dashboard Data;
}
