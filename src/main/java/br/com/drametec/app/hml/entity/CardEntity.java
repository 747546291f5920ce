package br.com.drametec.app.hml.entity;

import java.util.List;

/**
 * Answer of GET /Beneficiario/Dashboard/cards: the current content of one dashboard card.
 */
public class CardEntity {

    public int Result;
    public String Message;
    public List<LoginEntity.Card> Data;
}
