/*
 * Record with an integer ID, two double values named USD and EUR, and CreationDate kept as a
 * String; the fields are public and also have getters and setters.
 */
package com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades;

public class TasaCambioBE {
    public int ExchangeRateID;
    public double USD ;
    public double EUR;
    public String CreationDate;

    public int getExchangeRateID() {
        return ExchangeRateID;
    }

    public void setExchangeRateID(int exchangeRateID) {
        ExchangeRateID = exchangeRateID;
    }

    public double getUSD() {
        return USD;
    }

    public void setUSD(double USD) {
        this.USD = USD;
    }

    public double getEUR() {
        return EUR;
    }

    public void setEUR(double EUR) {
        this.EUR = EUR;
    }

    public String getCreationDate() {
        return CreationDate;
    }

    /**
     * The date text is stored as given; nothing here parses it.
     */
    public void setCreationDate(String creationDate) {
        CreationDate = creationDate;
    }
}
