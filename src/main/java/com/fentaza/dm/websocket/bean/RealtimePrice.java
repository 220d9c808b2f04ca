package com.fentaza.dm.websocket.bean;

/**
 * One price tick for a symbol: bid, ask and time. QuoteClient posts it on the RxBus unchanged.
 */
public class RealtimePrice {
    private String symbol;
    private double bid, ask;
    private long time;

    public String getSymbol() { return symbol; }
    public double getBid() { return bid; }
    public double getAsk() { return ask; }
    public long getTime() { return time; }
}
