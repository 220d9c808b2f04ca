/*
 * A tradable symbol with name, price digits, contract size and latest bid and ask; only bid and
 * ask can be changed in place.
 */
package com.fentaza.dm.websocket.bean;

public class GroupSymbol {
    private String symbol, name;
    /**
     * Decimal places passed to SymbolAdapter.format for this symbol's prices.
     */
    private int digits;
    private double contract_size, bid, ask;

    public String getSymbol() { return symbol; }
    public String getName() { return name; }
    public int getDigits() { return digits; }
    public double getContract_size() { return contract_size; }
    public double getBid() { return bid; }
    public void setBid(double bid) { this.bid = bid; }
    public double getAsk() { return ask; }
    public void setAsk(double ask) { this.ask = ask; }
}
