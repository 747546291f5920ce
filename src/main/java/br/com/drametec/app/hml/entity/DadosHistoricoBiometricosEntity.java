package br.com.drametec.app.hml.entity;

/**
 * The self-care measurements kept in Globals while the app runs.
 */
public class DadosHistoricoBiometricosEntity {
}
